/*
 * Checks the image gallery, which pages through the files saved in the wallpaper folder, starting
 * at the ImagePosition extra. Each page holds a WebView whose loaded file URL is kept under
 * Constants.TAG_URL, which shows which pages have been loaded. Deleting goes through menu item 1
 * and a confirm dialog and removes the file. The gallery then reopens one position back or, when
 * nothing is left, just closes; with no images it toasts and closes.
 */
package com.ixribex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.androidquery.util.Constants;
import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * The same DCIM subfolder that ConfigActivityTest.saveImage writes to.
	 */
	private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ConfigActivityTest.ROOT);

	@Before
	public void mountStorage() {
		TestSupport.mountStorage();
	}

	private static GalleryActivity open(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("ImagePosition", position);
		return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
	}

	/** Chooses "Delete" from the menu and confirms with OK. */
	private static void delete(GalleryActivity gallery) {
		Menu menu = shadowOf(gallery).getOptionsMenu();
		assertEquals("Delete", menu.findItem(1).getTitle().toString());
		gallery.onOptionsItemSelected(menu.findItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesTheSavedImagesLoadingTheCurrentAndItsNeighboursAndDeleteReopensOneBack() throws Exception {
		for (String name : new String[] { "a.jpg", "b.png", "c.gif", "d.bmp" })
			ConfigActivityTest.saveImage(name);
		// A non-image file in the folder must be skipped, so four images give four pages.
		new File(folder, "notes.txt").createNewFile();
		// The pages follow the order in which the folder lists its files.
		List<String> pages = new ArrayList<String>();
		for (String name : folder.list())
			if (!name.equals("notes.txt"))
				pages.add("file://" + new File(folder, name).getPath());

		GalleryActivity gallery = open(1);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpagerLayout);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		Set<Object> loaded = new HashSet<Object>();
		for (int k = 0; k < pager.getChildCount(); k++)
			loaded.add(pager.getChildAt(k).findViewById(R.id.webView1).getTag(Constants.TAG_URL));
		// Opened at position 1, the pager has loaded pages 0 to 2: the current page and one
		// neighbour on each side.
		assertEquals(new HashSet<Object>(pages.subList(0, 3)), loaded);

		delete(gallery);
		assertFalse(new File(pages.get(1).substring(7)).exists());
		assertEquals(4, folder.list().length);
		Intent reopened = shadowOf(gallery).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), reopened.getComponent().getClassName());
		// Deleting at position 1 reopens at position 0.
		assertEquals(0, reopened.getIntExtra("ImagePosition", -1));
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void deletingTheLastImageClosesAndWithNoneTheGalleryToastsAndCloses() throws Exception {
		ConfigActivityTest.saveImage("a.jpg");
		GalleryActivity gallery = open(0);
		delete(gallery);
		assertEquals(0, folder.list().length);
		// With the only image gone, no new gallery is started.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(gallery.isFinishing());

		assertTrue(open(0).isFinishing());
		assertEquals("No saved images", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A folder holding only a non-image file counts as empty too.
		new File(folder, "notes.txt").createNewFile();
		assertTrue(open(0).isFinishing());
		assertEquals("No saved images", ShadowToast.getTextOfLatestToast());
	}
}
