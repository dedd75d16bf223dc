/*
 * Configuration screen for the search widget: lists one checkbox per source name from resources,
 * preloaded from preferences, and on OK writes every flag back under the name keys that
 * SearchWidgetActivity reads. The result stays RESULT_CANCELED unless 1 to 20 sources are chosen,
 * in which case the widget id is returned with RESULT_OK and the screen closes. isSelected is
 * created by the adapter constructor and shared with the OK handler.
 */
package com.ixribex.mblstation;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixribex.BaseActivity;

public class SearchWidgetConfActivity extends BaseActivity {

	String[] mHostNameList = null;
	CheckBox[] mCheckBoxList = null;
	boolean[] isSelected;
	int mAppWidgetId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_widget_config);
		setupContentView(this);
		
		// Set first so that leaving by back, or by the early finish below, reports cancellation to
		// the widget host.
		setResult(RESULT_CANCELED);
		
		Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // Without a valid widget id there is nothing to configure.
        if(mAppWidgetId==AppWidgetManager.INVALID_APPWIDGET_ID){ 
        	finish();
        }

        mHostNameList = getResources().getStringArray(R.array.hots_name);
        if (mHostNameList != null) {
        	mCheckBoxList = new CheckBox[mHostNameList.length];
        	
    		// Building the adapter allocates isSelected, which the OK handler below reads.
    		aq.id(R.id.listViewCategory).adapter(new MyAdapter(this, mHostNameList));
    		aq.id(R.id.buttonOK).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Flags are committed before the count check, so a selection rejected below is
					// still saved.
					for (int k=0; k<mHostNameList.length; k++)
						editor.putBoolean(mHostNameList[k], isSelected[k]);
			        editor.commit();
			        
			        int num = 0;
			        for (int k = 0; k < mHostNameList.length; k++)
			        	if (isSelected[k]) num++;

			        // Example: 0 selected or 21 selected each show a toast and keep the screen
			        // open; 1 through 20 return the widget id.
			        if (num > 0 && num <= 20) {
				        Intent resultValue = new Intent();
				        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				        setResult(RESULT_OK, resultValue);
				        finish();
			        } else if (num > 20) {
			        	Toast.makeText(getApplicationContext(), "Maximize itme numeber is 20", 2000).show();
			        } else {
			        	Toast.makeText(getApplicationContext(), "At least one source is required", 2000).show();
			        }
				}
    		});
        } else {
        	finish();
        }
	}
	
	/**
	 * Check state lives in the outer isSelected array, not in the row views, because rows are
	 * recycled.
	 */
	class MyAdapter extends BaseAdapter
    {
        int count = 10;
        Context mContext;
        LayoutInflater mInflater;
        String[] mData;
        public MyAdapter(Context context, String[] data)
        {
            mContext = context;
            mData = data;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (count > mData.length)
            	count = mData.length;

			SharedPreferences sharedPreferences = getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE);
			isSelected = new boolean[mData.length];
	    	for (int i=0; i<data.length; i++) {
	    		isSelected[i] = sharedPreferences.getBoolean(mData[i], false);
	    	}
        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The checkbox is cached as the row's tag; text and check state are reapplied on every
            // bind so a recycled row never shows another row's state.
            final CheckBox holder;
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.search_widget_list_item, null);
                holder = (CheckBox)convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (CheckBox) convertView.getTag();
            }
            holder.setText(mData[position]);
            holder.setChecked(isSelected[position]);
            // A fresh listener on each bind captures the current position, toggles that flag and
            // redraws the list.
            holder.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (isSelected[position]) {
                		isSelected[position] = false;
                	} else {
                		isSelected[position] = true;
                	}
                	MyAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

	@Override
	public void setMyName() {
		MY_NAME = getClass().getName();
	}

}
