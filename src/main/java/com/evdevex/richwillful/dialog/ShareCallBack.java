/*
 * Gets one call per share result from the share dialogs, on the main thread.
 */
package com.evdevex.richwillful.dialog;

 public interface ShareCallBack{
		 public	void	onComplete();
		 public	void	onError();
		 public	void	onCancel();
	}
