/*
 * Handles custom push messages itself instead of using the Umeng SDK default: it reports each
 * message as dismissed to Umeng tracking, logs its custom payload and shows that payload as a long
 * toast.
 */
package com.teltezo.ybtv.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * <p>Description: 接收自定义消息并自己处理消息<br/>
 * 类用作接收自定义消息并自己处理消息，不走SDK的默认处理<br/>
 * </p>
 *
 */
public class KUmengMessageHandler extends UmengMessageHandler {
	private final String TAG = KUmengMessageHandler.class.getSimpleName();


	@Override
	public void dealWithCustomMessage(final Context context,
			final UMessage msg) {
		//友盟数据统计 msg被忽略
		UTrack.getInstance(context).trackMsgDismissed(msg);
		Log.i(TAG, "dealWithCustomMessage    :" + msg.custom);
		Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
	}
}
