/*
 * Feeds a list of KLanternSlides to a fragment state pager, one KLanternSlidesFragment per item,
 * with each item's name used as its page title. Width and height are passed to the fragment only
 * when both are positive.
 */
package com.teltezo.baselibs.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teltezo.baselibs.model.KLanternSlides;
import com.teltezo.baselibs.ui.KLanternSlidesFragment;

import java.util.List;

public class KLanternSlidesPagerAdapter extends KBaseFragmentStatePagerAdapter<KLanternSlides> {
	/**
	 * -1 means no size was given; the four-argument constructor sets both, but getItem uses them
	 * only when both are above zero, so w=640 with h=0 falls back to the size-less fragment.
	 */
	private int h = -1;
	private int w = -1;
	public KLanternSlidesPagerAdapter(FragmentManager fm, Context context,
			List<KLanternSlides> lanternSlides) {
		super(fm, context, lanternSlides);
	}
	
	public KLanternSlidesPagerAdapter(FragmentManager fm, Context context,
			List<KLanternSlides> lanternSlides,int w,int h) {
		this(fm, context, lanternSlides);
		this.h = h;
		this.w = w;
	}
	 @Override  
     public CharSequence getPageTitle(int position) {  
		// A null or empty list gives an empty title instead of reading from the list.
		return getList() != null && !getList().isEmpty() ? getList()
				.get(position).getName() : "";
     }
	@Override
	public Fragment getItem(int position) {
		return w > 0 && h > 0 ? KLanternSlidesFragment.newInstance(getList()
				.get(position), w, h) : KLanternSlidesFragment
				.newInstance(getList().get(position));
	}
	

}
