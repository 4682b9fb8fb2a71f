/*
 * Full-screen image pager with two modes chosen by the "id" intent extra. With an id of 0, the
 * album passed in the extras is shown at once, the interaction bar is hidden, and page fragments
 * are created in disclose mode. With a nonzero id, the post is fetched from the network and turned
 * into an Album; the caption, comment box and share menu are wired up, and only then are the pages
 * built. All pager work goes through one lazily created ImagePagerDelegate, which also restores
 * the album and position from the intent or saved state.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.liaoheng.album.adapter.ImagePagerAdapter;
import com.github.liaoheng.album.model.Album;
import com.github.liaoheng.album.ui.ImagePagerDelegate;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.GroupImageMediaItem;
import com.teltezo.newmediabaselibs.module.model.Image;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExCommnetActivity;
import com.teltezo.ybtv.view.share.ExShareUtil;

/**
 * 图片浏览器
 */
public class ImageBrowserActivity extends BaseActivity {

    //标题控件
    @Bind(R.id.tv_image_browser_desc)
    TextView desc;

    @Bind(R.id.tv_image_browser_interactive)
    View interactive;

    @Bind(R.id.teltezo_mm_comment_box)
    View commentBox;

    private int id; //数据id

    private ExShareUtil mShareUtil;

    private ImagePagerDelegate pagerDelegate;

    /**
     * Passed to every page fragment created in initData; it is set to true only in the id-less
     * path, where fragments may offer downloading of web images.
     */
    private boolean isDisclose = false;

    public static void start(final Context context, final Album photos) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtras(ImagePagerDelegate.getBundle(photos));
        context.startActivity(intent);
    }

    public static void start(final Context context, final Album photos, final int pagerPosition) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtras(ImagePagerDelegate.getBundle(photos, pagerPosition));
        context.startActivity(intent);
    }

    /**
     * Opens network mode; an id of 0 cannot be told apart from no id and ends up in album mode.
     */
    public static void start(final Context context, final int id) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPagerDelegate().immersive(getWindow());
        setContentView(R.layout.module_layout_image_browser);
        getPagerDelegate().getIntExtra(savedInstanceState, getIntent());
        getPagerDelegate().initActionBar(this);
        getPagerDelegate().initView(this);

        // 0 is the default when the extra is missing and selects album mode in the branch below.
        id = getIntent().getIntExtra("id", 0);
        // Binding must happen before either branch touches interactive, commentBox or desc.
        ButterKnife.bind(this);
        if (id != 0) {
            mShareUtil = new ExShareUtil(this);
            NetworkClient.get().getPostInfo2("http://www.tvstation.example/api/", getActivity(), new Query(id), new KCallback.EmptyKCallback<BaseMediaItem>() {
                @Override public void onSuccess(final BaseMediaItem o) {
                    // Any other response type is ignored, so no album is set and no pages are
                    // built.
                    if (o instanceof GroupImageMediaItem) {
                        final GroupImageMediaItem mediaItem = (GroupImageMediaItem) o;
                        Album photo = new Album();
                        for (Image image : mediaItem.getImage()) {
                            // Each image becomes one album item, with its description as the name
                            // shown in the caption and its file as the image source.
                            photo.setItem(image.getDesc(), image.getFile());
                        }
                        getPagerDelegate().setAlbum(photo);
                        KUIUtils.viewVisible(interactive);
                        commentBox.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                ExCommnetActivity.start(getActivity(), o.getPost_id() + "", o.getProject_type());
                            }
                        });
                        // Keeps the caption in step with the pager; for example, selecting
                        // position 2 shows the name of the third album item.
                        getPagerDelegate().getHackyViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override public void onPageSelected(final int position) {
                                desc.setText(getPagerDelegate().getAlbum().getItems().get(position).getName());
                            }
                        });
                        // The first caption is set by hand here, and the size check skips it for
                        // an empty album, where get(0) would throw.
                        if (getPagerDelegate().getAlbum().getItems().size() > 0) {
                            desc.setText(getPagerDelegate().getAlbum().getItems().get(0).getName());
                        }
                        // Pages are built only after setAlbum, so the fragments receive the
                        // fetched images.
                        initData();
                    }
                }

                @Override public void onError(final KSystemException e) {
                    // On failure the error is reported and the pager gets no pages.
                    ResponseUtils.onError(getActivity(), TAG, e);
                }
            });
        } else {
            KUIUtils.viewGone(interactive);
            initData();
            isDisclose = true;
        }
    }

    public void initData() {
        getPagerDelegate().initData(getSupportFragmentManager(), new ImagePagerAdapter.ImagePagerListener() {
            @Override public Fragment getFragment(final int position, final Album photo) {
                return ImageBrowserFragment.newInstance(photo, isDisclose);
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        if (id != 0) {
            // Item id 101 is matched in onOptionsItemSelected; it is added only when id is
            // nonzero, which is also the only case where mShareUtil is created.
            menu.add(Menu.NONE, 101, 100, "").setIcon(R.drawable.share_big).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == 101) {
            mShareUtil.setSharePragam("post", id);
            mShareUtil.ShareShow();
            return true;
        }

        // Other items go to the delegate; when it reports handling one, the activity finishes, and
        // the call still falls through to super.
        if (getPagerDelegate().onOptionsItemSelected(item)) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the delegate save its album state, which getIntExtra reads back from
        // savedInstanceState when the activity is recreated.
        getPagerDelegate().onSaveInstanceState(outState);
    }

    public ImagePagerDelegate getPagerDelegate() {
        if (this.pagerDelegate == null) {
            this.pagerDelegate = new ImagePagerDelegate();
        }
        return pagerDelegate;
    }
}
