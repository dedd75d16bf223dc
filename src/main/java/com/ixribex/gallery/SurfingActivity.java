/*
 * Lists saved search entries and opens them, with buttons for a gallery screen, an HD mode toggle
 * and wallpaper settings. mRunnableList reads display names and search keys from SourceIO into two
 * parallel arrays and binds the names to the list. It runs on creation, on every resume and after
 * each deletion. A tap opens ImageVideoNewsActivity with the tapped entry's name and key. A long
 * press records the position in mDeleteID and shows a confirmation dialog, whose OK removes that
 * entry and rebuilds the list; mListPos keeps the scroll place across rebuilds.
 */
package com.ixribex.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;
import com.ixribex.wallpaper.ConfigActivity;
import com.ixribex.wallpaper.GalleryActivity;

public class SurfingActivity extends BaseActivity {

	///////////////////////////////////////////////////////////////////////////
	// List
	///////////////////////////////////////////////////////////////////////////
	
	private String[] categoryList = null;
	/**
	 * Search keys parallel to categoryList: the same position in both arrays describes one entry.
	 */
	private String[] searchKeyList = null;
	
	/**
	 * Position picked by a long press for deletion, or -1 when no deletion is pending.
	 */
	private int mDeleteID = -1;
	/**
	 * First visible row, saved when scrolling stops and restored after each rebuild of the list.
	 */
	private int mListPos = 0;
	
	// LIST: refresh my list
	private final Runnable mRunnableList = new Runnable() {
		// Reads both arrays from SourceIO on every run, so removals show up the next time the list
		// is built.
		public void run() {
			// Get lists
			categoryList = SourceIO.getName(SurfingActivity.this, SourceIO.TYPE_SEARCH);
			// All SourceIO calls in this class pass TYPE_SEARCH; they must agree so that removal matches
			// what was listed.
			searchKeyList = SourceIO.getKey(SurfingActivity.this, SourceIO.TYPE_SEARCH);
			// display
			if (categoryList != null && searchKeyList != null) {
				// Only names are displayed. Taps and deletions look up the key at the same
				// position, so both arrays need the same length.
				aq.id(R.id.listViewCategory).adapter(new ArrayAdapter<String>(SurfingActivity.this, android.R.layout.simple_list_item_1, categoryList));
				// Restores the saved place: if row 12 was on top when scrolling stopped, the
				// rebuilt list opens at row 12.
				aq.id(R.id.listViewCategory).getListView().setSelection(mListPos);
			}
			
			// Reset
			mDeleteID = -1;
		}
	};

	///////////////////////////////////////////////////////////////////////////
	// Android Life Cycle
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_main_page);

		setupContentView(this);
		
		// Only warns; the screen and list are still built without a network.
		if(!checkNetworkAvailable()) {
			Toast.makeText(getApplicationContext(), "Network unavailable", 2000).show();
		}

		///////////////////////////////////////////////////////////////////////////
		// List
		///////////////////////////////////////////////////////////////////////////
		
		// If single click
		aq.id(R.id.listViewCategory).itemClicked(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If we have list
				if (categoryList == null || searchKeyList == null)
					return;	
				// The tapped position picks the name and key from the two arrays, which are passed
				// on as "ItemName" and "SearchKey".
				Intent intent = new Intent(SurfingActivity.this, ImageVideoNewsActivity.class);
				intent.putExtra("ItemName", categoryList[position]);
				intent.putExtra("SearchKey", searchKeyList[position]);
				startActivity(intent);
			}
		});

		// If long click 
		aq.id(R.id.listViewCategory).getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent,
					android.view.View v, int position, long id) {
				// Record which one to delete
				mDeleteID = position;
				// Ask for confirmation
				showDialog(DIALOG_DELETE);
				// Returning true consumes the long press, so the tap handler does not also fire
				// for it.
				return true;
			}
		});

		// Save position
		aq.id(R.id.listViewCategory).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// NONE State
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Saved only once scrolling settles, not on each onScroll callback.
					mListPos = aq.id(R.id.listViewCategory).getListView().getFirstVisiblePosition();
				}
			}
		});
		
		///////////////////////////////////////////////////////////////////////////
		// Changeable Buttons
		///////////////////////////////////////////////////////////////////////////
		
		SharedPreferences mPref = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE);
		// Falls back to non-HD when "enableHD" has never been written.
		boolean bHD = mPref.getBoolean("enableHD", false);
		if (bHD)
			aq.id(R.id.imageButtonMode).background(R.drawable.modehd);
		else 
			aq.id(R.id.imageButtonMode).background(R.drawable.modenonhd);
		
		// Gallery App
		aq.id(R.id.imageButtonGallery).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				buttonVibrate(50);
				Intent intent = new Intent(SurfingActivity.this, GalleryActivity.class);
				startActivity(intent);
			}
		});

		// HD/NON-HD Mode toggle
		aq.id(R.id.imageButtonMode).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				buttonVibrate(50);
				
				SharedPreferences mPref = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE);
				SharedPreferences.Editor mEditor = getSharedPreferences("com.ixribex.mblstation", MODE_PRIVATE).edit();
				boolean bHD = mPref.getBoolean("enableHD", false);
				// Stores the opposite of the current value and commits it at once; a stored false
				// becomes true. The button below shows the new mode, derived from the old value.
				mEditor.putBoolean("enableHD", (bHD ? false : true)).commit();
				
				// Show the new mode
				if (!bHD)
					aq.id(R.id.imageButtonMode).background(R.drawable.modehd);
				else 
					aq.id(R.id.imageButtonMode).background(R.drawable.modenonhd);
			}
		});
		
		// Wallpaper configuration
		aq.id(R.id.imageButtonWallpaper).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				buttonVibrate(50);
				Intent intent = new Intent(SurfingActivity.this, ConfigActivity.class); // Configuration Activity
				startActivity(intent);
			}
		});
		
		// Set button
		setButtonFocusChanged(findViewById(R.id.imageButtonGallery));
		setButtonFocusChanged(findViewById(R.id.imageButtonMode));
		setButtonFocusChanged(findViewById(R.id.imageButtonWallpaper));

		// Fill out items
		new Thread(mRunnableList).run();

	}
	
	@Override
	protected void onResume() {
		// Calling run() on a Thread runs the runnable on the calling thread, here the UI thread,
		// so it may touch the list view. onResume also follows onCreate, so a fresh launch builds
		// the list twice.
		super.onResume();
		// Fill out items
		new Thread(mRunnableList).run();
	}

	///////////////////////////////////////////////////////////////////////////
	// Dialog
	///////////////////////////////////////////////////////////////////////////

	private final int DIALOG_DELETE = 1;

	/**
	 * Android creates the dialog once per id and reuses it for later showDialog calls. That is why
	 * the OK handler reads mDeleteID when clicked instead of holding a position.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_DELETE: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("Confirm to delete this item?");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Delete the locked item
					if (mDeleteID >= 0) {
						// Removes the entry by its name and key under TYPE_SEARCH. The rebuild
						// that follows resets mDeleteID to -1, so a later OK with no new long
						// press does nothing.
						SourceIO.removeNode(categoryList[mDeleteID], searchKeyList[mDeleteID], SurfingActivity.this, SourceIO.TYPE_SEARCH);
						new Thread(mRunnableList).run();
					}
				}
			});
			builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog = builder.create();
			break;
		}
		default:
			// Ids other than DIALOG_DELETE go to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public void setMyName() {
		// Stores the runtime class name, for example com.ixribex.gallery.SurfingActivity.
		MY_NAME = this.getClass().getName();
	}

}
