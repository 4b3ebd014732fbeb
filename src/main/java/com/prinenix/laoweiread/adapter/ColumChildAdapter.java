/*
 * Shows column articles in a RecyclerView, greying rows whose ids appear in the read cache stored
 * under "columChildCache". This is the same key the search adapter uses, so read marks are shared
 * between the two lists. setData and refData decode that cache with Gson and set isRead on
 * matching items, and binding colours each row by isRead. A click records an unread id in the
 * cache bean, writes the bean back, greys the title and forwards the position to the
 * OnClickListener. check creates the bean when it is missing, so the click path can add to it.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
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

public class ColumChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context context;


    private List<ColumChild> listItems;
    private OnClickListener onClickListener;

    private ColumChildList columChildList;
    /**
     * In-memory copy of the read cache, replaced by setData and refData and created by check()
     * when absent.
     */
    private ColumChildCacheBean columChildCacheBean;


    public ColumChildAdapter(Context context)
    {
        this.context=context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List<ColumChild> getData(){
        return listItems;
    }

    public void setData(List<ColumChild> listItems)
    {
        // A null list keeps the current rows and cache and only refreshes the view.
        if (listItems==null)
        {
            notifyDataSetChanged();
            return;
        }
        this.listItems = listItems;

        // Ids are matched with a nested loop over items and cached entries. Matches only set
        // isRead to true, and nothing here resets it.
        columChildCacheBean = GsonUtils.fromJson(CacheDoubleStaticUtils.getString("columChildCache"), ColumChildCacheBean.class);
        if (columChildCacheBean!=null&&columChildCacheBean.children!=null) {
            for (int i=0;i< this.listItems.size();i++)
            {
                for (int j=0;j<columChildCacheBean.children.size();j++)
                {
                    if (this.listItems.get(i).article_id==columChildCacheBean.children.get(j).article_id)
                    {
                        LogcatUtils.i(""," columChildCache check true ");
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
        // Needs an earlier non-null setData, since listItems starts null. No notify call is made
        // here.
        listItems.add(speak);
    }

    /**
     * Reloads the stored cache and marks the current items again, for example after the search
     * list has added ids under the same key. It needs listItems to be non-null.
     */
    public void refData()
    {

        columChildCacheBean = GsonUtils.fromJson(CacheDoubleStaticUtils.getString("columChildCache"), ColumChildCacheBean.class);
        if (columChildCacheBean!=null&&columChildCacheBean.children!=null) {
            for (int i=0;i< listItems.size();i++)
            {
                for (int j=0;j<columChildCacheBean.children.size();j++)
                {
                    if (listItems.get(i).article_id==columChildCacheBean.children.get(j).article_id)
                    {
                        LogcatUtils.i(""," columChildCache check true ");
                        listItems.get(i).isRead=true;

                    }
                }
            }
        }
        notifyDataSetChanged();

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
            // Title and description are set as plain text; unlike the search adapter, nothing is
            // highlighted.
            listHolder.tv_item_find_speak_title.setText(listItems.get(position).title);
            listHolder.tv_item_find_speak_comtent.setText(listItems.get(position).describe);

            listHolder.tv_item_find_speak_pinglun_and_dianzan.setText(String.format("%s评论 · %d阅读量",listItems.get(position).comment_num,listItems.get(position).views));

            // Both branches set all three colours, because recycled holders keep the colours of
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



            listHolder.rl_item_find_speak_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // If parsing fails at the write, the id stays in the in-memory list, but
                    // isRead, the grey title and the callback are skipped.
                    try {
                        //未读过的文章记入已读缓存
                        if (!check(listItems.get(position).article_id))
                        {
                            // check() has already created the bean and its children list if they
                            // were null, so the add cannot meet a missing list.
                            columChildList=new ColumChildList(listItems.get(position).article_id);
                            columChildCacheBean.children.add(columChildList);
                            // The bean's string form is parsed by JSONObject and stored, replacing
                            // the earlier value under the shared key.
                            CacheDoubleStaticUtils.put("columChildCache",new JSONObject(columChildCacheBean.toString()).toString());

                        }

                        // The description and counts turn grey on the next bind, when isRead is
                        // read again.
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

    /**
     * Returns true when the id is already cached. An empty bean and list are created on demand, so
     * a first click on a fresh install adds the first entry.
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
                return true;
            }
        }
        return false;
    }
    @Override
    public int getItemCount() {
        // Returns 0 until a non-null list has been set.
        if (listItems!=null) {
            return listItems.size();
        }
        return 0;
    }

    public class ListHolder  extends  RecyclerView.ViewHolder{
        public TextView tv_item_find_speak_title, tv_item_find_speak_comtent, tv_item_find_speak_pinglun_and_dianzan;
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
