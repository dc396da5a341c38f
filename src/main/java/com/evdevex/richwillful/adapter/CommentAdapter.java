/*
 * Shows a comment row as one styled reply line built by StringUtil from the commenter, the
 * replied-to name and the content.
 */
package com.evdevex.richwillful.adapter;

import android.text.Spanned;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.Comment;
import com.evdevex.richwillful.utils.StringUtil;

import java.util.List;

public class CommentAdapter extends Adapter<Comment> {

 public CommentAdapter(BaseActivity activity, List<Comment> list) {
  super(activity, list, R.layout.good_comment_item);
 }

 @Override
 public void getview(ViewHolder vh, int position, Comment comment) {
  TextView tv_reply = vh.getView(R.id.tv_reply);
  Spanned str;
  
  System.out.println(comment.getSub());
  // Only a sub of exactly "0" passes false; any other value, null included, passes true.
  if ("0".equals(comment.getSub())) {
   str = StringUtil.getReplyString(comment.getUname(), comment.getSubname(),
     comment.getContent(), false);
  } else {
   str = StringUtil.getReplyString(comment.getUname(), comment.getSubname(),
     comment.getContent(), true);
  }
  tv_reply.setText(str);
 }
}
