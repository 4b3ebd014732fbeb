/*
 * Lets the user pick at most one purchase order from a list and pass its amount to
 * InvoiceActivity. initView creates the list and calls initData. initData appends four fixed
 * orders, attaches the adapter and installs a click listener that keeps the selection single. The
 * money field and the amount label are updated together, and the confirm button reads money, with
 * "0" meaning no order is chosen.
 */
package com.prinenix.laoweiread.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.adapter.PurchaseOrderAdapter;
import com.prinenix.laoweiread.base.BaseActivity;
import com.prinenix.laoweiread.base.ManageActivity;
import com.prinenix.laoweiread.bean.PurchaseOrder;
import com.prinenix.laoweiread.utils.Base64Util;
import com.prinenix.laoweiread.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买订单页面
 */

public class PurchaseOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_text_tv;
    private RecyclerView rcy_purchase_order;
    private List<PurchaseOrder> purchaseOrderList;
    private PurchaseOrderAdapter purchaseOrderAdapter;
    private TextView tv_purchase_order_money;
    /**
     * "0" means no order is selected; otherwise this holds the chosen order's tradingMoney string.
     */
    private String money="0";

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purchaseorder);
        ManageActivity.putActivity("PurchaseOrderActivity", this);
    }

    @Override
    protected void initView() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_text_tv.setText("购买订单");
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        rcy_purchase_order=findViewById(R.id.rcy_purchase_order);
        tv_purchase_order_money=findViewById(R.id.tv_purchase_order_money);
        findViewById(R.id.btn_purchase_order_confirm).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcy_purchase_order.setLayoutManager(linearLayoutManager);
        if(purchaseOrderList==null){
            purchaseOrderList=new ArrayList<PurchaseOrder>();
        }
        initData();
    }

    private void initData() {
        purchaseOrderList.add(new PurchaseOrder("订单号：15756235347895",0,"阿明亚马逊01","2018-10-03 11:46:44","68"));
        purchaseOrderList.add(new PurchaseOrder("订单号：19821449296632",0,"混也是一种生活","2016-12-28 17:12:58","138"));
        purchaseOrderList.add(new PurchaseOrder("订单号：15756235335558",1,"流氓艳遇记","2018-10-03 02:22:18","268"));
        purchaseOrderList.add(new PurchaseOrder("订单号：15758863334858",1,"最强弃少","2017-05-08 23:40:14","98"));

        if(purchaseOrderAdapter==null){
            purchaseOrderAdapter=new PurchaseOrderAdapter(purchaseOrderList,this);
        }
        rcy_purchase_order.setAdapter(purchaseOrderAdapter);
        // The adapter is notified after being attached so the appended orders are drawn.
        purchaseOrderAdapter.notifyDataSetChanged();
        purchaseOrderAdapter.setOnClickListener(new PurchaseOrderAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the selected row deselects it and sets money back to "0", so confirm
                // then shows the prompt.
                if(purchaseOrderList.get(position).isSelect()){
                    tv_purchase_order_money.setText("￥0");
                    money="0";
                    purchaseOrderList.get(position).setSelect(false);
                }
                else{
                    // Any other tap leaves exactly one row selected. For example, tapping row 2
                    // while row 0 is selected clears row 0 and sets row 2.
                    for(int i=0;i<purchaseOrderList.size();i++){
                        if(i!=position){
                            purchaseOrderList.get(i).setSelect(false);
                        }else{
                            purchaseOrderList.get(i).setSelect(true);
                        }

                    }
                    // money and the label both come from the same tradingMoney, and the label
                    // joins the currency sign and the amount with getAppend.
                    money=purchaseOrderList.get(position).tradingMoney;
                    tv_purchase_order_money.setText(Base64Util.getInstance().getAppend("￥",purchaseOrderList.get(position).tradingMoney));
                }
                // A full refresh is used because up to two rows change their selected state.
                purchaseOrderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_purchase_order_confirm:
                // The check compares strings, so an order whose tradingMoney is "0" would also be
                // treated as no selection.
                if(money.equals("0")){
                    ToastUtils.showShort("请选择开票订单",300);
                }else{
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intentInvoice=new Intent(this,InvoiceActivity.class);
                    // The amount is passed as the "tradingMoney" string extra.
                    intentInvoice.putExtra("tradingMoney",money);
                    startActivity(intentInvoice);
                    }
                }
                break;
                default:
                    break;
        }
    }

    @Override
    protected void FinishDesTroy() {
        super.FinishDesTroy();
        // The key is the same one registered in initCreate.
        ManageActivity.removeActivity("PurchaseOrderActivity");
    }
}
