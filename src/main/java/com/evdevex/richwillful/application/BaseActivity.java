/*
 * Base activity that the app's screens extend. It keeps the logged-in user in static fields shared
 * by every activity, and stores and reads JSON-serialized beans in the private "info" preferences
 * file. It also wires the shared title bar and offers image scaling and JPEG compression, a
 * date-picker dialog and relative-time formatting. onCreate hands each activity to ActUtil and
 * onDestroy passes it back for removal, while onResume forces portrait and, with onPause, reports
 * to JPush. getCurrentUser falls back to the stored "user" entry and SaveUser2SharedPreferences
 * writes it back; initTitleText relies on back and add having been set by initTitleIcon or the
 * setters first.
 */
package com.evdevex.richwillful.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.entity.BaseUser;
import com.evdevex.richwillful.entity.User;
import com.evdevex.richwillful.utils.ActUtil;
import com.evdevex.richwillful.utils.StringUtil;
import com.evdevex.richwillful.utils.gsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @类名: BaseActivity
 * @描述: Activity基类，完成相应功能的基本封装
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Static, so one value is shared by all activities; getBaseuser and getbaseuser build it from
     * user's uid and token.
     */
    protected static BaseUser baseuser;
    /**
     * Static logged-in user; null means not logged in for islogin, and getCurrentUser fills it
     * from preferences.
     */
    protected static User user;
    /**
     * Reused so repeated toast() calls replace the shown text instead of stacking new toasts.
     */
    private Toast toast = null;
    protected ImageView iv_left, iv_right;
    protected TextView tv;
    protected LinearLayout app_title_icon;
    protected LinearLayout back;
    protected LinearLayout add;
    /**
     * Set to this in onCreate and handed to ActUtil's killActivity in onDestroy.
     */
    protected BaseActivity self;
    protected TextView tv_left;
    protected TextView tv_right;

    /**
     * Builds baseuser once and caches it; when there is no user either, it asks ActUtil to log in
     * and returns null.
     */
    public static BaseUser getBaseuser() {
        if (baseuser==null) {
            if (user!=null) {
                baseuser = new BaseUser(user.getUid(),user.getToken());
            }else{
                ActUtil.getInstance().login();
            }
        }
        return baseuser;
    }
    /**
     * Unlike getBaseuser, this rebuilds baseuser from user on every call, so a changed token is
     * picked up; with no user it returns whatever is cached, possibly null, and triggers no login.
     */
    public static BaseUser getbaseuser() {

        if (user!=null) {
            baseuser = new BaseUser(user.getUid(),user.getToken());
        }
        return baseuser;
    }
    public static void setBaseuser(BaseUser baseuser) {
        BaseActivity.baseuser = baseuser;
    }
    /**
     * Reads preferences only while the static user is null; the loaded value is then cached for
     * all activities.
     */
    public User getCurrentUser() {
        if (user == null) {
            user = getBeanfromSharedPreferences("user", User.class);
        }
        return user;
    }

    public static void setUser(User user) {
        BaseActivity.user = user;
    }
    /**
     * Checks only the in-memory user, not preferences, and on false also asks ActUtil to log in as
     * a side effect.
     */
    public static boolean islogin() {
    	boolean is_login;
    	if (user!=null) {
			is_login = true;
		}else {
			is_login = false;
			ActUtil.getInstance().login();
		}
    	return is_login;
	}
    
    
    public void cleanBeantoSharedPreferences(String key) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        // Putting a null string is treated by SharedPreferences as removing the key; commit writes
        // synchronously.
        editor.putString(key, null);
        editor.commit();
    }

    /**
     * 将一个Java Bean转换成Gson存储在SharePreference文件中
     *
     * @param key
     * @param obj
     */
    public void setBeantoSharedPreferences(String key, Object obj) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, gsonUtil.getInstance().toJson(obj));
        editor.commit();
    }

    /**
     * 从SharePreference中获取一个Gson转换的bean
     *
     * @param key
     * @param clazz
     * @return
     */
    public <T> T getBeanfromSharedPreferences(String key, Class<T> clazz) {
        SharedPreferences sp = getSharedPreferences();
        // Reads the same "info" file as the setter, so keys must match those passed to
        // setBeantoSharedPreferences.
        return gsonUtil.getInstance().json2Bean(sp.getString(key, ""), clazz);
    }

    /**
     * 保存登录后的值。
     */
    public void SaveUser2SharedPreferences() {
        // Nothing is written when no user is held, so an earlier stored user stays in place.
        if (user != null) {
            setBeantoSharedPreferences("user", user);
        }
    }

    public LinearLayout getAdd() {
        return add;
    }

    public void setAdd(LinearLayout add) {
        this.add = add;
    }

    public LinearLayout getBack() {
        return back;
    }

    public void setBack(LinearLayout back) {
        this.back = back;
    }

    /**
     * 初始化标题和ICON
     *
     * @param title    标题名称
     * @param ID_left  左边Icon名称或ID
     * @param ID_right 右边Icon名称或ID
     */
    public void initTitleIcon(String title, int ID_left, int ID_right) {
        // Views are looked up only on the first call, while tv is still null; later calls only
        // change text, icons and visibility.
        if (tv == null) {
            tv = (TextView) findViewById(R.id.app_title);
            app_title_icon = (LinearLayout) findViewById(R.id.app_title_icon);
            iv_left = (ImageView) findViewById(R.id.app_title_iv_left);
            iv_right = (ImageView) findViewById(R.id.app_title_iv_right);
            back = (LinearLayout) findViewById(R.id.app_back_click);
            add = (LinearLayout) findViewById(R.id.app_add_click);
            tv_left = (TextView) findViewById(R.id.app_title_tv_left);
            // The left text label starts hidden; initTitleText shows it when left text is given.
            tv_left.setVisibility(View.GONE);
        }
        // Only an exactly empty title switches to the icon layout; a null title goes to setText
        // instead.
        if ("".equals(title)) {//如果传入的标题为空字符串，则不显示标题而显示标题图标
            tv.setVisibility(View.GONE);
            app_title_icon.setVisibility(View.VISIBLE);
        } else {
            tv.setText(title);
        }
        // 0 and 1 are sentinels; any other value is used as a drawable resource id for the icon.
        switch (ID_left) {
            case 0: // 如果不需要显示左边的图标 传个0进去
                // Only the icon is hidden; back keeps its current visibility, so if shown its
                // click still finishes the activity.
                iv_left.setVisibility(View.GONE);
                break;
            case 1://传进来1则显示默认左边图标
                iv_left.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                break;
            default: // 显示标题的Icon
                iv_left.setVisibility(View.VISIBLE);
                iv_left.setImageResource(ID_left);
                back.setVisibility(View.VISIBLE);
                break;
        }
        switch (ID_right) {
            case 0: // 如果不需要显示右边的图标 传个0进去
                // As on the left, only the icon is hidden and add keeps its current visibility.
                iv_right.setVisibility(View.GONE);
                break;
            case 1: // 传进来1则显示默认Add图标
                iv_right.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                break;
            default: // 显示标题的Icon
                add.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setImageResource(ID_right);
                break;
        }
        // The listener is reattached on every call; tapping back closes this activity.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(); // 返回目的地（关闭当前页面）
            }
        });
    }

    /**
     * 初始化标题文字
     *
     * @param left
     * @param right
     * @注意 如果左右没有文字，则不调用此方法
     */
    public void initTitleText(String left, String right) {
        // back and add must already be set by initTitleIcon or the setters, or the setVisibility
        // calls below throw a NullPointerException.
        tv_left = (TextView) findViewById(R.id.app_title_tv_left);
        tv_right = (TextView) findViewById(R.id.app_title_tv_right);
        if (!StringUtil.isBlank(left)) {
            tv_left.setText(left);
            tv_left.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            tv_left.setVisibility(View.INVISIBLE);
        }
        if (!StringUtil.isBlank(right)) {
            tv_right.setText(right);
            tv_right.setVisibility(View.VISIBLE);
            add.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * @param path 将图片文件 转换为字节数组
     * @return
     */
    public byte[] SetImageToByteArray(String path) {
        // Returns null if the file cannot be opened or read; the exception is only printed.
        byte[] src = null;
        try {
            FileInputStream fs = new FileInputStream(path);
            int streamLength = fs.available();
            src = new byte[streamLength];
            fs.read(src, 0, src.length);
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * 将字节数组转换为文件
     *
     * @param b
     * @throws Exception
     */
    public static File saveFile(byte[] b) throws Exception {
        File file = null;
        if (b != null) {
            // Always writes the same file at the external storage root, replacing an earlier one,
            // so each call overwrites the last result; returns null when b is null.
            String filepath = Environment.getExternalStorageDirectory() + "/imagesss.jpg";
            file = new File(filepath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(b, 0, b.length);
                fos.flush();
            } finally {
                fos.close();
            }
        }
        return file;
    }

    /**
     * 获取图片 并对图片进行压缩
     *
     * @param srcPath
     * @return
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 300f;// 这里设置高度为300f
        float ww = 400f;// 这里设置宽度为400f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Sample size comes from the longer side against a 400x300 box: 1600x1200 gives be =
        // 1600/400 = 4 and decodes at 400x300, while 1000x500 floors 2.5 to 2 and decodes near
        // 500x250. Square images take neither branch and stay at 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps inSampleSize at least 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bm = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bm == null) // a missing file or no picture
            return null;
        int width = bm.getWidth();
        int height = bm.getHeight();
        // A decode that already fits, such as the 1600x1200 case arriving at 400x300, goes
        // straight to quality compression.
        if (width <= ww && height <= hh) {
            return compressImage(bm);
        }
        // 设置想要的大小
        int newWidth = (int) ww;
        int newHeight = (int) hh;
        // 计算缩放比例（宽高等比缩放）
        float scale;
        // Second pass fits exactly: 500x250 gives scale 400/500 = 0.8 and ends at 400x200. Square
        // or other shapes use the smaller of the two ratios, e.g. 600x600 gives min(0.667, 0.5) =
        // 0.5 and ends at 300x300.
        if (width > height && width > newWidth) {
            scale = ((float) newWidth) / width;
        } else if (width < height && height > newHeight) {
            scale = ((float) newHeight) / height;
        } else {
            scale = Math.min(((float) newWidth) / width, ((float) newHeight) / height);
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return compressImage(bm);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 对图片进行压缩
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {

        // Lowers JPEG quality until length/1024 is 200 or less, i.e. under 205,824 bytes; the
        // first loop pass repeats quality 100, so later passes try 95, 90 and so on.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 5;// 每次都减少5
        }
        // Decoding the bytes back yields a new Bitmap with the JPEG loss applied; its memory size
        // depends on pixel count, not on the byte count.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        // 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with killActivity in onDestroy, so ActUtil's record holds this activity only while
        // it exists.
        ActUtil.getInstance().addActivity(this);
        self = this;

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        // 强制竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // JPush resume and pause calls follow the lifecycle here, so every subclass screen reports
        // to it without its own code.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ActUtil.getInstance().killActivity(self);
    }

    // 必要的根据焦点确定是否隐藏
    private boolean isHideInput(View v, MotionEvent ev) {
        // True only for an EditText touched strictly outside its window-relative bounds; any other
        // view, or null, gives false.
        boolean hide = false;
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds are the window location plus size: a view at (20,100) sized 200x50 spans x
            // 20..220 and y 100..150, and touches on the edges count as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // 保留点击EditText的事件
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                hide = false;
            } else {
                hide = true;
            }
        }
        return hide;
    }

    // 必要的隐藏软键盘方法
    private void HideSoftInput(IBinder token) {
        // A null token does nothing; HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with
        // SHOW_FORCED.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 做提示使用
     *
     * @param msg
     */
    public void toast(String msg) {
        // Null or empty messages show nothing; replacing the text of the single toast lets a quick
        // second call update the visible one.
        if (msg != null && !msg.equals("")) {
            if (toast == null) {
                toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /*
     * 跳转Activity
     */
    protected void intentAct(Class<?> clas) {
        Intent i = new Intent(this, clas);
        startActivity(i);
    }

    /**
     * Empty hook that subclasses override to refresh their views.
     */
    public void updateUI() {

    }

    /**
     * Set only by the first confirmed date pick and kept afterwards; the month is 0-based, as
     * DatePicker returns it.
     */
    int product_year = -1;
    int product_month = -1;

    /**
     * 时间选择器：在对话框中选择日期并写入textView；
     * year、month、day 为 -1 时不显示对应的列
     *
     * @param textView
     * @param datePicker
     * @param maxTime
     * @param minTime
     * @param year
     * @param month
     * @param day
     */
    public void showLeaveDatePicker(final TextView textView,
                                    final DatePicker datePicker, final String maxTime,
                                    final String minTime, final int year, final int month,
                                    final int day) {
        // Empty or unparseable bounds leave min or max null; min then falls back to epoch 0 and
        // max to now, so future dates are out of range by default.
        Date max = null;
        Date min = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        try {
            if (!TextUtils.isEmpty(minTime))
                min = format.parse(minTime);
            if (!TextUtils.isEmpty(maxTime))
                max = format.parse(maxTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (min != null)
            datePicker.setMinDate(min.getTime());
        else
            datePicker.setMinDate(0);
        if (max != null)
            datePicker.setMaxDate(max.getTime());
        else
            datePicker.setMaxDate(System.currentTimeMillis());
        // a hidden column (-1) starts at today's value
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based like DatePicker's month, so a caller passing month must use 0
        // to 11.
        datePicker.init(year == -1 ? today.get(Calendar.YEAR) : year,
                month == -1 ? today.get(Calendar.MONTH) : month,
                day == -1 ? today.get(Calendar.DAY_OF_MONTH) : day,
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                    }
                });
        // Reaches into the picker's child views: the first child's first child holds the columns,
        // with indices 0, 1 and 2 treated as year, month and day, and the first child's second
        // child is always hidden. This depends on the platform's picker layout.
        LinearLayout ll = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout np = (LinearLayout) ll.getChildAt(0);
        ll.getChildAt(1).setVisibility(View.GONE);
        if (year == -1)
            np.getChildAt(0).setVisibility(View.GONE);
        if (month == -1)
            np.getChildAt(1).setVisibility(View.GONE);
        if (day == -1)
            np.getChildAt(2).setVisibility(View.GONE);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("请选择日期");
        alert.setView(datePicker);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Output depends on which columns were hidden: with month and day -1 only the year
                // is shown, with day -1 it is year-month using an unpadded 1-based month, and with
                // all three shown it is month-day only. Other mixes, such as year -1 with day
                // shown, leave the text unchanged.
                if (month == -1 && day == -1) {
                    textView.setText(datePicker.getYear() + "");
                }
                if (day == -1 && month != -1) {
                    textView.setText(datePicker.getYear() + "-"
                            + (datePicker.getMonth() + 1));
                }
                if (day != -1 && month != -1 && year != -1) {
                    textView.setText((datePicker.getMonth() + 1) + "-"
                            + datePicker.getDayOfMonth());
                }

                // Only the first confirmation records the pick; later confirmations leave
                // product_year and product_month as they were.
                if (product_year == -1) {
                    product_year = datePicker.getYear();
                    product_month = datePicker.getMonth();
                }
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled
            }
        });
        alert.show();
    }

    /**
     * 获取本地存储
     *
     * @return
     */
    public SharedPreferences getSharedPreferences() {
        // Every bean helper in this class shares this private "info" file.
        return getSharedPreferences("info", MODE_PRIVATE);
    }

    /**
     * 对图片进行缩放 并进行压缩
     *
     * @param bm
     * @return
     */
    public static Bitmap getimage(Bitmap bm) {
        // Same 400x300 box fit and quality compression as the path overload, but for a bitmap
        // already in memory.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;


        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 300f;// 这里设置高度为300f
        float ww = 400f;// 这里设置宽度为400f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // The fit rests on bm's own size: 800x600 is wider and over 400, so scale = 400/800 = 0.5
        // and it ends at 400x300.
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width <= ww && height <= hh) {
            return compressImage(bm);
        }
        // 设置想要的大小
        int newWidth = (int) ww;
        int newHeight = (int) hh;
        // 计算缩放比例（宽高等比缩放）
        float scale;
        if (width > height && width > newWidth) {
            scale = ((float) newWidth) / width;
        } else if (width < height && height > newHeight) {
            scale = ((float) newHeight) / height;
        } else {
            scale = Math.min(((float) newWidth) / width, ((float) newHeight) / height);
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return compressImage(bm);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * Gives a relative label that floors each unit: seconds under a minute, then minutes, hours,
     * days under 7, weeks under 4, otherwise yyyy-MM-dd. For example, 90 minutes ago is 5,400,000
     * ms, giving "1小时前", and 10 days ago gives "1周前". A future time gives a negative diff and
     * lands in the seconds branch with a negative number.
     */
    public static String formatDate(long starttime) {
        String time;
        Date startTime = new Date(starttime);
        Date nowDate = Calendar.getInstance().getTime();
        if (startTime != null && nowDate != null) {
            long diffTime = nowDate.getTime() - starttime;
            if (diffTime < 1000 * 60) {
                time = diffTime / 1000 + "秒前";
            } else if (diffTime < 1000 * 60 * 60) {
                diffTime = diffTime / 1000 / 60;
                time = diffTime + "分钟前";
            } else if (diffTime < 1000 * 60 * 60 * 24) {
                diffTime = diffTime / 1000 / 60 / 60;
                time = diffTime + "小时前";
            } else if (diffTime < 1000 * 60 * 60 * 24 * 7) {// 七天内
                diffTime = diffTime / 1000 / 60 / 60 / 24;
                time = diffTime + "天前";
            } else if (diffTime < 1000L * 60 * 60 * 24 * 7 * 4) {// 四周内
                diffTime = diffTime / 1000 / 60 / 60 / 24 / 7;
                time = diffTime + "周前";
            } else {
                SimpleDateFormat sEvent = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                time = sEvent.format(startTime);
            }
        } else {
            time = null;
        }
        return time;
    }
}
