// Stand-in server of the app's backend (not the real one): the plainest HTML forms of the web
// pages the app's WebViews load. Each page shows the order's, activity's or shop's data, calls the
// app through window.AndroidObj.<fn>(...) and defines changePageModel / changePageMOdel, which the
// app calls after loading.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.s;

class Pages {
    private final Store st;

    Pages(Store st) {
        this.st = st;
    }

    /** The page for a lower-cased path, or null if the path is no page. */
    String page(String path, Map<String, String> q) {
        switch (path) {
            case "/activity/list.aspx": return activityList();
            case "/activity/detail.aspx": return activity(q.getOrDefault("aid", ""));
            case "/activity/peoplelist.aspx": return people(q.getOrDefault("aid", ""));
            case "/doc/cancelpolicyvc.aspx": return policy(q.getOrDefault("shopid", ""), q.getOrDefault("isimmediately", ""));
            case "/order/orderdetail.html": return order(q.getOrDefault("orderno", ""), false);
            case "/order/orderdetailformerchant.html": return order(q.getOrDefault("orderno", ""), true);
            case "/order/orderretreatdetail.html": return retreat(q.getOrDefault("orderno", ""));
            // the pages behind the links the app shares
            case "/order/customordershare.html": return share(q.getOrDefault("orderno", ""));
            case "/shop/shopdetail.html": return shop(q.getOrDefault("shopid", ""));
            default:
                break;
        }
        if (path.startsWith("/article/") && path.endsWith(".html")) {
            return article(path.substring(9, path.length() - 5));
        }
        return null;
    }

    static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A JavaScript string literal for use inside an HTML attribute. */
    static String js(String text) {
        return esc("'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'");
    }

    static String call(String fn, String arg) {
        return "window.AndroidObj." + fn + "(" + js(arg) + ")";
    }

    static String button(String label, String fn, String arg) {
        return "<p><button onclick=\"" + call(fn, arg) + "\">" + esc(label) + "</button></p>";
    }

    static String action(String label, String action) {
        return button(label, "jsCallAndroidWithAction", action);
    }

    static String row(String label, String value) {
        return "<p>" + esc(label) + "：" + esc(value) + "</p>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title>"
                + "<script>function changePageModel(m){document.body.setAttribute('data-model',m);}"
                + "var changePageMOdel=changePageModel;</script></head><body>" + body + "</body></html>";
    }

    private static String missing(String what) {
        return html(what, "<p>" + esc(what) + "不存在</p>");
    }

    // ---- activities ----

    private String activityList() {
        StringBuilder b = new StringBuilder("<h1>私宴活动</h1>");
        for (JsonObject a : st.activities) {
            b.append("<p><a href=\"javascript:void(0)\" onclick=\"").append(call("gotoDetailPage", s(a, "Id")))
                    .append("\">").append(esc(s(a, "Name"))).append("</a> ")
                    .append(esc(Store.activityDay(a).format(Store.DAY) + " " + s(a, "Time"))).append("</p>");
        }
        return html("活动列表", b.toString());
    }

    private String activity(String aid) {
        JsonObject a = Store.find(st.activities, "Id", aid);
        JsonObject shop = a == null ? null : st.shop(s(a, "ShopId"));
        if (shop == null) {
            return missing("活动");
        }
        String mealDate = Store.activityDay(a).format(Store.DAY) + " " + s(a, "Time");
        String price = s(a, "Price");
        String fixed = "aid:" + aid + ",merid:" + s(shop, "MerchantsID") + ",merMobile:" + s(shop, "Mobile")
                + ",shopid:" + s(shop, "Id") + ",menuid:" + s(a, "MenuId") + ",menuName:" + s(a, "MenuName")
                + ",menuPrice:" + price + ",MealDate:" + mealDate;
        String body = "<h1>" + esc(s(a, "Name")) + "</h1>"
                + row("店铺", s(shop, "Name")) + row("地址", s(shop, "AddressDetail"))
                + row("时间", mealDate) + row("价格", "￥" + price + "/位") + row("内容", s(a, "Exp"))
                + row("名额", st.seatsLeft(a) + "/" + s(a, "Count"))
                + "<p>人数：<input id=\"num\" type=\"number\" value=\"1\" min=\"1\"></p>"
                + "<p><button onclick=\"join()\">立即报名</button></p>"
                + button("已报名食客", "gotoPeopleList", aid)
                + "<script>function join(){var n=parseInt(document.getElementById('num').value)||1;"
                + "window.AndroidObj.gotoPayAction('ReserVeNum:'+n+',Amount:'+(n*" + Store.money(Store.d(price)) + ")+','+"
                + "'" + fixed.replace("\\", "\\\\").replace("'", "\\'") + "');}</script>";
        return html(s(a, "Name"), body);
    }

    private String people(String aid) {
        StringBuilder b = new StringBuilder("<h1>已报名食客</h1>");
        for (Store.Order o : st.orders) {
            if (o.ActivityID.equals(aid) && Store.ACTIVE.contains(o.State)) {
                JsonObject m = st.member(o.MemId);
                String name = m == null ? o.MemMobile : s(m, "NickName");
                b.append("<p><a href=\"javascript:void(0)\" onclick=\"").append(call("gotoPeopleList", name))
                        .append("\">").append(esc(name)).append("</a> ").append(o.ReserVeNum).append("位</p>");
            }
        }
        return html("报名名单", b.toString());
    }

    private String policy(String shopId, String immediate) {
        JsonObject shop = st.shop(shopId);
        if (shop == null) {
            return missing("店铺");
        }
        return html("预订政策", "<h1>预订政策</h1>" + row("店铺", s(shop, "Name"))
                + row("1".equals(immediate) ? "今日点餐" : "提前预订", s(shop, "RetreatRule"))
                + "<p>" + esc(s(shop, "RetreatRuleTips")) + "</p>");
    }

    // ---- orders ----

    static String stateText(int state) {
        switch (state) {
            case 1: return "待接单";
            case 2: return "待支付";
            case 3: return "待就餐";
            case 21: return "就餐中";
            case 16: return "待评价";
            case 4: return "已完成";
            case 5: case 6: return "申请退单";
            case 7: case 8: return "退款中";
            case 9: case 10: return "已退款";
            case 13: return "主厨拒单";
            default: return "已取消";
        }
    }

    private String order(String ordNo, boolean merchant) {
        Store.Order o = st.order(ordNo);
        if (o == null) {
            return missing("订单");
        }
        JsonObject v = st.orderView(o);
        StringBuilder b = new StringBuilder("<h1>" + esc(s(v, "ShopName")) + "</h1>");
        b.append(row("订单号", o.OrdNo)).append(row("状态", stateText(o.State)))
                .append(row("就餐时间", o.MealDate)).append(row("下单时间", o.DateTime))
                .append(row(merchant ? "食客" : "地址", merchant ? s(v, "MemName") : s(v, "AddressDetail")));
        for (JsonElement e : v.getAsJsonArray("OrderDetailList")) {
            JsonObject l = e.getAsJsonObject();
            b.append(row(s(l, "MeName"), "￥" + s(l, "MePrice") + " × " + s(l, "Count")));
        }
        b.append(row("订单金额", "￥" + s(v, "Amount"))).append(row("已支付", "￥" + s(v, "PayAmount")));
        if (!o.Favorite.isEmpty()) {
            b.append(row("备注", o.Favorite));
        }
        if (o.State == 1) {
            b.append(row("接单剩余", s(v, "OrderExpired") + "秒"));
        } else if (o.State == 2) {
            b.append(row("支付剩余", s(v, "OrderConfirmExpired") + "秒"));
        } else if (o.State == 13) {
            b.append("<p>主厨因(").append(esc(o.CloseReason)).append(")拒绝了您的订单</p>");
        }
        JsonArray evs = v.getAsJsonArray("EvaluationList");
        JsonObject ev = evs.size() > 0 ? evs.get(0).getAsJsonObject() : null;
        if (ev != null) {
            b.append(row("评价", s(ev, "Score") + "分 " + s(ev, "ScoreRemark")));
            if (!s(ev, "MerRe").isEmpty()) {
                b.append(row("主厨回复", s(ev, "MerRe")));
            }
        }
        boolean retreat = o.State >= 5 && o.State <= 10;
        if (merchant) {
            b.append(action("联系食客", "CallCustomer"));
            if (ev != null && s(ev, "MerRe").isEmpty()) {
                b.append(action("回复评价", "gotoReComment"));
            }
        } else {
            if (o.State == 3 || o.State == 21) {
                // the merchant scans this content
                b.append("<p>就餐二维码：</p><pre id=\"qrcode\">{\"Type\":\"Order\",\"OrderNo\":\"")
                        .append(esc(o.OrdNo)).append("\"}</pre>");
            }
            if (o.State == 2) {
                b.append(action("去支付", "payOrder"));
            }
            if (o.State == 1 || o.State == 2) {
                b.append(action("取消订单", "CancelOrderByUser"));
            }
            if (o.State == 3) {
                b.append(action("申请退款", "RefundOrder"));
            }
            if (o.State == 3 || o.State == 21) {
                b.append(action("确认就餐", "ComplateOrder"));
            }
            if (o.State == 16 || (o.State == 4 && ev == null)) {
                b.append(action("去评价", "gotoComment"));
            }
            b.append(action("联系主厨", "CallShopOwner"));
        }
        if (retreat) {
            b.append(action("退单详情", "ShowRetreatDetail"));
        }
        return html("订单详情", b.toString());
    }

    private String retreat(String ordNo) {
        Store.Order o = st.order(ordNo);
        if (o == null || o.retreat == null) {
            return missing("退单记录");
        }
        JsonObject r = o.retreat;
        return html("退单详情", "<h1>退单详情</h1>" + row("订单号", o.OrdNo) + row("状态", stateText(o.State))
                + row("订单金额", "￥" + s(r, "Amount")) + row("已支付", "￥" + s(r, "PayAmount"))
                + row("扣除", "￥" + s(r, "DeductAmount")) + row("退款金额", "￥" + s(r, "RefundAmount"))
                + row("申请时间", s(r, "ApplyDate")) + row("退订规则", s(r, "RetreatRuleIdExp")));
    }

    private String share(String ordNo) {
        Store.Order o = st.order(ordNo);
        if (o == null) {
            return missing("订单");
        }
        JsonObject shop = st.shop(o.ShoId);
        return html(s(shop, "Name"), "<h1>" + esc(s(shop, "Name")) + "</h1>" + row("就餐时间", o.MealDate)
                + row("地址", s(shop, "AddressDetail")));
    }

    // ---- shops and articles ----

    private String shop(String shopId) {
        JsonObject shop = st.shop(shopId);
        if (shop == null) {
            return missing("店铺");
        }
        return html(s(shop, "Name"), "<h1>" + esc(s(shop, "Name")) + "</h1>" + row("地址", s(shop, "AddressDetail"))
                + row("人均", "￥" + s(shop, "AverageSpend")) + "<p>" + esc(s(shop, "Story")) + "</p>");
    }

    private String article(String id) {
        JsonObject a = Store.find(st.articles, "Id", id);
        if (a == null) {
            return missing("文章");
        }
        return html(s(a, "Title"), "<h1>" + esc(s(a, "Title")) + "</h1><p>" + esc(s(a, "Body")) + "</p>");
    }
}
