/*
 * Lists downloaded items collapsed to one row per group name, each row showing the group cover and
 * a total/unplayed count. setData sorts the given list in place, deletes later entries whose group
 * name repeats, stores the result and redraws. The counts are not kept here: each bind calls
 * getCountString, which scans the data of the fragment's downLoadedTopAdapter, so that adapter's
 * list must be set before rows of this one are bound.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.itemremove.SildeViewHolder;
import com.prinenix.laoweiread.ui.fragment.DownloadedFragment;
import com.prinenix.laoweiread.utils.BitmapFillet;

import java.util.Collections;
import java.util.List;

public class DownLoadedBtnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DownloadedFragment fragment;
    private Context context;

    /**
     * Scratch counters rewritten by every getCountString call; they hold the totals of the last
     * group counted, not of any fixed row.
     */
    private int isItemnCount = 0;
    private int isPalyCount = 0;
    private List<BusinessInfoBean> downLoads2;

    public DownLoadedBtnAdapter(DownloadedFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * 刷新数据
     *
     * @param downLoads2
     */
    public void setData(List<BusinessInfoBean> downLoads2) {
        // A null list leaves the previous data in place and only redraws.
        if (downLoads2 == null) {
            notifyDataSetChanged();
        } else {
            Collections.sort(downLoads2);
            this.downLoads2 = removeDuplicate(downLoads2);
            notifyDataSetChanged();
        }
    }

    // 去除重复名字
    public List removeDuplicate(List<BusinessInfoBean> list) {
        // Keeps the first occurrence of each group name and deletes later ones from the given list
        // itself. j runs from the end downward, so a removal only shifts elements already checked.
        // Example: names [A, B, A, C] → at i=0, index 3 (C) stays and index 2 (A) is removed,
        // giving [A, B, C].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getGroupName().equals(list.get(i).getGroupName())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    // 返回几条未播放
    public String getCountString(String groupName) {
        // The counters are fields that persist between calls, so they are zeroed before each
        // count.
        isItemnCount = 0;
        isPalyCount = 0;
        StringBuffer buffer = new StringBuffer();
        // Counts the group's entries and, among them, those with isPlayed() false. Example: 5
        // entries in the group, 2 unplayed → "共5条   2条未播"; none unplayed → "共5条".
        for (int i = 0; i < fragment.downLoadedTopAdapter.getData().size(); i++) {
            if (groupName.equals(fragment.downLoadedTopAdapter.getData().get(i).getGroupName())) {
                isItemnCount = isItemnCount + 1;
                if (!fragment.downLoadedTopAdapter.getData().get(i).isPlayed()) {
                    isPalyCount = isPalyCount + 1;
                }
            }
        }

        if (isPalyCount > 0) {
            return buffer.append("共").append(isItemnCount).append("条   ").append(isPalyCount).append("条未播").toString();
        } else {
            return buffer.append("共").append(isItemnCount).append("条").toString();
        }
    }

    public List<BusinessInfoBean> getData() {
        return downLoads2;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_adapter_layout, parent, false);
        return new SildeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SildeViewHolder sildeViewHolder = (SildeViewHolder) holder;

        if (downLoads2 != null) {
            // The item layout is shared with DownLoadedTopAdapter, so its number badge and
            // view-all row are hidden here and the cover is shown.
            sildeViewHolder.img_item_download.setVisibility(View.VISIBLE);
            sildeViewHolder.tv_item_number.setVisibility(View.GONE);
            sildeViewHolder.rl_show_all.setVisibility(View.GONE);
            sildeViewHolder.rl_item_downloadname.setText(downLoads2.get(position).getGroupName());
            sildeViewHolder.img_rigth_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_mepage_next));
            sildeViewHolder.tv_filesize.setText(getCountString(downLoads2.get(position).getGroupName()));
            // A null or empty image path falls back to the bundled default cover; otherwise
            // BitmapFillet loads the path into the view.
            if (downLoads2.get(position).getGroupImg() == null || downLoads2.get(position).getGroupImg().equals("")) {
                sildeViewHolder.img_item_download.setImageResource(R.drawable.icon_default_downbook);
            } else {
                BitmapFillet.getInstance().getLoadImage(getData().get(position).getGroupImg(), sildeViewHolder.img_item_download);
            }
        }

    }

    @Override
    public int getItemCount() {
        return downLoads2 != null ? downLoads2.size() : 0;
    }
}
