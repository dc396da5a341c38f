/*
 * Tests the lottery tabs of MainActivity: the everyday and everyweek tabs each show goods in a
 * PullToRefreshViewPager, where dragging past the last page loads another good and dragging before
 * the first reloads. pull(main, fromEnd) synthesizes that sideways drag and settles, page() finds
 * a good's page by its name, and press() taps its enter button. The tests enter lotteries, like
 * goods and check refusals, using BackendServer.endNow to end a draw on the test server.
 */
package com.evdevex.richwillful;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import backend.BackendServer;

import com.evdevex.richwillful.activity.LoginActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.MyLotteryActivity;
import com.evdevex.richwillful.activity.RPActivity;
import com.evdevex.richwillful.activity.RpAndExchangeAcitivity;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lottery tabs, entering a lottery, liking a good. */
public class LotteryTest extends AppTest {

	private static PullToRefreshViewPager pull(Activity main) {
		return (PullToRefreshViewPager) main.findViewById(R.id.lottery_vp_viewpager);
	}

	/** Drags the pager sideways past its last page (fromEnd) or before its first one. */
	private void pull(Activity main, boolean fromEnd) {
		View v = pull(main);
		// Starts 5 pixels inside the edge and moves against it: with a width of 480 and fromEnd,
		// xs is 475, 455, 445, -5, -5.
		float x = fromEnd ? v.getWidth() - 5 : 5, d = fromEnd ? -1 : 1;
		float[] xs = { x, x + d * 20, x + d * 30, x + d * v.getWidth(), x + d * v.getWidth() };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// Events are 10 ms apart, all sharing the same down time t.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 100, 0));
		}
		settle();
	}

	/** The pager page showing the good of this name. */
	private static View page(Activity main, String name) {
		View v = find(main.getWindow().getDecorView(), name);
		assertNotNull("no page shows " + name, v);
		// Walks up from the name's view to the ViewPager's direct child, which is the page.
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void browseLotteryGoods() {
		MainActivity main = launch(MainActivity.class);
		ViewPager pager = pull(main).getRefreshableView();
		// One good at first; loading from the end adds a second and moves to it.
		assertEquals(1, pager.getAdapter().getCount());
		View good = page(main, "RICH抽奖 智能手环");
		assertEquals("1", text(good, R.id.everyday_tv_bn));
		assertEquals("10", text(good, R.id.everyday_tv_count));
		pull(main, true);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		good = page(main, "RP抽奖 蓝牙耳机");
		assertEquals("20", text(good, R.id.everyday_tv_count));
		assertEquals("RP抽奖", text(good, R.id.everyday_btn_click));
		String left = text(good, R.id.everyday_tv_endtime);
		// The countdown has the form hours, minutes, seconds, and one idled second changes it.
		assertTrue(left, left.matches("\\d+小时\\d+分\\d+秒"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotEquals(left, text(good, R.id.everyday_tv_endtime));
		pager.setCurrentItem(0);
		BackendServer.endNow("3");
		// After endNow, a drag before the first page reloads down to one good, which then shows as
		// ended.
		pull(main, false);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("已经结束", text(page(main, "RICH抽奖 智能手环"), R.id.everyday_tv_endtime)); // the reloaded good

		click(main, R.id.main_rl_everyweek);
		pager = pull(main).getRefreshableView();
		assertEquals("2", text(page(main, "每周分享抽奖 充电宝"), R.id.everyday_tv_bn));
		// Two loads from the end give three goods, the current one at index 2.
		pull(main, true);
		pull(main, true);
		assertEquals(2, pager.getCurrentItem());
		good = page(main, "每周RICH抽奖 平板电脑");
		assertEquals("RICH抽奖", text(good, R.id.everyday_btn_click));
		// past every draw: the shown good says so and notifies; a page the reload dropped stopped its countdown
		ShadowSystemClock.advanceBy(8, TimeUnit.DAYS);
		settle();
		assertEquals("已经结束", text(good, R.id.everyday_tv_endtime));
		assertEquals("活动结束", text(good, R.id.everyday_btn_click));
		// Joins every notification title, each followed by ";".
		String told = "";
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			told += shadowOf(n).getContentTitle() + ";";
		}
		assertTrue(told, told.contains("每周RICH抽奖 平板电脑已经开奖了;") && !told.contains("RP抽奖 蓝牙耳机"));

		// the system recreates the screen (a turn, a restored process): its goods show again
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		again.recreate();
		settle();
		// After recreate the first good's page shows again with its values.
		assertEquals("1", text(page(again.get(), "RICH抽奖 智能手环"), R.id.everyday_tv_bn));
	}

	private void press(View page) {
		page.findViewById(R.id.everyday_btn_click).performClick();
		settle();
	}

	private static int drawable(View page, int id) {
		View v = page.findViewById(id);
		// An ImageView's resource comes from its drawable, any other view's from its background.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void enterLotteries() {
		register("123456");
		MainActivity main = launch(MainActivity.class);
		pull(main, true);
		View rp = page(main, "RP抽奖 蓝牙耳机");
		press(rp);
		assertTrue(toast(), toast().startsWith("参与成功"));
		// After entering, the button is disabled and drawn with btn03.
		assertFalse(rp.findViewById(R.id.everyday_btn_click).isEnabled());
		assertEquals(R.drawable.btn03, drawable(rp, R.id.everyday_btn_click));

		pull(main, true);
		View share = page(main, "分享抽奖 保温杯");
		press(share);
		// The share lottery asks where to share; the wait ends once the button's text changes.
		tap("朋友圈");
		settle(() -> "已经分享参与".equals(text(share, R.id.everyday_btn_click)));
		assertEquals("已经分享参与", text(share, R.id.everyday_btn_click));
		assertEquals("分享成功", toast());

		click(main, R.id.main_rl_everyweek);
		pull(main, true);
		pull(main, true);
		View rich = page(main, "每周RICH抽奖 平板电脑");
		press(rich);
		assertTrue(toast(), toast().startsWith("参与成功"));
		assertEquals(R.drawable.btn03, drawable(rich, R.id.everyday_btn_click));

		click(main, R.id.main_rl_everyday);
		ViewPager pager = pull(main).getRefreshableView();
		pager.setCurrentItem(0);
		// Reloading from the first page, then loading two more, shows the entries as the server
		// now reports them.
		pull(main, false);
		pull(main, true);
		pull(main, true);
		assertEquals("已经抽过", text(page(main, "RP抽奖 蓝牙耳机"), R.id.everyday_btn_click));
		assertEquals("已经抽过", text(page(main, "分享抽奖 保温杯"), R.id.everyday_btn_click));
		MyLotteryActivity mine = launch(MyLotteryActivity.class);
		assertEquals("70", text(mine, R.id.mylottery_tv_rich));
		click(mine, R.id.mylottery_ll_rp);
		assertEquals("80", text(follow(RpAndExchangeAcitivity.class), R.id.rp_tv_rp));
	}

	@Test
	public void likeAGood() {
		register("123456");
		MainActivity main = launch(MainActivity.class);
		View good = page(main, "RICH抽奖 智能手环");
		int hits = Integer.parseInt(text(good, R.id.everyday_tv_hits));
		// The first tap likes, raising the count by one; the second cancels it.
		click(main, R.id.everyday_iv_zan);
		assertEquals("点赞成功", toast());
		assertEquals(String.valueOf(hits + 1), text(good, R.id.everyday_tv_hits));
		assertEquals(R.drawable.zan02, drawable(good, R.id.everyday_iv_zan));
		click(main, R.id.everyday_iv_zan);
		assertEquals("已取消点赞", toast());
		assertEquals(String.valueOf(hits), text(good, R.id.everyday_tv_hits));
		assertEquals(R.drawable.zan01, drawable(good, R.id.everyday_iv_zan));
	}

	@Test
	public void loggedOutLotteryLikeAndFavouriteOpenLogin() {
		// Logged out, entering, liking and favouriting each lead to LoginActivity.
		MainActivity main = launch(MainActivity.class);
		pull(main, true);
		press(page(main, "RP抽奖 蓝牙耳机"));
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		click(main, R.id.everyday_iv_zan);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		click(main, R.id.app_add_click);
		tap("收藏");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void enteringRefusedWhenEnteredPointsShortOrEnded() {
		register("123456");
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_rl_everyweek);
		pull(main, true);
		pull(main, true);
		View rich = page(main, "每周RICH抽奖 平板电脑");
		press(rich);
		press(rich);
		assertEquals("您已经参与过了", toast());
		// Still 70, as after the single RICH entry in enterLotteries: the refused second press
		// cost nothing.
		assertEquals("70", text(launch(MyLotteryActivity.class), R.id.mylottery_tv_rich));

		// spend the RP points on two exchanges of 50
		for (int i = 0; i < 2; i++) {
			RpAndExchangeAcitivity exchange = launch(RpAndExchangeAcitivity.class);
			GridView grid = (GridView) exchange.findViewById(R.id.rp_grideview);
			// Item 0 of the grid, then 提交 on RPActivity, spends one exchange.
			grid.performItemClick(null, 0, 0);
			click(follow(RPActivity.class), "提交");
		}
		click(main, R.id.main_rl_everyday);
		pull(main, true);
		View rp = page(main, "RP抽奖 蓝牙耳机");
		press(rp);
		assertEquals("RP点不足", toast());
		// Refused for points, the button stays enabled.
		assertTrue(rp.findViewById(R.id.everyday_btn_click).isEnabled());

		BackendServer.endNow("3");
		// A fresh MainActivity shows the ended good, and pressing it adds no toast.
		main = launch(MainActivity.class);
		View ended = page(main, "RICH抽奖 智能手环");
		assertEquals("已经结束", text(ended, R.id.everyday_tv_endtime));
		assertEquals("活动结束", text(ended, R.id.everyday_btn_click));
		int toasts = ShadowToast.shownToastCount();
		press(ended);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
