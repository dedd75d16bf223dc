/*
 * Frees the AQuery bitmap memory cache whenever the system reports low memory.
 */
package com.ixribex;

import android.app.Application;

import com.androidquery.callback.BitmapAjaxCallback;

public class MainApplication extends Application {
    @Override
    public void onLowMemory() {
        BitmapAjaxCallback.clearCache();
    }
}
