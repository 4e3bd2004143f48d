/*
 * Answers the client's API actions from the data in SMServerStore: run picks a handler by the
 * action name and fills an answer that starts as code 200; a Fail replaces it with the Fail's own
 * code and message, and any other runtime exception replaces it with code 400. Most handlers first
 * find the caller from its token (user) or its device id (device). Book actions then check that
 * the caller owns the book or is a member of it before they read or change the store. The newest
 * update is chosen from the JSON files in the update folder.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.SMServerStore.Book;
import server.SMServerStore.BookType;
import server.SMServerStore.Budget;
import server.SMServerStore.Device;
import server.SMServerStore.Record;
import server.SMServerStore.Team;
import server.SMServerStore.User;
import vip.ddmao.soft.savemoney.SMConstants;

/**
 * The actions of the stand-in backend (see SMServer), one method each, written from what the
 * client sends and reads (vip.ddmao.soft.webapi.Api, SMApi and their callers in the ui package).
 */
class SMServerActions {

    // the client's weeks: Monday 00:00 local time up to, not including, the last second
    private static final long WEEK = 7 * 24 * 3600 - 1;

    private final SMServerStore store;
    private final File updateDir;
    private final String baseUrl;
    private final String defaultTheme;
    private final SecureRandom random = new SecureRandom();
    // sms_bid -> the text message "sent" for it; not kept in the data file
    private final Map<String, Sms> smsSent = new HashMap<>();

    private static class Sms {
        String phonenumber, code;
    }

    // an action's answer other than 200
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    SMServerActions(SMServerStore store, File updateDir, String baseUrl, String defaultTheme) {
        this.store = store;
        this.updateDir = updateDir;
        this.baseUrl = baseUrl;
        this.defaultTheme = defaultTheme;
    }

    /**
     * Runs one action and answers its data object: code, message and the action's own fields.
     */
    JsonObject run(JsonObject a) {
        String action = str(a, "action");
        JsonObject d = new JsonObject();
        d.addProperty("code", 200);
        d.addProperty("message", "成功");
        try {
            switch (action) {
                case "get_media_info": mediaInfo(d); break;
                case "get_device_id": deviceId(a, d); break;
                case "login_token": loginToken(a, d); break;
                case "login_phone": loginPhone(a, d); break;
                case "login_wechat": loginWechat(); break;
                case "send_sms": sendSms(a, d); break;
                case "user_info": d.add("data", userJson(user(a))); break;
                case "user_edit_info": userEditInfo(a); break;
                case "user_close": userClose(a); break;
                case "user_binding_info": bindingInfo(a, d); break;
                case "user_binding_device_info": bindingDeviceInfo(a, d); break;
                case "user_vip_info": vipInfo(a, d); break;
                case "vip_goods_infos": d.add("data", goods()); break;
                case "user_vip_buy": vipBuy(a, d); break;
                case "update": update(d); break;
                case "sm_get_book_list": bookList(a, d); break;
                case "sm_get_book_list_other": bookListOther(a, d); break;
                case "sm_get_book": getBook(a, d); break;
                case "sm_add_book": addBook(a); break;
                case "sm_edit_book": editBook(a); break;
                case "sm_remove_book": removeBook(a); break;
                case "sm_get_book_record": getRecords(a, d); break;
                case "sm_add_book_record": addRecord(a, d); break;
                case "sm_remove_book_record": removeRecord(a); break;
                case "sm_get_book_team": getTeam(a, d); break;
                case "sm_edit_book_team": editTeam(a, d); break;
                case "sm_get_book_request": getRequests(a, d); break;
                case "sm_join_book": joinBook(a); break;
                case "sm_get_book_type_v2": getTypes(a, d); break;
                case "sm_set_book_type_v2": setType(a); break;
                case "sm_delete_book_type_v2": deleteType(a); break;
                case "sm_get_book_budget": getBudgets(a, d); break;
                case "sm_set_book_budget": setBudget(a, d); break;
                default: throw new Fail(404, "未知接口：" + action);
            }
        } catch (Fail f) {
            d = new JsonObject();
            d.addProperty("code", f.code);
            d.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            d = new JsonObject();
            d.addProperty("code", 400);
            d.addProperty("message", "参数错误：" + e);
        }
        return d;
    }

    //region devices and media
    private void mediaInfo(JsonObject d) {
        JsonObject m = new JsonObject();
        m.addProperty("media_id", SMConstants.API_MEDIA_ID);
        m.addProperty("media_name", "省钱记账");
        m.addProperty("media_description", "");
        m.addProperty("media_iconurl", "");
        m.addProperty("media_state", 1);
        m.addProperty("media_smsname", "省钱记账");
        m.addProperty("media_allow_anonymous", true);
        m.addProperty("media_wxappid", "");
        m.addProperty("media_binddevice_count", 5);
        d.add("data", m);
    }

    private void deviceId(JsonObject a, JsonObject d) {
        Device device = store.devices.get(str(a, "device_id"));
        if (device == null) {
            device = new Device();
            device.device_id = store.newId("dev_") + "_" + hex(8);
            device.ctime = now();
            store.devices.put(device.device_id, device);
        }
        device.brand = str(a, "brand");
        device.model = str(a, "model");
        d.addProperty("device_id", device.device_id);
    }

    private Device device(JsonObject a) {
        Device device = store.devices.get(str(a, "device_id"));
        if (device == null) {
            // 600 makes the client drop its device id and ask for a new one
            throw new Fail(600, "设备未注册");
        }
        return device;
    }
    //endregion

    //region sign-in
    private void loginToken(JsonObject a, JsonObject d) {
        Device device = device(a);
        User user;
        String token = str(a, "token");
        if (token.isEmpty()) {
            // guest: the device's own user, made on its first sign-in (media info allows it) and
            // again once that one is closed or has bound a phone number
            user = store.users.get(device.guest_user_id);
            if (user == null || user.state != 1 || !user.phonenumber.isEmpty()) {
                user = newUser();
                device.guest_user_id = user.user_id;
            }
        } else {
            user = user(a);
        }
        signIn(user, device, token, d);
    }

    /**
     * Stand-in for the text-message sign-in: the code was written to the server's output by
     * send_sms. A number bound already signs its own user in; a free number is bound to the
     * signed-in user if that has none yet, else to a new user.
     */
    private void loginPhone(JsonObject a, JsonObject d) {
        Device device = device(a);
        String phone = str(a, "phonenumber");
        Sms sms = smsSent.get(str(a, "smsbid"));
        if (sms == null || !sms.phonenumber.equals(phone)) {
            throw new Fail(403, "验证码已失效，请重新获取");
        }
        if (!sms.code.equals(str(a, "smscode"))) {
            throw new Fail(403, "验证码错误");
        }
        smsSent.remove(str(a, "smsbid"));

        User user = null;
        for (User u : store.users.values()) {
            if (u.state == 1 && u.phonenumber.equals(phone)) {
                user = u;
            }
        }
        if (user == null) {
            User current = store.users.get(store.tokens.get(str(a, "token")));
            user = current != null && current.state == 1 && current.phonenumber.isEmpty() ? current : newUser();
            user.phonenumber = phone;
            user.phonenumber_bindtime = now();
        }
        signIn(user, device, str(a, "token"), d);
    }

    /**
     * Stand-in: there is no WeChat sign-in service behind this server, so it always refuses.
     */
    private void loginWechat() {
        throw new Fail(501, "暂不支持微信登录");
    }

    /**
     * Stand-in for the text-message service: no text is sent, the code is written to the server's
     * output instead.
     */
    private void sendSms(JsonObject a, JsonObject d) {
        String phone = str(a, "phonenumber");
        smsSent.remove(str(a, "sms_bid"));
        Sms sms = new Sms();
        sms.phonenumber = phone;
        sms.code = String.format("%06d", random.nextInt(1000000));
        String bid = hex(16);
        smsSent.put(bid, sms);
        System.out.println("[SMServer] sms code for " + phone + ": " + sms.code);
        d.addProperty("sms_bid", bid);
    }

    // the code last "sent" to this number, or null; read by tests through SMServer.smsCode
    String smsCode(String phone) {
        String code = null;
        for (Sms sms : smsSent.values()) {
            if (sms.phonenumber.equals(phone)) code = sms.code;
        }
        return code;
    }

    private User newUser() {
        User user = new User();
        long number = store.nextUserNumber++;
        user.user_id = "sm_" + number;
        user.nickname = "用户" + number;
        user.ctime = now();
        store.users.put(user.user_id, user);

        // every user starts with the default book, owned by it and with the owner in its team
        Book book = new Book();
        book.book_id = store.newId("bk_");
        book.book_code = bookCode();
        book.book_name = "默认账本";
        book.book_theme = defaultTheme;
        book.user_id = user.user_id;
        book.is_system = true;
        book.ctime = now();
        store.books.put(book.book_id, book);
        addTeam(book, user, 1);
        return user;
    }

    // a new token unless the user signed in with its own
    private void signIn(User user, Device device, String token, JsonObject d) {
        if (!user.user_id.equals(store.tokens.get(token))) {
            token = hex(32);
            store.tokens.put(token, user.user_id);
        }
        user.devices.putIfAbsent(device.device_id, now());
        d.addProperty("token", token);
        d.add("data", userJson(user));
    }

    private User user(JsonObject a) {
        User user = store.users.get(store.tokens.get(str(a, "token")));
        if (user == null || user.state != 1) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return user;
    }
    //endregion

    //region user
    private void userEditInfo(JsonObject a) {
        User user = user(a);
        switch (str(a, "key")) {
            case "nickname":
                if (str(a, "value").isEmpty()) throw new Fail(400, "昵称不能为空");
                user.nickname = str(a, "value");
                break;
            case "sex":
                user.sex = integer(a, "value");
                break;
            case "headimage":
                user.headimage = str(a, "value");
                break;
            default:
                throw new Fail(400, "不支持修改：" + str(a, "key"));
        }
    }

    private void userClose(JsonObject a) {
        User user = user(a);
        user.state = 2;
        user.phonenumber = "";
        store.tokens.values().removeIf(id -> id.equals(user.user_id));
        for (Book book : new ArrayList<>(store.books.values())) {
            if (book.user_id.equals(user.user_id)) {
                store.removeBook(book.book_id);
            }
        }
        store.teams.removeIf(t -> t.user_id.equals(user.user_id));
    }

    private void bindingInfo(JsonObject a, JsonObject d) {
        User user = user(a);
        if (user.phonenumber.isEmpty()) {
            // a guest has no binding
            throw new Fail(404, "未绑定");
        }
        JsonObject b = new JsonObject();
        b.addProperty("wx_openid", "");
        b.addProperty("wx_appid", "");
        b.addProperty("wx_nickname", "");
        b.addProperty("wx_bindtime", "");
        b.addProperty("phonenumber", user.phonenumber);
        b.addProperty("phonenumber_bindtime", String.valueOf(user.phonenumber_bindtime));
        d.add("data", b);
    }

    private void bindingDeviceInfo(JsonObject a, JsonObject d) {
        User user = user(a);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : user.devices.entrySet()) {
            Device device = store.devices.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("device_id", e.getKey());
            o.addProperty("device_bindtime", String.valueOf(e.getValue()));
            o.addProperty("brand", device == null ? "" : device.brand);
            o.addProperty("model", device == null ? "" : device.model);
            list.add(o);
        }
        d.add("data", list);
    }

    private JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", user.user_id);
        o.addProperty("ctime", String.valueOf(user.ctime));
        o.addProperty("phonenumber", user.phonenumber);
        o.addProperty("nickname", user.nickname);
        o.addProperty("headimage", user.headimage);
        o.addProperty("sex", user.sex);
        o.addProperty("state", user.state);
        return o;
    }
    //endregion

    //region vip: stand-in, there is no payment service behind this server
    /**
     * Stand-in: nothing can be paid here, so every user is answered as never having paid.
     */
    private void vipInfo(JsonObject a, JsonObject d) {
        user(a);
        JsonObject o = new JsonObject();
        o.addProperty("vip_level", 0);
        o.addProperty("vip_state", 0);
        o.addProperty("vip_endtime", 0);
        o.addProperty("vip_expense_amount", 0);
        d.add("data", o);
    }

    private JsonArray goods() {
        JsonArray list = new JsonArray();
        list.add(goodsJson("vip_month", "月度VIP", "一个月VIP", 1, 1, 1200, 600, "限时5折"));
        list.add(goodsJson("vip_year", "年度VIP", "十二个月VIP", 2, 1, 7200, 3600, "限时5折"));
        list.add(goodsJson("vip_forever", "永久VIP", "永久有效", 3, 1, 0, 9800, ""));
        return list;
    }

    // vip_unit: 1 month, 2 year, 3 for ever
    private JsonObject goodsJson(String id, String title, String desc, int unit, int amount, int originalPrice, int nowPrice, String specialDesc) {
        JsonObject o = new JsonObject();
        o.addProperty("vip_goods_id", id);
        o.addProperty("goods_title", title);
        o.addProperty("goods_desc", desc);
        o.addProperty("special_show", !specialDesc.isEmpty());
        o.addProperty("original_price", originalPrice);
        o.addProperty("now_price", nowPrice);
        o.addProperty("special_desc", specialDesc);
        o.addProperty("vip_unit", unit);
        o.addProperty("vip_amount", amount);
        return o;
    }

    /**
     * Stand-in: the order is made but can never be paid: pay_state 0, no payment fields.
     */
    private void vipBuy(JsonObject a, JsonObject d) {
        user(a);
        JsonObject goods = null;
        for (JsonElement g : goods()) {
            if (g.getAsJsonObject().get("vip_goods_id").getAsString().equals(str(a, "vip_goods_id"))) {
                goods = g.getAsJsonObject();
            }
        }
        if (goods == null) throw new Fail(404, "商品不存在");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", store.newId("od_"));
        o.addProperty("vip_goods_id", str(a, "vip_goods_id"));
        o.addProperty("order_title", goods.get("goods_title").getAsString());
        o.addProperty("order_desc", goods.get("goods_desc").getAsString());
        o.addProperty("order_type", 0);
        o.addProperty("order_amount", goods.get("now_price").getAsInt());
        o.addProperty("pay_type", 0);
        o.addProperty("pay_state", 0);
        o.addProperty("state", 0);
        o.addProperty("pay_reason", "未支付");
        o.addProperty("pay_unionid", "");
        o.addProperty("pay_prepay_id", "");
        o.addProperty("pay_nonce_str", "");
        o.addProperty("pay_timestamp", "");
        o.addProperty("pay_sign", "");
        o.addProperty("datestring", "");
        o.addProperty("vip_cdkey", "");
        long time = now();
        o.addProperty("ctime", time);
        o.addProperty("mtime", time);
        d.add("data", o);
    }
    //endregion

    //region update
    /**
     * The newest version published into the update folder (see SMServer.publish): each version is
     * a NAME.json with version_code, version_string, update_log, type and file, beside its file.
     */
    private void update(JsonObject d) {
        JsonObject newest = null;
        File[] files = updateDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                JsonObject v = JsonParser.parseString(read(f)).getAsJsonObject();
                if (newest == null || v.get("version_code").getAsInt() > newest.get("version_code").getAsInt()) {
                    newest = v;
                }
            }
        }
        if (newest == null) {
            throw new Fail(404, "没有新版本");
        }
        File apk = new File(updateDir, newest.get("file").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("version_code", newest.get("version_code").getAsInt());
        info.addProperty("version_string", newest.get("version_string").getAsString());
        info.addProperty("apk_url", baseUrl + "/update/" + apk.getName());
        info.addProperty("apk_md5", fileMd5(apk));
        info.addProperty("apk_size", apk.length());
        info.addProperty("update_log", newest.get("update_log").getAsString());
        info.addProperty("type", newest.get("type").getAsBoolean());
        d.add("info", info);
    }
    //endregion

    //region books
    private void bookList(JsonObject a, JsonObject d) {
        User user = user(a);
        JsonArray list = new JsonArray();
        for (Book book : store.books.values()) {
            if (book.user_id.equals(user.user_id)) list.add(bookJson(book));
        }
        d.add("data", list);
    }

    private void bookListOther(JsonObject a, JsonObject d) {
        User user = user(a);
        JsonArray list = new JsonArray();
        for (Book book : store.books.values()) {
            Team team = store.team(book.book_id, user.user_id);
            if (!book.user_id.equals(user.user_id) && team != null && team.state == 1) list.add(bookJson(book));
        }
        d.add("data", list);
    }

    // book_id is a book's id, or the book_code of an invite
    private void getBook(JsonObject a, JsonObject d) {
        User user = user(a);
        String id = str(a, "book_id");
        Book book = store.books.get(id);
        if (book != null) {
            memberBook(user, id);
        } else {
            for (Book b : store.books.values()) {
                if (b.book_code.equals(id)) book = b;
            }
            if (book == null) throw new Fail(404, "账本不存在");
        }
        d.add("data", bookJson(book));
    }

    private void addBook(JsonObject a) {
        User user = user(a);
        if (str(a, "book_name").isEmpty()) throw new Fail(400, "账本名称不能为空");
        Book book = new Book();
        book.book_id = store.newId("bk_");
        book.book_code = bookCode();
        book.book_name = str(a, "book_name");
        book.book_theme = str(a, "book_theme");
        book.book_description = str(a, "book_desc");
        book.book_direction = integer(a, "book_direction");
        book.is_shared = bool(a, "book_share");
        book.user_id = user.user_id;
        book.ctime = now();
        store.books.put(book.book_id, book);
        addTeam(book, user, 1);
    }

    private void editBook(JsonObject a) {
        Book book = ownBook(user(a), str(a, "book_id"));
        switch (str(a, "key")) {
            case "name":
                if (str(a, "value").isEmpty()) throw new Fail(400, "账本名称不能为空");
                book.book_name = str(a, "value");
                break;
            case "desc":
                book.book_description = str(a, "value");
                break;
            case "type":
                book.book_direction = integer(a, "value");
                break;
            case "shared":
                book.is_shared = bool(a, "value");
                break;
            default:
                throw new Fail(400, "不支持修改：" + str(a, "key"));
        }
    }

    private void removeBook(JsonObject a) {
        Book book = ownBook(user(a), str(a, "book_id"));
        if (book.is_system) throw new Fail(403, "系统创建账本，无法删除！");
        store.removeBook(book.book_id);
    }

    private Book book(String bookId) {
        Book book = store.books.get(bookId);
        if (book == null) throw new Fail(404, "账本不存在");
        return book;
    }

    // the book, if the user owns it or is a member of it
    private Book memberBook(User user, String bookId) {
        Book book = book(bookId);
        Team team = store.team(bookId, user.user_id);
        if (!book.user_id.equals(user.user_id) && (team == null || team.state != 1)) {
            throw new Fail(403, "不是账本成员");
        }
        return book;
    }

    private Book ownBook(User user, String bookId) {
        Book book = book(bookId);
        if (!book.user_id.equals(user.user_id)) throw new Fail(403, "只允许管理员修改账本信息");
        return book;
    }

    private JsonObject bookJson(Book book) {
        JsonObject o = new JsonObject();
        o.addProperty("book_id", book.book_id);
        o.addProperty("book_code", book.book_code);
        o.addProperty("book_name", book.book_name);
        o.addProperty("book_description", book.book_description);
        o.addProperty("book_theme", book.book_theme);
        o.addProperty("book_direction", book.book_direction);
        o.addProperty("user_id", book.user_id);
        o.addProperty("is_shared", book.is_shared);
        o.addProperty("is_system", book.is_system);
        o.addProperty("state", book.state);
        o.addProperty("ctime", book.ctime);
        return o;
    }

    private String bookCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean used = false;
            for (Book b : store.books.values()) {
                used |= b.book_code.equals(code.toString());
            }
            if (!used) return code.toString();
        }
    }
    //endregion

    //region records
    /**
     * versions holds the client's {time, code} per week. A week whose code differs from the
     * server's version is answered with all its records, of every member, and the server's version.
     */
    private void getRecords(JsonObject a, JsonObject d) {
        Book book = memberBook(user(a), str(a, "book_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : JsonParser.parseString(str(a, "versions")).getAsJsonArray()) {
            long time = e.getAsJsonObject().get("time").getAsLong();
            int code = e.getAsJsonObject().get("code").getAsInt();
            int version = 0;
            for (long date : store.recordChanges.getOrDefault(book.book_id, new ArrayList<>())) {
                if (date >= time && date < time + WEEK) version++;
            }
            JsonObject item = new JsonObject();
            item.addProperty("update", version != code);
            JsonObject v = new JsonObject();
            v.addProperty("version_time", time);
            v.addProperty("version_code", version);
            item.add("version", v);
            if (version != code) {
                List<Record> records = new ArrayList<>();
                for (Record r : store.records.values()) {
                    if (r.book_id.equals(book.book_id) && r.record_date >= time && r.record_date < time + WEEK) records.add(r);
                }
                records.sort(Comparator.comparingLong((Record r) -> r.record_date).thenComparingLong(r -> r.ctime));
                JsonArray rs = new JsonArray();
                for (Record r : records) rs.add(recordJson(r));
                item.add("records", rs);
            }
            list.add(item);
        }
        d.add("data", list);
    }

    // adds a record, or edits the one named by record_id; answers it under the client's names
    private void addRecord(JsonObject a, JsonObject d) {
        User user = user(a);
        Book book = memberBook(user, str(a, "book_id"));
        double amount;
        try {
            amount = Double.parseDouble(str(a, "amount"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "金额错误");
        }
        String typeName = str(a, "type_name");
        String desc = str(a, "desc");
        int source = integer(a, "book_source");
        int direction = integer(a, "book_direction");
        long date = longValue(a, "book_time");
        int state = integer(a, "state");
        Record record;
        if (a.has("record_id")) {
            record = store.records.get(str(a, "record_id"));
            if (record == null || !record.book_id.equals(book.book_id)) throw new Fail(404, "账单不存在");
            if (!record.user_id.equals(user.user_id)) throw new Fail(403, "无法修改他人账单");
            changed(record);
        } else {
            record = new Record();
            record.record_id = store.newId("rc_");
            record.book_id = book.book_id;
            record.user_id = user.user_id;
            record.ctime = now();
            store.records.put(record.record_id, record);
        }
        long oldDate = a.has("record_id") ? record.record_date : Long.MIN_VALUE;
        record.type_name = typeName;
        record.source_type = source;
        record.book_direction = direction;
        record.record_date = date;
        record.amount = amount;
        record.description = desc;
        if (a.has("state")) record.state = state;
        if (record.record_date != oldDate) changed(record);
        d.add("data", recordJson(record));
    }

    private void removeRecord(JsonObject a) {
        User user = user(a);
        Record record = store.records.get(str(a, "record_id"));
        if (record == null) throw new Fail(404, "账单不存在");
        if (!record.user_id.equals(user.user_id)) throw new Fail(403, "无法删除他人账单");
        store.records.remove(record.record_id);
        changed(record);
    }

    private void changed(Record record) {
        store.recordChanges.computeIfAbsent(record.book_id, k -> new ArrayList<>()).add(record.record_date);
    }

    private JsonObject recordJson(Record r) {
        JsonObject o = new JsonObject();
        o.addProperty("record_id", r.record_id);
        o.addProperty("book_id", r.book_id);
        o.addProperty("user_id", r.user_id);
        o.addProperty("type_name", r.type_name);
        o.addProperty("description", r.description);
        o.addProperty("amount", r.amount);
        o.addProperty("book_direction", r.book_direction);
        o.addProperty("source_type", r.source_type);
        o.addProperty("state", r.state);
        o.addProperty("record_date", r.record_date);
        o.addProperty("ctime", r.ctime);
        return o;
    }
    //endregion

    //region teams and requests
    private void getTeam(JsonObject a, JsonObject d) {
        Book book = memberBook(user(a), str(a, "book_id"));
        JsonArray list = new JsonArray();
        for (Team t : store.teams) {
            if (t.book_id.equals(book.book_id)) list.add(teamJson(t));
        }
        d.add("data", list);
    }

    /**
     * key state: 1 approves and 2 rejects or removes (the owner), 3 leaves (the member itself);
     * key nickname: the member's name in this book (the member or the owner).
     */
    private void editTeam(JsonObject a, JsonObject d) {
        User user = user(a);
        Book book = book(str(a, "book_id"));
        Team team = store.team(book.book_id, str(a, "team_user_id"));
        if (team == null) throw new Fail(404, "成员不存在");
        boolean owner = book.user_id.equals(user.user_id);
        boolean self = team.user_id.equals(user.user_id);
        switch (str(a, "key")) {
            case "state":
                int state = integer(a, "value");
                if (state == 1 && owner && team.state == 0) {
                    team.state = 1;
                } else if (state == 2 && owner && !self && (team.state == 0 || team.state == 1)) {
                    team.state = 2;
                } else if (state == 3 && self && !owner && team.state == 1) {
                    team.state = 3;
                } else {
                    throw new Fail(403, "无权操作");
                }
                break;
            case "nickname":
                if (!owner && !self) throw new Fail(403, "无权操作");
                if (str(a, "value").isEmpty()) throw new Fail(400, "成员称呼不能为空");
                team.nickname = str(a, "value");
                break;
            default:
                throw new Fail(400, "不支持修改：" + str(a, "key"));
        }
        d.add("data", teamJson(team));
    }

    // the applicants to every book the user owns
    private void getRequests(JsonObject a, JsonObject d) {
        User user = user(a);
        JsonArray list = new JsonArray();
        for (Team t : store.teams) {
            Book book = store.books.get(t.book_id);
            if (t.state == 0 && book != null && book.user_id.equals(user.user_id)) {
                JsonObject o = teamJson(t);
                o.remove("state");
                o.addProperty("book_name", book.book_name);
                list.add(o);
            }
        }
        d.add("data", list);
    }

    private void joinBook(JsonObject a) {
        User user = user(a);
        Book book = book(str(a, "book_id"));
        if (!book.is_shared) throw new Fail(403, "账本不允许加入");
        Team team = store.team(book.book_id, user.user_id);
        if (book.user_id.equals(user.user_id) || (team != null && team.state == 1)) {
            throw new Fail(400, "已是账本成员");
        }
        if (team == null) {
            addTeam(book, user, 0);
        } else {
            team.state = 0;
        }
    }

    private void addTeam(Book book, User user, int state) {
        Team team = new Team();
        team.book_id = book.book_id;
        team.user_id = user.user_id;
        team.nickname = user.nickname;
        team.state = state;
        store.teams.add(team);
    }

    private JsonObject teamJson(Team t) {
        User user = store.users.get(t.user_id);
        JsonObject o = new JsonObject();
        o.addProperty("book_id", t.book_id);
        o.addProperty("user_id", t.user_id);
        o.addProperty("nickname", t.nickname);
        o.addProperty("headimage", user == null ? "" : user.headimage);
        o.addProperty("state", t.state);
        return o;
    }
    //endregion

    //region types
    private void getTypes(JsonObject a, JsonObject d) {
        Book book = memberBook(user(a), str(a, "book_id"));
        JsonArray list = new JsonArray();
        for (BookType t : store.types.getOrDefault(book.book_id, new ArrayList<>())) {
            JsonObject o = new JsonObject();
            o.addProperty("book_id", t.book_id);
            o.addProperty("type_name", t.type_name);
            o.addProperty("type_keywords", t.type_keywords);
            o.addProperty("type_direction", t.type_direction);
            o.addProperty("is_system", t.is_system);
            o.addProperty("action_type", t.action_type);
            list.add(o);
        }
        d.add("data", list);
    }

    /**
     * Adds a type (type_name_old empty) or edits one. Editing a theme type (is_system) hides it
     * and adds the edited one as the book's own type.
     */
    private void setType(JsonObject a) {
        Book book = memberBook(user(a), str(a, "book_id"));
        List<BookType> list = store.types.computeIfAbsent(book.book_id, k -> new ArrayList<>());
        String oldName = str(a, "type_name_old");
        String newName = str(a, "type_name_new");
        int direction = integer(a, "type_direction");
        String keywords = str(a, "type_keywords");
        boolean system = bool(a, "is_system");
        if (newName.isEmpty()) throw new Fail(400, "请输入分类名称！");
        BookType type = null;
        if (!system && !oldName.isEmpty()) {
            type = ownType(list, oldName, direction);
            if (type == null) throw new Fail(404, "分类不存在");
        }
        BookType same = ownType(list, newName, direction);
        if (same != null && same != type) throw new Fail(400, "分类已存在！");
        if (system) hideType(book, list, oldName, direction);
        if (type == null) {
            type = new BookType();
            type.book_id = book.book_id;
            type.type_direction = direction;
            list.add(type);
        }
        type.type_name = newName;
        type.type_keywords = keywords;
    }

    private void deleteType(JsonObject a) {
        Book book = memberBook(user(a), str(a, "book_id"));
        List<BookType> list = store.types.computeIfAbsent(book.book_id, k -> new ArrayList<>());
        String name = str(a, "type_name");
        int direction = integer(a, "type_direction");
        if (bool(a, "is_system")) {
            hideType(book, list, name, direction);
        } else if (!list.remove(ownType(list, name, direction))) {
            throw new Fail(404, "分类不存在");
        }
    }

    private void hideType(Book book, List<BookType> list, String name, int direction) {
        for (BookType t : list) {
            if (t.is_system && t.action_type == 1 && t.type_direction == direction && t.type_name.equalsIgnoreCase(name)) return;
        }
        BookType hide = new BookType();
        hide.book_id = book.book_id;
        hide.type_name = name;
        hide.type_direction = direction;
        hide.is_system = true;
        hide.action_type = 1;
        list.add(hide);
    }

    private BookType ownType(List<BookType> list, String name, int direction) {
        for (BookType t : list) {
            if (!t.is_system && t.type_direction == direction && t.type_name.equalsIgnoreCase(name)) return t;
        }
        return null;
    }
    //endregion

    //region budgets
    private void getBudgets(JsonObject a, JsonObject d) {
        Book book = memberBook(user(a), str(a, "book_id"));
        JsonArray list = new JsonArray();
        for (Budget b : store.budgets.values()) {
            if (b.book_id.equals(book.book_id)) list.add(budgetJson(b));
        }
        d.add("data", list);
    }

    /**
     * One budget per book and period: the whole book (0), a year (1) or a month of a year (2).
     */
    private void setBudget(JsonObject a, JsonObject d) {
        Book book = memberBook(user(a), str(a, "book_id"));
        int type = integer(a, "budget_type");
        int year = integer(a, "year");
        int month = integer(a, "month");
        double amount = a.get("budget_amount").getAsDouble();
        String id = book.book_id + "_" + type + "_" + (type >= 1 ? year : 0) + "_" + (type == 2 ? month : 0);
        Budget budget = store.budgets.computeIfAbsent(id, k -> new Budget());
        budget.budget_id = id;
        budget.book_id = book.book_id;
        budget.period_type = type;
        budget.for_year = year;
        budget.for_month = month;
        budget.budget_amount = amount;
        d.add("data", budgetJson(budget));
    }

    private JsonObject budgetJson(Budget b) {
        JsonObject o = new JsonObject();
        o.addProperty("budget_id", b.budget_id);
        o.addProperty("book_id", b.book_id);
        o.addProperty("period_type", b.period_type);
        o.addProperty("for_year", b.for_year);
        o.addProperty("for_month", b.for_month);
        o.addProperty("budget_amount", b.budget_amount);
        return o;
    }
    //endregion

    //region values
    private static String str(JsonObject a, String key) {
        JsonElement e = a.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject a, String key) {
        return a.has(key) ? a.get(key).getAsInt() : 0;
    }

    private static long longValue(JsonObject a, String key) {
        return a.has(key) ? a.get(key).getAsLong() : 0;
    }

    private static boolean bool(JsonObject a, String key) {
        return a.has(key) && a.get(key).getAsBoolean();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(Character.forDigit(random.nextInt(16), 16));
        }
        return s.toString();
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String fileMd5(File f) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                s.append(String.format("%02x", b & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    //endregion
}
