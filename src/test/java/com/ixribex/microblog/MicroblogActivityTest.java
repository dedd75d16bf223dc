/*
 * Tests the WebView screen for the microblog. It loads the "url" extra and, after each page,
 * copies the WebView's cookies for HOME into preferences. It routes links: images are shown
 * inline, audio goes to a player, feeds open in the RSS list and are added to the sources, and
 * other pages load in place. It hands picked files back to the page and finishes when closed, when
 * started without a url, or when offline. setUp mounts storage and calls TestSupport.standIn so
 * that HOME answers requests. The static helpers here are also used by ShareMicroblogActivityTest.
 */
package com.ixribex.microblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixribex.TestSupport;
import com.ixribex.mblstation.R;
import com.ixribex.mblstation.StartActivity;
import com.ixribex.rss.RssItemListActivity;
import com.ixribex.utility.SourceIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MicroblogActivityTest {

	/**
	 * The menu item opens this address, and the sign-in and new-post paths in both test classes
	 * are built on it.
	 */
	static final String HOME = "http://microblog.example/";

	@Before
	public void setUp() throws Exception {
		TestSupport.mountStorage();
		TestSupport.standIn();
	}

	/**
	 * setup() has already run onCreate, so the url is loaded by the time this returns.
	 */
	static MicroblogActivity open(Intent intent) {
		return Robolectric.buildActivity(MicroblogActivity.class, intent).setup().get();
	}

	static Intent intent(String url) {
		// Leaving this extra out, as one test does, is the no-url case that closes the screen.
		return new Intent(RuntimeEnvironment.getApplication(), MicroblogActivity.class).putExtra("url", url);
	}

	static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView1);
	}

	/** Signs in at the stand-in as the page's form would, and keeps its cookie where the WebView keeps it. */
	static String signIn() throws IOException {
		// setDoOutput(true) turns the request into a POST carrying the form fields, and the answer
		// must be 200 with a Set-Cookie header.
		HttpURLConnection c = (HttpURLConnection) new URL(HOME + "m/signin").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("user=ann&password=pw".getBytes());
		assertEquals(200, c.getResponseCode());
		String cookie = c.getHeaderField("Set-Cookie");
		// The cookie goes to CookieManager under HOME, which is where the screen reads cookies
		// when a page finishes.
		CookieManager.getInstance().setCookie(HOME, cookie);
		// Returns the text between the first '=' and the first ';'. For example, "session=abc;
		// Path=/" gives "abc". A header without ';' would throw here.
		return cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
	}

	@Test
	public void menuOpensTheMicroblogAndAFinishedPageKeepsItsCookies() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The menu starts MicroblogActivity from the launch screen, and that started intent is
		// then used to open it.
		shadowOf(start).clickMenuItem(R.id.menu_home_microblog);
		MicroblogActivity activity = open(shadowOf(start).getNextStartedActivity());
		WebView web = web(activity);
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

		String session = signIn();
		// Calling onPageFinished directly plays a finished load. The screen then stores a count
		// under COOKIE_NUM plus a numbered name and value for each cookie.
		shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
		SharedPreferences prefs = activity.getSharedPreferences("com.ixribex.mblstation", Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt(MicroblogActivity.COOKIE_NUM, 0));
		assertEquals("session", prefs.getString(MicroblogActivity.COOKIE_BASENAME + "0", null));
		assertEquals(session, prefs.getString(MicroblogActivity.COOKIE_BASEVALUE + "0", null));
		// The progress bar is hidden once the page has finished.
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());

		// A second cookie whose value holds '/' and '=' must land in slot 1 with its value kept
		// whole, not cut at the later '='.
		CookieManager.getInstance().setCookie(HOME, "token=YWJj/A==");
		shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
		assertEquals("YWJj/A==", prefs.getString(MicroblogActivity.COOKIE_BASEVALUE + "1", null));
	}

	@Test
	public void linksShowImagesPlayAudioFollowFeedsAndLoadPagesInPlace() {
		// The default sources must exist so that a followed feed can be added to the RSS keys.
		SourceIO.copyDefaultSources("com.ixribex.mblstation", RuntimeEnvironment.getApplication());
		MicroblogActivity activity = open(intent(HOME));
		WebView web = web(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// The apostrophe is written as &#39; inside the single-quoted src, so the URL can't end
		// the attribute early.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://feeds.example/it's.png"));
		assertEquals("<img src='http://feeds.example/it&#39;s.png' width=100% />", shadowOf(web).getLastLoadData().data);

		// An .mp3 link returns true and starts ACTION_VIEW with that URI instead of loading it.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://feeds.example/talk.mp3"));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.parse("http://feeds.example/talk.mp3"), play.getData());

		String feed = "http://feeds.example/news/rss";
		// A feed link opens RssItemListActivity with the url under "rssUrl" and also adds the url
		// to the RSS source keys.
		assertTrue(client.shouldOverrideUrlLoading(web, feed));
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(RssItemListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(feed, list.getStringExtra("rssUrl"));
		assertTrue(Arrays.asList(SourceIO.getKey(activity, SourceIO.TYPE_RSS)).contains(feed));

		// A plain page on the site returns true but loads into the same WebView and starts no
		// activity.
		assertTrue(client.shouldOverrideUrlLoading(web, HOME + "m/newpost"));
		assertEquals(HOME + "m/newpost", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With three history entries, back goes to the previous page and leaves the screen open.
		for (String url : new String[] { HOME, HOME + "m/signin", HOME + "m/newpost" })
			shadowOf(web).pushEntryToHistory(url);
		TestSupport.pressBack(activity);
		assertEquals(HOME + "m/signin", web.getOriginalUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aPickedFileGoesToThePageOnceAndACancelledPickGivesNull() {
		MicroblogActivity activity = open(intent(HOME));
		// The cast works because the screen installs its own MyWebChromeClient.
		MicroblogActivity.MyWebChromeClient chrome = (MicroblogActivity.MyWebChromeClient) shadowOf(web(activity)).getWebChromeClient();
		final Uri[] got = new Uri[2];
		final int[] calls = new int[1];
		// Each delivered value is stored at the current call count, so a second delivery of the
		// same pick would show up as calls == 2.
		ValueCallback<Uri> callback = value -> got[calls[0]++] = value;

		chrome.openFileChooser(callback, "image/*");
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("*/*", pick.getType());
		Uri file = Uri.parse("content://files/1");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		// The same result is delivered twice, but the page is called back only once, so the
		// callback is dropped after its first use.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(1, calls[0]);
		assertEquals(file, got[0]);

		chrome.openFileChooser(callback);
		// A cancelled pick still calls the page back, with null.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, calls[0]);
		assertNull(got[1]);
	}

	@Test
	public void closeOrNoUrlOrNoNetworkFinishesTheScreen() {
		MicroblogActivity activity = open(intent(HOME));
		// The menu item with id 1 closes the screen.
		shadowOf(activity).clickMenuItem(1);
		assertTrue(activity.isFinishing());

		activity = open(new Intent(RuntimeEnvironment.getApplication(), MicroblogActivity.class));
		assertTrue(activity.isFinishing());
		assertEquals("invalid url", ShadowToast.getTextOfLatestToast());

		// With no network the screen toasts "Network unavailable" and finishes.
		TestSupport.noNetwork();
		activity = open(intent(HOME));
		assertTrue(activity.isFinishing());
		assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
	}
}
