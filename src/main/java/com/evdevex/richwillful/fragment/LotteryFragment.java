/*
 * Shows a pull-to-refresh pager of lottery goods of one type, with one good per page. The root
 * view is built once per fragment instance and then reused, so the adapter, the index request and
 * the first load happen only on that first pass, while the title button's share handler is set on
 * every pass. getData sends the index request for the current page and appends the results; after
 * a non-empty load, page holds the next page to fetch. Pulling from the start clears the list and
 * reloads page 1; pulling from the end fetches the next page.
 */
package com.evdevex.richwillful.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.LotteryPagerAdpter;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.BaseFragment;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.dialog.ShareCallBack;
import com.evdevex.richwillful.dialog.ShareDialog;
import com.evdevex.richwillful.entity.Good;
import com.evdevex.richwillful.entity.Index;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.OnPullToRefreshHttpListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class LotteryFragment extends BaseFragment {

	private ViewPager lottery_vp_viewpager;

	/**
	 * Read from the "type" argument on every onCreateView, but only the first pass puts it into
	 * the request.
	 */
	private int type;

	private List<Good> goods;
	private int page = 1;

	private Index index;

	private View view;

	/**
	 * Time of the last successful load, 0 until one succeeds; it is read only when the view is
	 * first built, for the release label.
	 */
	long lastupdate;
	private PullToRefreshViewPager prvp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		type = getArguments().getInt("type");
		// A cached view is returned as it is, keeping the loaded goods and the current page.
		if (view == null) {

			view = inflater
					.inflate(R.layout.fragment_lottery, container, false);

			initTitleIcon(view, "", 0, R.drawable.app_title_add);

			prvp = (PullToRefreshViewPager) view
					.findViewById(R.id.lottery_vp_viewpager);

			prvp.setPullLabel("拉动刷新");
			prvp.setRefreshingLabel("正在刷新，请稍后");
			prvp.setReleaseLabel(lastupdate == 0 ? "还未刷新" : BaseActivity.formatDate(lastupdate));

			lottery_vp_viewpager = prvp.getRefreshableView();
			// Every later load reuses this request object; getData changes only its page.
			index = new Index(BaseActivity.getbaseuser(), type + "", page + "");

			goods = new ArrayList<Good>();
			LotteryPagerAdpter adpter = new LotteryPagerAdpter(
					activity.getSupportFragmentManager(), goods);
			lottery_vp_viewpager.setAdapter(adpter);

			// 加载第一页数据
			getData(1);

			prvp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ViewPager>() {

				@Override
				public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
					// A pull from the start resets to page 1 and empties the list before asking
					// again, and state -1 tells getData to set page to 2 afterwards. Any other
					// pull loads the page held in page.
					if (refreshView.getCurrentMode().equals(
							PullToRefreshBase.Mode.PULL_FROM_START)) {
						page = 1;
						// 清空之前的数据
						goods.clear();

						getData(-1);
					} else {
						getData(1);
					}

				}
			});

		}

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the good on the current pager page; the dialog opens once its picture has
				// loaded, without a cover if loading fails, and not at all if loading is
				// cancelled.
				if (goods != null && goods.size() != 0) {
					final Good good = goods.get(lottery_vp_viewpager
							.getCurrentItem());
					ImageLoader.getInstance().loadImage(good.getPic(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									shareDialog(good, null);

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									shareDialog(good, loadedImage);

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				} else {
					toast("没有数据可分享");
				}

			}
		});

		return view;
	}

	private void shareDialog(final Good good, Bitmap defaultCover) {
		// The share text is the good's bn and name on two lines; a completed share sends nothing.
		ShareDialog dialog = new ShareDialog(activity, good.getBn() + "\n"
				+ good.getName(), defaultCover, good.getPic(), good.getGid(),
				new ShareCallBack() {

					@Override
					public void onError() {

					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onCancel() {

					}
				});
		dialog.setShareTtitle("睿趣送今天的奖品不错哦！大家快来参与吧!");
		dialog.show();
		dialog.setCancelable(true);
	}

	private void getData(final int state) {
		// Does nothing until onCreateView has built index.
		if (index != null) {
			index.setPage(page + "");

			HttpSender sender = new HttpSender(
					uurl.index, "首页", index,
					new OnPullToRefreshHttpListener(prvp) {

						@Override
						public void doSuccess(String json, String name,
								String msg, int status) {
							super.doSuccess(json, name, msg, status);
							lastupdate = System.currentTimeMillis();
							JsonDataList<Good> goodsdata = (JsonDataList<Good>) gsonUtil
									.getInstance().json2List(
											json,
											new TypeToken<JsonDataList<Good>>() {
											}.getType());
							List<Good> list = goodsdata.getList();
							// 停止刷新
							prvp.onRefreshComplete();
							if (list != null && list.size() > 0) {
								// Pages move only on a non-empty result. After state -1, a reload
								// of page 1, page becomes 2; otherwise it grows by state, so
								// loading page 2 leaves page at 3. An empty result keeps page as
								// it is and only shows a toast.
								if (state == -1) {
									page = 2;
								} else {
									page = page + state;
								}
								goods.addAll(list);
								lottery_vp_viewpager.getAdapter()
										.notifyDataSetChanged();
								lottery_vp_viewpager.setCurrentItem(goods.size() - list.size()); // the first good loaded

							} else {
								toast("没有数据了");
							}

						}
					});
			sender.setContext(activity);
			sender.send(uurl.get);
		}
	}

}
