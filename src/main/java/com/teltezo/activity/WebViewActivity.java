/*
 * Shows the URL from the "_data" extra in a WebView under a header styled by the "yaan" or "title"
 * extra. The static navigate and navigateEx methods build the launching Intent; navigateEx can
 * also ask for all cookies to be cleared before the first load. Links open inside the same
 * WebView, Back steps through its history before closing, and onDestroy detaches and destroys the
 * WebView.
 */
package com.teltezo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltezo.comm.R;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends KBaseActivity{
	private WebView webview;
	private TextView newtitle;
	private FrameLayout header_container;
	private LayoutInflater inflater;
	private ImageView header_img_title;
	private ImageButton header_btn_back;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.layout_headernewud, null);
		
		header_img_title = (ImageView) findViewById(R.id.header_img_title);
		header_btn_back = (ImageButton) findViewById(R.id.header_btn_back);
		// The back button listener is attached only when both header views are found in the
		// content layout.
		if (header_img_title != null && header_btn_back != null) {
			header_btn_back.setOnClickListener(new android.view.View.OnClickListener() {
	            @Override
	            public void onClick(View view)
	            {
	            	onBackPressed();
	            }
	        });
		}
		header_container=(FrameLayout) findViewById(R.id.header_containers);
		newtitle=(TextView) findViewById(R.id.newtitle);
		Intent intent = this.getIntent();
		String yaan=intent.getStringExtra("yaan");//获取数据
		String title=intent.getStringExtra("title");//获取数据
		// Precedence: yaan "true" shows the image title on red, yaan "false" shows fixed text on
		// gray, and otherwise a non-empty title is shown on gray. For example, navigateEx(ctx,
		// url, "News") leaves yaan null, so the third branch shows "News"; navigate(ctx, url)
		// passes "", so no branch runs and the layout's defaults stay.
		if (yaan!=null&&yaan.equals("true")) {
			header_img_title.setVisibility(View.VISIBLE);
			header_container.setBackgroundColor(Color.parseColor("#D50606"));
		}else if(yaan!=null&&yaan.equals("false")){
			header_img_title.setVisibility(View.GONE);
			header_container.setBackgroundColor(Color.GRAY);
			newtitle.setText("广元网络电视台");
			newtitle.setTextColor(Color.BLACK);
			newtitle.setVisibility(View.VISIBLE);
		}else if (title!=null&&title.length()>0) {
			header_img_title.setVisibility(View.GONE);
			header_container.setBackgroundColor(Color.GRAY);
			newtitle.setText(title);
			newtitle.setTextColor(Color.BLACK);
			newtitle.setVisibility(View.VISIBLE);
		}
		webview = (WebView)findViewById(R.id.webyan);
		webview.getSettings().setUseWideViewPort(true);	
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);//自动适应	

		webview.getSettings().setBuiltInZoomControls(true); // 支持双指缩小、放大
		webview.getSettings().setJavaScriptEnabled(true);// 设置支持可以使用JavaScript
		// 启用插件
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 设置默认生成窗口
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//设置文件访问
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(false);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

		webview.setWebChromeClient(new WebChromeClient());
		//设置webview的宽高
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(layoutParams);

		// Without a "_data" extra, no WebViewClient is set and nothing is loaded, leaving a blank
		// page.
		String intentUrl = getIntent().getStringExtra("_data");
		if (intentUrl != null){
			webview.setWebViewClient(new WebViewClient() {
					 
			       //点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			       public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        view.loadUrl(url);
			        return true;
			       }
			       @Override
				public void onPageFinished(WebView view, String url) {
					// Passes false to the base class's showProgressDlg each time a page finishes,
					// including pages reached by following links.
					showProgressDlg(false, null, null);
					super.onPageFinished(view, url);
				}
			      });
			// The cookie flag is only set through navigateEx with isCookie true; the navigate
			// overload that takes yaan never sets it, so it defaults to false.
			boolean isCookie = intent.getBooleanExtra("cookie", false);
			if (isCookie)
				removeAllCookie();
			webview.loadUrl(intentUrl);
		}
	}
	
	@Override
	protected void onPause() {
		try {
	        // WebView.onPause is invoked by reflection; any of the four reflective failures is
	        // printed, and super.onPause still runs.
	        webview.getClass().getMethod("onPause").invoke(webview, (Object[])null);
	 
	    } catch(IllegalAccessException e) { e.printStackTrace();
	    } catch(IllegalArgumentException e) { e.printStackTrace();
	    } catch(InvocationTargetException e) { e.printStackTrace();
	    } catch(NoSuchMethodException e) { e.printStackTrace();
	}
		super.onPause();
	}
	/**
	 * This overload sets "_data" and "yaan" only, so the header follows the yaan branches and
	 * cookies are kept.
	 */
	public static void navigate(Context context, String url,String yaan) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, "url 地址为空！", Toast.LENGTH_SHORT).show();
		} else {
			Intent it = new Intent(context, WebViewActivity.class);
			it.putExtra("_data", url);
			it.putExtra("yaan", yaan);
			context.startActivity(it);
		}
	}
	public static void navigate(Context context, String url) {
		// Delegates with an empty title and no cookie clearing.
		navigateEx(context, url, "",false);
	}
	public static void navigateEx(Context context, String url,String title) {
		navigateEx(context, url, title,false);
	}
	public static void navigateEx(Context context, String url,String title, boolean isCookie) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, "url 地址为空！", Toast.LENGTH_SHORT).show();
		} else {
			Intent it = new Intent(context, WebViewActivity.class);
			it.putExtra("_data", url);
			it.putExtra("title", title);
			it.putExtra("cookie", isCookie);
			context.startActivity(it);
		}
	}
	
	private void removeAllCookie() {
		// createInstance must run before CookieSyncManager.getInstance below; the final sync
		// flushes the removals.
		CookieSyncManager.createInstance(webview.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	@Override
	public void onBackPressed() {
		// Back walks the WebView history first, and the activity finishes only when no earlier
		// page remains.
		if (webview.canGoBack()) {
			webview.goBack();
		}else {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// The parent is found by the webview_parent id; the WebView is detached from it before
		// being destroyed.
		ViewGroup webview_parent = (ViewGroup) findViewById(R.id.webview_parent);
		destoryH5(webview_parent, webview);
		super.onDestroy();
	}
	
	private void destoryH5(ViewGroup parent, WebView webview)
    {
        parent.removeView(webview);
 
        webview.removeAllViews();
        webview.destroy();
    }
}
