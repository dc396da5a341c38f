/*
 * Shows the user's RICH balance and links to the prize, RP exchange, lottery history and weekly
 * lottery screens. Every onResume fetches money, point and read again, so the values refresh on
 * return from those screens. The point value is kept in rp and passed to RpAndExchangeAcitivity.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;

/**
 *
 *我的抽奖
 */
public class MyLotteryActivity extends BaseActivity implements View.OnClickListener {

	TextView mylottery_tv_rich;
	/**
	 * Starts at "0", so the exchange screen receives "0" if it is opened before the first response
	 * arrives.
	 */
	private String rp = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mylottery_activity);

		initTitleIcon("我的RICH", 1, 0);
		initTitleText("", "");

		findViewById(R.id.mylottery_ll_prize).setOnClickListener(this);
		findViewById(R.id.mylottery_ll_rp).setOnClickListener(this);
		findViewById(R.id.mylottery_ll_lotteryhistory).setOnClickListener(this);
		findViewById(R.id.mylottery_ll_everyweek).setOnClickListener(this);
		findViewById(R.id.iv_dian);
		mylottery_tv_rich = (TextView) findViewById(R.id.mylottery_tv_rich);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sent in onResume rather than onCreate, so the balance and dot are reloaded each time the
		// screen returns to the foreground.
		HttpSender sender = new HttpSender(uurl.lottery, "获取rich点",
				getBaseuser(), new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						String rich = (String) gsonUtil.getInstance().getValue(data,
								"money");
						rp = (String) gsonUtil.getInstance().getValue(data, "point");

						String read = gsonUtil.getInstance().getvalue(data,
								"read");
						
						// The dot shows when read is non-empty and not "0"; null, "" and "0" all
						// hide it.
						if (!TextUtils.isEmpty(read) && !read.equals("0")) {
							findViewById(R.id.iv_dian).setVisibility(
									View.VISIBLE);
						} else {
							findViewById(R.id.iv_dian).setVisibility(View.GONE);
						}

						// Only money is displayed here; point is kept in rp for the exchange
						// screen.
						mylottery_tv_rich.setText(rich);

					}
				});

		sender.setContext(this);
		sender.send(uurl.get);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mylottery_ll_prize:
			intentAct(PrizeActivity.class);
			break;
		case R.id.mylottery_ll_rp: {

			// Passes the point value from the most recent response, or "0" if none has arrived
			// yet.
			Intent intent = new Intent(self, RpAndExchangeAcitivity.class);
			intent.putExtra("rp", rp);
			startActivity(intent);
		}

			break;
		case R.id.mylottery_ll_lotteryhistory:
			intentAct(LotteryHistoryActivity.class);
			break;
		case R.id.mylottery_ll_everyweek:
			intentAct(EveryweekActivity.class);
			break;
		default:
			break;
		}
	}
}
