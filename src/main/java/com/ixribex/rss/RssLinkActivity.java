/*
 * Shows a web page inside the app, under the title it was opened with. onCreate reads the "title"
 * and "url" extras and closes the screen when no url came. It then loads the url into a WebView
 * whose client keeps every followed link inside that same view. Back walks the WebView's history
 * first and leaves the screen only when there is no page to go back to.
 */
package com.ixribex.rss;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;

/**
 * Shows an entry's original link: its title above a WebView that loads the url.
 */
public class RssLinkActivity extends BaseActivity {

	private String mTitle = null;
	private String mUrl = null;
	private ProgressBar mProgressBar;
	private WebView mWebview;

	/**
	 * Yields true only when extras exist and "url" is set; a missing title is allowed and simply
	 * shows as empty text.
	 */
	private boolean readParams() {
		Bundle params = getIntent().getExtras();
		if (params != null) {
			mTitle = params.getString("title");
			mUrl = params.getString("url");
			return mUrl != null;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_link_page);
		setupContentView(this);

		// Finishing here happens before mWebview is assigned, so dispatchKeyEvent must still cope
		// with a null view.
		if (!readParams()) {
			finish();
			return;
		}

		((TextView) findViewById(R.id.title)).setText(mTitle);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mWebview = (WebView) findViewById(R.id.webView1);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(new WebViewClient() {
			// Loading the link into this same view and returning true keeps navigation on this
			// screen and in this view's history.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			public void onPageFinished(WebView view, String url) {
				// The bar is hidden after the first page finishes and is never shown again for
				// later links.
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebview.loadUrl(mUrl);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event is consumed, and only while history exists; otherwise the default
		// handling leaves the screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebview != null && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName();
	}
}
