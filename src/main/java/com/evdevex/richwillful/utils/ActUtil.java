/*
 * Keeps a process-wide list of live BaseActivity instances, newest first, and uses it to finish
 * screens, quit the app and send the user to login or the main screen. The head of the list is the
 * top activity. The list is created on the first addActivity, so the other methods need at least
 * one add before them. Entries leave the list only through the kill methods and killAllActivity.
 */
package com.evdevex.richwillful.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.evdevex.richwillful.activity.LoginActivity;
import com.evdevex.richwillful.activity.MainActivity;
import com.evdevex.richwillful.application.BaseActivity;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * @info 活动控制
 */
public class ActUtil {

	private static ActUtil mActUtil;
	private static LinkedList<BaseActivity> mActivityStack;

	/**
	 * 单例模式，私有化构造函数
	 */
	private ActUtil() {
	}

	/**
	 * 获取实例对象
	 */
	public static ActUtil getInstance() {
		if (mActUtil == null) {
			mActUtil = new ActUtil();
		}
		return mActUtil;
	}

	/**
	 * @info 添加一个活动到顶层
	 * @param activity
	 */
	public void addActivity(BaseActivity activity) {
		if (mActivityStack == null) {
			mActivityStack = new LinkedList<BaseActivity>();
		}
		// Adding at the head makes the newest activity the one getFirst returns.
		mActivityStack.addFirst(activity);
	}

	/**
	 * @info 获取最顶层活动
	 * @return mActivityStack.getFirst()
	 */
	public BaseActivity getTopActivity() {
		// On an empty list getFirst throws NoSuchElementException.
		return mActivityStack.getFirst();
	}

	/**
	 * @info 移除最顶层活动
	 */
	public void killTopActivity() {
		killActivity(mActivityStack.getFirst());
	}

	/**
	 * @info 移除指定的活动
	 * @param activity
	 */
	public void killActivity(BaseActivity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * @info 根据指定的Activity类型，移除指定的Activity
	 * @param cls
	 */
	public void killActivity(Class<?> cls) {
		Iterator<BaseActivity> iterator = mActivityStack.iterator();
		while (iterator.hasNext()) {
			BaseActivity activity = iterator.next();
			// Only the exact class matches, not subclasses; removing through the iterator keeps
			// the walk valid while entries are dropped.
			if (activity.getClass().equals(cls)) {
				iterator.remove();
				activity.finish();
			}
		}
	}

	/**
	 * @info 移除所有的Activity
	 */
	public void killAllActivity() {
		// Each activity is finished first and the list is cleared once at the end instead of
		// removing inside the loop.
		for (int i = 0, size = mActivityStack.size(); i < size; i++) {
			if (null != mActivityStack.get(i)) {
				mActivityStack.get(i).finish();
			}
		}
		mActivityStack.clear();
	}

	/**
	 * @info 关闭当前程序
	 * @param context
	 */
	public void AppExit(Context context) {
		try {
			killAllActivity();
			// 创建ActivityManager对象，该对象用于管理系统中的Activity、Service等运行组件。
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// 获取当前应用程序的包名
			activityMgr.restartPackage(context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when the steps above throw, since it follows the catch.
		System.exit(0);
	}

	// 令牌失效回登录
	public void exitBytokentoLogin() {
		BaseActivity activity = getTopActivity();
		// All of the top activity's preferences are cleared before the login screen opens with
		// request code 0.
		activity.getSharedPreferences().edit().clear().commit();
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, 0);

	}

	// 令牌失效回主页
	public void exitBytokentoMain() {
		Activity activity = getTopActivity();

		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);

		// Walking from the tail toward the head keeps the lower indices valid while killActivity
		// removes entry i.
		for (int i = mActivityStack.size() - 1; i >= 0; i--) {
			System.out.println(mActivityStack.get(i).getClass().getSimpleName());
			killActivity(mActivityStack.get(i));

		}
	}
	public synchronized void login () {
		Activity activity = getTopActivity();
		// A login screen already on top is not opened a second time.
		if (!(activity instanceof LoginActivity)) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, 0);
		}
	}

	public void updateUi(BaseActivity baseActivity) {
		int indexOf = mActivityStack.indexOf(baseActivity);
		// Takes the activity opened just before the given one: for [Login, Main] and Login it gets
		// Main, which is relaunched as a fresh instance; otherwise every listed activity gets
		// updateUI.
		BaseActivity activity = mActivityStack.get(indexOf + 1);

		if (activity instanceof MainActivity) {
			activity.startActivity(new Intent(activity, activity.getClass()));
			activity.finish();

		} else {
			for (BaseActivity act : mActivityStack) {
				act.updateUI();
			}
		}
	}

}
