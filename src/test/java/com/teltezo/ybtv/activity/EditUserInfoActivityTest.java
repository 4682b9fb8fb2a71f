/*
 * Takes a new user from the user centre into the profile editor. Saving the nickname as loaded is
 * refused, and a new nickname is saved. The avatar is then picked twice: first with storage
 * permission denied through PermissionActivity, then with it granted through the gallery picker.
 * The uploaded avatar is saved with another nickname and read back from the server.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.net.YoyoPortal;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

public class EditUserInfoActivityTest extends UserScreens {

    @Test
    public void nicknameAndAPickedAvatarAreSaved() {
        logInAsNewUser("zhouba", "121212");
        UserMainActivity centre = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        EditUserInfoActivity edit = open(centre, R.id.user_main_profile, EditUserInfoActivity.class);
        View save = edit.findViewById(R.id.save_change);
        // The first save, with the nickname as loaded, is refused with the nickname-exists toast.
        save.performClick();
        toastSoon("昵称已存在");
        type(edit, R.id.user_nick_name, "小周");
        // Typing enables the save button and a successful save disables it, so its state shows
        // whether there are unsaved changes.
        assertTrue(save.isEnabled());
        save.performClick();
        toastSoon("修改成功");
        assertFalse(save.isEnabled());

        pickAvatar(edit);
        // Without permission the tap starts PermissionActivity; building it from that intent lets
        // the test deliver its permission result by hand.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        // The denial goes straight to the activity's callback and must end in the toast that
        // refuses the upload.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        toastSoon("获取权限失败,无法上传头像");

        // With both storage permissions granted, the same tap leads straight to an ACTION_PICK
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        pickAvatar(edit);
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The resolver is given three bytes for the picked address, and these are what the upload
        // reads.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload finishes after the result arrives; an enabled save button marks it done and
        // the avatar as an unsaved change.
        waitFor("uploaded", save::isEnabled);
        assertTrue(Init.get().getUser().getAvatar().contains("kbreak"));
        type(edit, R.id.user_nick_name, "周八"); // saved with the avatar
        save.performClick();
        toastSoon("修改成功");
        YoyoUserRsp me = YoyoPortal.get_userinfo(GytvCenter.me().access_token);
        assertEquals("周八", me.nickname);
        String avatar = me.avatar;
        // The server and GytvCenter must hold the same avatar address after the save.
        assertEquals(avatar, GytvCenter.me().avatar);
        assertTrue(avatar.endsWith("images/upload_1.png"));
    }

    private static void pickAvatar(EditUserInfoActivity edit) {
        edit.findViewById(R.id.linear_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.break_create_attachex_pick).performClick();
    }
}
