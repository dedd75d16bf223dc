/*
 * Shows one page per enabled search source, each listing keywords fetched from that source, and
 * lets the user pick or type a keyword and launch a search. prepareData filters the resource
 * source lists by preference flags into parallel arrays indexed by page position. onCreate builds
 * one page per kept source. setPage starts each page's fetch the first time the page is shown, and
 * xmlCallback maps the response URL back to its page, extracts keywords into categoryList and
 * binds them to that page's list. mPosition tracks the visible page and is read by the list
 * listeners.
 */
package com.ixribex.mblstation;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.ixribex.BasePagerActivity;
import com.ixribex.gallery.ImageVideoNewsActivity;
import com.ixribex.utility.SourceIO;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SearchWidgetActivity extends BasePagerActivity {

	/**
	 * Index of the page now selected; the click and scroll listeners index the shared arrays with
	 * it, so they act on the visible page rather than the page whose callback installed them.
	 */
	private int mPosition = 0;
	/**
	 * Set once in onCreate; setPage only issues a request while it is true.
	 */
	boolean netAvail = false;
	
	/**
	 * Parallel arrays, each sized by prepareData to the number of enabled sources, so slot k of
	 * each describes page k; categoryList[k] stays null until a fetch yields keywords.
	 */
	private String[] mHostNameList = null;
    private String[] mHostUrlList = null;
    private int[] mListPos = null;
    private String[][] categoryList = null;
    
    private ProgressBar mProgressBar;
    
    /**
     * Linear scan returning the first matching slot, so two enabled sources with the same URL both
     * resolve to the lower index; -1 when nothing matches.
     */
    private int getIndexByUrl(String url) {  	
    	for (int k=0; k<mHostUrlList.length; k++) {
    		if (url.equals(mHostUrlList[k]))
    			return k;
    	}
    	return -1;
    }
    
    /**
     * Keeps, in resource order, each source whose name is flagged true in preferences (absent
     * flags count as false), and returns how many were kept. Example: names A,B,C with only B and
     * C flagged gives 2, with mHostNameList {B,C} and the matching URLs. hots_url must be at least
     * as long as hots_name.
     */
    private int prepareData() {
    	int num = 0;
    	Resources res = getResources();
    	
        String hostNameList[] = res.getStringArray(R.array.hots_name);
    	String[] hostUrlList = res.getStringArray(R.array.hots_url);
    	boolean[] hostChecked = new boolean[hostNameList.length];
    	

    	// The preference keys are the source names themselves, in the same file that
    	// SearchWidgetConfActivity writes.
    	SharedPreferences sharedPreferences = getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE);
    	for (int k=0; k<hostNameList.length; k++) {
    		hostChecked[k] = sharedPreferences.getBoolean(hostNameList[k], false);
    	}
    	
    	// Counting first lets the arrays below be allocated at their exact size.
    	for (int k=0; k<hostNameList.length; k++) {
    		if (hostChecked[k])
    			num++;
    	}
    	
    	mHostNameList = new String[num];
    	mHostUrlList = new String[num];
    	mListPos = new int[num];
    	categoryList = new String[num][];
    	
    	int idx  = 0;
    	for (int k=0; k<hostNameList.length; k++) {
    		if (hostChecked[k]) {
    			mHostNameList[idx] = hostNameList[k];
    			mHostUrlList[idx] = hostUrlList[k];
    			mListPos[idx] = 0;
    			categoryList[idx] = null;
    			idx++;
    		}
    	}
    	return num;
    }
    
    /**
     * Runs only on a page's first showing, and marks it initialized before the request, so a
     * failed fetch is not retried when the user returns to that page. AQuery invokes the handler
     * method by its string name, so xmlCallback must keep that exact name and signature.
     */
    private void setPage(MyView view, int pos) {
    	if (!view.getInitialized()) {
    		view.setInitialized();
    		AQuery aq = new AQuery(view.getView());
    		if (netAvail) {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				aq.id(R.id.textView1).text(mHostNameList[pos]);
				aq.ajax(mHostUrlList[pos], XmlDom.class, this, "xmlCallback");
			}
    	} // if (!view.getInitialized()
    }
    
    /**
     * The callback carries no page index, so the page is found from the URL; resetting
     * categoryList[pos] first means a failed or empty response leaves the list unbound.
     */
    public void xmlCallback(String url, XmlDom xml, AjaxStatus status) {
    	int pos = getIndexByUrl(url);
    	AQuery aq = new AQuery(mListViews.get(pos).getView());
    	categoryList[pos] = null;
    	if (xml != null) {
    		// For this one feed the keywords are the title of every item element.
    		if (url.equals("http://www.google.com/trends/hottrends/atom/feed?pn=p1")) {
    			List<XmlDom> entries = xml.tags("item");
				if (!entries.isEmpty()) {
					categoryList[pos] = new String[entries.size()];
					for (int k=0; k<entries.size(); k++) {
						categoryList[pos][k] = entries.get(k).tag("title").text();
					}
				}
    		} else {
    			// For every other source the second description element holds HTML, and the text
    			// of each anchor in it is a keyword; fewer than two description elements yields no
    			// keywords.
    			List<XmlDom> xmldomList = xml.tags("description");
    			if (xmldomList.size() > 1 && xmldomList.get(1) != null) {
    				XmlDom xmldom = xmldomList.get(1);
    				Document doc = Jsoup.parse(xmldom.text());
    				Elements elems = doc.getElementsByTag("a");
    				if (elems != null) {
    					// links with these labels are skipped
    					int num = 0;
    					// Two passes: the first counts kept anchors to size the array, the second
    					// fills it, so the twelve-label test must stay identical in both or idx
    					// overruns the array or leaves null slots. Example: five anchors, two with
    					// excluded labels, gives num 3.
    					for (int k=0; k<elems.size(); k++) {
    						if (!(elems.get(k).text().equals("新闻")||elems.get(k).text().equals("图片")||
    			    				elems.get(k).text().equals("百科")||elems.get(k).text().equals("贴吧")||
    			    				elems.get(k).text().equals("视频")||elems.get(k).text().equals("知道")||
    			    				elems.get(k).text().equals("资料")||elems.get(k).text().equals("片花")||
    			    				elems.get(k).text().equals("凤凰")||elems.get(k).text().equals("奇艺")||
    			    				elems.get(k).text().equals("简介")||elems.get(k).text().equals("论坛")))
    		    				num++;
    					}
    					if (num > 0) {
	    					categoryList[pos] = new String[num];
				    		int idx = 0;
				    		for (int k=0; k<elems.size(); k++) {
				    			if (!(elems.get(k).text().equals("新闻")||elems.get(k).text().equals("图片")||
			    					elems.get(k).text().equals("百科")||elems.get(k).text().equals("贴吧")||
			    					elems.get(k).text().equals("视频")||elems.get(k).text().equals("知道")||
			    					elems.get(k).text().equals("资料")||elems.get(k).text().equals("片花")||
			    					elems.get(k).text().equals("凤凰")||elems.get(k).text().equals("奇艺")||
			    					elems.get(k).text().equals("简介")||elems.get(k).text().equals("论坛"))) {
			    	    				categoryList[pos][idx] = elems.get(k).text();
					    				idx++;
			    	    			}
				    		}
    					}
    				}
    			}
    		}
    	}
    	
    	// Restores the saved scroll row for this page, which is 0 until the scroll listener below
    	// records one.
    	if (categoryList[pos] != null) {
    		aq.id(R.id.listViewCategory).adapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categoryList[pos]));
    		aq.id(R.id.listViewCategory).getListView().setSelection(mListPos[pos]);
    	}
    	
    	// Listeners are installed even when no keywords were found; a tap copies the tapped
    	// keyword into the search box.
    	aq.id(R.id.listViewCategory).itemClicked(new AdapterView.OnItemClickListener() {
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	    	if (categoryList[mPosition] != null) {
    	    		((EditText)findViewById(R.id.editTextSearch)).setText(categoryList[mPosition][position]);
    	    	}
    	    }
    	});
    	aq.id(R.id.listViewCategory).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mListPos[mPosition] = view.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
    	});
    	

    	// One progress bar is shared by all pages; any fetch shows it and any callback hides it.
    	if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
    	
    }
    
    
    /**
     * getActionBar exists only from API 11, hence the version check; the activity exits with a
     * toast when no source is enabled or no network is found.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_widget_page);
        setupContentView(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
            ActionBar actionBar = getActionBar();
            actionBar.hide();
        } 

        // Must run before the pages are built, since pagerNum sets the page count and the arrays
        // that setPage and xmlCallback index.
        int pagerNum = prepareData();
        
        if (pagerNum == 0) {
        	Toast.makeText(getApplicationContext(), "Requires at least one source", 2000).show();
        	finish();
        } else {
        	mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
			mProgressBar.setIndeterminate(true);
			
			// Spaces become '+' and newlines are dropped, so "a b\n" yields searchKey "a+b"; the
			// raw text goes on as ItemName and the joined form as SearchKey, and an empty result
			// only shows a toast.
			aq.id(R.id.imageButtonSearch).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logAdd(ADD_SURFING);
					String key = ((EditText)findViewById(R.id.editTextSearch)).getText().toString();
						
					String searchKey = "";
					if (key != null)
						searchKey = key.replaceAll(" ", "+").replaceAll("\n", "");
						
					if (searchKey.length() > 0) {
						// The keyword pair is stored through SourceIO as a search entry before the
						// results activity starts.
						if (key.length() > 0 && searchKey.length() > 0)
							SourceIO.appendNode(key, searchKey, SearchWidgetActivity.this, SourceIO.TYPE_SEARCH);
						else
							Toast.makeText(getApplicationContext(), "Requires one word at least", 2000).show();
				
						Intent intent = new Intent(SearchWidgetActivity.this, ImageVideoNewsActivity.class);
						intent.putExtra("ItemName", key);
						intent.putExtra("SearchKey", searchKey);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "Requires one word at least", 2000).show();
					}
				}
            });
			
			// Network is checked only once, at creation.
			netAvail = checkNetworkAvailable();
			if (netAvail) {
				// init the view pages
				myAdapter = new MyPagerAdapter();
				myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
				myViewPager.setAdapter(myAdapter);
				mListViews = new ArrayList<MyView>();
				mInflater = getLayoutInflater();
			
				// One inflated view per source; only page 0 is fetched now, the rest on selection.
				for (int k=0; k<pagerNum; k++) {
	    			MyView myview = new MyView(mInflater.inflate(R.layout.search_widget_list, null));
	    			mListViews.add(myview);
				}
			
				mPosition = 0;
				// The change listener is attached only later, so the first page is loaded here
				// directly.
				setPage(mListViews.get(mPosition), mPosition);
				myViewPager.setCurrentItem(mPosition);
			
				ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
	    			
					@Override
					public void onPageSelected(int position) {
						mPosition = position;
						setPage(mListViews.get(mPosition), mPosition);
					}
			    	
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
			    	
					@Override
					public void onPageScrollStateChanged(int arg0) {}    	
				};
	    	 
				CirclePageIndicator cicleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
				cicleIndicator.setViewPager(myViewPager);
				// setViewPager makes the indicator the pager's listener, and it forwards page
				// events to this listener, so page changes reach setPage through the indicator.
				cicleIndicator.setOnPageChangeListener(mPageChangeListener);
			
			} else {
				Toast.makeText(getApplicationContext(), "No network available, program exit", 2000).show();
				finish();
			}
        }
    }


    
	@Override
	protected void onResume() {
		super.onResume();
	}
    
	@Override
	public void setMyName() {
		MY_NAME = getClass().getName();
	}

}
