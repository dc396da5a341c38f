/*
 * Shows a full-width sheet at the bottom of the screen that shares one item through ShareSDK or
 * adds it to the user's favourites. The constructors only store the content, image, id and
 * callback. onCreate inflates the layout and wires the buttons. onClick builds a ShareParams from
 * the stored fields, the optional title and the base link, picks the platform from the tapped
 * view, starts the share and closes the sheet. Each platform callback posts a Message to a
 * main-looper Handler, which toasts the message text and then calls the matching ShareCallBack
 * method.
 */
package com.evdevex.richwillful.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.BBSzan;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.StringUtil;

import java.util.HashMap;

public class MoreShareDialog extends Dialog implements View.OnClickListener,PlatformActionListener {

	private	BaseActivity activity;

	private	String imagepath;
	private	String content;
	private	String id;
	/**
	 * Optional image, used as image data only when the Sina button is tapped.
	 */
	private Bitmap bitmap;
	 private ShareCallBack shareCallBack;
	
	
	public	MoreShareDialog (BaseActivity activity,String content,String imagepath,String id,ShareCallBack shareCallBack) {
		super(activity, R.style.ActionSheetDialogStyle);
		this.activity=activity;
		this.content=content;
		this.imagepath=imagepath;
		this.id=id;
		this.shareCallBack=shareCallBack;
	}
	
	/**
	 * The chained constructor runs first and sets every other field, so this body only adds the
	 * bitmap.
	 */
	public MoreShareDialog(BaseActivity activity, String content, Bitmap bitmap, String imagepath, String id,ShareCallBack shareCallBack) {
		this(activity, content, imagepath, id, shareCallBack);
		this.bitmap = bitmap;
	}


	/**
	 * Only the Sina and Moments buttons are routed to onClick here. The window is widened to full
	 * width and pinned to the bottom after the content view is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final	View view = getLayoutInflater().inflate(R.layout.moresharedialog_layout, null);
		view.findViewById(R.id.sina).setOnClickListener(this);
		view.findViewById(R.id.wxpyq).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});
		view.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The favourite request goes to uurl.addfav only with a non-null id and a
				// logged-in user. A logged-out user with an id gets neither a request nor a toast,
				// and a null id only gets a toast.
				if (id!=null) {
					if (BaseActivity.islogin()) {
						BBSzan szan=new BBSzan(BaseActivity.getbaseuser(), id, null);
						HttpSender sender = new HttpSender(uurl.addfav, "提交",
								szan, new MyOnHttpResListener() {
									
									@Override
									public void doSuccess(String data, String name,
											String info, int status) {
										activity.toast("收藏成功");
									}
								});
						sender.setContext(activity);
						sender.send(uurl.get);
					}
				}else {
					activity.toast("暂不支持收藏");
				}
			}
		});
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER);  
	}
	
	
	/**
	 * onClick swaps a blank value for the default title, except for Moments, which uses this value
	 * as it is.
	 */
	private	String shareTtitle="";
	
	public void	setShareTtitle(String shareTtitle){
		this.shareTtitle=shareTtitle;
	}


	/**
	 * Common params are set first and the per-platform case last, so a case can overwrite the
	 * text, title or image URL set before it. Example: with a blank shareTtitle the title becomes
	 * the default literal, but Moments then sets both title and text back to the blank value.
	 */
	@Override
	public	void	onClick(View view){
		String	content = this.content;
	
		Platform.ShareParams	sp = new	Platform.ShareParams();
		
		sp.setTitle(StringUtil.isBlank(shareTtitle) ? "rich分享" : shareTtitle);
		sp.setText(content);
		
		// The bitmap is used only for Sina. Otherwise the image URL is set, and when imagepath is
		// blank the bundled drawable is also decoded and set as image data.
		if(view.getId() == R.id.sina && bitmap != null){
			sp.setImageData(bitmap);
		}else{
			sp.setImageUrl(imagepath);
			if (StringUtil.isBlank(imagepath)) {
				sp.setImageData(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.shaer));
			}
		}
		
		// Append the sharer's uid (when logged in) and the goods id to a copy of the share link
		String shareUrl = this.shareUrl == null ? uurl.introduce : this.shareUrl;
		if (BaseActivity.getbaseuser() !=null) {  
			// Example: shareUrl "S", uid 7 and id "12" give "S?uid=7&gid=12". A blank id leaves
			// gid empty. An unset base shares uurl.introduce.
			shareUrl+="?uid="+BaseActivity.getbaseuser().getUid()+"&gid="+(StringUtil.isBlank(id)?"":id);
		}else {
			shareUrl+="?gid="+(StringUtil.isBlank(id)?"":id);
		}
		sp.setTitleUrl(shareUrl);  
		sp.setUrl(shareUrl);
		
		Platform pf = null;
		
		switch(view.getId()){
			case	R.id.sina:
					// Sina posts the title followed by the full link as its text in place of
					// content. It also gets imagepath as the image URL, alongside any image data
					// set above.
					sp.setText(shareTtitle+shareUrl);
					sp.setImageUrl(imagepath);
					pf = ShareSDK.getPlatform(SinaWeibo.NAME);
					pf.setPlatformActionListener(this);
					break;
			case	R.id.wxhy:
					sp.setShareType(Platform.SHARE_WEBPAGE);
					pf = ShareSDK.getPlatform(Wechat.NAME);
					pf.setPlatformActionListener(this);
					break;
			case	R.id.qq:
					pf = ShareSDK.getPlatform(QQ.NAME);
					pf.setPlatformActionListener(this);
					break;
			case	R.id.wxpyq:
					sp.setTitle(shareTtitle);
					sp.setText(shareTtitle);
					sp.setShareType(Platform.SHARE_WEBPAGE);
					pf = ShareSDK.getPlatform(WechatMoments.NAME);
					pf.setPlatformActionListener(this);
					break;
		}
		// The sheet closes as soon as the share starts. Results arrive later through the listener
		// methods below.
		pf.share(sp);
		cancel();
	}
	
	
	/**
	 * Each listener method logs, then hands a Message with the toast text and a what code to
	 * handler. This makes the toast and the ShareCallBack call run on the main thread whatever
	 * thread the listener runs on.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		System.out.println(arg1 + "======onCancel=============");
		final	Message msg = Message.obtain(handler);
		msg.obj = "发送取消"; 
		msg.what = Cancel;
		handler.sendMessage(msg);
	}

	   /**
	    * Base link for the share. Each click appends the query string to a copy of it.
	    */
	   public	String shareUrl;

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		System.out.println(arg1 + "======onComplete=============");
		final	Message msg = Message.obtain(handler);
		msg.what = Complete;
		msg.obj = "分享成功"; 
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		System.out.println(arg1 +	"=========onError==========" + arg2.getMessage());
		final	Message msg = Message.obtain(handler);
		msg.obj = "发送失败";
		msg.what = Error;
		handler.sendMessage(msg);
	}


	/**
	 * Bound to the main looper. handleMessage toasts msg.obj, then switches on msg.what to call
	 * the callback given at construction.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			activity.toast(msg.obj.toString());
			switch (msg.what) {
			case Complete:
					shareCallBack.onComplete();
					break;
			case Error:
					shareCallBack.onError();
					break;
			case Cancel:
					shareCallBack.onCancel();
					break;
			}
		}
	};
	
	/**
	 * These codes only need to differ from each other, since handler switches on them.
	 */
	private static final int Complete = 100;

	private static final int Error = 101;
	
	private static final int Cancel = 102 ;
	
}
