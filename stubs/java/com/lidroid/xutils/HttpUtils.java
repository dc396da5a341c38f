/*
 * Replacement for xUtils' HttpUtils, which no registry serves. download() really fetches the url
 * with HttpURLConnection on a background thread into the target file (making its folder) and
 * answers on the main thread: onLoading for progress, then onSuccess or onFailure.
 */
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpUtils {

	private final int timeout;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Returns nothing in this stub, unlike xUtils, whose download returns an HttpHandler that can
	 * cancel the transfer; here a started download can't be stopped.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				try {
					final File file = new File(target);
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					int code = conn.getResponseCode();
					if (code >= 300) {
						conn.disconnect();
						fail(callBack, new HttpException("HTTP " + code), conn.getResponseMessage());
						return;
					}
					final long total = conn.getContentLengthLong();
					long current = 0;
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							final long done = current;
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, done, false);
								}
							});
						}
					} finally {
						conn.disconnect();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (IOException e) {
					fail(callBack, new HttpException(e), e.getMessage());
				}
			}
		}.start();
	}

	private void fail(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
