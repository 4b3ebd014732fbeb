/*
 * Shows the live-session notices from a LiveIndexBean in a list that does not scroll. For each
 * tapped item it decides whether to open the player, the copy screen, or ask the parent to
 * reserve. The parent must be a LiveBookFragment, because onAttach casts getParentFragment to it
 * and reserving is delegated to its doReserve. Data arrives only through loadData, which needs
 * initView to have created the adapter first.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.LiveDataAdapter;
import com.prinenix.laoweiread.base.BaseFragment;
import com.prinenix.laoweiread.bean.LiveIndexBean;
import com.prinenix.laoweiread.ui.fragment.LiveBookFragment;

public class LiveDataFragment extends BaseFragment {
    private RecyclerView rcy_live;
    /**
     * Created only once, so when the view is rebuilt, initView reattaches the same adapter with
     * the data it already holds.
     */
    public LiveDataAdapter liveDataAdapter;
    private Intent intent;
    private LinearLayout ll_nodata;
    private LiveBookFragment fatherActivity;

    public LiveDataFragment() {
    }

    @Override
    public void initView(View view) {
        rcy_live = (RecyclerView) view.findViewById(R.id.rcy_live);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Turning off vertical scrolling stops the list from scrolling on its own.
                return false;
            }
        };
        rcy_live.setLayoutManager(layoutManager);
        if (liveDataAdapter == null) {
            liveDataAdapter = new LiveDataAdapter(getContext(), 1);
        }
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        // The no-data view is made visible every time the view is built, whatever the adapter
        // holds.
        ll_nodata.setVisibility(View.VISIBLE);
        rcy_live.setAdapter(liveDataAdapter);

        liveDataAdapter.setOnClickListener(new LiveDataAdapter.OnClickListener() {
            @Override
            public void onItemClick(int postion) {
                intent = new Intent(getActivity(), LivePlayerActiivty.class);
                intent.putExtra("live_id", liveDataAdapter.getLiveData().get(postion).live_id);
                startActivityForResult(intent, 1000);
            }

            @Override
            public void onItemYuyueClick(int postion) {
                // Chooses by the item's fields. Type 3 opens the player. Otherwise, is_bind_wx 0
                // opens the copy screen. Otherwise, signup 0 asks the parent to reserve, and any
                // other signup opens the player. Every screen starts with request code 1000.
                if (liveDataAdapter.getLiveData().get(postion).type == 3) {
                    intent = new Intent(getActivity(), LivePlayerActiivty.class);
                    intent.putExtra("live_id", liveDataAdapter.getLiveData().get(postion).live_id);
                    startActivityForResult(intent, 1000);
                } else {
                    if (liveDataAdapter.getLiveData().get(postion).is_bind_wx == 0) {
                        intent = new Intent(getActivity(), LiveCopyWxActivity.class);
                        startActivityForResult(intent, 1000);
                    } else {
                        if (liveDataAdapter.getLiveData().get(postion).signup == 0) {
                            // With no parent, the reserve tap does nothing.
                            if (fatherActivity != null) {
                                fatherActivity.doReserve(liveDataAdapter.getLiveData().get(postion).live_id, liveDataAdapter.getLiveData().get(postion).signup);
                            }
                        } else {
                            intent = new Intent(getActivity(), LivePlayerActiivty.class);
                            intent.putExtra("live_id", liveDataAdapter.getLiveData().get(postion).live_id);
                            startActivityForResult(intent, 1000);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void autoData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    public void loadData(LiveIndexBean liveIndexBean) {
        // initView must have run first; until then liveDataAdapter is null unless it was set from
        // outside.
        liveDataAdapter.setLiveData(liveIndexBean.data.notice);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fatherActivity = (LiveBookFragment) getParentFragment();
    }
}
