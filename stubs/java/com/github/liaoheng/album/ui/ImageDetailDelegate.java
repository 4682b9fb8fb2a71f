/*
 * Stands in for the album viewer library's ImageDetailDelegate (com.github.liaoheng.album.ui),
 * which no Maven registry serves here. Own code written from its caller (ImageBrowserFragment):
 * one page of the browser — a zoomable PhotoView with a progress spinner and a failure note, built
 * into the page's layout (photo_album_detail). The caller's ImageListener loads the picture into
 * the view, reports progress back through started/complete/error/finished, and is asked to save
 * the picture from the menu item photo_album_download_image.
 */
package com.github.liaoheng.album.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.liaoheng.album.model.Album;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailDelegate {
    public static final String EXTRA_ALBUM = "com.github.liaoheng.album.DETAIL_ALBUM";

    public interface ImageListener {
        void load(String url, ImageView view);

        void destroy(String url, ImageView view);

        void downloadStart(String url);
    }

    private String url;
    private int downloadItemId;
    private ImageListener listener;
    private PhotoView imageView;
    private ProgressBar progressBar;
    private TextView errorView;
    private boolean loadStarted;

    public static Bundle getBundle(Album photo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ALBUM, photo);
        return bundle;
    }

    /**
     * Takes the page's picture from the fragment's arguments and gives the fragment a menu.
     */
    public void onCreate(Bundle savedInstanceState, Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        Album album = arguments == null ? null : (Album) arguments.getSerializable(EXTRA_ALBUM);
        if (album != null && !album.getItems().isEmpty()) {
            url = album.getItems().get(0).getUrl();
        }
        downloadItemId = fragment.getResources().getIdentifier("photo_album_download_image", "id",
                fragment.getActivity().getPackageName());
        fragment.setHasOptionsMenu(true);
    }

    public void setImageListener(ImageListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the page into contentView (a FrameLayout) and starts loading the picture.
     */
    public void onCreateView(View contentView, Bundle savedInstanceState, Fragment fragment,
                             PhotoViewAttacher.OnPhotoTapListener tapListener) {
        ViewGroup frame = (ViewGroup) contentView;
        imageView = new PhotoView(frame.getContext());
        imageView.setOnPhotoTapListener(tapListener);
        frame.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(frame.getContext());
        progressBar.setVisibility(View.GONE);
        frame.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(frame.getContext());
        errorView.setText("图片加载失败");
        errorView.setTextColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        frame.addView(errorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (url != null && listener != null) {
            loadStarted = true;
            listener.load(url, imageView);
        }
    }

    public void started() {
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void complete() {
        errorView.setVisibility(View.GONE);
    }

    public void error() {
        errorView.setVisibility(View.VISIBLE);
    }

    public void finished() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Adds the hidden save item; the caller shows it where saving is offered.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu.findItem(downloadItemId) == null) {
            menu.add(Menu.NONE, downloadItemId, Menu.NONE, "保存图片").setVisible(false);
        }
    }

    /**
     * True when the item was the save item, which hands the picture to downloadStart.
     */
    public boolean onOptionsItemSelected(MenuItem item, Activity activity) {
        if (downloadItemId != 0 && item.getItemId() == downloadItemId) {
            if (url != null && listener != null) {
                listener.downloadStart(url);
            }
            return true;
        }
        return false;
    }

    public void onDestroyView() {
        if (loadStarted && listener != null) {
            listener.destroy(url, imageView);
        }
        loadStarted = false;
    }
}
