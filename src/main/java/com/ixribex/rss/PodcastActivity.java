/*
 * Shows the saved podcast sources as a list and lets the user open, add and delete them. Names and
 * URLs come from SourceIO as two parallel arrays, where the same index describes one source.
 * mRunnableList reloads both arrays and rebuilds the list. It is invoked through Thread.run, which
 * executes it on the calling UI thread rather than a new thread, from onCreate, onResume and after
 * each add or delete. A long press stores the row in mDeleteID for the delete dialog, and the add
 * dialog is built once in onCreateDialog and refilled in onPrepareDialog each time it opens.
 */
package com.ixribex.rss;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

/**
 * Lists saved podcast sources (SourceIO.TYPE_PODCAST). Tapping a source opens it, a long press deletes
 * it after confirmation, and the add button opens the entry dialog.
 */
public class PodcastActivity extends BaseActivity {
	
	/**
	 * Parallel to searchKeyList: index i of each holds the name and URL of the same source, and
	 * both stay null when SourceIO returns null.
	 */
	private String[] categoryList = null;
	private String[] searchKeyList = null;
	    
	/**
	 * The row chosen for deletion; -1 means none, and every list refresh sets it back to -1.
	 */
	private int mDeleteID = -1;
	/**
	 * The first visible row when scrolling last stopped; it is restored after each refresh.
	 */
	private int mListPos = 0;
	
	@Override
	protected void onResume() {
		   	
	   	super.onResume();	    	
	   	// run() executes on this thread, so the list is reloaded before onResume returns. On first
	   	// launch this follows the load in onCreate, so the list is read twice.
	   	new Thread(mRunnableList).run();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_main_page);
		
		setupContentView(this);
		
		//check network first
		if(!checkNetworkAvailable()) {
			// Unlike the share screen, this only warns and keeps the activity open.
			Toast.makeText(getApplicationContext(), "Network unavailable", 2000).show();
		}
		
		//open the items of the selected podcast
		aq.id(R.id.listViewCategory).itemClicked(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if(categoryList != null && searchKeyList != null) {
			        Intent mIntent = new Intent(PodcastActivity.this, 
			        		PodcastItemListActivity.class);
					// The row position indexes both arrays, which assumes SourceIO returned them
					// with the same length and order.
					mIntent.putExtra("rssName", categoryList[position]);
					mIntent.putExtra("rssUrl", searchKeyList[position]);
			        startActivity(mIntent);
				}
			}
		});
		
		//delete node
		aq.id(R.id.listViewCategory).getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				mDeleteID = position;
				
				// The delete dialog reads mDeleteID when OK is pressed.
				showDialog(DIALOG_DELETE_ITEM);
				return true;
			}
		});
		
		aq.id(R.id.listViewCategory).getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Saved only when scrolling stops, so a refresh returns to where the user left
					// the list.
					mListPos = aq.id(R.id.listViewCategory).getListView().getFirstVisiblePosition();
				}
			}				
		});
		
		//create new podcast source
		aq.id(R.id.imageButtonAdd).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonVibrate(50);
				showDialog(DIALOG_ADD_ITEM);
			}
		});
		setButtonFocusChanged(findViewById(R.id.imageButtonAdd));
		
		new Thread(mRunnableList).run();
	}
	
	/**
	 * Runs each time a managed dialog is shown. The add dialog gets an empty name, and the URL
	 * field takes the clipboard text, after which the clipboard is emptied so the same text is not
	 * offered again.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch (id) {
			case DIALOG_ADD_ITEM: 
				if(dialog != null) {
					((EditText)dialog.findViewById(R.id.editTextName)).setText("");
					
					// From API 11 the content ClipboardManager is used; older versions only have
					// the text one.
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						((EditText)dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
						clipboard.setText("");
					} else {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						((EditText)dialog.findViewById(R.id.editTextKey)).setText(clipboard.getText());
						clipboard.setText("");
					}
				}
				break;
			default:
				break;
		}
	}
	
	   @Override
	   protected Dialog onCreateDialog(int id) {
		  Dialog dialog;

		   switch(id) {
	   		case DIALOG_DELETE_ITEM:
				AlertDialog.Builder builder = new AlertDialog.Builder(PodcastActivity.this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("Confirm to delete this item?");
				
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// The guard skips deletion when no row is pending, for example after a
						// refresh has reset mDeleteID.
						if(mDeleteID >= 0) {
					    	SourceIO.removeNode(categoryList[mDeleteID],
		       	    				   searchKeyList[mDeleteID],
		       	    				   PodcastActivity.this, SourceIO.TYPE_PODCAST);
					    	SourceIO.deleteFileByName("com.ixribex.mblstation", categoryList[mDeleteID]);
					    	
					    	// The reload shows the list without the removed source and resets
					    	// mDeleteID.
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
	   		case DIALOG_ADD_ITEM:
		        logAdd(ADD_PODCAST);
		        LayoutInflater factory = LayoutInflater.from(this);
			    // The OK listener reads its fields from this view, the same view that
			    // onPrepareDialog clears and fills.
			    final View textEntryView = factory.inflate(R.layout.add_podcast_dialog, null); 
				
				AlertDialog.Builder builder0 = new AlertDialog.Builder(PodcastActivity.this);
				builder0.setIcon(R.drawable.icon);
				builder0.setTitle("Add a new Item");
				
		        builder0.setView(textEntryView);            
		            
				builder0.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String name = ((EditText)textEntryView.findViewById(R.id.editTextName)).getText().toString();
						String url = ((EditText)textEntryView.findViewById(R.id.editTextKey)).getText().toString();
						
					    if(url != null) {
					    	url=url.replaceAll(" ","+");
					    	url=url.replaceAll("\n", "");
					    }
					    					    
					    if(name.length() > 0 && (	url.indexOf("http://") != -1 || 
					    		 					url.indexOf("https://") != -1)) {
					        // A false result is reported to the user as a duplicate source.
					        if(SourceIO.appendNode(name, url, PodcastActivity.this, SourceIO.TYPE_PODCAST)==true) {
					       	 new Thread(mRunnableList).run();
					        } else {
								Toast.makeText(getApplicationContext(), "Podcast source duplicated", 2000).show();
							}							
						} else {
							Toast.makeText(getApplicationContext(), "input format error", 2000).show();
						}
					}
				});
	       
				builder0.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
	       
				dialog  = builder0.create();
				break;
	   		default:
	   			dialog = super.onCreateDialog(id);
	   			break;
	   		}
	        return dialog;
	}
	
	/**
	 * Reads names and URLs with two separate SourceIO calls, shows the names, then scrolls to
	 * mListPos. mDeleteID is reset whether or not the read worked.
	 */
	private final Runnable mRunnableList = new Runnable() {
        public void run() {
        	 categoryList = SourceIO.getName(PodcastActivity.this, SourceIO.TYPE_PODCAST);
    	     searchKeyList = SourceIO.getKey(PodcastActivity.this, SourceIO.TYPE_PODCAST);
    	     
        	 if(categoryList != null && searchKeyList != null) {
    	         aq.id(R.id.listViewCategory).adapter(new ArrayAdapter<String>(PodcastActivity.this, 
    	                                          android.R.layout.simple_list_item_1, categoryList));
    	         //move to last mListPos
    	         aq.id(R.id.listViewCategory).getListView().setSelection(mListPos);        	        	
    		} else {
    			Log.e("com.ixribex.mblstation", "mRunnableList failed"); 
    		}
    		mDeleteID = -1;
      }
	};	
	
	@Override
	public void setMyName() {
		MY_NAME = getClass().getName();
	} 
}
