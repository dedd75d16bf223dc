/*
 * Shows one podcast episode per swipeable page, built from the item list and start position passed
 * in the launching intent. Every page view is inflated up front in onCreate, but setPage fills a
 * page only when it is first selected, guarded by the MyView initialized flag, so titles, dates
 * and WebView descriptions load lazily. mPosition tracks the visible page and is the shared index
 * used by the play button, the link menu, sharing and Back-key handling. bAudio and mStartPlayTime
 * are set around launching an external audio player, so onResume can log how long the user stayed
 * away listening.
 */
package com.ixribex.rss;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixribex.BasePagerActivity;
import com.ixribex.mblstation.R;

import java.util.ArrayList;

public class PodcastItemActivity extends BasePagerActivity {
	
	/**
	 * Index into mItems of the page on screen; it starts at the intent's "position" extra and
	 * changes on every page selection.
	 */
	private int mPosition = 0;
	private ArrayList<PodcastItem> mItems = null;
	/**
	 * Set just before an enclosure goes to an external player; onPause then stamps mStartPlayTime,
	 * and the next onResume logs the elapsed time and clears both.
	 */
	private boolean bAudio = false;
	private long mStartPlayTime = 0;
	private final int MENU_LINK = Menu.FIRST;
	
	/**
	 * Returns false when there are no extras or no parcelable list under "rss_item_list", which
	 * makes onCreate finish; a missing "position" reads as 0.
	 */
	private boolean readParams() {
		//Get Global Set & Get data/param
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	mPosition = extras.getInt("position");
        	mItems = extras.getParcelableArrayList("rss_item_list");
        	if (mItems != null) {
        		return true;
        	}
        }
        return false;
	}
	
    private void setPage(final MyView myv, final int pos) {
    	// Setup runs once per page; selecting the same page again returns here without reloading
    	// the WebView.
    	if (myv.getInitialized() == false) {
	    	myv.setInitialized();
	    	final AQuery aq = new AQuery(myv.getView());
	    	final View myview = myv.getView();		
			final WebView webview = (WebView) myview.findViewById(R.id.webView1);
			final WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setSupportZoom(true);
			
			aq.id(R.id.imageButtonPlay).clicked(new View.OnClickListener() {
				public void onClick(View v) {
					buttonVibrate(50);
					// Reads mPosition at click time rather than pos, so the episode played is the
					// currently selected page.
					final String uriStr = mItems.get(mPosition).getEnclosureUrl();
					if (uriStr != null) {
						final Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse(uriStr), "audio/*");
						bAudio = true;
						startActivity(i);
					}
				}
			});
	        setButtonFocusChanged(myview.findViewById(R.id.imageButtonPlay));

			aq.id(R.id.title).text(Html.fromHtml(mItems.get(pos).getTitle() == null ? "" : mItems.get(pos).getTitle()));
			aq.id(R.id.pubDate).text(Html.fromHtml(mItems.get(pos).getPubDate() == null ? "" : mItems.get(pos).getPubDate()));
						
			// A null base URL and null history URL load the description as standalone HTML; a null
			// description leaves only the meta header.
			webview.loadDataWithBaseURL(null, "<html><meta http-equiv=\u201dContent-Type\u201d content=\u201dtext/html; charset=UTF-8\u2033 />" + (mItems.get(pos).getDescription() == null ? "" : mItems.get(pos).getDescription() + "</html>"), "text/html", "utf-8", null);
    	}
    }
        
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		setupContentView(this);

		// Without an item list there is nothing to page through, so the activity closes before
		// touching the pager.
		if (readParams() == false) {
			finish();
			return;
		}
		
		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);

		mListViews = new ArrayList<BasePagerActivity.MyView>();
	
	    mInflater = getLayoutInflater();
	    // One view is inflated per item, so page index k maps to both mItems.get(k) and
	    // mListViews.get(k).
	    for (int k = 0; k < mItems.size(); k++) {
	    	mListViews.add(new MyView(mInflater.inflate(R.layout.rss_item_podcastpage, null)));
		}
	    // The start page is filled by hand because the page-change listener is attached only after
	    // setCurrentItem, so the initial selection never reaches setPage through it.
	    setPage(mListViews.get(mPosition), mPosition);

		myViewPager.setCurrentItem(mPosition);
		
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the index inside mItems; for example, with 5 items a reported
				// position of 7 maps to item 2.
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
	protected void onResume() {
		super.onResume();
		if (bAudio) {
			bAudio = false;
			// Example: paused at 10,000 ms and resumed at 70,000 ms, the log shows 60000 ms as the
			// podcast duration.
			final long durationTime = System.currentTimeMillis() - mStartPlayTime;
			myLog("\t\tPodcastDuration:\t" + Long.toString(durationTime) + "\tms");
			mStartPlayTime = 0;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (bAudio) {
			mStartPlayTime = System.currentTimeMillis();
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // MENU_SHARE comes from the base class and is used here as an index into the menu, so the
        // share entry shows alongside the added link entry.
        menu.getItem(MENU_SHARE).setVisible(true);
        menu.add(Menu.NONE, MENU_LINK, Menu.NONE, "Original link");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The base class handles its own entries first; this method returns true for every item,
    	// including ones neither class handles.
    	super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case MENU_LINK:
                buttonVibrate(50);
            	if (mItems.get(mPosition).getLink() != null) {
		            try
		            {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItems.get(mPosition).getLink())));
		            }
		            catch (ActivityNotFoundException e)
		            {
		            	// ActivityNotFoundException means no installed app can open the link's
		            	// URI, so the user gets a toast instead of a crash.
		            	Toast.makeText(this.getApplicationContext(), "Link can not be solved", 2000).show();
		            }
	        	} else {
	        		Toast.makeText(this.getApplicationContext(), "Link unavailable", 2000).show();
	        	}
                break;
        }

        return true;
    }
    
    @Override
    protected void onShareExternal() {
    	// Shares the current episode's title with its enclosure URL, not its page link.
    	shareText(this, mItems.get(mPosition).getTitle(), mItems.get(mPosition).getEnclosureUrl(), SHARE_EXTERNAL);
    }

    @Override
    protected void onShareInternal() {
    	shareText(this, mItems.get(mPosition).getTitle(), mItems.get(mPosition).getEnclosureUrl(), SHARE_MBL);
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bhandle = true;
		final WebView webView = (WebView) mListViews.get(mPosition).getView().findViewById(R.id.webView1);
		// While the description WebView has history, Back steps back inside it instead of leaving
		// the activity; any other key goes to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else {
        	bhandle = super.dispatchKeyEvent(event);
        }
        return bhandle;
	}

    @Override
    public void setMyName() {
    	MY_NAME = this.getClass().getName();
    }
}
