/*
 * Shows the entries of one RSS feed, named by intent extras, as a list. Depending on the network
 * and the age of the saved copy, onCreate either asks the feed load service through AQuery, whose
 * reply arrives in jsonCallback, or reads the saved text through asyncRssLocal and readRss after a
 * short delay. Both paths end in jsonHandler, which fills mItems and binds the adapter and the
 * click listeners. mJson keeps the last parsed feed so that a tapped item can hand the whole feed
 * to RssItemActivity.
 */
package com.ixribex.rss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RssItemListActivity extends BaseActivity {
	/**
	 * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14400000, the age limit for the saved feed
	 * copy.
	 */
	private final long FOUR_HOUR = 14400000;
	/**
	 * The feed address is appended after "q=", URL-encoded.
	 */
	private final static String GOOGLE_FEED = "https://ajax.googleapis.com/ajax/services/feed/load?v=1.0&scoring=h&num=15&q=";
	/**
	 * Last feed response, from the network or the saved copy; item taps do nothing while it is
	 * null.
	 */
	private JSONObject mJson;
	private String mUrl = null;
	/**
	 * Key under which the feed copy is saved; when absent, nothing is saved and every load goes to
	 * the network.
	 */
	private String mFeedName = null;
	/**
	 * Entries backing the list adapter, replaced on each successful jsonHandler parse.
	 */
	private ArrayList<JSONObject> mItems;
	/**
	 * Created in asyncRssLocal; readRss sends it one empty message to hide the progress bar after
	 * the local read.
	 */
	private Handler mHandler;
	private ProgressBar mProgressBar;
	
    /**
     * Returns true only when the extras carry rssUrl; rssName may stay null.
     */
    private boolean readParams() {
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		mFeedName = extras.getString("rssName");
			mUrl = extras.getString("rssUrl");
			if (mUrl != null) {
				return true;
			}
    	}
		return false;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_itemlist_page);
        setupContentView(this);
		
        // finish() only schedules closing, so the rest of onCreate still runs; the loaders do
        // nothing while mUrl is null.
        if (!readParams()) {
			finish();
        }

        mItems = new ArrayList<JSONObject>();
        
		if (mFeedName != null) {
			mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
			mProgressBar.setIndeterminate(true);
	        // Offline, a saved copy is shown if one exists; a non-positive time from SourceIO
	        // counts as no copy and leaves the list empty.
	        if (!checkNetworkAvailable()) {
	        	Toast.makeText(getApplicationContext(),
	                    "Network unavailable", 2000).show();
	        	long last = SourceIO.getLastModifiedTimeOfFile("com.ixribex.mblstation", mFeedName);
	        	if (last > 0) {
	        		asyncRssLocal();
	        	}
	        } else {
	        	// Online, a missing copy or an old one is fetched: a copy saved 5 hours ago
	        	// (18000000 > 14400000) is fetched, one saved 1 hour ago is read locally.
	        	long last = SourceIO.getLastModifiedTimeOfFile("com.ixribex.mblstation", mFeedName);
	        	if (last > 0) {
	        		// Cached feed older than four hours is fetched again
	        		if ((System.currentTimeMillis() - last) > FOUR_HOUR) {
	        			asyncRss();
	        		} else {
	        			asyncRssLocal();
	        		}
	        	} else {
	        		asyncRss();
	        	}
	        }
		} else {
			// Without a feed name there is no cache key, so the feed is always fetched.
			mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
			mProgressBar.setIndeterminate(true);
			asyncRss();
		}
    }
    
    /**
     * A null array adds nothing; an element that is not an object is logged and skipped.
     */
    private void jsonArray2List(JSONArray jArr, ArrayList<JSONObject> arr) {
    	if (jArr != null) {
    		for (int k = 0; k < jArr.length(); k++) {
				try {
					arr.add(jArr.getJSONObject(k));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
    }
 
    /**
     * A missing responseData, feed or entries key throws before mItems.clear(), so the previous
     * entries stay, and the adapter is still rebuilt from them.
     */
    private void jsonHandler(JSONObject json) {
    	try {
    		String title = json.getJSONObject("responseData").getJSONObject("feed").optString("title");
			if (title != null) {
				aq.id(R.id.title).text(Html.fromHtml(title));
			}
    		JSONArray jArr = json.getJSONObject("responseData").getJSONObject("feed").getJSONArray("entries");
    		mItems.clear();
			jsonArray2List(jArr, mItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mItems != null) {
	        // Each row renders the entry's title, publishedDate and contentSnippet as HTML,
	        // reusing convertView when given.
	        ArrayAdapter<JSONObject> aa = new ArrayAdapter<JSONObject>(this, R.layout.rss_item_rss, mItems) {
	        	@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.rss_item_rss, null);
					}
					JSONObject json = getItem(position);
					AQuery aq = new AQuery(convertView);
					aq.id(R.id.title).text(Html.fromHtml(json.optString("title")));
					aq.id(R.id.pubDate).text(Html.fromHtml(json.optString("publishedDate")));
					aq.id(R.id.content).text(Html.fromHtml(json.optString("contentSnippet")));
					return convertView;
				}
			};
			
			aq.id(R.id.layoutView1).itemClicked(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	// The receiving activity gets the tapped position and the whole feed as a
		        	// string under rss_item_list.
		        	if (mJson != null) {
		        		Intent intent = new Intent(RssItemListActivity.this, RssItemActivity.class);
						intent.putExtra("position", position);
						Bundle bundle = new Bundle();
						bundle.putString("rss_item_list", mJson.toString());
						intent.putExtras(bundle);
						startActivity(intent);
		            }
		        }
		    });
			
			aq.id(R.id.layoutView1).getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Shares the entry's title and link externally; returning true consumes the
					// long press so no click follows.
					shareText(RssItemListActivity.this, mItems.get(position).optString("title"), mItems.get(position).optString("link"), SHARE_EXTERNAL); 
					return true;
				}
			});
			       
			aq.id(R.id.layoutView1).adapter(aa);
		} else {
			Log.e("com.ixribex.mblstation", "mItems = null");
		}
    }
   
    /**
     * AQuery calls this by name through reflection, so it must stay public with this signature.
     * A response with feed data is saved before rendering so the cache is fresh for the next
     * launch; an error response leaves the saved copy as it was.
     */
    public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		mJson = json;
    	if (mJson != null) {
    		if (mFeedName != null && mJson.optJSONObject("responseData") != null) {
    			SourceIO.saveRssText("com.ixribex.mblstation", mFeedName, mJson.toString());
    		}
    		jsonHandler(mJson);
		} else {
			Log.e("com.ixribex.mblstation", "json = null");
		}
    	// Hidden whether or not the response carried data.
    	if (mProgressBar.getVisibility() == View.VISIBLE) {
    		mProgressBar.setVisibility(View.GONE);
    	}
    }
   
    /**
     * The feed address is URL-encoded and appended to GOOGLE_FEED; AQuery calls jsonCallback with
     * the result.
     */
    private void asyncRss() {
    	if (mUrl != null) {
    		if (mProgressBar.getVisibility() == View.GONE) {
    			mProgressBar.setVisibility(View.VISIBLE);
    		}
    		aq.ajax(GOOGLE_FEED + Uri.encode(mUrl), JSONObject.class, this, "jsonCallback");
    	}
    }
    
    private void asyncRssLocal() {
    	if (mUrl != null) {
    		if (mProgressBar.getVisibility() == View.GONE) {
    			mProgressBar.setVisibility(View.VISIBLE);
    		}
    		mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (mProgressBar.getVisibility() == View.VISIBLE) {
			    		mProgressBar.setVisibility(View.GONE);
			    	}
				}
			};
	        // The Thread is only used as a Runnable and never started, so readRss runs on the main
	        // thread 500 ms later.
	        Handler handler = new Handler();
	        handler.postDelayed(new Thread(mRunnableList), 500);
    	}
    }
    
    private final Runnable mRunnableList = new Runnable() {
    	@Override
    	public void run() {
    		readRss();
    	}
    };
    
    /**
     * If the saved text does not parse, no message is sent and the progress bar stays visible.
     */
    private void readRss() {
    	try {
    		mJson = new JSONObject(SourceIO.readRssText("com.ixribex.mblstation", mFeedName));
			if (mJson != null) {
				jsonHandler(mJson);
			}
			Message msg= new Message();
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sync forces a network fetch whatever the saved copy's age.
     */
    private final int MENU_SYNC = Menu.FIRST;
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
    	menu.getItem(MENU_SHARE).setVisible(true);
        menu.add(Menu.NONE, MENU_SYNC, Menu.NONE, "Sync Now!");
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Items other than Sync are left to the base class; the event is always reported handled.
    	super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        	case MENU_SYNC:
        		buttonVibrate(50);
        		asyncRss();
        		break;
        }
        return true;
    }
    
	@Override
	protected void onShareExternal() {
		// Shares the feed's name and address rather than a single entry.
		shareText(RssItemListActivity.this, mFeedName, mUrl, SHARE_EXTERNAL);
	}

	@Override
	protected void onShareInternal() {
		shareText(RssItemListActivity.this, mFeedName, mUrl, SHARE_MBL);
	}
	
	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName();
	}
}
