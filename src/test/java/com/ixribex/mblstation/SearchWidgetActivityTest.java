package com.ixribex.mblstation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixribex.TestSupport;
import com.ixribex.gallery.ImageVideoNewsActivity;
import com.ixribex.utility.SourceIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetActivityTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.firstStart();
		app = RuntimeEnvironment.getApplication();
	}

	private void tick(String... sources) {
		// A source is ticked by storing true under its display name in the app's private
		// preferences, before the screen is built.
		for (String source : sources)
			app.getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE).edit().putBoolean(source, true).commit();
	}

	/** The terms the page lists once its feed has come, or null if none came. */
	private static String[] terms(View page) throws InterruptedException {
		ListView list = (ListView) page.findViewById(R.id.listViewCategory);
		// Waits up to about 10 s; a feed that never came gives null, not a failed assert.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		if (adapter == null)
			return null;
		String[] terms = new String[adapter.getCount()];
		for (int k = 0; k < terms.length; k++)
			terms[k] = (String) adapter.getItem(k);
		return terms;
	}

	/** The pager's page showing the source, once it has been selected. */
	private static View page(ViewPager pager, String source) {
		// Only pages the pager has already created are its children, so a page must be selected
		// before it can be found by its title text.
		for (int k = 0; k < pager.getChildCount(); k++)
			if (source.equals(((TextView) pager.getChildAt(k).findViewById(R.id.textView1)).getText().toString()))
				return pager.getChildAt(k);
		return null;
	}

	@Test
	public void listsEachTickedSourcesTermsAndSearchesTheTypedKey() throws Exception {
		tick("Google Hot Trends", "Baidu Top 10");
		SearchWidgetActivity activity = Robolectric.setupActivity(SearchWidgetActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
		// Two ticked sources give two pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertArrayEquals(new String[] { "solar eclipse", "world cup", "election results" }, terms(page(pager, "Google Hot Trends")));

		pager.setCurrentItem(1);
		View baidu = page(pager, "Baidu Top 10");
		assertArrayEquals(new String[] { "春运", "天气预报" }, terms(baidu));
		// The progress bar is gone once the shown feeds have loaded.
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());

		((ListView) baidu.findViewById(R.id.listViewCategory)).performItemClick(null, 1, 1);
		EditText box = (EditText) activity.findViewById(R.id.editTextSearch);
		assertEquals("天气预报", box.getText().toString());

		// An empty box gives a toast and starts nothing.
		box.setText("");
		activity.findViewById(R.id.imageButtonSearch).performClick();
		assertEquals("Requires one word at least", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		box.setText("red car");
		activity.findViewById(R.id.imageButtonSearch).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageVideoNewsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("red car", search.getStringExtra("ItemName"));
		// The search is started with the spaces in its key turned into plus signs, and the key is
		// stored as a saved search.
		assertEquals("red+car", search.getStringExtra("SearchKey"));
		assertTrue(Arrays.asList(SourceIO.getKey(activity, SourceIO.TYPE_SEARCH)).contains("red+car"));
	}

	@Test
	public void withoutATickedSourceOrANetworkTheScreenCloses() {
		// No source is ticked yet, so the screen closes straight away.
		SearchWidgetActivity none = Robolectric.setupActivity(SearchWidgetActivity.class);
		assertTrue(none.isFinishing());
		assertEquals("Requires at least one source", ShadowToast.getTextOfLatestToast());

		tick("Baidu Top 10");
		// Only the mobile entry is cleared, and the test expects that to leave the screen without
		// a network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		SearchWidgetActivity offline = Robolectric.setupActivity(SearchWidgetActivity.class);
		assertTrue(offline.isFinishing());
		assertEquals("No network available, program exit", ShadowToast.getTextOfLatestToast());
	}
}
