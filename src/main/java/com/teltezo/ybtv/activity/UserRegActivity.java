/*
 * Registers a new account or, when the launching intent's "action" extra is "find_pwd", sets a new
 * password for an existing account. onCreate fixes the mode once in findPwd and, in password mode,
 * hides the nickname field. onClick requires account and password to be non-empty after trimming,
 * then RegTask sends them to YoyoPortal on a worker thread. A progress dialog covers the request,
 * and on error_code 0 the activity closes so the user can log in.
 */
package com.teltezo.ybtv.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.net.YoyoPortal;
import com.teltezo.ybtv.util.GytvUtil;

/**
 * 注册（action 为 "regist"）或找回密码（action 为 "find_pwd"：给账号设新密码）
 */
public class UserRegActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * RegTask reads this on the worker thread and on the UI thread, so onCreate must set it before
	 * any submit click is handled.
	 */
	private boolean findPwd;
	private EditText acctEx;
	private EditText pwdEx;
	private EditText nicknameEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_reg);
		initToolBar();
		findPwd = "find_pwd".equals(getIntent().getStringExtra("action"));
		acctEx = (EditText) findViewById(R.id.reg_account);
		pwdEx = (EditText) findViewById(R.id.reg_password);
		nicknameEx = (EditText) findViewById(R.id.reg_nickname);
		findViewById(R.id.reg_submit).setOnClickListener(this);
		if (findPwd) {
			setMTitle("找回密码");
			pwdEx.setHint("请输入新密码");
			nicknameEx.setVisibility(View.GONE);
		} else {
			setMTitle("注册");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reg_submit) {
			String acct = acctEx.getText().toString().trim();
			String pwd = pwdEx.getText().toString().trim();
			if ("".equals(acct) || "".equals(pwd)) {
				Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The nickname is always passed as the third parameter, even when its field is
				// hidden; doInBackground ignores it in password mode.
				new RegTask().execute(acct, pwd, nicknameEx.getText().toString().trim());
			}
		}
	}

	private class RegTask extends AsyncTask<String, Integer, YoyoUserRsp> {

		@Override
		protected YoyoUserRsp doInBackground(String... params) {
			if (findPwd) {
				return YoyoPortal.find_pwd(params[0], params[1]);
			}
			return YoyoPortal.user_reg(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			GytvUtil.startProgressDialog(UserRegActivity.this);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(YoyoUserRsp rsp) {
			GytvUtil.stopProgressDialog();
			// With a null response the dialog is closed and no message is shown.
			if (rsp != null) {
				if (rsp.error_code == 0) {
					Toast.makeText(UserRegActivity.this, findPwd ? "密码已重置，请登录" : "注册成功，请登录", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(UserRegActivity.this, rsp.err_msg, Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(rsp);
		}
	}
}
