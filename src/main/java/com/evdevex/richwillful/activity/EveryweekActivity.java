/*
 * Offers the weekly-task share actions. One row opens a multi-target share dialog. When that share
 * completes, the server is asked to grant rich points, and its reply message is shown as a toast.
 * The other row opens a single-target share dialog that only shows a success toast. Both dialogs
 * share the same text, icon URL, title and everyRich link.
 */
package com.evdevex.richwillful.activity;

import com.evdevex.richwillful.application.uurl;
import android.os.Bundle;
import android.view.View;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.dialog.MoreShareDialog;
import com.evdevex.richwillful.dialog.ShareCallBack;
import com.evdevex.richwillful.dialog.SingleShareDialog;
import com.evdevex.richwillful.utils.DateUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;

public class EveryweekActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everyweek_activity);
        initTitleIcon("每周任务", 1, 0);

        // The head row leads to the multi-target share, the only path that earns points.
        findViewById(R.id.personal_ll_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreShareDialog();
            }
        });
        // The second row shares without any server call after completion.
        findViewById(R.id.personal_ll_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog();
            }
        });
    }

    private void shareDialog(){
        // Arguments are the share text, an icon URL under the server's static folder, a null slot,
        // the link to share, and the callback. Error and cancel are ignored.
        SingleShareDialog shareDialog = new SingleShareDialog(self, "睿趣送\n一周七天，睿趣送不停", uurl.server + "static/ic_launcher.png",null, uurl.everyRich, new ShareCallBack() {

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                toast("分享成功");
            }

            @Override
            public void onCancel() {

            }
        });
        shareDialog.setShareTtitle("缤纷壕礼，睿趣送不停!");
        shareDialog.show();
    }

    private void moreShareDialog(){
        String timeNow = DateUtil.getTimeNow();
        Integer.parseInt(timeNow.substring(timeNow.length() - 1));
        // The current user's uid is passed to the dialog, and a null is passed where the other
        // dialog takes the icon.
        MoreShareDialog shareDialog = new MoreShareDialog(self, "睿趣送\n一周七天，睿趣送不停", null, uurl.server + "static/ic_launcher.png", getBaseuser().getUid(), new ShareCallBack() {

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                // reward rich points after a successful share
                getRichPoint();
            }

            @Override
            public void onCancel() {

            }
        });
        // The share link is set on the dialog's public field rather than through the constructor,
        // and must be set before show.
        shareDialog.shareUrl = uurl.everyRich;
        shareDialog.setShareTtitle("缤纷壕礼，睿趣送不停!");
        shareDialog.show();
    }

    private void getRichPoint() {
        // The uid is appended directly to the endpoint path. The toast shows the info text from
        // the server response, whatever its status.
        HttpSender sender = new HttpSender(uurl.getrichpoint + getCurrentUser().getUid(), "分享成功后获取rich点", new MyOnHttpResListener() {

            @Override
            public void doSuccess(String result, String name, String info, int status) {
                toast(info);
            }
        });
        sender.send();
    }

}
