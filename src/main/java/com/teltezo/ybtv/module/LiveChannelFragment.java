/*
 * Shows live channels fetched from the network in a list of Area rows, where each row's inner grid
 * lists channels, and tapping one saves it locally if new and opens the tv or radio screen.
 * onCreateViewLazy builds the list, attaches the outer adapter and starts the first fetch. The
 * success callback wraps the results into one Area, records the application's current area in
 * mCurArea and refreshes the adapter. While the fragment is started it is registered with
 * EventBus, and an area event triggers a refetch when the current area no longer matches mCurArea.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.baselibs.adapter.KBaseListAdapter;
import com.teltezo.baselibs.adapter.KRVBaseListAdapter;
import com.teltezo.baselibs.core.KBaseListViewHolder;
import com.teltezo.baselibs.core.KListHelper;
import com.teltezo.baselibs.core.KRVBaseListViewHolder;
import com.teltezo.baselibs.core.KRVPauseOnScrollListener;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.baselibs.utils.KValidateUtils;
import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.newmediabaselibs.module.model.NettvRequestParameters;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExRadioMainActvity;
import com.teltezo.ybtv.activityex.ExVideoDetailActivity;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.db.ExChannelDao;
import com.teltezo.ybtv.model.Area;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class LiveChannelFragment extends LazyFragment {

    KListHelper mListHelper;

    AreaLiveAdapter mAreaLiveAdapter;
    /**
     * Area recorded at the last successful fetch; it stays null until then, so any area event
     * arriving before the first success triggers a fetch.
     */
    Area mCurArea;

    public static Fragment newInstance() {
        return new LiveChannelFragment();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.module_layout_live_channel_list);

        // 列表配置
        mListHelper = new KListHelper.Builder(getActivity())
                .attach(getContentView());

        // Gives the scroll listener the same shared Picasso instance that AreaLiveViewHolder.load
        // uses for row logos.
        mListHelper.addOnScrollListener(new KRVPauseOnScrollListener(getApplicationContext(),
                KPicassoUtils.get().getPicasso()));

        // 数据
        mAreaLiveAdapter = new AreaLiveAdapter(getActivity(), null);
        mListHelper.setAdapter(mAreaLiveAdapter);

        netChannelList();
    }

    public void onEventMainThread(MainActivity.AreaEvent event) {
        // Refetches when nothing was loaded yet or the area codes differ; for example, mCurArea
        // code "A" against a current code "B" refetches, while "A" against "A" does nothing.
        if (mCurArea == null
                || !mCurArea.getArea_code().equals(ExAPPlication.getApplication().getCurArea().getArea_code())) {
            netChannelList();

        }
    }

    @Override
    protected void onFragmentStartLazy() {
        // registerSticky delivers the last sticky AreaEvent right away, so an area change made
        // while stopped is handled on restart; the isRegistered check avoids a second
        // registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        // Pairs with the registration in onFragmentStartLazy, so events arrive only between start
        // and stop.
        EventBus.getDefault().unregister(this);
        super.onFragmentStopLazy();
    }

    private void open(ChannelInfo channelInfo) {
        Bundle args = new Bundle();
        ExChannel channel = new ExChannel(channelInfo);
        args.putSerializable("channel", channel);

        // Inserts only when no stored channel has the same id and type, so opening a channel again
        // adds no duplicate.
        if (ExChannelDao.getInstance(getActivity()).getChannelByChnid(channel.getId(), channel.getType()) == null) {
            ExChannelDao.getInstance(getActivity()).addChannel(channel);
        }
        // Any type other than "tv" or "radio" starts no screen, though the channel has still been
        // saved above.
        if ("tv".equals(channelInfo.getType())) {
            KUIUtils.startActivity(getActivity(), ExVideoDetailActivity.class, args);
        } else if ("radio".equals(channelInfo.getType())) {
            KUIUtils.startActivity(getActivity(), ExRadioMainActvity.class, args);
        }
    }

    private Subscription netChannelList() {
        // Appends an area_code query parameter to the base API address.
        String url = KUtils.appendUrlParameter("http://www.station.example/api/", "area_code", "");
        // The callback runs onPreExecute before the request to show the refresh spinner and
        // onPostExecute to hide it.
        return NetworkClient.get().getChannelList(url, this, new NettvRequestParameters(),
                new KCallback.EmptyKCallback<List<ChannelInfo>>() {

                    @Override
                    public void onPreExecute() {
                        mListHelper.getSwipeRefreshLayout().setRefreshing(true);
                    }

                    @Override
                    public void onPostExecute() {
                        mListHelper.getSwipeRefreshLayout().setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(List<ChannelInfo> channelInfos) {
                        // Builds a one-element list whose single Area carries the fetched channels
                        // through setObjects, so the outer list shows one row.
                        List<Area> data = new ArrayList<Area>();
                        Area area = new Area();
                        data.add(area);
                        for (ChannelInfo channelInfo : channelInfos) {
                            area.setObjects(channelInfo);
                        }
                        // Records the application's current area through copy() only on success,
                        // so onEventMainThread compares against the area in effect when these
                        // results arrived.
                        mCurArea = ExAPPlication.getApplication().getCurArea().copy();
                        mAreaLiveAdapter.update(data);
                        mAreaLiveAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(KSystemException e) {
                        // Error reporting is handed to ResponseUtils with this fragment's context
                        // and TAG.
                        ResponseUtils.onError(LiveChannelFragment.this.getApplicationContext(), TAG, e);
                    }

                });
    }

    /**
     * Outer adapter: one list row per Area, each row inflating the item layout that holds a title,
     * logo and grid.
     */
    public class AreaLiveAdapter extends KRVBaseListAdapter<Area, AreaLiveViewHolder> {

        public AreaLiveAdapter(Context mContext, List<Area> mList) {
            super(mContext, mList);
        }

        @Override
        public AreaLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AreaLiveViewHolder(
                    inflate(R.layout.module_layout_live_channel_list_item, parent, false));
        }

        @Override
        public void onBindViewHolderItem(AreaLiveViewHolder holder, Area item, int position) {
            holder.load(item);
        }
    }

    public class AreaLiveViewHolder extends KRVBaseListViewHolder {
        TextView title;
        GridView data;
        ImageView logo;

        public AreaLiveViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on each bind.
            title = (TextView) findViewById(R.id.tv_live_list_item_title); //title为区域名称
            data = (GridView) findViewById(R.id.tv_live_list_item_data);
            logo = (ImageView) findViewById(R.id.tv_live_list_item_logo);
        }

        /**
         * Sets the area name and logo, falling back to tv_live_default when the logo fails to
         * load.
         */
        public void load(Area area) {
            title.setText(area.getArea_name());
            KPicassoUtils.get().getPicasso()
                    .load(area.getArea_chn_logo())
                    .error(R.drawable.tv_live_default)
                    .into(logo);

            // Casts each stored object to ChannelInfo into a list that backs both the grid adapter
            // and the click handler, so grid position 2 opens channelInfos.get(2).
            if (!KValidateUtils.isItemEmpty(area.getObjects())) {
                final List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
                for (Object o : area.getObjects()) {
                    channelInfos.add((ChannelInfo) o);
                }
                data.setAdapter(new AreaLiveDataAdapter(getContext(), channelInfos));
                data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        open(channelInfos.get(position));
                    }
                });
            }
        }
    }

    public class AreaLiveDataAdapter extends KBaseListAdapter<ChannelInfo> {

        public AreaLiveDataAdapter(Context mContext, List<ChannelInfo> mList) {
            super(mContext, mList);
        }

        @Override
        public View getItemView(ChannelInfo item, int position, View convertView, ViewGroup parent) {
            AreaLiveDataViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflate(R.layout.module_layout_live_list_item_data, parent, false);
                viewHolder = (AreaLiveDataViewHolder) new AreaLiveDataViewHolder(convertView)
                        .setTag();
            } else {
                viewHolder = (AreaLiveDataViewHolder) AreaLiveDataViewHolder.getTag(convertView);
            }
            viewHolder.load(item);
            return convertView;
        }

        public class AreaLiveDataViewHolder extends KBaseListViewHolder {
            TextView title, playTitle;

            public AreaLiveDataViewHolder(View itemView) {
                super(itemView);
                title = (TextView) findViewById(R.id.tv_live_list_item_data_title);
                playTitle = (TextView) findViewById(R.id.tv_live_list_item_data_play_title);
            }

            /**
             * Shows the channel name and the title of what it is currently playing.
             */
            public void load(ChannelInfo channelInfo) {
                title.setText(channelInfo.getName());
                playTitle.setText(channelInfo.getOnPlayTitle());
            }
        }
    }
}
