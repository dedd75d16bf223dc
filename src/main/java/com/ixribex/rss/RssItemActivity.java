/*
 * Shows the entries of one feed as swipeable pages, each rendering an entry's title, date and HTML
 * content in a WebView. readParams parses the JSON string passed in the intent into mItems and
 * takes the starting index. onCreate then inflates one page view per entry, and setPage fills a
 * page only the first time it is shown. mPosition tracks the current page and is shared by the
 * menu, share and back-key handlers, which all read mItems at that index.
 */
package com.ixribex.rss;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixribex.BasePagerActivity;
import com.ixribex.mblstation.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RssItemActivity extends BasePagerActivity {
	/**
	 * Index into mItems and mListViews of the page on screen; starts from the intent's position
	 * extra.
	 */
	private int mPosition = 0;
	private ArrayList<JSONObject> mItems = null;
	/**
	 * Menu id for the link item, added after the inherited menu items.
	 */
	private final int MENU_LINK = Menu.FIRST;

	/**
	 * Elements that fail getJSONObject are skipped, so a list index can differ from the array
	 * index after a bad element.
	 */
	private void jsonArray2List(JSONArray items, ArrayList<JSONObject> list) {
		if (items != null) {
			for (int k = 0; k < items.length(); k++) {
				try {
					list.add(items.getJSONObject(k));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true only when the extras hold JSON whose responseData.feed.entries yields at least
	 * one object. A missing key or bad JSON leaves mItems null or empty and returns false.
	 */
	private boolean readParams() {
		boolean ret = false;
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// getInt yields 0 when the extra is absent, so the first entry is shown by default.
			mPosition = extras.getInt("position");
			String jsonStr = extras.getString("rss_item_list");
			try {
				JSONObject json = new JSONObject(jsonStr);
				mItems = new ArrayList<JSONObject>();
				jsonArray2List(json.getJSONObject("responseData").getJSONObject("feed").getJSONArray("entries"), mItems);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mItems != null && mItems.size() > 0)
				ret = true;
		}
		return ret;
	}

	private void setPage(MyView myView, int pos) {
		// Each page is built once; the flag stops the WebView from being reloaded when the user
		// returns to a page.
		if (!myView.getInitialized()) {
			myView.setInitialized();
			AQuery aq = new AQuery(myView.getView());
			WebView webview = (WebView) myView.getView().findViewById(R.id.webView1);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setSupportZoom(true);
			// Reads the toggle written by RssActivity; when it is false, network images are
			// blocked in this page's WebView.
			boolean enableDisplay = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE).getBoolean("enableDisplay", true);
			if (enableDisplay) {
				webview.getSettings().setBlockNetworkImage(false);
			} else {
				webview.getSettings().setBlockNetworkImage(true);
			}
			// Html.fromHtml decodes entities and markup in the title and date; optString gives an
			// empty string when a field is missing.
			aq.id(R.id.title).text(Html.fromHtml(mItems.get(pos).optString("title")));
			aq.id(R.id.pubDate).text(Html.fromHtml(mItems.get(pos).optString("publishedDate")));
			// The entry's HTML content is wrapped in a small html document and loaded as a data
			// string rather than fetched from the entry's link.
			webview.loadDataWithBaseURL(null,
					"<html><meta http-equiv=\u201dContent-Type\u201d content=\u201dtext/html; charset=UTF-8\u2033 />" + mItems.get(pos).optString("content") + "</html>",
					"text/html", "utf-8", null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		setupContentView(this);
		// Without any entries there is nothing to page through, so the activity closes at once.
		if (!readParams()) {
			finish();
			return;
		}
		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);

		mListViews = new ArrayList<MyView>();
		mInflater = getLayoutInflater();
		for (int k = 0; k < mItems.size(); k++) {
			mListViews.add(new MyView(mInflater.inflate(R.layout.rss_item_rsspage, null)));
		}
		// Only the starting page is filled up front; other pages are filled when they are
		// selected.
		setPage(mListViews.get(mPosition), mPosition);

		myViewPager.setCurrentItem(mPosition);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the index within mItems, e.g. position 7 with 5 entries gives
				// 2.
				mPosition = position % mItems.size();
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// MENU_SHARE is used as an index into the menu built by the superclass and is made visible
		// here.
		menu.getItem(MENU_SHARE).setVisible(true);
		menu.add(Menu.NONE, MENU_LINK, Menu.NONE, "Original link");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case MENU_LINK:
				buttonVibrate(50);
				// Entries with no link field give an empty string, so the user sees a toast
				// instead.
				if (mItems.get(mPosition).optString("link").length() > 0) {
					try {
						Intent intent = new Intent(this, RssLinkActivity.class);
						intent.putExtra("title", mItems.get(mPosition).optString("title"));
						intent.putExtra("url", mItems.get(mPosition).optString("link"));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), "Link can not be solved", 2000).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Link unavailable", 2000).show();
				}
				break;
		}
		return true;
	}

	@Override
	protected void onShareExternal() {
		shareText(this, mItems.get(mPosition).optString("title"), mItems.get(mPosition).optString("link"), SHARE_EXTERNAL);
	}

	@Override
	protected void onShareInternal() {
		shareText(this, mItems.get(mPosition).optString("title"), mItems.get(mPosition).optString("link"), SHARE_MBL);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		WebView webView = (WebView) mListViews.get(mPosition).getView().findViewById(R.id.webView1);
		// Back first steps through the current page's WebView history; only when there is none
		// does the activity handle the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName();
	}
}
