/*
 * A settings screen that stores the wallpaper options and starts, restarts or stops
 * WallpaperService. onCreate labels the buttons by whether the service is running and loads the
 * saved period, shake flag and shake threshold into the widgets. The start listener saves the
 * widget values, prepares the default images, starts the service and sets autoBoot. The stop
 * listener saves, stops the service, clears autoBoot and cancels the notification.
 * AutoBootReceiver reads these same preference keys at boot, so the key names and the preference
 * file name must stay in step with it.
 */
package com.ixribex.wallpaper;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixribex.BaseActivity;
import com.ixribex.mblstation.R;
import com.ixribex.utility.ImageIO;

import java.util.List;

public class ConfigActivity extends BaseActivity {
	private static final String servicename = "com.ixribex.wallpaper.WallpaperService";
	/**
	 * True only when a WallpaperService class is running under another package whose name contains
	 * "com.ixribex." but is not com.ixribex.mblstation. Integer.MAX_VALUE asks for every
	 * running service.
	 */
	private boolean  serviceExisted() {
		boolean bamServiceRunning = false ; 
		
	 	ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    	List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);
    	for (ActivityManager.RunningServiceInfo r : rs) {
    		String _packagename = r.service.getPackageName() ;
    		if( _packagename.contains("com.ixribex.")){
    			if( servicename.equals(r.service.getClassName()) ){
    				if( ! _packagename.equals("com.ixribex.mblstation")){
    					bamServiceRunning = true ;
    					break ;
    				}
    			}
    		}
    	}	
    	
    	return bamServiceRunning ;
	}
	/**
	 * Returns true when any running service has the WallpaperService class name, whatever its
	 * package. It scans only when serviceExisted is false, so if a sibling package runs the
	 * service, this returns false: onCreate then shows "Start" and the stop listener does nothing.
	 */
	private boolean  serviceStarted() {
		ActivityManager am ;
		boolean bamServiceRunning = false ;
		
		if( !serviceExisted() ){
			// Check if the service is requested in this package
		 	am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	    	List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);
	    	for (ActivityManager.RunningServiceInfo r : rs) {
	    		if( servicename.equals(r.service.getClassName()) ){
	    			bamServiceRunning = true ; 
	    			break ;
	    		}
	    	}	
		}
    	
    	return bamServiceRunning ; 
	}
	
	/**
	 * The order of the checks matters: a sibling service blocks the start, an empty image list
	 * blocks it, and only then are the settings saved and the service (re)started.
	 */
	private View.OnClickListener startClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Check if the service has been duplicated, that is, some other apps of this family have been 
    		// highly correlated to this package name.
    		if( serviceExisted() ){	// service duplicated, prevent conflict.
    			Toast.makeText(getApplicationContext(), "Wallpaper service duplicated", 2000).show() ; 
    		}else if (ImageIO.retrieveImageList(root) == null) {
    			Toast.makeText(getApplicationContext(), "No saved wallpaper", 2000).show() ; 
    		} else {
    			Intent mWallpaperIntent = new Intent(ConfigActivity.this, WallpaperService.class);
        		 
        		// A running service is stopped before the new settings are committed and is
        		// started again afterwards. autoBoot is cleared here, so if the image copy below
        		// fails it stays false.
        		if( serviceStarted() ){
    				stopService(mWallpaperIntent);
    				writeSharedPreferenceAutoBoot(false);
    			}

    			// The preferences are saved before the image copy, so they are kept even when the
    			// copy fails and the page closes.
    			writeSharedPreference() ;

        		if( !ImageIO.copyDefaultImages(root, getApplicationContext()) ){
        			// Failed to init images, so close this page.
        			Toast.makeText(getApplicationContext(), "Initialize image failed", 2000).show() ; 
        			finish() ; 
        			return ;
        		}
        		
    			// Start or restart the wallpaper service after all settings are prepared.
    			startService(mWallpaperIntent);
    			// With autoBoot true, together with the appname, root and TAG written by
    			// writeSharedPreference, AutoBootReceiver starts the service again after a reboot.
    			writeSharedPreferenceAutoBoot(true);
    			Toast.makeText(getApplicationContext(), "Wallpaper service started", 2000).show() ; 
    			finish() ;
    		}
	    }
	};
	/**
	 * Does nothing unless serviceStarted reports the service running; this matches onCreate, which
	 * disables this button in that case.
	 */
	private View.OnClickListener stopClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Stop the wallpaper service here.
	    	if( serviceStarted() ){
	    		writeSharedPreference() ;
				Intent mWallpaperIntent = new Intent(ConfigActivity.this, WallpaperService.class);
	    		 
				stopService(mWallpaperIntent);
    			writeSharedPreferenceAutoBoot(false);

				// Cancels the notification that has NOTIFICATION_ID (0) in this app.
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				nm.cancel(NOTIFICATION_ID);
		    	finish() ;
    		}
	    }
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_config_page);      

        Button buttonStart = (Button) findViewById(R.id.buttonStartService);
        Button buttonStop = (Button) findViewById(R.id.buttonStopService);
        
        // When the service is running, buttonStart restarts it with the current settings, so it reads
        // "Update".
        if( !serviceStarted() ){
        	buttonStart.setText("Start");
        	buttonStop.setEnabled(false);
        }else{
        	buttonStart.setText("Update");
        	buttonStop.setEnabled(true);
        }
        buttonStop.setText("Stop");

	    buttonStart.setOnClickListener(startClickListener);
	    buttonStop.setOnClickListener(stopClickListener);

	    SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        
        // The period is stored as the spinner's item position, not as a duration; the default 0
        // selects the first item.
        int idxPeriod = settings.getInt("period", 0);        
        Spinner spinnerPeriod = (Spinner) findViewById(R.id.spinnerPeriod);
        spinnerPeriod.setSelection(idxPeriod);

        CheckBox checkBoxShake = (CheckBox)findViewById(R.id.checkBoxShake);
        boolean enableShake = settings.getBoolean("enableShake", true);
        checkBoxShake.setChecked(enableShake);
        SeekBar seekBarShake = (SeekBar)findViewById(R.id.seekBarShakeTh);
        // The threshold defaults to 400 and the bar ranges from 0 to 800, so any stored value lies
        // in that range.
        int seekBarShakeTh = settings.getInt("seekBarShakeTh", 400);
        seekBarShake.setMax(800) ;
        seekBarShake.setProgress(seekBarShakeTh);
	}

	public void onDestroy(){
		super.onDestroy() ;
    }
    /**
     * commit writes synchronously, so the flag is already stored when startService or stopService
     * runs.
     */
    private void writeSharedPreferenceAutoBoot(boolean b) {
    	SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("autoBoot", b);
		editor.commit();
	}	
    /**
     * Writes every key the boot receiver checks. TAG always gets the same fixed string, and
     * appname and root come from this activity's fields, so those two must be non-empty for
     * auto-boot to work.
     */
    private void writeSharedPreference() {
        Spinner spinnerPeriod  = (Spinner)findViewById(R.id.spinnerPeriod);
        CheckBox checkBoxShake = (CheckBox)findViewById(R.id.checkBoxShake);
        SeekBar seekBarShake   = (SeekBar)findViewById(R.id.seekBarShakeTh);
        int shakeTh = seekBarShake.getProgress() ;

	    SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// commit all the changes from the GUI back to storage
		editor.putInt("period",          spinnerPeriod.getSelectedItemPosition());
		editor.putBoolean("enableShake", checkBoxShake.isChecked());
		editor.putInt("seekBarShakeTh",  shakeTh );	
		editor.putString("appname" ,      appname ) ;
		editor.putString("root"    ,      root ) ;
		editor.putString("TAG",       "com.ixribex.mblstation") ;
		editor.commit();
    }

    private static final int NOTIFICATION_ID = 0;

    /**
     * Must match the private constant in AutoBootReceiver; if the two differ, the receiver reads
     * an empty file and never starts the service.
     */
    public static final String SHARED_PREFS_NAME = "com.ixribex.WallpaperService";

	@Override
	public void setMyName() {
		// MY_NAME gets the fully qualified name of the runtime class.
		MY_NAME = this.getClass().getName(); 
	}
}
