/*
 * Robolectric shadow for WallpaperManager that keeps the wallpaper in one static field, shared by
 * every instance and every test in the process. getInstance returns a plain shadowed instance and
 * setBitmap records the bitmap. getDrawable returns that bitmap, or a fresh blank bitmap the size
 * of the screen when none was set.
 */
package com.ixribex.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Stands in for the phone's wallpaper: it starts as a screen-sized picture and keeps what is set. */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

	static Bitmap wallpaper;

	@Implementation
	protected static WallpaperManager getInstance(Context context) {
		return Shadow.newInstanceOf(WallpaperManager.class);
	}

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}

	@Implementation
	protected Drawable getDrawable() {
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Bitmap shown = wallpaper != null ? wallpaper : Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), shown);
	}
}
