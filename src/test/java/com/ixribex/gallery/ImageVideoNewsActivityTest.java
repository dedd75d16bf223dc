package com.ixribex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.androidquery.util.AQUtility;
import com.ixribex.BasePagerActivity;
import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.microblog.ShareMicroblogActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Both shadows below take the place of Robolectric's own TabHost shadows for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ImageVideoNewsActivityTest.PhoneTabHost.class, ImageVideoNewsActivityTest.PhoneTabSpec.class })
public class ImageVideoNewsActivityTest {

	/**
	 * A phone's TabHost and tab specs: Robolectric's own shadow calls the tab listener again when
	 * the current tab is selected, where a phone does nothing, so the screen's two listeners loop.
	 */
	@Implements(TabHost.class)
	public static class PhoneTabHost extends ShadowViewGroup {
	}

	// With no @Implementation methods, TabSpec runs its real framework code, and PhoneTabHost
	// above shadows only what ShadowViewGroup does.
	@Implements(TabHost.TabSpec.class)
	public static class PhoneTabSpec {
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.firstStart();
	}

	// The key arrives already encoded with plus signs for spaces, as the search dialog sends it.
	private static ImageVideoNewsActivity search(String name, String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageVideoNewsActivity.class);
		intent.putExtra("ItemName", name);
		intent.putExtra("SearchKey", key);
		return Robolectric.buildActivity(ImageVideoNewsActivity.class, intent).setup().get();
	}

	/** The view of page i of a paging screen. */
	static View page(Activity activity, int i) {
		// Depends on BasePagerActivity's private field mListViews; the index order matches the tab
		// order.
		List<BasePagerActivity.MyView> pages = ReflectionHelpers.getField(activity, "mListViews");
		return pages.get(i).getView();
	}

	private static int rows(ListView list) {
		// Returns 0 before the first answer sets an adapter, so the idleUntil conditions never
		// dereference a null adapter.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String field(ListView list, int row, String name) {
		// optString returns an empty string when the row lacks that field.
		return ((JSONObject) list.getAdapter().getItem(row)).optString(name);
	}

	@Test
	public void webTabListsEightResultsThenTheNextEightOpensWebPagesAndRefreshes() throws Exception {
		ImageVideoNewsActivity activity = search("Android", "Android");
		ListView web = (ListView) page(activity, 0).findViewById(R.id.layoutView);
		assertTrue(TestSupport.idleUntil(() -> rows(web) == 8));
		assertEquals("Android page 1", field(web, 0, "titleNoFormatting"));

		// Selecting the last of 8 rows and then reporting the idle scroll state is what asks for
		// the next page, taking the list from 8 to 16 rows.
		web.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(web).getOnScrollListener().onScrollStateChanged(web, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(TestSupport.idleUntil(() -> rows(web) == 16));
		assertEquals("Android page 16", field(web, 15, "titleNoFormatting"));

		shadowOf(web).performItemClick(9);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(9, opened.getIntExtra("position", -1));
		assertEquals("http://feeds.example/pages/android.html?n=10", opened.getStringArrayListExtra("urls").get(9));
		assertEquals("Android page 10", opened.getStringArrayListExtra("titles").get(9));

		activity.onOptionsItemSelected(TestSupport.menuItem(activity, "Refresh"));
		// Refresh empties the list at once, before the first page arrives again.
		assertEquals(0, web.getCount());
		assertTrue(TestSupport.idleUntil(() -> rows(web) == 8));
	}

	@Test
	public void eachTabListsItsResultsWhenFirstShownAndItsTapsOpenTheirScreens() throws Exception {
		// enableHD on makes the image request ask for the largest sizes, checked below through the
		// logged request where %7C is the encoded '|'.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.ixribex.mblstation", 0).edit().putBoolean("enableHD", true).commit();
		// Debug logging makes AQuery log its requests, which TestSupport.requested searches.
		AQUtility.setDebug(true);
		ImageVideoNewsActivity activity = search("Android", "Android");
		TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost);
		Intent[] opened = new Intent[5];
		for (int tab = 1; tab <= 4; tab++) {
			ListView list = (ListView) page(activity, tab).findViewById(R.id.layoutView);
			// A tab's list stays without an adapter until its tab is first shown, so nothing is
			// fetched ahead of time.
			assertNull(list.getAdapter());
			tabs.getTabWidget().getChildTabViewAt(tab).performClick();
			assertTrue(TestSupport.idleUntil(() -> rows(list) == 8));
			// Row 2 of each tab: images open the viewer at position 2, videos open a view intent,
			// news and blogs open their own screens.
			shadowOf(list).performItemClick(2);
			opened[tab] = shadowOf(activity).getNextStartedActivity();
		}
		AQUtility.setDebug(false);
		assertTrue(TestSupport.requested("/search/images?", "&imgsz=xxlarge%7Chuge&"));

		assertEquals(WebImageShowActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals(2, opened[1].getIntExtra("position", -1));
		assertEquals("http://feeds.example/img/android3.png", opened[1].getStringArrayListExtra("urls").get(2));
		assertEquals("Android picture 3", opened[1].getStringArrayListExtra("titles").get(2));
		assertEquals(Intent.ACTION_VIEW, opened[2].getAction());
		assertEquals("http://feeds.example/pages/android.html?v=3", opened[2].getDataString());
		assertEquals(NewsActivity.class.getName(), opened[3].getComponent().getClassName());
		assertEquals("http://feeds.example/pages/android.html?news=3", opened[3].getStringArrayListExtra("urls").get(2));
		assertEquals("Android news 3", opened[3].getStringArrayListExtra("titles").get(2));
		assertEquals(BlogActivity.class.getName(), opened[4].getComponent().getClassName());
		assertEquals(2, opened[4].getIntExtra("position", -1));
		assertEquals("http://feeds.example/pages/android.html?blog=3", opened[4].getStringArrayListExtra("urls").get(2));
		assertEquals("Android blog 3", opened[4].getStringArrayListExtra("titles").get(2));
	}

	@Test
	public void wikiTabLoadsTheKeysArticleSharesItWalksItsHistoryAndTheMenuSharesTheSearch() {
		ImageVideoNewsActivity activity = search("open source", "open+source");
		// The history buttons are hidden until the wiki page is the current one.
		assertFalse(activity.findViewById(R.id.imageButton1).isShown());
		((ViewPager) activity.findViewById(R.id.viewpagerLayout)).setCurrentItem(5);
		assertTrue(activity.findViewById(R.id.imageButton1).isShown());
		View wiki = page(activity, 5);
		WebView web = (WebView) wiki.findViewById(R.id.webView1);
		// The key "open+source" turns into "open_source" in the article's url.
		String article = "http://en.m.wikipedia.org/wiki/open_source";
		assertEquals(article, shadowOf(web).getLastLoadedUrl());
		// The WebView shadow keeps no history of its own, so the test pushes each loaded page by
		// hand for the back and forward buttons.
		shadowOf(web).pushEntryToHistory(article);

		wiki.findViewById(R.id.buttonShareETC).performClick();
		assertEquals("open source\n" + article, TestSupport.shared(activity));
		wiki.findViewById(R.id.buttonShareMBL).performClick();
		Intent post = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareMicroblogActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("open source\n" + article, post.getStringExtra("text"));

		String link = "http://en.m.wikipedia.org/wiki/Free_software";
		// Called directly, as a tapped link would call it; the screen loads the link into the same
		// view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		shadowOf(web).pushEntryToHistory(link);
		// imageButton1 steps back to the article and imageButton2 steps forward to the link again.
		activity.findViewById(R.id.imageButton1).performClick();
		assertEquals(article, web.getOriginalUrl());
		activity.findViewById(R.id.imageButton2).performClick();
		assertEquals(link, web.getOriginalUrl());

		shadowOf(activity).clickMenuItem(R.id.menu_share_external);
		// The menu shares the search itself, in "Topic:name\nQueryWord:key" form, not the article.
		assertEquals("Topic:open source\nQueryWord:open+source", TestSupport.shared(activity));
	}

	// Moves to the last row and reports an idle scroll, which is how the list asks for more.
	private static void settleAtTheBottom(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aListAsksForEachPageOnceAndShowsAShortLastPage() throws Exception {
		ImageVideoNewsActivity activity = search("page", "page");
		ListView web = (ListView) page(activity, 0).findViewById(R.id.layoutView);
		assertTrue(TestSupport.idleUntil(() -> rows(web) == 8));
		settleAtTheBottom(web);
		// A second settle while the first request is still pending must not ask again, so the
		// count stops at 16 and not 24.
		settleAtTheBottom(web);
		assertTrue(TestSupport.idleUntil(() -> rows(web) == 16));
		// The third request gets a short page of only 2 rows, giving 18.
		settleAtTheBottom(web);
		assertTrue(TestSupport.idleUntil(() -> rows(web) == 18));
		assertEquals("Open source page 1", field(web, 16, "titleNoFormatting"));
	}

	@Test
	public void aFailedRequestLetsTheTabAskAgain() {
		ImageVideoNewsActivity activity = search("Android", "Android");
		// how AQuery answers a request that failed
		activity.jsonCallbackWeb(null, null, null);
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "mThreadRunningWeb"));
	}

	@Test
	public void aKeyWithAnAmpersandGoesOutWhole() throws Exception {
		AQUtility.setDebug(true);
		// The '&' in the key must be percent-encoded as %26 in the q parameter; left raw, it would
		// split the query string.
		search("salt & pepper", "salt+&+pepper");
		assertTrue(TestSupport.idleUntil(() -> TestSupport.requested("/search/web?", "&q=salt+%26+pepper&")));
		AQUtility.setDebug(false);
	}
}
