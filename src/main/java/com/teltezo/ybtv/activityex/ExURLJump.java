/*
 * Routes app content to the screen that shows it. The two detachedPostType overloads map a post
 * type to an activity and start it. detachedModelType does the same for a module type, but for
 * news it first validates a column over the network and then lets columnModelType turn the
 * column's template key into an Intent. columnModelTypeFragment picks a fragment for a column
 * instead of an activity. A single shared instance from getInstance holds the progress dialog
 * field, so startProgressDialog and stopProgressDialog, called around the news request, act on
 * whichever dialog was created last.
 */
package com.teltezo.ybtv.activityex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.comm.util.KUtil;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.model.AudioMediaItem;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.LinkMediaItem;
import com.teltezo.newmediabaselibs.module.model.MediaItemType;
import com.teltezo.newmediabaselibs.module.model.VideoMediaItem;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.ui.AdPostInfoModuleActivity;
import com.teltezo.newmediabaselibs.module.ui.OperationCenter;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.activity.BreakListActivity;
import com.teltezo.ybtv.activity.CloudTVModelActivity;
import com.teltezo.ybtv.activity.ImageArticleModelActivity;
import com.teltezo.ybtv.entry.MediaItem;
import com.teltezo.ybtv.model.ModuleType;
import com.teltezo.ybtv.module.ColumnInfoModuleActivity;
import com.teltezo.ybtv.module.ColumnModuleActivity;
import com.teltezo.ybtv.module.EmergencyTabActivity;
import com.teltezo.ybtv.module.GroupModuleActivity;
import com.teltezo.ybtv.module.ImageBrowserActivity;
import com.teltezo.ybtv.module.InfoGroupModuleActivity;
import com.teltezo.ybtv.module.InfoModuleActivity;
import com.teltezo.ybtv.module.MediaInfoOnlyModuleActivity;
import com.teltezo.ybtv.module.VodFragment;
import com.teltezo.ybtv.module.WebGroupModuleActivity;
import com.teltezo.ybtv.module.WebModuleActivity;
import com.teltezo.ybtv.net.ExNetwork;
import com.teltezo.ybtv.util.ExTools;
import com.teltezo.ybtv.view.ExCustomProgressDialog;

import java.util.Collections;
import java.util.List;

/**
 * app内的类型跳转帮助类
 */
public class ExURLJump {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ExURLJump manager;
	private static final String TAG = ExURLJump.class.getSimpleName();
	/**
	 * Each startProgressDialog call replaces this reference, and stopProgressDialog can only
	 * dismiss the dialog stored here.
	 */
	private ExCustomProgressDialog progressDialog;

	public static ExURLJump getInstance() {
		if (manager == null) {
			manager = new ExURLJump();
		}
		return manager;
	}

	/**
	 * 根据post_type 跳转页面
	 */
	public void detachedPostType(Context context, BaseMediaItem item) {
		// Each branch compares the found type to a constant with equals. A type that matches none
		// and is not named "emergency" opens the item's url in WebModuleActivity.
		MediaItemType type = MediaItemType.find(item.getPost_type());
		if (MediaItemType.ARTICLE.equals(type)) {
			// 图文
			Intent intent = new Intent(context, ImageArticleModelActivity.class);
			intent.putExtra("item_id", item.getPost_id());
			intent.putExtra("item_url", item.getUrl());
			context.startActivity(intent);

		} else if (MediaItemType.AUDIO.equals(type)) { // 音频
			// The cast assumes that an item with an audio post type is an AudioMediaItem; if its
			// file is empty, nothing opens.
			AudioMediaItem mediaItem = (AudioMediaItem) item;
			if (!KUtil.isEmptyString(mediaItem.getFile())) {

				// Copies the new model into the older MediaItem that VideoDetalActivity receives
				// under the "item" extra. media_type is 2 here for audio and 1 in the video
				// branch.
				MediaItem item_ = new MediaItem();
				item_.pid = mediaItem.getPid();
				item_.id = mediaItem.getPost_id();
				item_.url_media = mediaItem.getFile();
				item_.url_thumb = mediaItem.getThumb();
				item_.title = mediaItem.getTitle();
				item_.media_type = 2;

				Intent intent = new Intent(context, VideoDetalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item_);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} else if (MediaItemType.VIDEO.equals(type)) { // 视频
			// Same conversion as the audio branch, except that media_type is 1.
			VideoMediaItem mediaItem = (VideoMediaItem) item;

			if (!KUtil.isEmptyString(mediaItem.getFile())) {

				MediaItem item_ = new MediaItem();
				item_.pid = mediaItem.getPid();
				item_.id = mediaItem.getPost_id();
				item_.url_media = mediaItem.getFile();
				item_.url_thumb = mediaItem.getThumb();
				item_.title = mediaItem.getTitle();
				item_.media_type = 1;

				Intent intent = new Intent(context, VideoDetalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item_);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} else if (MediaItemType.IMAGES.equals(type)) { // 图集
			ImageBrowserActivity.start(context, item.getPost_id());
		} else if (MediaItemType.AD.equals(type)) { // 广告
			// An ad with an empty ad_url opens nothing.
			AdMediaItem mediaItem = (AdMediaItem) item;
			if (!TextUtils.isEmpty(mediaItem.getAd_url())) {
				AdPostInfoModuleActivity.start(context, mediaItem);
			}

		} else if (MediaItemType.LINK.equals(type)) { // 链接
			LinkMediaItem mediaItem = (LinkMediaItem) item;
			// Link posts open their link_url, not the post's url.
			WebModuleActivity.start(context, mediaItem.getLink_url(), mediaItem.getTitle(), true);
		} else if (MediaItemType.SURVEY.equals(type)) { // 问卷调研
			WebModuleActivity.start(context, item.getUrl(), item.getTitle(), true);
		} else if ("emergency".equals(type.getType())) {
			// 急件
			Intent intent = new Intent(context, ImageArticleModelActivity.class);
			intent.putExtra("item_id", item.getPost_id());
			intent.putExtra("item_url", item.getUrl());
			context.startActivity(intent);
		} else {
			// Unlike the other web branches, the fallback also passes the post id to
			// WebModuleActivity.
			WebModuleActivity.start(context, item.getUrl(), item.getTitle(), true, item.getPost_id());
		}
	}

	/**
	 * 使用 {@link ExURLJump#detachedPostType(Context, BaseMediaItem)}
	 */
	@Deprecated
	public void detachedPostType(Context context, MediaItem item) {
		// 根据post_type 跳转页面
		ModuleType type = ModuleType.find(item.post_type);
		// In this older variant the MediaItem already carries its media fields, so the audio and
		// video branches pass it unchanged. The ad branch wraps url_link in a new AdMediaItem, and
		// the link and fallback branches use the three-argument start without the true flag.
		if (ModuleType.ARTICLE.equals(type)) {
			// 图文
			Intent intent = new Intent(context, ImageArticleModelActivity.class);
			intent.putExtra("item_id", item.id);
			intent.putExtra("item_url", item.url);
			context.startActivity(intent);
		} else if (ModuleType.AUDIO.equals(type)) { // 音频
			if (!KUtil.isEmptyString(item.url_media)) {
				Intent intent = new Intent(context, VideoDetalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} else if (ModuleType.VIDEO.equals(type)) { // 视频
			if (!KUtil.isEmptyString(item.url_media)) {
				Intent intent = new Intent(context, VideoDetalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		} else if (ModuleType.IMAGES.equals(type)) { // 图集
			Intent intent = new Intent(context, ImageBrowserActivity.class);
			intent.putExtra("id", item.id);
			context.startActivity(intent);
		} else if (ModuleType.AD.equals(type)) { // 广告
			if (!TextUtils.isEmpty(item.url_link)) {
				AdPostInfoModuleActivity.start(context, new AdMediaItem(item.url_link));
			}

		} else if (ModuleType.LINK.equals(type)) { // 链接
			WebModuleActivity.start(context, item.url_link, item.title);
		} else if (ModuleType.SURVEY.equals(type)) { // 问卷调研
			WebModuleActivity.start(context, item.url, item.title, true);
		} else if ("emergency".equals(type.getType())) {
			// 急件
			Intent intent = new Intent(context, ImageArticleModelActivity.class);
			intent.putExtra("item_id", item.id);
			intent.putExtra("item_url", item.url);
			context.startActivity(intent);
		} else {
			WebModuleActivity.start(context, item.url, item.title);
		}
	}

	/**
	 * With no connection, only a toast is shown. content and name come from the bundle. content
	 * becomes the Column's text for news, the "code" extra for column groups and the page url for
	 * link types. context must be an Activity for the news branch, because it is cast there.
	 */
	public void detachedModelType(String model_type, final Context context, Bundle bundle) {
		if (!ExNetwork.isConnected(context)) {
			ExTools.showToast(context, "请连接网络！");
		} else {
			ModuleType type = ModuleType.find(model_type);
			String content = bundle.getString("content");
			String name = bundle.getString("name");

			if (ModuleType.NEWS.equals(type)) {
				// One column built from content is sent for validation together with the template
				// map. The first column returned is the one that opens.
				final List<Column> list = Collections.singletonList(new Column(0, content, ""));
				NetworkClient.get().validateColumn("http://www.tvstation.example/api/", (Activity) context, list,
						ExAPPlication.getColumnsTplMap(), new KCallback.EmptyKCallback<List<Column>>() {
							@Override
							public void onPreExecute() {
								// onPreExecute shows the dialog and onPostExecute dismisses it,
								// and both go through the shared progressDialog field.
								startProgressDialog(context);
							}

							@Override
							public void onSuccess(List<Column> response) {

								try {
									if (response != null && !response.isEmpty()) {

										// A null or empty response is turned into a
										// KSystemException. It then follows the same toast-and-log
										// path as the template errors thrown by columnModelType.
										Column column = response.get(0);

										Intent intent_column = ExURLJump.getInstance().columnModelType(context, column);
										context.startActivity(intent_column);
									} else {
										throw new KSystemException("Column || Column.tpl_key is null");
									}
								} catch (KSystemException e) {
									ExTools.showToast(context, e.getMessage());
									Log.w(TAG, e.getMessage());
								}

							}

							@Override
							public void onError(KSystemException e) {
								Log.e(TAG, e.getMessage(), e);
								// Request errors show a fixed message to the user; the exception's
								// own text goes only to the log.
								ExTools.showToast(context, "参数错误！");
							}

							@Override
							public void onPostExecute() {
								stopProgressDialog();
							}
						});
			} else if (ModuleType.LIVE_VIDEO.equals(type)) {
				Intent intent = new Intent(context, ExChannelActivity.class);
				intent.putExtra("type", "tv");
				context.startActivity(intent);
			} else if (ModuleType.LIVE_AUDIO.equals(type)) {
				Intent intent = new Intent(context, ExChannelActivity.class);
				intent.putExtra("type", "radio");
				context.startActivity(intent);
			} else if (ModuleType.BREAK_NEWS.equals(type)) {
				Intent intent = new Intent(context, BreakListActivity.class);
				context.startActivity(intent);
			} else if (ModuleType.OLINK.equals(type)) {
				WebModuleActivity.start(context, content, name);
			} else if (ModuleType.LINK.equals(type)) {
				WebModuleActivity.start(context, content, name);
			} else if (ModuleType.ILINK.equals(type)) {
				WebModuleActivity.start(context, content, name, true);
			} else if (ModuleType.APP.equals(type)) {
				// 不处理
			} else if (ModuleType.COLUMN_GROUP.equals(type)) {
				Intent intent = new Intent(context, GroupModuleActivity.class);
				intent.putExtra("code", content);
				context.startActivity(intent);
			} else {
				// 不支持的类型
				ExTools.showToast(context, "不支持类型 ： " + content);
				Log.w(TAG, "不支持类型 ： " + content);
			}
		}

	}

	/**
	 * Throws a KSystemException if the tpl key is empty or is not one of the eight handled keys.
	 * For example, "tpl_column_abc" gives a CloudTVModelActivity intent that carries item_id plus
	 * the common extras added below.
	 */
	public Intent columnModelType(Context context, Column column) throws KSystemException {
		Intent intent = null;
		String tplKey = column.getTpl_key();
		if (TextUtils.isEmpty(tplKey)) {
			throw new KSystemException("tplKey is null");
		}
		// 普通列表
		if (tplKey.equals("tpl_column_normal")) {
			intent = new Intent(context, ColumnModuleActivity.class);
		}
		// 单内容
		else if (tplKey.equals("tpl_content_only")) {
			intent = new Intent(context, InfoModuleActivity.class);
		}
		// 复合式
		else if (tplKey.equals("tpl_content_plus_column")) {
			intent = new Intent(context, InfoGroupModuleActivity.class);
		}
		// 发现
		else if (tplKey.equals("tpl_column_abc")) {
			intent = new Intent(context, CloudTVModelActivity.class);
			intent.putExtra("item_id", column.getId());
		}
		// 气象--app化
		else if (tplKey.equals("tpl_app_column_qx")) {
			intent = new Intent(context, WebGroupModuleActivity.class);
		}
		// 单位录--app化
		else if (tplKey.equals("tpl_column_unit")) {
			intent = new Intent(context, ColumnInfoModuleActivity.class);
		}

		// 急件
		else if (tplKey.equals("tpl_column_emergency")) {
			intent = new Intent(context, EmergencyTabActivity.class);
		}
		// 电视节目--基础布局1 +电视tab
		else if (tplKey.equals("tpl_content_tv_list")) {
			intent = new Intent(context, MediaInfoOnlyModuleActivity.class);
		}
		else {
			throw new KSystemException("不支持类型:" + tplKey);
		}

		// Every returned intent carries the same column data under several keys. The id goes under
		// column_id and id, the name under name and title, and the Column itself under column, so
		// each target activity can read the key it expects.
		intent.putExtra("column_id", column.getId());
		intent.putExtra("name", column.getName());
		intent.putExtra("id", column.getId());
		intent.putExtra("title", column.getName());
		intent.putExtra("column", column);
		return intent;
	}

	/**
	 * Only "tpl_column_tv_lanmu" is handled here, with VodFragment; any other key goes to
	 * OperationCenter, and its fragment is returned unchanged.
	 */
	public Fragment columnModelTypeFragment(Context context, Column column) throws KSystemException {
		Fragment fragment = null;
		// The key returned by requireTplKey is compared with equals on the literal, so a null key
		// falls through to OperationCenter.
		String tplKey = OperationCenter.get().requireTplKey(column);
		if ("tpl_column_tv_lanmu".equals(tplKey)) { // 电视栏目--app化
			fragment = VodFragment.newInstance(column);
		} else {
			fragment = OperationCenter.get().moduleTypeFragment(context, column);
		}
		return fragment;
	}

	/**
	 * 等待Dialog
	 */
	public void startProgressDialog(Context context) {
		progressDialog = ExCustomProgressDialog.createDialog(context);
		progressDialog.setMessage("加载中..");
		// Not cancelable, so the dialog stays up until stopProgressDialog dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 取消dialog
	 */
	public void stopProgressDialog() {
		// Does nothing if startProgressDialog was never called or the dialog is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();

		}
	}

}
