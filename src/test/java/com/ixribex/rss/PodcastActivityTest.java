/*
 * Tests the podcast source list. Its rows come from the default sources. The add dialog rejects a
 * url already listed or one without a scheme. A long-press with confirmation removes a source
 * together with its saved feed file. The dialogs come from ShadowAlertDialog with
 * ShadowActivityDialogs installed. add fills the dialog's two fields and presses OK through ok.
 */
package com.ixribex.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ixribex.ShadowActivityDialogs;
import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.utility.SourceIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowActivityDialogs.class)
public class PodcastActivityTest {

	@Before
	public void seedSources() {
		TestSupport.mountStorage();
		SourceIO.copyDefaultSources("com.ixribex.mblstation", RuntimeEnvironment.getApplication());
	}

	private static void add(PodcastActivity activity, String name, String url) {
		activity.findViewById(R.id.imageButtonAdd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextName)).setText(name);
		((EditText) dialog.findViewById(R.id.editTextKey)).setText(url);
		ok(dialog);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the dialog button, such as refreshing the
		// list, run before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsAddsRejectsAndRemovesPodcasts() {
		PodcastActivity activity = Robolectric.buildActivity(PodcastActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listViewCategory);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Example Podcast", list.getAdapter().getItem(0));

		add(activity, "Mine", "http://feeds.example/mine.xml");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Mine", list.getAdapter().getItem(2));
		// Duplicates are judged by url: a new name with the same url is refused.
		add(activity, "Again", "http://feeds.example/mine.xml");
		assertEquals("Podcast source duplicated", ShadowToast.getTextOfLatestToast());
		add(activity, "Bad", "feeds.example/bad.xml");
		assertEquals("input format error", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());

		// saveRssText writes a file named after the source under the package folder on external
		// storage; removing the source must delete it.
		SourceIO.saveRssText("com.ixribex.mblstation", "Mine", "<rss/>");
		File cached = new File(Environment.getExternalStorageDirectory(), "com.ixribex.mblstation/Mine");
		assertTrue(cached.exists());
		// Long-pressing position 2 ("Mine") and confirming brings the list and the stored podcast
		// names back to two.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, SourceIO.getName(activity, SourceIO.TYPE_PODCAST).length);
		assertFalse(cached.exists());
	}
}
