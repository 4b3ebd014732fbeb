package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.IntegralBean;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.TimeDateUtil;

import java.util.List;

/**
 * Shows point records: points, remark and time (record mode, VipListHolder), or the fixed point
 * values of IntegralDuiHuanView (exchange mode: VipListHolder for type 0, VolumeListHolder for
 * type 1).
 */
public class IntegralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private String                                   TAG = getClass().getSimpleName();
    private List<IntegralBean.Data.ListBean>     listBeans;
    private OnItemClickListener onClickListener;
    /**
     * Exchange mode (IntegralDuiHuanView): fixed point values instead of records. type 0 lists VIP
     * exchanges (VipListHolder), type 1 vouchers (VolumeListHolder). null in record mode.
     */
    private List<String> items;
    private int type;
    private OnItemDuiHuanClickListener onItemDuiHuanClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public interface OnItemDuiHuanClickListener {
        void onClickDuiHuan(int position);
    }

    /**
     * Record mode: rows come from setData.
     */
    public IntegralAdapter() {
    }

    /**
     * Exchange mode: one row per point value; type 0 VIP, 1 voucher.
     */
    public IntegralAdapter(List<String> items, int type) {
        this.items = items;
        this.type = type;
    }

    public void setOnItemDuiHuanClickListener(OnItemDuiHuanClickListener onItemDuiHuanClickListener) {
        this.onItemDuiHuanClickListener = onItemDuiHuanClickListener;
    }
    public void setOnClickItemListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<IntegralBean.Data.ListBean> getData() {
        return listBeans;
    }

    /**
     * Null keeps the old records and still refreshes. The list is stored by reference.
     */
    public void setData(List<IntegralBean.Data.ListBean> items) {
        if (items == null){
            notifyDataSetChanged();
            return;
        }
        this.listBeans = items;
        notifyDataSetChanged();
    }

    /**
     * Needs a prior non-null setData. It does not notify, so the caller must refresh.
     */
    public void loadMore(IntegralBean.Data.ListBean bean) {
        this.listBeans.add(bean);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (items != null && type == 1) {
            return new IntegralAdapter.VolumeListHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_integral_volume_adapter_layout, null));
        }
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_integral_vip_adapter_layout,null);
        return new IntegralAdapter.VipListHolder(inflate);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            if (items != null) {
                bindExchange(viewHolder, i);
                return;
            }
            final VipListHolder holder = (VipListHolder) viewHolder;
            if (listBeans != null) {
                // Points are followed by the "分" suffix.
                holder.btn_item_integral_vip_duihuan.setText(Base64Util.getInstance().getAppend(listBeans.get(i).points, "分"));
                holder.img_item_integral_vip_title.setText(listBeans.get(i).remark);
                // add_time is in seconds and is turned into milliseconds. 1000L makes the product
                // a long even if add_time is an int. For example, 1,700,000,000 s becomes
                // 1,700,000,000,000 ms, which would overflow an int.
                holder.img_item_integral_vip_time.setText(TimeDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss", listBeans.get(i).add_time * 1000L));
            }
    }

    @Override
    public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            // Zero rows until a non-null list is set.
            if (listBeans != null) {
               return listBeans.size();

            }
        return 0;
    }

    /**
     * Exchange rows: a tap on the row reports onItemClick, a tap on the exchange button
     * onClickDuiHuan.
     */
    private void bindExchange(RecyclerView.ViewHolder viewHolder, final int i) {
        View row;
        TextView duihuan;
        if (type == 1) {
            VolumeListHolder holder = (VolumeListHolder) viewHolder;
            holder.img_item_integral_volume_number.setText(items.get(i));
            duihuan = holder.btn_item_integral_volume_duihuan;
            row = holder.ll_item_integral_volume_all_layout;
        } else {
            VipListHolder holder = (VipListHolder) viewHolder;
            holder.img_item_integral_vip_title.setText("VIP会员");
            holder.btn_item_integral_vip_duihuan.setText(Base64Util.getInstance().getAppend(items.get(i), "分"));
            holder.img_item_integral_vip_time.setText("");
            duihuan = holder.btn_item_integral_vip_duihuan;
            row = holder.itemView;
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(i);
                }
            }
        });
        duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDuiHuanClickListener != null) {
                    onItemDuiHuanClickListener.onClickDuiHuan(i);
                }
            }
        });
    }

    public class VipListHolder extends RecyclerView.ViewHolder {
        public TextView img_item_integral_vip_title,btn_item_integral_vip_duihuan,img_item_integral_vip_time;
        public VipListHolder(@NonNull View itemView) {
            super(itemView);
            img_item_integral_vip_title = itemView.findViewById(R.id.img_item_integral_vip_title);
            btn_item_integral_vip_duihuan = itemView.findViewById(R.id.btn_item_integral_vip_duihuan);
            img_item_integral_vip_time = itemView.findViewById(R.id.img_item_integral_vip_time);
        }
    }
    public class VolumeListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout ll_item_integral_volume_all_layout;
        public TextView btn_item_integral_volume_duihuan,img_item_integral_volume_number;
        public VolumeListHolder(@NonNull View itemView) {
            super(itemView);
            ll_item_integral_volume_all_layout = itemView.findViewById(R.id.ll_item_integral_volume_all_layout);
            btn_item_integral_volume_duihuan = itemView.findViewById(R.id.btn_item_integral_volume_duihuan);
            img_item_integral_volume_number = itemView.findViewById(R.id.img_item_integral_volume_number);
        }
    }
}
