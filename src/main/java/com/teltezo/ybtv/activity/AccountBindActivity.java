/*
 * Lets a user who signed in through a third party bind an existing account. The submit button
 * reads the account and password, rejects either one if it is blank after trimming, and passes
 * both with the current user's access token to ThirdLogin.Interface.bindAccount. The activity
 * closes when the error code is "0"; otherwise it shows the server's message.
 */
package com.teltezo.ybtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltezo.share.ThirdLogin;
import com.teltezo.share.pojo.BaseResult;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.module.BaseActivity;

/**
 * 第三方登录的用户绑定已有账户（账号和密码）
 */
public class AccountBindActivity extends BaseActivity implements View.OnClickListener {

	private EditText acctEx;
	private EditText pwdEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_bind);
		initToolBar();
		setMTitle("绑定已有账户");
		acctEx = (EditText) findViewById(R.id.bind_account);
		pwdEx = (EditText) findViewById(R.id.bind_password);
		findViewById(R.id.bind_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_submit) {
			String acct = acctEx.getText().toString().trim();
			String pwd = pwdEx.getText().toString().trim();
			// The input is trimmed, so a field holding only whitespace counts as empty.
			if ("".equals(acct) || "".equals(pwd)) {
				Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			ThirdLogin.Interface.bindAccount(this, acct, pwd, GytvCenter.me().access_token, new ThirdLogin.Callback() {

				@Override
				public void onResult(BaseResult result) {
					// BaseResult carries the code as a string, so success is the text "0", not a
					// number.
					if (result.getErr_code().equals("0")) {
						Toast.makeText(AccountBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(AccountBindActivity.this, result.getErr_msg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
