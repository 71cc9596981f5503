// Stand-in for the Meta back end that the SDK calls (init config, sign, take/query order, real-name verify/query,
// recommended games, event log). A com.sun.net.httpserver server on a free localhost port; answers in the SDK's
// ResponseResult shape {code, message, data}. Test classpath only (tests and the example start it).
package com.meta.android.mpg.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    public static final int PAGE_SIZE = 10;
    // whole numbers stay Long (Gson's default would make 2 into 2.0)
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpServer server;
    private volatile Object initConfig;
    private final List<Object> games;
    private final Map<String, Boolean> orders = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private final Map<String, Map<String, Object>> realNames = Collections.synchronizedMap(new HashMap<String, Map<String, Object>>());
    private final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final AtomicInteger orderSeq = new AtomicInteger();

    /**
     * @param initConfigJson the init config (menuList, online, status, content) answered to the init request
     * @param gamesJson      the JSON array of games paged by the recommended-games request
     */
    public StubServer(String initConfigJson, String gamesJson) throws Exception {
        setInitConfig(initConfigJson);
        games = GSON.fromJson(gamesJson, new TypeToken<List<Object>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public String getEventUrl() {
        return getBaseUrl() + "in_purchase/intermodal";
    }

    public void setInitConfig(String json) {
        initConfig = GSON.fromJson(json, Object.class);
    }

    /** Marks an order paid (what the payment back end does once the player paid). */
    public void markPaid(String orderCode) {
        orders.put(orderCode, true);
    }

    /** The "log" objects CloudEventSender posted, in arrival order. */
    public List<Map<String, Object>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void clearEvents() {
        events.clear();
    }

    /** The "kind" of each posted event, in arrival order. */
    public List<String> getEventKinds() {
        List<String> kinds = new ArrayList<>();
        for (Map<String, Object> event : getEvents()) {
            kinds.add(String.valueOf(event.get("kind")));
        }
        return kinds;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            Map<String, String> p = body.trim().startsWith("{") ? toStrings(body) : parseQuery(body);
            p.putAll(q);
            String uuid = ex.getRequestHeaders().getFirst("uuid");
            switch (path) {
                case "sdk/v1/init":
                    if (isEmpty(p.get("appKey"))) {
                        reply(ex, 200, result(400, "appKey is required", null));
                    } else {
                        reply(ex, 200, result(200, "ok", initConfig));
                    }
                    break;
                case "order/v1/compat/generate/sign":
                    Map<String, String> sign = new HashMap<>();
                    sign.put("sign", sign(p));
                    reply(ex, 200, result(200, "ok", sign));
                    break;
                case "combine/order/v1/compat/takeorder":
                    reply(ex, 200, takeOrder(p));
                    break;
                case "combine/order/v1/compat/queryorder":
                    Boolean paid = orders.get(p.get("orderCode"));
                    reply(ex, 200, paid == null ? result(404, "order not found", null) : result(200, "ok", paid));
                    break;
                case "realname/v1/verify":
                    reply(ex, 200, verify(uuid, p.get("realName"), p.get("idCard")));
                    break;
                case "realname/v1/query":
                    reply(ex, 200, query(uuid));
                    break;
                case "game/v1/recommend/list":
                    reply(ex, 200, page(p.get("page")));
                    break;
                case "in_purchase/intermodal":
                    Map<String, Map<String, Object>> log = GSON.fromJson(body, new TypeToken<Map<String, Map<String, Object>>>() { }.getType());
                    events.add(log.get("log"));
                    reply(ex, 200, result(200, "ok", null));
                    break;
                case "test/raw":
                    // answers the status and body a test asks for (HTTP error, empty or malformed bodies)
                    reply(ex, Integer.parseInt(p.get("status")), p.containsKey("body") ? p.get("body") : "");
                    break;
                default:
                    reply(ex, 404, result(404, "no such path: " + path, null));
            }
        } catch (Exception e) {
            try {
                reply(ex, 500, result(500, String.valueOf(e), null));
            } catch (Exception ignored) {
                // connection gone
            }
        } finally {
            ex.close();
        }
    }

    private String takeOrder(Map<String, String> p) throws Exception {
        for (String key : new String[]{"appKey", "productCode", "productName", "cpOrderId", "payAmount"}) {
            if (isEmpty(p.get(key))) {
                return result(400, key + " is required", null);
            }
        }
        if (Integer.parseInt(p.get("payAmount")) <= 0) {
            return result(400, "payAmount must be greater than 0", null);
        }
        int payType = isEmpty(p.get("payType")) ? 0 : Integer.parseInt(p.get("payType"));
        if (payType != 1 && payType != 2) {
            return result(400, "unsupported payType " + payType, null);
        }
        String orderCode = "MPG" + System.currentTimeMillis() + orderSeq.incrementAndGet();
        orders.put(orderCode, false);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("channel", payType);
        order.put("orderCode", orderCode);
        order.put("appid", p.get("appKey"));
        Map<String, String> info = new LinkedHashMap<>();
        if (payType == 1) {
            info.put("aliPayParam", "out_trade_no=" + orderCode + "&subject=" + p.get("productName")
                    + "&total_amount=" + p.get("payAmount") + "&sign=" + sign(p));
            order.put("aliPayInfo", info);
        } else {
            String prepayId = "wx" + orderCode;
            info.put("payUrl", "weixin://wap/pay?prepayid=" + prepayId);
            info.put("prepayId", prepayId);
            info.put("packageStr", "Sign=WXPay");
            info.put("nonceStr", Integer.toHexString(orderCode.hashCode()));
            info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.put("sign", sign(p));
            info.put("signType", "MD5");
            info.put("refer", getBaseUrl());
            order.put("wxPayInfo", info);
        }
        return result(200, "ok", order);
    }

    private String verify(String uuid, String name, String idCard) {
        if (isEmpty(uuid)) {
            return result(401, "user not logged in", null);
        }
        name = name == null ? "" : name.trim();
        if (name.length() < 2 || name.length() > 15) {
            return result(1001, "real name must be 2-15 characters", null);
        }
        int age = age(idCard);
        if (age < 0) {
            return result(1002, "invalid id card number", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("verifyStatus", 1);
        info.put("uuid", uuid);
        info.put("age", age);
        info.put("realName", name);
        info.put("cardNo", idCard.substring(0, 3) + "***********" + idCard.substring(14));
        realNames.put(uuid, info);
        return result(200, "ok", "real name verified");
    }

    private String query(String uuid) {
        if (isEmpty(uuid)) {
            return result(401, "user not logged in", null);
        }
        Map<String, Object> info = realNames.get(uuid);
        if (info == null) {
            info = new LinkedHashMap<>();
            info.put("verifyStatus", 0);
            info.put("uuid", uuid);
        }
        return result(200, "ok", info);
    }

    private String page(String pageParam) {
        int page = isEmpty(pageParam) ? 1 : Math.max(1, Integer.parseInt(pageParam));
        int from = Math.min((page - 1) * PAGE_SIZE, games.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataList", games.subList(from, Math.min(from + PAGE_SIZE, games.size())));
        data.put("total", games.size());
        return result(200, "ok", data);
    }

    /** Age from an 18-digit ID number (birth date and check digit verified), -1 when invalid. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            Date birth = format.parse(id.substring(6, 14));
            Calendar now = Calendar.getInstance();
            Calendar born = Calendar.getInstance();
            born.setTime(birth);
            if (born.after(now)) {
                return -1;
            }
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            boolean beforeBirthday = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                    < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH);
            return beforeBirthday ? age - 1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    /** MD5 of the parameters sorted by name, joined as k=v&k=v. */
    private static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && !isEmpty(e.getValue())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String result(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        return GSON.toJson(map);
    }

    private static void reply(HttpExchange ex, int status, String body) throws Exception {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> toStrings(String json) {
        Map<String, Object> map = GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return result;
    }

    private static Map<String, String> parseQuery(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
