/*
 * Shows a Listreply as a single reply line in the row layout CommentAdapter also uses, built the
 * same way by StringUtil.
 */
package com.evdevex.richwillful.adapter;

import android.text.Spanned;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.Listreply;
import com.evdevex.richwillful.utils.StringUtil;

import java.util.List;

public class ListreplyAdapter extends Adapter<Listreply> {
 public ListreplyAdapter(BaseActivity activity, List<Listreply> list) {
  super(activity, list, R.layout.good_comment_item);
 }

 @Override
 public void getview(ViewHolder vh, int position, Listreply reply) {
  TextView tv_reply = vh.getView(R.id.tv_reply);
  Spanned str;
  // A sub equal to "0" gives false; anything else, null included, gives true.
  if ("0".equals(reply.getSub())) {
   str = StringUtil.getReplyString(reply.getUname(), reply.getSubname(),
     reply.getContent(), false);
  } else {
   str = StringUtil.getReplyString(reply.getUname(), reply.getSubname(),
     reply.getContent(), true);
  }
  tv_reply.setText(str);
 }
}
