/*
 * Shows the comment box and comment list for one piece of content, given by the "id" and "type"
 * extras that start puts on the intent. onCreate copies them into an ExCommentPara as business id
 * and business type. It then hands that to a commentUtil built on the line_comment container and
 * adds the view it returns to that container.
 */
package com.teltezo.ybtv.activityex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExCommentPara;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.view.comment.commentUtil;

/**
 * 一篇内容的评论：评论框和评论列表
 */
public class ExCommnetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * @param id   内容 id
     * @param type 内容类型（评论的业务类型）
     */
    public static void start(Activity activity, String id, String type) {
        // onCreate reads exactly these two extra keys, so building the intent here keeps the names
        // in step.
        Intent intent = new Intent(activity, ExCommnetActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_layout_comment_page);
        findViewById(R.id.backLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.titile)).setText("评论");

        ExCommentPara para = new ExCommentPara();
        para.setBusi_type(getIntent().getStringExtra("type"));
        para.setBusi_id(getIntent().getStringExtra("id"));
        LinearLayout lineComment = (LinearLayout) findViewById(R.id.line_comment);
        commentUtil commentUtil = new commentUtil(this, lineComment);
        commentUtil.setCommentPara(para);
        KUIUtils.addView(lineComment, commentUtil.getView());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backLayout) {
            finish();
        }
    }
}
