/*
 * A pull-to-refresh scroll view that places added views into two columns, alternating between
 * them. The columns come from an inflated layout. An index counter decides which column gets the
 * next view.
 */
package com.evdevex.richwillful.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evdevex.richwillful.R;

public class Pull extends PullToRefreshScrollView {

    private LinearLayout linearLayoutleft;// 左线性布局
    private LinearLayout linearLayoutright;// 右线性布局
    private LayoutInflater inflater;
    private LinearLayout rootll;
    private int index = 0;// 此变量用于控制左右添加

    public Pull(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Pull(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    public Pull(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public Pull(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        // The root is inflated with no parent, then added as this scroll view's single content.
        rootll = (LinearLayout) inflater.inflate(R.layout.line, null);
        // Children at positions 1 and 3 of the inflated layout are used as the left and right
        // columns.
        linearLayoutleft = (LinearLayout) rootll.getChildAt(1);
        linearLayoutright = (LinearLayout) rootll.getChildAt(3);
        addView(rootll);
        setMode(Mode.BOTH);
        // This moves index from 0 to 1, so the first addimage call goes to the left column.
        index++;
    }

    public void addimage(View iv) {
        // An odd index goes left and an even one goes right. For example, index 1 goes left, 2
        // goes right and 3 goes left.
        if (index % 2 != 0) {
            linearLayoutleft.addView(iv);
        } else {
            linearLayoutright.addView(iv);
        }
        index++;
    }

    /**
     * An odd value sends the next added view to the left column. An even value sends it to the
     * right.
     */
    public void setDefault(int idex) {
        index = idex;
    }

    /**
     * Only the views are removed; index keeps its value, so alternation resumes where it stopped
     * unless setDefault is called.
     */
    public void removeAll() {
        linearLayoutleft.removeAllViews();
        linearLayoutright.removeAllViews();
    }

}
