/*
 * Stands in for the album viewer library's ImagePagerAdapter (com.github.liaoheng.album.adapter),
 * which no Maven registry serves here. Own code written from its caller (ImageBrowserActivity):
 * one page per picture of the album; the listener makes each page's fragment from an album that
 * holds just that picture.
 */
package com.github.liaoheng.album.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.github.liaoheng.album.model.Album;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    public interface ImagePagerListener {
        Fragment getFragment(int position, Album photo);
    }

    private final Album album;
    private final ImagePagerListener listener;

    public ImagePagerAdapter(FragmentManager fm, Album album, ImagePagerListener listener) {
        super(fm);
        this.album = album;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        Album.Item item = album.getItems().get(position);
        Album photo = new Album();
        photo.setItem(item.getName(), item.getUrl());
        return listener.getFragment(position, photo);
    }

    @Override
    public int getCount() {
        return album == null ? 0 : album.getItems().size();
    }
}
