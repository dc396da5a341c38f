/*
 * Drives the app from its launcher entry through two starts. The first start shows a three-page
 * welcome pager whose last page leads to MainActivity, where a tap hides an overlay, and a new
 * launch then goes straight to MainActivity. The later start has a banner registered on the
 * backend and opens an ad screen. Tapping the ad views its link, and waiting moves on to
 * MainActivity. Both tests share startFromLauncher, which checks the manifest's launcher entry
 * before starting it.
 */
package com.evdevex.richwillful;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendServer;

import com.evdevex.richwillful.activity.ADActivity;
import com.evdevex.richwillful.activity.LauncherActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.WelcomeActivity;
import com.evdevex.richwillful.utils._SaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starting the app from the launcher. */
public class StartTest extends AppTest {

	/**
	 * Asserts that the launcher intent resolves to LauncherActivity, starts that activity and lets
	 * its queued work run, then returns next(), whose component the tests compare with the screen
	 * they expect.
	 */
	private Intent startFromLauncher() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(LauncherActivity.class.getName(), launcher.activityInfo.name);
		Robolectric.buildActivity(LauncherActivity.class, intent).setup();
		settle();
		// Runs main-looper tasks due within the next two seconds, so a delayed hand-off posted by
		// the launcher screen also runs before the result is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next();
	}

	@Test
	public void firstStartWelcomesThenMainWithOverlayAndLaterStartsGoToMain() {
		WelcomeActivity welcome = launch(startFromLauncher(), WelcomeActivity.class);
		ViewPager pager = (ViewPager) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages counted above; the 立即体验 text is clicked only
		// after turning there.
		pager.setCurrentItem(2);
		settle();
		click(welcome, "立即体验");
		MainActivity main = follow(MainActivity.class);
		View overlay = main.findViewById(R.id.iv_main_bg);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());

		// The overlay tap above must leave the app so that this second launch skips the welcome
		// pages and targets MainActivity.
		assertEquals(MainActivity.class.getName(), startFromLauncher().getComponent().getClassName());
	}

	@Test
	public void laterStartWithBannerShowsItsAdThenMain() {
		_SaveData.save("IsFirst", "1"); // as the first run's overlay tap leaves it
		BackendServer.addBanner(System.getProperty("uurl.server") + "static/ic_launcher.png", "www.example.org/ad");
		Intent ad = startFromLauncher();
		assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
		ADActivity activity = launch(ad, ADActivity.class);
		click(activity, R.id.image);
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.org/ad", view.getDataString());
		assertTrue(activity.isFinishing());

		// Relaunches the same ad intent without tapping, checking that after two seconds the ad
		// screen starts MainActivity by itself and finishes.
		ADActivity waited = launch(ad, ADActivity.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(waited.isFinishing());
	}
}
