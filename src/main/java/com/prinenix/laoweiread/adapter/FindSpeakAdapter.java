/*
 * Shows a list of FindSpeakBean entries with avatar, nickname, title, comment text and a line
 * built from the num and like counts. With type 1 each row shows a menu button that opens a shared
 * popup, and its delete entry posts the row's comment_id to findSpeakDelUrl. The adapter acts as
 * its own NetWorkListener: on success it removes the deleted entry, refreshes and sends 100050 to
 * the handler given at construction. The menu click stores the row index in postion, delSpeak
 * turns it into delItem, and onSucceed finds delItem again to remove it.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.FindSpeakBean;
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

public class FindSpeakAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NetWorkListener {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Index of the row whose menu was opened last. The delete request reads it to pick the item.
     */
    private int postion = 0;
    /**
     * The entry captured when the delete request is sent; onSucceed looks it up again with indexOf
     * rather than reusing postion.
     */
    private FindSpeakBean.Data.ListItem delItem;
    /**
     * Fixed at construction; only 1 shows the per-row menu button.
     */
    private int type;
    private OnClickListener onClickListener;
    private List<FindSpeakBean.Data.ListItem> listItems;
    private Context context;
    private PopupWindow popWindow;
    private RelativeLayout rl_menu_find_speak_delete ;
    private RelativeLayout rl_menu_find_speak_share;
    private Handler handler;

    public FindSpeakAdapter(Context context, Handler handler, int type) {
        this.context = context;
        this.handler = handler;
        this.type = type;
        // Runs after context is assigned because it inflates through that context, and it builds
        // the one popup that every row reuses.
        initPopWindow();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    public List<FindSpeakBean.Data.ListItem> getListItems() {
        return listItems;
    }

    /**
     * A null argument keeps the current list and only refreshes; otherwise the caller's list is
     * held by reference.
     */
    public void setListItemsSpeak(List<FindSpeakBean.Data.ListItem> newlistItems) {
        if (newlistItems == null) {
            notifyDataSetChanged();
            return;
        }
        listItems = newlistItems;
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying; setListItemsSpeak must first have set a non-null list.
     */
    public void loadMoreSpeak(FindSpeakBean.Data.ListItem newItems) {
        listItems.add(newItems);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_find_speak_adapter_layout, viewGroup, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        if (listItems != null) {
            ListHolder holder = (ListHolder) viewHolder;
            if(listItems.get(i).user!=null) {
                // head_img must not be null here; an empty value clears the image, so a recycled
                // row does not keep an earlier avatar.
                if (!listItems.get(i).user.head_img.equals("")) {
                    GlideUtils.CreateImageRound(listItems.get(i).user.head_img, holder.img_item_find_speak_head);
                }
                else {
                    holder.img_item_find_speak_head.setImageDrawable(null);
                }
                holder.tv_item_find_speak_nickname.setText(listItems.get(i).user.nickname);

            } else {
                // Without a user both avatar and nickname are cleared for the same recycling
                // reason.
                holder.img_item_find_speak_head.setImageDrawable(null);
                holder.tv_item_find_speak_nickname.setText("");
            }
                holder.tv_item_find_speak_title.setText(listItems.get(i).title);
                holder.tv_item_find_speak_comtent.setText(listItems.get(i).find_comment);
                // num and like are each passed with their label string to getAppend, which builds
                // the text shown.
                holder.tv_item_find_speak_pinglun_and_dianzan.setText(Base64Util.getInstance().getAppend(listItems.get(i).num, "评论", listItems.get(i).like, "点赞"));

            if(type==1){
                holder.tv_item_find_speak_menu.setVisibility(View.VISIBLE);
                holder.tv_item_find_speak_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before the popup opens, so delSpeak deletes the row whose menu was
                        // tapped last.
                        postion = i;
                        createMenu3(view);
                    }
                });


            }else{
                // Hidden for every type but 1, so only type 1 lists can start a delete.
                holder.tv_item_find_speak_menu.setVisibility(View.GONE);
            }

            // The listener is checked at bind time; rows bound before setOnClickListener have no
            // whole-row tap handler until bound again.
            if (onClickListener != null) {
                holder.rl_item_find_speak_all_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onItemClick(i);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (listItems != null) {
            return listItems.size();
        }
        return 0;
    }

    public interface OnClickListener {
        void onItemClick(int i);

    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_item_find_speak_all_layout;
        public NewRoundImageView img_item_find_speak_head;
        public TextView tv_item_find_speak_nickname;
        public TextView tv_item_find_speak_menu;
        public TextView tv_item_find_speak_title;
        public TextView tv_item_find_speak_comtent;
        public TextView tv_item_find_speak_pinglun_and_dianzan;

        public ListHolder(View itemView) {
            super(itemView);
            rl_item_find_speak_all_layout = itemView.findViewById(R.id.rl_item_find_speak_all_layout);
            img_item_find_speak_head = itemView.findViewById(R.id.img_item_find_speak_head);
            tv_item_find_speak_nickname = itemView.findViewById(R.id.tv_item_find_speak_nickname);
            tv_item_find_speak_menu = itemView.findViewById(R.id.tv_item_find_speak_menu);
            tv_item_find_speak_title = itemView.findViewById(R.id.tv_item_find_speak_title);
            tv_item_find_speak_comtent = itemView.findViewById(R.id.tv_item_find_speak_comtent);
            tv_item_find_speak_pinglun_and_dianzan = itemView.findViewById(R.id.tv_item_find_speak_pinglun_and_dianzan);

        }

    }



    /**
     * Builds a PopupMenu whose item ids and order are the array indexes, e.g. {"a","b"} gives id 0
     * for "a" and id 1 for "b".
     */
    private PopupMenu createMenu(View anchor, String[] menuItems) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menuItems.length; i++) {
            menu.add(Menu.NONE, i, i, menuItems[i]);
        }
        return popupMenu;
    }

    /**
     * Shows the shared popup below the tapped button and sets the delete handler again each time,
     * replacing the previous one.
     */
    private void createMenu3(View anchor){
        popWindow.showAsDropDown(anchor);
        rl_menu_find_speak_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the request goes out, so it does not stay open
                // while the deletion is pending.
                popWindow.dismiss();
                delSpeak();
            }
        });

    }

    private void delSpeak(){
        Map map = new HashMap<>();
        // Reads postion at delete time; the entry it picks becomes delItem.
        delItem = listItems.get(postion);
        map.put("comment_id", delItem.comment_id + "");
        // 100017 is the request code that comes back in onSucceed and picks the delete branch
        // there.
        okHttpModel.post(ApiUrl.findSpeakDelUrl, map, 100017, this);

    }
    @Override
    public void onSucceed(String result, int messageTypeCode, CommonalityModel commonalityModel) {
        // Only the delete response is handled; other codes are ignored.
        if (messageTypeCode == 100017) {
           // Removes the row of the deleted item, then refreshes the whole list and sends 100050
           // to the handler given at construction.
           int pos = listItems == null ? -1 : listItems.indexOf(delItem);
           // pos is -1 when the list is gone or no longer holds delItem; the full refresh and
           // handler message still follow.
           if (pos >= 0) {
               removeBook(pos);
           }
            notifyDataSetChanged();
            handler.sendEmptyMessage(100050);
        }
    }



    @Override
    public void onFail(CommonalityModel commonalityModel) {
        ToastUtils.showShort(commonalityModel.getErrorDesc(), 300);

    }

    @Override
    public void onError(Exception e) {
        ToastUtils.showShort("请检查网络", 300);
    }

    /**
     * Removes by index from the list given to setListItemsSpeak, so the caller's list shrinks too.
     * Position 0 gets a full refresh; any other position is reported removed and the rows from pos
     * onward are marked changed.
     */
    public void removeBook(int pos){
        listItems.remove(pos);
        if (pos!= 0){
            notifyItemRemoved(pos);
            // For example, removing pos 2 from 6 items leaves 5, then rows 2 through 6 are marked
            // changed so later rows rebind and their captured positions are updated.
            notifyItemRangeChanged(pos, listItems.size());
        }else{
            notifyDataSetChanged();
        }
    }

    private void initPopWindow(){
        // Inflated with a null root because the view's parent is the popup window, not a view
        // group.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popup_noneffect,null);
        // WRAP_CONTENT sizes the popup to its layout, and the last argument makes the window
        // focusable.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popWindow.setTouchable(true);
        rl_menu_find_speak_delete = popView.findViewById(R.id.rl_menu_find_speak_delete);
        rl_menu_find_speak_share = popView.findViewById(R.id.rl_menu_find_speak_share);

    }
}
