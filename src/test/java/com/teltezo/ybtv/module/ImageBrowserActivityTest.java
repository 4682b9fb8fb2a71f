/*
 * Covers ImageBrowserActivity in two modes. Both are started through its static start methods from
 * a blank host activity, and the host's next started intent is then built into the screen. With a
 * post id the screen loads the post's images, updates the description as the pager moves, shows
 * menu item 101 and opens comments for the post. With an Album it saves the picture when storage
 * may be written, asks through PermissionActivity when it may not, and closes on a photo tap.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.github.liaoheng.album.model.Album;
import com.teltezo.ybtv.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {
    /**
     * The same permission name is granted and denied through the application shadow, and it is
     * passed to onRequestPermissionsResult.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void aPostsGalleryAndASavedAlbumPicture() {
        StandInServer.startForTests();
        Activity host = host();
        ImageBrowserActivity.start(host, 3);
        ImageBrowserActivity post = open(ImageBrowserActivity.class, shadowOf(host).getNextStartedActivity());
        final TextView desc = (TextView) post.findViewById(R.id.tv_image_browser_desc);
        // The description stays empty until the images have loaded; after that the first image's
        // text is checked.
        waitFor("images", () -> desc.getText().length() > 0);
        assertEquals("钟楼", desc.getText().toString());
        ((ViewPager) post.getPagerDelegate().getHackyViewPager()).setCurrentItem(1);
        // Moving to page 1 updates the description with no wait in between.
        assertEquals("河畔", desc.getText().toString());
        assertTrue(shadowOf(post).getOptionsMenu().findItem(101).isVisible());
        post.findViewById(R.id.teltezo_mm_comment_box).performClick();
        Intent comments = shadowOf(post).getNextStartedActivity();
        // The comment screen receives the post id as the string "3" and the type "post", both as
        // string extras.
        assertEquals("3 post", comments.getStringExtra("id") + " " + comments.getStringExtra("type"));

        // an album (a disclosed picture): saved to the gallery once storage may be written
        Album album = new Album();
        album.setItem("爆料", "http://www.tv-portal.example/images/break1.png");
        ImageBrowserActivity.start(host, album);
        ImageBrowserActivity saved = open(ImageBrowserActivity.class, shadowOf(host).getNextStartedActivity());
        // Storage is mounted and the permission granted before the click, so the save runs. The
        // success toast is polled because it appears only once the download has finished.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(saved.getApplication()).grantPermissions(STORAGE);
        assertTrue(shadowOf(saved).clickMenuItem(R.id.photo_album_download_image));
        waitFor("saved", () -> "图片下载成功,请在相册中查看!".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(saved.getApplication()).denyPermissions(STORAGE);
        shadowOf(saved).clickMenuItem(R.id.photo_album_download_image);
        // With the permission denied, the click starts PermissionActivity instead. Reporting -1,
        // PackageManager.PERMISSION_DENIED, produces the cancel toast.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(saved).getNextStartedActivity()).create().get();
        ask.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());

        // The first fragment's root view holds the PhotoView as child 0, and its tap listener is
        // called directly at 0,0.
        PhotoView photo = (PhotoView) ((android.view.ViewGroup) saved.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0, 0);
        assertTrue(saved.isFinishing());
    }
}
