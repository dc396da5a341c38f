/*
 * Base activity for screens that take pictures. Every activity result goes to
 * BitmapUtil.getpicture, and when that yields a file, the file and its decoded bitmap go to the
 * registered callback.
 */
package com.evdevex.richwillful.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdevex.richwillful.utils.BitmapUtil;

import java.io.File;

/**
 * 拍摄图片
 */
public class PictureActivity extends BaseActivity {
	
	private PictureCallBack pictureCallBack;
	
	public void setPictureCallBack(PictureCallBack pictureCallBack) {
		this.pictureCallBack = pictureCallBack;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code, and getpicture decides from requestCode and data whether a
		// picture came back. If no callback is set, the result is dropped.
		File file = BitmapUtil.getpicture(self, requestCode, data);
		if (file != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (pictureCallBack != null) {
				pictureCallBack.getPicture(file, bitmap);
			}
		}
	}

	/**
	 * 选择照片后的回调接口
	 */
	public interface PictureCallBack {

		/**
		 * 只有File不为空时才会回调
		 */
	    void getPicture(File file, Bitmap bitmap);
	}

}
