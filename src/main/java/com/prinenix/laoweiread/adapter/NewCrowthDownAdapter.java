/*
 * Binds a list of downloadable lessons to a RecyclerView, with one row per
 * GrowthCollegeDownListBean.Data. Each row can show a lock, a selection icon, a circular progress
 * bar or a finished icon. For each row, onBindViewHolder first picks a base state from is_free,
 * is_buy, lock, charge and isdwonLoad. It then lets downType and progress override that state, and
 * stores the result as a string tag on the row layout. The click handler reads that tag back, so
 * the tag is the state shared between binding and clicks. The host supplies the list through
 * setData and receives selection changes through the OnClickListener set with setOnClickListener.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.GrowthCollegeDownListBean;
import com.prinenix.laoweiread.customview.RoundProgressBar;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.List;

public class NewCrowthDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Receives selection toggles; while it is null, row clicks do nothing at all, not even the
     * member toast.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /*** 列表数据 */
    private List<GrowthCollegeDownListBean.Data> collegeLists;

    /**
     * Returns the same list the adapter draws from, so changes made through it appear only after a
     * refresh; the click handler also writes downType into this list directly.
     */
    public List<GrowthCollegeDownListBean.Data> getData() {
        return collegeLists;
    }

    /*** 设置数据 */
    public void setData(List<GrowthCollegeDownListBean.Data> data) {
        // A null list keeps the previous list in place and only redraws, so passing null does not
        // clear the rows.
        if (data == null) {
            this.notifyDataSetChanged();
            return;
        }
        // The list is kept by reference, and every bind reads its fields from it again.
        this.collegeLists = data;
        this.notifyDataSetChanged();
    }

    /*** 构造方法 */
    public NewCrowthDownAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored because every row inflates the same layout.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crowth_college_listdown_adapter_layout, null);
        return new ListHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Without a list, getItemCount returns 0, so this guard only matters if a bind arrives
        // before data is set.
        if (collegeLists != null) {
            final ListHolder listHolder = (ListHolder) holder;
            //设置分割线
            if (position < getItemCount() - 1) {
                listHolder.view_layout.setVisibility(View.VISIBLE);
            } else {
                listHolder.view_layout.setVisibility(View.GONE);
            }
            //is_free：1、免费
            if (getData().get(position).is_free == 1) {
                if (collegeLists.get(position).isdwonLoad) {
                    //隐藏锁
                    listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                    listHolder.item_img_chapter_adapter_pro.setVisibility(View.GONE);
                    listHolder.item_img_chapter_adapter_pro2.setVisibility(View.VISIBLE);
                    listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_noselected));
                    listHolder.rl_isshow_pro.setVisibility(View.VISIBLE);
                    listHolder.item_ll_chapter_adapter_layout.setTag("dwoned");
                } else {
                    //隐藏锁
                    listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                    listHolder.item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
                    listHolder.item_img_chapter_adapter_pro2.setVisibility(View.GONE);
                    listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_unselected));
                    listHolder.rl_isshow_pro.setVisibility(View.GONE);
                    listHolder.item_ll_chapter_adapter_layout.setTag("undown");
                }
            } else {
                //is_buy：1、已购买
                if (getData().get(position).is_buy == 1) {
                    if (collegeLists.get(position).isdwonLoad) {
                        //隐藏锁
                        listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                        listHolder.item_img_chapter_adapter_pro.setVisibility(View.GONE);
                        listHolder.item_img_chapter_adapter_pro2.setVisibility(View.VISIBLE);
                        listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_noselected));
                        listHolder.rl_isshow_pro.setVisibility(View.VISIBLE);
                        listHolder.item_ll_chapter_adapter_layout.setTag("dwoned");
                    } else {
                        //隐藏锁
                        listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                        listHolder.item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
                        listHolder.item_img_chapter_adapter_pro2.setVisibility(View.GONE);
                        listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_unselected));
                        listHolder.rl_isshow_pro.setVisibility(View.GONE);
                        listHolder.item_ll_chapter_adapter_layout.setTag("undown");
                    }
                } else {
                    // Rows that are neither free nor bought: lock equal to 1 shows the lock and
                    // tags the row "lockdwon", so a click shows the member toast instead of
                    // toggling selection; both progress views keep whatever visibility the holder
                    // last had.
                    if (getData().get(position).lock == 1) {
                        //显示锁了
                        listHolder.item_img_chapter_adapter_lock.setVisibility(View.VISIBLE);
                        listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_noselected));
                        listHolder.rl_isshow_pro.setVisibility(View.GONE);
                        listHolder.item_ll_chapter_adapter_layout.setTag("lockdwon");
                    } else {
                        // The isdwonLoad block that follows always replaces the lock visibility,
                        // play icon, progress area and tag set here, so for unlocked rows the
                        // charge value does not decide the final state.
                        if (getData().get(position).charge == 0) {
                            //隐藏锁
                            listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                            listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_unselected));
                            listHolder.rl_isshow_pro.setVisibility(View.VISIBLE);
                            listHolder.item_ll_chapter_adapter_layout.setTag("undown");
                        } else {
                            //显示锁了
                            listHolder.item_img_chapter_adapter_lock.setVisibility(View.VISIBLE);
                            listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_noselected));
                            listHolder.rl_isshow_pro.setVisibility(View.GONE);
                            listHolder.item_ll_chapter_adapter_layout.setTag("lockdwon");
                        }
                        // For example, lock 0, charge 1 and isdwonLoad false end with the lock
                        // hidden, the ring visible and tag "undown", so the row can be selected.
                        if (collegeLists.get(position).isdwonLoad) {
                            //隐藏锁
                            listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                            listHolder.item_img_chapter_adapter_pro.setVisibility(View.GONE);
                            listHolder.item_img_chapter_adapter_pro2.setVisibility(View.VISIBLE);
                            listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_noselected));
                            listHolder.rl_isshow_pro.setVisibility(View.VISIBLE);
                            listHolder.item_ll_chapter_adapter_layout.setTag("dwoned");
                        } else {
                            //隐藏锁
                            listHolder.item_img_chapter_adapter_lock.setVisibility(View.GONE);
                            listHolder.item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
                            listHolder.item_img_chapter_adapter_pro2.setVisibility(View.GONE);
                            listHolder.item_tv_chapter_adapter_play.setImageDrawable(context.getDrawable(R.drawable.icon_item_boos_unselected));
                            listHolder.rl_isshow_pro.setVisibility(View.GONE);
                            listHolder.item_ll_chapter_adapter_layout.setTag("undown");
                        }
                    }
                }
            }
            //选择状态
            if (getData().get(position).downType == 3 && !listHolder.item_ll_chapter_adapter_layout.getTag().equals("downrun")) { //选中
                listHolder.item_tv_chapter_adapter_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_selected));
            } else if (getData().get(position).downType == 4 && !listHolder.item_ll_chapter_adapter_layout.getTag().equals("downrun")) { //未选中
                listHolder.item_tv_chapter_adapter_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_unselected));
            } else if (getData().get(position).downType == 5 && !listHolder.item_ll_chapter_adapter_layout.getTag().equals("downrun")) { //在下载
                listHolder.item_tv_chapter_adapter_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_noselected));
                // Retagging the row as "downrun" makes the click handler ignore it.
                listHolder.item_ll_chapter_adapter_layout.setTag("downrun");
                listHolder.item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
                listHolder.item_img_chapter_adapter_pro2.setVisibility(View.GONE);
                listHolder.rl_isshow_pro.setVisibility(View.VISIBLE);
            }
            //下载状态
            if (getData().get(position).progress == 100) {//下载好了
                listHolder.item_img_chapter_adapter_pro.setVisibility(View.GONE);
                listHolder.item_img_chapter_adapter_pro2.setVisibility(View.VISIBLE);
                listHolder.item_img_chapter_adapter_pro2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_file_down_ok));
                listHolder.rl_isshow_pro.setVisibility(View.VISIBLE);
                listHolder.item_tv_chapter_adapter_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_noselected));
                listHolder.item_ll_chapter_adapter_layout.setTag("downed");
            } else if (getData().get(position).progress > 0) { //下载中
                listHolder.item_tv_chapter_adapter_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_noselected));
                listHolder.item_ll_chapter_adapter_layout.setTag("downrun");
                listHolder.item_img_chapter_adapter_pro.setVisibility(View.VISIBLE);
                listHolder.item_img_chapter_adapter_pro2.setVisibility(View.GONE);
                listHolder.rl_isshow_pro.setVisibility(View.VISIBLE);
            }
            //填充数据
            listHolder.item_tv_chapter_adapter_number.setText("" + collegeLists.get(position).section);
            listHolder.item_tv_chapter_adapter_name.setText(collegeLists.get(position).name);
            listHolder.item_tv_chapter_adapter_strtime.setText(collegeLists.get(position).strtime);
            // The ring gets the progress value even while hidden, so it already shows the right
            // amount when a later bind makes it visible.
            listHolder.item_img_chapter_adapter_pro.setProgress(collegeLists.get(position).progress);

            //item点击事件
            listHolder.item_ll_chapter_adapter_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        LogcatUtils.e("", " is_free " + getData().get(position).is_free);
                        // Decisions come from the tag written during binding, not from the data
                        // fields, so only "lockdwon" and "undown" rows react, while "dwoned",
                        // "downed" and "downrun" rows do nothing.
                        if (listHolder.item_ll_chapter_adapter_layout.getTag().equals("lockdwon")) {//如果是锁点击
                            ToastUtils.showShort("您当前还不是会员,无法下载", 300);
                        } else if (listHolder.item_ll_chapter_adapter_layout.getTag().equals("undown")) {
                            // Toggle: 3 becomes 4, and any other value, including 4 or 5, becomes
                            // 3; the icon is swapped in place instead of rebinding the row.
                            if (getData().get(position).downType == 3) {
                                getData().get(position).setDownType(4);
                                listHolder.item_tv_chapter_adapter_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_unselected));
                            } else {
                                getData().get(position).setDownType(3);
                                listHolder.item_tv_chapter_adapter_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_selected));
                            }
                            // The host receives the position and the new downType, for example 2
                            // and 3 when row 2 has just been selected.
                            onClickListener.onChenkedClick(position, getData().get(position).downType);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData receives a non-null list.
        if (collegeLists != null) {
            return collegeLists.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so a holder is only
        // recycled for the same position and never carries another row's tag into a different
        // index.
        return position;
    }

    /**
     * 自定义的ViewHodler，持有每个Item的的所有界面元素
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_ll_chapter_adapter_layout;
        public TextView item_tv_chapter_adapter_number;
        public ImageView item_tv_chapter_adapter_play;
        public TextView item_tv_chapter_adapter_name;
        public TextView item_tv_chapter_adapter_strtime;
        public RoundProgressBar item_img_chapter_adapter_pro;
        public ImageView item_img_chapter_adapter_pro2;
        public RelativeLayout rl_isshow_pro;
        public ImageView item_img_chapter_adapter_lock;
        public View view_layout;

        /**
         * Looks up each child view once per holder, from the views inflated from
         * item_crowth_college_listdown_adapter_layout.
         */
        public ListHolder(View view) {
            super(view);
            item_ll_chapter_adapter_layout = (LinearLayout) view.findViewById(R.id.item_ll_chapter_adapter_layout);
            item_tv_chapter_adapter_number = (TextView) view.findViewById(R.id.item_tv_chapter_adapter_number);
            item_tv_chapter_adapter_play = (ImageView) view.findViewById(R.id.item_tv_chapter_adapter_play);
            item_tv_chapter_adapter_name = (TextView) view.findViewById(R.id.item_tv_chapter_adapter_name);
            item_tv_chapter_adapter_strtime = (TextView) view.findViewById(R.id.item_tv_chapter_adapter_strtime);
            item_img_chapter_adapter_pro = (RoundProgressBar) view.findViewById(R.id.item_img_chapter_adapter_pro);
            item_img_chapter_adapter_pro2 = (ImageView) view.findViewById(R.id.item_img_chapter_adapter_pro2);
            rl_isshow_pro = (RelativeLayout) view.findViewById(R.id.rl_isshow_pro);
            item_img_chapter_adapter_lock = (ImageView) view.findViewById(R.id.item_img_chapter_adapter_lock);
            view_layout = view.findViewById(R.id.view_layout);
        }

    }

    /**
     * Called only for rows tagged "undown", after downType has been toggled to 3 (selected) or 4
     * (unselected).
     */
    public interface OnClickListener {
        void onChenkedClick(int position, int downType);
    }
}
