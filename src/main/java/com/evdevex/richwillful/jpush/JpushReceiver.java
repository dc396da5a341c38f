/*
 * Receives push broadcasts whose message has the form "kind##text" and decides from per-user
 * switches whether to show a system notification that opens MainActivity. Connection broadcasts
 * are only logged. The switches live in the "info" preferences under keys that end with the user
 * id.
 */
package com.evdevex.richwillful.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.BaseUser;
import com.evdevex.richwillful.entity.User;
import com.evdevex.richwillful.utils.gsonUtil;

public class JpushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The connection action is printed and handled before any message parsing.
		if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			System.out.println("注册成功");
			return;
		}
		if (intent == null) {
			return;
		}
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		if (message == null) {
			return;
		}
		// For "0##hello", split[0] is "0" and split[1] is "hello"; a message without "##" gives
		// one element, the whole message, which counts as a non-zero kind and is shown in full.
		String[] split = message.split("##");
		
		SharedPreferences sp =  context.getSharedPreferences("info", Context.MODE_PRIVATE);
		// 开关按登录用户保存（SettingActivity："ispush"+uid）；刚注册的用户只在内存里
		BaseUser baseuser = BaseActivity.getbaseuser();
		User user = gsonUtil.getInstance().json2Bean(sp.getString("user", ""), User.class);
		// The id comes from the in-memory base user first, then from the "user" JSON in
		// preferences, else "", which makes the keys plain "ispush10" and "ispush".
		String uid = baseuser != null ? baseuser.getUid() : user == null ? "" : user.getUid();
		// Both switches default to true, so notifications show until the user turns them off.
		boolean ispush10 = sp.getBoolean("ispush10" + uid, true);
		boolean ispush = sp.getBoolean("ispush" + uid, true);
		// Kind "0" follows ispush10; every other kind follows ispush.
		boolean showNotification = (split[0].equals("0")) ?  ispush10 : ispush;

		if (showNotification) {
			message = split.length > 1 ? split[1] : message;
			Intent mainIntent = new Intent(context, MainActivity.class);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo).setContentTitle("rich").setContentText(message)
					.setContentIntent(PendingIntent.getActivity(context, 1, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT));
			Notification notification = builder.getNotification();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification.when = System.currentTimeMillis();
			// Auto-cancel removes the notification once it is tapped; DEFAULT_ALL adds the default
			// sound, vibration and lights.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			// The id is the notification object's hash code.
			notificationManager.notify(notification.hashCode(), notification);
		}

	
		
	}

}
