/*
 * ListView adapter for a manuscript's audit records, showing each one as auditor, verdict, opinion
 * and time. getView inflates the row layout only for a new row view and caches its four text views
 * in a ViewHolder tag.
 */
package com.teltezo.ybtv.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.entry.AuditFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 稿件的审核记录列表
 */
public class AuditedListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter. addItems copies the element references into it, so later changes to
     * the caller's list do not change the rows.
     */
    private final List<AuditFileItem> items = new ArrayList<AuditFileItem>();

    public AuditedListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 追加记录，之后由调用者 notifyDataSetChanged
     */
    public void addItems(List<AuditFileItem> list) {
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AuditFileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. In that case the layout is inflated
        // with attachToRoot false and its views are looked up once; otherwise the cached holder is
        // reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ex_layout_audited_item, parent, false);
            holder = new ViewHolder();
            holder.auditor = (TextView) convertView.findViewById(R.id.audited_item_auditor);
            holder.state = (TextView) convertView.findViewById(R.id.audited_item_state);
            holder.content = (TextView) convertView.findViewById(R.id.audited_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.audited_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AuditFileItem item = items.get(position);
        holder.auditor.setText(item.auditor);
        // Only the exact string "pass" counts as passed. "fail", an empty string or null all show
        // the not-passed label, and each label gets its own fully opaque ARGB text colour.
        if ("pass".equals(item.state)) {
            holder.state.setText("通过");
            holder.state.setTextColor(0xFF388E3C);
        } else {
            holder.state.setText("未通过");
            holder.state.setTextColor(0xFFD32F2F);
        }
        holder.content.setText(item.content);
        holder.time.setText(item.time);
        return convertView;
    }

    private static class ViewHolder {
        TextView auditor, state, content, time;
    }
}
