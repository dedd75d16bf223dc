/*
 * Shows the page named by the "url" extra in a WebView with a progress bar and routes each link by
 * its ending. Image links are shown inline, audio links go to an external viewer, and links that
 * PodcastParser.isXmlUrl accepts are saved as RSS sources and opened in the item list. Any other
 * link loads in place. After each page finishes, its cookie string is split into name/value pairs
 * stored in shared preferences under indexed keys with a count. A file-chooser request from the
 * page starts a content picker, and onActivityResult hands the result to the stored callback.
 */
package com.ixribex.microblog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.rss.PodcastParser;
import com.ixribex.rss.RssItemListActivity;
import com.ixribex.utility.SourceIO;

public class MicroblogActivity extends BaseActivity {

	private ProgressBar mProgressBar;
	private WebView mWebview;
	
	/**
	 * The name and value keys get the pair index appended, for example "cookie_basename0" and
	 * "cookie_basevalue0".
	 */
	public static final String COOKIE_NUM = "cookie_num";
	public static final String COOKIE_BASENAME = "cookie_basename";
	public static final String COOKIE_BASEVALUE = "cookie_basevalue";	
	
	/**
	 * MENU_CLOSE equals Menu.FIRST. onOptionsItemSelected matches the literal Menu.FIRST, so the
	 * two must stay equal.
	 */
	public MicroblogActivity() {
		MENU_CLOSE = Menu.FIRST;
	}
	
	private String mUrl = null;					
	/**
	 * Holds the page's upload callback between openFileChooser and onActivityResult. It is cleared
	 * after delivery, so a later result is ignored.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	private static final int FILECHOOSER_RESULTCODE = 0;

	private final int MENU_CLOSE;
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) 
		{				 
			if (null == mUploadMessage) {
				return;
			}

			Uri result = null;
			
			// A cancelled pick or missing data delivers null, so the page gets an empty selection.
			if (intent != null && resultCode == RESULT_OK) 
			{
				result = intent.getData();
			}
			
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;				 
		}			
	}
	
	/**
	 * @return true to proceed, otherwise return false
	 */
	private boolean readParams (){
		// Returns true only when the extras exist and hold a non-null "url" string.
		Bundle params = this.getIntent().getExtras();
		if (params != null){
			mUrl = params.getString("url");
			if (mUrl != null) {
				return true;// proceed
			}
		}
		
		return false;	// ERROR happened!
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog_main_page);
		
		setupContentView (this);
		
		// finish does not stop onCreate. A null url is handled again by the else branch below.
		if (!this.readParams()){
			this.finish ();
		}
		
		if (!this.checkNetworkAvailable()) {
			Toast.makeText(getApplicationContext(), "Network unavailable", 2000).show();
			finish();
		}
		
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		
		if (mUrl != null){
			mWebview = (WebView) this.findViewById(R.id.webView1);
			mWebview.getSettings().setJavaScriptEnabled(true);
			mWebview.getSettings().setSupportZoom(true);
			mWebview.getSettings().setBuiltInZoomControls(true);
			
			mWebview.setWebChromeClient(new MyWebChromeClient () {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					mProgressBar.setProgress(newProgress);
				}
			});
			
			mWebview.setWebViewClient(new WebViewClient () {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The suffix test covers the whole url, so "a.jpg?x=1" falls through to the
					// later branches.
					if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif")){
						// The url is HTML-escaped inside the img attribute and scaled to the full
						// view width.
						view.loadData("<img src='" + TextUtils.htmlEncode(url) + "' width=100% />", "text/html", "utf8");
					} else if (url.endsWith(".mp3") || url.endsWith(".m4a")){
						Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
						startActivity (intent);
					} else {
						if (PodcastParser.isXmlUrl(url)) {
							// Passes the url both as the source name and as its address.
							SourceIO.appendNode(url, url, MicroblogActivity.this, SourceIO.TYPE_RSS);
							Intent intent = new Intent(MicroblogActivity.this, RssItemListActivity.class);
							intent.putExtra("rssUrl", url);
							startActivity(intent);
						} else
							view.loadUrl(url);
					}
					
					// Returning true for every url stops the WebView from loading by itself, so
					// the last branch loads the url explicitly.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					
					mProgressBar.setVisibility(View.GONE);
					
					// Save cookie
					String cookie = CookieManager.getInstance().getCookie(url);
					if (cookie != null) {
						//Cookie name=value[; ...]
						String[] oneCookie = cookie.split(";");					
						SharedPreferences prefs = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE);// Save to shared preference
						SharedPreferences.Editor editor = prefs.edit ();
						// When a later cookie string has fewer pairs, keys at higher indices stay
						// stored, but the count bounds how many are read.
						editor.putInt(COOKIE_NUM, oneCookie.length);
						for (int k=0; k<oneCookie.length; k++){
							String[] set = oneCookie[k].split("=", 2);
							set[0] = set[0].trim();
							editor.putString(COOKIE_BASENAME+Integer.toString(k), set[0]);
							// An entry such as "a=" has an empty value, and then the value key of
							// that index is removed.
							if (set.length > 1 && !set[1].equals("")){
								set[1] = set[1].trim();
								editor.putString(COOKIE_BASEVALUE+Integer.toString(k), set[1]);
							} else
								editor.remove(COOKIE_BASEVALUE+Integer.toString(k));
						}
						editor.commit();
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(MicroblogActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
			});
			
			mWebview.loadUrl(mUrl);
		} else {
			Toast.makeText(getApplicationContext(), "invalid url", Toast.LENGTH_SHORT).show();
			finish ();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first walks the WebView history and falls through to the default handling once
		// there is none.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		 
		menu.getItem(MENU_SHARE).setVisible(true);//close
		menu.add(Menu.NONE, MENU_CLOSE, Menu.NONE, "Close");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base result is ignored, and every item is reported as handled.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
			case Menu.FIRST:// MENU_CLOSE
				buttonVibrate (50);
				MicroblogActivity.this.finish();				
				break;
			
			default:
				break;
		}
		return true;
	}
	
	class MyWebChromeClient extends WebChromeClient {
		
		/**
		 * Both overloads store the callback and offer any file type, ignoring acceptType. They
		 * share one request code, so onActivityResult routes both.
		 */
		public void openFileChooser( ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
			i.addCategory(Intent.CATEGORY_OPENABLE);  
			i.setType("*/*");  
			startActivityForResult(Intent.createChooser(i,"Select files"), FILECHOOSER_RESULTCODE);
	 	}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;  
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
			i.addCategory(Intent.CATEGORY_OPENABLE);  
			i.setType("*/*");  
			startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
	    }
	}
	
	@Override
	public void setMyName() {
		// MY_NAME becomes the runtime class name.
		MY_NAME = this.getClass().getName();
	}
}
