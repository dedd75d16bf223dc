/*
 * Shows a pager of web pages built from the "urls", "titles" and "position" extras of the
 * launching intent, one WebView and progress bar per URL. Each page loads once, on its first
 * selection, through setPage. mPosition tracks the selected page; the share menu actions and the
 * Back key use it to find the current title, URL and WebView. When either list is missing, the
 * activity finishes at once.
 */
package com.ixribex.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixribex.BasePagerActivity;
import com.ixribex.mblstation.R;

import java.util.ArrayList;

public class NewsActivity extends BasePagerActivity {

	/**
	 * Kept parallel to mUrlArray; both are indexed by mPosition when sharing.
	 */
	private ArrayList<String> mTitleArray = null;
	private ArrayList<String> mUrlArray = null;
	/**
	 * Selected page index: it comes from the intent (0 when absent) and is updated on each page
	 * selection.
	 */
	private int mPosition = 0;

	ProgressBar mProgressBar;

	//////////////////////////////////////////////////////////////////
	// Option Menu
	//////////////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Menu.getItem expects a position, so MENU_SHARE serves as an index into the items created
		// by the base class.
		menu.getItem(MENU_SHARE).setVisible(true);

		// Close
		menu.add(Menu.NONE, MENU_CLOSE, Menu.NONE, "Close");

		return true;
	}

	/**
	 * Equals Menu.FIRST, that is 1, and is the id checked in onOptionsItemSelected.
	 */
	private final int MENU_CLOSE = Menu.FIRST;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_CLOSE:
			buttonVibrate(50);
			finish();
			break;
		}
		// Reports true even when the base class did not handle the item.
		return true;
	}

	//////////////////////////////////////////////////////////////////
	// Share
	//////////////////////////////////////////////////////////////////

	@Override
	protected void onShareExternal() {
		// Shares the entry at mPosition from the passed-in lists, not the WebView's current
		// address.
		shareText(this, mTitleArray.get(mPosition), mUrlArray.get(mPosition), SHARE_EXTERNAL);
	}

	@Override
	protected void onShareInternal() {
		shareText(this, mTitleArray.get(mPosition), mUrlArray.get(mPosition), SHARE_MBL);
	}

	//////////////////////////////////////////////////////////////////
	// Android Life Cycle
	//////////////////////////////////////////////////////////////////

	private boolean readParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Defaults to 0 if the extra is absent. It is not checked against the list sizes here.
			mPosition = bundle.getInt("position");
			mUrlArray = bundle.getStringArrayList("urls");
			mTitleArray = bundle.getStringArrayList("titles");
			// Both lists are required; the URL list alone sets the page count.
			if (mUrlArray != null && mTitleArray != null)
				return true;
		}
		return false;
	}

	/**
	 * Sets up page v for URL pos once. A second call for the same view returns at the flag check.
	 */
	private void setPage(MyView v, int pos) {
		// Do just once
		if (!v.getInitialized())
			v.setInitialized();
		else
			return;

		// The field keeps the bar of the most recently set-up page; the progress callbacks below
		// drive this page's own bar.
		mProgressBar = (ProgressBar) v.getView().findViewById(R.id.progressBar1);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		final ProgressBar progressBar = mProgressBar;
		
		// A null entry stops here, after the page was already flagged, so that page stays empty on
		// later visits.
		String url = mUrlArray.get(pos);
		if (url == null)
			return;
		WebView webView = (WebView) v.getView().findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// Moves the page's own bar from 0 to 100 as loading proceeds.
		webView.setWebChromeClient(new WebChromeClient() {  
			public void onProgressChanged(WebView view, int newProgress) {  
				progressBar.setProgress(newProgress);
			}
		});  
		webView.setWebViewClient(new WebViewClient() {  
			public void onPageStarted(WebView view, String url, Bitmap favicon) {  
				progressBar.setVisibility(View.VISIBLE);
			}  
			// Keeps navigation inside this WebView by loading the link here and reporting it as
			// handled.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				view.loadUrl(url);  
				return true;  
			}  
			// Hides the bar at the end of each load; onPageStarted shows it again for the next
			// navigation.
			public void onPageFinished(WebView view, String url) {  
				progressBar.setVisibility(View.GONE);  
			}  
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
			}  
		});  
		webView.loadUrl(url);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);

		setupContentView(this);

		// Get parameters
		if (!readParams()) {
			// Leaves at once when the extras are incomplete, before any list is indexed.
			finish();
			return;
		}

		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);

		mListViews = new ArrayList<MyView>();
		mInflater = getLayoutInflater();
		// Creates one page per URL, so mListViews and mUrlArray have the same size.
		for (int i = 0; i < mUrlArray.size(); i++) {
			MyView view = new MyView(mInflater.inflate(R.layout.gallery_news_page, null));
			mListViews.add(view);
		}

		// Set first page
		setPage(mListViews.get(mPosition), mPosition);

		// Because the page listener is set after this call, the explicit setPage above is what
		// loads the start page.
		myViewPager.setCurrentItem(mPosition);

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// For example, with 4 URLs, a pager index of 6 maps to page 2.
				mPosition = arg0 % mUrlArray.size();
				setPage(mListViews.get(mPosition), mPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	public void setMyName() {
		// Records the fully qualified runtime class name.
		MY_NAME = this.getClass().getName();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the page can go back, the Back key steps through the WebView history instead of
		// reaching the base class.
		WebView webView = (WebView) mListViews.get(mPosition).getView().findViewById(R.id.webView1);
		if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
