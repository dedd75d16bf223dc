/*
 * Search widget provider: each update builds views in which two images broadcast a search action
 * and a third broadcasts a launch action. onReceive turns those broadcasts into starting
 * SearchWidgetActivity or StartActivity, then refreshes every instance of this widget. Both
 * actions are custom strings that onReceive matches.
 */
package com.ixribex.mblstation;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class SearchWidgetProvider extends AppWidgetProvider {
	private static final String CLICK_ACTION_SEARCH = "com.ixribex.mblstation.widget.click_search"; 
	private static final String CLICK_ACTION_LAUNCH = "com.ixribex.mblstation.widget.click_launch"; 
	/**
	 * Shared across calls and replaced on every updateAppWidget.
	 */
	private static RemoteViews rv;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	final int N = appWidgetIds.length;
    	for (int i=0; i<N; i++) {
    		int appWidgetId = appWidgetIds[i];
    		updateAppWidget(context, appWidgetManager, appWidgetId);
    	}
    }
    
    public static void updateAppWidget(Context context, AppWidgetManager appWidgeManger, int appWidgetId) {
        rv = new RemoteViews(context.getPackageName(),  R.layout.search_widget_layout);
        Intent intentClick1 = new Intent(CLICK_ACTION_SEARCH); 
        // Both PendingIntents use request code 0, but their actions differ, so the system keeps
        // them as separate intents.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intentClick1, 0);
        rv.setOnClickPendingIntent(R.id.imageView2, pendingIntent1);
        rv.setOnClickPendingIntent(R.id.imageView3, pendingIntent1);
        
        Intent intentClick2 = new Intent(CLICK_ACTION_LAUNCH); 
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intentClick2, 0);
        rv.setOnClickPendingIntent(R.id.imageView1, pendingIntent2);

        appWidgeManger.updateAppWidget(appWidgetId, rv);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	// The base class dispatches standard widget broadcasts, such as updates, to onUpdate.
    	super.onReceive(context, intent);
    	
        if (rv==null) {
        	rv = new RemoteViews(context.getPackageName(),  R.layout.search_widget_layout);
        }
        
        if (intent.getAction().equals(CLICK_ACTION_SEARCH)) {
    		Intent i = new Intent(context, SearchWidgetActivity.class);
    		// A new task is required to start an activity from a receiver context.
    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(i);
    	}
        
        if (intent.getAction().equals(CLICK_ACTION_LAUNCH)) {
    		Intent i = new Intent(context, StartActivity.class);
    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		context.startActivity(i);
    	}

    	// Every received broadcast ends by re-running onUpdate for all placed instances of this
    	// widget.
    	AppWidgetManager appWidgetManger;
    	appWidgetManger = AppWidgetManager.getInstance(context);
    	int[] appIds = appWidgetManger.getAppWidgetIds(new ComponentName(context, SearchWidgetProvider.class));
    	onUpdate(context, appWidgetManger, appIds);
    }

}
