/*
 * Shows a vertical list of live replays and opens the player for the tapped row. Data is pushed in
 * from outside: loadData replaces the replay list and loadMore passes further data to the adapter.
 * autoData does nothing. Both item callbacks stop any playing audio and then start
 * LivePlayerActiivty with the live_id found at that position in the adapter's replay list.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveDataAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.LiveIndexBean;
import com.prinenix.laoweiread.customnotification.MyMusicUtil;

public class LiveReplayFragment extends BaseFragment {

    private RecyclerView rcy_live;
    public LinearLayout ll_nodata;
    public LiveDataAdapter liveDataAdapter;
    private Intent intent;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void initView(View view) {
        rcy_live = view.findViewById(R.id.rcy_live);

        // canScrollVertically returns false, so the list never scrolls by itself and its rows move
        // only with the enclosing layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rcy_live.setLayoutManager(linearLayoutManager);
        // The adapter is created only once and survives view recreation while this fragment
        // instance lives. The 2 is passed to its constructor as it stands.
        if (liveDataAdapter == null) liveDataAdapter = new LiveDataAdapter(getContext(), 2);
        rcy_live.setAdapter(liveDataAdapter);

        ll_nodata = view.findViewById(R.id.ll_nodata);
        liveDataAdapter.setOnClickListener(new LiveDataAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                MyMusicUtil.getInstance().stopAudio();
                // The intent field is overwritten on every click. Only the item's live_id is
                // passed to the player.
                intent = new Intent(getActivity(), LivePlayerActiivty.class);
                intent.putExtra("live_id", liveDataAdapter.getLiveRePlayData().get(postion).live_id);
                startActivity(intent);
            }

            @Override
            public void onItemYuyueClick(int postion) {
                MyMusicUtil.getInstance().stopAudio();
                intent = new Intent(getActivity(), LivePlayerActiivty.class);
                intent.putExtra("live_id", liveDataAdapter.getLiveRePlayData().get(postion).live_id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void autoData() {

    }

    /**
     * initView must have run first, or liveDataAdapter is still null. liveBean.data must also be
     * non-null here.
     */
    public void loadData(LiveIndexBean liveBean) {
        liveDataAdapter.setLiveRePlayData(liveBean.data.list);
    }

    public void loadMore(LiveIndexBean.Data.ListData list) {
        liveDataAdapter.loadMore(list);
    }


}
