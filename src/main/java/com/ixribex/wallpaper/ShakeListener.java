/*
 * Detects shakes from the accelerometer and calls the registered OnShakeListener callbacks.
 * onSensorChanged keeps samples at least 50 ms apart in a 20-entry sliding window for each axis.
 * Every 500 ms or more, it averages the size of the change between neighbouring samples, scaled by
 * the time since the last calculation, and compares the result with shakeThreshold. Events arrive
 * only between start and stop.
 */
package com.ixribex.wallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;
import android.util.Log;

import java.util.ArrayList;

public class ShakeListener implements SensorEventListener
{
    float mLastX   ;
    float mLastY   ;
    float mLastZ   ;
    long mLastUpdateTime = 0 ;
    long mLastCalcTime   = 0 ;
    
    Context       mContext ;
    SensorManager mSensorManager ;
    ArrayList<OnShakeListener> mListeners ;
    
	/**
	 * CALC_INTERVAL is the minimum time in ms between shake calculations; shakeThreshold defaults
	 * to 800 but is replaced by the constructor argument.
	 */
	static final int UPDATE_INTERVAL = 50 ; // minimum interval between samples, in msec
	static final int CALC_INTERVAL   = 500 ;
	private static final int LEN     = 20 ;
    public int shakeThreshold        = 800 ; 
	
    /**
     * In each window the oldest sample is at index 0 and the newest at LEN - 1. The windows start
     * filled with zeros, so early calculations include steps up from zero.
     */
    float mX[] ;
	float mY[] ;
	float mZ[] ;
	
	public ShakeListener( Context context, int th ) {
		mContext = context ;
		mSensorManager = (SensorManager)mContext.getSystemService( Context.SENSOR_SERVICE ) ;
	    shakeThreshold = th ;
		mListeners     = new ArrayList<OnShakeListener>() ;
		
		mX = new float[LEN] ;
		mY = new float[LEN] ;
		mZ = new float[LEN] ;
		for( int k = 0 ; k < LEN ; k++ )
			mX[k] = mY[k] = mZ[k] = 0 ;
	}

	/**
	 * A listener that is already registered is not added again, so it is notified only once for
	 * each shake.
	 */
	public void registerOnShakeListener( OnShakeListener listener ) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
	public void unregisterOnShakeListener( OnShakeListener listener ) {
		mListeners.remove(listener);
	}
	
	/*
     * 使用手機的加速度感測器 
     */
    public void start() { 
        //取得手機的加速規感測器 
        if ( mSensorManager == null ) 
    		throw new UnsupportedOperationException();
 
        // start throws UnsupportedOperationException if there is no sensor manager, no
        // accelerometer, or registration fails.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ; 
        if ( sensor == null )                                              
            throw new UnsupportedOperationException();                   
 
        //註冊加速規感測器 第三個參數代表速度，越快變化的頻率越高 
        boolean success = mSensorManager.registerListener(this, 
        		sensor, 
        		SensorManager.SENSOR_DELAY_FASTEST ) ;
        if ( success == false )
    		throw new UnsupportedOperationException();        
    } 
 
    /*
     * 在有必要的時候將加速規感測器關閉 
     */
    public void stop() { 
        if ( mSensorManager != null ) { 
            mSensorManager.unregisterListener(this); 
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /*
     * 當感應器改變的時候進行工作 
     */
    @Override
	public void onSensorChanged( SensorEvent event ) { 
        //取得現在的時間 
        long curTime = System.currentTimeMillis(); 
        //每 UPDATE_INTERVAL 毫秒 共享 filter 陣列 
        if ((curTime - mLastUpdateTime) >= UPDATE_INTERVAL ) { 
        	mLastUpdateTime = curTime ; 
    		// Shifts every sample one slot towards the front, dropping the oldest, before the new
    		// one goes in at the end.
    		for( int k = 0 ; k < LEN - 1 ; k++ ) {
    			mX[k] = mX[k + 1] ; 
    			mY[k] = mY[k + 1] ;
    			mZ[k] = mZ[k + 1] ;
    		}
	        mX[LEN - 1] = event.values[SensorManager.DATA_X] ;
	        mY[LEN - 1] = event.values[SensorManager.DATA_Y] ;
	        mZ[LEN - 1] = event.values[SensorManager.DATA_Z] ;
	        
	        // On the first calculation mLastCalcTime is 0, so the interval equals the current
	        // epoch time and the result is close to zero.
	        long interval   = curTime - mLastCalcTime ;
	        if ( interval >= CALC_INTERVAL  ) { 
	        	mLastCalcTime = curTime ;

	    		float velocity = 0 ;
	    		for( int k = 0 ; k < LEN - 1 ; k++ ) {
	                float deltaX = mX[k + 1] - mX[k] ; 
	                float deltaY = mY[k + 1] - mY[k] ;
	                float deltaZ = mZ[k + 1] - mZ[k] ;
	    			// The interval is converted to float here, so this is not integer division.
	    			// Example: a step of 2 with a 500 ms interval gives 2 / 500 * 10000 = 40. The
	    			// 19 pairs cover about 950 ms of samples, so pairs overlap between
	    			// calculations.
	    			velocity += FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 10000 ;   			
	    		}
 
	      		// Divides by the 19 pairs. If all steps are 40, the mean is 40, far below a
	      		// threshold of 800.
	      		velocity /= LEN - 1 ;
	      		
	            if ( velocity > shakeThreshold) {
		            Log.e("onSensorChanged", "hit");
		            notifyListeners();
		        }
	        } 
        }        
    } 
     
    /**
     * Listeners are called on the thread that delivers the sensor events.
     */
    private void notifyListeners() {
        for (OnShakeListener listener : mListeners) {
            listener.onShake();
        }
    }
    
	public static interface OnShakeListener {
	    public void onShake();
	}
}
