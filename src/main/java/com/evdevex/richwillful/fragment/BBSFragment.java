/*
 * Shows the forum home page: a pull-to-refresh container of post tiles, with a two-row list of top
 * titles above it. onCreateView builds the view once and loads page 1. initdata requests the
 * current page, appends one tile per post, rebuilds the top list and advances pages. Pulling from
 * the top, or getting result code 2 back from the publish screen, clears the tiles, resets pages
 * to 1 and reloads. Pulling from the bottom loads the next page.
 */
package com.evdevex.richwillful.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.PostTetailsActivity;
import com.evdevex.richwillful.activity.PublishThemeActivity;
import com.evdevex.richwillful.adapter.Adapter;
import com.evdevex.richwillful.adapter.BBSAdapter;
import com.evdevex.richwillful.adapter.ViewHolder;
import com.evdevex.richwillful.application.BaseFragment;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.BBS;
import com.evdevex.richwillful.entity.Pager;
import com.evdevex.richwillful.entity.Post;
import com.evdevex.richwillful.entity.Title;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.evdevex.richwillful.utils.OnPullToRefreshHttpListener;
import com.evdevex.richwillful.utils.StringUtil;
import com.evdevex.richwillful.utils.gsonUtil;
import com.evdevex.richwillful.view.Pull;

import java.util.ArrayList;
import java.util.List;

public class BBSFragment extends BaseFragment{
	
	private View view;
	/**
	 * The next page to request. It starts at 1 and advances only after a response with at least
	 * one post, so an empty page is requested again on the next pull from the bottom.
	 */
	private int pages = 1;
	private Pull pull;
	private ListView bbs_lv_top;
	private BBSAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across calls, so returning to this fragment reuses the existing tiles
		// instead of fetching again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_bbs, container, false);
			initTitleIcon(view, "", 0, R.drawable.wri);
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					startActivityForResult(new Intent(activity,
							PublishThemeActivity.class), 0);
				}
			});
			pull = (Pull) view.findViewById(R.id.pull);
			bbs_lv_top = (ListView) view.findViewById(R.id.bbs_lv_top);
			initdata(pull,bbs_lv_top);
			pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Order matters here: tiles are removed and pages is set back to 1 before
					// initdata reads pages for the request.
					if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
						pull.removeAll();
						pages = 1;
						pull.setDefault(1);
						initdata(pull,bbs_lv_top);
					} else if (refreshView.getCurrentMode().equals(
							PullToRefreshBase.Mode.PULL_FROM_END)) {
						initdata(pull,bbs_lv_top);
					}
				}
			});
		}
		return view;
	}
	
	private void initdata(final Pull pull, final ListView bbs_lv_top) {
		// The page number goes to the server as text inside a Pager. In the success handler, the
		// base listener's own doSuccess runs before this page's data is used.
		HttpSender sender = new HttpSender(uurl.bbs, "bbs首页", new Pager(
				pages + ""), new OnPullToRefreshHttpListener(pull) {
			public void doSuccess(String data, String name, String msg, int status) {
				super.doSuccess(data, name, msg, status);
				final BBS bbs = gsonUtil.getInstance().json2Bean(data, BBS.class);
				List<Post> list = bbs.getList();//发帖实体
				// An empty or missing list ends the handler early: no tiles are added, the top
				// list is left as it was, and pages does not advance.
				if (list == null || list.size() == 0) {
					toast("没有数据了");
					return;
				}
				for (final Post post : list) {
					View itemView = getActivity().getLayoutInflater().inflate(
							R.layout.bbs_list_item, null);
					
					ImageView bbs_iv_image = getView(itemView, R.id.bbs_iv_image);
					ImageLoaderUtil.getInstance().setImagebyurl(post.getPic(),
							bbs_iv_image);
					ImageView bbs_iv_pic = getView(itemView, R.id.bbs_iv_pic);
					ImageLoaderUtil.getInstance().setImagebyurl(post.getUserpic(),
							bbs_iv_pic);
					TextView bbs_tv_name = getView(itemView, R.id.bbs_tv_name);
					bbs_tv_name.setText(post.getUsername());
					
					
					TextView bbs_tv_state = getView(itemView, R.id.bbs_tv_state);
					// Titles longer than 6 characters are cut to their first 6 plus "...", so an
					// 8-character title shows 6 characters and the ellipsis. A null title leaves
					// the text null.
					String title = null;
					if (post.getTitle()!=null) {
						if (post.getTitle().length() > 6) {
							title = post.getTitle().substring(0, 6) + "...";
						}else{
							title = post.getTitle();
						}
					}
					
					ViewGroup.LayoutParams layoutParams = bbs_iv_image.getLayoutParams();
					
					// Each tile is half the screen wide, and its height keeps the image's aspect
					// ratio. Example: a 400x600 image on a 1080 screen gives scale 800/1080, so
					// height 810 and width 540. A width of 0 gives no ratio, so the height stays as
					// given.
					int screenWidth = AndroidUtil.getScreenSize(activity, 1);
					int width = post.getWidth();
					int height = post.getHeight();
					width = width*2;
					float scale = (float)width/screenWidth;
					System.out.println(scale);
					height = scale > 0 ? (int)(height/scale) : height;
					
					layoutParams.height = height;
					layoutParams.width = screenWidth/2;
					bbs_iv_image.setLayoutParams(layoutParams);
					
					
					bbs_tv_state.setText(title);
					final ImageView dianImage = getView(itemView, R.id.bbs_iv_dian);
					// The dot is made visible only when count is present and is not the text "0".
					if (post.getCount()!=null&&!"0".equals(post.getCount())) {
						dianImage.setVisibility(View.VISIBLE);
					}
					
					itemView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(activity,PostTetailsActivity.class);
							intent.putExtra("id", post.getId());
							startActivity(intent);
						}
					});
					pull.addimage(itemView);// 将图片添加到容器中
				}
				// The top list is forced to exactly two rows. A missing list is replaced and
				// stored back; a list with one entry or none is padded with empty Title objects; a
				// longer list is cut to its first two. Padding changes the stored list, and
				// cutting keeps the first two positions the same, so the click handler can look
				// rows up in bbs.getToplist() by position.
				List<Title> top = bbs.getToplist();	//标题实体
				if (top == null) {
					top = new ArrayList<Title>();
					bbs.setToplist(top);
				}
				if (top.size() == 0) {
					top.add(new Title());
					top.add(new Title());
				} else if (top.size() == 1) {
					top.add(new Title());
				} else if (top.size() > 2) {
						top = top.subList(0, 2);
				}
				// Rebuilt on every successful page, including load-more, so the top rows always
				// reflect the latest response.
				bbs_lv_top.setAdapter(new Adapter<Title>(activity, top, R.layout.item_sticky) {
					@Override
					public void getview(ViewHolder vh, int position, Title item) {
						TextView content = vh.getView(R.id.content);
						content.setText(item.getTitle());
					}
				});
				bbs_lv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
							long arg3) {
						String id = bbs.getToplist().get(pos).getId();
						// Rows with a blank id show a toast instead of opening the details screen.
						if (StringUtil.isBlank(id)) {
							toast("暂无数据");
						}else{
							Intent intent = new Intent(activity,PostTetailsActivity.class);
							intent.putExtra("id", id);
							startActivity(intent);
						}					
					}
				});
				adapter = new BBSAdapter(activity, bbs.getList());
				pages++;
			};
		});
		sender.setContext(activity);
		sender.send(uurl.get);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 triggers the same reset and reload as pulling from the top; any other
		// result is ignored.
		if (resultCode == 2) {
			pull.removeAll();
			pages = 1;
			pull.setDefault(1);
			initdata(pull,bbs_lv_top);
		}
	}
	
	/**
	 * Generic lookup that casts the result of findViewById to whatever type the caller assigns it
	 * to. A mismatched type fails with a ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}
}
