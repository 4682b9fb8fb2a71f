/*
 * Shows booked programmes and, in edit mode, a check box on each row for choosing ones to cancel.
 * The selected list tracks checked rows across view recycling and is filled by check box changes
 * or by selecteAall. deleteDate cancels each selected programme's alarm through ExAlarmUtil,
 * deletes its row through ExAppointMentDao and removes it from the list shared with the caller.
 */
package com.teltezo.ybtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.util.ExAlarmUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约列表：编辑状态下每行可勾选，deleteDate 取消勾选节目的预约（数据库和闹钟）并从列表移除
 */
public class ExAppointMentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Shared with the caller by reference; deleteDate removes entries from it directly.
     */
    private final List<ExProgram> programs;
    /**
     * The checked programmes. Each bind derives a check box's state from this list, so it is the
     * only record of what is checked.
     */
    private final List<ExProgram> selected = new ArrayList<ExProgram>();
    private boolean isEdit = false;

    public ExAppointMentAdapter(Context context, List<ExProgram> programs) {
        this.context = context;
        this.programs = programs;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) { // 删除时先退出编辑再删除勾选的行，所以进入编辑时才清空勾选
            selected.clear();
        }
    }

    /**
     * 全选
     */
    public void selecteAall() {
        selected.clear();
        selected.addAll(programs);
        notifyDataSetChanged();
    }

    /**
     * 删除勾选的预约
     */
    public void deleteDate() {
        ExAppointMentDao dao = new ExAppointMentDao(context);
        ExAlarmUtil alarmUtil = new ExAlarmUtil(context);
        for (ExProgram program : selected) {
            ExAlarm alarm = new ExAlarm();
            alarm.setProgram(program);
            // The alarm is cancelled by the programme's stored alarm id, with a new ExAlarm that
            // carries only the programme.
            alarmUtil.cancle(program.getAlarm_id(), alarm);
            dao.deleteExProgram(program);
            // remove matches by equals, so it relies on ExProgram equality or on these being the
            // same objects that selecteAall or the check boxes took from programs.
            programs.remove(program);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public ExProgram getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ex_layout_appointment_item, parent, false);
        }
        final ExProgram program = programs.get(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.appointment_item_check);
        ((TextView) convertView.findViewById(R.id.appointment_item_name)).setText(program.getName());
        ((TextView) convertView.findViewById(R.id.appointment_item_channel)).setText(program.getChn_name());
        ((TextView) convertView.findViewById(R.id.appointment_item_time))
                .setText(program.getDate() + " " + program.getStart_time());
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not add or remove the previous row's programme.
        check.setOnCheckedChangeListener(null);
        check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        check.setChecked(selected.contains(program));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps entries unique, since a row can be checked again
                    // after selecteAall has already added it.
                    if (!selected.contains(program)) {
                        selected.add(program);
                    }
                } else {
                    selected.remove(program);
                }
            }
        });
        return convertView;
    }
}
