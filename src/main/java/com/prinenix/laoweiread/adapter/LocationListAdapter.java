/*
 * Shows saved addresses, each with a title, a detail line and, in type 1, a selection icon.
 * setData reverses the given list in place before keeping it, so rows appear in the opposite order
 * of the caller's list. In type 1 onBindViewHolder marks row 0 as chosen, while other types hide
 * the icon. Taps on a row's container are reported by position to the OnClickListener.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.LocationAddressBean;

import java.util.Collections;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<LocationAddressBean> data;

    /**
     * Fixed at construction; only 1 shows the choose icons.
     */
    private  int type;
    public LocationListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }
    public interface OnClickListener {
        void onItemClick(int position);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public List<LocationAddressBean> getData() {
        return data;
    }

    public void setData(List<LocationAddressBean> list) {
        if(list==null){
            notifyDataSetChanged();
            return;
        }
        // Reverses the caller's own list, not a copy: for [A, B, C] both data and the caller's
        // list become [C, B, A], so C is row 0 and, in type 1, gets icon_choose_address.
        Collections.reverse(list);
        this.data = list;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false);
        return new SeacchHolder(view);
    }

    @Override
    public int getItemCount() {
        if (data!=null){
            return data.size();
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SeacchHolder com = (SeacchHolder) holder;
        // No null check is needed here because getItemCount returns zero while data is null, so no
        // row is bound.
        com.tv_adress.setText(data.get(position).getText());
        com.tv_content.setText(data.get(position).getDetailAddress());
        if (type == 1){
            if (position == 0){
                com.img_iten_choose.setImageDrawable(context.getDrawable(R.drawable.icon_choose_address));
            }else {
                com.img_iten_choose.setImageDrawable(context.getDrawable(R.drawable.icon_choose_noaddress));
            }
        }else {
            // INVISIBLE still takes up its space in the layout, unlike GONE.
            com.img_iten_choose.setVisibility(View.INVISIBLE);
        }
        // Reset on every bind so the tap reports this row's current position; ignored when no
        // listener is registered.
        com.rl_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
    }
    public class SeacchHolder extends RecyclerView.ViewHolder {
        private TextView tv_adress,tv_content;
        private ImageView img_iten_choose;
        private RelativeLayout rl_address_layout;
        public SeacchHolder(View itemView) {
            super(itemView);
            tv_adress = itemView.findViewById(R.id.tv_adress);
            tv_content = itemView.findViewById(R.id.tv_content);
            img_iten_choose = itemView.findViewById(R.id.img_iten_choose);
            rl_address_layout = itemView.findViewById(R.id.rl_address_layout);
        }
    }

}
