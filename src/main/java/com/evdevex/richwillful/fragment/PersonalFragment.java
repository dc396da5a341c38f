/*
 * Shows the signed-in user's profile header (picture, mobile, nickname) and two red-dot badges,
 * and sends taps on five rows to other screens. The view is inflated once and kept in the view
 * field, so later onCreateView calls reuse the same widgets. Each onResume asks the server for the
 * user centre data, stores it in shared preferences under "ucenter" and fills the header. When the
 * profile screen returns an edited profile, the header, the stored ucenter and the stored
 * "username" user are updated in place without a new request.
 */
package com.evdevex.richwillful.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.EnshrineActivity;
import com.evdevex.richwillful.activity.MyLotteryActivity;
import com.evdevex.richwillful.activity.MyMessageActivity;
import com.evdevex.richwillful.activity.PersonalActivity;
import com.evdevex.richwillful.activity.SettingActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.BaseFragment;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.BaseUser;
import com.evdevex.richwillful.entity.Editinfo;
import com.evdevex.richwillful.entity.Ucenter;
import com.evdevex.richwillful.entity.User;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private Ucenter ucenter;
	private ImageView mpersonal_iv_pic;
	private TextView mpersonal_tv_nickname, tv_dot_rich, tv_dot_info;
	private TextView personal_tv_mobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is returned as is on later calls, so listeners and widget lookups run
		// only the first time and the fields stay bound to the same widgets.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_personal, container,
					false);
			initTitleIcon(view, "", 0, 0);

			view.findViewById(R.id.personal_ll_personal).setOnClickListener(this);
			view.findViewById(R.id.personal_ll_setting).setOnClickListener(this);
			view.findViewById(R.id.personal_ll_mylottery).setOnClickListener(this);
			view.findViewById(R.id.personal_ll_myenshrine).setOnClickListener(this);
			view.findViewById(R.id.personal_ll_mymessage).setOnClickListener(this);
			
			mpersonal_iv_pic = (ImageView) view.findViewById(R.id.personal_iv_pic);
			personal_tv_mobile = (TextView) view.findViewById(R.id.personal_tv_mobile);
			mpersonal_tv_nickname = (TextView) view.findViewById(R.id.personal_tv_nickname);
			tv_dot_rich = (TextView) view.findViewById(R.id.tv_person_rich);
			tv_dot_info = (TextView) view.findViewById(R.id.tv_person_info);
			// The image loader is set up here, before load or onActivityResult ask it to show a
			// picture.
			ImageLoaderUtil.getInstance().initImageLoader(activity);
		}

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from any row's screen refreshes the header and both
		// badges.
		getServiceData();
	}
	// 接口调用数据
	private void getServiceData() {
		BaseUser user = BaseActivity.getBaseuser();
		HttpSender httpSender = new HttpSender(uurl.ucenter, "获取用户信息", user,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info, int status) {
						Log.i("test", data+status);
						// The parse result is saved under "ucenter" before the null check, and the
						// widgets change only when it is non-null.
						ucenter = gsonUtil.getInstance().json2Bean(data, Ucenter.class);
						activity.setBeantoSharedPreferences("ucenter", ucenter);
						if (ucenter != null) {
							load(ucenter, mpersonal_iv_pic, personal_tv_mobile, mpersonal_tv_nickname);
							// A count above zero shows the dot: ismessage 3 gives VISIBLE, 0 gives
							// GONE; the lottery dot works the same way.
							tv_dot_info.setVisibility(ucenter.getIsmessage() > 0 ? View.VISIBLE : View.GONE);
							tv_dot_rich.setVisibility(ucenter.getIslottery() > 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
		httpSender.setContext(activity);
		httpSender.send(uurl.get);
	}

	/**
	 * Fills only the picture, mobile and nickname; badge visibility is set by the caller.
	 */
	private void load(Ucenter ucenter, ImageView image, TextView mobile,	TextView nickname) {
		ImageLoaderUtil.getInstance().setImagebyurl(
				ucenter.getPic(), image);
		mobile.setText(ucenter.getMobile());
		nickname.setText(ucenter.getNickname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_ll_personal: // 个人信息
			Intent intent = new Intent(activity, PersonalActivity.class);
			// Request code 0 is the only one onActivityResult handles; the other rows open through
			// intentAct and no result of theirs is processed here.
			startActivityForResult(intent, 0);
			break;
		case R.id.personal_ll_mylottery: // 我的彩票
			intentAct(MyLotteryActivity.class);
			break;
		case R.id.personal_ll_mymessage: // 我的消息
			intentAct(MyMessageActivity.class);
			break;
		case R.id.personal_ll_myenshrine: // 我的收藏
			intentAct(EnshrineActivity.class);
			break;
		case R.id.personal_ll_setting: // 设置
			intentAct(SettingActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent changes nothing, so the header keeps its current values.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 0:// 返回编辑个人信息
			// Only a non-null "editinfo" extra updates anything; its three values go to the
			// widgets first.
			Editinfo editinfo = (Editinfo) data.getSerializableExtra("editinfo");
			if (editinfo != null) {
				mpersonal_tv_nickname.setText(editinfo.getNickname());
                ImageLoaderUtil.getInstance().setImage(editinfo.getPic(), mpersonal_iv_pic);
				personal_tv_mobile.setText(editinfo.getMobile());
				if (ucenter != null) { // else the user centre has not loaded; its next load brings these
					ucenter.setNickname(editinfo.getNickname());
					ucenter.setPic(editinfo.getPic());
					ucenter.setMobile(editinfo.getMobile());
					activity.setBeantoSharedPreferences("ucenter", ucenter);
				}
	
				// The new picture is also written into the user stored under "username", so
				// readers of that bean see it too.
				User user = activity.getBeanfromSharedPreferences("username", User.class);
				if (user != null) {
					user.setPic((editinfo==null)? "" :  editinfo.getPic() );
					activity.setBeantoSharedPreferences("username", user);
				}
			}
			break;
		default:
			break;
		}

	}

}
