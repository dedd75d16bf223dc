/*
 * Builds a swipeable start screen: leading pages show the images in the "highlights" asset folder,
 * ordered by the number before their extension, and a final home page holds navigation buttons.
 * Highlight pages are built only until the home page has been reached once under the current app
 * version name; reaching the last page stores a preference flag keyed by that name. A row of dots
 * marks the current highlight page. On Honeycomb and later the action bar is hidden on highlight
 * pages and shown on the home page. getImageList must run before initDots and page building,
 * because both take their size from the image list.
 */
package com.ixribex.mblstation;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixribex.BasePagerActivity;
import com.ixribex.gallery.SurfingActivity;
import com.ixribex.rss.PodcastActivity;
import com.ixribex.rss.RssActivity;
import com.ixribex.utility.SourceIO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StartActivity extends BasePagerActivity {
	
	/**
	 * Index of the selected pager page, as computed in onPageSelected.
	 */
	private int mPosition = 0;// current page in View Pager
	/**
	 * Highlight file names in numeric order; stays empty when the home page was already reached,
	 * which leaves the home page as the only page.
	 */
	private ArrayList<String> mImageList = new ArrayList<String> ();
	private boolean mfirstLauched = false;		
	/**
	 * One indicator per highlight image; index i matches pager page i. It is only created by
	 * initDots when the list is not empty.
	 */
	private ImageView[] dots;
	
	/**
	 * get the highlight image list
	 */
	private void getImageList (){
		try {
			// Entries are kept when ".jpg" or ".png" appears anywhere in the name. For example,
			// "3.png" is kept.
			String[] src = getResources().getAssets().list("highlights");
			if (src != null){
				for (int k=0; k<src.length; k++){
					if (src[k].contains(".jpg") || src[k].contains(".png")){
						mImageList.add(src[k]);
					}
				}
				// SortByFileName compares the numbers before the first dot, so "2.jpg" sorts
				// before "10.jpg", unlike string order.
				if (mImageList.size() > 1)
					Collections.sort(mImageList, new SortByFileName ());
			}
			
		} catch (IOException e) {
			// An IOException leaves whatever was collected so far, possibly nothing, and only the
			// home page is shown.
			e.printStackTrace();
		}
	}
	
	/**
	 * Set the front page / highlight pages
	 */
	private void setPage (MyView v, int pos){
		// The initialized flag is set before loading, so a second call for the same view does not
		// decode the bitmap again. pos must be a valid index into the image list.
		if (mImageList.size() >= 1 && !v.getInitialized()){
			v.setInitialized();
			AQuery aq = new AQuery (v.getView());
			try {
				// For example, the path becomes "highlights/1.jpg" for the entry "1.jpg".
				InputStream in = getResources().getAssets().open("highlights/" + mImageList.get (pos));
				aq.id (R.id.imageView1).image(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				Log.e ("com.ixribex.mblstation", "BitmapFactory IOException");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Used to determine if it is the first start
	 */
	private boolean getFirstLaunched (){
		SharedPreferences prefs = getSharedPreferences ("com.ixribex.mblstation", MODE_PRIVATE);
		// The key joins the version name and "_lauched", for example "1.2_lauched". A different
		// version name reads an absent key and gets false, so the highlights show again.
		String tmp = getAppVersionName(this) + "_lauched";
		return prefs.getBoolean(tmp, false);
	}
	private void setFirstLaunched (){
		SharedPreferences prefs = getSharedPreferences ("com.ixribex.mblstation", MODE_PRIVATE);
		// Must build the same key as getFirstLaunched, or the flag would never be read back.
		String tmp = getAppVersionName(this) + "_lauched";
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(tmp, true);
		// commit writes synchronously, so the flag is stored before the next start.
		editor.commit();
	}
	
	/**
	 * Set the home page
	 */
	private void setHomePage (MyView v){
		// Buttons are wired only once per view, guarded by the initialized flag.
		if (!v.getInitialized()){
			v.setInitialized();
			AQuery aq = new AQuery (v.getView());
			
			aq.id (R.id.imageButton1).clicked(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					buttonVibrate (50);
					// This button only shows a message and opens nothing.
					Toast.makeText(StartActivity.this, 
							"The internal microblog website has been closed after the project!", 
							Toast.LENGTH_LONG).show();
				}
			});
			aq.id (R.id.imageButton2).clicked(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					buttonVibrate (50);
					Intent intent = new Intent (StartActivity.this, RssActivity.class);
					startActivity(intent);
				}
			});
			aq.id (R.id.imageButton3).clicked(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					buttonVibrate (50);
					Intent intent = new Intent (StartActivity.this, PodcastActivity.class);
					startActivity(intent);
				}
			});
			aq.id (R.id.imageButton4).clicked(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					buttonVibrate (50);
					Intent intent = new Intent (StartActivity.this, SurfingActivity.class);
					startActivity(intent);
				}
			});
			aq.id (R.id.imageButtonEmail).clicked(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					buttonVibrate (50);
					// sendFeedback returning false is reported to the user with a short toast.
					if (!sendFeedback()){
						Toast.makeText(StartActivity.this, "Send feedback error", Toast.LENGTH_SHORT).show();
					}
				}
			});
			aq.id (R.id.imageButtonInfo).clicked(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					buttonVibrate (50);
					showDialog(DIALOG_INFO);
				}
			});
			
			setButtonFocusChanged (v.getView().findViewById(R.id.imageButtonEmail));
			setButtonFocusChanged (v.getView().findViewById(R.id.imageButtonInfo));
			
			// finish only schedules closing the activity, so the toast below still shows and
			// onCreate carries on.
			if (!SourceIO.copyDefaultSources("com.ixribex.mblstation", getApplicationContext())){// create default RSS sources
				StartActivity.this.finish();// if copyfile error, then exit
				Toast.makeText(this, "Copy sources error", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Set dots below the view pager (then draw it by setDots())
	 */
	private void initDots (){
		
		// With an empty list nothing is done, and the dot layout keeps its layout-defined
		// visibility.
		if (mImageList.size() > 0){
			LinearLayout ll = (LinearLayout)findViewById(R.id.linearLayout1);
			ll.setVisibility(View.VISIBLE);
			
			dots = new ImageView[mImageList.size()];
			for (int i=0; i<mImageList.size(); i++){
				dots[i] = new ImageView (this);
				dots[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				dots[i].setBackgroundResource(R.drawable.dot);
				dots[i].setEnabled(true);
				dots[i].setTag(i);
				
				// Adding at index i keeps the dot order equal to the page order.
				ll.addView (dots[i], i);
			}
		}
	}
	/**
	 * Marks pos by leaving only that dot disabled and re-enabling every other dot.
	 */
	private void setDots (int pos){
		for (int i=0; i<dots.length; i++){
			dots[i].setVisibility(View.VISIBLE);
			dots[i].setEnabled(true);
			dots[i].setTag(i);					
			if (pos==i){
				dots[i].setEnabled(false);
			}						
		}
	}
	private void closeDots (){
		for (int i=0; i<dots.length; i++){
			dots[i].setVisibility(View.GONE);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_start);	
		setupContentView(this);
		
		// The flag must be read before the list is filled. When it is already set, the list stays
		// empty and no dots are created.
		mfirstLauched = getFirstLaunched();
		if (!mfirstLauched){
			getImageList();// get Highlight page list
			initDots();
		}
		
		myAdapter = new MyPagerAdapter ();
		myViewPager = (ViewPager)findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);
		
		mListViews = new ArrayList<MyView>();
		mInflater = getLayoutInflater();		
		// Pages 0 to n-1 are highlights, and page n is home. With 3 images, the home page is at
		// index 3.
		for (int k=0; k<mImageList.size(); k++){
			mListViews.add (new MyView (mInflater.inflate(R.layout.highlight_page, null)));
			setPage (mListViews.get(k), k);
		}
		mListViews.add(new MyView (mInflater.inflate(R.layout.start_page, null)));
		setHomePage (mListViews.get(mImageList.size()));
		myViewPager.setCurrentItem(0);
		
		// The dots and the hidden action bar are set up front only for two or more images.
		if (mImageList.size() > 1){
			setDots(0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				ActionBar actionBar = getActionBar();
				actionBar.hide();
			}
		}
		
		// highlight pages show the dots and hide the action bar, the last (home) page does the opposite
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Example: with 4 pages, position 3 is the last (home) page and takes the else
				// branch.
				mPosition=position % mListViews.size();// current page in View Pager			
				if (mPosition != mListViews.size()-1){// exclude the last page
					setDots (mPosition);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						ActionBar actionBar = getActionBar();
						actionBar.hide();
					}
					
				} else {
					// Reaching the home page records the flag, so the next start under the same
					// version name builds no highlight pages.
					setFirstLaunched ();
					closeDots ();
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						ActionBar actionBar = getActionBar();
						actionBar.show();
					}
				}				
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
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Both home ids are consumed without action; every other item goes to the base class.
		switch (item.getItemId()) {
			case android.R.id.home:
			case R.id.menu_home:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName();
	}
	
	/**
	 * The text before the first dot must parse as an integer, otherwise parseInt throws. For
	 * example, "12.png" gives 12. Equal numbers compare as 0.
	 */
	class SortByFileName implements Comparator{
		public int compare(Object arg0, Object arg1) {
			String s1 = (String)arg0;
			String s2 = (String)arg1;
			int pos1 = Integer.parseInt(s1.substring(0, s1.indexOf(".")));
			int pos2 = Integer.parseInt(s2.substring(0, s2.indexOf(".")));
			if (pos1 > pos2)
				return 1;
			else if (pos1 < pos2)
				return -1;
			else 
				return 0;
		}	
	}
}
