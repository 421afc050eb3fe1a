/*
 * Holds the type, order number and op type of a push order message; toString joins them into the
 * key PushDemoReceiver uses to recognize repeats.
 */
package com.solsator.cancan.bean;

public class AppPushBean {
    private String OrderNo; 
    private String OpType;
    private String type;
    
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof AppPushBean){
            AppPushBean tempObj = (AppPushBean)obj;
            // All three fields of this object must be set, since each is dereferenced; two beans
            // are equal only when all three strings match.
            if(this.OrderNo.equals(tempObj.OrderNo) && this.OpType.equals(tempObj.OpType) && this.type.equals(tempObj.type)){
                result =  true;
            }
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Unset fields appear as "null"; for example, setting only type "Order" gives
        // "Order&null&null".
        return type + "&" + OrderNo + "&" + OpType;
    }
    
    public String getOrderNo() {
        return OrderNo;
    }
    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
    public String getOpType() {
        return OpType;
    }
    public void setOpType(String opType) {
        OpType = opType;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    
}
