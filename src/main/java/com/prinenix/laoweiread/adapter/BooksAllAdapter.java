/*
 * Lists the books of a category. Each row shows the name, introduction, update time, play count,
 * cover and a learned caption, and in manage mode it also shows a selection icon. setData supplies
 * the list, setShowManag turns the icons on or off, and each book's isSelect() chooses between the
 * selected and unselected drawable. A row tap reports onItemClick and an icon tap reports
 * onCheckItemClick, each with the row position, and the caller handles toggling the selection and
 * refreshing.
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

import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ClassificationBean;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.Collections;
import java.util.List;

public class BooksAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private boolean isSort,isSelect;
    private String TAG = getClass().getSimpleName();
    private List<ClassificationBean.Data.Book> books;
    private OnClickListener onClickListener;
    private boolean isShowManag = false;
    /**
     * index starts at -1. setIndex stores a new value and redraws every row.
     */
    private int index = -1;
    public BooksAllAdapter(Context context) {
        this.context = context;
    }
    public void setSelect(boolean  status){
        this.isSelect = status;
    }
    public List<ClassificationBean.Data.Book>  getBooks(){
        return books;
    }

    /**
     * A null argument keeps the current list and only redraws. A non-null list is stored by
     * reference.
     */
    public void setData(List<ClassificationBean.Data.Book> items){
        if(null == items){
            this.notifyDataSetChanged();
        }else {
            this.books = items;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the given list in place by the natural order that Book defines, and returns that same
     * list object.
     */
    public List sortList(List<ClassificationBean.Data.Book> l){
        Collections.sort(l);
        return l;
    }

    /**
     * Adds one book without notifying, so the caller must refresh. setData must already have
     * supplied a list, because books starts out null.
     */
    public void loadMore( ClassificationBean.Data.Book b){
        this.books.add(b);
    }

    public void setIndex(int i){
        this.index=i;
        this.notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Only stores the flag. Rows pick it up the next time they bind, so the caller must refresh
     * after changing it.
     */
    public void setShowManag(boolean status){
            this.isShowManag=status;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_all_adapter_layout, parent, false);
        RecyclerView.ViewHolder holder = new ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (books != null) {
            final ListHolder listHolder = (ListHolder) holder;
            listHolder.tv_item_book_all_name.setText(books.get(position).name);
            listHolder.tv_item_book_all_title.setText(books.get(position).introduce);
            listHolder.tv_item_book_all_update.setText(books.get(position).create_time);
            listHolder.tv_item_book_all_bfl.setText(Base64Util.getInstance().getAppend("播放量 ", UnitCalculation.getFormatBetValue(books.get(position).total)));
            GlideUtils.CreateImageRound(books.get(position).image_url,listHolder.img_item_book_img);
            if(isShowManag){
                listHolder.img_item_book_all_manage.setVisibility(View.VISIBLE);
            }else {
                listHolder.img_item_book_all_manage.setVisibility(View.GONE);
            }
            // The icon image follows the book's isSelect() even while the icon is hidden, so
            // switching manage mode on shows the current selection straight away.
            if(books.get(position).isSelect()){
                listHolder.img_item_book_all_manage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_item_boos_selected));
            }else{
                listHolder.img_item_book_all_manage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_item_boos_unselected));
            }

            //判断数据  添加显示 数据
            if(null!=books.get(position).play_time_count){//添加学习进度
                // A non-zero play_time shows "已学 N 遍"; a zero value falls back to the blank
                // caption.
                if(books.get(position).play_time_count.play_time!=0){
                    listHolder.tv_item_book_all_learned.setText(Base64Util.getInstance().getAppend("已学 ",books.get(position).play_time_count.play_time,"遍"));
                }else {
                    listHolder.tv_item_book_all_learned.setText(" ");
                }
            }else if(books.get(position).getProgress()>0){
                // getProgress() is integer-divided by 1000 before being compared with audio.time,
                // and multiplying by 1.0 keeps the division from truncating. Example: progress
                // 90000 gives ontime 90, and with audio.time 300 the result is 90 / 300 * 100 =
                // 30, shown as "已学 30%".
                int ontime = books.get(position).getProgress()/1000;
                double p = ontime*1.0/books.get(position).audio.time*100;
                // The cast truncates, so any value under 1 becomes 0 and gets the blank caption.
                int pos = (int)p;
                if(pos>0){
                    listHolder.tv_item_book_all_learned.setText(Base64Util.getInstance().getAppend("已学 ",pos,"%"));
                }else {
                    listHolder.tv_item_book_all_learned.setText(" ");
                }
            }else {//显示暂未学习
                listHolder.tv_item_book_all_learned.setText(" ");
            }
            // Both the row listener and the icon listener are attached only when a listener is
            // already set at bind time.
            if (onClickListener != null) {
                listHolder.ll_item_book_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onItemClick(position);
                    }
                });
                listHolder.img_item_book_all_manage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onCheckItemClick(position);
                    }
                });
            }
        }
    }

    public void showSelectView(){

    }


    @Override
    public int getItemCount() {
        if (books != null) {
            return books.size();
        }
        return 0;
    }

    /**
     * Views of one book row from item_book_all_adapter_layout. The outer container must be a
     * RelativeLayout for the cast to succeed.
     */
    public class ListHolder extends RecyclerView.ViewHolder{
        public NewRectImageView img_item_book_img;
        public ImageView img_item_book_all_manage;
        public TextView tv_item_book_all_name,tv_item_book_all_title;
        public TextView tv_item_book_all_bfl, tv_item_book_all_learned,tv_item_book_all_update;

        public RelativeLayout ll_item_book_all_layout;
        public ListHolder(View view) {
            super(view);
            ll_item_book_all_layout = (RelativeLayout) view.findViewById(R.id.ll_item_book_all_layout);
            img_item_book_img = (NewRectImageView) view.findViewById(R.id.img_item_book_img);
            img_item_book_all_manage = (ImageView) view.findViewById(R.id.img_item_book_all_manage);
            tv_item_book_all_name = (TextView) view.findViewById(R.id.tv_item_book_all_name);
            tv_item_book_all_title = (TextView) view.findViewById(R.id.tv_item_book_all_title);
            tv_item_book_all_bfl = (TextView) view.findViewById(R.id.tv_item_book_all_bfl);
            tv_item_book_all_learned = (TextView) view.findViewById(R.id.tv_item_book_all_learned);
            tv_item_book_all_update = (TextView) view.findViewById(R.id.tv_item_book_all_update);
        }
    }

    //用于实现item点击
    public interface OnClickListener {
        void onItemClick(int position);
        void onCheckItemClick(int position);
    }
}
