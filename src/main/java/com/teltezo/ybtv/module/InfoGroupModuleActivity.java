/*
 * Hands the whole tabbed news-list screen to MediaInfoTabStripModuleDelegate, and calls the base
 * start and stop hooks before the framework's onStart and onStop.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;

import com.teltezo.newmediabaselibs.module.ui.MediaInfoTabStripModuleDelegate;

/**
 * 展示资讯列表界面（多标签形式展示）
 */
public class InfoGroupModuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaInfoTabStripModuleDelegate delegate = new MediaInfoTabStripModuleDelegate();
		delegate.onCreate(savedInstanceState, this);

	}

	@Override
	protected void onStart() {
		onBaseStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		onBaseStop();
		super.onStop();
	}
}
