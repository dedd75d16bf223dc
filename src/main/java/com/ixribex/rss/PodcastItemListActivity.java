/*
 * Loads one podcast feed, named by the "rssName" and "rssUrl" intent extras, and lists its
 * episodes. onCreate chooses between a saved copy and a network fetch. Offline, it reads the saved
 * copy if one exists; online, it refetches when the copy is missing or older than four hours.
 * Network results arrive in xmlCallback through AQuery, which saves the raw XML under the feed
 * name before parsing, and both paths end in XmlHandler, which builds the list adapter and click
 * handlers. Tapping a row opens PodcastItemActivity with the whole list and the tapped position,
 * and the play button hands the enclosure to an external audio player whose listening time is
 * logged across onPause and onResume.
 */
package com.ixribex.rss;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import com.androidquery.util.XmlDom;
import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class PodcastItemListActivity extends BaseActivity {
	
	/**
	 * Cache lifetime in milliseconds, 4 × 60 × 60 × 1000 = 14,400,000; the long cast makes the
	 * product long-typed for comparison with currentTimeMillis.
	 */
	private final long FOUR_HOUR = (long)4 * 60 * 60 * 1000;
	private String mUrl = null;
	private String mFeedName = null;
	private ArrayList<PodcastItem> mItems = null;
	private String mPlayUrl = null;
    private ProgressBar mProgressBar;
    /**
     * Released and set to null in onDestroy, so it must not be used after the activity is
     * destroyed.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Set when a row's play button launches an external player; onPause stamps mStartPlayTime, and
     * onResume logs the time away and then resets both.
     */
    private boolean bAudio = false;
    private long mStartPlayTime = 0;
	
	/**
	 * Both the feed name, which keys the saved copy, and the feed URL are required; if either is
	 * missing, onCreate calls finish.
	 */
	private boolean readParams() {
		//Get Global Set & Get data/param
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	mFeedName = extras.getString("rssName");
        	mUrl = extras.getString("rssUrl");
            if (mFeedName != null && mUrl != null) {
            	return true;
            }
        }
        return false;
    }

	@Override
	protected void onDestroy() {
		// Playback is stopped before release, and the null assignment makes any repeated call skip
		// this block.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_itemlist_page);
		setupContentView(this);
		if (readParams() == false) {
			finish();
		}
		
		// A feed name is needed to locate the saved copy; without one the feed can only be fetched
		// from mUrl.
		if (mFeedName != null) {
			if (!checkNetworkAvailable()) {
				Toast.makeText(this.getApplicationContext(), "Network unavailable", 2000).show();
			    mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
				// A positive timestamp is taken as a saved copy of this feed; offline with no
				// saved copy, nothing is loaded and the list stays empty.
				long timestamp = SourceIO.getLastModifiedTimeOfFile("com.ixribex.mblstation", mFeedName);
				if (timestamp > 0) {
					mRunnableList.run();
				}
			} else {
			    mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
			    mProgressBar.setIndeterminate(true);
				
				long timestamp = SourceIO.getLastModifiedTimeOfFile("com.ixribex.mblstation", mFeedName);
				if (timestamp > 0) {
					// Example: a copy saved five hours ago is 18,000,000 ms old, above 14,400,000,
					// so it is refetched; a copy saved one hour ago is read from storage.
					if (System.currentTimeMillis() - timestamp > FOUR_HOUR) {
						asyncRss();
					} else {
						mRunnableList.run();
					}
				} else {
					asyncRss();
				}
			}
		} else {
		    mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		    mProgressBar.setIndeterminate(true);
			asyncRss();
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if (bAudio) {
			bAudio = false;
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
	
	/**
	 * Takes the page title from the channel header when there is one, then replaces mItems with
	 * the parsed entries; if no entries are found, mItems becomes null and the list adapter is
	 * left as it was.
	 */
	private void XmlHandler (final XmlDom xml) {
    	final PodcastHeader rh = PodcastParser.PodcastHeaderHandler(xml);
    	if (rh != null) {
        	aq.id(R.id.title).text(Html.fromHtml(rh.getTitle() == null ? "" : rh.getTitle()));
    	}
      	
    	mItems = PodcastParser.PodcastContentHandler(xml);
    	
    	if (mItems != null) {
      		final ArrayAdapter<PodcastItem> aa = new ArrayAdapter<PodcastItem>(this, R.layout.rss_item_podcast, mItems) {
      			@Override
      		    public View getView(final int position, View convertView, final ViewGroup parent) {
      				
      		        PodcastItem item = null;
      				
      		        // Rows are recycled: a new view is inflated only when the list offers none,
      		        // and every field and the click listener are reset on each call, so a reused
      		        // row never shows another item's data.
      		        if (convertView == null) {
      		            convertView = getLayoutInflater().inflate(R.layout.rss_item_podcast, null);
      		        }

      		        item = getItem(position);
      				final AQuery aq = new AQuery(convertView);
      				aq.id(R.id.title).text(Html.fromHtml(item.getTitle() == null ? "" : item.getTitle()));
      				aq.id(R.id.pubDate).text(Html.fromHtml(item.getPubDate() == null ? "" : item.getPubDate()));

      			    aq.id(R.id.imageButtonPlay).clicked(new View.OnClickListener() {
      					public void onClick(View v) {
      						buttonVibrate(50);
      						// position is the row's adapter index, which equals the mItems index
      						// because the adapter is built over that same list.
      						if (mItems.get(position).getEnclosureUrl() != null) {
	      						final Intent i = new Intent(Intent.ACTION_VIEW);
		      					i.setDataAndType(Uri.parse(mItems.get(position).getEnclosureUrl()), "audio/*");
		      			    	bAudio = true;
	      						startActivity(i);
      						}
      					}
      				});

      		        return convertView;
      		    }
      		};

      		aq.id(R.id.layoutView1).itemClicked(new AdapterView.OnItemClickListener(){
      			@Override
      			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
      				// The whole parsed list is passed along with the index so the detail screen
      				// can page through all episodes, starting from the one tapped.
      				if (mItems != null) {
      					final Intent intent = new Intent(PodcastItemListActivity.this, PodcastItemActivity.class);
      					intent.putExtra("position", position);
      					final Bundle bundle = new Bundle();
      					bundle.putParcelableArrayList("rss_item_list", mItems);
      					intent.putExtras(bundle);
      					startActivity(intent);
      				}
      			}
      		});
      		
      		aq.id(R.id.layoutView1).getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View arg1, int pos, long id) {
					// Returning true consumes the long press so it does not also count as a click;
					// the shared pair is the title and the page link.
					shareText(PodcastItemListActivity.this, mItems.get(pos).getTitle(), mItems.get(pos).getLink(), SHARE_EXTERNAL);
					return true;
				}});
      		
      		aq.id(R.id.layoutView1).adapter(aa);
    	}

    }

	/**
	 * AQuery invokes this method by the name given in asyncRss, so it must stay public with this
	 * exact signature. A null xml means the fetch failed: the error is logged and the list keeps
	 * whatever it showed before.
	 */
	public void xmlCallback(final String url, final XmlDom xml, final AjaxStatus status) {
    	
    	if (xml != null)
    	{
    		if (mFeedName != null) {
    			// The raw XML is saved under the feed name so later launches, offline or within
    			// four hours, can rebuild the list from storage.
    			SourceIO.saveRssText("com.ixribex.mblstation", mFeedName, xml.toString());
    		}
    		XmlHandler(xml);
    	}
    	else
    	{
    		// error
    		Log.e("com.ixribex.mblstation", "xml = null");
    	}
    	
		// The bar is hidden on success and failure alike; mProgressBar is assigned in onCreate
		// before any fetch can start.
		if (mProgressBar.getVisibility() == View.VISIBLE)
		{
			mProgressBar.setVisibility(View.GONE);
		}
    }
	
	private final Runnable mRunnableList = new Runnable() {
		@Override
		public void run() {
			readRss();
		}
	};
	
	private final Runnable mRunnablePlayAudio = new Runnable() {
		@Override
		public void run() {
		    if (mUrl != null) {
		  		if (mp != null) {
		  			if (mp.isPlaying()) {
		  				mp.stop();
		  			}
		  			mp.release();
		  			mp = new MediaPlayer();
		  		}
		  		try {
					mp.setDataSource(mPlayUrl);
					mp.prepare();
					mp.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
	};
		
	/**
	 * Shows the progress bar and starts an asynchronous fetch whose result goes to xmlCallback;
	 * with no URL, nothing happens and the bar is untouched.
	 */
	private void asyncRss() {
		if (mUrl != null) {
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			aq.ajax(mUrl, XmlDom.class, this, "xmlCallback");
		}
	}
	
	/**
	 * Parses the saved copy on the calling thread; read or parse errors are only printed, and the
	 * list stays as it was.
	 */
	private void readRss() {
		XmlDom xmldom = null;
		try {
			InputStream in = SourceIO.readRssInputStream("com.ixribex.mblstation", mFeedName);
			xmldom = new XmlDom(in);
			in.close();
			if (xmldom != null) {
				XmlHandler(xmldom);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    private final int MENU_SYNC = Menu.FIRST;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.getItem(MENU_SHARE).setVisible(true);
        menu.add(Menu.NONE, MENU_SYNC, Menu.NONE, "Sync Now!");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            // Sync Now forces a network fetch regardless of the cache age.
            case MENU_SYNC:
                buttonVibrate(50);
                asyncRss();
                break;
        }

        return true;
    }
    
    @Override
    protected void onShareExternal() {
    	// Shares the feed's name and URL rather than any single episode.
    	shareText(this, mFeedName, mUrl, SHARE_EXTERNAL);
    }

    @Override
    protected void onShareInternal() {
    	shareText(this, mFeedName, mUrl, SHARE_MBL);
    }

    @Override
    public void setMyName() {
    	MY_NAME = this.getClass().getName();
    }
}
