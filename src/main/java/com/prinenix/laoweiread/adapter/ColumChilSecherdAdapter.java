/*
 * Shows search-result articles in a RecyclerView, painting each occurrence of a keyword blue and
 * greying rows whose articles are marked as read. setData stores the keyword and the list, reads
 * the read-id cache stored under "columChildCache" through CacheDoubleStaticUtils, decodes it with
 * Gson into a ColumChildCacheBean and flags matching items isRead. On bind, each row's colours
 * follow isRead. A click adds the article id to the same cache if it is absent, greys the title
 * and passes the position to the OnClickListener. The cache bean field is shared by setData, check
 * and the click handler, and check creates it when it is missing.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDoubleStaticUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ColumChildCacheBean;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumChilSecherdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context context;


    private List<ColumChild> listItems;
    private OnClickListener onClickListener;
    /**
     * Keyword used both for the substring test and for the highlighted text; it is set on every
     * setData call, even when the list is null.
     */
    private String colorStr;
    /**
     * Holds the entry most recently added to the read cache by a click.
     */
    private ColumChildList columChildList;
    /**
     * In-memory copy of the read cache. It is replaced on each setData call with a non-null list,
     * and check() fills it with an empty bean and list when needed.
     */
    private ColumChildCacheBean columChildCacheBean;


    public ColumChilSecherdAdapter(Context context)
    {
        this.context=context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<ColumChild> getData(){
        return listItems;
    }

    /**
     * A null list keeps the current rows and cache but still stores the new keyword and refreshes,
     * so the old rows are highlighted again with the new keyword.
     */
    public void setData(String colorStr,List<ColumChild> listItems)
    {

        this.colorStr=colorStr;
        if (listItems==null)
        {
            notifyDataSetChanged();
            return;
        }
        this.listItems = listItems;

        // If decoding gives null or a bean without children, no item is marked here, and check()
        // later starts an empty cache.
        columChildCacheBean = GsonUtils.fromJson(CacheDoubleStaticUtils.getString("columChildCache"), ColumChildCacheBean.class);
        if (columChildCacheBean!=null&&columChildCacheBean.children!=null) {
            for (int i=0;i< this.listItems.size();i++)
            {
                for (int j=0;j<columChildCacheBean.children.size();j++)
                {
                    // Each item is compared with every cached id. A match only ever sets isRead to
                    // true, so a flag already true on a passed-in object stays true.
                    if (this.listItems.get(i).article_id==columChildCacheBean.children.get(j).article_id)
                    {
                        this.listItems.get(i).isRead=true;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 追加一条文章
     * @param speak 要追加的文章
     */
    public void loadMoreSpeak(ColumChild speak){
        // Needs an earlier setData call with a non-null list, since listItems starts null. No
        // notify call is made, so the new row shows after the caller triggers a refresh.
        listItems.add(speak);
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_columchild_adapter_layout, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (listItems!=null){
            final ListHolder listHolder=(ListHolder)holder;

            // For example, comment_num 3 and views 120 give "3评论 · 120阅读量"; %s prints the int
            // comment count as text.
            listHolder.tv_item_find_speak_pinglun_and_dianzan.setText(String.format("%s评论 · %d阅读量",listItems.get(position).comment_num,listItems.get(position).views));

            // Read rows use one grey for all three texts, and unread rows use three shades of
            // black. Both branches set every colour, because recycled holders keep the colours of
            // their previous row.
            if (listItems.get(position).isRead)
            { listHolder.tv_item_find_speak_title.setTextColor(context.getResources().getColor(R.color.A1A4AE));
                listHolder.tv_item_find_speak_comtent.setTextColor(context.getResources().getColor(R.color.A1A4AE));
                listHolder.tv_item_find_speak_pinglun_and_dianzan.setTextColor(context.getResources().getColor(R.color.A1A4AE));

            }
            else {
                listHolder.tv_item_find_speak_title.setTextColor(context.getResources().getColor(R.color.black3));
                listHolder.tv_item_find_speak_comtent.setTextColor(context.getResources().getColor(R.color.black6));
                listHolder.tv_item_find_speak_pinglun_and_dianzan.setTextColor(context.getResources().getColor(R.color.black9));

            }



            // The tagged title is built in a local copy, so later binds and getData() see the
            // raw title, not the font markup.
            if (listItems.get(position).title.indexOf(colorStr) > -1){
                // Every occurrence is wrapped. For example, the title "learn java" with keyword
                // "java" becomes "learn <font color=#0083FF>java</font>", and Html.fromHtml
                // renders the keyword in blue.
                String title = listItems.get(position).title.replace(
                        colorStr,
                        setContent("#0083FF", colorStr));

                listHolder.tv_item_find_speak_title.setText(Html.fromHtml(title));
            }else{

                // Without a match the title is set as plain text, so no HTML in it is interpreted.
                listHolder.tv_item_find_speak_title.setText(listItems.get(position).title);

            }


            // The description follows the same highlight rule as the title.
            if (listItems.get(position).describe.indexOf(colorStr) > -1){
                String describe = listItems.get(position).describe.replace(
                        colorStr,
                        setContent("#0083FF", colorStr));

                listHolder.tv_item_find_speak_comtent.setText(Html.fromHtml(describe));
            }else{

                listHolder.tv_item_find_speak_comtent.setText(listItems.get(position).describe);

            }


            listHolder.rl_item_find_speak_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // If parsing fails at the cache write, the id is already in the in-memory
                    // list, but isRead, the grey title and the callback are all skipped.
                    try {
                        //未读过的文章记入已读缓存
                        if (!check(listItems.get(position).article_id))
                        {
                            // check() runs first and makes sure columChildCacheBean and its
                            // children list exist before the add.
                            columChildList=new ColumChildList(listItems.get(position).article_id);
                            columChildCacheBean.children.add(columChildList);
                            // The whole bean is turned into a string, parsed by JSONObject and
                            // stored again under the same key, replacing the previous value that
                            // setData later reads with Gson.
                            CacheDoubleStaticUtils.put("columChildCache",new JSONObject(columChildCacheBean.toString()).toString());

                        }

                        // Only the title turns grey at once; the description and counts turn grey
                        // on the next bind, when isRead is checked.
                        listItems.get(position).isRead=true;
                        listHolder.tv_item_find_speak_title.setTextColor(context.getResources().getColor(R.color.A1A4AE));

                        if (onClickListener!=null) {
                            onClickListener.onItemClick(position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        }
    }
    //处理需要变色的字符串
    public static String setContent(String color, String lnwContent) {

        // Builds a font tag. For example, ("#0083FF", "java") gives "<font
        // color=#0083FF>java</font>".
        StringBuffer strBuf = null;
        strBuf = new StringBuffer();
        strBuf.append("<font color=");
        strBuf.append(color);
        strBuf.append(">");
        strBuf.append(lnwContent);
        strBuf.append("</font>");
        return strBuf.toString();
    }

    /**
     * Scans the cached ids linearly for a match. It first creates an empty bean and children list
     * when either is null, so the caller can add to them.
     */
    private boolean check(int article_id)
    {
        if (columChildCacheBean==null)
        {
            columChildCacheBean=new ColumChildCacheBean();
        }
        if (columChildCacheBean.children==null)
        {
            columChildCacheBean.children=new ArrayList<>();
        }
        for (int i=0;i<columChildCacheBean.children.size();i++)
        {
            if (columChildCacheBean.children.get(i).article_id==article_id)
            {
                LogcatUtils.i(""," columChildCache check return true ");
                return true;
            }
        }
        LogcatUtils.i(""," columChildCache check return false ");
        return false;
    }
    @Override
    public int getItemCount() {
        // Reports 0 rows until setData has been given a non-null list.
        if (listItems!=null) {
            return listItems.size();
        }
        return 0;
    }

    /**
     * Finds the four row views once per created holder, so onBindViewHolder only sets text,
     * colours and the click handler.
     */
    public class ListHolder  extends  RecyclerView.ViewHolder{
        public TextView  tv_item_find_speak_title;
        public TextView  tv_item_find_speak_comtent;
        public TextView  tv_item_find_speak_pinglun_and_dianzan;
        public RelativeLayout rl_item_find_speak_all_layout;
        public ListHolder(@NonNull View itemView) {
            super(itemView);


            rl_item_find_speak_all_layout=itemView.findViewById(R.id.rl_item_find_speak_all_layout);
            tv_item_find_speak_title=itemView.findViewById(R.id.tv_item_find_speak_title);

            tv_item_find_speak_comtent=itemView.findViewById(R.id.tv_item_find_speak_comtent);
            tv_item_find_speak_pinglun_and_dianzan=itemView.findViewById(R.id.tv_item_find_speak_pinglun_and_dianzan);


        }
    }

    public  interface OnClickListener{

        //条目点击回调
        void onItemClick(int position);

    }


}
