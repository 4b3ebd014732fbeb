/*
 * Shows the download queue, with an icon, name, a status line (a percentage, a waiting text or a
 * paused text) and a duration-and-size line per row. Two adapter-wide flags steer every row.
 * isPause turns the text of rows that are not playing into the paused message, and isShowManag
 * shows the check icons and sends row taps to the check callback instead of the open callback.
 * Both setters redraw the whole list, as do setData and removeData. The adapter keeps a reference
 * to the caller's list, not a copy.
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

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.BusinessInfoBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.DataCleanManager;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import java.util.List;

public class DownLoadIngAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BusinessInfoBean> downIng;
    private OnClickListener onClickListener;
    private Context context;
    /**
     * Manage mode: check icons are visible and a row tap selects instead of opening.
     */
    private boolean isShowManag = false;
    /**
     * Chooses between the paused and the waiting text for rows that are not playing.
     */
    private boolean isPause = false;
    private String jsondata;

    private BaseBusData beautyDate;
    public Gson gson;


    public DownLoadIngAdapter(Context context) {
        this.context = context;
        this.gson = new Gson();

    }

    /**
     * Pausing clears the playing flag on every item so no row keeps showing a percentage;
     * unpausing leaves item flags unchanged. A non-null list must already be set, since getData()
     * is iterated.
     */
    public void setPause(boolean pause) {
        isPause = pause;
        if (isPause) {
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setPlaying(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setShowManag(boolean showManag) {
        isShowManag = showManag;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView img_item_check;

        public TextView tv_filesize;
        public TextView tv_item_download_allprogress;

        private NewRectImageView img_item_download;
        private TextView rl_item_downloadname;
        private RelativeLayout rl_all_click;

        public MyHolder(View itemView) {
            super(itemView);

            img_item_check = itemView.findViewById(R.id.img_item_check);
            rl_all_click = itemView.findViewById(R.id.rl_all_click);
            img_item_download = itemView.findViewById(R.id.img_item_download);
            rl_item_downloadname = itemView.findViewById(R.id.rl_item_downloadname);
            tv_item_download_allprogress = itemView.findViewById(R.id.tv_item_download_allprogress);
            tv_filesize = itemView.findViewById(R.id.tv_filesize);

        }


    }

    /**
     * A null argument keeps the previous list and only redraws.
     */
    public void setData(List<BusinessInfoBean> lists) {
        if (lists == null) {
            notifyDataSetChanged();
            return;
        }
        this.downIng = lists;
        notifyDataSetChanged();
    }

    /**
     * The index must lie within the list. The full redraw rebinds the remaining rows so their
     * click handlers pick up shifted positions.
     */
    public void removeData(int position) {
        downIng.remove(position);
        notifyDataSetChanged();//刷新数据
    }

    public List<BusinessInfoBean> getData() {
        return downIng;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading_adapter_layout, parent, false);
        RecyclerView.ViewHolder holder = new DownLoadIngAdapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DownLoadIngAdapter.MyHolder myHolder = (DownLoadIngAdapter.MyHolder) holder;


        if (downIng != null) {
            GlideUtils.CreateImageRound(downIng.get(position).getIcon(), myHolder.img_item_download);
            myHolder.rl_item_downloadname.setText(PubDiaUtils.getInstance().ToReplace(downIng.get(position).getName()));


            // Playing with progress above 0 shows, for 42, "42%" in fa008e; playing at 0 still
            // reads as waiting; not playing reads as paused or waiting depending on isPause,
            // always in black9.
            if (downIng.get(position).isPlaying()) {
                //显示进度

                if (downIng.get(position).getProgress() > 0) {
                    myHolder.tv_item_download_allprogress.setText(Base64Util.getInstance().getAppend(downIng.get(position).getProgress(), "%"));
                    myHolder.tv_item_download_allprogress.setTextColor(ContextCompat.getColor(context, R.color.fa008e));
                } else {
                    myHolder.tv_item_download_allprogress.setText("等待下载 ");
                    myHolder.tv_item_download_allprogress.setTextColor(ContextCompat.getColor(context, R.color.black9));
                }
            } else {
                //显示“已暂停，继续下载”

                if (isPause) {
                    myHolder.tv_item_download_allprogress.setText("已暂停，点击继续下载 ");
                } else {
                    myHolder.tv_item_download_allprogress.setText("等待下载 ");

                }
                myHolder.tv_item_download_allprogress.setTextColor(ContextCompat.getColor(context, R.color.black9));

            }

            // A file size of -1 marks the size as unknown, so "未知" takes the place of the
            // formatted size.
            if (getData().get(position).getFileSize() != -1) {

                myHolder.tv_filesize.setText(Base64Util.getInstance().getAppend("时长", getData().get(position).getStrTime(), " ",
                        DataCleanManager.formatSize(getData().get(position).getFileSize())));

            } else {
                myHolder.tv_filesize.setText(Base64Util.getInstance().getAppend("时长", getData().get(position).getStrTime(), " 未知"));
            }
            if (isShowManag) {
                myHolder.img_item_check.setVisibility(View.VISIBLE);
            } else {
                myHolder.img_item_check.setVisibility(View.GONE);
            }
            // The check image follows isSelect even while hidden, so turning on manage mode shows
            // the current selection at once.
            if (getData().get(position).isSelect()) {
                myHolder.img_item_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_selected));

            } else {
                myHolder.img_item_check.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_item_boos_unselected));
            }
            // In manage mode a tap anywhere on the row toggles selection; otherwise it opens the
            // item.
            myHolder.rl_all_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        if (isShowManag) {
                            onClickListener.onItemCheckClick(position);
                        } else {
                            onClickListener.onItemClick(position);
                        }


                    }


                }
            });

            // The check icon always reports selection; it can be tapped only while visible in
            // manage mode, since a GONE view receives no clicks.
            myHolder.img_item_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemCheckClick(position);
                    }
                }
            });


        }
    }


    @Override
    public int getItemCount() {
        if (downIng != null) {
            return downIng.size();
        }
        return 0;
    }


    /**
     * Positions passed here index the list returned by getData().
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemCheckClick(int position);//选中回调

    }
}
