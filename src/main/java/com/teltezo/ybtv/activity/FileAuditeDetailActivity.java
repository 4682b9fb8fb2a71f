/*
 * Shows one audit submission, lets a reviewer play its media and open its document, and submits a
 * pass or fail verdict with a comment. onCreate reads the item id from the Intent and starts
 * AuditedDetailLoader. The loader fills `file`, the title and the item list, and hides the verdict
 * area if the item already has a verdict. The play button attaches a KMPViewHolder to the player
 * container, and lifecycle callbacks release it or stop playback. The pass and unpass buttons set
 * `state`. Commit checks the comment and state, then runs AuditedCommitTask, which closes the
 * screen on success.
 */
package com.teltezo.ybtv.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltezo.activity.KBaseActivity;
import com.teltezo.activity.WebViewActivity;
import com.teltezo.comm.mp.KMPViewHolder;
import com.teltezo.comm.widget.KPopupDialog;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.control.AuditedListAdapter;
import com.teltezo.ybtv.entry.AuditFile;
import com.teltezo.ybtv.entry.AuditFileItem;
import com.teltezo.ybtv.model.GyPortalUser;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.util.ExTools;
import com.teltezo.ybtv.util.GytvUtil;

import java.util.ArrayList;
import java.util.List;

public class FileAuditeDetailActivity extends KBaseActivity implements View.OnClickListener{
    private KMPViewHolder 	    mMPHolder = null;
    private ImageView           media_play,mp_control_fullscreen,back;
    private TextView            file_title, audit_text,commit,pass,unPass,title;
    private RelativeLayout      toplayout;
    /**
     * The player area keeps a 4:3 shape. For example, a width of 1080 px gives a height of 1080 *
     * 3 / 4 = 810 px.
     */
    private int                 width, height;
    private LinearLayout        line_audit, line_audited ,line_unaudited;
    /**
     * Null until the detail loader succeeds. The play and document taps do nothing while it is
     * null.
     */
    private AuditFile           file = null;
    private ListView            list_audited;
    private AuditedListAdapter adapter;
    private EditText            edit_content;
    private int                 id ;
    private List<AuditFileItem> auditFileItems =  new ArrayList<>();
    /**
     * Empty until pass or unpass is tapped. Commit accepts only "pass" or "fail".
     */
    private String              state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_audit_detail);
        file_title = (TextView) findViewById(R.id.file_title);
        media_play = (ImageView) findViewById(R.id.media_play_ex);
        media_play.setOnClickListener(this);
        mp_control_fullscreen = (ImageView) findViewById(R.id. mp_control_fullscreen);
        line_audited  = (LinearLayout) findViewById(R.id.line_audited);
        line_unaudited  = (LinearLayout) findViewById(R.id.line_unaudited);
        audit_text = (TextView) findViewById(R.id.audit_text);
        list_audited = (ListView) findViewById(R.id.list_audited);
        mp_control_fullscreen.setVisibility(View.GONE);
        toplayout = (RelativeLayout) findViewById(R.id.toplayout);
        width = ExTools.getWindowsWidth(this); // 屏幕宽度（像素）
        height = width * 3 / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        toplayout.setLayoutParams(layoutParams);
        if(mMPHolder != null){
            mMPHolder.release();
        }
        mMPHolder = null;
        mMPHolder = new KMPViewHolder();
        mMPHolder.attach(findViewById(R.id.mp_container), this);
        //设置adapter
        adapter = new AuditedListAdapter(this);
        list_audited.setAdapter(adapter);

        commit = (TextView) findViewById(R.id. commit);
        title = (TextView) findViewById(R.id.title_gy);
        back = (ImageView) findViewById(R.id.back_gy);
        pass = (TextView) findViewById(R.id.pass);
        unPass = (TextView) findViewById(R.id.unpass);
        line_audit = (LinearLayout) findViewById(R.id.line_audit);
        edit_content = (EditText) findViewById(R.id.exit_content);
        line_audit.setOnClickListener(this);
        pass.setOnClickListener(this);
        unPass.setOnClickListener(this);
        commit.setOnClickListener(this);

        title.setText("节目审核");
        back.setOnClickListener(this);
        // Defaults to 0 when the Intent has no audit_item_id extra.
        id = getIntent().getIntExtra("audit_item_id",0);
        new AuditedDetailLoader().execute(id);

        // Assigned after the loader starts. That is safe because onPostExecute is posted to the
        // main thread and cannot run until onCreate has returned.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0)
                {
                    GytvUtil.stopProgressDialog();
                }

            }
        };
    }

    @Override
    protected void onStop() {

        // Playback stops when the screen is no longer visible, and the play button returns so the
        // user can restart it.
        mMPHolder.mVideoView.stopPlayback();
        media_play.setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen releases the player. Video plays again only after the user taps
        // play.
        if(mMPHolder != null){
            mMPHolder.release();
        }
        media_play.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if(mMPHolder != null){
            mMPHolder.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.media_play_ex:
                if(file != null) {
                    // A new holder is attached to the same container on each tap, and the app's
                    // mini player is paused so that only one source plays.
                    mMPHolder = new KMPViewHolder();
                    mMPHolder.attach(findViewById(R.id.mp_container), this);
                    mMPHolder.setVideoPath(file.media_file);
                    ExAPPlication.getApplication().getMiniPlayer().pause();
                    media_play.setVisibility(View.GONE);

                }
            break;
            case R.id. line_audit:
                // The document opens only when the loaded file has a non-empty doc_url.
                if (file != null && file.doc_url.length() > 0) {
                    WebViewActivity.navigate(this, file.doc_url);
                }
                break;
            case R.id.pass:
                // Pass and unpass highlight each other in turn, and the last one tapped sets
                // `state`.
                pass.setBackgroundResource(R.drawable.audite_circle);
                unPass.setBackgroundResource(R.drawable.unpass_back);
                state = "pass";
                break;
            case R.id.unpass:
                unPass.setBackgroundResource(R.drawable.audite_circle);
                pass.setBackgroundResource(R.drawable.unpass_back);
                state ="fail";
                break;
            case R.id.commit:
                String comment = edit_content.getText().toString();
                String state_commit = state;
                // A blank or whitespace-only comment blocks the commit, and the verdict is not
                // checked.
                if(comment.trim().equals("") || comment == null){
                    Toast.makeText(this, "请输入审核意见", Toast.LENGTH_SHORT).show();
                    return ;
                }else {
                    // For example, with a comment but no verdict picked, `state` is still "", so
                    // the user is asked to choose.
                    if (state_commit.equals("pass") || state_commit.equals("fail")){
                        // The id travels as a string because the task takes String parameters.
                        // AuditedCommitTask parses it back to an int.
                        new AuditedCommitTask().execute("" + id, state_commit, comment);
                    }else {
                        Toast.makeText(this, "请选择是否通过审核", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.back_gy:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    private Handler handler;

    /**
     * 审核稿件详情异步加载器
     */
    private class AuditedDetailLoader extends AsyncTask<Integer, Integer, GytvPortalRsp> {
        @Override
        protected GytvPortalRsp doInBackground(Integer... params) {
            // Cancellation is checked only before the request. A running request is not
            // interrupted.
            return isCancelled() ? null :
                    GyPortalUser.cmd_get_audit_detail(params[0]);
        }

        @Override
        protected void onPreExecute() {
            GytvUtil.startProgressDialog(FileAuditeDetailActivity.this);
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(GytvPortalRsp rsp) {
            // Closes the progress dialog through the handler, whatever the outcome, including a
            // null response.
            Message message = handler.obtainMessage();
            message.what = 0;
            handler.sendMessage(message);
            if(rsp!=null){
                if (rsp.error_code ==0){
                    // The response data is expected to be an AuditFile. Its items are appended to
                    // the adapter, which is then refreshed.
                    file =  (AuditFile) rsp.getData();
                    file_title.setText(file.title);
                    auditFileItems = file.items;
                    adapter.addItems(auditFileItems);
                    adapter.notifyDataSetChanged();
                    // When the item already has a verdict, the verdict controls are hidden, the
                    // other panel is shown and the heading changes.
                    if (file.state.equals("pass") || file.state.equals("fail")){
                       line_audited.setVisibility(View.GONE);
                        line_unaudited.setVisibility(View.VISIBLE);
                        audit_text.setText("稿件详情");
                    }
                }else{
                    KPopupDialog.msgBox(FileAuditeDetailActivity.this, rsp.err_msg, rsp.errmsg);
                }

            }
            super.onPostExecute(rsp);
        }
    }

    private class AuditedCommitTask extends  AsyncTask<String, Integer, GytvPortalRsp>{

        @Override
        protected GytvPortalRsp doInBackground(String... params) {
            // params are id, verdict and comment, in the order the commit click supplies them.
            return  isCancelled()?null:
                    GyPortalUser.cmd_commit_audit(Integer.parseInt(params[0]),params[1],params[2]);
        }

        @Override
        protected void onPreExecute() {
            GytvUtil.startProgressDialog(FileAuditeDetailActivity.this, "请稍候，正在提交...");
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(GytvPortalRsp rsp) {
            GytvUtil.stopProgressDialog();
            if (rsp != null){
                // Success is judged by an empty err_msg, not by error_code. On success, the screen
                // closes with onBackPressed.
                if (rsp.err_msg == null || rsp.err_msg.isEmpty()){
                    Toast.makeText(FileAuditeDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }else {
                    KPopupDialog.msgBox(FileAuditeDetailActivity.this, rsp.err_msg, rsp.errmsg);
                }
            }
            super.onPostExecute(rsp);
        }
    }
}
