/*
 * Tests the screen that shares text to the microblog. It fetches the new-post page using the
 * cookie MicroblogActivity kept, and puts the HTML-escaped text and link into the message box. It
 * then loads that HTML with the page address as base URL. When the fetch gives no post form or no
 * answer, it opens MicroblogActivity at HOME with a toast. A missing url or text closes it. Setup
 * and helpers are shared with MicroblogActivityTest.
 */
package com.ixribex.microblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixribex.BaseActivity;
import com.ixribex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMicroblogActivityTest {

	private static final String NEWPOST = MicroblogActivityTest.HOME + "m/newpost";

	@Before
	public void setUp() throws Exception {
		TestSupport.mountStorage();
		TestSupport.standIn();
	}

	/**
	 * A null argument leaves its extra out, which gives the two closing cases.
	 */
	private static ShareMicroblogActivity share(String url, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMicroblogActivity.class);
		if (url != null)
			intent.putExtra("url", url);
		if (text != null)
			intent.putExtra("text", text);
		return Robolectric.buildActivity(ShareMicroblogActivity.class, intent).setup().get();
	}

	@Test
	public void sharingFillsThePostFormFetchedWithTheKeptCookie() throws Exception {
		MicroblogActivity blog = MicroblogActivityTest.open(MicroblogActivityTest.intent(MicroblogActivityTest.HOME));
		WebView blogWeb = MicroblogActivityTest.web(blog);
		// Signing in and then finishing a page stores the session cookie in preferences, ready for
		// the share screen's fetch.
		MicroblogActivityTest.signIn();
		shadowOf(blogWeb).getWebViewClient().onPageFinished(blogWeb, MicroblogActivityTest.HOME);

		// With SHARE_MBL, shareText starts the share screen. Text and link are joined by a
		// newline, and '&', '<' and '>' become entities inside the textarea.
		blog.shareText(blog, "Tea & <cakes>", "http://feeds.example/", BaseActivity.SHARE_MBL);
		ShareMicroblogActivity activity = Robolectric.buildActivity(ShareMicroblogActivity.class,
				shadowOf(blog).getNextStartedActivity()).setup().get();
		WebView web = MicroblogActivityTest.web(activity);
		// The page is fetched off the main thread, so the test waits until loadDataWithBaseURL has
		// been called.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertEquals(NEWPOST, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(
				"<textarea name=\"message\" onkeypress=\"postform_validate();\">Tea &amp; &lt;cakes&gt;\nhttp://feeds.example/</textarea>"));

		// With NEWPOST second-to-last in history, back returns there and the screen stays open.
		for (String url : new String[] { MicroblogActivityTest.HOME, NEWPOST, MicroblogActivityTest.HOME + "m/signin" })
			shadowOf(web).pushEntryToHistory(url);
		TestSupport.pressBack(activity);
		assertEquals(NEWPOST, web.getOriginalUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutASessionOrAnAnswerItOpensTheSignInPage() throws Exception {
		// The first url is fetched without a session and the second points to a missing path. Both
		// must lead to MicroblogActivity at HOME with the redirect toast.
		for (String url : new String[] { NEWPOST, MicroblogActivityTest.HOME + "m/gone" }) {
			ShareMicroblogActivity activity = share(url, "hello");
			// The redirect starts only after the fetch ends, so the test waits for it.
			assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(MicroblogActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(MicroblogActivityTest.HOME, next.getStringExtra("url"));
			assertEquals("Redirect to login page...", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void withoutUrlOrTextTheScreenCloses() {
		assertTrue(share(null, "hello").isFinishing());
		assertTrue(share(NEWPOST, null).isFinishing());
	}
}
