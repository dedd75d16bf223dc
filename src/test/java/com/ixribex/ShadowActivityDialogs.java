package com.ixribex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * showDialog as a phone runs it: the dialog is created (its content built) before onPrepareDialog
 * sees it. Robolectric's own showDialog prepares it before creating it, so a screen that fills the
 * dialog's views in onPrepareDialog finds none. Use with @Config(shadows = ShadowActivityDialogs.class).
 */
@Implements(Activity.class)
public class ShadowActivityDialogs extends ShadowActivity {

	@RealObject
	private Activity activity;
	private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		try {
			Dialog dialog = dialogs.get(id);
			if (dialog == null) {
				Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
				create.setAccessible(true);
				dialog = (Dialog) create.invoke(activity, id, args);
				if (dialog == null)
					return false;
				dialog.create();
				dialogs.put(id, dialog);
			}
			Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
			prepare.setAccessible(true);
			prepare.invoke(activity, id, dialog, args);
			dialog.show();
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
