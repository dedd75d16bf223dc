package com.ixribex.rss;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity.showDialog as a phone runs it: the dialog is created (its views installed) before
 * onPrepareDialog, which Robolectric's own shadow calls first.
 */
@Implements(Activity.class)
public class ShowDialogAsPhone extends ShadowActivity {
	@RealObject
	private Activity activity;
	private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog", from(int.class, id));
			if (dialog == null)
				return false;
			dialog.create();
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", from(int.class, id), from(Dialog.class, dialog));
		dialog.show();
		return true;
	}
}
