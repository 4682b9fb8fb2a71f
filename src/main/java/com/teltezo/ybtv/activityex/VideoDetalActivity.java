/*
 * Shows one media post: a player area three quarters as tall as the screen is wide, its title, a
 * comment list and a share button, with ads around playback. onCreate takes the item from the
 * "item" intent extra or, when a "Pull_Msg" extra is present, fetches the post from the server and
 * builds the item from it. Either way, init() then attaches a fresh player, comments and ad views.
 * The main video path is set only after a pre-roll ad ends or when none comes back. The player's
 * state listener drives pause and end ads, while the full-screen callbacks switch the layout
 * between portrait and landscape.
 */
package com.teltezo.ybtv.activityex;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltezo.baselibs.ui.view.KCustomProgressDialog;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.comm.mp.KMPViewHolder;
import com.teltezo.comm.mp.KVideoView;
import com.teltezo.newmediabaselibs.module.model.Ad;
import com.teltezo.newmediabaselibs.module.model.MediaItemType;
import com.teltezo.newmediabaselibs.module.model.PostInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.ui.AdViewHelper;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExCommentPara;
import com.teltezo.ybtv.entry.MediaItem;
import com.teltezo.ybtv.model.PullMsg;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.module.WebModuleActivity;
import com.teltezo.ybtv.util.ExTools;
import com.teltezo.ybtv.view.comment.commentUtil;
import com.teltezo.ybtv.view.share.ExShareUtil;

/**
 * Serves as click listener for the back and share buttons and as the player's full-screen
 * listener, so onEnter and onExit are called by the player holder.
 */
public class VideoDetalActivity extends BaseActivity implements View.OnClickListener,KMPViewHolder.OnFullScreenListener {

    private RelativeLayout back, share;

    private commentUtil commentUtil = null;
    private KMPViewHolder mMPHolder = null;

    /**
     * Starts as an empty item so the push path can fill its fields in the network callback; the
     * other path replaces it with the intent extra.
     */
    private MediaItem item = new MediaItem();

    private KCustomProgressDialog mProgressDialog;
    private ExShareUtil exShareUtil = null;
    private LinearLayout line_comment;
    private TextView titile;
    private RelativeLayout toplayout;//播放视频父布局
    /**
     * Portrait height of the player area, computed once in onCreate and reused by onExit to
     * restore it after full screen.
     */
    private int height;


    private View videoToolbar;


    /**
     * Set to true once a pause-ad request has finished, whether it succeeded or failed, so later
     * pauses do not request again.
     */
    private boolean isPauseAd;

    /**
     * Last non-null pause ad received; it is shown on later pauses and used by the ad image click.
     */
    private Ad pauseAd;
    private AdViewHelper mAdViewHelper;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExAPPlication.getApplication().getMiniPlayer().pause(); //播放新的视频，暂停音频
        setContentView(R.layout.layout_video_detail);

        toplayout = (RelativeLayout) findViewById(R.id.toplayout);
        videoToolbar = findViewById(R.id.tv_video_toolbar);

        int width = ExTools.getWindowsWidth(this);
        // Integer arithmetic, e.g. a width of 1080 gives a height of 1080 * 3 / 4 = 810.
        height = width * 3 / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        toplayout.setLayoutParams(layoutParams);

        titile = (TextView) findViewById(R.id.titile);

        back = (RelativeLayout) findViewById(R.id.backLayout);
        share = (RelativeLayout) findViewById(R.id.shareLayout);
        back.setOnClickListener(this);
        share.setOnClickListener(this);

        // The push extra decides the source: without it the item comes straight from the intent;
        // with it the item is built from a server lookup.
        PullMsg msg = (PullMsg) getIntent().getSerializableExtra("Pull_Msg");
        if (msg == null) {
            // The "item" extra is dereferenced right away, so callers without a push message must
            // supply it.
            item = (MediaItem) getIntent().getSerializableExtra("item");
            NetworkClient.get().scanCommitReportPost("http://www.media.example/api/", item.id);
            init();
        } else {
            // The lookup is keyed by the push message's id and type.
            Query query = new Query(msg.getId(), msg.getType());
            NetworkClient.get().getPostInfo("http://www.media.example/api/", this, query,
                    new KCallback.EmptyKCallback<PostInfoResponseParameters>() {
                        @Override
                        public void onPreExecute() {
                            mProgressDialog = KUIUtils.showProgressDialog(getActivity());
                        }

                        @Override
                        public void onSuccess(PostInfoResponseParameters post) {
                            // A null post goes through onError, which reports it and closes the
                            // screen.
                            if (post == null) {
                                onError(new KSystemException("list is null"));
                            } else {
                                // The post fills the item as a list tap would: 2 for audio, 1
                                // for video.
                                item.id = post.getPost_id();
                                item.pid = post.getPid();
                                item.title = post.getTitle();
                                item.url_thumb = post.getThumb();
                                item.media_type = MediaItemType.AUDIO.equals(MediaItemType.find(post.getPost_type())) ? 2 : 1;
                                item.url_media = post.getFile();
                                // init runs only after every item field is filled, because it
                                // reads the title, id, pid and media URL.
                                init();
                            }
                        }

                        @Override
                        public void onError(KSystemException e) {
                            ResponseUtils.onError(getActivity(), TAG, e);
                            // Without a post there is nothing to show, so the activity closes.
                            finish();
                        }

                        @Override
                        public void onPostExecute() {
                            // Dismisses the dialog opened in onPreExecute.
                            KUIUtils.dismissProgressDialog(mProgressDialog);
                        }
                    });
        }
    }

    public void init() {
        // init can run more than once, so any earlier holder is released before a new one is
        // attached to the same container.
        if (mMPHolder != null) {
            mMPHolder.release();
        }
        mMPHolder = null;
        mMPHolder = new KMPViewHolder();
        mMPHolder.attach(findViewById(R.id.mp_container), this);
        mMPHolder.mVideoView.setVideoLayout(3, 0);

        // The thumbnail is shown only for media_type 2, which the push path assigns to audio
        // posts.
        if (item.media_type == 2) {//视频
            mMPHolder.getThumbView().setVisibility(View.VISIBLE);
            KPicassoUtils.get().displayImage(item.url_thumb, mMPHolder.getThumbView());
        }


        titile.setText(item.title);

        exShareUtil = new ExShareUtil(this);

        line_comment = (LinearLayout) findViewById(R.id.line_comment);

        ExCommentPara para = new ExCommentPara();
        para.setBusi_type("post");
        // Comments are keyed by business type "post" and the item id as text, e.g. id 42 becomes
        // "42".
        para.setBusi_id(item.id+"");
        commentUtil = new commentUtil(this, line_comment);
        commentUtil.setCommentPara(para);

        KUIUtils.addView(line_comment, commentUtil.getView());

        mMPHolder.setOnFullScreenListener(this);

        // Must run before getStartAd and the state listener below, since both use mAdViewHelper.
        initAdView();

        // The main video does not get its path here; getStartAd sets it once the pre-roll question
        // is settled.
        getStartAd();
        mMPHolder.mVideoView.setPlayStateListener(new KVideoView.EmptyOnPlayStateListener() {
            @Override
            public void onStart() {
                // 视频开始播放，隐藏暂停广告（如果正在展示中）
                mAdViewHelper.goneImageView();
            }

            @Override
            public void onPause() {
                // 视频暂停，展示暂停广告（如果存在）
                if (isPauseAd && pauseAd != null) { //如果已经调用过接口，且有数据，直接显示
                    sendPauseAd();
                } else if (!isPauseAd) { // 否则重新调用接口获取
                    getPauseAd();
                }
            }
            @Override
            public void onEnd() {
                // 视频播放完成，显示片尾广告（如果存在）
                getStopAd();
            }
        });
    }

    /**
     * 初始化广告控件
     */
    private void initAdView() {
        mAdViewHelper = new AdViewHelper();
        mAdViewHelper.attachVideo(this);
        mAdViewHelper.attachImage(this);
        int width = KScreenUtils.getScreenWidth(this);
        // Reads the portrait height set in onCreate, so the ad image matches the player area.
        int height = toplayout.getLayoutParams().height;
        mAdViewHelper.setImageViewSize(width, height);
        mAdViewHelper.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image opens the ad's page only after a pause ad has been received.
                if (pauseAd != null) {
                    WebModuleActivity.start(getActivity(), pauseAd.getAd_url());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The null check is needed because on the push path onResume can run before the async
        // lookup has called init and created the helper.
        if (mAdViewHelper != null) {
            mAdViewHelper.goneImageView();
        }
        super.onResume();
    }

    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 345 comes only from sendPauseAd, and it shows whatever pauseAd holds when it
            // arrives.
            switch (msg.what){
                case 345:
                    loadPauseAdImage(pauseAd);
                    break;
            }
            return false;
        }
    });

    private void loadPauseAdImage(Ad ad) {
        // The flag passed is true when there is no video view or the video is playing at the
        // moment the delayed message runs.
        mAdViewHelper.loadPauseAdImage(ad, mMPHolder.mVideoView == null || mMPHolder.mVideoView.isPlaying());
    }

    /**
     * 获取暂停广告
     */
    private void getPauseAd() {
        // 视频未在播放，则获取暂停广告
        if (mMPHolder.mVideoView != null && !mMPHolder.mVideoView.isPlaying()) {
            NetworkClient.get().getPlayPauseAd("http://www.media.example/api/", this, String.valueOf(item.pid),
                    new KCallback.EmptyKCallback<Ad>() {
                        @Override
                        public void onSuccess(Ad ad) {
                            // Marked before the null check, so an empty response also stops
                            // further requests.
                            isPauseAd = true;
                            if (ad != null) { // 如果广告不为空，则重新展示广告数据
                                pauseAd = ad;
                                sendPauseAd();
                            }
                        }

                        @Override
                        public void onError(KSystemException e) {
                            Log.w(TAG, "", e);
                            // A failed request is also marked as done, so later pauses neither
                            // retry it nor show anything.
                            isPauseAd = true;
                        }
                    });
        } else {
            // Video is playing again, so any pause image is hidden instead of fetched.
            mAdViewHelper.goneImageView();
        }
    }

    private void sendPauseAd() {
        // Shows the pause ad after 2000 ms; if the video restarts first, onStart hides the image
        // again.
        handler.sendEmptyMessageDelayed(345, 2000);
    }

    /**
     * 获取起播广告
     */
    private void getStartAd() {
        NetworkClient.get().getPlayBeforeAd("http://www.media.example/api/", this, String.valueOf(item.pid),
                new KCallback.EmptyKCallback<Ad>() {
                    @Override
                    public void onError(KSystemException e) {
                        Log.w(TAG, "", e);
                        // An ad failure still starts the main video, so playback never waits on
                        // the ad service.
                        mMPHolder.setVideoPath(item.url_media);
                    }

                    @Override
                    public void onSuccess(Ad ad) {
                        if (ad == null) {// 未配置广告信息，或广告服务停止，则加载视频
                            mMPHolder.setVideoPath(item.url_media);
                        } else { // 有广告，则展示广告并监听广告
                            // 隐藏视频播放控件
                            KUIUtils.viewGone(mMPHolder.mVideoView);
                            KUIUtils.viewGone(videoToolbar);
                            // 设置播放状态监听
                            mAdViewHelper.setPlayStateListener(new com.teltezo.newmediabaselibs.module.view.KVideoView.EmptyOnPlayStateListener() {
                                @Override
                                public void onEnd() {
                                    mAdViewHelper.goneVideoView();
                                    // 显示视频控件
                                    KUIUtils.viewVisible(mMPHolder.mVideoView);
                                    KUIUtils.viewVisible(videoToolbar);
                                    // 加载视频
                                    mMPHolder.setVideoPath(item.url_media);
                                }

                            });
                            // 加载广告
                            mAdViewHelper.setVideoPath(ad.getContent());
                        }
                    }
                });
    }

    /**
     * 获取片尾广告
     */
    private void getStopAd() {
        // Asked each time the main video ends; with no ad or on error the screen stays as it is.
        NetworkClient.get().getPlayAfterAd("http://www.media.example/api/", this, String.valueOf(item.pid),
                new KCallback.EmptyKCallback<Ad>() {
                    @Override
                    public void onError(KSystemException e) {
                        Log.w(TAG, "", e);
                    }

                    @Override
                    public void onSuccess(Ad ad) {
                        if (ad != null) {
                            // 隐藏视频控件
                            KUIUtils.viewGone(mMPHolder.mVideoView);
                            KUIUtils.viewGone(videoToolbar);
                            // 设置监听
                            mAdViewHelper.setPlayStateListener(new com.teltezo.newmediabaselibs.module.view.KVideoView.EmptyOnPlayStateListener() {
                                @Override
                                public void onEnd() {
                                    mAdViewHelper.goneVideoView();
                                    // 显示视频控件
                                    KUIUtils.viewVisible(mMPHolder.mVideoView);
                                    KUIUtils.viewVisible(videoToolbar);
                                    // 停止视频
                                    mMPHolder.mVideoView.stopPlayback();
                                }

                            });
                            mAdViewHelper.setVideoPath(ad.getContent());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.shareLayout:


                // Shares use the same "post" type and id text as the comment section.
                exShareUtil.setSharePragam("post", item.id + "");
                exShareUtil.ShareShow();


                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending pause-ad message so loadPauseAdImage cannot run after the helper and
        // player are released.
        handler.removeCallbacksAndMessages(null);
        if (mAdViewHelper != null) {
            mAdViewHelper.release();
        }
        if (mMPHolder != null) {
            mMPHolder.release();
        }
        super.onDestroy();
    }

    @Override
    public void onExit() {
        // Undoes onEnter: restores the saved portrait height, shows the comments again, leaves
        // full-screen window mode and locks to portrait.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        toplayout.setLayoutParams(layoutParams);
        line_comment.setVisibility(View.VISIBLE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //视频界面，开关屏幕自转设定
    }

    @Override
    public void onEnter() {
        // The player area fills the screen, the comments are hidden, the window goes full screen
        // and the orientation is forced to landscape.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toplayout.setLayoutParams(layoutParams);
        line_comment.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //视频界面，开关屏幕自转设定
    }

}
