/*
 * Shows the stored appointment list and an edit mode for selecting and deleting entries. onCreate
 * must create the DAO before initView, because initView reads the programs from it into the
 * adapter. Tapping the right title text toggles edit mode, which shows or hides the bottom delete
 * bar and sets the adapter's edit flag.
 */
package com.teltezo.ybtv.activityex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.adapter.ExAppointMentAdapter;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;

import java.util.List;

/**
 * 预约列表
 */
public class ExppointmentActivity extends Activity implements View.OnClickListener {
	private TextView titile;
	private TextView rightTV;
	private RelativeLayout backLayout;
	private LinearLayout deleteLayout;
	private ListView appointmentList;
	private Button selecteAallBtn, deleteBtn;
	private ExAppointMentDao appointMentDao;
	private ExAppointMentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_layout_appointment);
		appointMentDao = new ExAppointMentDao(this);
		initView();
	}

	private void initView() {
		/** 返回键 */
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		/** 右标题栏 */
		rightTV = (TextView) findViewById(R.id.rightTV);
		rightTV.setText("编辑");
		rightTV.setOnClickListener(this);
		/** 标题 */
		titile = (TextView) findViewById(R.id.titile);
		titile.setText("预约");
		/** 底部删除栏 */
		deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
		deleteLayout.setVisibility(View.GONE);
		selecteAallBtn = (Button) findViewById(R.id.selecteAallBtn);
		selecteAallBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		deleteBtn.setOnClickListener(this);
		/** 预约列表 */
		appointmentList = (ListView) findViewById(R.id.appointmentList);
		// The programs are read only here, once, during onCreate.
		List<ExProgram> exPrograms = appointMentDao.getExPrograms();
		adapter = new ExAppointMentAdapter(this, exPrograms);
		appointmentList.setAdapter(adapter);
	}

	/**
	 * 是否处于编辑状态
	 */
	private void editState(boolean isEdit) {
		// Both branches set the adapter's flag and then call notifyDataSetChanged, so the visible
		// rows redraw in the new mode.
		if (isEdit) {// 编辑状态
			deleteLayout.setVisibility(View.VISIBLE);
			rightTV.setText("取消");
			adapter.setEdit(true);
			adapter.notifyDataSetChanged();

		} else {// 非编辑
			deleteLayout.setVisibility(View.GONE);
			rightTV.setText("编辑");
			adapter.setEdit(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selecteAallBtn:
			adapter.selecteAall();
			break;
		case R.id.deleteBtn:
			// Edit mode is switched off before adapter.deleteDate() runs, so the delete bar is
			// hidden and the adapter's edit flag is false when deleteDate is called.
			editState(false);
			adapter.deleteDate();
			break;
		case R.id.backLayout:
			finish();
			break;
		case R.id.rightTV:
			// The delete bar's visibility is the only record of edit mode, so each tap toggles
			// based on it.
			if (deleteLayout.getVisibility() == View.VISIBLE) {
				editState(false);
			} else {
				editState(true);
			}
			break;
		default:
			break;
		}
	}

}
