/*
 * Shows a list of AddressBean entries in a RecyclerView, one row per address, with the person's
 * name and mobile, the full address and a default-address marker. Callers supply the rows through
 * setData and receive taps through the OnClickListener: the row body reports a selection, and the
 * edit icon reports an update request, each with the row's position.
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.AddressBean;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class AddressShipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    /** 适配器的数据*/
    private List<AddressBean> list;
    //选择地址方式
    private AddressShipAdapter.OnClickListener onClickListener;
    public void setOnClickListener(AddressShipAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
    * * Item的点击监听接口类
    */
    public interface OnClickListener {
        void onItemClick(int position);
        void onItemUpdateClick(int positon);
    }

    public List<AddressBean> getData() {
        return list;
    }

    public void setData(List<AddressBean> data) {
        // A null argument keeps the previous list but still triggers a full refresh.
        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addressship_adapter_layout, parent, false);
        RecyclerView.ViewHolder holder = new ListHolder(v);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Binding does nothing while no data has been set, and getItemCount then returns 0, so no
        // rows are requested.
        if (list != null) {
            ((ListHolder) holder).tv_item_address_name.setText(Base64Util.getInstance().getAppend(list.get(position).name, "  ",list.get(position).mobile));
            // When province and city are equal, the city is left out, so a province and city of
            // "X" produce X, area, address, number rather than X twice.
            if (list.get(position).province.equals(list.get(position).city))
            {
                ((ListHolder) holder).tv_item_address.setText(Base64Util.getInstance().getAppend(list.get(position).province, list.get(position).area,list.get(position).address,list.get(position).number));
            }else
            {
                ((ListHolder) holder).tv_item_address.setText(Base64Util.getInstance().getAppend(list.get(position).province, list.get(position).city,list.get(position).area,list.get(position).address,list.get(position).number));
            }
            // INVISIBLE rather than GONE keeps the icon's space, so default and non-default rows
            // stay aligned.
            if (list.get(position).is_default==1)
                ((ListHolder) holder).img_item_address_defult.setVisibility(View.VISIBLE);
            else
                ((ListHolder) holder).img_item_address_defult.setVisibility(View.INVISIBLE);
            //地址修改
            ((ListHolder) holder).img_item_address_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemUpdateClick(position);
                    }
                }
            });
            //地址选择
            ((ListHolder) holder).ll_item_address_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind can set them without
     * searching the layout again.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_address_name,tv_item_address;
        public ImageView img_item_address_update,img_item_address_defult;
        public LinearLayout ll_item_address_layout;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_address_name = itemView.findViewById(R.id.tv_item_address_name);
            tv_item_address = itemView.findViewById(R.id.tv_item_address);
            img_item_address_update = itemView.findViewById(R.id.img_item_address_update);
            img_item_address_defult = itemView.findViewById(R.id.img_item_address_defult);
            ll_item_address_layout = itemView.findViewById(R.id.ll_item_address_layout);
        }
    }
}
