/*
 * Lists favorited posts with a per-row popup menu whose delete button removes the favorite on the
 * server and, on success, drops the row locally. type 3 hides the author's avatar and nickname and
 * deletes through the column endpoint; other types delete through the collection endpoint with
 * type "4". One PopupWindow, built in the constructor, is shared by all rows: a menu tap records
 * the row in listIndex, the delete button reads it to pick delItem and send the request, and
 * onSucceed looks up delItem's current position before removing it. The owner learns of each
 * finished deletion through the Handler passed in, as message 100050, while errors and failures
 * show a toast.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FavoriteArticleBean;
import com.prinenix.laoweiread.customview.NewRoundImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.interfaces.ApiUrl;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.network.NetWorkListener;
import com.prinenix.laoweiread.network.okHttpModel;
import com.prinenix.laoweiread.utils.Base64Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NetWorkListener {
    private String TAG = this.getClass().getSimpleName();
    private List<FavoriteArticleBean.Data.UserCollec> userCollecs;//内部列表
    private OnClickListener onClickListener;
    /**
     * Row whose menu was opened last. The delete request reads it to pick the item. It is -1
     * until a menu opens.
     */
    private int listIndex = -1;//当前选中的位置
    /**
     * Item captured when the delete request is sent; onSucceed finds the row again by this item
     * with indexOf rather than by the index recorded earlier.
     */
    private FavoriteArticleBean.Data.UserCollec delItem;
    private Context context;
    /**
     * Mode: 3 means column favorites; any other value means speech favorites, both for binding and
     * for which delete request is sent.
     */
    private int type;
    private PopupWindow popWindow;
    private RelativeLayout rl_menu_find_speak_delete;
    private RelativeLayout rl_menu_find_speak_share;
    /**
     * Receives message 100050 after each successful deletion; onSucceed sends it without a null
     * check, so it must be set.
     */
    private Handler handler;

    /**
     * initPopWindow inflates through context, so it runs after the field is assigned.
     */
    public FavoriteArticleAdapter(Context context, int type, Handler handler) {
        this.context = context;
        this.type = type;
        this.handler = handler;
        initPopWindow();
    }

    //外部接口 实现监听
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public List<FavoriteArticleBean.Data.UserCollec> getListItems() {
        return this.userCollecs;
    }

    public void setData(List<FavoriteArticleBean.Data.UserCollec> list) {
        if (list == null) {
            notifyDataSetChanged();
        } else {
            this.userCollecs = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying; the list must already be set and the caller must notify.
     */
    public void loadMore(FavoriteArticleBean.Data.UserCollec date) {//上拉加载
        userCollecs.add(date);
    }


    /**
     * Also called from onSucceed. For index > 0, the row is reported removed and rows from index
     * onward are rebound so their captured positions follow the shorter list. Removing the first
     * row redraws everything.
     */
    public void removeBook(int index) {//删除
        userCollecs.remove(index);
        if (index != 0) {
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, userCollecs.size());
        }
        else notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_speak_adapter_layout, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (userCollecs != null) {
            final ListHolder listHolder = (ListHolder) holder;
            // Both branches set the visibility of the avatar and nickname, so a recycled holder
            // never keeps the state of its previous row.
            if (type == 3) {
                listHolder.img_item_find_speak_head.setVisibility(View.GONE);
                listHolder.tv_item_find_speak_nickname.setVisibility(View.GONE);
            } else {
                listHolder.img_item_find_speak_head.setVisibility(View.VISIBLE);
                listHolder.tv_item_find_speak_nickname.setVisibility(View.VISIBLE);
                GlideUtils.CreateImageRound(userCollecs.get(position).head_img, listHolder.img_item_find_speak_head, 5);
                listHolder.tv_item_find_speak_nickname.setText(userCollecs.get(position).nickname);
            }
            listHolder.tv_item_find_speak_title.setText(userCollecs.get(position).title);
            listHolder.tv_item_find_speak_comtent.setText(userCollecs.get(position).find_comment);
            // Comment and like counts are joined into one line with their labels through
            // Base64Util.getAppend.
            listHolder.tv_item_find_speak_pinglun_and_dianzan.setText(Base64Util.getInstance().
                    getAppend(userCollecs.get(position).num,"评论",userCollecs.get(position).like,"点赞"));

            // Stores the bound position before opening the menu, so the delete button acts on the
            // row whose menu was opened last.
            listHolder.tv_item_find_speak_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listIndex = position;
                    createMenu3(view);
                }
            });

            // The row click is attached only if a listener was set before this bind; rows bound
            // earlier stay without it until rebound, and a recycled holder keeps whatever listener
            // it had before.
            if (onClickListener != null) {//点击进入详情界面
                listHolder.rl_item_find_speak_all_layout.setOnClickListener(new View.OnClickListener() {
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
        if (userCollecs != null) return userCollecs.size();
        else return 0;
    }


    /**
     * 自定义ViewHolder
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_item_find_speak_all_layout;
        public RelativeLayout rl_item_find_speak_top_layout;
        public NewRoundImageView img_item_find_speak_head;
        public TextView tv_item_find_speak_nickname;
        public TextView tv_item_find_speak_menu;
        public TextView tv_item_find_speak_title;
        public TextView tv_item_find_speak_comtent;
        public TextView tv_item_find_speak_pinglun_and_dianzan;

        public ListHolder(@NonNull View itemView) {
            super(itemView);

            rl_item_find_speak_all_layout = itemView.findViewById(R.id.rl_item_find_speak_all_layout);
            rl_item_find_speak_top_layout = itemView.findViewById(R.id.rl_item_find_speak_top_layout);
            img_item_find_speak_head = itemView.findViewById(R.id.img_item_find_speak_head);
            tv_item_find_speak_nickname = itemView.findViewById(R.id.tv_item_find_speak_nickname);
            tv_item_find_speak_menu = itemView.findViewById(R.id.tv_item_find_speak_menu);
            tv_item_find_speak_title = itemView.findViewById(R.id.tv_item_find_speak_title);
            tv_item_find_speak_comtent = itemView.findViewById(R.id.tv_item_find_speak_comtent);
            tv_item_find_speak_pinglun_and_dianzan = itemView.findViewById(R.id.tv_item_find_speak_pinglun_and_dianzan);
        }
    }

    //新建菜单
    private void createMenu3(View view) {
        // Shows the shared popup below the tapped view and replaces the delete button's listener
        // each time; the listener reads type when clicked and takes the row from listIndex.
        popWindow.showAsDropDown(view);
        rl_menu_find_speak_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();

                if (type == 3)
                    delColumn();//删除专栏
                else delSpeak();//删除发言
            }
        });
    }

    //删除发言收藏信息
    private void delSpeak() {
        // Sent with tag 100040, which onSucceed maps back to this deletion; collect_id is sent as
        // its string form.
        Map map = new HashMap();
        map.put("type", "4");
        delItem = userCollecs.get(listIndex);
        map.put("collect_id",""+delItem.collect_id);
        okHttpModel.get(ApiUrl.CollecDeltUrl, map, 100040, this);
    }

    //删除专栏收藏信息
    private void delColumn() {
        // Sent with tag 100059; this request carries only article_id and no type parameter.
        Map map = new HashMap();
        delItem = userCollecs.get(listIndex);
        map.put("article_id",""+delItem.article_id);

        okHttpModel.get(ApiUrl.columncollectUrl, map, 100059, this);
    }

    @Override
    public void onSucceed(String json, int tag, CommonalityModel model) {
        // Both deletions finish the same way: drop the row of the deleted item, then tell the
        // owner through handler with message 100050. Other tags are ignored.
        switch (tag) {
            case 100040://删除发言信息
            case 100059://删除专栏
                // pos is -1 when the list is null or the item is no longer in it; the row removal
                // is then skipped, but the handler is still told.
                int pos = userCollecs == null ? -1 : userCollecs.indexOf(delItem);
                if (pos >= 0) {
                    removeBook(pos);
                }
                handler.sendEmptyMessage(100050);
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // Network exceptions only show a toast; listIndex, delItem and the row stay as they were.
        ToastUtils.showShort("请检查网络", 300);
    }

    @Override
    public void onFail(CommonalityModel errors) {
        // A failure reported by the server shows its error description; the row stays.
        ToastUtils.showShort( errors.getErrorDesc(), 300);
    }

    /**
     * 注冊接口
     */
    public interface OnClickListener {
        void onItemClick(int position); //回调函数
    }

    //初始化菜单
    private void initPopWindow() {
        // The popup view is inflated with no parent; the window takes its size from its content,
        // and the fourth argument true makes it focusable.
        View view =
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.popup_noneffect, null);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        rl_menu_find_speak_delete = view.findViewById(R.id.rl_menu_find_speak_delete);
        rl_menu_find_speak_share = view.findViewById(R.id.rl_menu_find_speak_share);
    }

}
