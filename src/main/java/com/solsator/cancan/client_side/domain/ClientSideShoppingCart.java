/*
 * Holds one dish line in a shopping cart: its identity, price, count, stock and a total amount.
 * The update method refreshes the quantity-related fields from another cart entry and recomputes
 * the total from them.
 */
package com.solsator.cancan.client_side.domain;

public class ClientSideShoppingCart {
    private float menuAmount;                                                  // 菜品合计
    private int menuCount;                                                     // 菜品份数
    private float menuPrice;                                                     // 菜品价格
    private int menuThreshold;                                                 // 提前预订期
    private String menuId;                                                     // 菜品id
    private String menuName;                                                 // 菜品名字
    private int menuStockCount;                                                 // 菜品库存
    private String menuType;                                                 // 菜品类型

    public ClientSideShoppingCart() {
    }

    /**
     * Stores menuAmount as given, without deriving it from menuCount and menuPrice, so the total
     * matches count times price only when the caller passes it that way or calls update later.
     */
    public ClientSideShoppingCart(float menuAmount, int menuCount, float menuPrice, int menuThreshold, String menuId, String menuName, int menuStockCount, String menuType) {
        this.menuAmount = menuAmount;
        this.menuCount = menuCount;
        this.menuPrice = menuPrice;
        this.menuThreshold = menuThreshold;
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuStockCount = menuStockCount;
        this.menuType = menuType;
    }

    public float getMenuAmount() {
        return menuAmount;
    }

    /**
     * Sets the total directly, and the next update call overwrites it with count times price.
     */
    public void setMenuAmount(float menuAmount) {
        this.menuAmount = menuAmount;
    }

    public int getMenuCount() {
        return menuCount;
    }

    public void setMenuCount(int menuCount) {
        this.menuCount = menuCount;
    }

    public float getMenuPrice() {
        return menuPrice;
    }

    public void setMenuPrice(float menuPrice) {
        this.menuPrice = menuPrice;
    }

    public int getMenuThreshold() {
        return menuThreshold;
    }

    public void setMenuThreshold(int menuThreshold) {
        this.menuThreshold = menuThreshold;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuStockCount() {
        return menuStockCount;
    }

    public void setMenuStockCount(int menuStockCount) {
        this.menuStockCount = menuStockCount;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    /**
     * Copies count, price and stock from the other entry but keeps this entry's id, name, type and
     * threshold. A null argument throws NullPointerException.
     */
    public void update(ClientSideShoppingCart shoppingCart){
        this.menuCount = shoppingCart.getMenuCount();
        this.menuPrice = shoppingCart.getMenuPrice();
        // The total is derived here rather than copied from the other entry. menuCount is widened
        // to float, so a count of 3 at a price of 12.5 gives 37.5.
        this.menuAmount = this.menuCount * this.menuPrice;
        this.menuStockCount = shoppingCart.getMenuStockCount();
    }
}
