/*
 * Lists user reviews. Each row shows avatar, nickname, star score, time, text, comment and like
 * counts, a like icon chosen by i_like, and a three-column grid of the review's pictures. Every
 * bind builds a fresh nested ItemAdapter for that row's grid and keeps it in the public
 * itemAdapter field, so the field refers to the row bound last. Clicks on the row, the like icon,
 * the comment icon and a grid picture all go to one OnClickListener; a picture click arrives as
 * the outer row position paired with the picture's index in pic_url. setData replaces the list,
 * while loadMore appends to it without redrawing.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.EvaluatListBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.customview.StarLinearLayout;
import com.prinenix.laoweiread.glide.GlideUtils;

import java.util.List;

public class EvaLuaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<EvaluatListBean.Data.EvaluatList> list;
    private OnClickListener onClickListener;

    /**
     * 设置监听
     *
     * @param onClickListener
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public EvaLuaListAdapter(Context context) {
        this.context = context;
    }

    public List<EvaluatListBean.Data.EvaluatList> getData() {
        return list;
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void setData(List<EvaluatListBean.Data.EvaluatList> list) {
        // Null keeps the current list and only redraws.
        if (list == null) {
            notifyDataSetChanged();
        } else {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one review to the list set by setData, which must be non-null, but sends no change
     * notice; the caller has to notify the adapter before the new row is shown.
     */
    public void loadMore(EvaluatListBean.Data.EvaluatList list) {
        this.list.add(list);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluatr, parent, false));
    }

    /**
     * Overwritten on each bind; it holds the nested adapter of the last row bound, not of any
     * particular position.
     */
    public ItemAdapter itemAdapter;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (list != null) {
            ListHolder listHolder = (ListHolder) holder;

            GlideUtils.CreateImageRound(list.get(position).user.head_img, listHolder.item_headimg);
            listHolder.tv_item_nickname.setText(list.get(position).user.nickname);
            listHolder.sl_item_pingfen.setScore(list.get(position).count_grade);
            listHolder.tv_item_time.setText(list.get(position).create_time);
            listHolder.tv_item_content.setText(list.get(position).comments);
            // Counts are turned into text with + "" because setText(int) would treat the number as
            // a string resource id.
            listHolder.tv_item_pinglun.setText(list.get(position).coms + "");
            listHolder.tv_item_zan.setText(list.get(position).likes + "");

            // Only i_like == 1 shows the filled heart; any other value shows the outline.
            if (list.get(position).i_like == 1) {
                listHolder.img_item_zan.setImageResource(R.drawable.icon_loveed);
            } else {
                listHolder.img_item_zan.setImageResource(R.drawable.icon_love);
            }


            // Vertical scrolling is switched off so that touch scrolling stays with the outer list
            // rather than the picture grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
                @Override
                public boolean canScrollVertically() {
                    //禁止滚动
                    return false;
                }
            };
            listHolder.rcy_item_url.setLayoutManager(gridLayoutManager);
            // A new adapter is created per bind, so a recycled row never keeps the previous
            // review's pictures. When pic_url is null, setData is skipped and the grid has 0
            // items.
            itemAdapter = new ItemAdapter();
            listHolder.rcy_item_url.setAdapter(itemAdapter);
            if (list.get(position).pic_url != null) {
                itemAdapter.setData(list.get(position).pic_url);
            }

            listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });

            listHolder.img_item_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemLike(position);
                    }
                }
            });

            listHolder.img_item_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemPingLun(position);
                    }
                }
            });

            // Bridges the grid to the outer listener: e.g. tapping the second picture of the row
            // at position 4 calls onItemChild(4, 1).
            itemAdapter.setOnChildListener(new ItemAdapter.OnChildListener() {
                @Override
                public void onItemChildClick(int child_position) {
                    if (onClickListener != null) {
                        onClickListener.onItemChild(position, child_position);
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts every stored review; 0 before any setData.
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the row's views once per inflated layout.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item_all_layout;
        public NewRoundImageView item_headimg;
        public TextView tv_item_nickname;
        public StarLinearLayout sl_item_pingfen;
        public TextView tv_item_time;
        public TextView tv_item_content;
        public RecyclerView rcy_item_url;
        public TextView tv_item_pinglun;
        public ImageView img_item_pinglun;
        public TextView tv_item_zan;
        public ImageView img_item_zan;

        public ListHolder(View inflate) {
            super(inflate);
            ll_item_all_layout = (LinearLayout) inflate.findViewById(R.id.ll_item_all_layout);
            item_headimg = (NewRoundImageView) inflate.findViewById(R.id.item_headimg);
            tv_item_nickname = (TextView) inflate.findViewById(R.id.tv_item_nickname);
            sl_item_pingfen = (StarLinearLayout) inflate.findViewById(R.id.sl_item_pingfen);
            tv_item_time = (TextView) inflate.findViewById(R.id.tv_item_time);
            tv_item_content = (TextView) inflate.findViewById(R.id.tv_item_content);
            rcy_item_url = (RecyclerView) inflate.findViewById(R.id.rcy_item_url);
            tv_item_pinglun = (TextView) inflate.findViewById(R.id.tv_item_pinglun);
            img_item_pinglun = (ImageView) inflate.findViewById(R.id.img_item_pinglun);
            tv_item_zan = (TextView) inflate.findViewById(R.id.tv_item_zan);
            img_item_zan = (ImageView) inflate.findViewById(R.id.img_item_zan);
        }
    }

    /**
     * position is the review's row; the second argument of onItemChild indexes that review's
     * pic_url.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemLike(int position);

        void onItemPingLun(int position);

        void onItemChild(int position, int position_child);
    }

    /**
     * Grid of picture URLs for one review. Being static, it holds no reference to the outer
     * adapter and reaches it only through its OnChildListener.
     */
    public static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> childlists;
        private OnChildListener onClickListener;


        /**
         * 设置监听
         *
         * @param onClickListener
         */
        public void setOnChildListener(OnChildListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public List<String> getData() {
            return childlists;
        }

        /**
         * Null keeps the current URLs and only redraws; otherwise the caller's list itself is
         * kept.
         */
        public void setData(List<String> childlists) {
            if (childlists == null) {
                notifyDataSetChanged();
            } else {
                this.childlists = childlists;
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evalua_child, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Each URL is loaded through GlideUtils.CreateImageRound, and a tap on it reports its
            // index in childlists.
            if (childlists != null) {
                ItemListHolder listHolder = (ItemListHolder) holder;
                GlideUtils.CreateImageRound(childlists.get(position), listHolder.img_item_pingjia);

                listHolder.img_item_pingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onItemChildClick(position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Zero until a non-null URL list has been set.
            return childlists != null ? childlists.size() : 0;
        }

        public class ItemListHolder extends RecyclerView.ViewHolder {
            public NewRectImageView img_item_pingjia;

            public ItemListHolder(View inflate) {
                super(inflate);
                img_item_pingjia = (NewRectImageView) inflate.findViewById(R.id.img_item_pingjia);
            }
        }

        public interface OnChildListener {
            void onItemChildClick(int position);
        }

    }

}
