/*
 * Shows a full-screen advertising image and then moves on to MainActivity. The image URL and an
 * optional link arrive as intent extras. A tap on the image opens the link in an external viewer.
 * A two-second timer opens MainActivity unless the user has already followed the link or the
 * activity is finishing. The isGoUrl flag, shared between the click handler and the timer, keeps
 * the two paths from both running.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ADActivity extends BaseActivity {
    private ImageView iv;
    private String urlPath, imagPath;
    private boolean isGoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before setContentView so the ad covers the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        iv = (ImageView) findViewById(R.id.image);
        // The default picture is shown at once, so the screen is never empty while the remote
        // image loads or if no image URL was passed.
        iv.setImageResource(R.drawable.icon_big_default_image);
        urlPath = getIntent().getStringExtra("baanUrl");
        imagPath = getIntent().getStringExtra("imageUrl");
        // A blank image extra skips loading entirely and leaves the default picture in place.
        if (!StringUtil.isBlank(imagPath)) {
            ImageLoader.getInstance().displayImage(imagPath, iv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    view.setBackgroundResource(R.drawable.icon_big_default_image);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    view.setBackgroundResource(R.drawable.icon_big_default_image);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("========" + urlPath);
                if (!StringUtil.isBlank(urlPath)) {
                    if (!urlPath.startsWith("http"))
                        urlPath = "https://" + urlPath;

                    // The flag is set before leaving, so the pending timer will not also start
                    // MainActivity.
                    isGoUrl = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(urlPath);
                    intent.setData(content_url);
                    startActivity(intent);
                    ADActivity.this.finish();
                }
            }
        });

        // The Handler is bound to the main looper, so run() executes on the UI thread 2000 ms
        // after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isFinishing check keeps the timer from launching MainActivity after the
                // activity has already been closed by another path.
                if (!isGoUrl && !isFinishing()) {
                    intentAct(MainActivity.class);
                    finish();
                }
            }
        }, 2000);

    }
}
