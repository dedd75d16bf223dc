/*
 * Shows the saved RSS sources as a list and lets the user open, add, delete or search for them.
 * Two parallel arrays, categoryList and searchKeyList, are refilled from SourceIO by mRunnableList
 * on create, on resume and after every add or delete. A list position indexes both arrays at once.
 * Tapping a row passes that row's name and URL to RssItemListActivity, and a long press records
 * the row in mDeleteID and opens the delete dialog. Dialogs are built by onCreateDialog and
 * refreshed by onPrepareDialog, and the image show/hide toggle is stored in shared preferences
 * that RssItemActivity reads.
 */
package com.ixribex.rss;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

public class RssActivity extends BaseActivity {
	private static String NAME = null;
	/**
	 * Display names of the RSS sources; index k here pairs with index k of searchKeyList.
	 */
	private String[] categoryList = null;
	/**
	 * Feed URLs parallel to categoryList; null until mRunnableList runs, or when SourceIO returns
	 * null.
	 */
	private String[] searchKeyList = null;
	/**
	 * Row chosen by a long press for deletion; -1 means none, and mRunnableList resets it after
	 * each reload so a later OK cannot reuse an index from the old list.
	 */
	private int mDeleteID = -1;
	/**
	 * First visible row saved when scrolling stops, restored after each reload so replacing the
	 * adapter does not jump back to the top.
	 */
	private int mListPos = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Calling run() directly executes the reload on the UI thread before onResume returns,
		// picking up sources changed while another activity was in front.
		new Thread(mRunnableList).run();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_main_page);
		setupContentView(this);
		if (!checkNetworkAvailable()) {
			Toast.makeText(getApplicationContext(), "Network unavailable", 2000).show();
		}
		aq.id(R.id.listViewCategory).itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before a successful reload are ignored; both arrays must be present because
				// the name and URL are read at the same position.
				if ((categoryList != null) && (searchKeyList != null)) {
					Intent intent = new Intent(RssActivity.this, RssItemListActivity.class);
					intent.putExtra("rssName", categoryList[position]);
					intent.putExtra("rssUrl", searchKeyList[position]);
					startActivity(intent);
				}
			}
		});
		aq.id(R.id.listViewCategory).getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mDeleteID = position;
				showDialog(DIALOG_DELETE_ITEM);
				// Returning true consumes the long press, so the ordinary click handler does not
				// also open the feed.
				return true;
			}
		});
		aq.id(R.id.listViewCategory).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is recorded, so positions passed through during a fling are
				// not saved.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mListPos = aq.id(R.id.listViewCategory).getListView().getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		aq.id(R.id.imageButtonAdd).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonVibrate(50);
				showDialog(DIALOG_ADD_ITEM);
			}
		});
		setButtonFocusChanged(findViewById(R.id.imageButtonAdd));
		aq.id(R.id.imageButtonSearch).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonVibrate(50);
				showDialog(DIALOG_SEARCH_RSS);
			}
		});
		setButtonFocusChanged(findViewById(R.id.imageButtonSearch));
		{
			// The flag defaults to true, so images are shown until the user first toggles it; the
			// button background is chosen to match the stored state.
			boolean enableDisplay = getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE).getBoolean("enableDisplay", true);
			if (enableDisplay) {
				aq.id(R.id.imageButtonShowHide).background(R.drawable.hideimage);
			} else {
				aq.id(R.id.imageButtonShowHide).background(R.drawable.showimage);
			}
			aq.id(R.id.imageButtonShowHide).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonVibrate(50);
					SharedPreferences mSharedPreferences = getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEditor = getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE).edit();
					// The stored value is read and inverted, so each click flips the setting;
					// commit() writes it before the toast reports the new state.
					boolean enableDisplay = !mSharedPreferences.getBoolean("enableDisplay", true);
					mEditor.putBoolean("enableDisplay", enableDisplay);
					mEditor.commit();
					if (enableDisplay) {
						aq.id(R.id.imageButtonShowHide).background(R.drawable.hideimage);
						Toast.makeText(getApplicationContext(), "Show images in the webpage", 2000).show();
					} else {
						aq.id(R.id.imageButtonShowHide).background(R.drawable.showimage);
						Toast.makeText(getApplicationContext(), "Hide images in the webpage", 2000).show();
					}
				}
			});
			setButtonFocusChanged(findViewById(R.id.imageButtonShowHide));
		}
		new Thread(mRunnableList).run();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// This runs each time a dialog is shown, unlike onCreateDialog, so fields are reset here
		// on every opening.
		switch (id) {
			case DIALOG_ADD_ITEM:
				if (dialog != null) {
					((EditText) dialog.findViewById(R.id.editTextName)).setText("");
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// The clipboard class differs by API level: android.content.ClipboardManager
					// from Honeycomb on, the deprecated android.text one before. Both branches
					// paste the clipboard into the key field and then clear the clipboard so the
					// same text is not offered again.
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						((EditText) dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
						clipboard.setText("");
					} else {
						@SuppressWarnings("deprecation")
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						((EditText) dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
						clipboard.setText("");
					}
				}
				break;
			// The search dialog only pre-fills the key field; it has no name field to clear.
			case DIALOG_SEARCH_RSS:
				if (dialog != null) {
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						((EditText) dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
						clipboard.setText("");
					} else {
						@SuppressWarnings("deprecation")
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						((EditText) dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
						clipboard.setText("");
					}
				}
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
			case DIALOG_DELETE_ITEM:
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("Confirm to delete this item?");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A negative mDeleteID means no row is pending, for example after a reload
						// has reset it.
						if (mDeleteID >= 0) {
							// The entry is removed from the stored RSS source list and the file
							// named after the source is deleted, then the reload drops the row
							// from the arrays and the list.
							SourceIO.removeNode(categoryList[mDeleteID], searchKeyList[mDeleteID], RssActivity.this, SourceIO.TYPE_RSS);
							SourceIO.deleteFileByName("com.ixribex.mblstation", categoryList[mDeleteID]);
							new Thread(mRunnableList).run();
						}
					}
				});
				builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				dialog = builder.create();
				break;
			case DIALOG_ADD_ITEM:
				logAdd(ADD_RSS);
				// The add dialog uses the add_podcast_dialog layout, which supplies the
				// editTextName and editTextKey fields read below.
				final View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_podcast_dialog, null);
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("Add a new Item");
				builder.setView(textEntryView);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String name = ((EditText) textEntryView.findViewById(R.id.editTextName)).getText().toString();
						String url = ((EditText) textEntryView.findViewById(R.id.editTextKey)).getText().toString();
						if (url != null) {
							url = url.replaceAll(" ", "+").replaceAll("\n", "");
						}
						if ((name.length() > 0) && ((url.indexOf("http://") != -1) || (url.indexOf("https://") != -1))) {
							// When appendNode returns false the list is not reloaded and the user
							// sees a duplicate message.
							if (SourceIO.appendNode(name, url, RssActivity.this, SourceIO.TYPE_RSS)) {
								new Thread(mRunnableList).run();
							}
							else {
								Toast.makeText(getApplicationContext(), "RSS source duplicated", 2000).show();
							}
						}
						else {
							Toast.makeText(getApplicationContext(), "input format error", 2000).show();
						}
					}
				});
				builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				dialog = builder.create();
				break;
			case DIALOG_SEARCH_RSS:
				logAdd(SEARCH_RSS);
				final View searchEntryView = LayoutInflater.from(this).inflate(R.layout.add_rss_dialog, null);
				builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("Searching RSS feeds via key words");
				builder.setView(searchEntryView);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String key = ((EditText) searchEntryView.findViewById(R.id.editTextKey)).getText().toString();
						if (key != null) {
							// Same normalisation as the add dialog, so typed words reach
							// RssSearchActivity joined by '+', e.g. "tech news" becomes
							// "tech+news".
							key = key.replaceAll(" ", "+").replaceAll("\n", "");
						}
						if (key.length() > 0) {
							Intent intent = new Intent(RssActivity.this, RssSearchActivity.class);
							intent.putExtra("SearchKey", key);
							startActivity(intent);
						}
						else {
							Toast.makeText(getApplicationContext(), "input format error", 2000).show();
						}
					}
				});
				builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				dialog = builder.create();
				break;
			default:
				// Any other dialog id is handled by the superclass.
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void setMyName() {
		// Sets the inherited MY_NAME to this class's fully qualified name.
		MY_NAME = this.getClass().getName();
	}

	/**
	 * Reloads names and URLs from SourceIO, rebuilds the list adapter from the names and restores
	 * the saved scroll position. Callers invoke run() directly, so it executes on the calling
	 * thread.
	 */
	private final Runnable mRunnableList = new Runnable() {
		@Override
		public void run() {
			categoryList = SourceIO.getName(RssActivity.this, SourceIO.TYPE_RSS);
			searchKeyList = SourceIO.getKey(RssActivity.this, SourceIO.TYPE_RSS);
			// If either lookup returns null, only an error is logged; the arrays keep the null, so
			// the click handler ignores taps until a later reload succeeds.
			if ((categoryList != null) && (searchKeyList != null)) {
				aq.id(R.id.listViewCategory).adapter(
						new ArrayAdapter<String>(RssActivity.this, android.R.layout.simple_list_item_1, categoryList));
				aq.id(R.id.listViewCategory).getListView().setSelection(mListPos);
			}
			else {
				Log.e("com.ixribex.mblstation", "mRunnableList failed");
			}
			// Reset after every reload, successful or not, because row positions may have shifted.
			mDeleteID = -1;
		}
	};
}
