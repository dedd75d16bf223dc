/*
 * Presents the numbered JPG and PNG images from the highlights asset folder in a pager, ordered by
 * the number in front of each name's first dot. Every page is built and decoded once in onCreate.
 * The screen finishes itself when no images are found, or when a drag that starts on the last page
 * goes past the end. The Back key is consumed, so pressing it does not close the screen.
 */
package com.ixribex.mblstation;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import com.androidquery.AQuery;
import com.ixribex.BasePagerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HighlightsActivity extends BasePagerActivity {

	/**
	 * Compares numerically rather than as text, so "2.png" sorts before "10.jpg" (2 < 10). Each
	 * name needs an integer before its first dot; otherwise parseInt throws.
	 */
	class SortByFileName implements Comparator{
	   public int compare(Object o1, Object o2) {
		   String string1 = (String)o1;
		   String string2 = (String)o2;
		   int int1 = Integer.parseInt(string1.substring(0, string1.indexOf(".")));
		   int int2 = Integer.parseInt(string2.substring(0, string2.indexOf(".")));
		   return (int1>int2)?1:((int1<int2)?-1:0);
	   }
	}
	
	private ArrayList<String> mImageList;
	private int mPosition = 0;
	
	private ArrayList<String> getImageList() {
		ArrayList<String> imageList = new ArrayList<String>();	
		
		try {
			String[] allImages = getResources().getAssets().list("highlights");
			if(allImages == null)		
				return imageList;
			
			// contains() matches ".jpg" or ".png" anywhere in the name, so every kept name has a
			// dot for the comparator to split on.
			for(int i=0; i<allImages.length; i++) {
				if(allImages[i].contains(".jpg") || allImages[i].contains(".png"))
					imageList.add(allImages[i]);
			}
			
			if(imageList.size() > 1)
				Collections.sort(imageList, new SortByFileName());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return imageList;
	}
	
	private void setPage(MyView imageCell, int position) {

		// Guards against an empty list, which would make the get below throw.
		if(mImageList.size() < 1) {
			return;
		}
		
		if(!imageCell.getInitialized()) {
			imageCell.setInitialized();
			AQuery aQuery = new AQuery(imageCell.getView());

			try {
				InputStream in = getResources().getAssets().open("highlights/" + mImageList.get(position));
				// The stream is decoded synchronously here; a missing or unreadable asset is only
				// logged, and that page stays blank.
				aQuery.id(R.id.imageView1).image(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				Log.e("com.ixribex.mblstation", "BitmapFactory IOException");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_pager);
		setupContentView(this);
		
		mImageList = getImageList();
		
		if(mImageList.size() < 1) {
			this.finish();
			return;
		}
		
		myAdapter = new MyPagerAdapter();

		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);
		mListViews = new ArrayList<MyView>();
		mInflater = getLayoutInflater();

		// Unlike the web gallery, every page is loaded immediately, so each decoded bitmap is held
		// from the start.
		for(int i=0; i<mImageList.size(); i++) {
			mListViews.add(new MyView(mInflater.inflate(R.layout.highlight_page, null)));
			setPage(mListViews.get(i), i);
		}
		
		myViewPager.setCurrentItem(mPosition);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mPosition = arg0 % mListViews.size();
            }

            // Set while a drag that began on the last page goes on and has not scrolled back
            private boolean mDragOnLastPage = false;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            	// arg0 is the left page being shown; once it drops below the last index, the drag
            	// has moved back toward the previous page, and the pending close is cancelled.
            	if(arg0 < mListViews.size() - 1) {
            		mDragOnLastPage = false;
            	}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            	// Dragging past the last page closes the highlights; a drag back to the page
            	// before does not
            	if(mDragOnLastPage && state != ViewPager.SCROLL_STATE_DRAGGING) {
            		finish();
            	}
            	// Example with 3 pages: on page 2 a drag begins and the flag becomes true; if the
            	// finger keeps pulling past the end, arg0 stays 2, and the change to settling or
            	// idle finishes the activity.
            	mDragOnLastPage = mPosition == mListViews.size() - 1 && state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Swallows both the down and up events of Back, so the base class never sees them.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)	{
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName();
	}
}
