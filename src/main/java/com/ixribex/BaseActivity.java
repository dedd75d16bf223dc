/*
 * Abstract base for the app's activities, giving each a shared action bar menu, a search dialog,
 * share helpers and an append-only usage log. onCreate reads the app name and vibrator service;
 * subclasses then call setupContentView after setting their layout, which sets AQuery's global
 * limits and wires the two arrow image buttons to the SwitchDec/SwitchInc hooks. Each onResume
 * calls the abstract setMyName and starts a timer, and each onPause writes the visible time
 * through myLog into a per-device text file on external storage. The OK button of the search
 * dialog hands the typed key to SourceIO and opens ImageVideoNewsActivity with it.
 */
package com.ixribex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.ixribex.gallery.ImageVideoNewsActivity;
import com.ixribex.gallery.SurfingActivity;
import com.ixribex.mblstation.R;
import com.ixribex.mblstation.StartActivity;
import com.ixribex.microblog.MicroblogActivity;
import com.ixribex.microblog.ShareMicroblogActivity;
import com.ixribex.rss.PodcastActivity;
import com.ixribex.rss.RssActivity;
import com.ixribex.utility.SourceIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public abstract class BaseActivity extends Activity {

	protected static final String TAG = "com.ixribex.mblstation";
	/**
	 * Ids for showDialog; onCreateDialog here builds only DIALOG_INFO and DIALOG_SEARCH_ITEM and
	 * returns null for the rest.
	 */
	protected static final int DIALOG_INFO = 0;
	protected static final int DIALOG_DELETE_ITEM = 1;
	protected static final int DIALOG_ADD_ITEM = 2;
	protected static final int DIALOG_SEARCH_ITEM = 3;
	protected static final int DIALOG_SEARCH_RSS = 4;
	protected static final int DIALOG_DELETE_IMAGE = 5;
	protected String root = "/com.ixribex.mblstation/";
	protected String appname = null;

	/**
	 * These values index add_type in logAdd, so their order must match that array.
	 */
	public static final int ADD_SURFING = 0;
	public static final int ADD_RSS = 1;
	public static final int ADD_PODCAST = 2;
	public static final int SEARCH_RSS = 3;
	/**
	 * logAdd looks up the log label by type, so a type outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] add_type = { "ADD_SURFING", "ADD_RSS", "ADD_PODCAST", "SEARCH_RSS" };
	/**
	 * Static and shared by all activities; myLog writes it into every log line, and while it is
	 * still null the line shows "null".
	 */
	public static String MY_NAME = null;
	/**
	 * Values for the type argument of shareText; any other value makes shareText do nothing.
	 */
	public static final int SHARE_EXTERNAL = 0;
	public static final int SHARE_MBL = 1;
	public static final String SURF_NAME = "my_search.xml";
	public static final String RSS_NAME = "my_rss.xml";
	public static final String PODCAST_NAME = "my_podcast.xml";

	protected static final String SHARED_PREFS_NAME = "com.ixribex.mblstation";
	public static final String LOGKEY = "rememberme";
	
	/**
	 * Positions in the inflated actionbar_menu, not item ids: onCreateOptionsMenu passes them to
	 * menu.getItem, so they must follow the menu's item order.
	 */
	protected static final int MENU_HOME = 0;
	protected static final int MENU_NAV = 1;
	protected static final int MENU_SEARCH = 2;
	protected static final int MENU_SHARE = 3;
	
	/**
	 * No-op hooks that subclasses override; the two image buttons wired in setupContentView call
	 * them after a 50 ms vibration.
	 */
	protected void SwitchDec(){};
	protected void SwitchInc(){};
	
	/**
	 * 4x5 ColorMatrix arrays in row-major order; BT_NOT_SELECTED is the identity matrix, so
	 * applying it restores the background's own colors.
	 */
	public static final float[] BT_SELECTED = new float[] { 1.1f, 0, 0, 0, 1.1f, 0, 1.1f, 0, 0, 1.1f, 0, 0, 1.1f, 0, 1.1f, 0, 0, 0, 1.1f, 0 };
	public static final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
	public static final View.OnFocusChangeListener buttonOnFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			} else {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}
		}
	};
	/**
	 * Tints the background on ACTION_DOWN and restores it on ACTION_UP; returning false leaves the
	 * event unconsumed, so the view's click listener still fires.
	 */
	public static final View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent m) {
			if (m.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			} else if (m.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}

			return false;
		}
	};

	/**
	 * Installs both highlight listeners; a null view is skipped, so a layout without the buttons
	 * needs no special case.
	 */
	public static final void setButtonFocusChanged(View inView) {
		if (inView != null) {
			inView.setOnTouchListener(buttonOnTouchListener);
			inView.setOnFocusChangeListener(buttonOnFocusChangeListener);
		}
	}
	
	/**
	 * Set in onResume and read in onPause to get how long the screen was visible.
	 */
	private long mStartTime = 0;
	private Vibrator mVibe;
	/**
	 * Null until setupContentView runs; subclasses must not use it before then.
	 */
	protected AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		appname = getResources().getString(R.string.app_name);
		mVibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setupContentView(Activity activity) {
		// The action bar up arrow exists only from API 11 onward.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// AQuery limits are static and global, so every activity calling this sets the same
		// values: 8 concurrent network requests, 20 cached icons, 40 cached bitmaps, and pixel
		// caps of 400 × 400 = 160,000 per image and 4,000,000 in total.
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(20);
		BitmapAjaxCallback.setCacheLimit(40);
		BitmapAjaxCallback.setPixelLimit(400 * 400);
		BitmapAjaxCallback.setMaxPixelLimit(4000000);
		aq = new AQuery(activity);
		aq.hardwareAccelerated11();
		
		aq.overridePendingTransition5(android.R.anim.fade_in, android.R.anim.fade_out);
		
		aq.id(R.id.imageButton1).clicked(new View.OnClickListener(){
			public void onClick(View v) {
				buttonVibrate(50);
				SwitchDec();
			}
		});
		
		aq.id(R.id.imageButton2).clicked(new View.OnClickListener(){
			public void onClick(View v) {
				buttonVibrate(50);
				SwitchInc();
			}
		});
		
		setButtonFocusChanged(findViewById(R.id.imageButton1));
		setButtonFocusChanged(findViewById(R.id.imageButton2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before the timer restarts, so MY_NAME is set before this screen writes any log
		// line.
		setMyName();
		mStartTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Visible time in ms, e.g. resumed at 1000 and paused at 4500 gives a logged duration of
		// 3500.
		long durationTime = System.currentTimeMillis() - mStartTime;
		myLog("\t\tDuration:\t" + Long.toString(durationTime) + "\tms");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the task's root activity clears the AQuery cache, so finishing a child screen
		// leaves cached files for the screens below it.
		if (isTaskRoot())
			AQUtility.cleanCacheAsync(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Inflated before super so the items exist when they are hidden by position below.
		inflater.inflate(R.menu.actionbar_menu, menu);
		
		boolean result = super.onCreateOptionsMenu(menu);

		// From API 11 on, the action bar's up arrow (android.R.id.home) takes over the menu's home
		// item, which is then hidden.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			menu.getItem(MENU_HOME).setVisible(false);
		
		menu.getItem(MENU_SHARE).setVisible(false);
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each handled item vibrates 50 ms and returns true; ids not listed go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_home:
			buttonVibrate(50);
			Intent intent_child = new Intent(this, StartActivity.class);
            // CLEAR_TOP finishes any activities above an existing StartActivity in the task, so
            // going home doesn't stack another copy.
            intent_child.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent_child);
			break;
		case R.id.menu_home_microblog:
			buttonVibrate(50);
			Intent intent1 = new Intent(this, MicroblogActivity.class);
			intent1.putExtra("url", getResources().getString(R.string.microblogUrl));
			startActivity(intent1);
			break;
		case R.id.menu_home_rss:
			buttonVibrate(50);
			Intent intent3 = new Intent(this, RssActivity.class);
			startActivity(intent3);
			break;
		case R.id.menu_home_podcast:
			buttonVibrate(50);
			Intent intent6 = new Intent(this, PodcastActivity.class);
			startActivity(intent6);
			break;
		case R.id.menu_home_surfing:
			buttonVibrate(50);
			Intent intent9 = new Intent(this, SurfingActivity.class);
			startActivity(intent9);
			break;
		case R.id.menu_search:
			buttonVibrate(50);
			showDialog(DIALOG_SEARCH_ITEM);
			break;
		case R.id.menu_share_external:
			buttonVibrate(50);
			onShareExternal();
			break;
		case R.id.menu_share_internal:
			buttonVibrate(50);
			onShareInternal();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	protected void onShareExternal(){};
	protected void onShareInternal(){};
	
	@TargetApi (Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_SEARCH_ITEM:
			if (dialog != null) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					((EditText) dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
					clipboard.setText("");
				} else {
					@SuppressWarnings("deprecation")
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					((EditText) dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
					clipboard.setText("");
				}
			}
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final View textEntryView;
		AlertDialog dialog = null;
		switch (id) {
		case DIALOG_INFO:
			AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
			builder0.setIcon(R.drawable.icon);
			builder0.setTitle("Info");
			builder0.setMessage("This app is part of Jane Doe's PhD Thesis.\nCopyright @ Example Software.\nAll rights reserved.");
			builder0.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			dialog = builder0.create();
			break;

		case DIALOG_SEARCH_ITEM:
			// Because of that reuse, ADD_SURFING is logged only when the dialog is first built,
			// not on each display.
			logAdd(ADD_SURFING);

			textEntryView = LayoutInflater.from(this).inflate(R.layout.add_search_dialog, null);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setIcon(R.drawable.icon);
			builder1.setTitle("Please input a search key");
			builder1.setView(textEntryView);

			builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Spaces become '+' and newlines are dropped: "cat videos\n" gives searchKey
					// "cat+videos" while key stays as typed; input of only newlines leaves an
					// empty searchKey and shows the toast.
					String key = ((EditText) textEntryView.findViewById(R.id.editTextKey)).getText().toString();
					String searchKey = "";
					if (key != null) {
						searchKey = key.replaceAll(" ", "+");
						searchKey = searchKey.replaceAll("\n", "");
					}

					if (searchKey.length() > 0) {
						if (key.length() > 0 && searchKey.length() > 0)
							SourceIO.appendNode(key, searchKey, BaseActivity.this, SourceIO.TYPE_SEARCH);
						else
							Toast.makeText(getApplicationContext(), "Requires one word at least", 2 * 1000).show();

						Intent intent_child1 = new Intent(BaseActivity.this, ImageVideoNewsActivity.class);
						// The results screen gets the raw text as "ItemName" and the '+'-joined
						// form as "SearchKey".
						intent_child1.putExtra("ItemName", key);
						intent_child1.putExtra("SearchKey", searchKey);
						BaseActivity.this.startActivity(intent_child1);
					} else
						Toast.makeText(getApplicationContext(), "Requires one word at least", 2 * 1000).show();
				}
			});

			builder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});

			dialog = builder1.create();
			break;
		}

		return dialog;
	}

	/**
	 * Sends link as plain text through a chooser, so the user picks the receiving app.
	 */
	protected void shareLink(Context context, String link) {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing a rss link");
		sendIntent.putExtra(Intent.EXTRA_TEXT, link);

		context.startActivity(Intent.createChooser(sendIntent, "Share with my friends"));
	}

	protected void shareSearch(Context context, String topic, String searchKey) {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing a search link");
		// Text is "Search topic:" + topic + "&Keyword:" + searchKey, e.g. topic "news" and key
		// "a+b" give "Search topic:news&Keyword:a+b".
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Search topic:" + topic + "&Keyword:" + searchKey);

		context.startActivity(Intent.createChooser(sendIntent, "Share to MBL"));
	}

	/**
	 * Both paths send title and link split by a newline, with a null title turned into "" so the
	 * text is "\n" + link; SHARE_MBL opens ShareMicroblogActivity at the microblog URL plus
	 * "m/newpost" instead of a chooser.
	 */
	public void shareText(Context context, String title, String link, int type) {

		if (type == SHARE_EXTERNAL) {
			myLog("SHARE_EXTERNAL");

			title = title == null ? "" : title;

			shareLink(context, title + "\n" + link);
		} else if (type == SHARE_MBL) {
			myLog("SHARE_MBL");

			title = title == null ? "" : title;

			Intent shareMicroblog = new Intent(context, ShareMicroblogActivity.class);
			shareMicroblog.putExtra("url", getResources().getString(R.string.microblogUrl) + "m/newpost");
			shareMicroblog.putExtra("text", title + "\n" + link);

			startActivity(shareMicroblog);
		}
	}

	/**
	 * Called from every onResume; subclasses use it to set MY_NAME before logging.
	 */
	abstract public void setMyName();

	public void logAdd(int type) {
		myLog("\t" + add_type[type]);
	}

	/**
	 * Appends one line of date, time, MY_NAME and content, tab-separated and ending in CRLF, to
	 * <device id>_log.txt under the app folder on external storage. Nothing is written when
	 * storage isn't writable, and an IOException, such as a missing folder, is printed and
	 * dropped.
	 */
	public void myLog(String content) {

		if (isExternalStorageReady()) {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String fname = tm.getDeviceId() + "_log.txt";

			File configFile = new File(Environment.getExternalStorageDirectory() + "/com.ixribex.mblstation/" + fname);
			BufferedWriter bw;
			try {
				bw = new BufferedWriter(new FileWriter(configFile, true));
				bw.write(DateFormat.format("yyyy-MM-dd\tkk:mm:ss", new Date()) + "\t" + MY_NAME + "\t" + content + "\r\n");

				bw.flush();
				bw.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns true only after it starts an email intent with the log file from myLog attached; it
	 * returns false when storage isn't writable or the file doesn't exist yet.
	 */
	public boolean sendFeedback() {

		if (isExternalStorageReady()) {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String fname = tm.getDeviceId() + "_log.txt";

			File configFile = new File(Environment.getExternalStorageDirectory() + "/com.ixribex.mblstation/" + fname);

			if (configFile.exists()) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String[] recipients = new String[] { "feedback@mail.example", "" };
				sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

				sendIntent.putExtra(Intent.EXTRA_SUBJECT, fname + "_feedback");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(configFile));
				sendIntent.putExtra(Intent.EXTRA_TEXT, "find attached");

				startActivity(sendIntent);
				return true;
			}
		}
		return false;
	}

	/**
	 * Only MEDIA_MOUNTED counts as ready; a read-only mount is available but not writable, so the
	 * AND gives false.
	 */
	private static boolean isExternalStorageReady() {
		String state = Environment.getExternalStorageState();

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		return (mExternalStorageAvailable & mExternalStorageWriteable);
	}

	/**
	 * check network
	 */
	public boolean checkNetworkAvailable() {

		// True when Wi-Fi or mobile data is connected or connecting; a null NetworkInfo, where the
		// device lacks that network type, counts as not connected.
		ConnectivityManager cMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo niWifi = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifi = false;
		if (niWifi != null)
			wifi = niWifi.isConnectedOrConnecting();

		NetworkInfo niIntnet = cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean internet = false;
		if (niIntnet != null)
			internet = niIntnet.isConnectedOrConnecting();

		return (wifi || internet) ? true : false;
	}
	
	/**
	 * Returns "" when the version name is null or empty or the package lookup throws, with the
	 * exception logged.
	 */
	public static String getAppVersionName(Context context) { 
		
	    String versionName = ""; 
	    try { 
	        PackageManager pm = context.getPackageManager(); 
	        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0); 
	        versionName = packageInfo.versionName; 
	        if (versionName == null || versionName.length() <= 0) { 
	            return ""; 
	        } 
	    } catch (Exception e) { 
	        Log.e("VersionInfo", "Exception", e); 
	    } 
	    return versionName; 
	}	

	protected void buttonVibrate(long millis) {
		// mVibe is set in onCreate, so this can't be used before onCreate runs.
		mVibe.vibrate(millis);
	}

}
