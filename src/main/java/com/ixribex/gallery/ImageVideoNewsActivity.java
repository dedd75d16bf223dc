/*
 * Shows search results for one key on six swipeable pages (web, image, video, news, blog and
 * wiki), with a tab bar kept in step with the pager in both directions. setPage sets up each page
 * only the first time it is shown. For the five list pages, a runnable marks a request as out,
 * records the list size and sends a paged JSON query. The matching callback appends the results,
 * rebuilds the list when it grew, and installs a scroll listener that asks for the next page at
 * the bottom of the list. Each list page keeps its own entry list, page index, saved scroll row,
 * in-flight flag and last size; the wiki page loads a URL built from the key into a WebView.
 */
package com.ixribex.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ixribex.BasePagerActivity;
import com.ixribex.mblstation.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageVideoNewsActivity extends BasePagerActivity 
{
	/**
	 * Results requested per query page; queries send it as rsz and compute the offset as page
	 * index times this value, so page 2 starts at 16.
	 */
	private final static int mCount = 8;
	private String itemName;
	private String mKey;
	private String mRes;

	/**
	 * One growing result list per list tab, each null until setPage first shows that tab. The
	 * adapters built in the callbacks wrap these same list objects, so clearing one in the refresh
	 * handler empties the list on screen.
	 */
	private ArrayList<JSONObject> mEntriesImage = null; 
	private ArrayList<JSONObject> mEntriesVideo = null; 
	private ArrayList<JSONObject> mEntriesNews = null;
	private ArrayList<JSONObject> mEntriesBlog = null;
	private ArrayList<JSONObject> mEntriesWeb = null;
	/**
	 * Zero-based page index per tab; scrolling to the bottom raises it by one and a refresh resets
	 * it to 0.
	 */
	private int mIdxPageImage = 0;
	private int mIdxPageVideo = 0;
	private int mIdxPageNews = 0;
	private int mIdxPageBlog = 0;
	private int mIdxPageWeb = 0;
	/**
	 * First visible row per tab, saved when scrolling stops and restored after each new adapter is
	 * installed.
	 */
	private int mListPosImage = 0;
	private int mListPosVideo = 0;
	private int mListPosNews = 0;
	private int mListPosBlog = 0;
	private int	mListPosWeb = 0;
	/**
	 * Decoded once in onCreate; mPlaceholder is shown while thumbnails load or are delayed, and
	 * mNewsholder stands in for news rows that have no image object.
	 */
	private Bitmap mPlaceholder = null;
	private Bitmap mNewsholder = null;
	/**
	 * Sent as the hl parameter of every search query.
	 */
	private String mMarket = "en";
	/**
	 * In-flight flag per tab: set by that tab's runnable, cleared when its callback runs.
	 * mLastSizeImage holds the entry count taken just before the request.
	 */
	private boolean mThreadRunningImage = false;
	private int mLastSizeImage = 0;

	private boolean mThreadRunningVideo = false;
	private int mLastSizeVideo = 0;
	
	private boolean mThreadRunningNews = false;
	private int mLastSizeNews = 0;

	private boolean mThreadRunningBlog = false;
	private int mLastSizeBlog = 0;
	
	private boolean mThreadRunningWeb = false;
	private int mLastSizeWeb = 0;
	
	/**
	 * Base URL; setPage appends the key once, when the wiki page is first set up.
	 */
	private String mWikiUrl = "http://en.m.wikipedia.org/wiki/"; 
	/**
	 * Index of the page currently shown, 0 to 5 in the order pages are added to mListViews.
	 */
	private int mPosition = 0;

	/**
	 * Assigned only when the wiki page is first set up; SwitchInc and SwitchDec use it.
	 */
	private WebView mWebview;
	private ProgressBar mProgressBar;
	
	/**
	 * Returns true only when the extras hold both ItemName and SearchKey; missing extras or either
	 * value missing gives false.
	 */
	private boolean readParams() 
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			itemName = extras.getString("ItemName");
			mKey = extras.getString("SearchKey");
			if ((itemName!=null) && (mKey!=null))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects the matching tab, then, only on the first visit to a page, creates that tab's list,
	 * resets its page index and sends the first query (or builds the wiki page). Later visits just
	 * switch tabs, so results and scroll state are kept.
	 */
	private void setPage(MyView myView, int position)
	{
		// Select the tab of this page
		TabHost tabHost = (TabHost)findViewById(R.id.tabhost);
		tabHost.setCurrentTab(position);
		// The per-view flag makes set-up happen once per page, whether the visit comes from a
		// swipe, a tab click or onCreate.
		if (!myView.getInitialized())
		{
			myView.setInitialized();
			AQuery aq = new AQuery(myView.getView());
			switch (position)
			{
				case 0: // WEB
					mEntriesWeb = new ArrayList<JSONObject>();
					mIdxPageWeb = 0;
					// Calling run() instead of start() runs the runnable on the current thread; it
					// only sends a request, and the answer comes later in jsonCallbackWeb.
					new Thread(mRunnableWeb).run();
					break;
				case 1: // IMAGE
		    		// Set up image dimension
		    		final SharedPreferences settings = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE);
					// With HD on, images are limited to the two largest size classes; otherwise
					// the four smaller ones are used. The value goes into the imgsz parameter.
					final boolean enableHD = settings.getBoolean("enableHD", false);
					if (enableHD)
						mRes = "xxlarge|huge";
					else
						mRes = "small|medium|large|xlarge";
					mEntriesImage = new ArrayList<JSONObject>();
					mIdxPageImage = 0;
					new Thread(mRunnableImage).run();
					break;
				case 2: // VIDEO
					mEntriesVideo = new ArrayList<JSONObject>();
					mIdxPageVideo = 0;
					new Thread(mRunnableVideo).run();
					break;
				case 3: // NEWS
					mEntriesNews = new ArrayList<JSONObject>();
					mIdxPageNews = 0;
					new Thread(mRunnableNews).run();
					break;
				case 4: // BLOG
					mEntriesBlog = new ArrayList<JSONObject>();
					mIdxPageBlog = 0;
					new Thread(mRunnableBlog).run();
					break;
				case 5: // WIKI
					// Words in the key are joined by "+"; they are turned into underscores for the
					// page name, e.g. a key "New+York" gives ".../wiki/New_York".
					mWikiUrl += mKey.replace("+", "_"); 
					// Set buttons onClick listeners
					aq.id(R.id.buttonShareMBL).clicked(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							buttonVibrate(50);
							// Both share buttons send the item name with the wiki URL built above;
							// only the share target differs.
							shareText(ImageVideoNewsActivity.this, itemName, mWikiUrl, SHARE_MBL);
						}
					});
					aq.id(R.id.buttonShareETC).clicked(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							buttonVibrate(50);
							shareText(ImageVideoNewsActivity.this, itemName, mWikiUrl, SHARE_EXTERNAL);
						}
					});
					setButtonFocusChanged(findViewById(R.id.buttonShareMBL));
					setButtonFocusChanged(findViewById(R.id.buttonShareETC));
					// Set up progressbar
					mProgressBar = (ProgressBar)myView.getView().findViewById(R.id.progressBar1);
					// The WebChromeClient below feeds page load progress (0 to 100) into this bar.
					mProgressBar.setMax(100);
					mProgressBar.setProgress(0);
					// Set up Wikipedia page
					if (mWikiUrl!=null)
					{
						mWebview = (WebView)myView.getView().findViewById(R.id.webView1);
						// JavaScript and zoom are turned on for the mobile wiki page.
						mWebview.getSettings().setJavaScriptEnabled(true);
						mWebview.getSettings().setSupportZoom(true);
						mWebview.setWebChromeClient(new WebChromeClient()
						{
							@Override
							public void onProgressChanged(WebView view, int progress)
							{
								mProgressBar.setProgress(progress);
							}
						});
						mWebview.setWebViewClient(new WebViewClient()
						{
							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon)
							{
								mProgressBar.setVisibility(View.VISIBLE);
							}
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url)
							{
								// Loading every clicked link in this same WebView and returning
								// true keeps navigation inside the page, where SwitchInc and
								// SwitchDec can move through its history.
								view.loadUrl(url);
								return true;
							}
							@Override
							public void onPageFinished(WebView view, String url)
							{
								mProgressBar.setVisibility(View.GONE);
							}
							@Override
							public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
							{
								// Load errors are only shown as a short toast; the progress bar is
								// left as it is.
								Toast.makeText(ImageVideoNewsActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
							}
						});
						mWebview.loadUrl(mWikiUrl);
					}
					break;
			}
		}
		return;
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The layout must be set before setupContentView and the findViewById calls below.
        super.onCreate(savedInstanceState);
       	setContentView(R.layout.gallery_image_video_news_page);
        setupContentView(this);

        // If the extras are incomplete the activity is asked to finish.
        if (!readParams())
        	finish();

		mPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.sync_logo);
		mNewsholder = BitmapFactory.decodeResource(getResources(), R.drawable.news);

		// The pager adapter comes from the base class and shows the views held in mListViews.
		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager)findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);
		
		// Set up each page
		mListViews = new ArrayList<MyView>();
		mInflater = getLayoutInflater();
		// The order these six views are added fixes the page indexes used throughout: 0 web, 1
		// image, 2 video, 3 news, 4 blog, 5 wiki.
		mListViews.add(new MyView(mInflater.inflate(R.layout.gallery_page_web, null)));
		mListViews.add(new MyView(mInflater.inflate(R.layout.gallery_page_image, null)));
		mListViews.add(new MyView(mInflater.inflate(R.layout.gallery_page_video, null)));
		mListViews.add(new MyView(mInflater.inflate(R.layout.gallery_page_news, null)));
		mListViews.add(new MyView(mInflater.inflate(R.layout.gallery_page_blog, null)));
		mListViews.add(new MyView(mInflater.inflate(R.layout.gallery_page_wiki, null)));

		// The web page is set up at once, so its first query goes out when the screen opens.
		mPosition = 0;
		setPage(mListViews.get(mPosition), mPosition);

		myViewPager.setCurrentItem(mPosition);
		
		// Set listener
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
			@Override
			public void onPageScrolled(int position, float arg1, int arg2)
			{
			}
			@Override
			public void onPageSelected(int position)
			{
				// With six pages the modulo maps 0 to 5 onto themselves; it keeps the index inside
				// mListViews.
				mPosition = position % mListViews.size();
				setPage(mListViews.get(mPosition), mPosition);

				// Only the wiki page is logged on selection.
				if (mPosition==5)
    				myLog("\t" + "WIKI");
			}
		});
		
		// Set up tabHost
        TabHost tabHost = (TabHost)findViewById(R.id.tabhost);
        // setup() must run before any tab is added.
        tabHost.setup();
        
        // Tab ids tab1 to tab6 match the page order; the tab change listener below maps them back
        // to indexes 0 to 5.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(createTabView("web")).setContent(R.id.linearLayout1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(createTabView("image")).setContent(R.id.linearLayout2));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(createTabView("video")).setContent(R.id.linearLayout3));
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(createTabView("news")).setContent(R.id.linearLayout4));
        tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator(createTabView("blog")).setContent(R.id.linearLayout5));
        tabHost.addTab(tabHost.newTabSpec("tab6").setIndicator(createTabView("wiki")).setContent(R.id.linearLayout6));

        // Set the listener of clicking TabHost, so that we can selectively activate TabView and VPage
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				// An id outside tab1 to tab6 leaves mPosition at its last value, so the current
				// page is shown again.
				if (tabId.equals("tab1"))
					mPosition = 0;
				else if (tabId.equals("tab2"))
					mPosition = 1;
				else if (tabId.equals("tab3"))
					mPosition = 2;
				else if (tabId.equals("tab4"))
					mPosition = 3;
				else if (tabId.equals("tab5"))
					mPosition = 4;
				else if (tabId.equals("tab6"))
					mPosition = 5;
				
				// Setting up the page and then moving the pager keeps tabs and pages in step when
				// the change starts from a tab click.
				setPage(mListViews.get(mPosition), mPosition);
				
				myViewPager.setCurrentItem(mPosition);
			}
		});
    }

	/**
	 * Moves forward in the wiki WebView's history when it can; mWebview is only assigned once the
	 * wiki page has been set up.
	 */
	@Override
	protected void SwitchInc()
	{
		if (mWebview.canGoForward())
			mWebview.goForward();
	}
    
	/**
	 * Moves back in the wiki WebView's history when it can, under the same condition as SwitchInc.
	 */
	@Override
	protected void SwitchDec()
	{
		if (mWebview.canGoBack())
			mWebview.goBack();
	}

    /**
     * Builds a tab indicator from the tabs_bg layout with the given label.
     */
    private View createTabView(String text) 
    {
        View view = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null); 
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
    
    /**
     * Appends every element of items to entries in order; an element that is not a JSON object is
     * skipped after its stack trace is printed. An empty array changes nothing.
     */
    private void updateJsonArrayList( ArrayList<JSONObject> entries, JSONArray items )
    {
		for (int k=0; k<items.length(); k++)
		{
			try
			{
				// Because entries only grows here, the list index of each result stays fixed until
				// a refresh clears it.
				entries.add(items.getJSONObject(k));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Returns the url of each image entry in list order; optString gives "" for a missing key, so
     * the result always has as many items as entries, matching the list positions.
     */
    private ArrayList<String> getUrlArrayImage(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		// This index-for-index match is what lets the click handler pass the tapped position
    		// together with these lists.
    		link = entries.get(k).optString("url");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }

    private ArrayList<String> getTitleArrayImage(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		link = entries.get(k).optString("titleNoFormatting");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }

    /**
     * Builds the news link list; like the other url/title helpers it keeps one item per entry so
     * positions line up with the titles list.
     */
    private ArrayList<String> getUrlArrayNews(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		// News rows link through signedRedirectUrl, not url as image and web rows do.
    		link = entries.get(k).optString("signedRedirectUrl");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }

    private ArrayList<String> getTitleArrayNews(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		link = entries.get(k).optString("titleNoFormatting");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }
    
    /**
     * Blog entries keep their link under postUrl.
     */
    private ArrayList<String> getUrlArrayBlog(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		link = entries.get(k).optString("postUrl");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }

    private ArrayList<String> getTitleArrayBlog(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		link = entries.get(k).optString("titleNoFormatting");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }

    /**
     * Web entries use url, the same key as images.
     */
    private ArrayList<String> getUrlArrayWeb(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		link = entries.get(k).optString("url");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }

    private ArrayList<String> getTitleArrayWeb(ArrayList<JSONObject> entries)
    {
    	ArrayList<String> arrayUrl = new ArrayList<String>();
    	String link;
    	for (int k=0; k<entries.size(); k++)
    	{
    		link = entries.get(k).optString("titleNoFormatting");
    		arrayUrl.add(link);
    	}
    	return arrayUrl;
    }

    /**
     * Handles one page of image results. A null json means the request failed and is only logged;
     * either way mThreadRunningImage is cleared.
     */
    public void jsonCallbackImage( final String url, JSONObject json, AjaxStatus status )
	{
		// Any answer, a failed one included, ends the request
		mThreadRunningImage = false;
		if(json != null)
		{
			try
			{
				// The answer must hold responseData.results; if either is missing a JSONException
				// is thrown and caught below, the list is unchanged and the in-flight flag is
				// already cleared.
				JSONObject jo = json.getJSONObject("responseData");
    			JSONArray items = jo.getJSONArray("results");
				updateJsonArrayList(mEntriesImage, items);
				// The list is rebuilt when this response added entries to what was there before
				// the request, e.g. 8 entries before and 16 or 11 after.
				if (mEntriesImage.size() > mLastSizeImage)
				{
					// Index 1 is the image page in mListViews.
					AQuery aq = new AQuery(mListViews.get(1).getView());
					// The adapter wraps mEntriesImage itself, so later appends and refresh clears
					// reach it without copying.
					ArrayAdapter<JSONObject> aa = new ArrayAdapter<JSONObject>(getApplicationContext(), R.layout.gallery_item_image, mEntriesImage)
					{
						@Override
						public View getView( int position, View convertView, ViewGroup parent )
						{
							if(convertView == null)
							{
								convertView = getLayoutInflater().inflate(R.layout.gallery_item_image, null);
							}
							JSONObject jo = getItem(position);

							AQuery aq = new AQuery(convertView);
				    		// Let's not flood too many urls at the same time
				    		String tb = jo.optString("tbUrl");
				    		// While the list is flinging, shouldDelay reports true and the
				    		// placeholder is shown; the thumbnail is loaded when the row is drawn
				    		// again at rest.
				    		if (aq.shouldDelay(convertView, parent, tb, 0))
				    		{
				    			aq.id(R.id.image).image(mPlaceholder, 0.75f);
				    		}
				    		else
				    			aq.id(R.id.image).image(tb, true, true, 0, 0, mPlaceholder, AQuery.FADE_IN_NETWORK, 0.75f);
							
							return convertView;
						}
					};
					aq.id(R.id.layoutView).scrolled(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
						{}
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
						{
							switch (scrollState)
							{
								case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
									// Requests the next page only when the list comes to rest with
									// its last row visible and no request is out. The first visible
									// row is saved so it can be restored after the adapter is replaced.
									if (view.getLastVisiblePosition()==(view.getCount()-1) && !mThreadRunningImage)
			                    	{
										// Example: 8 rows shown and the last visible index 7
										// equals count minus 1, so page 1 is requested with start
										// 8.
										mIdxPageImage++;
										new Thread(mRunnableImage).run();
			                    	}
									mListPosImage = view.getFirstVisiblePosition();
								break;
							}								            	
						}
					});
					aq.id(R.id.layoutView).itemClicked(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			        	{
							// The viewer gets the full parallel title and URL lists plus the
							// tapped index, all taken from the same entry list.
							Intent intent = new Intent(ImageVideoNewsActivity.this, WebImageShowActivity.class);
							intent.putExtra("titles", getTitleArrayImage(mEntriesImage));
							intent.putExtra("position", position);
							intent.putExtra("urls", getUrlArrayImage(mEntriesImage));
							startActivity(intent);
			        	}
					});
					aq.id(R.id.layoutView).adapter(aa);
					// Each page installs a new adapter, which resets the scroll position.
					// This restores the row saved by the scroll listener.
					aq.id(R.id.layoutView).setSelection(mListPosImage);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// ajax error
			Log.e("com.ixribex.mblstation", "jsonCallback failed");
		}
	}

	/**
	 * Builds the image search request for page start of the key. The key's words are joined by
	 * "+", and the rest of it is URL-encoded here.
	 */
	public void queryJsonImage(AQuery aq, String key, int start)
	{
		// Safe search is turned off for image queries only; the size filter comes from mRes set in
		// setPage.
		String url = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&rsz="+Integer.toString(mCount)+"&safe=off&hl=" + mMarket;
		url += "&imgsz=" + mRes;
		// Uri.encode leaves the "+" separators as they are and escapes everything else, e.g. "a+b
		// c" becomes "a+b%20c".
		url += "&q=" + Uri.encode(key, "+");
		// The page index is turned into a result offset: page 3 with 8 per page gives start=24.
		url += "&start=" + Integer.toString(start*mCount);
		aq.ajax(url, JSONObject.class, this, "jsonCallbackImage");
	}

    /**
     * Handles one page of video results the same way as jsonCallbackImage; its name is passed as a
     * string in queryJsonVideo, so the two must change together.
     */
    public void jsonCallbackVideo( final String url, JSONObject json, AjaxStatus status )
	{
		mThreadRunningVideo = false;
		if(json != null)
		{
			try
			{
				JSONObject jo = json.getJSONObject("responseData");
    			JSONArray items = jo.getJSONArray("results");
				updateJsonArrayList(mEntriesVideo, items);
				// The list is rebuilt only when this answer added entries; mLastSizeVideo was
				// recorded by mRunnableVideo.
				if (mEntriesVideo.size() > mLastSizeVideo)
				{
					AQuery aq = new AQuery(mListViews.get(2).getView());
					ArrayAdapter<JSONObject> aa = new ArrayAdapter<JSONObject>(getApplicationContext(), R.layout.gallery_item_video, mEntriesVideo)
					{
						@Override
						public View getView( int position, View convertView, ViewGroup parent )
						{
							if(convertView == null)
							{
								convertView = getLayoutInflater().inflate(R.layout.gallery_item_video, null);
							}
							JSONObject jo = getItem(position);

							AQuery aq = new AQuery(convertView);
				    		// Let's not flood too many urls at the same time
				    		String tb = jo.optString("tbUrl");
							aq.id(R.id.title).text(jo.optString("title"));
				    		aq.getCachedImage(R.drawable.sync_logo);
				    		if (aq.shouldDelay(convertView, parent, tb, 0))
				    		{
				    			aq.id(R.id.image).image(mPlaceholder, 0.75f);
				    		}
				    		else
				    			aq.id(R.id.image).image(tb, true, true, 0, 0, mPlaceholder, AQuery.FADE_IN_NETWORK, 0.75f);
				    		
							return convertView;
						}
					};
					aq.id(R.id.layoutView).scrolled(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
						{}
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
						{
							switch (scrollState)
							{
								case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
									// The next page is asked for only when the last row is visible
									// at rest and no video request is out.
									if (view.getLastVisiblePosition()==(view.getCount()-1) && !mThreadRunningVideo)
			                    	{
										mIdxPageVideo++;
										new Thread(mRunnableVideo).run();
			                    	}
									mListPosVideo = view.getFirstVisiblePosition();
								break;
							}								            	
						}
					});
					aq.id(R.id.layoutView).itemClicked(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			        	{
							JSONObject jo;
							try
							{
				    			myLog("\t"+"VIDEO");
				    			// Positions map straight to mEntriesVideo because the adapter
				    			// wraps that list.
				    			jo = mEntriesVideo.get(position);
								String url = jo.getString("playUrl");
								// Strip the extra parameters, if any
								int amp = url.indexOf("&");
								// Example: "...watch?v=abc&feature=x" becomes "...watch?v=abc"; a
								// URL with no "&" is used unchanged.
								if (amp >= 0)
									url = url.substring(0,amp);
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
								// If the YouTube app is present the intent is sent to its watch
								// activity directly; otherwise any app that can view the URL may
								// take it.
								if (isAppInstalled("com.google.android.youtube", getApplicationContext()))
									intent.setClassName("com.google.android.youtube", "com.google.android.youtube.WatchActivity");
								startActivity(intent);
								}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
			        	}
					});
					aq.id(R.id.layoutView).adapter(aa);
					aq.id(R.id.layoutView).setSelection(mListPosVideo);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// ajax error
			Log.e("com.ixribex.mblstation", "jsonCallback failed");
		}
	}

	/**
	 * Returns true when a package with the given name is installed; getPackageInfo throws
	 * NameNotFoundException when it is not, which gives false.
	 */
	public static boolean isAppInstalled(String uri, Context context)
	{
	    PackageManager pm = context.getPackageManager();
	    boolean installed = false;
	    try
	    {
	       // The returned info is not used; only whether the call throws matters.
	       pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	       installed = false;
	    }
	    return installed;
	}

	/**
	 * Builds the video query for page start of the key, with the same paging and encoding as the
	 * image query and no size or safe filter.
	 */
	public void queryJsonVideo(AQuery aq, String key, int start)
	{
		String url = "https://ajax.googleapis.com/ajax/services/search/video?v=1.0&rsz="+Integer.toString(mCount)+"&hl=" + mMarket;
		url += "&q=" + Uri.encode(key, "+");
		url += "&start=" + Integer.toString(start*mCount);
		aq.ajax(url, JSONObject.class, this, "jsonCallbackVideo");
	}
	
    /**
     * Handles one page of news results; rows show HTML-formatted fields and a thumbnail when the
     * entry has an image object.
     */
    public void jsonCallbackNews( final String url, JSONObject json, AjaxStatus status )
	{
		mThreadRunningNews = false;
		if(json != null)
		{
			try
			{
				JSONObject jo = json.getJSONObject("responseData");
    			JSONArray items = jo.getJSONArray("results");
    			updateJsonArrayList(mEntriesNews, items);
				if (mEntriesNews.size() > mLastSizeNews)
				{
					AQuery aq = new AQuery(mListViews.get(3).getView());
					ArrayAdapter<JSONObject> aa = new ArrayAdapter<JSONObject>(getApplicationContext(), R.layout.gallery_item_news, mEntriesNews)
					{
						@Override
						public View getView( int position, View convertView, ViewGroup parent )
						{
							if(convertView == null)
							{
								convertView = getLayoutInflater().inflate(R.layout.gallery_item_news, null);
							}
							JSONObject jo = getItem(position);

							AQuery aq = new AQuery(convertView);
							// Html.fromHtml turns markup in the result fields into styled text;
							// optString gives "" for missing fields.
							aq.id(R.id.title).text(Html.fromHtml(jo.optString("title")));
				    		aq.id(R.id.content).text(Html.fromHtml(jo.optString("content")));
				    		aq.id(R.id.location).text(Html.fromHtml(jo.optString("location")));
				    		aq.id(R.id.publisher).text(Html.fromHtml(jo.optString("publisher")));
				    		aq.id(R.id.publishedDate).text(Html.fromHtml(jo.optString("publishedDate")));
				    		JSONObject thumbnail = null;
							try
							{
								// getJSONObject throws when the entry has no image object; the
								// catch leaves thumbnail null.
								thumbnail = jo.getJSONObject("image");
								if (thumbnail!=null)
								{
				    				String tb = thumbnail.optString("tbUrl");
						    		aq.id(R.id.image).image(tb, true, true, 0, 0, mPlaceholder, AQuery.FADE_IN_NETWORK, 0.75f);
								}
								else
									aq.id(R.id.image).image(mNewsholder, 0.75f);
							}
							catch ( JSONException e )
							{
								e.printStackTrace();
							}
							// Covers entries where the image lookup threw, giving them the news
							// placeholder.
							if (thumbnail==null)
							{
								aq.id(R.id.image).image(mNewsholder, 0.75f);
							}
							return convertView;
						}
					};
					aq.id(R.id.layoutView).scrolled(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
						{}
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
						{
							switch (scrollState)
							{
								case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
									// Same bottom-of-list rule as the other tabs, guarded by
									// mThreadRunningNews.
									if (view.getLastVisiblePosition()==(view.getCount()-1) && !mThreadRunningNews)
			                    	{
										mIdxPageNews++;
										new Thread(mRunnableNews).run();
			                    	}
									mListPosNews = view.getFirstVisiblePosition();
								break;
							}								            	
						}
					});
					aq.id(R.id.layoutView).itemClicked(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			        	{
							// The news reader gets parallel URL and title lists and the tapped
							// index.
							Intent intent = new Intent(ImageVideoNewsActivity.this, NewsActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("urls", getUrlArrayNews(mEntriesNews));
							intent.putExtra("titles", getTitleArrayNews(mEntriesNews));
							startActivity(intent);
			        	}
					});
					aq.id(R.id.layoutView).adapter(aa);
					aq.id(R.id.layoutView).setSelection(mListPosNews);
				}
    		}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("news", "JSONException");
			}
		}
		else
		{
			// ajax error
			Log.e("com.ixribex.mblstation", "jsonCallback failed");
		}
	}

	/**
	 * Builds the news query for page start; the offset is start times mCount.
	 */
	public void queryJsonNews(AQuery aq, String key, int start)
	{
		String url = "https://ajax.googleapis.com/ajax/services/search/news?v=1.0&rsz="+Integer.toString(mCount)+"&hl=" + mMarket;
		url += "&q=" + Uri.encode(key, "+");
		url += "&start=" + Integer.toString(start*mCount);
		aq.ajax(url, JSONObject.class, this, "jsonCallbackNews");
	}

    /**
     * Handles one page of blog results; rows show title, content, author and date as formatted
     * HTML, with no image.
     */
    public void jsonCallbackBlog( final String url, JSONObject json, AjaxStatus status )
	{
		mThreadRunningBlog = false;
		if(json != null)
		{
			try
			{
				JSONObject jo = json.getJSONObject("responseData");
    			JSONArray items = jo.getJSONArray("results");
    			updateJsonArrayList(mEntriesBlog, items);
				if (mEntriesBlog.size() > mLastSizeBlog)
				{
					AQuery aq = new AQuery(mListViews.get(4).getView());
					ArrayAdapter<JSONObject> aa = new ArrayAdapter<JSONObject>(getApplicationContext(), R.layout.gallery_item_blog, mEntriesBlog)
					{
						@Override
						public View getView( int position, View convertView, ViewGroup parent )
						{
							if(convertView == null)
							{
								convertView = getLayoutInflater().inflate(R.layout.gallery_item_blog, null);
							}
							JSONObject jo = getItem(position);

							AQuery aq = new AQuery(convertView);
							// Each recycled row is refilled in full, so no text is left over from
							// an earlier entry.
							aq.id(R.id.title).text(Html.fromHtml(jo.optString("title")));
				    		aq.id(R.id.content).text(Html.fromHtml(jo.optString("content")));
				    		aq.id(R.id.author).text(Html.fromHtml(jo.optString("author")));
				    		aq.id(R.id.publishedDate).text(Html.fromHtml(jo.optString("publishedDate")));
				    		
							return convertView;
						}
					};
					aq.id(R.id.layoutView).scrolled(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
						{}
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
						{
							switch (scrollState)
							{
								case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			                    	// A blog page is asked for only when the last row is visible
			                    	// and no blog request is out.
			                    	if (view.getLastVisiblePosition()==(view.getCount()-1) && !mThreadRunningBlog)
			                    	{
										mIdxPageBlog++;
										new Thread(mRunnableBlog).run();
			                    	}
									mListPosBlog = view.getFirstVisiblePosition();
								break;
							}								            	
						}
					});
					aq.id(R.id.layoutView).itemClicked(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			        	{
			    			// The blog reader gets the tapped index with URL and title lists built
			    			// from mEntriesBlog.
			    			Intent intent = new Intent(ImageVideoNewsActivity.this, BlogActivity.class);
							intent.putExtra("position", position);
			    			intent.putExtra("urls", getUrlArrayBlog(mEntriesBlog));
			    			intent.putExtra("titles", getTitleArrayBlog(mEntriesBlog));
			    			startActivity(intent);
			        	}
					});
					aq.id(R.id.layoutView).adapter(aa);
					aq.id(R.id.layoutView).setSelection(mListPosBlog);
				}
    		}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("news", "JSONException");
			}
		}
		else
		{
			// ajax error
			Log.e("com.ixribex.mblstation", "jsonCallback failed");
		}
	}

	/**
	 * Blog queries add scoring=d, and the query value starts with a literal "+" before the encoded
	 * key.
	 */
	public void queryJsonBlog(AQuery aq, String key, int start)
	{
		String url = "https://ajax.googleapis.com/ajax/services/search/blogs?v=1.0&rsz="+Integer.toString(mCount)+"&scoring=d&hl=" + mMarket;
		// The "+" after "q=" is placed before the encoded key, so the query text begins with it.
		url += "&q=+" + Uri.encode(key, "+");
		url += "&start=" + Integer.toString(start*mCount);
		aq.ajax(url, JSONObject.class, this, "jsonCallbackBlog");
	}
	
    /**
     * Handles one page of web results; rows show title, content and the visible URL as formatted
     * HTML.
     */
    public void jsonCallbackWeb( final String url, JSONObject json, AjaxStatus status )
	{
		mThreadRunningWeb = false;
		if(json != null)
		{
			try
			{
				JSONObject jo = json.getJSONObject("responseData");
    			JSONArray items = jo.getJSONArray("results");
    			updateJsonArrayList(mEntriesWeb, items);
				if (mEntriesWeb.size() > mLastSizeWeb)
				{
					AQuery aq = new AQuery(mListViews.get(0).getView());
					// Rows are inflated from gallery_item_web in getView, so the layout passed to
					// this constructor is not what the rows show.
					ArrayAdapter<JSONObject> aa = new ArrayAdapter<JSONObject>(getApplicationContext(), R.layout.gallery_item_news, mEntriesWeb)
					{
						@Override
						public View getView( int position, View convertView, ViewGroup parent )
						{
							if(convertView == null)
							{
								// A recycled row is reused as it is; only a null convertView is
								// inflated.
								convertView = getLayoutInflater().inflate(R.layout.gallery_item_web, null);
							}
							JSONObject jo = getItem(position);

							AQuery aq = new AQuery(convertView);
							aq.id(R.id.title).text(Html.fromHtml(jo.optString("title")));
				    		aq.id(R.id.content).text(Html.fromHtml(jo.optString("content")));
				    		aq.id(R.id.visibleUrl).text(Html.fromHtml(jo.optString("visibleUrl")));
				    		
							return convertView;
						}
					};
					aq.id(R.id.layoutView).scrolled(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
						{}
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
						{
							switch (scrollState)
							{
								case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
									// The next web page is asked for only when the list stops with
									// its last row visible and no web request is out.
									if (view.getLastVisiblePosition()==(view.getCount()-1) && !mThreadRunningWeb)
			                    	{
										mIdxPageWeb++;
										new Thread(mRunnableWeb).run();
			                    	}
									mListPosWeb = view.getFirstVisiblePosition();
								break;
							}								            	
						}
					});
					aq.id(R.id.layoutView).itemClicked(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			        	{
							// The web viewer gets the tapped index with URL and title lists built
							// from mEntriesWeb.
							Intent intent = new Intent(ImageVideoNewsActivity.this, WebActivity.class);
							intent.putExtra("position", position);
			    			intent.putExtra("urls", getUrlArrayWeb(mEntriesWeb));
			    			intent.putExtra("titles", getTitleArrayWeb(mEntriesWeb));
			    			startActivity(intent);
			        	}
					});
					aq.id(R.id.layoutView).adapter(aa);
					aq.id(R.id.layoutView).setSelection(mListPosWeb);
				}
    		}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("news", "JSONException");
			}
		}
		else
		{
			// ajax error
			Log.e("com.ixribex.mblstation", "jsonCallback failed");
		}
	}

	/**
	 * Builds the web query for page start of the key, e.g. page 0 asks for start=0 and page 1 for
	 * start=8.
	 */
	public void queryJsonWeb(AQuery aq, String key, int start)
	{
		String url = "https://ajax.googleapis.com/ajax/services/search/web?v=1.0&rsz="+Integer.toString(mCount)+"&hl=" + mMarket;
		url += "&q=" + Uri.encode(key, "+");
		url += "&start=" + Integer.toString(start*mCount);
		aq.ajax(url, JSONObject.class, this, "jsonCallbackWeb");
	}

    /**
     * Menu id of the Refresh item added in onCreateOptionsMenu.
     */
    private final int REFRESH = Menu.FIRST;
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		// The base class builds the menu first, so the item at MENU_SHARE exists before it is made
		// visible.
		super.onCreateOptionsMenu(menu);
		menu.getItem(MENU_SHARE).setVisible(true);
    	menu.add(Menu.NONE, REFRESH, Menu.NONE, "Refresh");
    	return true;
    }

	@Override
	protected void onShareExternal()
	{
		// Shares the item name and the search key as two labelled text fields, e.g. "Topic:"
		// followed by the item name.
		shareText(this, "Topic:" + itemName, "QueryWord:" + mKey, SHARE_EXTERNAL);
	}

	@Override
	protected void onShareInternal()
	{
		shareText(this, "Topic:" + itemName, "QueryWord:" + mKey, SHARE_MBL);
	}

    /**
     * Refresh works on the current tab for tabs 0 to 4; on the wiki tab it does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		super.onOptionsItemSelected(item);
		TabHost tabHost = (TabHost)findViewById(R.id.tabhost);
    	switch (item.getItemId())
    	{
			case(REFRESH):
			{
				// Each branch follows the same order: clear the list, tell the list view its data
				// changed so it shows empty, reset the page index, then send page 0.
				if (tabHost.getCurrentTab()==0)
				{
					mEntriesWeb.clear();
					// dataChanged lets the adapter, which wraps the same list, redraw the now
					// empty list.
					new AQuery(mListViews.get(0).getView()).id(R.id.layoutView).dataChanged();
					mIdxPageWeb = 0;
					// The runnable then records a last size of 0, so any results from this answer
					// rebuild the adapter.
					new Thread(mRunnableWeb).run();
				}
				else if (tabHost.getCurrentTab()==1)
				{
					mEntriesImage.clear();
					new AQuery(mListViews.get(1).getView()).id(R.id.layoutView).dataChanged();
					mIdxPageImage = 0;
					new Thread(mRunnableImage).run();
				}
				else if (tabHost.getCurrentTab()==2)
				{
					mEntriesVideo.clear();
					new AQuery(mListViews.get(2).getView()).id(R.id.layoutView).dataChanged();
					mIdxPageVideo = 0;
					new Thread(mRunnableVideo).run();
				}
				else if (tabHost.getCurrentTab()==3)
				{
					mEntriesNews.clear();
					new AQuery(mListViews.get(3).getView()).id(R.id.layoutView).dataChanged();
					mIdxPageNews = 0;
					new Thread(mRunnableNews).run();
				}
				else if (tabHost.getCurrentTab()==4)
				{
					mEntriesBlog.clear();
					new AQuery(mListViews.get(4).getView()).id(R.id.layoutView).dataChanged();
					mIdxPageBlog = 0;
					new Thread(mRunnableBlog).run();
				}
				break;
			}
    	}
        return true;
    }

	private final Runnable mRunnableImage = new Runnable()
    {
        @Override
        public void run()
        {
        	// Allows one outstanding request per tab. The flag is cleared in jsonCallbackImage
        	// when the answer arrives, and mLastSizeImage records the list size that the callback
        	// compares against.
        	if (!mThreadRunningImage)
        	{
        		mThreadRunningImage = true;
				mLastSizeImage = mEntriesImage.size();
				queryJsonImage(aq, mKey, mIdxPageImage);
        	}
        }
    };
    
	/**
	 * Same pattern as mRunnableImage for the video tab: skips while a video request is out, else
	 * sets the flag, records the size and sends the current page.
	 */
	private final Runnable mRunnableVideo = new Runnable()
    {
        @Override
        public void run()
        {
        	if (!mThreadRunningVideo)
        	{
        		mThreadRunningVideo = true;
				mLastSizeVideo = mEntriesVideo.size();
				queryJsonVideo(aq, mKey, mIdxPageVideo);
        	}
        }
    };

	/**
	 * News runnable: the flag it sets is cleared in jsonCallbackNews, and mLastSizeNews is what
	 * that callback compares the new size against.
	 */
	private final Runnable mRunnableNews = new Runnable()
    {
        @Override
        public void run()
        {
        	if (!mThreadRunningNews)
        	{
        		mThreadRunningNews = true;
				mLastSizeNews = mEntriesNews.size();
				queryJsonNews(aq, mKey, mIdxPageNews);
        	}
        }
    };
    
	/**
	 * Blog runnable: sends page mIdxPageBlog of the key unless a blog request is already out.
	 */
	private final Runnable mRunnableBlog = new Runnable()
    {
        @Override
        public void run()
        {
        	if (!mThreadRunningBlog)
        	{
        		mThreadRunningBlog = true;
				mLastSizeBlog = mEntriesBlog.size();
				queryJsonBlog(aq, mKey, mIdxPageBlog);
        	}
        }
    };

	/**
	 * Web runnable: records the web list size and sends page mIdxPageWeb, at most one request at a
	 * time.
	 */
	private final Runnable mRunnableWeb = new Runnable()
    {
        @Override
        public void run()
        {
        	if (!mThreadRunningWeb)
        	{
        		mThreadRunningWeb = true;
				mLastSizeWeb = mEntriesWeb.size();
				queryJsonWeb(aq, mKey, mIdxPageWeb);
        	}
        }
    };

    /**
     * Sets MY_NAME to the runtime class's full name, com.ixribex.gallery.ImageVideoNewsActivity
     * for this class.
     */
    @Override
    public void setMyName() {
        MY_NAME = getClass().getName();
    }
}
