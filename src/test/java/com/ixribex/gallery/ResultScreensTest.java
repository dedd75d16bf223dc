package com.ixribex.gallery;

import static com.ixribex.gallery.ImageVideoNewsActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.androidquery.util.Constants;
import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.firstStart();
	}

	/** Starts a result screen as the search screen's taps do, on the given position of urls and titles. */
	private static <T extends Activity> T open(Class<T> screen, int position, String urlFormat, String titleFormat, int count) {
		// n starts at 1, so position 1 opens the second entry, "?n=2".
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		for (int n = 1; n <= count; n++) {
			urls.add(String.format(urlFormat, n));
			titles.add(String.format(titleFormat, n));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("position", position);
		intent.putExtra("urls", urls);
		intent.putExtra("titles", titles);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String loaded(Activity activity, int page) {
		// Null means the page's WebView has never loaded anything.
		return shadowOf((WebView) page(activity, page).findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void webNewsAndBlogPagesLoadWhenShownShareAndClose() {
		for (Class<? extends Activity> screen : List.of(WebActivity.class, NewsActivity.class, BlogActivity.class)) {
			Activity activity = open(screen, 1, "http://feeds.example/pages/android.html?n=%d", "Android page %d", 3);
			ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
			assertEquals(1, pager.getCurrentItem());
			assertEquals("http://feeds.example/pages/android.html?n=2", loaded(activity, 1));
			// The next page stays unloaded until the pager shows it.
			assertNull(loaded(activity, 2));

			pager.setCurrentItem(2);
			assertEquals("http://feeds.example/pages/android.html?n=3", loaded(activity, 2));
			shadowOf(activity).clickMenuItem(R.id.menu_share_external);
			// Share sends the shown page's title and url, separated by a line break.
			assertEquals("Android page 3\nhttp://feeds.example/pages/android.html?n=3", TestSupport.shared(activity));

			assertFalse(activity.isFinishing());
			activity.onOptionsItemSelected(TestSupport.menuItem(activity, "Close"));
			assertTrue(screen.getName(), activity.isFinishing());
		}
	}

	@Test
	public void backStepsOnePageOfTheShownPagesHistoryPerPress() {
		for (Class<? extends Activity> screen : List.of(WebActivity.class, NewsActivity.class, BlogActivity.class)) {
			Activity activity = open(screen, 0, "http://feeds.example/pages/android.html?n=%d", "Android page %d", 1);
			WebView web = (WebView) page(activity, 0).findViewById(R.id.webView1);
			for (String url : List.of("http://feeds.example/a.html", "http://feeds.example/b.html", "http://feeds.example/c.html"))
				shadowOf(web).pushEntryToHistory(url);
			TestSupport.pressBack(activity);
			assertEquals(screen.getName(), "http://feeds.example/b.html", web.getOriginalUrl());
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void imageViewerLoadsTheImageAndItsNeighboursHintsOnceAndSavesEachImageOnce() throws Exception {
		// Opened at position 3 of 8, only pages 2 to 4 get their image url tagged (android3 to
		// android5): the shown image and one on each side.
		WebImageShowActivity activity = open(WebImageShowActivity.class, 3, "http://feeds.example/img/android%d.png", "Android picture %d", 8);
		for (int i = 0; i < 8; i++) {
			WebView image = (WebView) page(activity, i).findViewById(R.id.imageView1);
			assertEquals(i >= 2 && i <= 4 ? "http://feeds.example/img/android" + (i + 1) + ".png" : null, image.getTag(Constants.TAG_URL));
		}
		assertEquals("Fling left/right to switch images", ShadowToast.getTextOfLatestToast());
		// A second opening shows no hint again, so the toast count stays at 1.
		activity = open(WebImageShowActivity.class, 3, "http://feeds.example/img/android%d.png", "Android picture %d", 8);
		assertEquals(1, ShadowToast.shownToastCount());

		activity.onOptionsItemSelected(TestSupport.menuItem(activity, "Save Image"));
		assertTrue(TestSupport.idleUntil(() -> "Saving successfully".equals(ShadowToast.getTextOfLatestToast())));
		// The file is named after the shown image's url: position 3 is android4.png, saved under
		// DCIM in the app's package folder.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "com.ixribex.mblstation/android4.png");
		assertTrue(saved.length() > 0);
		activity.onOptionsItemSelected(TestSupport.menuItem(activity, "Save Image"));
		// Saving the same image again finds the file already there and skips it.
		assertEquals("Image already exists, ignore this execution", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingWaitsForTheSavingUnderWayAndFailsOnAMissingImage() throws Exception {
		WebImageShowActivity activity = open(WebImageShowActivity.class, 0, "http://feeds.example/img/missing%d.png", "Missing %d", 2);
		activity.onOptionsItemSelected(TestSupport.menuItem(activity, "Save Image"));
		// The second press arrives while the first save is still running and is turned away; the
		// missing image then makes the first save fail.
		activity.onOptionsItemSelected(TestSupport.menuItem(activity, "Save Image"));
		assertEquals("Waiting for previous saving task", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.idleUntil(() -> "Saving failed".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void screensWithoutTheirExtrasClose() {
		// Built with no intent extras, every screen must finish at once.
		for (Class<? extends Activity> screen : List.of(ImageVideoNewsActivity.class, WebActivity.class, NewsActivity.class, BlogActivity.class, WebImageShowActivity.class))
			assertTrue(screen.getName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
	}
}
