/*
 * Shows a play list in a RecyclerView from one of two sources chosen by the constructor's type:
 * PlayListBean.Data items when type is 1, and BusinessInfoBean items otherwise. setData1 and
 * setData2 store their lists independently. getItemCount and onBindViewHolder both branch on type
 * to choose which list to count and read. A bound row shows its playing marker when its id matches
 * the book_id read from CacheUtils, and taps are forwarded to the OnClickListener with the row
 * position.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.bean.PlayListBean;
import com.prinenix.laoweiread.utils.PixelUtil;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PlayListBean.Data> playLists;
    private List<BusinessInfoBean> downloadedPlaying;
    /**
     * Fixed at construction. A value of 1 selects playLists; any other value selects
     * downloadedPlaying for both counting and binding.
     */
    private int type;

    public PlayListAdapter(int type) {
        this.type = type;
    }

    public List<PlayListBean.Data> getData1() {
        return playLists;
    }

    public List<BusinessInfoBean> getData2() {
        return downloadedPlaying;
    }


    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null argument leaves the stored list in place but still refreshes; setData2 follows the
     * same rule.
     */
    public void setData1(List<PlayListBean.Data> playLists) {
        if (playLists == null) {
            notifyDataSetChanged();
            return;
        }
        this.playLists = playLists;
        notifyDataSetChanged();
    }

    public void setData2(List<BusinessInfoBean> downloadedPlaying) {
        if (downloadedPlaying == null) {
            notifyDataSetChanged();
            return;
        }
        this.downloadedPlaying = downloadedPlaying;
        notifyDataSetChanged();
    }

    /**
     * Clears only playLists, which is the caller's own list object, and then refreshes.
     * downloadedPlaying is left untouched.
     */
    public void deleteAll() {
        playLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to playLists with no notify call, so the caller must refresh after adding. It throws
     * NullPointerException if setData1 never stored a list.
     */
    public void loadMore(PlayListBean.Data playListBean) {
        playLists.add(playListBean);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_adapter_layout, parent, false);
        ListHolder listHolder = new ListHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ListHolder listHolder = (ListHolder) holder;

        // With type 1 and a null playLists, getItemCount returns 0 and no bind happens. So the
        // else branch is reached only when type is not 1.
        if (type == 1 && playLists != null) {
            listHolder.img_item_playlist_name.setText(getData1().get(position).play_name);

            // play_time is multiplied by 1000 before formatting. For example, a play_time of 90 is
            // passed as 90000 with the "%02d:%02d" pattern.
            listHolder.img_item_playlist_time.setText(PixelUtil.getInstance().stringForTime("%02d:%02d", getData1().get(position).play_time * 1000, 2));
            // The cached book_id is read on every bind, so a change shows only after the adapter
            // rebinds the rows.
            int book_id = CacheUtils.getInt("book_id");
            if (getData1().get(position).play_id == book_id) {
                listHolder.img_item_playlist_playing.setVisibility(View.VISIBLE);
            } else {
                listHolder.img_item_playlist_playing.setVisibility(View.GONE);

            }
        } else {
            listHolder.img_item_playlist_name.setText(getData2().get(position).getName());
            listHolder.img_item_playlist_time.setText(getData2().get(position).getStrTime());

            int book_id = CacheUtils.getInt("book_id");
            // Same playing test as the type-1 branch, but compared against getBook_id() of the
            // BusinessInfoBean.
            if (getData2().get(position).getBook_id()==book_id){
                listHolder.img_item_playlist_playing.setVisibility(View.VISIBLE);
            }else {
                listHolder.img_item_playlist_playing.setVisibility(View.GONE);
            }
        }

        // Attached for both sources, so the listener must know from type which list the position
        // indexes.
        listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (type == 1) {
            if (playLists != null) {
                return playLists.size();
            }
        } else {
            if (downloadedPlaying != null) {
                return downloadedPlaying.size();
            }
        }
        return 0;
    }

    /**
     * Caches the row's views when the row is inflated. The clickable root is the RelativeLayout
     * with id rl_item_playlist_layout.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout ll_item_all_layout;
        public ImageView img_item_playlist_playing;
        public TextView img_item_playlist_name;
        public TextView img_item_playlist_time;
        public ImageView img_item_playlist_down;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_all_layout = (RelativeLayout) itemView.findViewById(R.id.rl_item_playlist_layout);
            img_item_playlist_playing = (ImageView) itemView.findViewById(R.id.img_item_playlist_playing);
            img_item_playlist_name = (TextView) itemView.findViewById(R.id.img_item_playlist_name);
            img_item_playlist_time = (TextView) itemView.findViewById(R.id.img_item_playlist_time);
            img_item_playlist_down = (ImageView) itemView.findViewById(R.id.img_item_playlist_down);
        }
    }


    public interface OnClickListener {
        void onItemClick(int position);

    }

}
