/*
 * Shows one album image with zoom support through ImageDetailDelegate, and closes the activity
 * when the photo is tapped. Images are loaded through Picasso from a web URL or a local file path,
 * with a compressing transformation, and the load progress is reported back to the delegate as
 * started, complete, error and finished. In disclose mode a web image gets a download menu item.
 * Downloading first asks for write-storage permission under request code 1000, then saves the
 * image into the project image directory behind a progress dialog that cancels the download when
 * it is dismissed.
 */
package com.teltezo.ybtv.module;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.liaoheng.album.model.Album;
import com.github.liaoheng.album.ui.ImageDetailDelegate;
import com.squareup.picasso.Target;
import com.teltezo.baselibs.ui.view.KCustomProgressDialog;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KCompressTransformation;
import com.teltezo.baselibs.utils.KFileUtils;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.ybtv.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.util.List;

import rx.Subscription;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowserFragment extends BaseFragment {


    private ImageDetailDelegate detailDelegate;
    private KCustomProgressDialog mProgressDialog;

    /**
     * The running download; it is set in startDownLoad and unsubscribed when the progress dialog
     * is cancelled.
     */
    private Subscription subscription;

    public static ImageBrowserFragment newInstance(Album photo) {
        final ImageBrowserFragment f = new ImageBrowserFragment();
        f.setArguments(ImageDetailDelegate.getBundle(photo));
        return f;
    }

    private boolean isDisclose = false;
    private boolean isWebImage;

    /**
     * Adds the disclose flag to the delegate's bundle; the one-argument factory leaves it out, and
     * onCreate then reads it as false.
     */
    public static ImageBrowserFragment newInstance(final Album photo, final boolean isDisclose) {
        final ImageBrowserFragment f = new ImageBrowserFragment();
        Bundle bundle = ImageDetailDelegate.getBundle(photo);
        bundle.putBoolean("isDisclose", isDisclose);
        f.setArguments(bundle);
        return f;
    }


    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = KUIUtils.createProgressDialog(getActivity(), "下载中...");
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                KUtils.unsubscribe(subscription);
            }
        });

        Bundle bundle = getArguments();
        // Missing arguments or a missing key both count as not disclose.
        isDisclose = bundle != null && bundle.getBoolean("isDisclose", false);

        getDetailDelegate().onCreate(savedInstanceState, this);
        getDetailDelegate().setImageListener(new ImageDetailDelegate.ImageListener() {
            @Override public void load(String url,ImageView view) {
                Uri path;
                // isHtmlUrl decides the source: a URL is parsed as-is, and any other string is
                // treated as a local file path.
                if (KUtils.isHtmlUrl(url)) {
                    isWebImage = true;
                    path = Uri.parse(url);
                } else {
                    isWebImage = false;
                    path = Uri.fromFile(new File(url));
                }

                // The menu depends on isWebImage, which was just decided, so it is rebuilt after
                // each load starts.
                getActivity().invalidateOptionsMenu();

                // The target maps Picasso's callbacks onto the delegate's loading states, so the
                // delegate can show progress or errors for this view.
                final Target target = KPicassoUtils.get().getDisplayImage(view, new KCallback.EmptyKCallback<Bitmap>() {
                    @Override public void onPreExecute() {
                        getDetailDelegate().started();
                    }

                    @Override public void onSuccess(final Bitmap bitmap) {
                        getDetailDelegate().complete();
                    }

                    @Override public void onError(KSystemException e) {
                        getDetailDelegate().error();
                    }

                    @Override public void onFinish() {
                        getDetailDelegate().finished();
                    }
                });
                int screenWidth = KScreenUtils.getScreenWidth(view.getContext());
                int screenHeight = KScreenUtils.getScreenHeight(view.getContext());
                // The screen size is read fresh on every load and passed to the transformation,
                // together with the constant 800, before the bitmap reaches the target.
                KPicassoUtils.get().getPicasso().load(path)
                                 .transform(new KCompressTransformation(800, screenWidth, screenHeight))
                                 .into(target);
            }


            @Override public void destroy(String url,final ImageView imageView) {
                // Cancels the Picasso request for the Target stored in the view's tag when the
                // delegate destroys this image.
                KPicassoUtils.get().getPicasso().cancelRequest((Target) imageView.getTag());
            }

            @Override public void downloadStart(String url) {
                // The URL is kept in a field because the permission result arrives later, in a
                // separate annotated callback.
                downLoadUrl = url;
                AndPermission.with(ImageBrowserFragment.this)
                        .requestCode(1000)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(ImageBrowserFragment.this)
                        .send();
            }
        });
    }

    private String downLoadUrl = null;

    /**
     * The request code must match the 1000 used in downloadStart, or this callback is not chosen.
     */
    @PermissionYes(1000)
    private void useStorageYes(List<String> grantedPermissions) {
        // Null when no download was asked for, so a grant on its own starts nothing.
        if (downLoadUrl != null) {
            startDownLoad(downLoadUrl);
        }
    }

    @PermissionNo(1000)
    private void useStorageNo(List<String> deniedPermissions) {
        // 申请权限失败回调。
        Toast.makeText(getActivity(), "取消操作", Toast.LENGTH_SHORT).show();
    }

    private void startDownLoad(String url) {
        try {
            // getProjectImageDirectory can throw KSystemException; the catch below turns that into
            // a toast instead of starting the download.
            File directory = KFileUtils.getProjectImageDirectory();
            // The subscription is kept so that cancelling the progress dialog can stop this
            // download.
            subscription = KPicassoUtils.get().downloadImageToFile(url, getActivity(), directory, new KCallback.EmptyKCallback<String>() {
                @Override public void onPreExecute() {
                    KUIUtils.showDialog(mProgressDialog);
                }

                @Override public void onPostExecute() {
                    KUIUtils.dismissDialog(mProgressDialog);
                }

                @Override public void onSuccess(String o) {
                    KUIUtils.showToast(getActivity(), "图片下载成功,请在相册中查看!", Toast.LENGTH_LONG);
                }

                @Override public void onError(KSystemException e) {
                    Log.e(TAG, "图片下载失败!", e);
                    KUIUtils.showAlertDialog(getActivity(), "图片下载失败!");
                }
            });
        } catch (KSystemException e) {
            KUIUtils.showToast(getActivity(), "无法下载!");
        }
    }

    @Override protected void onCreateView(final Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.photo_album_detail);
        // Tapping the photo finishes the hosting activity, not just this fragment.
        getDetailDelegate().onCreateView(getContentView(), savedInstanceState, this, new PhotoViewAttacher.OnPhotoTapListener() {
            @Override public void onPhotoTap(final View view, final float x, final float y) {
                getActivity().finish();
            }
        });
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The download item is only offered in disclose mode for a web image. The menu is otherwise
        // left empty.
        if (isDisclose && isWebImage) {
            getDetailDelegate().onCreateOptionsMenu(menu, inflater);
            // The item is looked up by id and made visible only if the delegate's menu contains
            // it.
            MenuItem item = menu.findItem(R.id.photo_album_download_image);
            if (null != item) {
                item.setVisible(true);
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate gets the first chance at the item; super is asked only when the delegate
        // does not handle it.
        return getDetailDelegate().onOptionsItemSelected(item, getActivity()) ? true : super.onOptionsItemSelected(item);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        getDetailDelegate().onDestroyView();
    }

    public ImageDetailDelegate getDetailDelegate() {
        if (this.detailDelegate == null) {
            this.detailDelegate = new ImageDetailDelegate();
        }
        return detailDelegate;
    }

}
