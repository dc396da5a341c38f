/*
 * Three-tab message screen for posts, comments and system messages, built on
 * BaseMangeFragmentActivity. The tab index 0 to 2 is shared by image_line, image_dot and the order
 * in which fragments are added. showLine(i) underlines tab i and shows fragment i. changedian lets
 * callers show or hide a tab's unread dot.
 */
package com.evdevex.richwillful.activity;

import android.os.Bundle;
import android.view.View;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.fragment.MyCommentFragment;
import com.evdevex.richwillful.fragment.MyPostFragment;
import com.evdevex.richwillful.fragment.MySystemMessageFragment;
import com.evdevex.richwillful.utils.StringUtil;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseMangeFragmentActivity implements View.OnClickListener {

    private View[] image_line;
    private View[] image_dot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initTitleIcon("我的消息", 1, 0);
        init();
        fragmentId = R.id.fl_my_message;
        // Fragments are added in tab order, so fragment i matches tv1 to tv3 and image_line[i] at
        // the same position.
        addFragment(new MyPostFragment());
        addFragment(new MyCommentFragment());
        addFragment(new MySystemMessageFragment());
        // Starts on the posts tab.
        showLine(0);
    }


    private void init() {
        image_line = new View[3];
        image_line[0] = findViewById(R.id.line);
        image_line[1] = findViewById(R.id.line1);
        image_line[2] = findViewById(R.id.line2);
        image_dot = new View[3];
        image_dot[0] = findViewById(R.id.iv_message_dot);
        image_dot[1] = findViewById(R.id.iv_discuss_dot);
        image_dot[2] = findViewById(R.id.iv_system_dot);
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        findViewById(R.id.tv3).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:
                showLine(0);
                break;
            case R.id.tv2:
                showLine(1);
                break;
            case R.id.tv3:
                showLine(2);
                break;
        }
    }

    private void showLine(int index) {
        for (int i = 0; i < image_line.length; i++) {
            if (index == i) {
                image_line[i].setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the unselected underlines' space, so the tab row does not shift
                // when the selection changes.
                image_line[i].setVisibility(View.INVISIBLE);
            }
        }
        showFragment(index);
    }

    /**
     * A value of "1" shows the dot at index; any other non-blank value hides it; blank leaves it
     * unchanged. index must be 0 to 2, or the array access throws.
     */
    public void changedian(String ismsg, int index) {
        if (!StringUtil.isBlank(ismsg)) {
            image_dot[index].setVisibility(ismsg.equals("1") ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
