/*
 * Submits user feedback. The submit button rejects text that is empty after trimming; otherwise
 * FeedbackTask posts it with the current access token on a background thread behind a progress
 * dialog. Error code 0 thanks the user and closes the page; any other code shows the server's
 * message and leaves the text in place for another try. A null reply only closes the dialog.
 */
package com.teltezo.ybtv.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.net.YoyoPortal;
import com.teltezo.ybtv.util.GytvUtil;

/**
 * 意见反馈：提交一段文字，成功后关闭
 */
public class IdeaReturnActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_idea_return);
		initToolBar();
		setMTitle("意见反馈");
		contentEx = (EditText) findViewById(R.id.idea_content);
		findViewById(R.id.idea_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.idea_submit) {
			String content = contentEx.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				new FeedbackTask().execute(content);
			}
		}
	}

	private class FeedbackTask extends AsyncTask<String, Integer, YoyoUserRsp> {

		@Override
		protected YoyoUserRsp doInBackground(String... params) {
			// params[0] is the trimmed content passed to execute.
			return YoyoPortal.feedback(GytvCenter.me().access_token, params[0]);
		}

		@Override
		protected void onPreExecute() {
			GytvUtil.startProgressDialog(IdeaReturnActivity.this, "请稍候，正在提交...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(YoyoUserRsp rsp) {
			// Dismissed first, so the dialog goes away whatever the outcome, including a null
			// reply.
			GytvUtil.stopProgressDialog();
			if (rsp != null) {
				if (rsp.error_code == 0) {
					Toast.makeText(IdeaReturnActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(IdeaReturnActivity.this, rsp.err_msg, Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(rsp);
		}
	}
}
