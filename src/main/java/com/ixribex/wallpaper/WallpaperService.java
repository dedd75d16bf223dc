/*
 * Rotates the device wallpaper through the images that ImageIO lists under a root directory read
 * from private preferences. onStartCommand loads the settings and stops the service when a
 * required one is empty; its super call then reaches onStart. onStart registers the broadcast
 * receiver, may start a shake listener, and schedules a first switch after three seconds. Minute
 * ticks and shakes both post the same runnable on the shared handler. Screen on and off broadcasts
 * toggle mEnableWallpaper, which decides whether a posted switch changes anything.
 */
package com.ixribex.wallpaper;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.ixribex.utility.ImageIO;

import java.io.IOException;
import java.util.List;

public class WallpaperService extends Service {
	private static final String SHARED_PREFS_NAME = "com.ixribex.WallpaperService";
	/**
	 * Seconds that must pass after a successful switch before a shake can trigger another. The gap
	 * is divided by 1000 in integer math, so it must reach 4000 ms.
	 */
	private static final int SAFE_INTERVAL = 3;
	private String appname = null;
	private String root = null;
	private String TAG = null;
	private String admob_id = null;

	AppIntentReceiver mRecv = null;
	Handler mHandler = new Handler();  
	private long lastSwitchTime = 0;
	/**
	 * Number of minute ticks between timed switches, chosen by parseParams from its period table.
	 */
	private int mPeriod = 1; // minutes
	private int mCurrIdx  =0;
	/**
	 * Counts minute ticks modulo mPeriod. A switch is posted each time it wraps to zero.
	 */
	private int mCurrCounter = 0;
	private boolean mEnableWallpaper = true;
	
	// shake sensor
	private boolean mEnableShake = true;
	private int mShakeTh = 350;
	private ShakeListener mShakeListener = null;
	
	private List<String> mWallpaperList = null;
	
	/**
	 * ShakeListener callback object
	 */
	private ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {

		public void onShake() {
			long currentTime = System.currentTimeMillis();
			// lastSwitchTime is 0 after onStart until the first switch succeeds, so early shakes
			// always pass this check.
			if(Math.abs(currentTime - lastSwitchTime) / 1000 > SAFE_INTERVAL) {
				// Removing before posting leaves at most one pending switch on the handler.
				mHandler.removeCallbacks(mRunnableWallpaper);	
				mHandler.postDelayed(mRunnableWallpaper, 0);
			}
		}
	};
	
	private final Runnable mRunnableWallpaper = new Runnable() {
	     public void run() {
	    	 switchWallpaper();
	     }
	};
	
	private void registerIntentReceivers() {
	    // Repeated starts would otherwise register a second receiver, so the old one is
	    // unregistered first.
	    if (mRecv != null) {
	      // receiver already registered
	      unregisterReceiver(mRecv);
	    }
	    mRecv = new AppIntentReceiver();
	    registerReceiver(mRecv, new IntentFilter(Intent.ACTION_TIME_TICK));
	    registerReceiver(mRecv, new IntentFilter(Intent.ACTION_SCREEN_ON));
	    registerReceiver(mRecv, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}
	
	private boolean readParams() {
		SharedPreferences params = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		appname = params.getString("appname", "");
		root = params.getString("root", "");
		TAG = params.getString("TAG", "");
		admob_id = params.getString("admob_id", "");
		
		// Only appname, root and TAG must be non-empty. admob_id is read but not checked.
		if(!"".equals(appname) && !"".equals(root) && !"".equals(TAG)) {
			return true;
		} else {
			return false;
		}
	}
	
	private void parseParams() {
		SharedPreferences params = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		int[] periodTable = {1, 5, 10, 30, 60};
		int idxPeriod = params.getInt("period", 0);
		// The stored index must be 0 to 4. For example, index 2 gives a 10-minute period.
		mPeriod = periodTable[idxPeriod];
		
		mEnableShake = params.getBoolean("enableShake", true);
		mShakeTh = params.getInt("seekBarShakeTh", 350);
	}
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        registerIntentReceivers();
        
        // The start value is 0 to 100. switchWallpaper increments it before taking the modulo, so
        // with 7 images and a start of 100 the first image shown is at index 101 % 7 = 3.
        mCurrIdx = (int) Math.round(Math.random() * 100); // start randomly
        lastSwitchTime = 0;
        
        // A second start replaces the listener, so the old one leaves the sensor first.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if(mEnableShake) {
	        mShakeListener = new ShakeListener(getApplicationContext(), mShakeTh);
	    	Log.d("mShakeTh", Integer.toString(mShakeTh)) ;
	        mShakeListener.registerOnShakeListener(onShakeListener);
	        
	        try {
	        	mShakeListener.start();
	        } catch (Exception e) {
		    	Toast.makeText(getApplicationContext(), "ACCELEROMETER not found", 2000).show();
		    	Log.d("mShakeTh", "ACCELEROMETER not found");
	        }
        }
        
        // Clearing any pending switch first means a restart gives exactly one switch three seconds
        // later.
        mHandler.removeCallbacks(mRunnableWallpaper);	  
        mHandler.postDelayed(mRunnableWallpaper, 3000); // 3000 ms
    }
    
    private void switchWallpaper() {
    	if(mEnableWallpaper) {
	    	mWallpaperList = null;
	    	// The list is read again on every switch, so images added or removed are picked up. A
	    	// null list is treated as storage being unavailable.
	    	mWallpaperList = ImageIO.retrieveImageList(root);
	    	
	    	if(mWallpaperList != null) {
	    		int wallpaperListLen = mWallpaperList.size();
	    		
	    		if(wallpaperListLen != 0) {
			    	mCurrIdx++;
			    	mCurrIdx = (mCurrIdx) % wallpaperListLen;
			    	
			    	String imageName = mWallpaperList.get(mCurrIdx);
					Log.e(TAG, imageName);
					
					int dh = getApplicationContext().getWallpaper().getMinimumHeight();
					int dw = getApplicationContext().getWallpaper().getMinimumWidth();
					
					Bitmap bm = ImageIO.normalizeBitmap(ImageIO.getBitmap(root, imageName), dh, dw);
					if(bm != null) {
						try {
							WallpaperManager.getInstance(getApplicationContext()).setBitmap(bm);
							// Only a successful set moves lastSwitchTime, so a failed switch does
							// not hold back shakes.
							lastSwitchTime = System.currentTimeMillis();
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					} else {
						Log.e(TAG, "bitmap read error");
					}
	    		}
	    	} else {
	    		Log.i(TAG, "SDCard unavailable");
	    	}
    	} else {
    		Log.i(TAG, "Screen off");
    	}	
    }
    
    public void onDestroy() {
        mHandler.removeCallbacks(mRunnableWallpaper);
        if (mShakeListener != null) {
            mShakeListener.stop() ;
          }
        if (mRecv != null) {
            unregisterReceiver(mRecv) ;
          }
        super.onDestroy() ;
        stopSelf() ; 
    }
    
	public IBinder onBind(Intent intent) {		
		return null;
	}

    @Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
    	// This runs before onStart, because the super call below invokes it. That order means
    	// mShakeTh and mEnableShake are already loaded when onStart uses them.
    	if(!readParams()) {
    		stopSelf();
    		return START_NOT_STICKY;
    	}
    	parseParams();
    	return super.onStartCommand(intent, flags, startId);
	}

	class AppIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Switches still run while the screen is off, but they only log.
				mEnableWallpaper = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				mEnableWallpaper = true;
			} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				try {
					// With a period of 5 the counter goes 1, 2, 3, 4, 0, so every fifth tick posts
					// a switch. A zero period would throw and be logged instead.
					mCurrCounter = (mCurrCounter + 1) % mPeriod;
					if(mCurrCounter == 0) {
						mHandler.removeCallbacks(mRunnableWallpaper);
						mHandler.postDelayed(mRunnableWallpaper, 0);
					}
				} catch(java.lang.ArithmeticException e) {
					Log.e("ArithmeticException", Integer.toString(mPeriod));
				}			
			}
	    }
  	}
}
