/*
 * Shows a list of rounded, clickable cover images taken from one of two lists, chosen by the type
 * passed to the constructor. Type 1 binds from the bulletin list, and any other type binds from
 * the offline list. Callers fill the chosen list through its setter, which stores it and asks the
 * RecyclerView to redraw. getItemCount sizes the view from that same list, so filling only the
 * other list leaves the view empty. A row click reports only its adapter position to the
 * registered OnClickListener, and the caller maps it back to an item through the matching getter.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FindBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;

import java.util.List;

public class FindTuiJianHuoDongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private String                                               TAG = getClass().getSimpleName();
    private List<FindBean.Data.Bulletin>                   bulletins;
    private List<FindBean.Data.Offline>                      offlines;
    private FindTuiJianHuoDongAdapter.OnClickListener onClickListener;
    /**
     * Selects the data source for binding and counting. It is assigned only in the constructor, so
     * one instance never switches between bulletins and offlines.
     */
    private int                                                 type=1;
    public FindTuiJianHuoDongAdapter(int types){
        this.type=types;
    }
    public interface OnClickListener {
        void onItemClick(int position);
    }
    public List<FindBean.Data.Bulletin> getBulletins() {
        return bulletins;
    }

    public List<FindBean.Data.Offline> getOfflines() {
        return offlines;
    }

    public void setOnClickListener(FindTuiJianHuoDongAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
     * A null argument keeps whatever list was stored before, possibly none, and still triggers a
     * full redraw.
     */
    public void setBulletins(List<FindBean.Data.Bulletin> items) {
        if (items == null){
            notifyDataSetChanged();
            return;
        }
        this.bulletins = items;
        notifyDataSetChanged();
    }
    /**
     * Same contract as setBulletins: null leaves the stored offline list as it was.
     */
    public void setOfflines(List<FindBean.Data.Offline> items) {
        if (items == null){
            notifyDataSetChanged();
            return;
        }
        this.offlines = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_find_tuijian_huodong_adapter_layout, viewGroup, false);
        return new FindTuiJianHuoDongAdapter.ListHolder(inflate);
    }
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        // Binding treats every type other than 1 as offlines. getItemCount counts offlines only
        // for type 2, so a type such as 3 binds nothing because it reports zero rows.
        if (type==1){
            if (bulletins != null) {
                FindTuiJianHuoDongAdapter.ListHolder holder = (FindTuiJianHuoDongAdapter.ListHolder)viewHolder;
                GlideUtils.CreateImageRound(bulletins.get(i).cover_img,holder.img_item_find_tuijian_huodong_player,5);
                // The click handler is attached only if a listener was registered before this row
                // was bound; rows bound earlier have no handler.
                if (onClickListener != null) {
                    holder.ll_item_find_tuijian_huodong_all_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the position captured when the row was bound, not one looked
                            // up at click time.
                            onClickListener.onItemClick(i);
                        }
                    });
                }
            }
        }else {
            if (offlines != null) {
                FindTuiJianHuoDongAdapter.ListHolder holder = (FindTuiJianHuoDongAdapter.ListHolder)viewHolder;
                GlideUtils.CreateImageRound(offlines.get(i).cover_img,holder.img_item_find_tuijian_huodong_player,5);
                if (onClickListener != null) {
                    holder.ll_item_find_tuijian_huodong_all_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickListener.onItemClick(i);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever the list matching the type is still null, for example before the
        // first setter call.
        if (type==1){
            if (bulletins != null) {
                return bulletins.size();
            }

        }else if (type==2){
            if (offlines != null) {
                return offlines.size();
            }
        }
        return 0;
    }

    /**
     * Holds the whole-row container that receives clicks and the image view that shows the cover.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        //item_find_tuijian_huodong_adapter_layout
        public LinearLayout ll_item_find_tuijian_huodong_all_layout;
        public NewRectImageView img_item_find_tuijian_huodong_player;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_find_tuijian_huodong_all_layout = itemView.findViewById(R.id.ll_item_find_tuijian_huodong_all_layout);
            img_item_find_tuijian_huodong_player = itemView.findViewById(R.id.img_item_find_tuijian_huodong_player);
        }
    }
}
