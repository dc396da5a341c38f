/*
 * A vertical pull-to-refresh wrapper around a MultiColumnListView. The constructors only pass
 * their arguments to PullToRefreshBase. createRefreshableView supplies the inner list.
 */
package com.evdevex.richwillful.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.huewu.pla.lib.MultiColumnListView;

public class PullToRefreshWallFail
        extends PullToRefreshBase<MultiColumnListView> {

    public PullToRefreshWallFail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWallFail(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }


    public PullToRefreshWallFail(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshWallFail(Context context) {
        super(context);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected MultiColumnListView createRefreshableView(Context context, AttributeSet attrs) {
        // The same attrs are passed on, so XML attributes given to this view also reach the inner
        // list.
        MultiColumnListView columnListView = new MultiColumnListView(context, attrs);
        return columnListView;
    }

    /**
     * This check and isReadyForPullStart both return false. So the list never reports being at
     * either edge, and no refresh pull is ever started.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return false;
    }

}
