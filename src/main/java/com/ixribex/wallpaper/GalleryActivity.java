/*
 * A swipeable full-screen gallery of the images that ImageIO lists under root inside the public
 * DCIM directory, with a delete action. onCreate reads the starting index from the "ImagePosition"
 * extra, builds the file list and creates one page view per file. AQuery loads an image only into
 * the current page and its neighbours, both at start and on each page change. Deleting asks for
 * confirmation, removes the file from the list and from disk, then relaunches the activity at the
 * previous index.
 */
package com.ixribex.wallpaper;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixribex.BasePagerActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.ImageIO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BasePagerActivity {
	/**
	 * Image files in display order; the page views in mListViews are created one per entry and
	 * share its indices.
	 */
	private ArrayList<File> mFileArray = null ;
	/**
	 * Index of the page being shown; it starts from the intent extra and is updated by
	 * onPageSelected.
	 */
	private int		 mPosition   = 0 ;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch(id) {
		case DIALOG_DELETE_IMAGE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("Confirm to delete this image?");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					File mFile = mFileArray.get(mPosition) ;
					if( mFile != null ){
					    mFileArray.remove(mPosition) ;
						mFile.delete() ;

					    if( mFileArray.size() <= 0 ){
					    	finish();
					    }else{
							// Steps back one page after a deletion. Example: deleting index 3 of 5
							// reopens at index 2; deleting index 0 stays at 0, which now shows the
							// file that was at index 1.
							mPosition = mPosition - 1 ;
							if( mPosition < 0 ) mPosition = 0 ;
					        Intent mIntent = new Intent(GalleryActivity.this, GalleryActivity.class);
					        mIntent.putExtra("ImagePosition", mPosition );
					        // The activity is relaunched instead of being updated in place,
					        // because the adapter and mListViews were sized for the old list.
					        finish() ;
					        startActivity(mIntent);
					    }
					}
				}
			});
			builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id) ;
			break;
		}

		return dialog;
	}  
	
	private void setPage( MyView view, int idx ){
		AQuery aq ;
		if( !view.getInitialized() ){
			view.setInitialized() ;
			
			aq = new AQuery( view.getView() ) ;
			aq.id(R.id.webView1).progress(R.id.progress).webImage( "file://" + mFileArray.get(idx).getPath(), true, false, 0 ) ;
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        setupContentView( this ); // Initialize buttons

		readParams() ;
		
        if( updateFileList() ){
			myAdapter = new MyPagerAdapter() ;
		    myViewPager = (ViewPager)findViewById(R.id.viewpagerLayout);
			myViewPager.setAdapter(myAdapter);
	
			mListViews = new ArrayList<MyView>() ;
			mInflater = getLayoutInflater() ;
			for(int k = 0 ; k < mFileArray.size() ; k++ ){
				MyView myview = new MyView(mInflater.inflate(R.layout.wallpaper_gallery_page, null)) ;
	
				mListViews.add( myview ) ;
			}
			// Load only the current page and its neighbours
			int pos = mPosition ;
			setPage( mListViews.get(pos), pos ) ;
			pos = (mPosition + 1) % mFileArray.size() ;
			setPage( mListViews.get(pos), pos ) ;
			pos = (mPosition - 1) ;
			if( pos >= 0 )
				setPage( mListViews.get(pos), pos ) ;
	
			myViewPager.setCurrentItem( mPosition ) ;
		    myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				public void onPageScrollStateChanged(int state) {
				}
		
				public void onPageSelected(int position) {	
					int pos = position ;
	
					// The modulo keeps the index inside the list; with one file, the current and
					// next pages are the same view, and setPage's flag stops a second load.
					mPosition = pos % mFileArray.size() ;
					setPage( mListViews.get(mPosition), mPosition ) ;
					pos = (mPosition + 1) % mFileArray.size() ;
					setPage( mListViews.get(pos), pos ) ;
					pos = mPosition - 1 ;
					if (pos >= 0 )
						setPage( mListViews.get(pos), pos ) ;
				}	
				
			});
        }else{
        	Toast.makeText(getApplicationContext(), "No saved images", Toast.LENGTH_LONG).show() ;
        	finish() ;
        }
	}
	protected void readParams( ) {
        Bundle extras = getIntent().getExtras(); // Get image position here
        if (extras != null) {
        	// Bundle.getInt returns 0 when the key is absent, so the gallery opens at the first
        	// image.
        	mPosition = extras.getInt("ImagePosition") ;
        }	
	}
	
    @TargetApi(Build.VERSION_CODES.FROYO)
	private boolean updateFileList(){
        // Each path is built by joining the DCIM path, root and the file name as plain strings, so
        // no separator is added between them.
        File dcimFile = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ) ;
        
        // A null list, or one without images, means there are no saved images, and onCreate then
        // closes the gallery.
        List<String> fileList = ImageIO.retrieveImageList(root) ;
        if( fileList != null ){
        	if( mFileArray != null )
	        	mFileArray.clear() ;
	        mFileArray = null ;
	        mFileArray = new ArrayList<File>();
	        for(int k = 0; k < fileList.size(); k++ ) {
	           	// Only these lowercase extensions are accepted; a name ending in ".JPG" is left
	           	// out.
	           	if( fileList.get(k).endsWith( ".jpg" ) || fileList.get(k).endsWith( ".jpeg" )  || fileList.get(k).endsWith( ".png"       ) || 
		           	fileList.get(k).endsWith( ".gif" ) || fileList.get(k).endsWith( ".bmp"  ) 
		    		){
	        		mFileArray.add( new File(dcimFile + root + fileList.get(k)) ) ; 
		    	}
	        }
	        
        	// Returns false when the list exists but holds no image, so onCreate shows the toast
        	// and closes the gallery.
        	return mFileArray.size() > 0 ;
        }else
        	return false ;
    }

	public void onDestroy(){
		super.onDestroy() ;
    }

    /**
     * Menu.FIRST is used as the item id that onOptionsItemSelected matches on.
     */
    private final int MENU_DELETE = Menu.FIRST;

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Hides the share item that the base class adds at index MENU_SHARE, then adds Delete.
		menu.getItem(MENU_SHARE).setVisible( false ) ;
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "Delete");
		return true;
	}
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch(item.getItemId()) {
		case MENU_DELETE:
			buttonVibrate( 50 ) ;
			// The dialog is shown only while at least one file remains.
			if( mFileArray.size() > 0 )
            	showDialog(DIALOG_DELETE_IMAGE);
			break;
		}
		return true;
	}    
    
	@Override
	public void setMyName() {
		MY_NAME = this.getClass().getName(); 
	}



	
}
