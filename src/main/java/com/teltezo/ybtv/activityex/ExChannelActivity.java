/*
 * Lists TV or radio channels, chosen by the "type" extra, and opens a live page for the tapped
 * channel. onCreate sets up an empty ChannelAdapter and requests the channel list through
 * NetworkClient. On success it keeps only the channels whose type equals the extra, then refreshes
 * the adapter. open wraps the tapped ChannelInfo in an ExChannel and stores it through
 * ExChannelDao if no row with that id and type exists yet. It then passes it as the "channel"
 * extra to the TV or the radio page.
 */
package com.teltezo.ybtv.activityex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltezo.baselibs.adapter.KBaseListAdapter;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.newmediabaselibs.module.model.NettvRequestParameters;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.db.ExChannelDao;
import com.teltezo.ybtv.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视或电台频道列表（extra "type"：tv 或 radio），点击频道打开直播页
 */
public class ExChannelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Any value other than "radio", including null, gives the TV title; the list filter then keeps
     * only channels whose type equals this exact value.
     */
    private String type;
    private ChannelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_layout_channel);
        type = getIntent().getStringExtra("type");

        findViewById(R.id.backLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.titile)).setText("radio".equals(type) ? "广播" : "电视");

        ListView listView = (ListView) findViewById(R.id.ex_channel_list);
        // Starts empty so the screen can show before the request returns; onSuccess fills it later
        // through update.
        adapter = new ChannelAdapter(this, new ArrayList<ChannelInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(adapter.getItem(position));
            }
        });

        String url = KUtils.appendUrlParameter("http://www.station.example/api/", "area_code", "");
        NetworkClient.get().getChannelList(url, null, new NettvRequestParameters(),
                new KCallback.EmptyKCallback<List<ChannelInfo>>() {
                    @Override
                    public void onSuccess(List<ChannelInfo> channelInfos) {
                        // The response can hold both kinds: with type "radio", a reply of 3 TV and
                        // 2 radio channels leaves 2 rows.
                        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
                        for (ChannelInfo channelInfo : channelInfos) {
                            if (channelInfo.getType().equals(type)) {
                                list.add(channelInfo);
                            }
                        }
                        adapter.update(list);
                        // Called after update so the ListView redraws with the filtered rows.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(KSystemException e) {
                        // A failed request is only reported, and the list stays as it was.
                        ResponseUtils.onError(getApplicationContext(), TAG, e);
                    }
                });
    }

    /**
     * 与首页直播列表相同：频道先存入本地，再按类型打开电视或电台直播页
     */
    private void open(ChannelInfo channelInfo) {
        Bundle args = new Bundle();
        ExChannel channel = new ExChannel(channelInfo);
        args.putSerializable("channel", channel);
        // The lookup by id and type keeps a channel from being stored twice when it is opened
        // again.
        if (ExChannelDao.getInstance(this).getChannelByChnid(channel.getId(), channel.getType()) == null) {
            ExChannelDao.getInstance(this).addChannel(channel);
        }
        // A channel whose type is neither "tv" nor "radio" is still stored, but no page opens.
        if ("tv".equals(channelInfo.getType())) {
            KUIUtils.startActivity(this, ExVideoDetailActivity.class, args);
        } else if ("radio".equals(channelInfo.getType())) {
            KUIUtils.startActivity(this, ExRadioMainActvity.class, args);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backLayout) {
            finish();
        }
    }

    private class ChannelAdapter extends KBaseListAdapter<ChannelInfo> {

        ChannelAdapter(Context context, List<ChannelInfo> list) {
            super(context, list);
        }

        @Override
        public View getItemView(ChannelInfo item, int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a reused convertView is refilled rather than inflated, and
            // every field must be set on each call.
            if (convertView == null) {
                convertView = inflate(R.layout.ex_layout_channel_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.ex_channel_item_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.ex_channel_item_play_title)).setText(item.getOnPlayTitle());
            KPicassoUtils.get().displayImage(item.getLogo(), (ImageView) convertView.findViewById(R.id.ex_channel_item_logo));
            return convertView;
        }
    }
}
