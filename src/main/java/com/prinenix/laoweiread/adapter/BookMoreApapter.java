/*
 * Lists related books; each row shows the name, introduction, a formatted play count and a cover
 * image taken from one PlayerBookInfo.More entry. The caller fills the list with setData and
 * registers an OnClickListener, and a row tap reports its position so the caller can look the book
 * up through getData().
 */
package com.prinenix.laoweiread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.PlayerBookInfo;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class BookMoreApapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private String TAG = getClass().getSimpleName();
    private List<PlayerBookInfo.More> moreList;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<PlayerBookInfo.More> getData(){
        return moreList;
    }

    /**
     * A null argument keeps the current list and only redraws. Otherwise the list is stored by
     * reference and every row is redrawn.
     */
    public void setData(List<PlayerBookInfo.More> items){
        if(null == items){
            this.notifyDataSetChanged();
        }else {
            this.moreList = items;
            this.notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_adapter_layout, parent, false);
        RecyclerView.ViewHolder holder = new ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (moreList != null) {
            final ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_name.setText(moreList.get(position).name);
            listHolder.tv_item_title.setText(moreList.get(position).introduce);
            // The raw total goes through UnitCalculation.getFormatBetValue, then is passed to
            // getAppend after the "播放量 " label.
            listHolder.tv_item_bfl.setText(Base64Util.getInstance().getAppend("播放量 ", UnitCalculation.getFormatBetValue(moreList.get(position).total)));
            // The learned-progress field of the shared row layout is hidden for every row in this
            // list.
            listHolder.tv_item_learned.setVisibility(View.GONE);
            GlideUtils.CreateImageRound(moreList.get(position).image_url,listHolder.img_item_book,5);

            // The listener is attached only if one is set when the row binds, so
            // setOnClickListener must be called before the data is shown for rows to respond to
            // taps.
            if (onClickListener != null) {
                listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onItemClick(position);
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        if (moreList != null) {
            return moreList.size();
        }
        return 0;
    }

    /**
     * Views of one book row from item_book_adapter_layout. The casts require these ids to have the
     * matching view types.
     */
    public class ListHolder extends RecyclerView.ViewHolder{
        public ImageView img_item_book;
        public TextView tv_item_name,tv_item_title,tv_item_bfl,tv_item_learned;
        public LinearLayout ll_item_all_layout;
        public ListHolder(View view) {
            super(view);
            ll_item_all_layout = (LinearLayout) view.findViewById(R.id.ll_item_all_layout);
            img_item_book = (ImageView) view.findViewById(R.id.img_item_book);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
            tv_item_bfl = (TextView) view.findViewById(R.id.tv_item_bfl);
            tv_item_learned = (TextView) view.findViewById(R.id.tv_item_learned);
        }
    }


    //用于实现item点击
    public interface OnClickListener {
        void onItemClick(int position);
    }
}
