/*
 * Lists playback history entries in a RecyclerView, with one item_playerhistory_adapter_layout row
 * per PlayerHistory.Data.History. setData stores a caller-supplied list, which clear and loadMore
 * later change in place. Binding picks the audio or video block from play_type, loads the cover
 * into the matching image, and formats the total and reached times through
 * PixelUtil.stringForTime. Row taps go to the OnClickListener.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.PlayerHistory;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.PixelUtil;

import java.util.List;

public class PlayerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same reference that getData returns. clear empties it in place, so the caller's list is
     * emptied too.
     */
    private List<PlayerHistory.Data.History> playerHistories;
    private OnClickListener onClickListener;


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<PlayerHistory.Data.History> getData() {
        return playerHistories;
    }

    /**
     * A null argument keeps the current list but still refreshes every row.
     */
    public void setData(List<PlayerHistory.Data.History> datas) {
        if (datas == null) {
            notifyDataSetChanged();
            return;
        }
        this.playerHistories = datas;
        notifyDataSetChanged();
    }

    /**
     * Calls clear on the field directly, so it throws NullPointerException if no list has been
     * stored yet.
     */
    public void clear() {
        playerHistories.clear();
        notifyDataSetChanged();
    }

    /**
     * No notify call here, so callers must refresh after appending.
     */
    public void loadMore(PlayerHistory.Data.History history) {
        playerHistories.add(history);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playerhistory_adapter_layout, parent, false);

        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (playerHistories != null) {
            HistoryHolder historyHolder = (HistoryHolder) holder;

            // A play_type of "1" shows the audio block and hides the video one; any other string
            // shows video. Both visibilities are set on every bind because rows are recycled.
            // equals is called on play_type, so a null value throws.
            if (playerHistories.get(position).play_type.equals("1")) {
                historyHolder.rl_item_type_video.setVisibility(View.GONE);
                historyHolder.rl_item_type_audio.setVisibility(View.VISIBLE);
                GlideUtils.CreateImageRound(playerHistories.get(position).play_info.image_url, historyHolder.img_item_type_audio);

            } else {
                historyHolder.rl_item_type_video.setVisibility(View.VISIBLE);
                historyHolder.rl_item_type_audio.setVisibility(View.GONE);
                GlideUtils.CreateImageRound(playerHistories.get(position).play_info.image_url, historyHolder.img_item_type_video);

            }
            historyHolder.rl_item_bookname.setText(playerHistories.get(position).play_info.name);
            // play_time goes to stringForTime unchanged. now_time is a string that is parsed to an
            // int and divided by 1000, so "65000" becomes 65. A non-numeric now_time throws
            // NumberFormatException.
            historyHolder.rl_item_booktime.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", playerHistories.get(position).play_time, 2));
            historyHolder.rl_item_bookprogress.setText(Base64Util.getInstance().getAppend("已播放至", PixelUtil.getInstance().stringForTime("%02d:%02d", Integer.parseInt(playerHistories.get(position).now_time) / 1000, 2)));

            // The handler is attached only if a listener is already set when the row binds.
            // Setting the listener later has no effect until the rows are rebound.
            if (onClickListener != null) {
                historyHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (playerHistories != null) {
            return playerHistories.size();
        }
        return 0;
    }

    /**
     * Caches the row's views once at inflation. The holder is private, so only this adapter binds
     * it.
     */
    private class HistoryHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item_all_layout;
        private RelativeLayout rl_item_type_video;
        private ImageView img_item_type_video;
        private RelativeLayout rl_item_type_audio;
        private ImageView img_item_type_audio;
        private TextView rl_item_bookname;
        private TextView rl_item_booktime;
        private TextView rl_item_bookprogress;

        public HistoryHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout = itemView.findViewById(R.id.ll_item_all_layout);
            rl_item_type_video = itemView.findViewById(R.id.rl_item_type_video);
            img_item_type_video = itemView.findViewById(R.id.img_item_type_video);
            rl_item_type_audio = itemView.findViewById(R.id.rl_item_type_audio);
            img_item_type_audio = itemView.findViewById(R.id.img_item_type_audio);
            rl_item_bookname = itemView.findViewById(R.id.rl_item_bookname);
            rl_item_booktime = itemView.findViewById(R.id.rl_item_booktime);
            rl_item_bookprogress = itemView.findViewById(R.id.rl_item_bookprogress);

        }
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }
}
