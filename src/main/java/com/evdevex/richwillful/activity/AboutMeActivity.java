/*
 * Shows the installed app version and a contact email, and offers an in-app update. On creation,
 * getAPPVersion fetches the latest version record from the server. It stores that record in the
 * version field and sets the isupdate flag by comparing version codes. The update row's click
 * handler reads both fields and does nothing until the fetch has succeeded with a newer version.
 * When a newer version exists, the APK is downloaded to the app's folder on the SD card, with a
 * progress dialog. Once the download finishes, the package installer is opened.
 */
package com.evdevex.richwillful.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Version;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.FileUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class AboutMeActivity extends BaseActivity {
    private TextView tv_version;
    private TextView aboutme_tv_version;
    private TextView tv_email;
    /**
     * Set only by the version response, and true only when the server's version code exceeds the
     * installed one. It stays false if the request fails.
     */
    private boolean isupdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initTitleIcon("关于我们", R.drawable.back, 0);

        init();
        getAPPVersion();

        findViewById(R.id.aboutme_rl_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the server response has been parsed, version is null and a tap on the row
                // is ignored.
                if (version != null) {

                    if (isupdate) {
                        HttpUtils httpUtils = new HttpUtils(5500);
                        System.out.println(FileUtil.getSdPath() + "/" + getPackageName() + "/my.apk");
                        // The download is written to <sd path>/<package name>/my.apk, which is
                        // overwritten on each update.
                        httpUtils.download(
                                version.getLk_versionurl(),
                                FileUtil.getSdPath() + "/" + getPackageName() + "/my.apk",
                                new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> arg0) {
                                        // The dialog exists only if onLoading ran at least once,
                                        // so it is checked before dismissing. Nulling it lets a
                                        // later download create a fresh one.
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }

                                        // The downloaded file is handed to the system installer by
                                        // its file URI and the APK MIME type.
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setDataAndType(Uri.fromFile(arg0.result),
                                                "application/vnd.android.package-archive");
                                        startActivity(i);

                                    }

                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                        toast("网络太慢");
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }

                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isUploading) {
                                        // The dialog is created lazily on the first progress
                                        // callback, because the total size is only known here. Its
                                        // max is the total cast to int, and later callbacks only
                                        // update the current position.
                                        if (progressDialog == null) {
                                            progressDialog = new ProgressDialog(self);
                                            progressDialog.setMax((int) total);
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            progressDialog.setTitle("下载进度");
                                            progressDialog.show();
                                        }

                                        progressDialog.setProgress((int) current);
                                        super.onLoading(total, current, isUploading);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Filled in by getAPPVersion's success callback and read by the update click handler. It is
     * null until then.
     */
    private Version version;
    /**
     * Shared by the download callbacks: created in onLoading and cleared on success or failure.
     */
    private ProgressDialog progressDialog;

    private void init() {
        tv_version = (TextView) findViewById(R.id.tv_app_version);
        aboutme_tv_version = (TextView) findViewById(R.id.aboutme_tv_version);
        tv_email = (TextView) findViewById(R.id.tv_about__email);

        tv_version.setText("当前版本" + AndroidUtil.getVersionName(this, false));

        findViewById(R.id.tab03_changepass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutMeActivity.this, WelcomeActivity.class);
                intent.putExtra("type", "about");
                startActivity(intent);
            }
        });
    }

    private void getAPPVersion() {
        HttpSender sender = new HttpSender(uurl.version, "更新", new MyOnHttpResListener() {

            @Override
            public void doSuccess(String result, String name, String info, int status) {
                try {
                    // A parse failure, or a null email or version field, throws and is caught
                    // below, leaving isupdate false and the labels unchanged.
                    version = gsonUtil.getInstance().json2Bean(result, Version.class);
                    tv_email.setText(version.getLk_adminmail());
                    // AndroidUtil.getVersionName with true is parsed as an integer code. For
                    // example, an installed code of 3 against a server lk_ver of 5 marks an update
                    // as available.
                    int versionCode = Integer.parseInt(AndroidUtil.getVersionName(AboutMeActivity.this, true));
                    if (versionCode < version.getLk_ver()) {
                        isupdate = true;
                        aboutme_tv_version.setText("最新版本" + version.getLk_version());

                    } else {
                        isupdate = false;
                        aboutme_tv_version.setText("最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The context is given to the sender before send. The request goes out as a GET.
        sender.setContext(self);
        sender.send(uurl.get);
    }

}
