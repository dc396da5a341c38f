/*
 * Covers my RICH and the screens reached from it, each test starting with a newly registered user
 * whose balance reads 100. RP exchange is traced from a grid good to the RPActivity form, and the
 * form's result handed back to the exchange screen sets the new balance. The order then shows in
 * the prize list. Refused exchanges leave the balance alone, weekly shares give RICH points from
 * one row only and once a day, and favourites from two tabs are listed and paged. The share, row
 * and pullFromEnd helpers come from RichTest.
 */
package com.evdevex.richwillful;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evdevex.richwillful.activity.EnshrineActivity;
import com.evdevex.richwillful.activity.EveryweekActivity;
import com.evdevex.richwillful.activity.GoodDetailsActivity;
import com.evdevex.richwillful.activity.LotteryHistoryActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.MyLotteryActivity;
import com.evdevex.richwillful.activity.PrizeActivity;
import com.evdevex.richwillful.activity.RPActivity;
import com.evdevex.richwillful.activity.RpAndExchangeAcitivity;
import com.evdevex.richwillful.dialog.MoreShareDialog;
import com.evdevex.richwillful.dialog.ShareDialog;
import com.evdevex.richwillful.dialog.SingleShareDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My RICH, RP exchange, weekly tasks, favourites and their rules. */
public class PointsTest extends RichTest {

	/**
	 * Each call launches a new my-RICH screen, so values read from it reflect the backend at that
	 * moment.
	 */
	private MyLotteryActivity myRich() {
		return launch(MyLotteryActivity.class);
	}

	@Test
	public void myRichShowsRichPointsAndRowsOpenTheirScreens() {
		register(PWD);
		MyLotteryActivity my = myRich();
		// A new user shows 100 RICH points and no prize dot.
		assertEquals("100", text(my, R.id.mylottery_tv_rich));
		assertEquals(View.GONE, my.findViewById(R.id.iv_dian).getVisibility());
		// Rows and screens are paired by index; only the RP row, at index 1, also passes the
		// balance as the "rp" string extra.
		int[] rows = {R.id.mylottery_ll_prize, R.id.mylottery_ll_rp, R.id.mylottery_ll_lotteryhistory, R.id.mylottery_ll_everyweek};
		Class<?>[] screens = {PrizeActivity.class, RpAndExchangeAcitivity.class, LotteryHistoryActivity.class, EveryweekActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(my, rows[i]);
			Intent intent = next();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 1) assertEquals("100", intent.getStringExtra("rp"));
		}
	}

	/** Opens RP exchange from my RICH and picks a good of the grid: the form it opens. */
	private Intent exchange(RpAndExchangeAcitivity rpx, int position) {
		// The grid must hold three goods; performItemClick with a null view passes the position as
		// the id too.
		GridView grid = (GridView) rpx.findViewById(R.id.rp_grideview);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, position, position);
		Intent intent = next();
		// flag defaults to 0 here, so an intent without flag 1 fails the check.
		assertEquals(1, intent.getIntExtra("flag", 0));
		return intent;
	}

	private RpAndExchangeAcitivity rpExchange() {
		// Going through the my-RICH row, as the app does, gives the exchange screen the extras
		// that row sets.
		click(myRich(), R.id.mylottery_ll_rp);
		return follow(RpAndExchangeAcitivity.class);
	}

	@Test
	public void exchangeRpPointsSpendsThemAndShowsTheRest() {
		String mobile = register(PWD);
		RpAndExchangeAcitivity rpx = rpExchange();
		assertEquals("100", text(rpx, R.id.rp_tv_rp));
		Intent form = exchange(rpx, 1); // Q币10个, 30 RP
		RPActivity rp = launch(form, RPActivity.class);
		// The form comes filled in with the registered mobile.
		assertEquals(mobile, text(rp, R.id.rp_et_mobile));
		type(rp, R.id.rp_et_qq, "123456");
		click(rp, "提交");
		assertEquals("兑换成功", toast());
		assertTrue(rp.isFinishing());
		// The form's result is handed back with the form intent, as the system would; 100 - 30
		// leaves 70.
		shadowOf(rpx).receiveResult(form, shadowOf(rp).getResultCode(), shadowOf(rp).getResultIntent());
		assertEquals("70", text(rpx, R.id.rp_tv_rp));
		click(myRich(), R.id.mylottery_ll_prize);
		// Row 0 of the prize list is the exchanged order; its button reads 已兑换 and is disabled, so
		// it cannot be claimed.
		View order = row(follow(PrizeActivity.class).findViewById(R.id.prize_lv_list), 0);
		assertEquals("Q币10个", text(order, R.id.prize_tv_name));
		assertEquals("已兑换", text(order, R.id.prize_btn_op));
		assertFalse(order.findViewById(R.id.prize_btn_op).isEnabled());
	}

	@Test
	public void exchangeRefusesABadPhoneAndTooFewRpPoints() {
		register(PWD);
		RPActivity rp = launch(exchange(rpExchange(), 2), RPActivity.class); // 购物卡100元, 500 RP
		// A 10-digit number fails the phone check; a valid 11-digit one passes it and then fails
		// on the balance, since 100 < 500. This shows the phone is checked first.
		String[][] refused = {{"1380013800", "请输入正确电话号码"}, {"13800138000", "RP点不足"}};
		for (String[] f : refused) {
			type(rp, R.id.rp_et_mobile, f[0]);
			click(rp, "提交");
			assertEquals(f[1], toast());
			assertFalse(rp.isFinishing());
		}
		// After both refusals the balance still reads 100.
		assertEquals("100", text(rpExchange(), R.id.rp_tv_rp));
	}

	@Test
	public void weeklyTasksShareBothRowsAndRewardRichPointsOnceADay() {
		register(PWD);
		click(myRich(), R.id.mylottery_ll_everyweek);
		EveryweekActivity week = follow(EveryweekActivity.class);
		// This row's share toasts success but leaves RICH at 100, so it earns no points.
		click(week, R.id.personal_ll_two);
		share(SingleShareDialog.class, R.id.wxhy);
		assertEquals("分享成功", toast());
		assertEquals("100", text(myRich(), R.id.mylottery_tv_rich));
		String[] toasts = {"分享成功，获得10个RICH点", "今天已经领取过了，明天再来吧"};
		// The head row's share earns 10 points once, 100 + 10 = 110; the same share again that day
		// is refused and the balance stays 110.
		for (String expected : toasts) {
			click(week, R.id.personal_ll_head);
			share(MoreShareDialog.class, R.id.sina);
			assertEquals(expected, toast());
			assertEquals("110", text(myRich(), R.id.mylottery_tv_rich));
		}
	}

	@Test
	public void favouritesListGoodsPageByPageAndOpenDetails() {
		register(PWD);
		MainActivity main = launch(MainActivity.class);
		// Favourites each tab's current good through the ShareDialog's sc target, then closes the
		// dialog before the next tab.
		for (int tab : new int[] {R.id.main_rl_everyday, R.id.main_rl_everyweek}) {
			click(main, tab);
			click(main, R.id.app_add_click);
			Dialog dialog = share(ShareDialog.class, R.id.sc);
			assertEquals("收藏成功", toast());
			dialog.findViewById(R.id.cancel).performClick();
		}
		EnshrineActivity favourites = launch(EnshrineActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) favourites.findViewById(R.id.enshrine_lv_list);
		ListView list = pull.getRefreshableView();
		// Goods sit at child positions 1 and 2 here, the positions used with performItemClick
		// below.
		assertEquals("每周分享抽奖 充电宝", text(row(list, 1), R.id.drawrecord_tv_name));
		assertEquals("RICH抽奖 智能手环", text(row(list, 2), R.id.drawrecord_tv_name));
		// Pulling up from the bottom asks for the next page; there is none, so it toasts and the
		// item count, less headers and footers, stays 2.
		pullFromEnd(pull, 0, -300);
		assertEquals("暂无数据", toast());
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Item 2, the wristband good, opens details for good "3".
		list.performItemClick(row(list, 2), 2, 0);
		Intent details = next();
		assertEquals(GoodDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3", details.getStringExtra("good"));
	}
}
