/*
 * User centre. onResume switches the screen between two states. When logged out, it offers only
 * the login entry and clears the audit list. When logged in, it shows the nickname, avatar, the
 * profile, appointment and settings entries, and the list of manuscripts awaiting this user's
 * review. AuditListTask fetches that list on each resume while logged in, unless a fetch is still
 * running. Its results fill auditFiles and the adapter's titles at matching positions, which
 * onItemClick relies on to open the right audit detail.
 */
package com.teltezo.ybtv.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExppointmentActivity;
import com.teltezo.ybtv.entry.AuditFile;
import com.teltezo.ybtv.entry.RspQueryList;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.net.YoyoPortal;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心：未登录时只提供登录；登录后显示昵称、头像，以及个人资料、我的预约、我的审核稿件和设置
 */
public class UserMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView avatar;
	private TextView nickname;
	private TextView login;
	private View entries;
	private ArrayAdapter<String> auditAdapter;
	/**
	 * Holds the AuditFile for each adapter row, in the same order; the whole list is replaced when
	 * a fetch succeeds.
	 */
	private List<AuditFile> auditFiles = new ArrayList<AuditFile>();
	/**
	 * Non-null only while a fetch runs; onPostExecute resets it, so this code never has more than
	 * one fetch in flight.
	 */
	private AuditListTask auditTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_main);
		initToolBar();
		setMTitle("我的");
		avatar = (ImageView) findViewById(R.id.user_main_avatar);
		nickname = (TextView) findViewById(R.id.user_main_nickname);
		login = (TextView) findViewById(R.id.user_main_login);
		entries = findViewById(R.id.user_main_entries);
		ListView auditList = (ListView) findViewById(R.id.user_main_audit_list);
		auditAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		auditList.setAdapter(auditAdapter);
		auditList.setOnItemClickListener(this);

		login.setOnClickListener(this);
		findViewById(R.id.user_main_profile).setOnClickListener(this);
		findViewById(R.id.user_main_appointment).setOnClickListener(this);
		findViewById(R.id.user_main_setting).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录、注销、改昵称都在别的页面，回到这里时重新显示
		if (GytvCenter.isLogon()) {
			login.setVisibility(View.GONE);
			entries.setVisibility(View.VISIBLE);
			nickname.setText(GytvCenter.me().nickname);
			KPicassoUtils.get().displayAvatarImage(GytvCenter.me().avatar, avatar);
			// Skips starting a second fetch when the user comes back before the previous one has
			// finished.
			if (auditTask == null) {
				auditTask = new AuditListTask();
				auditTask.execute(GytvCenter.me().access_token);
			}
		} else {
			login.setVisibility(View.VISIBLE);
			entries.setVisibility(View.GONE);
			nickname.setText("未登录");
			avatar.setImageResource(R.drawable.teltezo_user_logo);
			// Both lists are cleared together, so positions in the adapter keep matching
			// auditFiles.
			auditFiles.clear();
			auditAdapter.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_main_login:
				UserLoginActivity.login(this);
				break;
			case R.id.user_main_profile:
				startActivity(new Intent(this, EditUserInfoActivity.class));
				break;
			case R.id.user_main_appointment:
				startActivity(new Intent(this, ExppointmentActivity.class));
				break;
			case R.id.user_main_setting:
				startActivity(new Intent(this, SettingActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, FileAuditeDetailActivity.class);
		// position indexes auditFiles because the adapter rows were added in the same order.
		intent.putExtra("audit_item_id", auditFiles.get(position).id);
		startActivity(intent);
	}

	/**
	 * 交给当前用户审核的稿件
	 */
	private class AuditListTask extends AsyncTask<String, Integer, GytvPortalRsp> {

		@Override
		protected GytvPortalRsp doInBackground(String... params) {
			return YoyoPortal.get_audit_list(params[0]);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(GytvPortalRsp rsp) {
			auditTask = null;
			if (rsp.error_code == 0) {
				// The response data is the generic RspQueryList, so the cast to AuditFile elements
				// is unchecked; the annotation on this method silences that warning.
				auditFiles = ((RspQueryList<AuditFile>) rsp.getData()).dataList;
				auditAdapter.clear();
				for (AuditFile file : auditFiles) {
					auditAdapter.add(file.title);
				}
			} else {
				Toast.makeText(UserMainActivity.this, rsp.err_msg, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(rsp);
		}
	}
}
