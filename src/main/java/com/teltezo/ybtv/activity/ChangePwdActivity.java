/*
 * Changes the logged-in user's password. The submit button checks that both trimmed fields are
 * non-empty, then ChangePwdTask sends the old and new passwords with the access token on a
 * background thread while a progress dialog is shown. On error code 0 the stored login info is
 * rewritten with the new password and the activity closes; any other code shows the server's
 * message. A null reply only dismisses the dialog.
 */
package com.teltezo.ybtv.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.User;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.net.YoyoPortal;
import com.teltezo.ybtv.util.GytvUtil;

/**
 * 修改密码：原密码和新密码，成功后关闭
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldEx;
	private EditText newEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_pwd);
		initToolBar();
		setMTitle("修改密码");
		oldEx = (EditText) findViewById(R.id.change_pwd_old);
		newEx = (EditText) findViewById(R.id.change_pwd_new);
		findViewById(R.id.change_pwd_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.change_pwd_submit) {
			String oldPwd = oldEx.getText().toString().trim();
			String newPwd = newEx.getText().toString().trim();
			if ("".equals(oldPwd) || "".equals(newPwd)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new ChangePwdTask().execute(oldPwd, newPwd);
			}
		}
	}

	private class ChangePwdTask extends AsyncTask<String, Integer, YoyoUserRsp> {
		private String newPwd;

		@Override
		protected YoyoUserRsp doInBackground(String... params) {
			// params[0] is the old password and params[1] the new one, in the order passed to
			// execute; the new one is kept in a field for use in onPostExecute on the UI thread.
			newPwd = params[1];
			return YoyoPortal.change_pwd(GytvCenter.me().access_token, params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			GytvUtil.startProgressDialog(ChangePwdActivity.this);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(YoyoUserRsp rsp) {
			GytvUtil.stopProgressDialog();
			if (rsp != null) {
				if (rsp.error_code == 0) {
					// 登录页填入的密码跟着更新
					User user = Init.get().getUser();
					// Keeps the account and token as they are and replaces only the password.
					user.setLoginUserInfo(getApplicationContext(), user.getAccount(), newPwd, user.getAccessToken());
					Toast.makeText(ChangePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ChangePwdActivity.this, rsp.err_msg, Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(rsp);
		}
	}
}
