/*
 * Opens three screens that nothing else reaches through manifest-checked intents and checks a text
 * or title on each. It then checks that MainActivity exits only when back is pressed twice within
 * two seconds.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.content.Intent;

import com.evdevex.richwillful.activity.DrawrecordActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.MyCommentActivity;
import com.evdevex.richwillful.activity.UpdateMobileActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Other screens, and leaving the app. */
public class OtherScreensTest extends AppTest {

	private <T extends Activity> T open(Class<T> cls) {
		Intent intent = new Intent().setClassName(app.getPackageName(), cls.getName());
		// Resolving the explicit intent first makes a screen that is missing from the manifest
		// fail with a message naming its class.
		assertNotNull(cls + " not in the manifest", app.getPackageManager().resolveActivity(intent, 0));
		return launch(intent, cls);
	}

	@Test
	public void otherScreensOpenWithTheirLayoutsAndTitles() {
		assertNotNull(find(open(DrawrecordActivity.class).getWindow().getDecorView(), "抽奖记录"));
		assertEquals("我的评论", text(open(MyCommentActivity.class), R.id.app_title));
		assertEquals("电话", text(open(UpdateMobileActivity.class), R.id.app_title));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		MainActivity main = launch(MainActivity.class);
		main.onBackPressed();
		assertEquals("再次点击退出", toast());
		// The first press only toasts; the second, straight after, finishes the activity.
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAgainAfterTwoSecondsOnlyToastsAgain() throws InterruptedException {
		MainActivity main = launch(MainActivity.class);
		main.onBackPressed();
		Thread.sleep(2100); // MainActivity reads the wall clock
		// After 2.1 s this press counts as a first press again and only toasts; the next,
		// immediate one finishes.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
