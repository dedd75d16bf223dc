/*
 * Base for pager screens: subclasses fill mListViews with MyView wrappers, and MyPagerAdapter adds
 * and removes each wrapped view in the ViewPager as pages come and go. MyView's flag lets a
 * subclass mark a page whose content it has already loaded. getItemPosition always returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page from the list.
 */
package com.ixribex;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class BasePagerActivity extends BaseActivity{
	
	protected List<MyView> mListViews;
	protected MyPagerAdapter myAdapter;
	protected ViewPager myViewPager;
	protected LayoutInflater mInflater;

	public class MyView{

		/**
		 * Starts false and is only ever set to true; nothing here resets it.
		 */
		private boolean _initialized = false;
		private View _view = null;

		public MyView(View view){

			setView(view);
			_initialized = false;
		}

		public void setInitialized(){_initialized = true;}
		public boolean getInitialized(){return _initialized;}
		public void setView(View view){_view = view;}
		public View getView(){return _view;}
	}
	
	public class MyPagerAdapter extends PagerAdapter{
    		
        /**
         * Removes the view at position, so the list must still hold it at that index when the
         * pager destroys the page.
         */
        public void destroyItem(View container, int position, Object object) {
           
        	ViewPager mContainer = ((ViewPager) container);
            mContainer.removeView(mListViews.get(position).getView());
        }

        public void finishUpdate(View container) {}                                                                                                                                                                                                                                                                 

        public int getCount() {
            return mListViews.size();
        }
    
        public Object instantiateItem(View container, int position) {    
            
            ViewPager mContainer = ((ViewPager) container);
            // The view itself is the page key, which isViewFromObject matches by identity.
            mContainer.addView(mListViews.get(position).getView(), 0);
            return mListViews.get(position).getView();
        }

        public boolean isViewFromObject(View view, Object object) {return view == object;}

        public void restoreState(Parcelable arg0, ClassLoader arg1) {}

        public Parcelable saveState() {return null;}

        public void startUpdate(View arg0){}
        
        /**
         * Tells the pager that every page has changed, forcing it to rebuild all of them.
         */
        public int getItemPosition(Object object) {return POSITION_NONE;}
    }
}
