/*
 * Hosts the app's home screen: a five-page ViewPager kept in step with a bottom tab bar, and a top
 * toolbar whose logo, secondary tabs and buttons change with EventBus tab events. A drop-down
 * dialog picks the current administrative area. onCreate binds views, starts push registration and
 * fires two network requests, whose subscriptions are held in one CompositeSubscription. On
 * success the area request stores the areas in the application, restores or picks the current
 * area, and builds the dialog, and only then builds the pages. Area changes are saved to
 * preferences and posted as a sticky AreaEvent, and onDestroy cancels pending requests and clears
 * shared application state.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.teltezo.baselibs.adapter.KBaseListAdapter;
import com.teltezo.baselibs.core.KAppUpdateHelper;
import com.teltezo.baselibs.core.KBaseListViewHolder;
import com.teltezo.baselibs.core.KProgressHelper;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.ui.view.KToggleTextButton;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KDensityUtils;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KPreferencesUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.baselibs.utils.KValidateUtils;
import com.teltezo.newmediabaselibs.module.model.Version;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activity.UserMainActivity;
import com.teltezo.ybtv.adapter.MainTabPagerAdapter;
import com.teltezo.ybtv.model.Area;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.NewOperationType;
import com.teltezo.ybtv.model.TabEntity;
import com.teltezo.ybtv.net.ExWebUtil;
import com.teltezo.ybtv.util.ExPreferencesUtils;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 应用首页
 */
public class MainActivity extends BaseActivity
	implements CampaignModuleFragment.ICampaignModuleFragmentListener {

	@Bind(R.id.tv_main_tab_layout)
	CommonTabLayout tabLayout;

	@Bind(R.id.tv_main_tab_view_pager)
	ViewPager mMainViewPager;	//主页ViewPager
	@Bind(R.id.tv_main_district_select)
	KToggleTextButton mDistrictSelectButton;	//切换行政区域按钮
	/**
	 * Created only after the area list loads and null until then, so districtSelect does nothing
	 * before that.
	 */
	DialogPlus mDialogPlus;
	@Bind(R.id.tv_main_search)
	View searchButton;
	@Bind(R.id.tv_main_top_tab_layout)
	SegmentTabLayout mTopTabLayout;	//顶部二级标签
	@Bind(R.id.tv_main_logo)
	ImageView mLogo;
	@Bind(R.id.teltezo_toolbar_right)
	View userButton;
	KProgressHelper mProgressHelper;	//首页进度条

	/**
	 * 行政区域下拉显示文本
	 */
	TextView mDistrictSelectText;

	/**
	 * Posted sticky when the user picks a different area; it carries the chosen Area to EventBus
	 * subscribers.
	 */
	public class AreaEvent{
		Area area;

		public AreaEvent(Area area) {
			this.area = area;
		}

		public Area getArea() {
			return area;
		}

		public void setArea(Area area) {
			this.area = area;
		}
	}

	// 升级工具
	private KAppUpdateHelper mAppUpdateHelper;

	/**
	 * Titles and both icon arrays are read in parallel by page position 0 to 4 in initView, so
	 * their order must match.
	 */
	private String[] mTitles = {"资讯", "宜视", "说说", "专题", "发现"};
	private int[] mIconUnselectIds = {
			R.mipmap.icon_news_normal, R.mipmap.icon_yishi_normal,
			R.mipmap.icon_talk_normal, R.mipmap.icon_topic_normal,
			R.mipmap.icon_find_normal};
	private int[] mIconSelectIds = {
			R.mipmap.icon_news_selected, R.mipmap.icon_yishi_selected,
			R.mipmap.icon_talk_selected, R.mipmap.icon_topic_selected,
			R.mipmap.icon_find_selected};
	/**
	 * Filled only by initView and shared by the bottom tab bar and the pager adapter, so tab i and
	 * page i come from the same entry.
	 */
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	/**
	 * Set by a fragment through setListener; onBackPressed asks it first whether the press may
	 * exit.
	 */
	CampaignModuleFragment.ICampaignModuleFragmentListener mCampaignModulelistener;

	/**
	 * Holds the version and area requests so onDestroy can cancel both at once.
	 */
	CompositeSubscription compositeSubscription = new CompositeSubscription();

	@OnClick(R.id.tv_main_district_select)
	void districtSelect(){
		if (mDialogPlus != null) {
			mDialogPlus.show();
		}
	}
	@OnClick(R.id.tv_main_search)
	void search(){
		KUIUtils.startActivity(this, SearchModuleActivity.class);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.module_layout_main);
		ButterKnife.bind(this);

		mProgressHelper = KProgressHelper.with(this);

		initUmeng();

		// Selecting a secondary top tab posts a KTab carrying only the selected name. When that
		// KTab has no sub-tabs, onEventMainThread selects the tab by name instead of rebuilding
		// the bar; names is filled by an earlier event that had sub-tabs.
		mTopTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				EventBus.getDefault().post(new KTabPagerHelper.TabPagerUpdateEvent(new KTab(names[position], null)));
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

		// Both requests start here and run independently; neither waits for the other.
		compositeSubscription.add(getVersion());
		// 行政区域加载
		compositeSubscription.add(loadAreas());

		// Hides the progress bar and its parent container at once; loadAreas hides them again when
		// its request finishes.
		KUIUtils.viewGone((View) mProgressHelper.getProgressBar().getParent());
		mProgressHelper.GONE();
	}

	@OnClick(R.id.teltezo_toolbar_right)
	void userMain(){
		KUIUtils.startActivity(this, UserMainActivity.class);
	}

	/**
	 * Fetches the area list and hands it to initAreaView, the only caller of initView, so if this
	 * request fails the pager and bottom tabs are never built.
	 */
	private Subscription loadAreas(){
		return ExWebUtil.getInstance().getArea(KOkHttpUtils.getSingleOkHttpClient(),
				this, new KCallback.EmptyKCallback<List<Area>>(){
			@Override
			public void onPostExecute(){
				KUIUtils.viewGone((View) mProgressHelper.getProgressBar().getParent());
				mProgressHelper.GONE();
			}

			@Override
			public void onSuccess(List<Area> list) {
				initAreaView(list);
			}

			@Override
			public void onError(KSystemException e) {
				ResponseUtils.onError(getApplicationContext(), TAG, e);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Page 0 is the news page; each entry pairs a title, selected and unselected icons, and
		// the fragment shown for that page.
		mTabEntities.add(new TabEntity(mTitles[0], mIconSelectIds[0], mIconUnselectIds[0], MainNewsFragment.newInstance()));


		// Page 1 gets a KTab with two sub-tabs, live and on-demand, which TabPagerFragment
		// receives.
		KTab tabs = new KTab();
		tabs.setTabs("直播", NewOperationType.LIVE);
		tabs.setTabs("点播", NewOperationType.VOD);
		mTabEntities.add(new TabEntity(mTitles[1], mIconSelectIds[1], mIconUnselectIds[1],  TabPagerFragment.newInstance(tabs)));

		mTabEntities.add(new TabEntity(mTitles[2], mIconSelectIds[2], mIconUnselectIds[2],  DiscloseTopicFragment.newInstance(this)));
		String topicUrl = "http://media.example/h5/?mod=web&ctl=cms&act=column_list&column_code=app_zhuanlan&app_key=YOUR_APP_KEY";
		String findUrl = "http://media.example/h5/?mod=web&ctl=cms&act=column_list&column_code=app_faxian&app_key=YOUR_APP_KEY";
		// Pages 3 and 4 are web pages loaded from the two column URLs above, with the flags passed
		// through to MainWebFragment as given.
		mTabEntities.add(new TabEntity(mTitles[3], mIconSelectIds[3], mIconUnselectIds[3], MainWebFragment.newInstance(topicUrl, false,true,true)));
		mTabEntities.add(new TabEntity(mTitles[4], mIconSelectIds[4], mIconUnselectIds[4],  MainWebFragment.newInstance(findUrl, false,true)));
		tabLayout.setTabData(mTabEntities);
		// Tab clicks move the pager, and the page listener below moves the tab bar back. This
		// keeps both on the same index whether the user taps or swipes.
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				mMainViewPager.setCurrentItem(position);
			}
			@Override
			public void onTabReselect(int position) {
			}
		});

		// With five pages, a limit of 4 keeps every page's fragment alive, because from any page
		// the farthest one is four positions away.
		mMainViewPager.setOffscreenPageLimit(4);
		mMainViewPager.setAdapter(new MainTabPagerAdapter(getSupportFragmentManager(), getActivity(), mTabEntities));
		mMainViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				tabLayout.setCurrentTab(position);
			}
		});

	}

	/**
	 * Runs when the areas load: it stores the list in the application, builds the area dialog,
	 * chooses the current area and shows its name, then builds the pages.
	 */
	private void initAreaView(List<Area> areas){
		ExAPPlication.getApplication().setAreas(areas);

		//添加地区选择列表
		View header = KUIUtils.inflate(getActivity(),
				R.layout.module_layout_main_district_header);
		mDistrictSelectText = (TextView) KUIUtils.findViewById(header, R.id.tv_main_district_select_text);
		// A four-column grid under the header, shown 44 dp below the top with fade animations.
		// Closing it by item click or by cancel toggles the button once either way.
		mDialogPlus = DialogPlus.newDialog(getActivity())
				.setHeader(header)
				.setContentHolder(new GridHolder(4))
				.setAdapter(new DialogDistrictAdapter(getApplicationContext(), areas))
				.setMargin(0, KDensityUtils.dp2px(getApplicationContext(), 44.0F), 0, 0)
				.setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
						Area district = (Area) item;
						// Picking the area that is already current changes only the button state
						// and closes the dialog.
						if(ExAPPlication.getApplication().getCurArea() != null
								&& ExAPPlication.getApplication().getCurArea().equals(district)){  // 选择的是同一地区
							mDistrictSelectButton.toggle();
							dialog.dismiss();

						} else {
							// A new area updates the button, the dialog header and the logo, which
							// falls back to the default logo drawable if the image fails to load.
							mDistrictSelectButton.setText(district.getArea_name());
							mDistrictSelectText.setText(district.getArea_name());
							KPicassoUtils.get()
									.getPicasso().load(district.getArea_image())
									.error(R.drawable.ybtv_main_logo)
									.fit()
									.into(mLogo);
							ExAPPlication.getApplication().setCurArea(district);
							// Saving area_code lets the next launch restore this choice through
							// the saved-code branch below.
							KPreferencesUtils.put(getApplicationContext(), "ybnewmedia_area", "area_code", district.getArea_code());

							// Sticky posting keeps this AreaEvent, so subscribers that register
							// later still receive the latest area.
							EventBus.getDefault().postSticky(new AreaEvent(district));
							mDistrictSelectButton.toggle();
							dialog.dismiss();
						}
					}
				})
				.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogPlus dialog) {
						// Cancel toggles the button too, so its state flips back just as it does
						// after an item click.
						mDistrictSelectButton.toggle();
					}
				})

				.setInAnimation(android.R.anim.fade_in)
				.setOutAnimation(android.R.anim.fade_out)
				.setGravity(Gravity.TOP)
				.create();
		// p1 is 10 dp and p2 is 15 dp in pixels; at density 2.0 that is 20 and 30 px. They set
		// vertical and horizontal grid spacing, and p1 pads the sides while p2 pads top and
		// bottom.
		int p1 = KDensityUtils.dp2px(getApplicationContext(), 10.0F);
		int p2 = KDensityUtils.dp2px(getApplicationContext(), 15.0F);

		((GridView) mDialogPlus.getHolderView()).setVerticalSpacing(p1);
		((GridView) mDialogPlus.getHolderView()).setHorizontalSpacing(p2);
		mDialogPlus.getHolderView().setPadding(p1, p2, p1, p2);

		// On first launch the flag is cleared and the area is matched by name against the located
		// address. Later launches match by the saved area code instead.
		boolean isFirst = ExPreferencesUtils.getBoolean(this, ExPreferencesUtils.IS_FIRST, true);
		if(isFirst == true){
			ExPreferencesUtils.putBoolean(this, ExPreferencesUtils.IS_FIRST, false);
			String loc = GytvCenter.instance().getLocation().addr;

			for(Area area : areas) {
				if (area.getArea_name().equals(loc)) {
					ExAPPlication.getApplication().setCurArea(area);
					break;
				}
			}
			// If no area name equals the located address, the first area is used; either way the
			// chosen area's code is saved.
			if(ExAPPlication.getApplication().getCurArea() == null){
				ExAPPlication.getApplication().setCurArea(areas.get(0)); // 默认是第一个
			}
			KPreferencesUtils.put(this, "ybnewmedia_area", "area_code", ExAPPlication.getApplication().getCurArea().getArea_code());
		} else {
			// An empty saved code means no area was saved before, so the first area is used.
			String area_code = (String) KPreferencesUtils.get(this, "ybnewmedia_area", "area_code", "");
			if(!TextUtils.isEmpty(area_code)){
				for(Area a : areas){
					if(area_code.equals(a.getArea_code())){
						ExAPPlication.getApplication().setCurArea(a);
						KPreferencesUtils.put(this, "ybnewmedia_area", "area_code", ExAPPlication.getApplication().getCurArea().getArea_code());
						break;
					}
				}
			} else {
				ExAPPlication.getApplication().setCurArea(areas.get(0));  // 默认是第一个
			}
		}

		// Covers a saved code that matches no area in the current list, so the name lines below
		// have an area to read.
		if(ExAPPlication.getApplication().getCurArea() == null){
			ExAPPlication.getApplication().setCurArea(areas.get(0));  // 默认是第一个
		}

		mDistrictSelectButton.setText(ExAPPlication.getApplication().getCurArea().getArea_name());
		mDistrictSelectText.setText(ExAPPlication.getApplication().getCurArea().getArea_name());

		// Pages are built last, after the current area is set.
		initView();
	}

	private Subscription getVersion(){
		// Compares the server build number with the installed one and offers the update only when
		// KUtils reports a newer version.
		return NetworkClient.get().getUpdate(KOkHttpUtils.getSingleOkHttpClient(), "http://media.example/api/", getActivity(), new KCallback.EmptyKCallback<Version>() {
			@Override
			public void onSuccess(Version version) {

				// 版本号比较，有新版本时弹出升级对话框
				boolean hasNewVersion = KUtils.detectedNewVersion(getActivity(), version.getBuild_number());
				if(hasNewVersion){
					showUpdateDialog(version); //更新
				}
			}
			@Override
			public void onError(KSystemException error) {
				ResponseUtils.onError(getActivity(), TAG, error);
			}
		});
	}

	/**
	 * 升级确认对话框，并开始下载升级
	 */
	private void showUpdateDialog(Version version){
		// The downloaded file is named from the version name, so version 2.3 gives ybtv-2.3.apk;
		// the MIME type marks it as an Android package.
		String versionName = version.getVersion();

		mAppUpdateHelper = KAppUpdateHelper.with(getActivity());
		mAppUpdateHelper.setMimeType("application/vnd.android.package-archive");
		mAppUpdateHelper.showUpdateDialog(version.getRelease_note(), version.getPath(),
				"ybtv-" + versionName + ".apk", "ybtv");
	}

	/**
	 * Lets a fragment register itself to intercept back presses; a later call replaces the earlier
	 * listener.
	 */
	@Override
	public void setListener(CampaignModuleFragment.ICampaignModuleFragmentListener listener) {
		mCampaignModulelistener = listener;
	}

	@Override
	public boolean backPressed() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Exits through the double-press helper only when no listener is set or the listener
		// returns true; a false return means a fragment handled the press.
		if(mCampaignModulelistener == null || mCampaignModulelistener.backPressed()){
			KUtils.doubleExitActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// onBaseStart runs before the framework onStart, and onBaseStop runs before onStop.
		super.onBaseStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onBaseStop();
		super.onStop();
	}

	/**
	 * Names of the current secondary tabs, indexed like the top tab bar and set only when an event
	 * carries sub-tabs.
	 */
	String[] names;
	/**
	 * 顶部二级Tab更新事件
	 */
	public void onEventMainThread(KTabPagerHelper.TabPagerUpdateEvent event){
		// A KTab switches the toolbar to secondary tabs and hides the logo, user and search
		// buttons. Any other object restores the logo and picks the buttons by its value.
		if(event.getObject() instanceof KTab){
			KUIUtils.viewGone(mLogo);
			KUIUtils.viewVisible(mTopTabLayout);
			KUIUtils.viewGone(userButton);
			KUIUtils.viewGone(searchButton);

			KTab tabs = (KTab) event.getObject();

			// A KTab without sub-tabs only names a tab to select: the bar is left as it is and the
			// first title equal to that name becomes current.
			if(KValidateUtils.isItemEmpty(tabs.getTabs())){

				for (int i =0;i < mTopTabLayout.getTabCount();i++){
					String title = names[i];
					if(title.equals(tabs.getName())){
						mTopTabLayout.setCurrentTab(i);
						return;
					}
				}

			}else {
				// A KTab with sub-tabs rebuilds the bar from their names and selects the event's
				// position.
				names = new String[tabs.getTabs().size()];
				for (int i =0;i < tabs.getTabs().size();i++){
					names[i] = tabs.getTabs().get(i).getName();
				}
				mTopTabLayout.setTabData(names);
				mTopTabLayout.setCurrentTab(event.getPosition());
			}

		}else {
			KUIUtils.viewGone(mTopTabLayout);
			KUIUtils.viewVisible(mLogo);
			// The logo shows the current area's image and falls back to the default drawable on
			// error.
			KPicassoUtils.get()
					.getPicasso().load(ExAPPlication.getApplication().getCurArea().getArea_image())
					.error(R.drawable.ybtv_main_logo)
					.fit()
					.into(mLogo);
			// Only the MainNews and BreakNews keys show the search button; the user button is
			// shown for every non-KTab object.
			if(event.getObject().equals("MainNews") || event.getObject().equals("BreakNews")){
				KUIUtils.viewVisible(searchButton);
				KUIUtils.viewVisible(userButton);
			}else {
				KUIUtils.viewGone(searchButton);
				KUIUtils.viewVisible(userButton);
			}
		}
	}

	/**
	 * Grid adapter for the area dialog; the current area's cell is drawn in the red colour and the
	 * rest in black.
	 */
	public class DialogDistrictAdapter extends KBaseListAdapter<Area> {

		public class DialogDistrictViewHolder extends KBaseListViewHolder {
			TextView name;

			public DialogDistrictViewHolder(View itemView) {
				super(itemView);
				name = (TextView) findViewById(R.id.tv_main_district_select_item);
			}

			public void init(String str){
				name.setText(str);
			}

			public void setFocus(boolean focused){
				if(focused){
					name.setTextColor(MainActivity.this.getResources().getColor(R.color.teltezo_red));
				} else {
					name.setTextColor(Color.BLACK);
				}
			}
		}

		public DialogDistrictAdapter(Context mContext, List<Area> mList) {
			super(mContext, mList);
		}

		@Override
		public View getItemView(Area item, int position, View convertView, ViewGroup parent) {
			DialogDistrictViewHolder viewHolder;
			// Reuses convertView when one is given, reading its holder from the tag set at
			// creation, so each recycled cell is inflated only once.
			if(convertView == null){
				convertView = inflate(R.layout.module_layout_main_district_list_item, parent, false);
				viewHolder = (DialogDistrictViewHolder) new DialogDistrictViewHolder(convertView).setTag();
			} else {
				viewHolder = (DialogDistrictViewHolder) DialogDistrictViewHolder.getTag(convertView);
			}
			String district = getList().get(position).getArea_name();
			viewHolder.init(district);
			// Highlighting compares with Area.equals against the application's current area, so it
			// follows setCurArea whenever the grid rebinds.
			if(ExAPPlication.getApplication().getCurArea().equals(item)){
				viewHolder.setFocus(true);
			} else {
				viewHolder.setFocus(false);
			}
			return convertView;
		}
	}

	/**
	 * 初始化友盟推送，注册成功后上报 device token
	 */
	private void initUmeng() {
		// Enables push; once the device registers, its token is sent to the server through appInit
		// and the result is only logged.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String device_token) {
				ExWebUtil.getInstance().appInit(getActivity(),
						device_token, new KCallback.LogEmptyKCallback(TAG));
			}
		});

		mPushAgent.onAppStart();
	}

	@Override
	protected void onDestroy() {
		// The update helper exists only if an update dialog was shown.
		if(mAppUpdateHelper != null){
			mAppUpdateHelper.destroy();
		}
		if(compositeSubscription != null){
			// Cancels pending version and area requests so their callbacks do not touch views
			// after they are unbound below.
			compositeSubscription.unsubscribe();
		}

		//关闭悬浮窗
		ExAPPlication.getApplication().getMiniPlayer().destory();
		//置空静态变量
		ExAPPlication.tvActivity = null;
		ExAPPlication.radioActivity = null;
		ExAPPlication.exPlayMenu = null;
		KUIUtils.cancelToast();
		// Unbinds before super.onDestroy, nulling the fields set by the generated binder.
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	/**
	 * Receives the grant result for permission request code 1000 and starts the download.
	 */
	@PermissionYes(1000)
	private void updatePermissionYes(List<String> grantedPermissions) {
		mAppUpdateHelper.startUpDte();
	}

	/**
	 * On denial the user is told the update cannot go ahead, and the update dialog closes.
	 */
	@PermissionNo(1000)
	private void updatePermissionNo(List<String> deniedPermissions) {
		Toast.makeText(this, "获取权限失败,无法升级", Toast.LENGTH_SHORT).show();
		mAppUpdateHelper.dismissDialog();
	}
}
