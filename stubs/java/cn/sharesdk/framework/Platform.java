/*
 * Stand-in for ShareSDK's Platform (sharing networks can't be reached here). share() does no
 * network: it reports onComplete to the listener from a background thread, as the SDK does.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	// action code handed to the listener for a share
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		}.start();
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String titleUrl;
		private String url;
		private String imageUrl;
		private Bitmap imageData;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
