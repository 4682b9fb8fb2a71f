/*
 * Comment box and comment list. The constructor inflates the layout without attaching it; the
 * caller adds getView to its own layout. setCommentPara stores the business type and id and starts
 * CommentListTask, which GETs comment_list with URL-encoded parameters and rebuilds the rows on
 * the main thread. The send button requires login and non-empty trimmed text. CommentAddTask then
 * posts a form with the token and the same type and id, and on success clears the input and
 * reloads the list. Both tasks treat a null body or a parse error as failure. setCommentPara must
 * run before any send.
 */
package com.teltezo.ybtv.view.comment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltezo.comm.net.KHttpReq;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activity.UserLoginActivity;
import com.teltezo.ybtv.bean.ExCommentPara;
import com.teltezo.ybtv.model.GytvCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论框和评论列表：setCommentPara 指定评论的业务（类型和 id）后读取评论；
 * 发表评论需要登录，发表成功后重新读取列表
 */
public class commentUtil implements View.OnClickListener {
    /**
     * Both tasks add "&act=..." and further parameters after this base.
     */
    private static final String URL = "http://www.tv-portal.example/api/?mod=portal";

    private final Activity activity;
    private final View view;
    private final EditText edit;
    private final LinearLayout list;
    private final TextView empty;
    /**
     * Set by setCommentPara and read by both tasks; must be non-null before loading or sending.
     */
    private ExCommentPara para;

    /**
     * 一条评论
     */
    public static class Comment {
        public String nickname;
        public String content;
        public String ctime;
    }

    /**
     * 评论列表的返回
     */
    public static class CommentListRsp {
        /**
         * 0 means success; any other value makes the tasks show err_msg.
         */
        public int error_code;
        public String err_msg;
        /**
         * May be absent from the reply, leaving null, which shows the empty label.
         */
        public List<Comment> items;
    }

    public commentUtil(Activity activity, LinearLayout parent) {
        this.activity = activity;
        // attachToRoot false: the parent's layout params are used but the view is not added to it.
        view = LayoutInflater.from(activity).inflate(R.layout.ex_layout_comment, parent, false);
        edit = (EditText) view.findViewById(R.id.ex_comment_edit);
        list = (LinearLayout) view.findViewById(R.id.ex_comment_list);
        empty = (TextView) view.findViewById(R.id.ex_comment_empty);
        view.findViewById(R.id.ex_comment_send).setOnClickListener(this);
    }

    public View getView() {
        return view;
    }

    public void setCommentPara(ExCommentPara para) {
        this.para = para;
        loadComments();
    }

    @Override
    public void onClick(View v) {
        // When not logged in, the user is sent to login and the typed text is kept.
        if (!GytvCenter.isLogon()) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            UserLoginActivity.login(activity);
            return;
        }
        // Trimmed, so whitespace-only input counts as empty; the trimmed text is what gets sent.
        String content = edit.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        new CommentAddTask().execute(content);
    }

    private void loadComments() {
        // Arguments reach doInBackground in this order, as params[0] for type and params[1] for
        // id.
        new CommentListTask().execute(para.getBusi_type(), para.getBusi_id());
    }

    private void showComments(List<Comment> comments) {
        // Old rows are removed first, so a reload replaces the list instead of appending to it.
        list.removeAllViews();
        // The empty label shows for both a null list (failure) and an empty one.
        empty.setVisibility(comments == null || comments.isEmpty() ? View.VISIBLE : View.GONE);
        if (comments == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Comment comment : comments) {
            // Inflated against list for its layout params but not attached; addView below attaches
            // it.
            View item = inflater.inflate(R.layout.ex_layout_comment_item, list, false);
            ((TextView) item.findViewById(R.id.ex_comment_item_name)).setText(comment.nickname);
            ((TextView) item.findViewById(R.id.ex_comment_item_time)).setText(comment.ctime);
            ((TextView) item.findViewById(R.id.ex_comment_item_content)).setText(comment.content);
            list.addView(item);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    private class CommentListTask extends AsyncTask<String, Integer, CommentListRsp> {
        @Override
        protected CommentListRsp doInBackground(String... params) {
            // Values are encoded so characters such as & or spaces do not break the query string.
            String json = KHttpReq.get(URL + "&act=comment_list&busi_type=" + encode(params[0])
                    + "&busi_id=" + encode(params[1]));
            try {
                return json == null ? null : new Gson().fromJson(json, CommentListRsp.class);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CommentListRsp rsp) {
            if (rsp == null || rsp.error_code != 0) {
                Toast.makeText(activity, rsp == null ? "评论加载失败" : rsp.err_msg, Toast.LENGTH_SHORT).show();
                // On failure, rows from an earlier load are cleared as well.
                showComments(null);
            } else {
                showComments(rsp.items);
            }
        }
    }

    private class CommentAddTask extends AsyncTask<String, Integer, CommentListRsp> {
        @Override
        protected CommentListRsp doInBackground(String... params) {
            Map<String, String> form = new HashMap<String, String>();
            // The token comes from Init's user object, while onClick's login check uses
            // GytvCenter.
            form.put("access_token", Init.get().getUser().getAccessToken());
            form.put("busi_type", para.getBusi_type());
            form.put("busi_id", para.getBusi_id());
            form.put("content", params[0]);
            String json = KHttpReq.post(URL + "&act=comment_add", form);
            try {
                return json == null ? null : new Gson().fromJson(json, CommentListRsp.class);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CommentListRsp rsp) {
            // On failure the input is left as is, so the user can retry.
            if (rsp == null || rsp.error_code != 0) {
                Toast.makeText(activity, rsp == null ? "评论失败" : rsp.err_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
                edit.setText("");
                // Reloads so the new comment appears in the rebuilt list.
                loadComments();
            }
        }
    }
}
