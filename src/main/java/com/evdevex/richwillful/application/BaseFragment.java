/*
 * Shared base for the app's platform fragments. onCreate caches the host as BaseActivity, and the
 * title helpers wire the common bar: title text, a left back button, a right add button, and
 * optional icons or text labels. toast reuses one Toast instance. For images, getimage downsamples
 * while decoding, fits the result to about 800x600 and passes it to compressImage, which lowers
 * JPEG quality. The date dialog writes the chosen date into a caller's TextView and stores the
 * first confirmed year and month in product_year and product_month.
 */
package com.evdevex.richwillful.application;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.utils.StringUtil;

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

public class BaseFragment extends Fragment {

	/**
	 * Set in onCreate and null before that; while it is null, toast returns without showing
	 * anything.
	 */
	protected BaseActivity activity;

	public LinearLayout add, back, app_title_icon;
	public TextView tv;
	private ImageView iv_left;
	private ImageView iv_right;
	public TextView tv_left, tv_right;
	public ImageView app_title_iv_right;
	private Toast toast = null;
	/**
	 * Year and month (0-11) of the first confirmed date; -1 means no date has been confirmed yet.
	 */
	int product_year = -1;
	int product_month = -1;

	/**
	 * Shows the title text and hides both title-bar buttons. It also fills back and add, which
	 * initTitleText relies on.
	 */
	public void initTitle(View view, String title) {
		tv = (TextView) view.findViewById(R.id.app_title);
		tv.setText(title);
		back = (LinearLayout) view.findViewById(R.id.app_back_click);
		add = (LinearLayout) view.findViewById(R.id.app_add_click);
		back.setVisibility(View.INVISIBLE);
		add.setVisibility(View.INVISIBLE);
	}

	/**
	 * For left and right, 0 hides the icon and leaves its button as it is. 1 shows the layout's
	 * default icon and its button. Any other value is used as a drawable resource id. An empty
	 * title hides the text and shows the app_title_icon block instead.
	 */
	public void initTitleIcon(View view, String title, int left, int right) {
		tv = (TextView) view.findViewById(R.id.app_title);
		iv_right = (ImageView) view.findViewById(R.id.app_title_iv_right);
		iv_left = (ImageView) view.findViewById(R.id.app_title_iv_left);
		app_title_icon = (LinearLayout) view.findViewById(R.id.app_title_icon);
		back = (LinearLayout) view.findViewById(R.id.app_back_click);
		add = (LinearLayout) view.findViewById(R.id.app_add_click);

		if ("".equals(title)) {
			tv.setVisibility(View.GONE);
			app_title_icon.setVisibility(View.VISIBLE);
		} else {
			tv.setText(title);
		}
		switch (left) {

		case 0:
			iv_left.setVisibility(View.GONE);
			break;

		case 1:
			iv_left.setVisibility(View.VISIBLE);
			back.setVisibility(View.VISIBLE);
			break;
		default:
			back.setVisibility(View.VISIBLE);
			iv_left.setVisibility(View.VISIBLE);
			iv_left.setImageResource(left);
			break;
		}
		switch (right) {

		case 0:
			iv_right.setVisibility(View.GONE);
			break;

		case 1:
			add.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
			break;

		default:
			add.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(right);
			break;
		}
		// The back button finishes the whole host activity, not just this fragment.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host activity does not extend BaseActivity.
		this.activity = (BaseActivity) getActivity();
	}

	/**
	 * A blank label is hidden but keeps its space (INVISIBLE). A non-blank label also shows its
	 * back or add button, so initTitle or initTitleIcon must run first to set those fields.
	 */
	public void initTitleText(View view, String left_tv, String right_tv) {
		tv_left = (TextView) view.findViewById(R.id.app_title_tv_left);
		tv_right = (TextView) view.findViewById(R.id.app_title_tv_right);

		if (!StringUtil.isBlank(left_tv)) {
			tv_left.setText(left_tv);
			tv_left.setVisibility(View.VISIBLE);
			back.setVisibility(View.VISIBLE);
		} else {
			tv_left.setVisibility(View.INVISIBLE);
		}

		if (!StringUtil.isBlank(right_tv)) {
			tv_right.setText(right_tv);
			tv_right.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
		} else {
			tv_right.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Does nothing here; a subclass may override it to refresh its views.
	 */
	public void updateUI() {

	};

	/**
	 * Reads the file into a buffer sized by available(). Any failure, including a missing file, is
	 * logged and returns null.
	 */
	public byte[] SetImageToByteArray(String path) {

		byte[] buffer = null;
		try {
			FileInputStream fs = new FileInputStream(path);
			try {
				int n = fs.available();
				buffer = new byte[n];
				fs.read(buffer, 0, n);
			} finally {
				fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	/**
	 * Writes the bytes to one fixed file name in the external storage root and deletes any earlier
	 * file first, so each call replaces the last. A null array writes nothing and returns null.
	 */
	public static File saveFile(byte[] bfile) throws Exception {
		File file = null;
		if (bfile != null) {
			String filepath = Environment.getExternalStorageDirectory()
					+ "/imagesss.jpg";
			file = new File(filepath);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bfile, 0, bfile.length);
				fos.flush();
			} finally {
				fos.close();
			}
		}
		return file;
	}

	/**
	 * 图片缩小
	 * 
	 * @param srcPath
	 *            图片路径
	 * @return 缩放并压缩后的图片
	 */
	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		// The first decode only filled outWidth and outHeight; clearing the flag makes the second
		// decode return pixels.
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 600f;// 这里设置高度为600f
		float ww = 800f;// 这里设置宽度为800f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Example: a 3200x1800 photo gives be = 4, so it decodes at 800x450. A square image
		// matches neither branch and keeps be = 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be < 0)

			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null) // a missing file or no picture
			return null;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		int heightNew = 600;
		int widthNew = 800;

		// Fits the decoded bitmap by one uniform scale. For 1000x900 the image is wider than tall,
		// so scale = 0.8 and the result is 800x720. A 1000x1000 square takes the last branch:
		// min(0.8, 0.6) = 0.6, giving 600x600.
		if (widthOrg > widthNew || heightOrg > heightNew) {
			// 压缩到开发存储的尺寸
			float scale = 0;
			if (widthOrg > heightOrg && widthOrg > widthNew) {
				scale = ((float) widthNew) / ((float) widthOrg);
			} else if (widthOrg < heightOrg && heightOrg > heightNew) {
				scale = ((float) heightNew) / ((float) heightOrg);
			} else {
				// 宽高相等或较长边未超限时，按两边中较小的比例缩放
				scale = Math.min(((float) widthNew) / ((float) widthOrg),
						((float) heightNew) / ((float) heightOrg));
			}
			Matrix m = new Matrix();
			m.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, widthOrg, heightOrg, m,
					true);
			return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
		} else {
			return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
		}
	}

	/**
	 * Re-encodes as JPEG, cutting quality by 5 on each pass until the data is 100 KB or less by
	 * integer division (up to 102399 bytes passes). It then decodes those bytes into a new Bitmap.
	 * The first pass in the loop uses quality 100 again, then 95, 90 and so on.
	 */
	public Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 5;// 每次都减少5%
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Keeps one Toast and only swaps its text, so quick repeated calls replace the message on
	 * screen instead of queueing toasts.
	 */
	public void toast(String msg) {
		if (activity == null || msg == null || msg.equals(""))
			return;
		if (toast == null)
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		else
			toast.setText(msg);
		toast.show();
	}

	protected void intentAct(Class<?> clas) {
		Intent intent = new Intent(getActivity(), clas);
		startActivity(intent);
	}

	/**
	 * 显示日期选择窗
	 * 
	 * @param textView
	 *            显示选择结果的控件
	 * @param maxTime
	 *            最大时间
	 * @param minTime
	 *            最小时间
	 * @param year
	 *            ==-1时不显示:当前年(如2015)
	 * @param month
	 *            ==-1时不显示:当前月 (如11，范围0-11)
	 * @param day
	 *            ==-1时不显示:当前日 (如5)
	 */

	public void showLeaveDatePicker(final TextView textView,
			final DatePicker datePicker, String maxTime, String minTime,
			final int year, final int month, final int day) {

		// Both limits use yyyy-MM-dd and are parsed in one try block. If minTime fails to parse,
		// maxTime is skipped and both limits fall back to their defaults.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date maxDate = null;
		Date minDate = null;
		try {
			if (!TextUtils.isEmpty(minTime)) {
				minDate = simpleDateFormat.parse(minTime);
			}
			if (!TextUtils.isEmpty(maxTime)) {
				maxDate = simpleDateFormat.parse(maxTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Without a minimum the limit is epoch 0; without a maximum it is the current moment, so
		// by default future dates cannot be picked.
		if (minDate != null) {
			datePicker.setMinDate(minDate.getTime());
		} else {
			datePicker.setMinDate(0);
		}

		if (maxDate != null) {
			datePicker.setMaxDate(maxDate.getTime());
		} else {
			datePicker.setMaxDate(System.currentTimeMillis());
		}

		// a hidden column (-1) starts at today's value
		Calendar today = Calendar.getInstance();
		datePicker.init(year == -1 ? today.get(Calendar.YEAR) : year,
				month == -1 ? today.get(Calendar.MONTH) : month,
				day == -1 ? today.get(Calendar.DAY_OF_MONTH) : day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
			}
		});

		
		// Walks the picker's child views. The first child's first child holds the year, month and
		// day columns in that order, and the first child's second child is always hidden. Each
		// column passed as -1 is hidden.
		LinearLayout ll = (LinearLayout) datePicker.getChildAt(0);
		LinearLayout np = (LinearLayout) ll.getChildAt(0);
		ll.getChildAt(1).setVisibility(View.GONE);
		if (year == -1) {
			np.getChildAt(0).setVisibility(View.GONE);// 年
		}
		if (month == -1) {
			np.getChildAt(1).setVisibility(View.GONE);// 月
		}
		if (day == -1) {
			np.getChildAt(2).setVisibility(View.GONE);// 日
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("请选择日期");
		alert.setView(datePicker);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The text depends on the shown columns: year alone when month and day are -1,
				// year-month when only day is -1, and month-day (e.g. 11-5) when all three are
				// given. Months are 0-11, hence the +1. With year -1 and month and day given, no
				// text is set.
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
				// Later confirmations never overwrite the first recorded pair.
				if (product_year == -1) {

					product_year = datePicker.getYear();
					product_month = datePicker.getMonth();
				}

			}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alert.show();
	}
}
