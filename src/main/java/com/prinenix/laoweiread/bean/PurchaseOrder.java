/*
 * Holds one purchase record for display, plus a selection flag.
 */
package com.prinenix.laoweiread.bean;

public class PurchaseOrder {
    public String orderNumber;//订单号
    public int tradingStatus;//交易状态
    public String bookName;//书名
    public String tradingTime;//交易时间
    public String tradingMoney;//交易金额
    public String bookImg;//书封面
    public boolean isSelect;

    /**
     * Leaves bookImg null and isSelect false; set them afterwards if they are needed.
     */
    public PurchaseOrder(String orderNumber, int tradingStatus, String bookName, String tradingTime, String tradingMoney) {
        this.orderNumber = orderNumber;
        this.tradingStatus = tradingStatus;
        this.bookName = bookName;
        this.tradingTime = tradingTime;
        this.tradingMoney = tradingMoney;
    }
    /**
     * isSelect is also public, so other code can bypass these accessors.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
    public boolean isSelect() {
        return isSelect;
    }
}
