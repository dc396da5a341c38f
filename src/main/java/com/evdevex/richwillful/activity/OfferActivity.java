/*
 * Complaint and suggestion form: the user enters a name and content, attaches images from the
 * camera or gallery, and submits everything as a POST. Each attached image is saved through
 * BitmapUtil.SaveBitmap. Two parallel lists are kept in step: files for upload and mlist for the
 * absolute paths shown in the horizontal list and passed to ImageActivity. The add button opens an
 * action sheet whose 1-based item index chooses camera or gallery, and the picture comes back in
 * onActivityResult. Removing a thumbnail removes the same index from both lists.
 */
package com.evdevex.richwillful.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Message;
import com.evdevex.richwillful.utils.BitmapUtil;
import com.evdevex.richwillful.utils.FileUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.view.ActionSheetDialog;
import com.evdevex.richwillful.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *投诉建议
 */
public class OfferActivity extends BaseActivity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {

    private HorizontalListView moffer_hlv_images;
    /**
     * The same list object the adapter holds, so adding a path and calling notifyDataSetChanged
     * updates the thumbnails.
     */
    private ArrayList<String> mlist;
    private ImageView moffer_iv_addimage;
    private EditText moffer_et_content,moffer_et_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        initTitleIcon("投诉建议",R.drawable.back,0);

        moffer_iv_addimage= (ImageView) findViewById(R.id.offer_iv_addimage);
        moffer_hlv_images= (HorizontalListView) findViewById(R.id.offer_hlv_images);
        mlist=new ArrayList<String>();
        moffer_et_content= (EditText) findViewById(R.id.offer_et_content);
        moffer_et_username= (EditText) findViewById(R.id.offer_et_username);
        adapter=new MyAdapter(this,mlist);
        moffer_hlv_images.setAdapter(adapter);
        moffer_iv_addimage.setOnClickListener(this);
        moffer_hlv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(self,ImageActivity.class);
                intent.putExtra("position",i);
                // Passes the full path list and the tapped position, so the viewer can start at
                // that image.
                intent.putStringArrayListExtra("images",mlist);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.offer_iv_addimage:
                new ActionSheetDialog(this)
                        .builder()
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                this).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, this).show();
                break;
        }
    }


    @Override
    public void onClick(int which) {
        // Sheet items are numbered from 1, so which-1 maps the first item (take photo) to 0 and
        // the second (album) to 1.
        switch (which-1) {
            case 0: {// 照相
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, BitmapUtil.CAMERA);

            }
            break;
            case 1: {// 打开图库
                // The gallery opens only when FileUtil.existSdcard() is true; otherwise the tap
                // does nothing.
                if (FileUtil.existSdcard()) {

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/jpeg");
                    startActivityForResult(intent, BitmapUtil.GALLERY);
                }
            }
            break;
            default:
                break;
        }
    }

    public void commitoffer(View view){
        final String name=moffer_et_username.getText().toString();
        String content=moffer_et_content.getText().toString();
        // Both fields are required; if either is empty, a toast shows and nothing is sent.
        if (TextUtils.isEmpty(name)||TextUtils.isEmpty(content)){
            toast("内容不能为空");
            return;
        }
        Message message=new Message(getBaseuser().getUid(),getBaseuser().getToken(),name,content);
        HttpSender sender=new HttpSender(uurl.message, "投诉", message, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                // Shows the server's info text, then closes the form.
                toast(info);
                finish();
            }
        });

        // Files go under indexed field names pic[0], pic[1] and so on, in attach order after any
        // removals. With no attachments, no file field is added.
        for (int i=0;i<files.size();i++){
            sender.addFile("pic["+i+"]", files.get(i));
        }
        sender.setContext(this);
        sender.send(uurl.post);
    }

    /**
     * Upload list, kept at the same indexes as mlist.
     */
    private  List<File> files=new ArrayList<File>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no result Intent comes back, no image is added.
        if (null != data) {
            File file;
            switch (requestCode) {
                case BitmapUtil.GALLERY:
                    // 获取路径
                    String[] projection = { MediaStore.Images.Media.DATA };
                    // Resolves the gallery URI to a file path through the MediaStore DATA column,
                    // reading only the first row.
                    Cursor actualimagecursor = managedQuery(data.getData(),
                            projection, null, null, null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    actualimagecursor.moveToFirst();
                    String imagepath = actualimagecursor
                            .getString(actual_image_column_index);
                    // The picked image is decoded and saved again, so the upload uses that saved
                    // copy rather than the original file.
                    file=BitmapUtil.SaveBitmap(self, BitmapFactory.decodeFile(imagepath));

                    files.add(file);
                    mlist.add(file.getAbsolutePath());
                    adapter.notifyDataSetChanged();
                    break;
                case BitmapUtil.CAMERA:
                    // The capture Intent set no output location, so the photo is read as the data
                    // extra bitmap.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    file = BitmapUtil.SaveBitmap(self, bitmap);
                    // Each branch adds exactly one entry to both files and mlist, so the two lists
                    // keep matching indexes.
                    mlist.add(file.getAbsolutePath());
                    adapter.notifyDataSetChanged();
                    files.add(file);
                    break;
                default:
                    break;
            }
        }
    }



    private MyAdapter adapter;
    /**
     * Thumbnail adapter over the path list it is given. Removals in the close handler change that
     * list, which is mlist itself.
     */
    public  class MyAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> mList;

        public MyAdapter(Context context, List<String> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled rows keep their HolderView in the tag, so findViewById runs only when a row
            // is first inflated.
            HolderView holderView = null;
            if (view == null) {
                holderView = new HolderView();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.match_league_round_item, viewGroup, false);
                holderView.imageView = (ImageView) view
                        .findViewById(R.id.imageView);
                holderView.item_close = (ImageView) view.findViewById(R.id.item_close);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }
            // Loads the bitmap from the stored path each time the row is bound.
            holderView.imageView.setImageBitmap(getimage(mList.get(i)));
            // Rebound on every getView, so the captured i matches the row's current position even
            // in a recycled view.
            holderView.item_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes index i from the shown paths. Example: with three images, closing
                    // the second removes index 1 from both lists, and the old third image moves to
                    // index 1.
                    mList.remove(i);
                    // keep the upload list in step with the shown images
                    if (i < files.size()) {
                        files.remove(i);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class HolderView {
            ImageView imageView;
            ImageView item_close;
        }
    }

}
