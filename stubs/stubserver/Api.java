// Stand-in server of the app's backend (not the real one): the JSON endpoints under /v0321 that
// the app and the tests call. Each returns the envelope's Detail, or throws Fail for an error
// envelope. Names are the lower-cased paths after /v0321/.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import static stubserver.Store.d;
import static stubserver.Store.date;
import static stubserver.Store.i;
import static stubserver.Store.money;
import static stubserver.Store.now;
import static stubserver.Store.s;

class Api {
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store st;
    private final SecureRandom random = new SecureRandom();

    Api(Store st) {
        this.st = st;
    }

    static Fail fail(String message) {
        return new Fail("500", message);
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    /** The Detail for one endpoint, or null if there is no such endpoint. */
    JsonElement call(String name, byte[] body, String contentType) {
        st.mealsOver();
        switch (name) {
            case "system/uploadfile":
                return new JsonPrimitive(saveFile(body));
            case "shop/takeimgevaluation":
            case "shop/appendevaluation": {
                Map<String, String> fields = new LinkedHashMap<>();
                List<byte[]> images = new ArrayList<>();
                Multipart.parse(body, contentType, fields, images);
                JsonObject b = new JsonObject();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    b.addProperty(e.getKey(), e.getValue());
                }
                return name.equals("shop/appendevaluation") ? appendEvaluation(b, images) : evaluate(b, images);
            }
            default:
                break;
        }
        JsonObject b = json(body);
        switch (name) {
            case "member/sendmessage": return sendMessage(b);
            case "member/login": return login(b);
            case "member/exit": return ok();
            case "member/updateuser": return updateUser(b);
            case "member/getpersonalcentercount": return personalCenterCount(b);
            case "member/getcoupon": return coupons(b);
            case "member/getreceivedmessage": return messages(b);
            case "member/readmessage": return readMessage(b);
            case "member/deletemessage": return deleteMessages(b);
            case "catagory/getall": return categories();
            case "shop/discovery": return discovery(b);
            case "shop/detail": return st.shopFull(shop(s(b, "ShopId")), s(b, "MemId"), LocalDate.now());
            case "shop/getmenu": return menu(b);
            case "shop/collect": return collect(b, true);
            case "shop/uncollect": return collect(b, false);
            case "shop/getcollect": return collected(b);
            case "shop/getcuisine": return array(st.cuisines);
            case "shop/updatecuisine": return updateShop(b, "CuiId");
            case "shop/updatestory": return updateShop(b, "Story");
            case "shop/updateaddress": return updateShop(b, "AddressDetail");
            case "shop/updatemenu": return updateMenu(b);
            case "shop/getevaluation": return shopEvaluations(b);
            case "shop/reevaluation": return reply(b);
            case "shop/evaluation": return evaluate(b, new ArrayList<byte[]>());
            case "order/saveorder": return saveOrder(b);
            case "order/selectorderdetail": return st.orderView(order(s(b, "OrdNo")));
            case "order/selectbymem": return memberOrders(b);
            case "order/memberorderretreat": return retreat(b);
            case "order/merchantconfirmorder": return confirm(b);
            case "order/merchantrejectorder": return reject(b);
            case "order/selectmercountallstate": return shopCounts(b);
            case "order/selecttoconfirmbyshop": return shopOrders(b, 1);
            case "order/selecttopaybyshop": return shopOrders(b, 2);
            case "order/selecttomeabyshop": return shopOrders(b, 3, 21);
            case "order/selectfinishedbyshop": return shopOrders(b, 4, 16);
            case "order/selectclosedbyshop": return shopOrders(b, 11, 12, 13, 14, 15);
            case "order/selectretreatbyshop": return shopOrders(b, 5, 6, 7, 8, 9, 10);
            case "order/merscan": return scan(b);
            case "order/getmenubydate": return dishesForDate(b);
            case "order/dayturnover": return dayTurnover(b);
            case "pay/getordersign": return orderSign(b);
            case "pay/savepayinfo": return savePayInfo(b);
            case "merchant/login": return merchantLogin(b);
            case "merchant/register": return register(b);
            case "merchant/getmerchanthome": return merchantHome(b);
            case "merchant/updateuser": return merchantUpdateUser(b);
            case "merchant/getmerchantyear": return yearTurnover(b);
            case "merchant/getmerchantmonth": return monthTurnover(b);
            default: return null;
        }
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw fail("请求数据格式错误");
        }
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    /** Page pageNo (from 1) of pageSize rows; all rows when no size is given. */
    private static JsonArray page(List<JsonObject> all, String pageNo, String pageSize) {
        int size = i(pageSize, 0);
        int from = size <= 0 ? 0 : (Math.max(1, i(pageNo, 1)) - 1) * size;
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        JsonArray a = new JsonArray();
        for (int k = from; k < to; k++) {
            a.add(all.get(k));
        }
        return a;
    }

    private JsonObject shop(String id) {
        JsonObject shop = st.shop(id);
        if (shop == null) {
            throw fail("店铺不存在");
        }
        return shop;
    }

    private Store.Order order(String ordNo) {
        Store.Order o = st.order(ordNo);
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    private String saveFile(byte[] bytes) {
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = st.nextId() + (png ? ".png" : ".jpg");
        st.files.put(name, bytes);
        return st.base + "/files/" + name;
    }

    // ---- members ----

    private JsonElement sendMessage(JsonObject b) {
        String mobile = s(b, "MobileNo");
        if (mobile.isEmpty()) {
            throw fail("手机号码不能为空");
        }
        // The code is not sent as a text message to the phone. It is only kept in st.smsCodes,
        // added to st.log and printed to standard output, so whoever logs in reads it from there.
        String code = String.format("%04d", random.nextInt(10000));
        st.smsCodes.put(mobile, code);
        String line = "SMS to " + mobile + ": " + code;
        st.log.add(line);
        System.out.println(line);
        JsonObject d = new JsonObject();
        d.addProperty("Uuid", UUID.randomUUID().toString());
        return d;
    }

    private JsonElement login(JsonObject b) {
        String mobile = s(b, "MobileNo");
        String code = st.smsCodes.get(mobile);
        if (code == null || !code.equals(s(b, "VerificationCode"))) {
            throw fail("验证码错误");
        }
        st.smsCodes.remove(mobile);
        JsonObject m = Store.find(st.members, "Mobile", mobile);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("Id", st.nextId());
            m.addProperty("Mobile", mobile);
            m.addProperty("NickName", "食客" + mobile.substring(Math.max(0, mobile.length() - 4)));
            m.addProperty("PicImg", "");
            m.addProperty("Sex", "0");
            st.members.add(m);
        }
        for (String k : new String[]{"DeviceBuildId", "DeviceToken", "DeviceExp", "DeviceType"}) {
            m.addProperty(k, s(b, k));
        }
        return st.memberView(m);
    }

    private JsonObject memberByMobile(JsonObject b) {
        JsonObject m = Store.find(st.members, "Mobile", s(b, "Mobile"));
        if (m == null) {
            throw fail("用户不存在");
        }
        return m;
    }

    private JsonElement updateUser(JsonObject b) {
        JsonObject m = memberByMobile(b);
        for (String k : new String[]{"NickName", "PicImg", "Sex", "DeviceBuildId", "DeviceType"}) {
            if (b.has(k)) {
                m.addProperty(k, s(b, k));
            }
        }
        return st.memberView(m);
    }

    private int validCoupons(String mobile) {
        int n = 0;
        for (JsonObject c : st.coupons) {
            if (s(c, "Mobile").equals(mobile) && "true".equals(s(st.couponView(c), "IsValid"))) {
                n++;
            }
        }
        return n;
    }

    private JsonElement personalCenterCount(JsonObject b) {
        JsonObject m = st.member(s(b, "MemId"));
        int collects = 0, unread = 0;
        for (String c : st.collects) {
            if (c.startsWith(s(b, "MemId") + "|")) {
                collects++;
            }
        }
        for (JsonObject msg : st.messages) {
            if (s(msg, "MemId").equals(s(b, "MemId")) && "1".equals(s(msg, "State"))) {
                unread++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("CouponCount", String.valueOf(m == null ? 0 : validCoupons(s(m, "Mobile"))));
        d.addProperty("ShopCollectCount", String.valueOf(collects));
        d.addProperty("MessageCount", String.valueOf(unread));
        return d;
    }

    private JsonElement coupons(JsonObject b) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : st.coupons) {
            if (s(c, "Mobile").equals(s(b, "Mobile"))) {
                mine.add(st.couponView(c));
            }
        }
        return page(mine, s(b, "PageNo"), s(b, "PageSize"));
    }

    private JsonElement messages(JsonObject b) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : st.messages) {
            if (s(m, "MemId").equals(s(b, "MemId"))) {
                mine.add(st.messageView(m));
            }
        }
        return page(mine, s(b, "PageIndx"), s(b, "PageSize"));
    }

    private JsonElement readMessage(JsonObject b) {
        JsonObject m = Store.find(st.messages, "Id", s(b, "MessageId"));
        if (m == null) {
            throw fail("消息不存在");
        }
        m.addProperty("State", "2");
        return ok();
    }

    private JsonElement deleteMessages(JsonObject b) {
        JsonElement ids = b.get("Id");
        List<String> list = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                list.add(e.getAsString());
            }
        } else if (ids != null && ids.isJsonPrimitive()) {
            list.add(ids.getAsString());
        }
        st.messages.removeIf(m -> list.contains(s(m, "Id")));
        return ok();
    }

    // ---- catalogue and shops ----

    private JsonElement categories() {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.categories) {
            JsonObject v = c.deepCopy();
            int count = 0;
            for (JsonObject shop : st.shops) {
                if (Store.texts(shop, "Catagories").contains(s(c, "Id"))) {
                    count++;
                }
            }
            v.addProperty("ShopCount", count);
            v.addProperty("CatagoryType", i(s(c, "CatagoryType"), 0));
            a.add(v);
        }
        return a;
    }

    private JsonElement discovery(JsonObject b) {
        String cat = s(b, "Catagory"), xy = s(b, "XY");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : st.shops) {
            if (cat.isEmpty() || Store.texts(shop, "Catagories").contains(cat)) {
                rows.add(st.shopSummary(shop, xy));
            }
        }
        if (!xy.isEmpty()) {
            rows.sort((x, y) -> Double.compare(d(s(x, "Distance")), d(s(y, "Distance"))));
        }
        return page(rows, s(b, "PageNo"), s(b, "PageSize"));
    }

    private JsonElement menu(JsonObject b) {
        LocalDate day = date(s(b, "MealDate"));
        if (day == null) {
            throw fail("日期格式错误");
        }
        return st.shopFull(shop(s(b, "ShopId")), s(b, "MemId"), day);
    }

    private JsonElement collect(JsonObject b, boolean add) {
        shop(s(b, "ShopId"));
        String key = s(b, "MemberId") + "|" + s(b, "ShopId");
        if (add) {
            st.collects.add(key);
        } else {
            st.collects.remove(key);
        }
        return ok();
    }

    private JsonElement collected(JsonObject b) {
        JsonArray a = new JsonArray();
        for (JsonObject shop : st.shops) {
            if (st.collected(s(b, "MemId"), s(shop, "Id"))) {
                JsonObject v = st.shopSummary(shop, "");
                v.addProperty("IsCollectedBy", true);
                a.add(v);
            }
        }
        return a;
    }

    private JsonElement updateShop(JsonObject b, String field) {
        JsonObject shop = shop(s(b, "ShopId"));
        shop.addProperty(field, s(b, field));
        return ok();
    }

    private JsonElement updateMenu(JsonObject b) {
        JsonObject shop = shop(s(b, "ShopId"));
        JsonObject menu = Store.find(Store.menus(shop), "Id", s(b, "Id"));
        if (menu == null) {
            throw fail("菜品不存在");
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!e.getKey().equals("Id") && !e.getKey().equals("ShopId") && !Store.INTERNAL.contains(e.getKey())) {
                menu.addProperty(e.getKey(), s(b, e.getKey()));
            }
        }
        return st.menuView(shop, menu, LocalDate.now());
    }

    // ---- evaluations ----

    private JsonElement shopEvaluations(JsonObject b) {
        String score = s(b, "Score");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Evaluation e : st.shopEvaluations(s(b, "ShopId"))) {
            if (score.isEmpty() || Math.round(e.Score) == Math.round(d(score))) {
                rows.add(st.evaluationView(e));
            }
        }
        return page(rows, s(b, "PageNo"), s(b, "PageSize"));
    }

    private JsonElement reply(JsonObject b) {
        Store.Evaluation e = st.evaluation(s(b, "EvaluationId"));
        if (e == null) {
            throw fail("评价不存在");
        }
        e.MerRe = s(b, "MerRe");
        return ok();
    }

    /** A new evaluation of the order; an order in 3, 21 or 16 is finished (4) by it. */
    private JsonElement evaluate(JsonObject b, List<byte[]> images) {
        Store.Order o = order(s(b, "OrderNo"));
        if (st.evaluation(o) != null) {
            throw fail("订单已评价");
        }
        if (!Store.PAID.contains(o.State)) {
            throw fail("订单当前状态不能评价");
        }
        Store.Evaluation e = new Store.Evaluation();
        e.Id = st.nextId();
        e.OrderNo = o.OrdNo;
        e.ShopId = o.ShoId;
        e.MemId = o.MemId;
        e.Score = d(s(b, "Score"));
        e.ScoreRemark = s(b, "ScoreRemark");
        e.InsertDate = LocalDateTime.now().format(Store.MINUTE);
        for (byte[] image : images) {
            e.ImgUrls.add(saveFile(image));
        }
        st.evaluations.add(e);
        if (o.State != 4) {
            o.State = 4;
            o.FinishDate = now();
        }
        o.UpdateDate = now();
        return st.evaluationView(e);
    }

    private JsonElement appendEvaluation(JsonObject b, List<byte[]> images) {
        Store.Evaluation e = st.evaluation(s(b, "EvaluationId"));
        if (e == null) {
            throw fail("评价不存在");
        }
        String more = s(b, "ScoreRemark");
        e.ScoreRemark = e.ScoreRemark.isEmpty() ? more : more.isEmpty() ? e.ScoreRemark : e.ScoreRemark + "\n" + more;
        for (byte[] image : images) {
            e.ImgUrls.add(saveFile(image));
        }
        return st.evaluationView(e);
    }

    // ---- orders ----

    private JsonElement saveOrder(JsonObject b) {
        JsonObject shop = shop(s(b, "ShoId"));
        String mealDate = s(b, "MealDate").trim();
        LocalDate day = date(mealDate);
        if (day == null) {
            throw fail("就餐时间有误");
        }
        JsonArray lines = b.has("OrderDetailList") && b.get("OrderDetailList").isJsonArray()
                ? b.getAsJsonArray("OrderDetailList") : new JsonArray();
        if (lines.size() == 0) {
            throw fail("没有选择菜品");
        }
        Store.Order o = new Store.Order();
        o.Id = st.nextId();
        o.OrdNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.Id;
        o.ActivityID = s(b, "ActivityID");
        double sum = 0;
        for (JsonElement el : lines) {
            JsonObject lo = el.getAsJsonObject();
            Store.Line l = new Store.Line();
            l.Id = st.nextId();
            l.MeId = s(lo, "MeId");
            l.MeName = s(lo, "MeName");
            l.MePrice = d(s(lo, "MePrice"));
            l.Count = i(s(lo, "Count"), 0);
            l.Amount = lo.has("Amount") ? d(s(lo, "Amount")) : l.MePrice * l.Count;
            JsonObject menu = Store.find(Store.menus(shop), "Id", l.MeId);
            if (menu != null && l.Count > st.stock(shop, menu, day)) {
                throw fail("库存不足：" + s(menu, "Name"));
            }
            sum += l.Amount;
            o.lines.add(l);
        }
        if (!o.ActivityID.isEmpty()) {
            o.ReserVeNum = i(s(b, "ReserVeNum"), o.lines.get(0).Count);
            JsonObject activity = Store.find(st.activities, "Id", o.ActivityID);
            if (activity != null && o.ReserVeNum > st.seatsLeft(activity)) {
                throw fail("名额不足");
            }
        }
        o.BookingType = s(b, "BookingType");
        o.ShoId = s(shop, "Id");
        o.MerId = s(b, "MerId").isEmpty() ? s(shop, "MerchantsID") : s(b, "MerId");
        o.MerMobile = s(b, "MerMobile").isEmpty() ? s(shop, "Mobile") : s(b, "MerMobile");
        o.MemId = s(b, "MemId");
        o.MemMobile = s(b, "MemMobile");
        o.MealDate = mealDate.contains(" ") ? mealDate : day.format(Store.DAY) + " 00:00";
        o.Favorite = s(b, "Favorite");
        o.Amount = b.has("Amount") ? d(s(b, "Amount")) : sum;
        o.DateTime = now();
        o.UpdateDate = o.DateTime;
        o.created = System.currentTimeMillis();
        // 今日点餐和活动报名直接进入待支付；预订等主厨接单
        o.State = "1".equals(o.BookingType) || !o.ActivityID.isEmpty() ? 2 : 1;
        o.confirmed = o.created;
        int index = 1;
        for (Store.Order other : st.orders) {
            if (other.ShoId.equals(o.ShoId) && other.DateTime.startsWith(o.DateTime.substring(0, 10))) {
                index++;
            }
        }
        o.OrderIndex = index;
        st.orders.add(o);
        JsonObject m = st.member(o.MemId);
        JsonObject d = new JsonObject();
        d.addProperty("OrderNo", o.OrdNo);
        d.addProperty("CouponCount", String.valueOf(m == null ? 0 : validCoupons(s(m, "Mobile"))));
        return d;
    }

    private static JsonObject stateOf(Store.Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("OrdNo", o.OrdNo);
        d.addProperty("State", String.valueOf(o.State));
        return d;
    }

    private JsonElement memberOrders(JsonObject b) {
        JsonArray a = new JsonArray();
        for (int k = st.orders.size() - 1; k >= 0; k--) {
            if (st.orders.get(k).MemId.equals(s(b, "MemId"))) {
                a.add(st.orderView(st.orders.get(k)));
            }
        }
        return a;
    }

    /** The diner cancels: 1 → 11, 2 → 12; a paid order (3) becomes a refund request (5). */
    private JsonElement retreat(JsonObject b) {
        Store.Order o = order(s(b, "OrdNo"));
        if (o.State == 1 || o.State == 2) {
            o.State = o.State == 1 ? 11 : 12;
            o.CloseDate = now();
        } else if (o.State == 3) {
            o.State = 5;
            JsonObject r = new JsonObject();
            r.addProperty("Id", st.nextId());
            r.addProperty("OrdNo", o.OrdNo);
            r.addProperty("Amount", money(o.Amount));
            r.addProperty("PayAmount", money(o.PayAmount));
            r.addProperty("DeductAmount", "0");
            r.addProperty("RefundAmount", money(o.PayAmount));
            r.addProperty("ApplyDate", now());
            r.addProperty("ConfirmDate", "");
            r.addProperty("CloseDate", "");
            r.addProperty("MealDate", o.MealDate);
            r.addProperty("RefundTradeNo", "");
            r.addProperty("RetreatRuleId", "");
            r.addProperty("RetreatRuleIdExp", s(st.shop(o.ShoId), "RetreatRule"));
            o.retreat = r;
        } else {
            throw fail("订单当前状态不能取消");
        }
        o.UpdateDate = now();
        return stateOf(o);
    }

    private JsonElement confirm(JsonObject b) {
        Store.Order o = order(s(b, "OrderNo"));
        if (o.State != 1) {
            throw fail("订单已处理");
        }
        o.State = 2;
        o.confirmed = System.currentTimeMillis();
        o.UpdateDate = now();
        return answered();
    }

    private JsonElement reject(JsonObject b) {
        Store.Order o = order(s(b, "OrderNo"));
        if (o.State != 1) {
            throw fail("订单已处理");
        }
        o.State = 13;
        o.CloseReason = s(b, "RejectReason");
        o.CloseDate = now();
        o.UpdateDate = o.CloseDate;
        return answered();
    }

    /** An empty Detail: the merchant's call screen opens the order only on this reply ("200", no data). */
    private static JsonElement answered() {
        return new JsonPrimitive("");
    }

    private JsonElement scan(JsonObject b) {
        Store.Order o = order(s(b, "OrdNo"));
        if (o.State != 3) {
            throw fail("订单不是待就餐状态");
        }
        o.State = 21;
        o.UpdateDate = now();
        return stateOf(o);
    }

    private List<Store.Order> shopOrderList(String shopId, List<Integer> states) {
        List<Store.Order> list = new ArrayList<>();
        for (int k = st.orders.size() - 1; k >= 0; k--) {
            Store.Order o = st.orders.get(k);
            if (o.ShoId.equals(shopId) && (states == null || states.contains(o.State))) {
                list.add(o);
            }
        }
        return list;
    }

    private int count(String shopId, Integer... states) {
        return shopOrderList(shopId, Arrays.asList(states)).size();
    }

    private JsonElement shopOrders(JsonObject b, Integer... states) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order o : shopOrderList(s(b, "ShopId"), Arrays.asList(states))) {
            rows.add(st.orderView(o));
        }
        return page(rows, s(b, "PageNo"), s(b, "PageSize"));
    }

    private JsonElement shopCounts(JsonObject b) {
        String id = s(b, "ShopId");
        JsonObject d = new JsonObject();
        d.addProperty("ToConfirmOrderCount", count(id, 1));
        d.addProperty("ToPayOrderCount", count(id, 2));
        d.addProperty("ToMealOrderCount", count(id, 3, 21));
        d.addProperty("ToEvaluationOrderCount", count(id, 16));
        d.addProperty("FinishOrderCount", count(id, 4, 16));
        d.addProperty("CloseOrderCount", count(id, 11, 12, 13, 14, 15));
        d.addProperty("RetreatOrderCount", count(id, 5, 6, 7, 8, 9, 10));
        return d;
    }

    /** [{"<dish>": n}]: what the chef cooks for that date, from accepted orders. */
    private JsonElement dishesForDate(JsonObject b) {
        LocalDate day = date(s(b, "MealDate"));
        Map<String, Integer> dishes = new LinkedHashMap<>();
        for (Store.Order o : shopOrderList(s(b, "ShopId"), Arrays.asList(2, 3, 21, 16, 4))) {
            if (day != null && day.equals(date(o.MealDate))) {
                for (Store.Line l : o.lines) {
                    dishes.merge(l.MeName, l.Count, Integer::sum);
                }
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : dishes.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty(e.getKey(), e.getValue());
            a.add(row);
        }
        return a;
    }

    // ---- turnover (paid orders: 3, 21, 16, 4; grouped by meal date) ----

    private List<Store.Order> paid(String shopId) {
        return shopOrderList(shopId, Store.PAID);
    }

    private JsonElement dayTurnover(JsonObject b) {
        LocalDate day = date(s(b, "MealDate"));
        double amount = 0;
        JsonArray rows = new JsonArray();
        for (Store.Order o : paid(s(b, "ShopId"))) {
            if (day != null && day.equals(date(o.MealDate))) {
                amount += o.Amount;
                JsonObject v = st.orderView(o);
                v.addProperty("id", o.Id);
                rows.add(v);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("OrderAmount", money(amount));
        d.addProperty("OrderCount", String.valueOf(rows.size()));
        d.add("Orders", rows);
        return d;
    }

    /** {"TotalOrder","Total","Detail":[{key, "Turnover", "OrderCount"}]}: the paid orders of each period (periodOf their meal date). */
    private static JsonObject turnover(String key, List<String> periods, List<Store.Order> paid,
                                       Function<LocalDate, String> periodOf) {
        JsonArray rows = new JsonArray();
        double total = 0;
        int totalOrders = 0;
        for (String period : periods) {
            double amount = 0;
            int n = 0;
            for (Store.Order o : paid) {
                if (period.equals(periodOf.apply(date(o.MealDate)))) {
                    amount += o.Amount;
                    n++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty(key, period);
            row.addProperty("Turnover", money(amount));
            row.addProperty("OrderCount", String.valueOf(n));
            rows.add(row);
            total += amount;
            totalOrders += n;
        }
        JsonObject d = new JsonObject();
        d.addProperty("TotalOrder", String.valueOf(totalOrders));
        d.addProperty("Total", money(total));
        d.add("Detail", rows);
        return d;
    }

    /** The last 12 months (and any later month that has paid orders), newest first. */
    private JsonElement yearTurnover(JsonObject b) {
        List<Store.Order> paid = paid(s(b, "ShopId"));
        YearMonth last = YearMonth.now();
        for (Store.Order o : paid) {
            YearMonth m = YearMonth.from(date(o.MealDate));
            if (m.isAfter(last)) {
                last = m;
            }
        }
        List<String> months = new ArrayList<>();
        for (YearMonth m = last; !m.isBefore(YearMonth.now().minusMonths(11)); m = m.minusMonths(1)) {
            months.add(m.toString());
        }
        return turnover("YearDate", months, paid, day -> YearMonth.from(day).toString());
    }

    /** Every day of the month, newest first. */
    private JsonElement monthTurnover(JsonObject b) {
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(s(b, "Year").trim()), Integer.parseInt(s(b, "Month").trim()));
        } catch (RuntimeException e) {
            throw fail("年月有误");
        }
        List<String> days = new ArrayList<>();
        for (int day = month.lengthOfMonth(); day >= 1; day--) {
            days.add(month.atDay(day).format(Store.DAY));
        }
        return turnover("MonthDate", days, paid(s(b, "ShopId")), day -> day.format(Store.DAY));
    }

    // ---- payment ----

    private JsonElement orderSign(JsonObject b) {
        Store.Order o = order(s(b, "OrdNo"));
        if (o.State != 2) {
            throw fail("订单当前不能支付");
        }
        String subject = s(st.shop(o.ShoId), "Name");
        // For PaySource 2 the reply has the fields of a WeChat Pay unified-order result, but
        // appid, mch_id and sign are fixed values. The prepay_id is just "wx" plus the order
        // number. A real WeChat Pay reply carries a signature that the WeChat server computes over
        // its fields.
        if ("2".equals(s(b, "PaySource"))) {
            JsonObject d = new JsonObject();
            d.addProperty("return_code", "SUCCESS");
            d.addProperty("return_msg", "OK");
            d.addProperty("appid", "wxstandin");
            d.addProperty("mch_id", "1000000000");
            d.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            d.addProperty("sign", "STANDIN");
            d.addProperty("result_code", "SUCCESS");
            d.addProperty("prepay_id", "wx" + o.OrdNo);
            d.addProperty("trade_type", "APP");
            return d;
        }
        // The Alipay order string uses a fixed partner and a fixed sign value. With sign_type RSA,
        // Alipay expects sign to be an RSA signature of the string made with the merchant's
        // private key.
        return new JsonPrimitive("partner=\"2088000000000000\"&out_trade_no=\"" + o.OrdNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + money(o.Amount) + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\""
                + "&sign=\"standin\"&sign_type=\"RSA\"");
    }

    /** Sent after every attempt; a result with resultStatus={9000} pays an order waiting for payment (2 → 3). */
    private JsonElement savePayInfo(JsonObject b) {
        Store.Order o = order(s(b, "OrdNo"));
        if (s(b, "ResponseCode").contains("resultStatus={9000}") && o.State == 2) {
            o.State = 3;
            o.PayAmount = o.Amount;
            o.UpdateDate = now();
        }
        return stateOf(o);
    }

    // ---- merchants ----

    private JsonElement merchantLogin(JsonObject b) {
        JsonObject m = Store.find(st.merchants, "Mobile", s(b, "MobileNo"));
        if (m == null) {
            return new JsonPrimitive("");
        }
        for (String k : new String[]{"DeviceToken", "DeviceBuildId", "DeviceType"}) {
            if (b.has(k)) {
                m.addProperty(k, s(b, k));
            }
        }
        return st.merchantView(m);
    }

    /** An application: a new merchant (or a refused one again) under review (RegisterState 2). */
    private JsonElement register(JsonObject b) {
        String mobile = s(b, "MobileNo");
        if (mobile.isEmpty()) {
            throw fail("手机号码不能为空");
        }
        JsonObject m = Store.find(st.merchants, "Mobile", mobile);
        if (m != null && "1".equals(s(m, "RegisterState"))) {
            throw fail("该手机号已是商家");
        }
        if (m == null) {
            m = new JsonObject();
            m.addProperty("Id", st.nextId());
            m.addProperty("Mobile", mobile);
            m.addProperty("PicImg", "");
            m.addProperty("Sex", "0");
            m.addProperty("ShopId", "");
            st.merchants.add(m);
        }
        m.addProperty("TrueName", s(b, "MerchantName"));
        m.addProperty("NickName", s(b, "MerchantName"));
        m.addProperty("City", s(b, "City"));
        m.addProperty("Address", s(b, "Address"));
        for (String k : new String[]{"DeviceType", "DeviceBuildId", "DeviceToken", "DeviceExp"}) {
            m.addProperty(k, s(b, k));
        }
        m.addProperty("RegisterState", "2");
        return st.merchantView(m);
    }

    private JsonElement merchantUpdateUser(JsonObject b) {
        JsonObject m = Store.find(st.merchants, "Mobile", s(b, "Mobile"));
        if (m == null) {
            throw fail("商家不存在");
        }
        for (String k : new String[]{"DeviceBuildId", "DeviceType"}) {
            m.addProperty(k, s(b, k));
        }
        return ok();
    }

    private JsonElement merchantHome(JsonObject b) {
        JsonObject shop = shop(s(b, "ShopId"));
        String id = s(shop, "Id");
        int collects = 0, booked = 0;
        for (String c : st.collects) {
            if (c.endsWith("|" + id)) {
                collects++;
            }
        }
        for (Store.Order o : shopOrderList(id, Arrays.asList(1, 2, 3, 21))) {
            if ("2".equals(o.BookingType)) {
                booked++;
            }
        }
        double today = 0, all = 0;
        for (Store.Order o : paid(id)) {
            all += o.Amount;
            if (LocalDate.now().equals(date(o.MealDate))) {
                today += o.Amount;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("ShopName", s(shop, "Name"));
        d.addProperty("ShopCollectCount", collects);
        d.addProperty("BookOrderCount", booked);
        d.addProperty("CheckOrderCount", count(id, 21));
        d.addProperty("ToMealOrderCount", count(id, 3, 21));
        d.addProperty("OngoingOrderCount", count(id, 1, 2, 3, 21));
        d.addProperty("ToConfirmOrderCount", count(id, 1));
        d.addProperty("CloseOrderCount", count(id, 11, 12, 13, 14, 15));
        d.addProperty("Turnover", (int) today);
        d.addProperty("TurnoverSum", (int) all);
        return d;
    }
}
