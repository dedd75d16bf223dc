/*
 * Shows a swipeable pager of web images whose URLs and titles arrive as parallel intent extras,
 * starting at a given index. One page is inflated per URL up front, but a page loads its image
 * only when it or a neighbour becomes current, and its initialized flag stops a second load. The
 * pager listener keeps mPosition current, and sharing and saving both act on the URL and title at
 * that index. Saving downloads the image again, decodes it and stores it under the URL's last path
 * segment, and mSaving stops a second download while one is running.
 */
package com.ixribex.gallery;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.ixribex.BasePagerActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.ImageIO;

import java.io.InputStream;
import java.util.ArrayList;

public class WebImageShowActivity extends BasePagerActivity {

	private ProgressBar mProgressBar;
	
	private ArrayList<String> mTitleArray = null;
	private ArrayList<String> mUrlArray = null;
	private int mPosition = 0;
	Thread mThread = null;
	private boolean mSaving = false;
	
	/**
	 * Returns false when extras are absent or either list is missing, and onCreate then finishes;
	 * the "position" extra defaults to 0 when absent, and the titles list is indexed with the same
	 * positions as the URLs.
	 */
	private boolean readParams()
	{
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			mPosition = extras.getInt("position");
			mUrlArray = extras.getStringArrayList("urls");
			mTitleArray = extras.getStringArrayList("titles");
			if(mUrlArray == null || mTitleArray == null)
			{
				return false;
			}				
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Starts an asynchronous load of the page's image only on the first call for that page; later
	 * calls for the same page do nothing, so a page is fetched once however often it is revisited.
	 */
	private void setPage(MyView imageCell, int postion) {

		if(!imageCell.getInitialized()) {
			imageCell.setInitialized();
			AQuery aQuery = new AQuery(imageCell.getView());
			aQuery.id(R.id.progress).getProgressBar().setIndeterminate(true);
			aQuery.id(R.id.imageView1).progress(R.id.progress).webImage(mUrlArray.get(postion), true, false, 0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		setupContentView(this);
		
		if(!readParams())
		{
			finish();
			return;
		}

		mProgressBar = (ProgressBar) findViewById(R.id.progress1);
		mProgressBar.setIndeterminate(true);
		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);
		mListViews = new ArrayList<MyView>();
		mInflater = getLayoutInflater();

		// Every URL gets its own page view, so page index and URL index always match; the URL list
		// must be non-empty and mPosition must be within it, or the get below throws.
		for(int i = 0; i < mUrlArray.size(); i++)
		{
			mListViews.add(new MyView(mInflater.inflate(R.layout.gallery_image_page, null)));
		}
		
		setPage(mListViews.get(mPosition), mPosition);
		
        // The next page wraps and the previous one does not: with 5 URLs and position 4, next is
        // (4+1)%5 = 0 and previous is 3; with position 0, previous is -1 and is skipped.
        int nIndex = (mPosition + 1) % mUrlArray.size();
        setPage(mListViews.get(nIndex), nIndex);
        
        nIndex = mPosition - 1;
        if(nIndex >= 0)
        {
            setPage(mListViews.get(nIndex), nIndex);
        }
		
		myViewPager.setCurrentItem(mPosition);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The same current/next/previous preload runs on every page change, so the
                // neighbours of whichever page is shown are already loading.
                mPosition = arg0 % mUrlArray.size();
                setPage(mListViews.get(mPosition), mPosition);
                
                int nextIndex = (mPosition + 1) % mUrlArray.size();
                setPage(mListViews.get(nextIndex), nextIndex);
                
                int preIndex = mPosition - 1;
                if(preIndex >= 0)
                {
                    setPage(mListViews.get(preIndex), preIndex);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		
		showInfo();

	}

	@Override
	public void onDestroy()
	{
		if(mThread != null)
		{
			mThread.interrupt();
		}
		super.onDestroy();
	}
	
	private void showInfo()
	{
		// The hint appears on the first launch only, because false is written back unconditionally
		// after the check and commit stores it synchronously.
		boolean showFlingInfo = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE).getBoolean("showFlingInfo", true);
		
		if(showFlingInfo)
		{
			Toast.makeText(getApplicationContext(), "Fling left/right to switch images", Toast.LENGTH_LONG).show();
		}
		
		showFlingInfo = false;
		SharedPreferences.Editor editor = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE).edit();
		editor.putBoolean("showFlingInfo", showFlingInfo);
		editor.commit();
	}
	
	final private int MENU_SAVE = Menu.FIRST;
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		// This requires the base menu to have at least four items. Otherwise getItem(MENU_SHARE) throws.
		menu.getItem(MENU_SHARE).setVisible(true);
		menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, "Save Image");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The base class is called first so that its own menu items are handled; this method
		// returns true for every item.
		super.onOptionsItemSelected(item);
		
		switch(item.getItemId())
		{
			case MENU_SAVE:
				buttonVibrate(50);
				saveImage();
			break;
			default:
				
		}
		return true;
	}

	@Override
	protected void onShareExternal() {
		shareText(this, mTitleArray.get(mPosition), mUrlArray.get(mPosition), SHARE_EXTERNAL);
	}

	@Override
	protected void onShareInternal() {
		shareText(this, mTitleArray.get(mPosition), mUrlArray.get(mPosition), SHARE_MBL);
	}

	private void saveImage()
	{
		// The file check and the saved file use the same name, so an image that was already saved
		// is not fetched again.
		if(!ImageIO.isFileExist(root, getImageNameFromUrl(mUrlArray.get(mPosition))))
		{
			// mSaving is set here and cleared at the end of the callback on every path, so a
			// second tap during a download only shows the waiting message.
			if(!mSaving)
			{
				mSaving = true;
				if(mProgressBar.getVisibility() == View.GONE)
				{
					mProgressBar.setVisibility(View.VISIBLE);
				}
				
				aq.ajax(mUrlArray.get(mPosition), InputStream.class, new AjaxCallback<InputStream>() {
					public void callback(String url, InputStream is, AjaxStatus status)
					{	
						if(is != null)
						{	
							try {
								Bitmap bm = BitmapFactory.decodeStream(is);
								
								if(bm != null)
								{
									ImageIO.saveFile(root, bm, getImageNameFromUrl(url), getApplicationContext());
									Toast.makeText(getApplicationContext(), "Saving successfully", Toast.LENGTH_SHORT).show();
								}
								else
								{
									Toast.makeText(getApplicationContext(), "Saving failed", Toast.LENGTH_SHORT).show();
									Log.i("com.ixribex.mblstation", "unavailable");
								}
							} catch (Error e) {
								Toast.makeText(getApplicationContext(), "Saving failed because of OutOfMemoryError", Toast.LENGTH_SHORT).show();
							}
							
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Saving failed", Toast.LENGTH_SHORT).show();
						}
						if(mProgressBar.getVisibility() == View.VISIBLE)
						{
							mProgressBar.setVisibility(View.GONE);
						}
						mSaving = false;
					}
				});
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Waiting for previous saving task", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Image already exists, ignore this execution", Toast.LENGTH_SHORT).show();
		}
	}
	
	private static String getImageNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/"), url.length());
	}
	
	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName();
	}
}
