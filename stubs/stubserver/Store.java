// Stand-in server of the app's backend (not the real one): its in-memory state, seeded from
// stubserver/seed.json on the class path, and the JSON views of that state that the app parses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class Store {
    /** Seconds the chef has to answer a booking, and the diner to pay an accepted order. */
    static final int CONFIRM_SECONDS = 1800, PAY_SECONDS = 1800;
    static final List<Integer> PAID = Arrays.asList(3, 21, 16, 4);
    static final List<Integer> ACTIVE = Arrays.asList(1, 2, 3, 21, 16, 4);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] MEMBER_KEYS = {"Id", "Mobile", "NickName", "PicImg", "Sex", "LoginState", "State",
            "MemberLevel", "MemberPoints", "TrueName", "Address", "CertificateNo", "CertificateType", "ChangepassDate",
            "DeviceBuildId", "DeviceExp", "DeviceToken", "DeviceType", "Password", "QQToken", "SystemToken",
            "WeChatToken", "AplipayToken"};
    static final String[] MERCHANT_KEYS = {"Id", "RegisterState", "ShopId", "TrueName", "PicImg", "NickName", "Sex",
            "Mobile", "City", "Address", "AplipayToken", "CertificateNo", "CertificateType", "ChangePassDate",
            "DeviceBuildId", "DeviceExp", "DeviceToken", "DeviceType", "LoginState", "MemberLevel", "MemberPoints",
            "Password", "QQToken", "State", "SystemToken", "WeChatToken"};
    /** Seed keys that only the server uses; they are left out of the views. */
    static final List<String> INTERNAL = Arrays.asList("Catagories", "ClosedDays", "Menus", "Hours",
            "Immediately", "Drink");

    final String base;
    final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    List<JsonObject> members, merchants, shops, categories, cuisines, coupons, messages, activities, articles;
    final List<Order> orders = new ArrayList<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    final Set<String> collects = new LinkedHashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    int seq;

    static class Order {
        String Id, OrdNo, BookingType = "", ShoId, MerId, MemId, MemMobile, MerMobile, MealDate, DateTime,
                Favorite = "", CloseReason = "", CloseDate = "", FinishDate = "", UpdateDate = "", ActivityID = "";
        int State, OrderIndex, ReserVeNum;
        double Amount, PayAmount;
        long created, confirmed;
        List<Line> lines = new ArrayList<>();
        JsonObject retreat;
    }

    static class Line {
        String Id, MeId, MeName;
        double MePrice, Amount;
        int Count;
    }

    static class Evaluation {
        String Id, OrderNo, ShopId, MemId, ScoreRemark = "", InsertDate, MerRe = "";
        double Score;
        List<String> ImgUrls = new ArrayList<>();
    }

    Store(String base) {
        this.base = base;
        load();
    }

    /** (Re)loads the seed and drops everything made since. */
    void load() {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/seed.json is not on the class path", e);
        }
        JsonObject seed = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        members = list(seed, "members");
        merchants = list(seed, "merchants");
        shops = list(seed, "shops");
        categories = list(seed, "categories");
        cuisines = list(seed, "cuisines");
        coupons = list(seed, "coupons");
        messages = list(seed, "messages");
        activities = list(seed, "activities");
        articles = list(seed, "articles");
        orders.clear();
        evaluations.clear();
        collects.clear();
        smsCodes.clear();
        files.clear();
        log.clear();
        seq = 1000;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> result = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    // ---- helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(String text, int def) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double d(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Money as text: "75" for whole amounts, "37.5" otherwise. */
    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    /** The date part of "yyyy-MM-dd HH:mm", "yyyy-M-d", "yyyy/MM/dd" or "yyyy-MM-ddTHH:mm:ss"; null if none. */
    static LocalDate date(String text) {
        try {
            String[] p = text.trim().split("[ T]")[0].split("[-/]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String now() {
        return LocalDateTime.now().format(SECOND);
    }

    static List<String> texts(JsonObject o, String key) {
        List<String> result = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                result.add(e.getAsString());
            }
        }
        return result;
    }

    static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!INTERNAL.contains(e.getKey())) {
                c.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return c;
    }

    /** The first item the test holds for, or null. */
    static <T> T first(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        return first(list, o -> s(o, key).equals(value));
    }

    Order order(String ordNo) {
        return first(orders, o -> o.OrdNo.equals(ordNo));
    }

    Evaluation evaluation(String id) {
        return first(evaluations, e -> e.Id.equals(id));
    }

    /** The order's evaluation, or null. */
    Evaluation evaluation(Order o) {
        return first(evaluations, e -> e.OrderNo.equals(o.OrdNo));
    }

    JsonObject shop(String id) {
        return find(shops, "Id", id);
    }

    JsonObject member(String id) {
        return find(members, "Id", id);
    }

    static List<JsonObject> menus(JsonObject shop) {
        return list(shop, "Menus");
    }

    // ---- views ----

    static JsonObject keyed(JsonObject o, String[] keys) {
        JsonObject v = copy(o);
        for (String k : keys) {
            if (!v.has(k)) {
                v.addProperty(k, "");
            }
        }
        return v;
    }

    JsonObject memberView(JsonObject m) {
        JsonObject v = keyed(m, MEMBER_KEYS);
        v.addProperty("LoginState", "2");
        return v;
    }

    JsonObject merchantView(JsonObject m) {
        return keyed(m, MERCHANT_KEYS);
    }

    /** Remaining stock of a menu item for a meal date: its Count less what active orders of that date hold. */
    int stock(JsonObject shop, JsonObject menu, LocalDate day) {
        int left = i(s(menu, "Count"), 0);
        for (Order o : orders) {
            if (o.ShoId.equals(s(shop, "Id")) && ACTIVE.contains(o.State) && day != null && day.equals(date(o.MealDate))) {
                for (Line l : o.lines) {
                    if (l.MeId.equals(s(menu, "Id"))) {
                        left -= l.Count;
                    }
                }
            }
        }
        return left;
    }

    JsonObject menuView(JsonObject shop, JsonObject menu, LocalDate day) {
        JsonObject v = copy(menu);
        String[][] defaults = {{"Price", "0"}, {"MinPrice", "0"}, {"MaxPrice", "0"}, {"IncreaseBy", "50"},
                {"Minp", "1"}, {"Count", "0"}, {"Unit", "份"}, {"Exp", ""}, {"Exp2", ""}, {"ImgUrlb", ""},
                {"ImgUrls", ""}, {"IsSpecial", "1"}, {"SaleStates", "1"}, {"Quantization", "1"}};
        for (String[] kv : defaults) {
            if (!v.has(kv[0])) {
                v.addProperty(kv[0], kv[1]);
            }
        }
        v.addProperty("StockCount", String.valueOf(stock(shop, menu, day)));
        return v;
    }

    static boolean on(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static boolean onSale(JsonObject menu) {
        return !"2".equals(s(menu, "SaleStates"));
    }

    /** The shop's items on sale of one of the types: in the period and not drinks, or the whole shop (hourId null); immediate ones if asked. */
    JsonArray menuList(JsonObject shop, LocalDate day, String hourId, boolean immediate, String... types) {
        JsonArray a = new JsonArray();
        for (JsonObject m : menus(shop)) {
            List<String> hours = texts(m, "Hours");
            boolean inHour = hourId == null || hours.isEmpty() || hours.contains(hourId);
            if (onSale(m) && (hourId == null || !on(m, "Drink")) && inHour && (!immediate || on(m, "Immediately"))
                    && Arrays.asList(types).contains(s(m, "Type"))) {
                a.add(menuView(shop, m, day));
            }
        }
        return a;
    }

    boolean hasImmediate(JsonObject shop) {
        for (JsonObject m : menus(shop)) {
            if (onSale(m) && on(m, "Immediately")) {
                return true;
            }
        }
        return false;
    }

    boolean collected(String memId, String shopId) {
        return collects.contains(memId + "|" + shopId);
    }

    List<Evaluation> shopEvaluations(String shopId) {
        List<Evaluation> list = new ArrayList<>();
        for (int k = evaluations.size() - 1; k >= 0; k--) {
            if (evaluations.get(k).ShopId.equals(shopId)) {
                list.add(evaluations.get(k));
            }
        }
        return list;
    }

    JsonObject evaluationView(Evaluation e) {
        JsonObject shop = shop(e.ShopId);
        JsonObject mem = member(e.MemId);
        JsonObject v = new JsonObject();
        v.addProperty("Id", e.Id);
        v.addProperty("OrderNo", e.OrderNo);
        v.addProperty("ShopId", e.ShopId);
        v.addProperty("MemId", e.MemId);
        v.addProperty("MemName", mem == null ? "" : s(mem, "NickName"));
        v.addProperty("MemImg", mem == null ? "" : s(mem, "PicImg"));
        v.addProperty("Score", String.format("%.1f", e.Score));
        v.addProperty("ScoreRemark", e.ScoreRemark);
        v.addProperty("InsertDate", e.InsertDate);
        v.addProperty("MerRe", e.MerRe);
        v.add("ImgUrls", strings(e.ImgUrls));
        v.addProperty("TotalCount", String.valueOf(shopEvaluations(e.ShopId).size()));
        v.addProperty("ShopOwnerName", s(shop, "ShopOwnerNickName"));
        v.addProperty("AverageSpend", s(shop, "AverageSpend"));
        return v;
    }

    JsonObject cuisine(String id) {
        return find(cuisines, "Id", id);
    }

    /** Shop/Discovery and Shop/GetCollect rows; Distance in km from "lng,lat" when xy is given. */
    JsonObject shopSummary(JsonObject shop, String xy) {
        JsonObject v = copy(shop);
        v.remove("BusinessHours");
        v.remove("ShopInfrastructures");
        v.remove("ShopVerifications");
        v.addProperty("CuiName", s(cuisine(s(shop, "CuiId")), "Name"));
        v.addProperty("Distance", String.format("%.2f", distance(xy, s(shop, "Point"))));
        v.addProperty("IsImmediately", hasImmediate(shop));
        v.addProperty("IsCollectedBy", false);
        v.addProperty("IsInvoice", false);
        v.addProperty("StoryType", "0");
        return v;
    }

    static double distance(String xy, String point) {
        String[] a = xy.split(","), b = point.split(",");
        if (a.length < 2 || b.length < 2) {
            return 0;
        }
        double lng1 = Math.toRadians(d(a[0])), lat1 = Math.toRadians(d(a[1]));
        double lng2 = Math.toRadians(d(b[0])), lat2 = Math.toRadians(d(b[1]));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Shop/Detail and shop/GetMenu: the shop with its periods and menus, stock counted for that day. */
    JsonObject shopFull(JsonObject shop, String memId, LocalDate day) {
        String id = s(shop, "Id");
        JsonObject v = copy(shop);
        v.addProperty("CuiName", s(cuisine(s(shop, "CuiId")), "Name"));
        v.addProperty("IsCollectedBy", collected(memId, id));
        List<Evaluation> evs = shopEvaluations(id);
        v.addProperty("EvaluationCount", String.valueOf(evs.size()));
        JsonArray evArray = new JsonArray();
        for (Evaluation e : evs) {
            evArray.add(evaluationView(e));
        }
        v.add("Evaluations", evArray);
        JsonArray hours = new JsonArray();
        for (JsonObject h : list(shop, "BusinessHours")) {
            String hid = s(h, "Id");
            JsonObject hv = copy(h);
            hv.addProperty("ShopId", id);
            hv.addProperty("Selected", false);
            hv.add("NormalMenus", menuList(shop, day, hid, false, "1", "2"));
            hv.add("SpecialMenus", menuList(shop, day, hid, false, "2"));
            hv.add("PackageMenus", menuList(shop, day, hid, false, "3"));
            hv.add("UnPricePackageMenus", menuList(shop, day, hid, false, "4"));
            hv.add("ImmediatelyNormalMenus", menuList(shop, day, hid, true, "1", "2"));
            hv.add("ImmediatelyPackageMenus", menuList(shop, day, hid, true, "3", "4"));
            hours.add(hv);
        }
        v.add("BusinessHours", hours);
        v.add("NormalMenus", menuList(shop, day, null, false, "1", "6"));
        v.add("SpecialMenus", menuList(shop, day, null, false, "2"));
        v.add("PackageMenus", menuList(shop, day, null, false, "3", "4"));
        JsonArray off = new JsonArray(), drinks = new JsonArray();
        for (JsonObject m : menus(shop)) {
            if (!onSale(m)) {
                off.add(menuView(shop, m, day));
            } else if (on(m, "Drink")) {
                drinks.add(menuView(shop, m, day));
            }
        }
        v.add("UnavailablelMenus", off);
        v.add("DrinkMenus", drinks);
        JsonArray schedules = new JsonArray();
        if (shop.has("ClosedDays")) {
            for (JsonElement e : shop.getAsJsonArray("ClosedDays")) {
                JsonObject sd = new JsonObject();
                sd.addProperty("ScheduleDate", LocalDate.now().plusDays(e.getAsInt()).format(DAY) + " 00:00:00");
                sd.addProperty("ShopId", id);
                sd.addProperty("State", 1);
                sd.addProperty("Exp", "休息");
                sd.addProperty("Selectable", false);
                schedules.add(sd);
            }
        }
        v.add("Schedules", schedules);
        JsonArray acts = new JsonArray();
        for (JsonObject a : activities) {
            if (s(a, "ShopId").equals(id)) {
                acts.add(activityView(a));
            }
        }
        v.add("ShopActivies", acts);
        return v;
    }

    /** An activity: a shop's set meal on a fixed day, with seats. */
    JsonObject activityView(JsonObject a) {
        JsonObject v = new JsonObject();
        v.addProperty("Id", s(a, "Id"));
        v.addProperty("Name", s(a, "Name"));
        v.add("PicUrls", a.has("PicUrls") ? a.get("PicUrls").deepCopy() : new JsonArray());
        v.addProperty("MealDate", activityDay(a).format(DAY) + "T" + s(a, "Time") + ":00");
        v.addProperty("Price", d(s(a, "Price")));
        v.addProperty("Count", i(s(a, "Count"), 0));
        v.addProperty("AvailableCount", seatsLeft(a));
        return v;
    }

    static LocalDate activityDay(JsonObject a) {
        return LocalDate.now().plusDays(i(s(a, "DayOffset"), 0));
    }

    int seatsLeft(JsonObject a) {
        int left = i(s(a, "Count"), 0);
        for (Order o : orders) {
            if (o.ActivityID.equals(s(a, "Id")) && ACTIVE.contains(o.State)) {
                left -= o.ReserVeNum;
            }
        }
        return left;
    }

    /** A dining order (21) whose meal day has passed is over: it waits for the diner's evaluation (16). */
    void mealsOver() {
        for (Order o : orders) {
            LocalDate day = date(o.MealDate);
            if (o.State == 21 && day != null && day.isBefore(LocalDate.now())) {
                o.State = 16;
                o.UpdateDate = now();
            }
        }
    }

    int remainingSeconds(long since, int window) {
        return (int) Math.max(0, window - (System.currentTimeMillis() - since) / 1000);
    }

    /** One order as SelectOrderDetail, SelectByMem and the merchant lists give it. */
    JsonObject orderView(Order o) {
        JsonObject shop = shop(o.ShoId);
        JsonObject mem = member(o.MemId);
        JsonObject v = new JsonObject();
        v.addProperty("Id", o.Id);
        v.addProperty("OrdNo", o.OrdNo);
        v.addProperty("State", String.valueOf(o.State));
        v.addProperty("BookingType", o.BookingType);
        v.addProperty("MemId", o.MemId);
        v.addProperty("MemName", mem == null ? o.MemMobile : s(mem, "NickName"));
        v.addProperty("MemNickName", mem == null ? "" : s(mem, "NickName"));
        v.addProperty("MemMobile", o.MemMobile);
        v.addProperty("MemPicImg", mem == null ? "" : s(mem, "PicImg"));
        v.addProperty("MerId", o.MerId);
        v.addProperty("MerMobile", o.MerMobile);
        v.addProperty("ShoId", o.ShoId);
        v.addProperty("ShopName", s(shop, "Name"));
        v.addProperty("MerPicImg", s(shop, "PicImg"));
        v.addProperty("Address", s(shop, "Address"));
        v.addProperty("AddressDetail", s(shop, "AddressDetail"));
        v.addProperty("Point", s(shop, "Point"));
        v.addProperty("Amount", money(o.Amount));
        v.addProperty("PayAmount", money(o.PayAmount));
        v.addProperty("RefundAmount", o.retreat == null ? "0" : s(o.retreat, "RefundAmount"));
        v.addProperty("CouponAmount", "0");
        v.addProperty("IntegralExchangAmount", "0");
        v.addProperty("IntegralValue", "0");
        v.addProperty("MealDate", o.MealDate);
        v.addProperty("DateTime", o.DateTime);
        v.addProperty("FinishDate", o.FinishDate);
        v.addProperty("CloseDate", o.CloseDate);
        v.addProperty("UpdateDate", o.UpdateDate);
        v.addProperty("CloseReason", o.CloseReason);
        v.addProperty("Favorite", o.Favorite);
        v.addProperty("ActivityID", o.ActivityID);
        int count = 0;
        JsonArray lines = new JsonArray();
        for (Line l : o.lines) {
            count += l.Count;
            JsonObject lv = new JsonObject();
            lv.addProperty("Id", l.Id);
            lv.addProperty("OrdId", o.Id);
            lv.addProperty("OrdNo", o.OrdNo);
            lv.addProperty("MeId", l.MeId);
            lv.addProperty("MeName", l.MeName);
            lv.addProperty("MePrice", money(l.MePrice));
            lv.addProperty("Count", String.valueOf(l.Count));
            lv.addProperty("Amount", money(l.Amount));
            lines.add(lv);
        }
        v.add("OrderDetailList", lines);
        v.addProperty("Count", String.valueOf(count));
        v.addProperty("IsToday", LocalDate.now().equals(date(o.MealDate)));
        v.addProperty("OrderIndex", String.valueOf(o.OrderIndex));
        v.addProperty("OrderExpired", String.valueOf(o.State == 1 ? remainingSeconds(o.created, CONFIRM_SECONDS) : 0));
        v.addProperty("OrderConfirmExpired",
                String.valueOf(o.State == 2 ? remainingSeconds(o.confirmed, PAY_SECONDS) : 0));
        if (o.retreat != null) {
            v.add("OrderRetreat", o.retreat.deepCopy());
        }
        JsonArray evs = new JsonArray();
        Evaluation e = evaluation(o);
        if (e != null) {
            evs.add(evaluationView(e));
        }
        v.add("EvaluationList", evs);
        v.addProperty("EvaluationCount", evs.size());
        return v;
    }

    JsonObject couponView(JsonObject c) {
        JsonObject v = copy(c);
        v.remove("ValidDays");
        LocalDate valid = LocalDate.now().plusDays(i(s(c, "ValidDays"), 0));
        v.addProperty("ValidDate", valid.format(DAY));
        boolean ok = !"true".equals(s(c, "IsUsed")) && !valid.isBefore(LocalDate.now());
        v.addProperty("IsValid", String.valueOf(ok));
        for (String k : new String[]{"Id", "Type", "Name", "CouponValue", "ImgUrl", "UserDate", "IsUsed", "MemId", "Exp"}) {
            if (!v.has(k)) {
                v.addProperty(k, "");
            }
        }
        return v;
    }

    JsonObject messageView(JsonObject m) {
        JsonObject v = copy(m);
        v.remove("DayOffset");
        v.addProperty("ReadDate", LocalDateTime.now().plusDays(i(s(m, "DayOffset"), 0)).withHour(9).withMinute(30)
                .format(MINUTE));
        return v;
    }
}
