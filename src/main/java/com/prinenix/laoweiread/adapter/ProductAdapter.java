/*
 * Shows each spec of a product as a row with its title and a nested flow-laid list of options.
 * Each option list is driven by an inner FlowAdapter, which keeps one pick per spec by flipping
 * isSelect on the Specarray objects it shares with data. After a pick, the outer click callback
 * loads the option image when the row is the first spec, then rebuilds spec_array from the flags.
 * isChooseed reads the same flags to tell whether enough options are picked.
 */
package com.prinenix.laoweiread.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.ProductBean;
import com.prinenix.laoweiread.bean.SpecBean;
import com.prinenix.laoweiread.bean.Specarray;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.LogcatUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ProductAdapter.class.getSimpleName();

    /**
     * imageView is the view that receives the option image when an option of the first spec is
     * picked.
     */
    public ProductAdapter(ProductBean.Data data ,Context context,ImageView imageView){
        this.data =data;
        this.context = context;
        this.imageView = imageView;

        // spec_array has no initializer, so it is still null here and always gets a fresh empty
        // list; it fills only after an option is clicked.
        if (spec_array == null){
            spec_array = new ArrayList<>();

        }
    }
    private ImageView imageView;
    private Context context;
    private ProductBean.Data data;
    /**
     * Scratch counter; isChooseed resets it to zero on every call, so it holds nothing between
     * calls.
     */
    private int chooseNum;

    public ProductBean.Data getData(){
        return data;
    }

    //每个规格当前选中的项
    public List<Specarray> spec_array;

    /**
     * Stored by setOnClickListener but never called from this adapter's own binding.
     */
    private OnFatherClickListener onClickListener;

    /**
     * 定义一个接口对象
     */
    public interface OnFatherClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(OnFatherClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's root layout params are not applied
        // against the parent.
        View view = View.inflate(context, R.layout.product_item, null);

        ProductHolder productHolder = new ProductHolder(view);

        return productHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHolder parentHolder = (ProductHolder) holder;
        // The spec's spec_array list goes to the inner adapter as is, so isSelect changes made
        // there are seen here, in isChooseed and in the rebuild of spec_array.
        SpecBean spec = data.spec.get(position);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        parentHolder.title.setText(spec.spec_title);

        // The tag marks a holder that already carries the spacing decoration, so rebinding a
        // recycled holder does not stack another 5dp gap each time.
        if (parentHolder.itemView.getTag() == null) {
            //添加分隔线
            parentHolder.des.addItemDecoration(new SpaceItemDecoration(dp2px(5)));
            parentHolder.itemView.setTag("item");
        }

        parentHolder.des.setLayoutManager(flowLayoutManager);
        // A new FlowAdapter is made on every bind, so the public flowAdapter field points at the
        // adapter of the row bound most recently, not at a fixed spec.
        flowAdapter = new FlowAdapter(spec.spec_array);
        parentHolder.des.setAdapter(flowAdapter);

        flowAdapter.setOnClickListener(new OnChildClickListener() {
            @Override
            public void onItemClick(int childPosition) {

                // position is the outer spec row captured at bind time; childPosition is the
                // option index inside that spec.
                Specarray des = data.spec.get(position).spec_array.get(childPosition);
                //规格名称首个位置才设置图片
                if (position == 0) {
                    GlideUtils.CreateImageRound(des.image_url, imageView);
                }
                // Rebuild the choices in spec order, one per spec that has a pick
                spec_array.clear();
                // The break keeps at most one entry per spec, the first flagged option; a spec
                // with nothing picked adds nothing. With specs color and size and only a size
                // picked, the list holds one item, the size.
                for (SpecBean s : data.spec) {
                    for (Specarray item : s.spec_array) {
                        if (item.isSelect) {
                            spec_array.add(item);
                            break;
                        }
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.spec.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        private RecyclerView des;
        private TextView title;
        private RelativeLayout ll_father;

        public ProductHolder(@NonNull View itemView) {
            super(itemView);
            ll_father = (RelativeLayout) itemView.findViewById(R.id.ll_father);
            title = itemView.findViewById(R.id.title);
            des = itemView.findViewById(R.id.des);
        }
    }

    public FlowAdapter flowAdapter;

    /**
     * 是否每个规格都已选择
     */
    public boolean isChooseed() {
        // Counts every flagged option across all specs and compares the total with the spec count.
        // Two specs with one pick each give 2 == 2 and true; with only one picked, 1 != 2 gives
        // false.
        chooseNum = 0;
        for (int i = 0; i < data.spec.size(); i++) {
            for (int j = 0; j < data.spec.get(i).spec_array.size(); j++) {
                Specarray des = data.spec.get(i).spec_array.get(j);
                if (des.isSelect) {
                    chooseNum++;
                }
            }

        }
        // The tag passed to LogcatUtils is a blank string, not TAG.
        LogcatUtils.i(" ", " chooseNum " + chooseNum);
        if (chooseNum == data.spec.size()) {

            return true;
        }

        return false;

    }


    /**
     * Options of a single spec. selectDes is the option last picked through this instance and
     * starts as the option already marked selected in the list, if any.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The spec's own option list; isSelect flags set here change the outer data directly.
         */
        private List<Specarray> list;
        private OnChildClickListener onClickListener;
        private Specarray selectDes;

        public List<Specarray> getList() {
            return list;
        }


        public void setOnClickListener(OnChildClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public FlowAdapter(List<Specarray> list) {
            this.list = list;
            // If several options arrive flagged, the last of them becomes selectDes.
            for (Specarray item : list) {
                if (item.isSelect) {
                    selectDes = item;
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.flow_item, null);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView text = ((MyHolder) holder).text;

            Specarray des = list.get(position);
            // Style comes from isSelect on each bind, so after notifyDataSetChanged the former
            // pick redraws unselected.
            if (des.isSelect) {
                text.setBackground(context.getResources().getDrawable(R.drawable.product_item_select_back));
                text.setTextColor(context.getResources().getColor(R.color.FF4848));
            } else {
                text.setBackground(context.getResources().getDrawable(R.drawable.product_item_back));
                text.setTextColor(context.getResources().getColor(R.color.black3));
            }

            text.setText(des.name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old pick's flag is cleared and the new one set before the callback runs,
                    // so the outer rebuild of spec_array already sees the new state. Clicking the
                    // current pick again just keeps it selected.
                    if (des != selectDes) {
                        if (selectDes != null) {
                            selectDes.isSelect = false;
                        }
                    }

                    des.isSelect = true;
                    selectDes = des;
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                    // Redraws only this spec's option list; the outer list is not refreshed.
                    notifyDataSetChanged();
                }

            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private TextView text;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.flow_text);
            }
        }

    }


    //内部子项点击接口
    public interface OnChildClickListener {
        void onItemClick(int position);
    }

    private int dp2px(float dp) {
        // Converts dp to pixels with the screen density; the int cast truncates, so 5dp at density
        // 1.5 gives 7.5 and then 7px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

}
