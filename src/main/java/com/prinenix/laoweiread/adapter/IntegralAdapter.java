/*
 * Works in one of two modes, fixed by the constructor used. The no-argument constructor leaves
 * type at -1 and shows a points history from setData. Each history row shows the points with 分,
 * the remark and the formatted add time, and has no click handlers. The constructor with a list
 * and a type of 0 or 1 shows redeem rows, binding price strings into the VIP or the volume layout,
 * and adds click handlers for both the row and its redeem button. getItemViewType returns the same
 * type for every position, so all rows share one layout, and onBindViewHolder and getItemCount
 * branch on the same field.
 */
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

public class IntegralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private String                                   TAG = getClass().getSimpleName();
    /**
     * The data source for history mode only. Redeem mode reads items instead.
     */
    private List<IntegralBean.Data.ListBean>     listBeans;
    private OnItemClickListener onClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnClickItemListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The redeem lists: point prices as text, type 0 for VIP rows, 1 for volume rows. A row click
     * goes to the OnItemClickListener, its redeem button to the OnItemDuiHuanClickListener.
     */
    private List<String> items;
    /**
     * -1 means history mode. In onCreateViewHolder, only 1 selects the volume layout, so -1 and 0
     * both use the VIP layout.
     */
    private int type = -1;
    private OnItemDuiHuanClickListener onItemDuiHuanClickListener;

    public interface OnItemDuiHuanClickListener {
        void onClickDuiHuan(int position);
    }

    public void setOnItemDuiHuanClickListener(OnItemDuiHuanClickListener listener) {
        this.onItemDuiHuanClickListener = listener;
    }

    public IntegralAdapter() {
    }

    public IntegralAdapter(List<String> items, int type) {
        this.items = items;
        this.type = type;
    }

    /**
     * Every position returns the adapter-wide type, so RecyclerView hands that value to
     * onCreateViewHolder as its view-type argument.
     */
    @Override
    public int getItemViewType(int position) {
        return type;
    }

    public List<IntegralBean.Data.ListBean> getData() {
        return listBeans;
    }

    /**
     * Used in history mode. A null argument keeps the previous list and still redraws.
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
     * Precondition: setData has stored a non-null list. No notify call is made, so the caller must
     * redraw.
     */
    public void loadMore(IntegralBean.Data.ListBean bean) {
        this.listBeans.add(bean);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The value of i here is the view type from getItemViewType. For example, type 1 inflates
        // the volume row, while 0 or -1 fall through to the VIP row.
        if (i == 1) {
            return new IntegralAdapter.VolumeListHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_integral_volume_adapter_layout, viewGroup, false));
        }
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_integral_vip_adapter_layout, viewGroup, false);
        return new IntegralAdapter.VipListHolder(inflate);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // Redeem mode returns here, so the history binding below runs only for other type values,
        // such as -1.
        if (type == 0 || type == 1) {
            bindRedeemItem(viewHolder, i);
            return;
        }
            // This cast matches onCreateViewHolder, which returns a VipListHolder for every type
            // other than 1.
            final VipListHolder holder = (VipListHolder) viewHolder;
            if (listBeans != null) {
                holder.btn_item_integral_vip_duihuan.setText(Base64Util.getInstance().getAppend(listBeans.get(i).points, "分"));
                holder.img_item_integral_vip_title.setText(listBeans.get(i).remark);
                // add_time is in seconds, and multiplying by 1000L gives milliseconds. For
                // example, 1 becomes 1000. The long literal makes the product long-valued,
                // whatever add_time's integer type.
                holder.img_item_integral_vip_time.setText(TimeDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss", listBeans.get(i).add_time * 1000L));
            }
    }

    @Override
    public int getItemCount() {
        if (type == 0 || type == 1) {
            // Redeem mode counts the constructor's list. If that list is null, the view shows zero
            // rows.
            return items == null ? 0 : items.size();
        }
            if (listBeans != null) {
               return listBeans.size();

            }
        return 0;
    }

    /**
     * A redeem row: the point price on its button (VIP) or beside it (volume).
     */
    private void bindRedeemItem(RecyclerView.ViewHolder viewHolder, final int position) {
        // These hold the redeem button and the clickable row, whichever layout this holder uses,
        // so one pair of listeners below serves both layouts.
        View button;
        View row;
        // The check uses the holder's class rather than type, and onCreateViewHolder produces a
        // VolumeListHolder only for type 1.
        if (viewHolder instanceof VolumeListHolder) {
            VolumeListHolder holder = (VolumeListHolder) viewHolder;
            holder.img_item_integral_volume_number.setText(Base64Util.getInstance().getAppend(items.get(position), "分"));
            button = holder.btn_item_integral_volume_duihuan;
            row = holder.ll_item_integral_volume_all_layout;
        } else {
            VipListHolder holder = (VipListHolder) viewHolder;
            holder.btn_item_integral_vip_duihuan.setText(Base64Util.getInstance().getAppend(items.get(position), "分"));
            // In redeem rows, the VIP layout's time field is hidden, because redeem items carry no
            // timestamp.
            holder.img_item_integral_vip_time.setVisibility(View.GONE);
            button = holder.btn_item_integral_vip_duihuan;
            // The VIP layout has no separate container field, so the whole item view takes row
            // clicks.
            row = holder.itemView;
        }
        // The button and the row report to different listeners, so redeeming and opening a row can
        // be handled apart.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDuiHuanClickListener != null) {
                    onItemDuiHuanClickListener.onClickDuiHuan(position);
                }
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Used for history rows and for type-0 redeem rows. Its button text shows the point amount in
     * both modes.
     */
    public class VipListHolder extends RecyclerView.ViewHolder {
        public TextView img_item_integral_vip_title,btn_item_integral_vip_duihuan,img_item_integral_vip_time;
        public VipListHolder(@NonNull View itemView) {
            super(itemView);
            img_item_integral_vip_title = itemView.findViewById(R.id.img_item_integral_vip_title);
            btn_item_integral_vip_duihuan = itemView.findViewById(R.id.btn_item_integral_vip_duihuan);
            img_item_integral_vip_time = itemView.findViewById(R.id.img_item_integral_vip_time);
        }
    }
    /**
     * Used only when type is 1. It has a separate price label beside the redeem button.
     */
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
