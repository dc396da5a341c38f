/*
 * Displays the my-comments layout and sets up its title bar; it loads no data of its own.
 */
package com.evdevex.richwillful.activity;

import android.os.Bundle;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;

/**
 *
 *我的评论
 */
public class MyCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initTitleText("", "");
        initTitleIcon("我的评论", 1, 0);
    }
}
