/*
 * Server endpoint URLs and string keys shared across the app. Each endpoint string is built once,
 * at class initialization, by appending a path to parentUrl, baseUrl or baseWechatUrl. Static
 * fields initialize in textual order, so these roots must stay above every field that uses them.
 * Endpoints ending in "=" expect the caller to append an identifier. Several names resolve to the
 * same path; for example, three order-detail fields all give baseUrl + "/Order/SelectOrderDetail".
 * Apart from three final keys, every field is public and non-final.
 */
package com.solsator.cancan.client_side.utils;

/**
 * 存放固定的常量
 */
public class Constants {
    /**
     * Reads the JVM system property cancan.server and falls back to the built-in host when it is
     * unset. The lookup runs once, when Constants is first loaded, so setting the property later
     * has no effect. Assigning parentUrl afterwards does not rebuild baseUrl or any endpoint
     * already derived from it. The business-intro page appends ":8099/..." directly, so this value
     * must end at the host name, with no port or trailing slash, for that URL to be well formed.
     */
    public static String parentUrl = System.getProperty("cancan.server", "http://service.app.example");
    public static String baseUrl = parentUrl + "/v0321";
    public static String baseWechatUrl = System.getProperty("cancan.server", "http://wechat.app.example");
    // 退订规则
    public static String API_NAME_RETREAT_RULE = parentUrl
            + "/Doc/CancelPolicyVC.aspx?shopid=";
    // 优惠类型公告
    public static String API_WECHAT_ACTIVITY_LIST = baseWechatUrl
            + "/Activity/List.aspx";
    // 优惠类型详情
    public static String API_WECHAT_ACTIVITY_DETAIL = baseWechatUrl
            + "/activity/Detail.aspx?aid=";
    // 优惠类型公告中人员列表
    public static String API_WECHAT_ACTIVITY_PEOPLE_LIST = baseWechatUrl
            + "/activity/peopleList.aspx?aid=";
    // 客户端我的订单详情
    public static String API_WECHAT_ORDER_DETAIL = baseWechatUrl
            + "/order/OrderDetail.html?orderno=";
    // 客户端订单退订详情页
    public static String API_WECHAT_ORDER_RETREAT = baseWechatUrl
            + "/order/OrderRetreatDetail.html?orderno=";
    // 商家端订单详情
    public static String API_WECHAT_MERCHANT_ORDER_DETAIL = baseWechatUrl
            + "/order/OrderDetailForMerchant.html?orderno=";
    // 商铺评论
    public static String API_WECHAT_SHOP_COMMENT = baseWechatUrl
            + "/comment/index.html?sid=";
    // 厨师详情
    public static String API_WECHAT_COOKER_INFO_DETAIL = baseWechatUrl
            + "/shop/ShopOwnerIntro.html?shopid=";
    // 退订规则
    public static String API_WECHAT_NEW_RETREAT = baseWechatUrl
            + "/Doc/CancelPolicyVC.aspx?shopid=%s&isImmediately=%s";
    //商铺分享
    public static String API_WECHAT_SHOP_SHARE = baseWechatUrl
            + "/shop/shopdetail.html?shopid=";
    //餐单商家订单分享
    public static String API_WECHAT_MEAL_ORDER_SHARE = baseWechatUrl
            + "/order/OrderDetailForMerchant.html?&from=android_bussiness&orderno=";
    //餐单客户订单分享
    public static String API_WECHAT_CLIENT_MEAL_ORDER_SHARE = baseWechatUrl
            + "/Order/CustomOrderShare.html?orderno=";

    // 短信登录
    public static String API_NAME_MSG_LOGIN = baseUrl + "/Member/Login";
    // 注销
    public static String API_NAME_MSG_EXIT = baseUrl + "/Member/Exit";
    // 验证码 获取
    public static String API_NAME_GET_CODE = baseUrl + "/Member/SendMessage";
    // 获取饭店列表  / v0321 / Shop / Discovery
    public static String API_NAME_GET_RESTAURANT = baseUrl + "/Shop/Discovery";
    // 获取饭店详情
    public static String API_NAME_GET_RESTAURANT_DETAIL = baseUrl
            + "/Shop/Detail";
    // 收藏
    public static String API_NAME_GET_RESTAURANT_DETAIL_COLLECT = baseUrl
            + "/Shop/Collect";
    // 取消收藏
    public static String API_NAME_GET_RESTAURANT_DETAIL_UNCOLLECT = baseUrl
            + "/Shop/UnCollect";
    // 更新菜单  /v0321 / Shop / UpdateMenu
    public static String API_NAME_GET_RESTAURANT_SHOP_UPDATEMENU = baseUrl
            + "/Shop/UpdateMenu";
    // 获取客户端的的订单数量  /v0321 / Order / SelectCountAllState
    public static String API_NAME_GET_RESTAURANT_ORDER_SELECTCOUNTALLSTATE = baseUrl
            + "/Order/SelectCountAllState";
    // **/v0321/Order/SelectByMem'
    public static String API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN = baseUrl
            + "/Order/SelectByMem";
    // **/v0321/Member/GetPersonalCenterCount'
    public static String API_NAME_GET_RESTAURANT_MEMBER_GETPERSONALCENTERCOUNT = baseUrl
            + "/Member/GetPersonalCenterCount";
    // **/v0321/Member/GetCoupon'
    public static String API_NAME_GET_COUPONS_LIST = baseUrl
            + "/Member/GetCoupon";
    // **/v0321/Member/GetReceivedMessage'
    public static String API_NAME_GET_MESSAGE_LIST = baseUrl
            + "/Member/GetReceivedMessage";
    // **/v0321/Shop/GetCollect'
    public static String API_NAME_GET_COLLECTION_LIST = baseUrl
            + "/Shop/GetCollect";
    // **/v0321/Order/SaveOrder
    public static String API_NAME_GET_ORDER_SAVAORDER = baseUrl
            + "/Order/SaveOrder";
    // **/v0321/Order/SelectOrderDetail
    public static String API_NAME_GET_ORDER_SELECTORDERDETAIL = baseUrl
            + "/Order/SelectOrderDetail";
    // **/v0321/Member/DeleteMessage
    public static String API_NAE_GET_MEMBER_DELETMESSAGE = baseUrl
            + "/Member/DeleteMessage";
    // **/v0321/Member/ReadMessage
    public static String API_NAME_GET_MEMBER_READMESSAGE = baseUrl
            + "/Member/ReadMessage";
    // **/v0321/Pay/GetOrderSign
    public static String API_NAME_GET_PAY_GETORDERSIGN = baseUrl
            + "/Pay/GetOrderSign";
    // **/v0321/Pay/SavePayInfo
    public static String API_NAME_GET_PAY_SAVAPAYINFO = baseUrl
            + "/Pay/SavePayInfo";
    // **/v0321/Order/MemberOrderRetreat
    public static String API_NAME_GET_ORDER_MEMBERORDERRETEAT = baseUrl
            + "/Order/MemberOrderRetreat";
    // **/v0321/Shop/GetEvaluation'
    public static String API_NAME_GET_SHOP_GETEVALUATION = baseUrl
            + "/Shop/GetEvaluation";
    //客户端更新昵称/v0321/Member/UpdateUser
    public static String API_NAME_MEMBER_UPDATEUSER = baseUrl
            + "/Member/UpdateUser";
    //客户端提交评论/v0321/Shop/Evaluation
    public static String API_NAME_ORDER_EVALUATION = baseUrl
            + "/Shop/Evaluation";
    //客户端给图提交评论/v0321/Shop/TakeImgEvaluation
    public static String API_NAME_FORM_REMARK = baseUrl
            + "/Shop/TakeImgEvaluation";
    //客户端给图提交追评/v0321/Shop/AppendEvaluation
    public static String API_NAME_FORM_APPEND_REMARK = baseUrl
            + "/Shop/AppendEvaluation";
    //商家介绍页面
    public static String API_NAME_MERCHANT_BUSSINESS_INTRO = parentUrl
            + ":8099/bussiness_intro.html";
    // /v0321/Merchant/Register
    public static String API_NAME_GET_MERCHANT_REGISTER = baseUrl
            + "/Merchant/Register";
    // /v0321/Merchant/Login
    public static String API_NAME_GET_MERCHANT_INFO = baseUrl
            + "/Merchant/Login";
    // /v0321/Merchant/GetMerchantHome
    public static String API_NAME_GET_RESTAURANT_INFO = baseUrl
            + "/Merchant/GetMerchantHome";
    // /v0321/Shop/Detail
    public static String API_NAME_GET_RESTAURANT_MANAGE_DETAIL = baseUrl
            + "/Shop/Detail";
    // /v0321/Shop/GetCuisine
    public static String API_NAME_GET_RESTAURANT_MANAGE_DINNER_TYPES = baseUrl
            + "/Shop/GetCuisine";
    // /v0321/Shop/UpdateCuisine
    public static String API_NAME_SET_RESTAURANT_MANAGE_DINNER_TYPE = baseUrl
            + "/Shop/UpdateCuisine";
    // /v0321/Shop/UpdateStory
    public static String API_NAME_SET_RESTAURANT_MANAGE_STORY = baseUrl
            + "/Shop/UpdateStory";
    // /v0321/Shop/UpdateAddress
    public static String API_NAME_SET_RESTAURANT_MANAGE_ADDRESS = baseUrl
            + "/Shop/UpdateAddress";
    // /v0321/Shop/UpdateBusinessHour
    public static String API_NAME_SET_RESTAURANT_MANAGE_TIME = baseUrl
            + "/Shop/UpdateBusinessHour";
    //商家获取评论接口
    public static String API_NAME_GET_RESTAURANT_COMMENT_INFO = baseUrl
            + "/Shop/GetEvaluation";
    //商家确认订单接口
    public static String API_NAME_SET_RESTAURANT_CONFIRM_ORDER = baseUrl
            + "/Order/MerchantConfirmOrder";
    //商家拒绝订单接口
    public static String API_NAME_SET_RESTAURANT_REJECT_ORDER = baseUrl
            + "/Order/MerchantRejectOrder";
    //商家获取订单详情接口
    public static String API_NAME_GET_RESTAURANT_ORDER_INFO = baseUrl
            + "/Order/SelectOrderDetail";
    //更新商家信息
    public static String API_NAME_UPDATE_MERCHANT_INFO = baseUrl
            + "/Merchant/UpdateUser";
    //上传图片至服务器
    public static String API_NAME_UPLOAD_FILE = baseUrl
            + "/System/UploadFile";
    // 商户查看订单详情
    public static String API_NAME_ORDER_DETAIL = baseUrl
            + "/Order/SelectOrderDetail";
    // 商户同意取消订单
    public static String API_NAME_CONFIRM_ORDER_RETREAT = baseUrl
            + "/Order/MerchantConfirmOrderRetreat";
    // 食客预约订单列表
    public static String API_NAME_BOOK_ORDER = baseUrl
            + "/Order/SelectBookByShop";
    // 食客关闭订单列表
    public static String API_NAME_CLOSE_ORDER = baseUrl
            + "/Order/SelectCloseByShop";
    // 食客处理中订单列表
    public static String API_NAME_PROCESS_ORDER = baseUrl
            + "/Order/SelectInProcessByShop";
    // 食客完成订单列表
    public static String API_NAME_FINISH_ORDER = baseUrl
            + "/Order/SelectFinishByShop";
    // 获取菜系接口
    public static String API_NAME_GET_CATEGORY = baseUrl
            + "/Catagory/GetAll";
    // 获取菜单接口
    public static String API_NAME_GET_MENU_BY_DATE = baseUrl
            + "/shop/GetMenu";
    //商家回复评论
    public static String API_NAME_MECHERANT_REPLY = baseUrl
            + "/Shop/ReEvaluation";
    //商家点击首页返回商家信息
    public static String API_NAME_MECHERANT_HOME = baseUrl
            + "/Merchant/GetMerchantHome";
    //商家获取订单数量接口
    public static String API_NAME_MERCHANT_ORDER_NUM = baseUrl
            + "/Order/SelectMerCountAllState";
    //商家获取待确认订单接口
    public static String API_NAME_MERCHANT_ORDER_RECV = baseUrl
            + "/Order/SelectToConfirmByShop";
    //商家获取待支付订单接口
    public static String API_NAME_MERCHANT_ORDER_PAY = baseUrl
            + "/Order/SelectToPayByShop";
    //商家获取待吃订单接口
    public static String API_NAME_MERCHANT_ORDER_MEAL = baseUrl
            + "/Order/SelectToMeaByShop";
    //商家获取已吃订单接口
    public static String API_NAME_MERCHANT_ORDER_FINISH = baseUrl
            + "/Order/SelectFinishedByShop";
    //商家获取关闭订单接口
    public static String API_NAME_MERCHANT_ORDER_CLOSE = baseUrl
            + "/Order/SelectClosedByShop";
    //商家获取退订订单接口
    public static String API_NAME_MERCHANT_ORDER_RETREAT = baseUrl
            + "/Order/SelectRetreatByShop";
    //商家获取年销售额接口
    public static String API_NAME_MERCHANT_TURNOVER_YEAR = baseUrl
            + "/Merchant/GetMerchantYear";
    //商家获取月销售额接口
    public static String API_NAME_MERCHANT_TURNOVER_MONTH = baseUrl
            + "/Merchant/GetMerchantMonth";
    //商家获取日销售额接口
    public static String API_NAME_MERCHANT_TURNOVER_DAY = baseUrl
            + "/Order/DayTurnOver";
    //商家扫码验证接口
    public static String API_NAME_MERCHANT_SCAN_ORDER = baseUrl
            + "/Order/MerScan";
    //商家获取菜单接口
    public static String API_NAME_MERCHANT_GET_MENU = baseUrl
            + "/Order/GetMenuByDate";
    /**
     * This field and the next two are final with literal initializers, so they are compile-time
     * constants that javac inlines into every class using them. Changing one means recompiling
     * those classes, unlike the non-final fields around them.
     */
    public static final String MERCHANT_GUIDE = "merchant_guide";
    public static final String USER_GUIDE = "user_guide";
    public static final String WEI_XIN_PAY = "wei_xin_pay_values";
    /**
     * From here on the fields are public and non-final, so any code can reassign them at run time,
     * and every later read in the process sees the new value.
     */
    public static String PUSH_MSG_ORDER = "order";
    /**
     * The literal is "OpType" in exactly this case; the field name's capitals do not carry over,
     * so use the field rather than retyping the text.
     */
    public static String PUSH_MSG_OPTYPE = "OpType";
    public static String PUSH_MSG_ORDERID = "OrderId";
    /**
     * The three two-letter codes share the first letter "U", so a comparison must check the whole
     * string, not a prefix.
     */
    public static String PUSH_MSG_ORDER_UO = "UO";
    public static String PUSH_MSG_ORDER_UE = "UE";
    public static String PUSH_MSG_ORDER_UP = "UP";
    // 订单状态
    public static String PUSH_MSG_ORDER_STATE = "order_state";
    // 拒绝理由
    public static String BILL_REJECT_EASON = "order_reject_eason";
    /**
     * From here to MERCHANT_INFO_JSON the literals mix casing styles ("dinnerID", "DinnerType",
     * "address", "merch_info_msg"). The string that is actually stored or looked up is the
     * literal, not the field name. Code that writes a value and code that reads it should both go
     * through the same field.
     */
    public static String DINNER_ID = "dinnerID";
    public static String DINNER_TYPE = "DinnerType";
    public static String SHOP_ID = "ShopId";
    /**
     * The literal "ShopDesc" is shorter than the field name, so searching code for the field's
     * full wording will not find the literal.
     */
    public static String SHOP_DESCRIPTION = "ShopDesc";
    public static String SHOP_ADDRESS = "address";
    /**
     * Holds "Timejson", spelled differently from the field name TIME_JASON; refer to the field so
     * writer and reader always agree.
     */
    public static String TIME_JASON = "Timejson";
    /**
     * MERCHANT_INFO_MSG and MERCHANT_INFO_JSON are distinct strings, so a value kept under one is
     * never found under the other.
     */
    public static String MERCHANT_INFO_MSG = "merch_info_msg";
    public static String MERCHANT_INFO_JSON = "merch_info_json";
    /**
     * Starts empty; being public and non-final, it holds whatever value was last assigned anywhere
     * in the process.
     */
    public static String LocationLatitudeLongitude = "";
}
