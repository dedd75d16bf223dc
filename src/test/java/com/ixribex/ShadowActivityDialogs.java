/*
 * Replaces only showDialog among ShadowActivity's methods and sends each call on to Activity's own
 * code through Robolectric's reflector, so every other shadowed behaviour stays as Robolectric
 * provides it.
 */
package com.ixribex;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * showDialog as a phone runs it (the framework's own Activity.showDialog): the dialog is created,
 * its content built, before onPrepareDialog sees it, and prepared again on every showing.
 * Robolectric's own showDialog prepares it before creating it, so a screen that fills the dialog's
 * views in onPrepareDialog finds none. Use with @Config(shadows = ShadowActivityDialogs.class).
 */
@Implements(Activity.class)
public class ShadowActivityDialogs extends ShadowActivity {

	/**
	 * Robolectric injects the activity this shadow stands behind.
	 */
	@RealObject
	private Activity activity;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// @Direct calls the framework method itself rather than the shadowed one, so the call
		// cannot loop back into this override.
		return reflector(ActivityShowDialog.class, activity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface ActivityShowDialog {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
