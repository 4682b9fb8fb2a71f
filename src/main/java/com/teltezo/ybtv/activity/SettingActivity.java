/*
 * Builds the settings screen and sends every row's tap through one onClick switch. The switch
 * leads to cache clearing, password change, feedback, the about page, the update check,
 * third-party binding, or login/logout. Network and disk work run in three AsyncTask subclasses.
 * Each one shows the shared GytvUtil progress dialog in onPreExecute and hides it in onPostExecute
 * before updating the UI. onResume reflects the GytvCenter login state and, when logged in, asks
 * ThirdLogin for the account's third-party state; that callback sets both the bind row's label and
 * the wouldBind flag that the bind row's tap later reads.
 */
package com.teltezo.ybtv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltezo.UDroidLib;
import com.teltezo.activity.WebViewActivity;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.comm.util.KFileUtil;
import com.teltezo.comm.util.KLazyImageLoader;
import com.teltezo.comm.util.KStorage;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.share.ThirdLogin;
import com.teltezo.share.ThirdLoginHelper;
import com.teltezo.share.pojo.BaseResult;
import com.teltezo.share.pojo.LoginStateCheckResult;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.GytvPortal;
import com.teltezo.ybtv.model.PortalMediaListRsp;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.util.ExTools;
import com.teltezo.ybtv.util.GytvUtil;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Label beside the update row; CheckTask sets its text when the server reports a newer build.
	 */
	private TextView version_toast;

	private TextView logout;

	/**
	 * Bind row and its label. onResume hides the row when logged out; otherwise thirdLoginCheck
	 * decides whether it is visible and what it says.
	 */
	private RelativeLayout lineBind;
	private TextView txtBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_setting);
		initToolBar();
		LinearLayout linearModify = (LinearLayout) findViewById(R.id.linearModify);
		LinearLayout linearAbout = (LinearLayout) findViewById(R.id.linearAbout);
		LinearLayout linearReturn = (LinearLayout) findViewById(R.id.linearReturn);
		LinearLayout linearClear = (LinearLayout) findViewById(R.id.linearClear);
		LinearLayout linearCheck = (LinearLayout) findViewById(R.id.linearCheck);
		lineBind = (RelativeLayout) findViewById(R.id.line_bind);
		txtBind = (TextView) findViewById(R.id.txt_bind);
		version_toast = (TextView) findViewById(R.id.version_toast);
		logout = (TextView) findViewById(R.id.logout);
		TextView version_name = (TextView) findViewById(R.id.version_name);
		version_name.setText(ExTools.getAppVersion(this));

		// The same listener is registered on all seven views, so every tap on this screen lands in
		// the onClick switch below.
		linearModify.setOnClickListener(this);
		linearAbout.setOnClickListener(this);
		linearReturn.setOnClickListener(this);
		linearCheck.setOnClickListener(this);
		linearClear.setOnClickListener(this);
		logout.setOnClickListener(this);
		lineBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.linearClear:
				// Clears the in-memory media cache first, then starts the disk cleanup in the
				// background. A repeated tap while a cleanup runs starts nothing, because
				// startTask checks mCleanTask.
				GytvCenter.clearMediaCache();
				startTask();
				break;
			case R.id.linearModify:
				// Password change and feedback both need a session. Without one, the user is sent
				// to the login screen with a log-in-first toast instead.
				if (GytvCenter.isLogon()) {
					intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.linearAbout:
				new AboutTask().execute();
				break;
			case R.id.linearReturn:
				if (GytvCenter.isLogon()) {
					intent = new Intent(SettingActivity.this, IdeaReturnActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.linearCheck:
				new CheckTask().execute();
				break;
			case R.id.line_bind:
				// wouldBind holds the value last set by thirdLoginCheck: true opens the bind
				// screen and false unbinds. It starts as true, so a tap before the check answers
				// opens the bind screen.
				if(wouldBind){
					startActivity(new Intent(this,AccountBindActivity.class));
				}else{
					unbindAccount();
				}
				break;

			case R.id.logout:
				if (GytvCenter.isLogon()) {
					// The stored session is cleared before the login screen opens. The auto_login
					// flag is then forced to false so the next start does not sign in again, and
					// the cookies are dropped.
					UserLoginActivity.logout(this);
					intent = new Intent(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
					// 保存设置值
					SharedPreferences sp = getSharedPreferences("auto_login", MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("auto_login", false);
					ed.commit();
					ExTools.removeAllCookie(this);
					Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Non-null only while a cleanup runs. startTask uses it as the guard, and both onPostExecute
	 * and onCancelled reset it so a later tap can start again.
	 */
	private CleanCacheTask mCleanTask;

	private void startTask(){
		if(mCleanTask==null){
			mCleanTask = new CleanCacheTask();
			mCleanTask.execute();
		}
	}
	/**
	 * 清除缓存
	 */
	private class CleanCacheTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Deletes the cache directory under the Android data path for this package (data path
			// + package + /cache/), then the server-address text file at the SD card root. After
			// that it clears the three image loaders' caches.
			String androidPath = KStorage.getAndroidDataPath() + getPackageName();
			File cacheDir = new File(androidPath+"/cache/");
			KFileUtil.delete(cacheDir);

			File svrip_file = new File(KStorage.getSdCardPath() + "/ybtv_svrip.txt");
			svrip_file.delete();


			/**
			 * KImageLoader
			 */
			KLazyImageLoader.clearCache();

			/**
			 * picasso
			 */
			KPicassoUtils.get().clearCacheDir();

			/**
			 *  universal-image-loader
			 */
			ExAPPlication.getImageLoader().clearDiskCache();
			// onPostExecute ignores this value; it only hides the dialog and shows the success
			// toast.
			return "";
		}

		@Override
		protected void onPreExecute() {
			GytvUtil.startProgressDialog(SettingActivity.this);
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			mCleanTask = null;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			GytvUtil.stopProgressDialog();
			Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
			mCleanTask = null;
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches update information. A newer version is reported only when the server's build_number
	 * exceeds the installed version_code: 12 installed and 13 returned sets the label and shows a
	 * toast, while 13 and 13 changes nothing. A non-zero error goes to ResponseUtils.onError; a
	 * null response only hides the dialog.
	 */
	private class CheckTask extends AsyncTask<Integer, Integer, PortalMediaListRsp> {

		@Override
		protected PortalMediaListRsp doInBackground(Integer... params) {
			if (!isCancelled()) {
				return GytvPortal.check_update();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			GytvUtil.startProgressDialog(SettingActivity.this, "请稍候...");
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			GytvUtil.stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(PortalMediaListRsp rsp) {
			GytvUtil.stopProgressDialog();

			if (rsp != null) {
				if (rsp.error == 0) {
					if (UDroidLib.version_code < rsp.build_number){
						version_toast.setText("有新版本");
						Toast.makeText(SettingActivity.this, "有更新", Toast.LENGTH_SHORT).show();
					}

				} else {
					ResponseUtils.onError(SettingActivity.this.getActivity(), TAG, new KSystemException(rsp.errmsg));
				}
			}
			super.onPostExecute(rsp);
		}

	}

	/**
	 * Fetches the about page address and, on success, opens it in WebViewActivity with the
	 * about-us title. A non-zero error goes to ResponseUtils.onError; a null response only hides
	 * the dialog.
	 */
	private class AboutTask extends AsyncTask<Integer, Integer, PortalMediaListRsp> {

		@Override
		protected PortalMediaListRsp doInBackground(Integer... params) {
			if (!isCancelled()) {
				return GytvPortal.get_about();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			GytvUtil.startProgressDialog(SettingActivity.this);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(PortalMediaListRsp rsp) {
			GytvUtil.stopProgressDialog();

			if (rsp != null) {
				if (rsp.error == 0) {
					WebViewActivity.navigateEx(SettingActivity.this, rsp.about_url, "关于我们");
				} else {
					ResponseUtils.onError(SettingActivity.this.getActivity(), TAG, new KSystemException(rsp.errmsg));
				}
			}
			super.onPostExecute(rsp);
		}

	}

	/**
	 * Runs on every return to this screen, so the login/logout label and the bind row follow a
	 * login or logout made elsewhere.
	 */
	@Override
	protected void onResume() {
		if (GytvCenter.isLogon()) {
			logout.setText("退出登录");
			thirdLoginCheck();
		} else {
			logout.setText("登录");
			lineBind.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * 解绑
	 */
	private void unbindAccount(){
		// Sends the unbind request with the current access token. Success and failure differ only
		// in the toast; both re-run thirdLoginCheck so the row's label and wouldBind follow the
		// server state.
		ThirdLoginHelper.doUnbindOperate(this, GytvCenter.me().access_token, new ThirdLogin.Callback(){

			@Override
			public void onResult(BaseResult result) {
				if(result.getErr_code().equals("0")){
					Toast.makeText(SettingActivity.this,"解绑成功",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SettingActivity.this,"解绑失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}
				thirdLoginCheck();
			}
		});
	}

	/**
	 * Read by the bind row's click: true opens AccountBindActivity, false calls unbindAccount.
	 */
	private boolean wouldBind = true;

	/**
	 * 检查是否绑定第三方
	 */
	private void thirdLoginCheck(){

		// Asks the server for the token's third-party state. Logged in through a third party but
		// unbound shows the bind label. Any bound state shows the unbind label, whichever way the
		// user logged in. Anything else hides the row. A non-zero error code leaves both the row
		// and the flag unchanged.
		ThirdLogin.Interface.operation(this, "check_user_third_party", GytvCenter.me().access_token, new ThirdLogin.Callback(){

			@Override
			public void onResult(BaseResult result) {
				LoginStateCheckResult loginStateCheckResult = (LoginStateCheckResult)result;
				if(result.getErr_code().equals("0")){
					if(loginStateCheckResult.isUser_login_by_third_party()&&!loginStateCheckResult.isUser_bind_third_party()){
						lineBind.setVisibility(View.VISIBLE);
						txtBind.setText("绑定已有账户");
						wouldBind = true;
					}else if(loginStateCheckResult.isUser_bind_third_party()){
						lineBind.setVisibility(View.VISIBLE);
						txtBind.setText("解绑账户");
						wouldBind = false;
					}else{
						lineBind.setVisibility(View.GONE);
					}
				}
			}

		});
	}
}
