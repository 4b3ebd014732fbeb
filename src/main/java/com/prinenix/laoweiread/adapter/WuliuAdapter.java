/*
 * Lists WuliuBean.Data.Express.WuLiu entries in a RecyclerView, showing each entry's context text,
 * its time and an icon. setData swaps the list and rebinds it, and onBindViewHolder splits the
 * time string for display and styles the first row apart from the rest. The adapter holds a
 * Context only to read colour resources while binding.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.WuliuBean;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.List;

public class WuliuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = this.getClass().getSimpleName();
    private List<WuliuBean.Data.Express.WuLiu> list;
    private Context context;
    private OnClickListener onClickListener;

    public WuliuAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //设置新的数据
    public void setData(List<WuliuBean.Data.Express.WuLiu> list) {

        // Null keeps the current list and just rebinds it.
        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 创建一个新的holder对象
     *
     * @param viewGroup
     * @param i
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false keeps the row's layout params from the
        // XML without adding it to the RecyclerView, which attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wuliu_adapter, viewGroup, false);
        ListHolder holder = new ListHolder(view);
        return holder;
    }

    /**
     * 绑定holder
     *
     * @param viewHolder
     * @param postion
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int postion) {
        if (list != null) {
            final ListHolder holder = (ListHolder) viewHolder;
            holder.item_wuliu_context.setText(list.get(postion).context);
            // The time is cut after its tenth character and passed to getAppend with a space
            // between the parts. For an 18-character time, characters 0 to 9, a space and
            // characters 10 to 17 go in. A time shorter than 10 characters makes substring throw.
            holder.item_wuliu_time.setText(Base64Util.getInstance().getAppend(list.get(postion).time.substring(0, 10), " ",
                    list.get(postion).time.substring(10, list.get(postion).time.length())));
            // Position 0 gets the black3 colours and icon_wuliued, and every other row gets a3 and
            // b2 with icon_wuliu. Both branches set all three views, so recycled holders carry no
            // stale style.
            if (postion == 0) {
                holder.item_wuliu_context.setTextColor(context.getResources().getColor(R.color.black3));
                holder.item_wuliu_time.setTextColor(context.getResources().getColor(R.color.black3));
                holder.img_item_wuliu.setImageResource(R.drawable.icon_wuliued);
            } else {
                holder.item_wuliu_context.setTextColor(context.getResources().getColor(R.color.a3));
                holder.item_wuliu_time.setTextColor(context.getResources().getColor(R.color.b2));
                holder.img_item_wuliu.setImageResource(R.drawable.icon_wuliu);
            }
        }
    }

    /**
     * 数据的总条目数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // Zero until a non-null list has been set.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    //用来存储列表的item中的view
    public class ListHolder extends RecyclerView.ViewHolder {
        public TextView item_wuliu_context, item_wuliu_time;
        public ImageView img_item_wuliu;

        public ListHolder(@NonNull View view) {
            super(view);
            item_wuliu_context = view.findViewById(R.id.item_wuliu_context);
            item_wuliu_time = view.findViewById(R.id.item_wuliu_time);
            img_item_wuliu = view.findViewById(R.id.img_item_wuliu);
        }
    }

    public interface OnClickListener {
        void onItemClick(int postion);
    }
}
