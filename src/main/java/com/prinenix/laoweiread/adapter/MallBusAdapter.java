/*
 * Shows the goods in a shopping cart, one row per MallGoods, with name, spec text, rounded image,
 * stock, quantity, price and a selection icon. onBindViewHolder picks the icon and button
 * backgrounds from each item's select, num and goods_limit values, and wires six click targets to
 * the OnClickListener. The adapter changes no quantities or selections itself. Callbacks receive
 * the position, and for add, subtract and quantity taps also the row's ListHolder, so the caller
 * can update the model and views. remove is the only method that edits the list.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.bean.MallGoods;
import com.prinenix.laoweiread.customview.NewRectImageView;
import com.prinenix.laoweiread.glide.GlideUtils;
import com.prinenix.laoweiread.utils.UnitCalculation;

import java.util.List;

public class MallBusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to load the drawables for the selection icon and the quantity buttons.
     */
    private Context context;
    private List<MallGoods> goods;
    private Gson gson;
    private String jsondata;

    public MallBusAdapter(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Callbacks for one cart row; the ones that take a ListHolder let the caller change that row's
     * text and backgrounds directly without a rebind.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemBuyAddClick(int position, ListHolder listHolder);

        void onItemBuyJianClick(int position, ListHolder listHolder);

        void onItemBuyChooseClick(int position);

        void onItemInput(int position, ListHolder listHolder);

    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * A null list leaves the current goods in place and only redraws; otherwise the list is kept
     * by reference, so the caller's later edits show up on the next redraw.
     */
    public void setData(List<MallGoods> goods) {
        if (goods == null) {
            notifyDataSetChanged();
            return;
        }
        this.goods = goods;
        notifyDataSetChanged();
    }

    public List<MallGoods> getData() {
        return goods;
    }

    /**
     * Drops the item and redraws everything, so every row's click handlers are rebound with their
     * shifted positions; requires a list set by setData and a position inside it.
     */
    public void remove(int position) {
        goods.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewb = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mallbus_adapter_layout, parent, false);
        return new ListHolder(viewb);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (goods != null) {
            final ListHolder listHolder = (ListHolder) holder;
            listHolder.img_item_goodname.setText(goods.get(position).name);
            listHolder.img_item_goodcontent.setText(goods.get(position).spec_str);
            GlideUtils.CreateImageRound(goods.get(position).image_url, listHolder.img_item_goodimg);
            listHolder.tv_item_kechun.setText("库存: " + goods.get(position).stock_count);
            // String concatenation turns the quantity number into text before setText.
            listHolder.tv_item_number.setText(goods.get(position).num + "");
            listHolder.img_item_goodprice.setText("￥" + UnitCalculation.getFormatBetValue(goods.get(position).price));
            // select 0 shows icon_mallbus_choose; any other value shows icon_mallbus_chooseed.
            if (goods.get(position).select == 0) {
                listHolder.img_item_mallbus_allchoose.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_mallbus_choose));
            } else {
                listHolder.img_item_mallbus_allchoose.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_mallbus_chooseed));
            }

            // The subtract button gets icon_mallindex_buy_jian only above one: num 2 shows it,
            // while num 1 shows icon_mallindex_buy_nojian.
            if (goods.get(position).num > 1) {
                listHolder.tv_item_btn_jian.setBackground(context.getDrawable(R.drawable.icon_mallindex_buy_jian));
            } else {
                listHolder.tv_item_btn_jian.setBackground(context.getDrawable(R.drawable.icon_mallindex_buy_nojian));
            }
            // Only an exact match with goods_limit switches to icon_mallindex_buy_noadd: with a
            // limit of 3, num 3 shows noadd while num 2 shows icon_mallindex_buy_add.
            if (goods.get(position).num == goods.get(position).goods_limit) {
                listHolder.tv_item_btn_add.setBackground(context.getDrawable(R.drawable.icon_mallindex_buy_noadd));
            } else {
                listHolder.tv_item_btn_add.setBackground(context.getDrawable(R.drawable.icon_mallindex_buy_add));
            }

            // The background only reflects the state; the add area stays clickable, so the
            // listener decides whether an increase is allowed.
            listHolder.rl_item_btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemBuyAddClick(position, listHolder);
                    }
                }
            });
            // Mirrors the add handler for decreasing; it fires even at num 1, leaving the lower
            // bound to the listener.
            listHolder.rl_item_btn_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemBuyJianClick(position, listHolder);
                    }
                }
            });
            listHolder.img_item_mallbus_allchoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemBuyChooseClick(position);
                    }
                }
            });

             // Tapping the row body and tapping the image both report onItemClick for the same
             // position.
             listHolder.ll_item_all_layout.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (onClickListener != null) {
                         onClickListener.onItemClick(position);
                     }
                 }
             });
             listHolder.img_item_goodimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                }
            });
             // Tapping the quantity text reports onItemInput with the holder, letting the caller
             // update this row's views.
             listHolder.tv_item_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemInput(position,listHolder);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        if (goods != null) {
            return goods.size();
        } else {
            return 0;
        }
    }

    /**
     * Public view references so listener callbacks can read and change a row's widgets; each view
     * is looked up once when the holder is created.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public NewRectImageView img_item_goodimg;
        public ImageView img_item_mallbus_allchoose;
        public TextView img_item_goodname, tv_item_btn_jian, tv_item_btn_add;
        public TextView img_item_goodcontent, tv_item_kechun, img_item_goodprice, tv_item_number;
        public LinearLayout ll_item_all_layout;
        public RelativeLayout rl_item_btn_add, rl_item_btn_jian;

        public ListHolder(View itemViewb) {
            super(itemViewb);

            ll_item_all_layout = itemViewb.findViewById(R.id.ll_item_all_layout);
            img_item_goodimg = itemViewb.findViewById(R.id.img_item_goodimg);
            img_item_mallbus_allchoose = itemViewb.findViewById(R.id.img_item_mallbus_allchoose);
            img_item_goodname = itemViewb.findViewById(R.id.img_item_goodname);
            img_item_goodcontent = itemViewb.findViewById(R.id.img_item_goodcontent);
            img_item_goodprice = itemViewb.findViewById(R.id.img_item_goodprice);
            rl_item_btn_jian = itemViewb.findViewById(R.id.rl_item_btn_jian);
            rl_item_btn_add = itemViewb.findViewById(R.id.rl_item_btn_add);
            tv_item_btn_jian = itemViewb.findViewById(R.id.tv_item_btn_jian);
            tv_item_btn_add = itemViewb.findViewById(R.id.tv_item_btn_add);
            tv_item_number = itemViewb.findViewById(R.id.tv_item_number);
            tv_item_kechun = itemViewb.findViewById(R.id.tv_item_kechun);
        }
    }
}
