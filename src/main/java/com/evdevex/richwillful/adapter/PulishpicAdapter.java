/*
 * Lists picked image files, each with a close control that calls remove with that row's file.
 */
package com.evdevex.richwillful.adapter;

import android.view.View;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.utils.ImageLoaderUtil;

import java.io.File;
import java.util.List;

public class PulishpicAdapter extends Adapter<File> {
 public PulishpicAdapter(BaseActivity activity, List<File> list) {
  super(activity, list, R.layout.publich_pic_item);
 }

 @Override
 public void getview(final ViewHolder vh, int position, final File file) {
  vh.getView(R.id.item_close).setOnClickListener(
    new View.OnClickListener() {

     @Override
     public void onClick(View arg0) {
      // The captured file is the one bound in this call, so the button removes the file the row
      // currently shows.
      remove(file);
     }
    });
  ImageView imageView = vh.getView(R.id.imageView);
  ImageLoaderUtil.getInstance().setImage("File://"+file.getAbsolutePath(), imageView);
 }
}
