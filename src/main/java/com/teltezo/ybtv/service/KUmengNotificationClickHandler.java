/*
 * Opens content from a tapped push notification whose custom payload is JSON such as
 * {"msg_type":"content","msg_data":{"post_id":12,"type":"video"}}. The post type picks the target
 * screen. Every type except audio gets a PullMsg with id and type, and the main screen is started
 * first when the app is not in the foreground. Audio instead fetches the post info over the
 * network and hands its file to any app that can view video. Bad fields, missing fields and
 * unknown types end in a toast.
 */
package com.teltezo.ybtv.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.model.PostInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.ui.AdPostInfoModuleActivity;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.activity.ImageArticleModelActivity;
import com.teltezo.ybtv.activityex.VideoDetalActivity;
import com.teltezo.ybtv.model.PullMsg;
import com.teltezo.ybtv.module.ImageBrowserActivity;
import com.teltezo.ybtv.module.MainActivity;
import com.teltezo.ybtv.util.ExTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 点击消息之后的动作<br/>
 * 当用户点击通知时实现<br/>
 * </p>
 *
 */
public class KUmengNotificationClickHandler extends UmengNotificationClickHandler {
	private final String TAG = KUmengNotificationClickHandler.class.getSimpleName();

	@Override
	public void dealWithCustomAction(final Context context, final UMessage msg) {
		Log.d(TAG, ("pull msg: " + msg.custom));
		try {
			// An empty payload, a zero post id and an empty type all throw KSystemException, which
			// is caught below and shown as a toast.
			if(TextUtils.isEmpty(msg.custom)){
				throw new KSystemException("参数错误！");
			}
			JSONObject jsonObject = new JSONObject(msg.custom);
			// getString, getInt and getJSONObject throw JSONException on missing keys, and the
			// first catch turns that into the parameter-error toast.
			String msg_type = jsonObject.getString("msg_type");
			if("content".equals(msg_type)){
				JSONObject msg_data = jsonObject.getJSONObject("msg_data");
				int post_id = msg_data.getInt("post_id");
				String post_type = msg_data.getString("type");
				if(post_id==0){
					throw new KSystemException("参数错误！");
				}
				if(TextUtils.isEmpty(post_type)){
					throw new KSystemException("参数错误！");
				}
				Intent intent ;
				if("article".equals(post_type)){ // article
					intent = new Intent(context, ImageArticleModelActivity.class);
				}else if("video".equals(post_type)){ // video
					intent = new Intent(context, VideoDetalActivity.class);
				}else if ("audio".equals(post_type)) {
					// 音频播放
					Query query = new Query(post_id, post_type);
					// The request runs asynchronously. The return below skips the shared launch
					// code, and this callback starts the viewer on success or reports the error.
					NetworkClient.get().getPostInfo("http://www.tvstation.example/api/", query, new KCallback.EmptyKCallback<PostInfoResponseParameters>(){
						@Override
						public void onSuccess(PostInfoResponseParameters postInfoResponseParameters) {
							if(!TextUtils.isEmpty(postInfoResponseParameters.getFile())){
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri audiouri = Uri.parse(postInfoResponseParameters.getFile());
								intent.setDataAndType(audiouri, "video/*");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果从service启动该activity必须指定
								context.startActivity(intent);
								// The post id is reported to the server only after the viewer has
								// been started.
								NetworkClient.get().scanCommitReportPost("http://www.tvstation.example/api/",postInfoResponseParameters.getPost_id());
							}
						}
						@Override
						public void onError(KSystemException e) {
							ResponseUtils.onError(context, TAG, e);
						}
					});
					return;
				} else if("images".equals(post_type)){ // images
					intent = new Intent(context, ImageBrowserActivity.class);
					intent.putExtra("id", post_id);
				} else if("ad".equals(post_type)){// ad
					intent = new Intent(context, AdPostInfoModuleActivity.class);
					AdMediaItem item = new AdMediaItem();
					item.setPost_id(post_id);
					item.setPost_type(post_type);
					// The ad screen gets an AdMediaItem extra in addition to the PullMsg added
					// below.
					intent.putExtra("ad", item);
				}else if("emergency".equals(post_type)){
					intent = new Intent(context, ImageArticleModelActivity.class);
				} else{
					throw new KSystemException("不支持类型:" + post_type);
				}
				PullMsg pullMsg = new PullMsg(post_id ,post_type);
				intent.putExtra("Pull_Msg", pullMsg);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果从service启动该activity必须指定
				// When the app is in the background the main screen is started first, and the
				// content screen is started after it.
				if(! ExTools.isForeground(context)){
					Intent mainIntent = new Intent(context, MainActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
				}
				context.startActivity(intent);
			}else{
				// Only msg_type "content" is handled; any other type just shows a toast.
				KUIUtils.showToast(context, "不支持类型:"+msg_type);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage() , e);
			KUIUtils.showToast(context, "参数错误！");
		} catch (KSystemException e){
			Log.e(TAG, e.getMessage() , e);
			KUIUtils.showToast(context , e.getMessage());
		}
	}

}
