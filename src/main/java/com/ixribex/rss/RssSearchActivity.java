/*
 * Searches feeds for a key passed in the intent and lists the matches. onCreate reads the key and
 * runs mRunnableRss, which calls queryJsonRss to ask the feed find service through AQuery; the
 * reply arrives in jsonCallbackRss, which appends the entries to mEntriesRss and rebinds the list.
 * Tapping a result saves it through SourceIO.appendNode and opens RssItemListActivity on its url.
 * mThreadRunningRss stops a second query from starting before a reply has been parsed.
 */
package com.ixribex.rss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RssSearchActivity extends BaseActivity {
	private String mKey;
	private ArrayList<JSONObject> mEntriesRss = null;
	private int mIdxPageRss = 0;
	/**
	 * Set when a query starts and cleared only after a reply parses; a failed or unparsable reply
	 * leaves it set, so mRunnableRss will not query again.
	 */
	private boolean mThreadRunningRss = false;
	private int mLastSizeRss = 0;
	private static final int mCount = 8;
	
	private final Runnable mRunnableRss = new Runnable() {
		@Override
		public void run() {
			if (!mThreadRunningRss) {
				mThreadRunningRss = true;
				mLastSizeRss = mEntriesRss.size();
				queryJsonRss(aq, mKey, mIdxPageRss);
			}
		}
	};
	
	/**
	 * Returns true only when the extras carry SearchKey.
	 */
	private boolean readParams() {
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		mKey = extras.getString("SearchKey");
    		if (mKey != null) {
    			return true;
    		}
    	}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_search_page);
		setupContentView(this);
		
		if (!readParams()) {
			finish();
		}
		
		mEntriesRss = new ArrayList<JSONObject>();
		mIdxPageRss = 0;
		
		// run() is called directly, so the query starts on the main thread; the reply still comes
		// back through AQuery's callback.
		new Thread(mRunnableRss).run();
	}
	
	public void queryJsonRss(AQuery aq, String key, int start) {
    	// The key's words are joined by "+"; the rest of it is URL-encoded.
    	String url = "https://ajax.googleapis.com/ajax/services/feed/find?v=1.0&q=" + Uri.encode(key, "+");
		aq.ajax(url, JSONObject.class, this, "jsonCallbackRss");
    }

    /**
     * An element that is not an object is logged and skipped; entries accumulate across calls
     * instead of replacing the list.
     */
    private void updateJsonArrayList(ArrayList<JSONObject> arr, JSONArray jArr) {
    	for (int k = 0; k < jArr.length(); k++) {
			try {
				arr.add(jArr.getJSONObject(k));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * AQuery invokes this by name, so it must stay public with this signature.
     */
    public void jsonCallbackRss(String url, JSONObject json, AjaxStatus status) {
		if (json != null) {
			try {
				JSONArray jArr = json.getJSONObject("responseData").getJSONArray("entries");
				updateJsonArrayList(mEntriesRss, jArr);
				// Each row renders the entry's title, snippet and link as HTML.
				ArrayAdapter<JSONObject> aa = new ArrayAdapter<JSONObject>(this, R.layout.rss_item_rss_search, mEntriesRss) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							convertView = getLayoutInflater().inflate(R.layout.rss_item_rss_search, null);
						}
						JSONObject jo = getItem(position);
						AQuery aq = new AQuery(convertView);
						
						aq.id(R.id.title).text(Html.fromHtml(jo.optString("title")));
						aq.id(R.id.content).text(Html.fromHtml(jo.optString("contentSnippet")));
						aq.id(R.id.link).text(Html.fromHtml(jo.optString("link")));
						
						return convertView;
					}
				};
				
				aq.id(R.id.layoutView1).itemClicked(new AdapterView.OnItemClickListener() {
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        	// Line breaks are stripped so the saved title stays on one line; a null
			        	// from getValidString is passed on as is.
			        	String title = SourceIO.getValidString(Html.fromHtml(mEntriesRss.get(position).optString("title")).toString());
			        	if (title != null) {
			        		title = title.replaceAll("\n", "");
			        	}
			        	// The entry's url field, not its link, becomes rssUrl; no rssName is
			        	// passed, so the opened list always fetches from the network and saves
			        	// nothing.
			        	String url = mEntriesRss.get(position).optString("url");
			        	
			        	SourceIO.appendNode(title, url, RssSearchActivity.this, SourceIO.TYPE_RSS);
			        	
			        	Intent intent = new Intent(RssSearchActivity.this, RssItemListActivity.class);
			        	intent.putExtra("rssUrl", url);
			        	startActivity(intent);
			        }
			    });
				       
				aq.id(R.id.layoutView1).adapter(aa);
				mThreadRunningRss = false;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("com.ixribex.mblstation", "JSONException");
			}
		} else {
			Log.e("com.ixribex.mblstation", "jsonCallback failed");
		}
	}

	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName();
	}
}
