/*
 * Lets the user take a photo or pick an image and turns the result into a JPEG file on external
 * storage. chosepicture starts the chosen activity with the CAMERA or GALLERY request code; the
 * activity's onActivityResult then passes that code and the result intent to getpicture, which
 * saves the camera bitmap through SaveBitmap or copies the picked content, both into a fresh file
 * from newFile.
 */
package com.evdevex.richwillful.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.evdevex.richwillful.application.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @info 选图：拍照或相册，结果保存为文件
 */
public class BitmapUtil {

	/** 相册的请求码 */
	public static final int GALLERY = 0;
	/** 拍照的请求码 */
	public static final int CAMERA = 1;

	/**
	 * 弹出选择：拍照 / 从手机相册选择，结果回到 activity 的 onActivityResult
	 */
	public static void chosepicture(final BaseActivity activity) {
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从手机相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; the other item opens the system picker limited to
						// openable image content.
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							activity.startActivityForResult(intent, CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							activity.startActivityForResult(intent, GALLERY);
						}
					}
				}).show();
	}

	/**
	 * 取 chosepicture 选到的图片并存为文件；没有结果时返回 null
	 */
	public static File getpicture(BaseActivity activity, int requestCode, Intent data) {
		if (data == null) {
			return null;
		}
		if (requestCode == CAMERA) {
			Bundle extras = data.getExtras();
			// Without an output location the camera returns its bitmap under the "data" extra.
			Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
			if (bitmap == null) {
				return null;
			}
			return SaveBitmap(activity, bitmap);
		}
		if (requestCode == GALLERY) {
			Uri uri = data.getData();
			if (uri == null) {
				return null;
			}
			try {
				InputStream in = activity.getContentResolver().openInputStream(uri);
				if (in == null) {
					return null;
				}
				File file = newFile(activity);
				OutputStream out = new FileOutputStream(file);
				// Copies the content in 8 KB chunks until read returns -1.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Any other request code yields null.
		return null;
	}

	/**
	 * 把图片存成 jpg 文件
	 */
	public static File SaveBitmap(BaseActivity activity, Bitmap bitmap) {
		try {
			File file = newFile(activity);
			OutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; compress writes into the open stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * SD 卡 /包名/ 下的新文件（启动页清缓存时一并删除）
	 */
	private static File newFile(BaseActivity activity) throws IOException {
		File dir = new File(FileUtil.getSdPath() + "/" + activity.getPackageName());
		dir.mkdirs();
		// createTempFile adds a unique part to the name, so repeated picks do not overwrite
		// earlier files.
		return File.createTempFile("pic", ".jpg", dir);
	}
}
