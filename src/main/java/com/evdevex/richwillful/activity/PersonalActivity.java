/*
 * Shows and edits the signed-in user's profile. onCreate wires the rows to onClick and requests
 * the profile. Its success callback fills the fields and keeps the parsed Editinfo in editinfo.
 * Only then does it build the location client, whose result can fill the city field. onClick,
 * onActivityResult and the location dialog change the screen and editinfo, and commituserinfo
 * copies the fields back into editinfo and posts it with any picked head image. editinfo stays
 * null until the load succeeds, so the sex choice and the submit do nothing before that.
 */
package com.evdevex.richwillful.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.dialog.TimePickerDialog;
import com.evdevex.richwillful.entity.Editinfo;
import com.evdevex.richwillful.utils.BitmapUtil;
import com.evdevex.richwillful.utils.DateUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;

import java.io.File;

/**
 * 个人资料
 *
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private TextView mpersonal_et_mobile;
    private EditText mpersonal_et_address;
    private EditText mpersonal_et_city;
    private EditText mpersonal_et_nickname;
    private ImageView mpersonal_et_sex;
    private TextView et_year;
    /**
     * Index order matters: the sex dialog maps position 0 to the woman icon and "女", and position
     * 1 to the man icon and "男".
     */
    private Integer[] sexs = new Integer[]{
            R.drawable.woman,
            R.drawable.man
    };

    /**
     * Head image from the picker, set in onActivityResult; when non-null, commituserinfo uploads
     * it as the "pic" part.
     */
    private File file;
    /**
     * Profile parsed from the info response and null until that response succeeds; every later
     * edit writes into this same object before it is posted.
     */
    private Editinfo editinfo;

    private LinearLayout mpersonal_ll_sex;
    private LinearLayout mpersonal_ll_city;
    private LinearLayout mpersonal_ll_address;
    private LinearLayout mpersonal_ll_head;
    private ImageView mpersonal_iv_head;
    /**
     * Created only inside the profile load callback, so it is null until that callback runs.
     */
    private LocationClient mLocClient;
    private BDLocationListener bdLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initTitleIcon("\u4e2a\u4eba\u8d44\u6599", R.drawable.back, 0);


        mpersonal_ll_head = (LinearLayout) findViewById(R.id.personal_ll_head);
        mpersonal_ll_sex = (LinearLayout) findViewById(R.id.personal_ll_sex);
        mpersonal_ll_address = (LinearLayout) findViewById(R.id.personal_ll_address);
        mpersonal_ll_city = (LinearLayout) findViewById(R.id.personal_ll_city);

        mpersonal_et_nickname = (EditText) findViewById(R.id.personal_et_nickname);
        mpersonal_et_mobile = (TextView) findViewById(R.id.personal_et_mobile);
        mpersonal_et_address = (EditText) findViewById(R.id.personal_et_address);
        mpersonal_et_city = (EditText) findViewById(R.id.personal_et_city);
        et_year = (TextView) findViewById(R.id.personal_et_year);
        mpersonal_et_sex = (ImageView) findViewById(R.id.personal_et_sex);
        mpersonal_iv_head = (ImageView) findViewById(R.id.personal_iv_head);


        mpersonal_ll_head.setOnClickListener(this);
        mpersonal_ll_sex.setOnClickListener(this);
        // The mobile row registered below has no case in onClick, so its clicks fall to the
        // default branch.
        findViewById(R.id.ll_person_year).setOnClickListener(this);
        mpersonal_ll_address.setOnClickListener(this);
        findViewById(R.id.personal_ll_mobile).setOnClickListener(this);
        // Sent with the base user as parameters; on success the whole screen is populated and the
        // location setup happens.
        HttpSender sender = new HttpSender(uurl.info, "获取用户资料", getBaseuser(), new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                editinfo = gsonUtil.getInstance().json2Bean(data, Editinfo.class);

                // Empty values show five spaces as a placeholder; commituserinfo trims the text,
                // so an untouched placeholder is posted back as an empty string.
                mpersonal_et_nickname.setText(TextUtils.isEmpty(editinfo.getNickname()) ? "     " : editinfo.getNickname());
                mpersonal_et_mobile.setText(editinfo.getMobile());
                mpersonal_et_address.setText(TextUtils.isEmpty(editinfo.getAddress()) ? "     " : editinfo.getAddress());
                mpersonal_et_city.setText(TextUtils.isEmpty(editinfo.getCity()) ? "     " : editinfo.getCity());
                // Copies uid and token from the signed-in user into editinfo, which commituserinfo
                // later posts as the request body.
                editinfo.setUid(getBaseuser().getUid());
                et_year.setText(editinfo.getAge());
                editinfo.setToken(getBaseuser().getToken());
                Log.i("test", String.valueOf(editinfo.getPic()));
                ImageLoaderUtil.getInstance().setImagebyurl(editinfo.getPic(), mpersonal_iv_head);
                // Any value other than exactly "男", including null, shows the woman icon.
                if ("男".equals(editinfo.getSex())) {
                    mpersonal_et_sex.setImageResource(R.drawable.man);
                } else {
                    mpersonal_et_sex.setImageResource(R.drawable.woman);
                }


                mLocClient = new LocationClient(self);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");     // 设置坐标类型
                // A 5000 ms span asks for repeated fixes, but the listener stops the client after
                // the first one, so each tap of the location icon gives one dialog.
                option.setScanSpan(5000);
                option.setIsNeedAddress(true);
                option.setNeedDeviceDirect(true);
                option.setOpenGps(true);
                mLocClient.setLocOption(option);
                bdLocationListener = new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        final String address = bdLocation.getCity();
                        AlertDialog.Builder builder = new AlertDialog.Builder(self);
                        // The negative button is the confirming one: it writes the located city
                        // into the city field, while the neutral button only closes the dialog.
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mpersonal_et_city.setText(address);
                            }
                        });

                        builder.setNeutralButton("取消", null);
                        builder.setTitle("我们定位到您当前的城市为：" + address + "是否使用定位位置？");
                        builder.show();
                        mLocClient.stop();
                    }
                };
                mLocClient.registerLocationListener(bdLocationListener);
                // The click handler is attached only here, so the location icon does nothing until
                // the profile has loaded.
                findViewById(R.id.iv_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLocClient.start();
                    }
                });
            }
        });
        sender.setContext(this);
        sender.send(uurl.get);

    }

    @Override
    protected void onDestroy() {
        // If the profile never loaded, mLocClient is null and the call throws
        // NullPointerException, which this catch absorbs so super.onDestroy still runs.
        try {
            mLocClient.unRegisterLocationListener(bdLocationListener);
            mLocClient.stop();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_ll_head: {
                // BitmapUtil starts the picture choice; the chosen image comes back through
                // onActivityResult.
                BitmapUtil.chosepicture(self);
                break;
            }
            case R.id.personal_ll_sex: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("选择性别");
                builder.setAdapter(new IconListAdapter(this, sexs), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editinfo == null) return; // the profile has not loaded
                        // which is the row index, so it picks the same entry of sexs that the
                        // adapter showed.
                        mpersonal_et_sex.setImageResource(sexs[which]);
                        if (which == 1) {
                            editinfo.setSex("男");
                        } else {
                            editinfo.setSex("女");
                        }
                    }
                }).show();
                break;
            }
            case R.id.ll_person_year: {
                TimePickerDialog tpd = new TimePickerDialog(this, false, new TimePickerDialog.TimePickerDismissCallback() {
                    @Override
                    public void finish(String memo) {
                        // Only the first dash-separated part, the year, is used, and month and day
                        // are ignored. Age is the current year minus that year, so a year 30 below
                        // the current one shows 30.
                        String[] result = memo.split("-");
                        if (result != null && result[0].length() > 0) {
                            int age = DateUtil.getCuurYear() - Integer.parseInt(result[0]);
                            et_year.setText(age + "");
                        }
                    }
                });
                // Limits selectable years to 1970 through the current year, which keeps the
                // computed age at zero or above.
                tpd.setYear(1970, DateUtil.getCuurYear());
                tpd.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * This needs editinfo from the profile load. Before that response arrives, or when it failed,
     * editinfo is null and nothing is sent.
     */
    public void commituserinfo(View view) {
        if (editinfo == null) return;
        editinfo.setNickname(mpersonal_et_nickname.getText().toString().trim());
        editinfo.setMobile(mpersonal_et_mobile.getText().toString().trim());
        editinfo.setAddress(mpersonal_et_address.getText().toString().trim());
        editinfo.setCity(mpersonal_et_city.getText().toString().trim());
        editinfo.setAge(et_year.getText().toString().trim());
        // A newly picked image clears the old pic value, so the file part added below carries the
        // head image instead.
        if (file != null) {
            editinfo.setPic(null);
        }
        HttpSender sender = new HttpSender(uurl.editinfo, "修改用戶信息", editinfo, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                toast("修改成功");
                Editinfo ebase = gsonUtil.getInstance().json2Bean(data, Editinfo.class);
                // Hands the parsed server response back to the caller under "editinfo" with result
                // code 0, reusing the launching intent.
                Intent i = getIntent();
                i.putExtra("editinfo", ebase);
                setResult(0, i);
                finish();
            }
        });
        if (file != null)
            sender.addFile("pic", file);
        sender.setContext(this);
        sender.send(uurl.post);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returned result goes through getpicture; when it yields null, file is reset to
        // null and any earlier pick is dropped from the next submit.
        file = BitmapUtil.getpicture(self, requestCode, data);
        if (file != null) {
            mpersonal_iv_head.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    /**
     * Backs the sex dialog with one image row per drawable id in the given array.
     */
    public class IconListAdapter extends ArrayAdapter<Integer> {
        protected LayoutInflater mInflater;

        public IconListAdapter(Context context, Integer[] icons) {
            super(context, R.layout.image_item, icons);
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one and inflates image_item only when it
            // does not.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.image_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_iv_sex);
            // getItem returns the drawable resource id at this position, which is shown in the
            // row's item_iv_sex view.
            image.setImageResource(getItem(position));
            return convertView;
        }
    }
}
