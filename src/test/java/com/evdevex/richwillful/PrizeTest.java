/*
 * Each test first runs drawn(): two newly registered users enter the weekly share lottery for good
 * 6 through the app, the backend draws it, and the history screen's prize column tells which order
 * won. The claim test follows the winner from the my-RICH dot through the prize list, the share
 * that comes before claiming, the claim form's checks and the result handed back. The history test
 * checks each user's row, win or loss mark and keyword filter. restart() before each registration
 * and login puts every user in a newly started app.
 */
package com.evdevex.richwillful;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.evdevex.richwillful.activity.LotteryHistoryActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.activity.MyLotteryActivity;
import com.evdevex.richwillful.activity.PrizeActivity;
import com.evdevex.richwillful.activity.RPActivity;
import com.evdevex.richwillful.dialog.MoreShareDialog;
import com.evdevex.richwillful.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Claiming a prize and the lottery history, on the weekly share lottery drawn in each test. */
public class PrizeTest extends RichTest {
	/** mobile and order id of the two users who entered good 6 */
	private String[] winner, loser;

	/** Two users enter the weekly share lottery (tab 2, first page) through the app, then it is drawn. */
	private void drawn() {
		// Each call restarts the app and registers a new user, so a and b are different entrants.
		String[] a = enterWeeklyShare(), b = enterWeeklyShare();
		BackendServer.endNow("6");
		// After the draw, the history row's prize column holds the winning order id, the same for
		// every entrant.
		String won = text(row(launch(LotteryHistoryActivity.class).findViewById(R.id.history_lv_list), 0), R.id.drawrecord_tv_prize);
		winner = won.equals(a[1]) ? a : b;
		// The == works because winner is always one of the two array references.
		loser = winner == a ? b : a;
		// If neither order matched, winner would fall to b and this check fails.
		assertEquals(won, winner[1]);
	}

	private String[] enterWeeklyShare() {
		restart();
		String mobile = register(PWD);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.main_rl_everyweek);
		click(main, "分享抽奖");
		share(MoreShareDialog.class, R.id.wxpyq);
		settle(() -> find(main.getWindow().getDecorView(), "已经分享参与") != null);
		View entry = row(launch(LotteryHistoryActivity.class).findViewById(R.id.history_lv_list), 0);
		// Before the draw the prize column is empty; the entry's order id is what identifies the
		// user later.
		assertEquals("", text(entry, R.id.drawrecord_tv_prize));
		return new String[] {mobile, text(entry, R.id.drawrecord_tv_order)};
	}

	@Test
	public void claimPrizeAfterShareWithNamePhoneAndAddress() {
		drawn();
		loginAs(winner[0]);
		// Built with a controller instead of launch so the same instance can be paused and resumed
		// later to see the dot refresh.
		ActivityController<MyLotteryActivity> mine = Robolectric.buildActivity(MyLotteryActivity.class).setup();
		MyLotteryActivity my = mine.get();
		settle();
		// The dot shows because the winner holds an unclaimed prize.
		assertEquals(View.VISIBLE, my.findViewById(R.id.iv_dian).getVisibility());
		click(my, R.id.mylottery_ll_prize);
		PrizeActivity prize = follow(PrizeActivity.class);
		View row = row(prize.findViewById(R.id.prize_lv_list), 0);
		// The adapter is kept to ask it for a recycled view once the row is claimed.
		ListAdapter unclaimed = ((ListView) prize.findViewById(R.id.prize_lv_list)).getAdapter();
		assertEquals(winner[1], text(row, R.id.prize_tv_orderid));
		assertEquals("2期", text(row, R.id.prize_tv_q));
		assertEquals("领奖", text(row, R.id.prize_btn_op));
		// Claiming first asks for a share; only after the QQ target and the 分享完成 toast does the
		// claim form start, carrying order_id.
		row.findViewById(R.id.prize_btn_op).performClick();
		share(ShareDialog.class, R.id.qq);
		settle(() -> "分享完成".equals(toast()));
		Intent claim = next();
		assertEquals(winner[1], claim.getStringExtra("order_id"));
		RPActivity rp = launch(claim, RPActivity.class);
		assertEquals(winner[0], text(rp, R.id.rp_et_mobile));
		// Each case gives name, mobile, the address typed into the rp_et_qq field, and the
		// expected toast; every round rewrites all three fields. The cases show the checks run in
		// the order name, phone, address.
		String[][] refused = {{"", winner[0], "", "请输入姓名"}, {"张三", "1380013800", "", "请输入正确电话号码"},
				{"张三", winner[0], "", "地址不能为空"}};
		for (String[] f : refused) {
			type(rp, R.id.rp_et_name, f[0]);
			type(rp, R.id.rp_et_mobile, f[1]);
			type(rp, R.id.rp_et_qq, f[2]);
			click(rp, "提交");
			assertEquals(f[3], toast());
			assertFalse(rp.isFinishing());
		}
		// Only the address changes; the name and mobile left by the last refused case are valid.
		type(rp, R.id.rp_et_qq, "北京市海淀区中关村1号");
		click(rp, "提交");
		assertTrue(rp.isFinishing());
		// The form's result is handed back to the prize list with the claim intent, which turns
		// the row to 待处理.
		shadowOf(prize).receiveResult(claim, shadowOf(rp).getResultCode(), shadowOf(rp).getResultIntent());
		settle();
		View claimed = row(prize.findViewById(R.id.prize_lv_list), 0);
		TextView button = (TextView) claimed.findViewById(R.id.prize_btn_op);
		assertEquals("待处理", button.getText().toString());
		assertFalse(button.isEnabled());
		// that row, recycled for an unclaimed prize, takes taps again
		assertTrue(unclaimed.getView(0, claimed, (ViewGroup) claimed.getParent()).findViewById(R.id.prize_btn_op).isEnabled());
		mine.pause().resume(); // back on my RICH
		settle();
		// Once the prize is claimed, the dot is gone.
		assertEquals(View.GONE, my.findViewById(R.id.iv_dian).getVisibility());
	}

	@Test
	public void historyShowsEntriesWithWonAndLostMarksAndFilters() {
		drawn();
		// Ends up holding the loser's history screen, which the keyword filter checks use.
		LotteryHistoryActivity history = null;
		for (String[] user : new String[][] {winner, loser}) {
			loginAs(user[0]);
			history = launch(LotteryHistoryActivity.class);
			View row = row(history.findViewById(R.id.history_lv_list), 0);
			assertEquals("2期", text(row, R.id.drawrecord_tv_bn));
			assertEquals("2", text(row, R.id.drawrecord_tv_type));
			assertEquals(user[1], text(row, R.id.drawrecord_tv_order));
			// Both users' rows show the winning order in the prize column.
			assertEquals(winner[1], text(row, R.id.drawrecord_tv_prize));
			ImageView mark = (ImageView) row.findViewById(R.id.drawrecord_iv_iszj);
			// Compares the resource the mark was created from: yzj for the winner, wzj for the
			// loser.
			assertEquals(user == winner ? R.drawable.yzj : R.drawable.wzj, shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
		ListView list = (ListView) history.findViewById(R.id.history_lv_list);
		// Pairs of keyword and expected row count: 手环 matches no entry, while 充电宝 matches the
		// weekly share entry.
		String[][] keywords = {{"手环", "0"}, {"充电宝", "1"}};
		for (String[] k : keywords) {
			type(history, R.id.et_keywords, k[0]);
			// The search runs on Enter sent to the keyword field itself.
			history.findViewById(R.id.et_keywords).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			settle();
			assertEquals(Integer.parseInt(k[1]), list.getAdapter().getCount());
		}
	}
}
