/*
 * Shows four bundled guide images in a ViewPager, and opens MainActivity and closes itself once
 * the user drags past the last one. The page-change listener keeps the most recently scrolled
 * position and the previous scroll state between callbacks, and uses them to detect that final
 * drag. The inner adapter inflates one item view per position and keeps the attached views in a
 * position-keyed map, so destroyItem can remove exactly the view it added.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.db.ExAdvertisingDao;
import com.teltezo.ybtv.util.ExAsyncImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 *引导页
 */
public class GuideActivity extends AppCompatActivity {

	private final String TAG = GuideActivity.class.getSimpleName();

	private GuidPagerAdapter guidPagerAdapter;

	/**
	 * 引导页图片
	 */
	private int[] guidImgIds = new int[]{R.drawable.guid01,R.drawable.guid02, R.drawable.guid03, R.drawable.guid04};


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ex_layout_advertising);
		this.initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		ViewPager photoPager = (ViewPager) this.findViewById(R.id.photoPager);
		photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Set on every scroll callback rather than on selection, so it holds the page under
			// the finger when a drag ends; it stays -1 until the first scroll.
			private int curPage = -1;

			private int preState = -1;

			public void onPageSelected(int position) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				curPage = position;
			}

			public void onPageScrollStateChanged(int state) {
				// Going straight from dragging to idle, with no settling, means a drag that did not
				// change the page. On the last page this is a swipe past the end.
				if (preState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {
					// With four images the last index is 4 - 1 = 3, so only a drag that ends on
					// page 3 leaves the guide.
					if (curPage == GuideActivity.this.guidImgIds.length - 1) {
						//倒数最后一张图片了
						Intent intent = new Intent(GuideActivity.this, MainActivity.class);
						GuideActivity.this.startActivity(intent);
						GuideActivity.this.finish();
					}
				}
				// Stored after the check so the next callback compares against this state; storing
				// it first would make the dragging-to-idle test never match.
				preState = state;
			}
		});

		this.guidPagerAdapter = new GuidPagerAdapter(this, photoPager);

		photoPager.setAdapter(this.guidPagerAdapter);
	}

	protected void onDestroy() {
		super.onDestroy();
	}


	class GuidPagerAdapter extends PagerAdapter implements ExAsyncImageLoader.ImageCallback {

		private LayoutInflater layoutInflater;

		private ExAdvertisingDao advertisingDao;

		private ExAsyncImageLoader asyncImageLoader;

		/**
		 * Holds the views currently added to the container, keyed by position, so destroyItem can
		 * find the view without the object argument.
		 */
		private Map<Integer, View> map = new HashMap<Integer, View>();

		public GuidPagerAdapter(Context context, ViewPager photoPager) {
			this.layoutInflater = LayoutInflater.from(context);
			this.advertisingDao = new ExAdvertisingDao(context);
			this.asyncImageLoader = new ExAsyncImageLoader(context, this, false);
		}

		/**
		 * Inflates with no parent and adds the view itself; the returned view is also the key
		 * object that isViewFromObject compares by identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View view = this.layoutInflater.inflate(R.layout.ex_layout_advertising_item, null);
			ImageView photoImageV = (ImageView) view.findViewById(R.id.photoImageV);
			photoImageV.setImageResource(guidImgIds[position]);
			this.map.put(Integer.valueOf(position), view);
			container.addView(view);

			return view;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(this.map.get(Integer.valueOf(position)));
			this.map.remove(Integer.valueOf(position));
		}


		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		}

		public int getCount() {
			// The count comes from the same image array as the exit check, so both agree on which
			// page is last.
			return guidImgIds.length;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
