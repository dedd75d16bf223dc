/*
 * Starts WallpaperService once the device finishes booting, but only when the stored settings say
 * it should. It reads the same private preferences file that ConfigActivity writes, including the
 * autoBoot flag and the appname, root and TAG strings.
 */
package com.ixribex.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AutoBootReceiver extends BroadcastReceiver {
        private final static String SHARED_PREFS_NAME = "com.ixribex.WallpaperService";
        @Override
        public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                        String root = "" ;
                    	SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                        Boolean autoBoot = settings.getBoolean("autoBoot", false);
                        String appname = settings.getString("appname", "");
                        root = settings.getString("root", "") ;
                        String TAG = settings.getString("TAG", "") ;
                        if( autoBoot ) {
                        	// getString returns "" for a missing key, so any of the three values
                        	// that was never saved stops the service from starting. This holds
                        	// even when autoBoot is true.
                        	if( !"".equals(appname) && !"".equals(root) && !"".equals(TAG) ){
    		                	Intent	i = new Intent(context, WallpaperService.class);
    		                	context.startService(i);
                        	}
                        }
                }
        }
}
