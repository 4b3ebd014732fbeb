/*
 * Lists finished downloads with a name, an optional two-digit number from course_id, duration and
 * size, and a check icon for manage mode. setData sorts the list by the items' natural order
 * before showing it. A row whose book_id and genreType equal the values CacheUtils holds under
 * those keys is drawn in fa008e, and the rest in black3. Row taps go to onItemClick, or to
 * onCheckItemClick while manage mode is on, and the check icon always goes to onCheckItemClick.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.DataCleanManager;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.Collections;
import java.util.List;

public class DownLoadedAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    /**
     * Null until setData receives a non-null list; binding and getItemCount check for that.
     */
    private List<BusinessInfoBean> downLoads;

    private OnClickListener onClickListener;
    private Context context;
    private boolean isShowManag = false;
    public DownLoadedAllAdapter(Context context) {
        this.context = context;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Redraws every row so check icons appear or hide and row taps switch between opening and
     * selecting.
     */
    public void setShowManag(boolean showManag) {
        isShowManag = showManag;
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the earlier list. A non-null list is sorted in place, so the caller's
     * list is reordered as well, and callback positions index that sorted order.
     */
    public void setData(List<BusinessInfoBean> lists) {
        if (lists == null) {
            notifyDataSetChanged();
            return;
        }
        Collections.sort(lists);//排序
        this.downLoads = lists;
        notifyDataSetChanged();
    }



    public List<BusinessInfoBean> getData() {
        return downLoads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_all_adapter,parent,false);
        RecyclerView.ViewHolder holder = new DownLoadedAllAdapter.ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DownLoadedAllAdapter.ListHolder listHolder = (DownLoadedAllAdapter.ListHolder) holder;
        if (downLoads!= null) {

            listHolder.rl_item_downloadname.setText(PubDiaUtils.getInstance().ToReplace(downLoads.get(position).getName()));

            listHolder.tv_filesize.setText(Base64Util.getInstance().getAppend("时长", getData().get(position).getStrTime(), "  大小 ",
                    DataCleanManager.formatSize((getData().get(position).getFileSize()))));


            // Numbers 1–9 get a leading zero: a course_id of 7 shows "07", while 12 shows "12".
            if (downLoads.get(position).getCourse_id() > 0) {
                if (downLoads.get(position).getCourse_id() < 10) {

                    listHolder.tv_item_number.setText(Base64Util.getInstance().getAppend("0", downLoads.get(position).getCourse_id()));

                }else{
                    listHolder.tv_item_number.setText(downLoads.get(position).getCourse_id()+"");

                }
                listHolder.tv_item_number.setVisibility(View.VISIBLE);
            } else {
                listHolder.tv_item_number.setText("0");
                // A course_id of 0 or less hides the number with INVISIBLE rather than GONE, so
                // the slot keeps its width and names stay aligned.
                listHolder.tv_item_number.setVisibility(View.INVISIBLE);
            }

            if (isShowManag) {
                listHolder.img_item_check.setVisibility(View.VISIBLE);
            } else {
                listHolder.img_item_check.setVisibility(View.GONE);
            }
            // The selection image is set even while hidden, so it is already correct when manage
            // mode turns on.
            if (getData().get(position).isSelect()) {
                listHolder.img_item_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_selected));

            } else {
                listHolder.img_item_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_unselected));
            }
            // Both the cached book_id and the cached genreType must match; the same book with
            // another genreType stays black3. Both colors are set on every bind, since a recycled
            // row may still carry the earlier highlight.
            if (CacheUtils.getInt("book_id")==downLoads.get(position).getBook_id()&&CacheUtils.getString("genreType").equals(downLoads.get(position).getGenreType())){

                listHolder.rl_item_downloadname.setTextColor(context.getResources().getColor(R.color.fa008e));
                listHolder.tv_item_number.setTextColor(context.getResources().getColor(R.color.fa008e));
            }else{
                listHolder.rl_item_downloadname.setTextColor(context.getResources().getColor(R.color.black3));
                listHolder.tv_item_number.setTextColor(context.getResources().getColor(R.color.black3));
            }


            // In manage mode a tap on the row selects it; otherwise it opens the item.
            listHolder.rl_all_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onClickListener != null) {
                        if (isShowManag) {
                            onClickListener.onCheckItemClick(position);

                        } else {
                            onClickListener.onItemClick(position);
                        }
                    }
                }
            });


            listHolder.img_item_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onClickListener != null) {
                        onClickListener.onCheckItemClick(position);

                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if (downLoads != null) {
            return downLoads.size();
        }
        return 0;
    }


    /**
     * Views of one downloaded row, looked up once when the row layout is inflated.
     */
    public class ListHolder extends RecyclerView.ViewHolder {

        public ImageView img_item_check;
        public TextView tv_item_number;
        public TextView rl_item_downloadname;
        public TextView tv_filesize;

        public RelativeLayout rl_all_click;

        public ListHolder(View itemView) {
            super(itemView);
            img_item_check = itemView.findViewById(R.id.img_item_check);
            tv_item_number = itemView.findViewById(R.id.tv_item_number);
            rl_item_downloadname = itemView.findViewById(R.id.rl_item_downloadname);
            tv_filesize = itemView.findViewById(R.id.tv_filesize);
            rl_all_click = itemView.findViewById(R.id.rl_all_click);
        }
    }

    /**
     * Positions refer to the sorted list returned by getData().
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onCheckItemClick(int position);//选中回调

    }
}
