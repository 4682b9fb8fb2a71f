/*
 * Lets the signed-in user change their nickname and avatar and save both to the portal. onCreate
 * fills the fields from the Init user and builds one progress dialog that all tasks share.
 * Cancelling that dialog cancels any task that has started. To change the avatar, the user taps
 * the avatar row and picks an option in a popup, then grants a permission through AndPermission.
 * mBreakHelper then picks or takes an image into avatarItem, and onActivityResult starts
 * UploadAvatarTask. A successful upload keeps its response in avatarData and enables Save. Save
 * runs EditUserInfoTask, which sends the avatar edit first, then the nickname, and on success
 * copies both into GytvCenter.me() and the Init user.
 */
package com.teltezo.ybtv.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltezo.activity.KBaseActivity;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.comm.control.MediaItem;
import com.teltezo.comm.control.MulBreakNewsHelper;
import com.teltezo.comm.util.KUtil;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GyPortalUser;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.net.YoyoPortal;
import com.teltezo.ybtv.util.GytvUtil;
import com.teltezo.ybtv.view.ExCustomProgressDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.util.List;

public class EditUserInfoActivity extends KBaseActivity implements View.OnClickListener,TextWatcher{

 


    private ImageView back;

    private EditText user_nick_name;
    private ImageView user_avatar;
    private TextView save_change;
    private RelativeLayout  linear_avatar;
    private LinearLayout linear_main;
    /**
     * Baseline for afterTextChanged. It is assigned only in onCreate, so after a save, later edits
     * are still compared with the nickname the screen opened with.
     */
    private String old_nickname = "";
    /**
     * Set by the permission-granted callbacks. onActivityResult reads its mMediaPath after
     * mBreakHelper has filled it in.
     */
    private MediaItem avatarItem;
   /**
    * Non-null only between a successful upload and either a successful save or a failed upload.
    * EditUserInfoTask uses it to decide whether to send an avatar edit.
    */
   private GytvPortalRsp avatarData = null;

    private FrameLayout popupFrame;
    private PopupWindow popup;
    private MulBreakNewsHelper mBreakHelper;
    private static final int PERMISSION_CODE_STORAGE = 1000;
    private static final int PERMISSION_CODE_CAMERA = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_edit);
        mBreakHelper = new MulBreakNewsHelper();
        mBreakHelper.attach(this);
        user_avatar = (ImageView)findViewById(R.id.user_avatar);
        save_change = (TextView)findViewById(R.id.save_change);
        back = (ImageView)findViewById(R.id.back_edit);
        user_nick_name = (EditText)findViewById(R.id.user_nick_name);
        linear_avatar = (RelativeLayout) findViewById(R.id.linear_avatar);
        linear_main = (LinearLayout) findViewById(R.id.linear_main);

        user_nick_name.setOnClickListener(this);
        linear_avatar.setOnClickListener(this);
        linear_main.setOnClickListener(this);
        back.setOnClickListener(this);
        save_change.setOnClickListener(this);

        if (Init.get().isLogin()) {
            user_nick_name.setText(Init.get().getUser().getName());
            KPicassoUtils.get().displayAvatarImage(Init.get().getUser().getAvatar(), user_avatar);
        }
        // Read before the TextWatcher is added, so the setText call above cannot enable Save by
        // itself. If no one is logged in, this is whatever text the layout supplies.
        old_nickname = user_nick_name.getText().toString();
        user_nick_name.addTextChangedListener(this);
        updateProgressDialog = GytvUtil.createProgressDialog(this, "上传中...");
        updateProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Each task field stays null until its task has been started at least once, hence
                // the checks.
                if(uploadAvatarTask != null)
                    uploadAvatarTask.cancel(true);
                if(editAvatarTask != null)
                    editAvatarTask.cancel(true);
                if(editUserInfoTask != null)
                    editUserInfoTask.cancel(true);
            }
        });
    }
    /**
     * Held as raw AsyncTask because executeOnExecutor returns the task. They are kept only so that
     * the dialog's cancel listener can stop them.
     */
    private AsyncTask   uploadAvatarTask;
    private AsyncTask editAvatarTask;
    private AsyncTask   editUserInfoTask;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper must run first so that avatarItem.mMediaPath holds the chosen file's path
        // before the upload is started. The thread pool executor lets the upload run alongside
        // other AsyncTasks instead of waiting on the serial queue.
        mBreakHelper.onActivityResult(requestCode, resultCode, data,avatarItem);
        if (!KUtil.isEmptyString(avatarItem.mMediaPath)) {
            uploadAvatarTask  = new UploadAvatarTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, avatarItem.mMediaPath);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.linear_main:
                // Tapping the background turns editing off. Tapping the nickname field turns it
                // back on.
                setEditTextEditable(user_nick_name,false);
                break;
            case R.id.back_edit:
                onBackPressed();
                break;
            case R.id.save_change:
                // The current field text is passed in. EditUserInfoTask decides whether to send
                // the avatar, the nickname or both.
                editUserInfoTask = new EditUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{user_nick_name.getText().toString()});
                break;
            case R.id.linear_avatar:
                    showPop(linear_main,"选择图片","立即拍摄","从相册中选取");

                break;
            case R.id.user_nick_name:
                setEditTextEditable(user_nick_name,true);
                break;
            // callback(this) sends the result to the annotated methods below. The popup is closed
            // straight away, whether or not permission is then granted.
            case R.id. break_create_attachex_take:
                AndPermission.with(this)
                            .requestCode(PERMISSION_CODE_CAMERA)
                            .permission(Manifest.permission.CAMERA)
                            .callback(this)
                            .send();
                if (popup != null) {
                    popup.dismiss();
                }
                break;
            case R.id.break_create_attachex_pick:
                AndPermission.with(this)
                        .requestCode(PERMISSION_CODE_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(this)
                        .send();
                if (popup != null) {
                    popup.dismiss();
                }
                break;
            case R.id.break_create_attachex_cancel:
                if (popup != null){
                    popup.dismiss();
                }
                break;
            default:
                break;
        }
    }
    @SuppressLint("RtlHardcoded")
    private void setEditTextEditable(EditText editText, boolean value){
        // Both branches set the same gravity. Only focus differs, and a field that is not
        // focusable in touch mode ignores taps until the user taps the nickname field again.
        if (value == true){
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setGravity(Gravity.LEFT);
        }else {
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
            editText.setGravity(Gravity.LEFT);
        }

    }


    @SuppressLint("InflateParams")
    private void showPop(View v,String caption,String takestr,String pickstr) {
        // Inflated without a parent, which the InflateParams suppression covers.
        View  layout = LayoutInflater.from(this).inflate(R.layout.popup_add, null);
        setAttachText(caption,takestr,pickstr,layout);
        popupFrame = (FrameLayout) layout.findViewById(R.id.popup);
        popupFrame.setAnimation(AnimationUtils.loadAnimation(this,
                R.anim.kslide_in_down));

        layout.findViewById(R.id.break_create_attachex_take)
                .setOnClickListener(this);
        layout.findViewById(R.id.break_create_attachex_pick)
                .setOnClickListener(this);
        layout.findViewById(R.id.break_create_attachex_cancel)
                .setOnClickListener(this);
        // Full screen and focusable, so the popup takes every touch while it is open.
        popup  = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // 隐藏半透明背景
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // A transparent background drawable is set so that outside touches and the back key can
        // dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(v, Gravity.BOTTOM, location[0],
                location[0]);
        // A tap anywhere on the frame outside the three option views closes the popup. The option
        // views have their own listener.
        popupFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null){
                    popup.dismiss();
                }
            }
        });
    }

    private void setAttachText(String caption, String takestr, String pickstr, View layout) {
        TextView captionview = (TextView) (layout
                .findViewById(R.id.break_create_attachex_caption));
        captionview.setText(caption);
        TextView itemview = (TextView) (layout.findViewById(R.id.break_create_attachex_take));
        itemview.setText(takestr);
        itemview = (TextView) (layout.findViewById(R.id.break_create_attachex_pick));
        itemview.setText(pickstr);
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text that differs from old_nickname enables Save. Typing back the old name does not
        // disable it. Only a successful save greys the button again.
        String new_nickname = user_nick_name.getText().toString();
        if (!new_nickname.equals(old_nickname)){
            save_change.setEnabled(true);
            save_change.setTextColor(Color.parseColor("#3A84CF"));
        }
    }
    /**
     * Permission callbacks run through AndPermission's annotation lookup, which is why they can be
     * private with no callers in this class.
     */
    @PermissionYes(PERMISSION_CODE_STORAGE)
    private void getSDYes(List<String> grantedPermissions) {
        // 3: 头像图片
        avatarItem = mBreakHelper.pick(3);
    }

    @PermissionNo(PERMISSION_CODE_STORAGE)
    private void getSDNo(List<String> deniedPermissions) {
        Toast.makeText(this, "获取权限失败,无法上传头像", Toast.LENGTH_SHORT).show();
    }

    @PermissionYes(PERMISSION_CODE_CAMERA)
    private void getCameraYes(List<String> grantedPermissions) {
        // Same as the storage path, but mBreakHelper captures a new image with the camera instead
        // of picking one.
        avatarItem = mBreakHelper.take(3);
    }

    @PermissionNo(PERMISSION_CODE_CAMERA)
    private void getCameraNo(List<String> deniedPermissions) {
        Toast.makeText(this, "获取权限失败,无法上传头像", Toast.LENGTH_SHORT).show();
    }

    /**
     * params[0] is the nickname text taken when Save was tapped. The result is null when nothing
     * was sent or a request returned null.
     */
    private class EditUserInfoTask extends AsyncTask<String, String, YoyoUserRsp> {

        @Override
        protected YoyoUserRsp doInBackground(String... params) {
            YoyoUserRsp rsp = null;
            if (avatarData != null) {
                // Once an upload has succeeded, the avatar is saved first, then a nickname typed
                // alongside it.
                rsp = YoyoPortal.edit_avatar(avatarData.mid);
                // A failed avatar edit stops the task before the nickname is sent, and
                // onPostExecute reports that response.
                if (rsp == null || rsp.error_code != 0) {
                    return rsp;
                }
            }
            // Compared with GytvCenter.me().nickname, not old_nickname. For example, if only the
            // avatar changed, no nickname call is made and the avatar response is returned.
            if (!GytvCenter.me().nickname.equals(params[0])) {
                return YoyoPortal.edit_userinfo(params[0], 1);
            }
            return rsp;
        }

        @Override
        protected void onPreExecute() {
            updateProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(YoyoUserRsp result) {
            updateProgressDialog.dismiss();
            // A null result also comes back when neither the avatar nor the nickname needed
            // sending.
            if (result == null){
                Toast.makeText(EditUserInfoActivity.this, "昵称已存在", Toast.LENGTH_SHORT).show();
                return;
            }

            if(result.error_code == 0) {
                if (avatarData != null) {
                    // The stored avatar becomes host plus thumbnail from the upload response.
                    // avatarData is then cleared so that the next Save does not send the same
                    // avatar again.
                    GytvCenter.me().avatar = avatarData.host + avatarData.thumbnail;
                    avatarData = null;
                }
                // Reads the field as it is now, not the text passed to the task when it started.
                GytvCenter.me().nickname = user_nick_name.getText().toString();
                Init.get().getUser().setName(user_nick_name.getText().toString());
                // Greys Save again, restoring the disabled look it had before any edit.
                save_change.setEnabled(false);
                save_change.setTextColor(Color.parseColor("#bebebe"));
                Toast.makeText(EditUserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(EditUserInfoActivity.this, result.err_msg, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Uploads the chosen image file and returns the portal response. onPostExecute decides whether
     * Save may send it.
     */
    private class UploadAvatarTask extends  AsyncTask<String, String, GytvPortalRsp>{

        @Override
        protected GytvPortalRsp doInBackground(String... params) {
            if (params.length >= 1){
              // The file's full size in bytes is read here with File.length() and passed together
              // with the path.
              return  GyPortalUser.cmd_upfile(3,params[0],0L,new File(params[0]).length());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            updateProgressDialog.show();
            super.onPreExecute();

        }
        @Override
        protected void onPostExecute(GytvPortalRsp result) {
            updateProgressDialog.dismiss();
            if (result.error_code == 0){
                // Keeping the response makes the next Save send the avatar edit before any new
                // nickname.
                avatarData = result;
                save_change.setEnabled(true);
                save_change.setTextColor(Color.parseColor("#3A84CF"));
                // The local file path becomes the user's avatar at once, so the preview changes
                // before Save is tapped.
                Init.get().getUser().setAvatar(avatarItem.mMediaPath);
                KPicassoUtils.get().displayAvatarImage(Init.get().getUser().getAvatar(), user_avatar);
            }else {
                // After a failed upload, a later Save sends only a changed nickname.
                avatarData = null;
                new AlertDialog.Builder(EditUserInfoActivity.this).setMessage(result.err_msg).show();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Created in onCreate before any task can run. Every task's onPreExecute and onPostExecute use
     * this field.
     */
    private  ExCustomProgressDialog updateProgressDialog;

}
