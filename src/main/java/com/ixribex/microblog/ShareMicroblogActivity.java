/*
 * Opens a page given by the "url" extra, fetches it with cookies saved in shared preferences, and
 * puts the "text" extra into the page's post form before showing it in a WebView. onCreate checks
 * the extras and the network, sets up the WebView and its two clients, then calls asyncUrl, whose
 * result comes back to htmlCallback. When the form is not found or the fetch fails,
 * MicroblogActivity is started instead. Links tapped in the WebView are routed by
 * shouldOverrideUrlLoading. File uploads requested by a page go through MyWebChromeClient, which
 * keeps the page's callback in mUploadMessage until onActivityResult hands it the chosen file.
 */
package com.ixribex.microblog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.rss.PodcastParser;
import com.ixribex.rss.RssItemListActivity;
import com.ixribex.utility.SourceIO;

public class ShareMicroblogActivity extends BaseActivity {
	public static final String  URL_LOGIN = "m/signin";
	public static final String  URL_NEWPOST = "m/newpost";
	ProgressBar mProgressBar;
	/**
	 * Both are set by readParams, and onCreate only gets past the parameter check when neither is
	 * null, so htmlCallback can encode mText without a null check.
	 */
	private String mUrl = null;
	private String mText= null;
    private WebView mWebview = null;
	/**
	 * Holds a page's pending upload callback: either openFileChooser overload sets it,
	 * onActivityResult answers and clears it, and it is null while no chooser is open.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
			    return;
				// A cancelled chooser or a missing result intent gives null, which tells the page
				// that no file was picked.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			    mUploadMessage.onReceiveValue(result);
				// Cleared so the same callback is never answered twice.
				mUploadMessage = null;
		} 
	 }
	
	 /**
	  * Gives true only when the launching intent has extras holding both "url" and "text"; no
	  * extras, or either key missing, gives false.
	  */
	 private boolean readParams() {
		    Intent intent = getIntent();
		    Bundle bundle = intent.getExtras();
		    if(bundle != null){
		    	mUrl = bundle.getString("url");
		    	mText = bundle.getString("text");
		    	
		    	if(mUrl != null && mText != null) {
			    	return true;
		    	} else {
		    		return false;
		    	}
		     } else {
		    	return false;
		     }
		}
	 
    private static final String SHARED_PREFS_NAME = "com.ixribex.mblstation";
    private static final int FILECHOOSER_RESULTCODE = 0;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog_main_page);
		
		setupContentView(this);
		
        // The return stops onCreate, so no view or fetch is set up after finish().
        if(! readParams()){
        	finish();
        	return;
        }
        
        //check network first
		if(!checkNetworkAvailable()) {
			Toast.makeText(getApplicationContext(), "Network unavailable", 2000).show();
			finish();
			return;
		}
		
		// show progress bar
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
		
        mWebview = (WebView) findViewById(R.id.webView1);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        
        mWebview.setWebChromeClient(new MyWebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		    // Progress arrives as 0 to 100, matching setMax(100) above.
        		    mProgressBar.setProgress(newProgress);
        	}
        });
        
        mWebview.setWebViewClient(new WebViewClient() {
        	
        	 @Override
             public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		mProgressBar.setVisibility(View.VISIBLE);
        	}
    	   	 
        	 @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		 // Images are shown as one img tag scaled to the view width. Audio goes to an
        		 // external player. Feed URLs are saved as an RSS source and opened in the RSS
        		 // list. Anything else loads here. Returning true means the WebView never
        		 // navigates on its own.
        		 if( (url.endsWith(".jpg")) ||
     	    			(url.endsWith(".png"))||
     	    			(url.endsWith(".gif"))){
         			
        	         	   // htmlEncode escapes the URL's quotes and angle brackets so that it
        	         	   // stays inside the src attribute.
        	         	   view.loadData("<img src='" + 
                   			 TextUtils.htmlEncode(url) + "' width=100% />", "text/html", "utf8");
                    		 
                    } else if( (url.endsWith(".mp3"))||
         	    				(url.endsWith(".m4a"))) { 
             	        Intent intent = new Intent(Intent.ACTION_VIEW, 
             	            Uri.parse(url));
             	            startActivity(intent);	
                     } else if(PodcastParser.isXmlUrl(url)) {
    	        		SourceIO.appendNode(url, url, ShareMicroblogActivity.this, SourceIO.TYPE_RSS);
                        
                        Intent intent = new Intent(ShareMicroblogActivity.this, 
    	        											RssItemListActivity.class);
    	        			intent.putExtra("rssUrl", url);
    	        			startActivity(intent);
                     } else { 
            	       view.loadUrl(url);
                     }
                     return true;
        		 }
        	
          	 
            @Override
        public void onPageFinished(WebView view, String url) {
            	mProgressBar.setVisibility(View.GONE);
        	}
        
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
        	Toast.makeText(ShareMicroblogActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT)
                     .show();
             }
        });
		
        // Runs after both clients are set, so the page loaded from htmlCallback already has the
        // link routing and progress handling.
        asyncUrl();
	}
	
    /**
     * AQuery calls this by name through weakHandler in asyncUrl, so its name and parameter types
     * must stay as they are; html is null when the fetch failed.
     */
    public void htmlCallback(String url, String html, AjaxStatus status){
        
    	String htmlStr = html;
    	
    	if(htmlStr != null) {
    		// Looks for this exact opening tag, so any change in its attributes makes the search
    		// fail and leads to the login redirect below.
    		int pos0 = htmlStr.indexOf("<textarea name=\"message\" onkeypress=\"postform_validate();\">");
    		if(pos0 > -1) {
    			// Finds the '>' that closes the opening tag. For example, with the tag found at
    			// index 100 the search starts at 101, the first '>' found is the end of the tag,
    			// and the text is inserted right after it as the first content of the textarea.
    			pos0 = htmlStr.indexOf(">" , pos0+1);
    		
    			if(pos0 > -1) {
    				// put the shared text into the message box of the post form
    				htmlStr = htmlStr.substring(0, pos0+1) + 
    						  TextUtils.htmlEncode(mText) + htmlStr.substring(pos0+1, htmlStr.length());
    				// The fetched URL serves as the base URL, so the form's relative links and
    				// action resolve against the original page.
    				mWebview.loadDataWithBaseURL(url, htmlStr, "text/html", "utf-8", url);
    		
    			}
    		} else {
    			// Without the form the page is taken as not logged in; MicroblogActivity opens at
    			// the microblogUrl resource while this activity stays open.
    			Toast.makeText(this, "Redirect to login page...", Toast.LENGTH_SHORT).show();
    			
    			Intent mIntent = new Intent(ShareMicroblogActivity.this, 
    					MicroblogActivity.class);
    			mIntent.putExtra("url", getResources().getString(R.string.microblogUrl));
		        startActivity(mIntent);				
    	
    		}
    	} else {
    		Log.e(SHARED_PREFS_NAME, "htmlCallback failed"); 
    		
    		Toast.makeText(this, "Redirect to login page...", Toast.LENGTH_SHORT).show();
			
			Intent mIntent = new Intent(ShareMicroblogActivity.this,
					MicroblogActivity.class);
			mIntent.putExtra("url", getResources().getString(R.string.microblogUrl));
		    startActivity(mIntent);				
        
    	}
    }
	
    
    
    /**
     * Cookies are stored as a count under "cookie_num" and as pairs under "cookie_basename" and
     * "cookie_basevalue" plus an index. With cookie_num 2 the loop adds pairs 0 and 1, and a count
     * of 0 sends none. A missing name or value is read as an empty string.
     */
    private void asyncUrl() {
    	
        AjaxCallback<String> cb = new AjaxCallback<String>();
        // weakHandler keeps only a weak reference to this activity, so htmlCallback is not called
        // once the activity has been collected.
        cb.url(mUrl).type(String.class).weakHandler(this, "htmlCallback");
        int cookie_num = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt("cookie_num", 0);
        for(int k=0; k<cookie_num; k++) {
		    cb.cookie(getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString("cookie_basename"+Integer.toString(k), ""), 
		    		    getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString("cookie_basevalue"+Integer.toString(k), ""));
        }
        aq.ajax(cb);        
    }
    
    /**
     * While the WebView has history, a back press steps back in it instead of leaving. Only the
     * key-down event is consumed; every other event goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
    	boolean flag = false;
    	if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK && 
    			mWebview.canGoBack()){
    		mWebview.goBack();
    		flag = true;
    	}else{
    		flag = super.dispatchKeyEvent(event);
    	}
    	return flag;
    }
    
	private final int MENU_CLOSE = Menu.FIRST;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// getItem takes a position, so MENU_SHARE is used here as an index into the items the
    	// superclass added.
    	menu.getItem(MENU_SHARE).setVisible(true);
    	
    	menu.add(Menu.NONE, MENU_CLOSE, Menu.NONE, "Close");
 
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Always reports the item as handled, whether or not it was Close.
    	super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
	    
			case MENU_CLOSE:
				 buttonVibrate(50);
				 finish();
				 break;
				
			default:
		}
		return true;
	}
	
	@Override
	public void setMyName() {
		MY_NAME = getClass().getName();
	} 
	
    // lets pages in the WebView pick a file to upload
    class MyWebChromeClient extends WebChromeClient {  
    
    	   /**
    	    * Both overloads store the callback and open a chooser for any content type. A second
    	    * call before a result replaces the pending callback, and acceptType is not used.
    	    */
    	   public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
               
    		   mUploadMessage = uploadMsg;  
    	       Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
    	       i.addCategory(Intent.CATEGORY_OPENABLE);  
    	       i.setType("*/*");  
    	       startActivityForResult(  
    	               Intent.createChooser(i, "Select files"), FILECHOOSER_RESULTCODE);  
    	            
    	   }  
    	    
        	   public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {  
               
        		   mUploadMessage = uploadMsg;  
        	       Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
        	       i.addCategory(Intent.CATEGORY_OPENABLE);  
        	       i.setType("*/*");  
        	       startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
        	   }  
       
       }  
    
}
