/*
 * Stand-in for ShareSDK's PlatformActionListener (sharing networks can't be reached here): the
 * answers of a Platform action, called from a background thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
