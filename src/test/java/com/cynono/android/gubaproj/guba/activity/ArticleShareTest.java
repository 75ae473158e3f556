/*
 * Opens the article screen for post 10002 in an xlarge landscape configuration and taps the bottom
 * share button. It then takes the txt_sina view from the latest popup window and clicks it
 * repeatedly until the activity starts something. The started intent must be a chooser whose
 * wrapped send intent carries text ending with the post's title.
 */
package com.cynono.android.gubaproj.guba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cynono.android.gubaproj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * The article's share popup against the forum API stand-in: the Sina Weibo target hands the post's title to the
 * share action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ArticleShareTest {

	@Test
	public void sinaWeiboShareSendsThePostTitle() throws Exception {
		StandInServer.shared();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GubaProjArticleActivity.class);
		open.putExtra(GubaProjArticleActivity.TAG_ID, "10002");
		GubaProjArticleActivity article = Robolectric.buildActivity(GubaProjArticleActivity.class, open).setup().get();
		article.findViewById(R.id.btn_bottom_share).performClick();
		View sina = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_sina);
		Intent shared = null;
		// the targets act once the post has loaded
		for (int i = 0; i < 100 && shared == null; i++) {
			// Each pass drains the main looper so that load results posted to it are delivered. It
			// then retries the click and sleeps 50 ms, for at most 100 passes before assertNotNull
			// fails.
			shadowOf(Looper.getMainLooper()).idle();
			sina.performClick();
			shared = shadowOf(article).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull(shared);
		assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
		// The chooser wraps the real send intent under EXTRA_INTENT. The assertion message is the
		// sent text itself, so a failed suffix check shows what was actually shared.
		Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("浦发银行董事会决议公告"));
	}
}
