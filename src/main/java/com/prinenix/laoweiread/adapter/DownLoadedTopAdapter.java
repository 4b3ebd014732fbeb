/*
 * Shows the downloaded entries of one list as at most four rows: with more than three entries,
 * rows 0–2 are entries and row 3 becomes a view-all row carrying the full count. setData sorts the
 * caller's list in place and keeps that same list object, which getData hands back to other code.
 * Clicks on a row's right icon, its view-all area and its whole area are forwarded with the bound
 * position to the registered OnClickListener. A row is drawn in the highlight colour when the
 * cached "isPlayerDownList" flag is true and the cached "book_id" and "genreType" match its entry.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.itemremove.SildeViewHolder;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.Collections;
import java.util.List;

public class DownLoadedTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BusinessInfoBean> downLoads;
    private OnClickListener onClickListener;

    /**
     * 设置监听
     *
     * @param onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public DownLoadedTopAdapter(Context context) {
        this.context = context;
    }

    /**
     * 刷新数据
     *
     * @param downLoads
     */
    public void setData(List<BusinessInfoBean> downLoads) {
        if (downLoads == null) {
            notifyDataSetChanged();
        } else {
            Collections.sort(downLoads);
            this.downLoads = downLoads;
            notifyDataSetChanged();
        }

    }

    public List<BusinessInfoBean> getData() {
        return downLoads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_adapter_layout, parent, false);
        return new SildeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SildeViewHolder sildeViewHolder = (SildeViewHolder) holder;
        // Handlers are re-attached on every bind and capture the position of that bind; each
        // forwards only if a listener is registered at click time.
        sildeViewHolder.img_rigth_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemDeleteClick(position);
                }
            }
        });

        sildeViewHolder.rl_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClickShowAll(position);
                }
            }
        });

        sildeViewHolder.rl_all_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClickThree(position);
                }
            }
        });

        if (downLoads != null) {
            // Example with 10 entries: rows 0–2 show entries 0–2 and row 3 shows the view-all row
            // with getData().size() = 10.
            if (getItemCount() > 3) {
                if (position < 3) {
                    StringBuffer buffer = new StringBuffer();
                    sildeViewHolder.rl_item_downloadname.setText(PubDiaUtils.getInstance().ToReplace(downLoads.get(position).getName()));
                    sildeViewHolder.tv_filesize.setText(Base64Util.getInstance().getAppend("时长", getData().get(position).getStrTime()));
                    sildeViewHolder.rl_show_three.setVisibility(View.VISIBLE);
                    sildeViewHolder.rl_show_all.setVisibility(View.GONE);
                    // The number badge is shown only for a positive course id; otherwise it is
                    // INVISIBLE, so the row keeps its spacing.
                    if (getData().get(position).getCourse_id() > 0) {
                        sildeViewHolder.tv_item_number.setVisibility(View.VISIBLE);
                    } else {
                        sildeViewHolder.tv_item_number.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // The view-all row hides the entry block and keeps the badge space empty.
                    sildeViewHolder.tv_item_number.setVisibility(View.INVISIBLE);
                    sildeViewHolder.tv_show_all.setText(Base64Util.getInstance().getAppend("查看全部", getData().size(), "条"));
                    sildeViewHolder.rl_show_three.setVisibility(View.GONE);
                    sildeViewHolder.rl_show_all.setVisibility(View.VISIBLE);
                }
            } else {

                sildeViewHolder.rl_show_three.setVisibility(View.VISIBLE);
                sildeViewHolder.rl_show_all.setVisibility(View.GONE);
                sildeViewHolder.rl_item_downloadname.setText(PubDiaUtils.getInstance().ToReplace(downLoads.get(position).getName()));
                sildeViewHolder.tv_filesize.setText(Base64Util.getInstance().getAppend("时长", getData().get(position).getStrTime()));
                if (getData().get(position).getCourse_id() > 0) {
                    sildeViewHolder.tv_item_number.setVisibility(View.VISIBLE);
                } else {
                    sildeViewHolder.tv_item_number.setVisibility(View.INVISIBLE);
                }
            }
        }

        // From here on the code runs for every row, the view-all row included, which still reads
        // entry 3 of the list; the right icon always becomes the delete icon and the cover is
        // hidden.
        sildeViewHolder.img_rigth_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_delete));
        sildeViewHolder.img_item_download.setVisibility(View.GONE);
        // Course ids below 10 are passed to getAppend after "0"; ids of 10 and above are shown as
        // plain decimal text, e.g. 12 → "12".
        if (getData().get(position).getCourse_id() < 10) {
            sildeViewHolder.tv_item_number.setText(Base64Util.getInstance().getAppend("0", getData().get(position).getCourse_id()));
        } else {
            sildeViewHolder.tv_item_number.setText(getData().get(position).getCourse_id() + "");
        }

        // All three checks must pass: the cached flag is true, the cached int "book_id" equals
        // getBook_id(), and the cached "genreType" string equals getGenreType(). Otherwise both
        // texts are reset to black3, which a recycled row needs in order to drop an earlier
        // highlight.
        if (CacheUtils.getBoolean("isPlayerDownList") && CacheUtils.getInt("book_id") == getData().get(position).getBook_id() && CacheUtils.getString("genreType").equals(getData().get(position).getGenreType())) {
            sildeViewHolder.rl_item_downloadname.setTextColor(context.getResources().getColor(R.color.fa008e));
            sildeViewHolder.tv_item_number.setTextColor(context.getResources().getColor(R.color.fa008e));
        } else {
            sildeViewHolder.rl_item_downloadname.setTextColor(context.getResources().getColor(R.color.black3));
            sildeViewHolder.tv_item_number.setTextColor(context.getResources().getColor(R.color.black3));

        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at 4 (three entries plus the view-all row); 0 when no list has been
        // set.
        if (downLoads != null) {
            if (downLoads.size() > 3) {
                return 4;
            } else {
                return downLoads.size();
            }
        } else {
            return 0;
        }

    }

    /**
     * Callbacks receive the adapter row position; for the view-all row that is 3.
     */
    public interface OnClickListener {

        void onItemClickShowAll(int position);

        void onItemDeleteClick(int position);

        void onItemClickThree(int position);
    }
}
