// Stand-in for the app's server (can't be had): an in-memory HTTP server speaking the app's JSON
// protocol (POST /<name>, JSON in and out), with a small Java API for tests.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request's work in call runs under one lock on the server object, against in-memory maps
 * that hold only the default config and three products at start, so no account, friend, location
 * or order outlives stop() or the process. No SMS, push or payment service is reached: codes are
 * printed and kept for smsCode(), pushes are only queued for pushes(), and an order becomes PAID
 * only when setOrderStatus is called.
 */
public class BackendServer {
    private static final Set<String> CALLS = Set.of(("config login register sendSmsCode deleteUserBySelf"
            + " queryIsFriend requestFriend processRequest friendList addLocation uploadLastLocation"
            + " lastLocation locationHistory sendLocationRequest replyLocationRequest isUserLocationShared"
            + " setShareMyLocation isCityFree products createOrder orderStatus userFeatures").split(" "));
    private static final Set<String> OPEN_CALLS = Set.of("config", "login", "register", "sendSmsCode");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // Fields of any request body; absent ones stay null, 0 or false.
    private static class Body {
        String userName;
        String token;
        String password;
        String smsCode;
        String otherUserName;
        String requestCode;
        String address;
        String city;
        String payType;
        String orderNo;
        double latituide;
        double logituide;
        boolean agree;
        boolean sharing;
        long id;
        long productId;
        int pageIndex;
    }

    private record Position(double latituide, double logituide, String address, long locationTime) {
    }

    private static class User {
        String password;
        String token;
        boolean sharing = true;
        Position lastPosition;
        final List<Position> history = new ArrayList<>();
        final Set<String> friends = new LinkedHashSet<>();
        long locationExpiry;
    }

    private record FriendRequest(long id, String from, String to) {
    }

    private record Product(long id, String name, String price, int days) {
    }

    private static class Order {
        String orderNo;
        String userName;
        String status = "PENDING";
        String payInfo;
        int days;
    }

    private final Random random = new Random();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<FriendRequest> friendRequests = new ArrayList<>();
    // Open location requests as "asker\nasked\ncode".
    private final Set<String> locationRequests = new HashSet<>();
    private final Map<String, List<String>> pushes = new HashMap<>();
    private final List<Product> products = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> freeCities = new HashSet<>();
    private long nextRequestId = 1;
    private long nextOrderSeq = 1;
    // The WeChat merchant's id and API key, kept on the server only (--wx-partner, --wx-key).
    private String wxPartnerId = "";
    private String wxApiKey = "";
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer() {
        config.put("need_sms_verification_code", "false");
        config.put("wxappId", "");
        config.put("disableAlipay", "false");
        config.put("app_download_url", "");
        config.put("dw_show_addfriend_tip", "false");
        products.add(new Product(1, "月度会员", "30", 30));
        products.add(new Product(2, "季度会员", "78", 90));
        products.add(new Product(3, "年度会员", "198", 365));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // Options: --port N (default 18080), --config key=value and --user phone:password, each repeatable;
    // --wx-partner id and --wx-key key for WeChat orders.
    public static void main(String[] args) throws IOException {
        int port = 18080;
        List<String> settings = new ArrayList<>();
        List<String> accounts = new ArrayList<>();
        String partner = "", key = "";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--config")) {
                settings.add(args[i + 1]);
            } else if (args[i].equals("--user")) {
                accounts.add(args[i + 1]);
            } else if (args[i].equals("--wx-partner")) {
                partner = args[i + 1];
            } else if (args[i].equals("--wx-key")) {
                key = args[i + 1];
            }
        }
        BackendServer server = start(port);
        synchronized (server) {
            // Handlers read these under the same lock; the server is already taking requests.
            server.wxPartnerId = partner;
            server.wxApiKey = key;
        }
        for (String setting : settings) {
            String[] kv = setting.split("=", 2);
            server.setConfig(kv[0], kv.length > 1 ? kv[1] : "");
        }
        for (String account : accounts) {
            String[] parts = account.split(":", 2);
            server.addUser(parts[0], parts[1]);
        }
        System.out.println("Listening on 127.0.0.1:" + port);
    }

    public synchronized void addUser(String userName, String password) {
        User user = new User();
        user.password = password;
        users.put(userName, user);
    }

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    public synchronized String smsCode(String userName) {
        return smsCodes.get(userName);
    }

    public synchronized List<String> pushes(String userName) {
        return new ArrayList<>(pushes.getOrDefault(userName, List.of()));
    }

    public synchronized String lastOrderNo(String userName) {
        String last = null;
        for (Order order : orders.values()) {
            if (order.userName.equals(userName)) {
                last = order.orderNo;
            }
        }
        return last;
    }

    public synchronized void setOrderStatus(String orderNo, String status) {
        Order order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        if (status.equals("PAID") && !order.status.equals("PAID")) {
            User user = users.get(order.userName);
            long from = Math.max(System.currentTimeMillis(), user.locationExpiry);
            user.locationExpiry = from + order.days * 24L * 60 * 60 * 1000;
        }
        order.status = status;
    }

    public synchronized void addFreeCity(String city) {
        freeCities.add(city);
    }

    public synchronized void clearProducts() {
        products.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String name = exchange.getRequestURI().getPath().substring(1);
            if (!CALLS.contains(name)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            int status = 200;
            JsonObject answer;
            try {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Body body = GSON.fromJson(text, Body.class);
                answer = call(name, body == null ? new Body() : body);
            } catch (RuntimeException e) {
                status = 400;
                answer = api(1, "bad request: " + e);
            }
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    private synchronized JsonObject call(String name, Body body) {
        String me = body.userName;
        String other = body.otherUserName;
        User user = users.get(me);
        boolean loggedIn = user != null && user.token != null && user.token.equals(body.token);
        if (!loggedIn && !OPEN_CALLS.contains(name)) {
            return api(401, "请重新登录");
        }
        switch (name) {
            case "config":
                return data(config);
            case "login":
                if (user == null || !user.password.equals(body.password)) {
                    return head("1", "用户名或密码错误");
                }
                user.token = UUID.randomUUID().toString();
                JsonObject login = head("0", "登录成功");
                login.add("data", obj("userName", me, "token", user.token,
                        "config", config, "userFeatures", features(user)));
                return login;
            case "register":
                return register(me, body.password, body.smsCode);
            case "sendSmsCode":
                if (user != null) {
                    return api(1, "该号码已注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(me, code);
                System.out.println("SMS code for " + me + ": " + code);
                return api(0, "验证码已发送");
            case "deleteUserBySelf":
                if (!user.password.equals(body.password)) {
                    return api(1, "密码错误");
                }
                users.remove(me);
                users.values().forEach(u -> u.friends.remove(me));
                friendRequests.removeIf(r -> r.from().equals(me) || r.to().equals(me));
                locationRequests.removeIf(k -> k.startsWith(me + "\n") || k.contains("\n" + me + "\n"));
                orders.values().removeIf(o -> o.userName.equals(me));
                return api(0, "");
            case "queryIsFriend":
            case "requestFriend":
                if (name.equals("requestFriend") && me.equals(other)) {
                    return api(1, "不能添加自己");
                }
                if (!users.containsKey(other)) {
                    return api(101, "对方未注册");
                }
                if (user.friends.contains(other)) {
                    return api(102, "已是好友");
                }
                if (name.equals("queryIsFriend")) {
                    return api(0, "");
                }
                friendRequests.add(new FriendRequest(nextRequestId, me, other));
                push(other, obj("type", "friendRequest", "id", nextRequestId++, "userName", me));
                return api(0, "好友请求已发送");
            case "processRequest":
                return processRequest(me, body.id, body.agree);
            case "friendList":
                return friendList(user, body.pageIndex);
            case "addLocation":
                user.lastPosition = position(body);
                user.history.add(user.lastPosition);
                return api(0, "");
            case "uploadLastLocation":
                if (body.latituide != 0 || body.logituide != 0) {
                    user.lastPosition = position(body);
                }
                return api(0, "");
            case "lastLocation":
            case "locationHistory":
                return location(me, other, name.equals("lastLocation"));
            case "sendLocationRequest":
                if (!user.friends.contains(other)) {
                    return api(1, "对方还不是您的好友");
                }
                String requestCode = UUID.randomUUID().toString().replace("-", "");
                locationRequests.add(me + "\n" + other + "\n" + requestCode);
                push(other, obj("type", "askLocation", "friendUserName", me, "requestCode", requestCode));
                return api(0, "请求已发送");
            case "replyLocationRequest":
                if (!locationRequests.remove(other + "\n" + me + "\n" + body.requestCode)) {
                    return api(1, "请求不存在");
                }
                push(other, obj("type", "replyLocation", "friendUserName", me, "friendRemark", "",
                        "agreement", body.agree));
                return api(0, "");
            case "isUserLocationShared":
                if (!users.containsKey(other)) {
                    return api(101, "对方未注册");
                }
                return data(users.get(other).sharing);
            case "setShareMyLocation":
                user.sharing = body.sharing;
                return api(0, "");
            case "isCityFree":
                return data(freeCities.contains(body.city));
            case "products":
                JsonArray list = new JsonArray();
                for (Product p : products) {
                    list.add(obj("id", p.id(), "name", p.name(), "price", p.price()));
                }
                return data(list);
            case "createOrder":
                return createOrder(me, body.productId, body.payType);
            case "orderStatus":
                Order order = orders.get(body.orderNo);
                if (order == null || !order.userName.equals(me)) {
                    return api(1, "订单不存在");
                }
                return data(orderVo(order));
            case "userFeatures":
                return data(features(user));
            default:
                throw new IllegalStateException(name);
        }
    }

    private JsonObject register(String userName, String password, String smsCode) {
        if (users.containsKey(userName)) {
            return head("1", "该账号已注册");
        }
        if (smsCode != null || "true".equals(config.get("need_sms_verification_code"))) {
            if (smsCode == null || !smsCode.equals(smsCodes.get(userName))) {
                return head("1", "验证码错误");
            }
            smsCodes.remove(userName);
        }
        addUser(userName, password);
        return head("0", "注册成功");
    }

    private JsonObject processRequest(String me, long id, boolean agree) {
        for (FriendRequest request : friendRequests) {
            if (request.id() == id && request.to().equals(me)) {
                friendRequests.remove(request);
                if (agree) {
                    users.get(me).friends.add(request.from());
                    users.get(request.from()).friends.add(me);
                }
                push(request.from(), obj("type", "friendRequestResult", "otherUserName", me,
                        "requestStatus", agree ? "ACCEPT" : "DENIED"));
                return api(0, "");
            }
        }
        return api(1, "请求不存在");
    }

    private JsonObject friendList(User user, int pageIndex) {
        List<String> friends = new ArrayList<>(user.friends);
        JsonArray content = new JsonArray();
        for (int i = Math.max(0, pageIndex * 10); i < friends.size() && i < pageIndex * 10 + 10; i++) {
            content.add(obj("userName", friends.get(i)));
        }
        return data(obj("content", content, "totalPages", (friends.size() + 9) / 10));
    }

    private JsonObject location(String me, String other, boolean lastOnly) {
        User user = users.get(other);
        if (!me.equals(other)) {
            if (!users.get(me).friends.contains(other)) {
                return api(1, "对方还不是您的好友");
            }
            if (!user.sharing) {
                return api(2, "对方已关闭位置共享");
            }
        }
        if (lastOnly) {
            return user.lastPosition == null ? api(0, "") : data(user.lastPosition);
        }
        List<Position> newestFirst = new ArrayList<>(user.history);
        Collections.reverse(newestFirst);
        return data(newestFirst);
    }

    private JsonObject createOrder(String me, long productId, String payType) {
        for (Product product : products) {
            if (product.id() == productId) {
                Order order = new Order();
                order.orderNo = System.currentTimeMillis() + String.format("%04d", nextOrderSeq++);
                order.userName = me;
                order.days = product.days();
                order.payInfo = "WXPAY_APP".equals(payType) ? wxPayInfo(order.orderNo) : "orderNo=" + order.orderNo
                        + "&productId=" + productId + "&amount=" + product.price() + "&payType=" + payType;
                orders.put(order.orderNo, order);
                return data(orderVo(order));
            }
        }
        return api(1, "商品不存在");
    }

    // What the WeChat SDK's PayReq needs for this order, signed as WeChat's app payment is: MD5 of
    // the sorted fields and the API key.
    private String wxPayInfo(String orderNo) {
        // The prepay id is made from the order number here, whereas in WeChat's app payment it is
        // issued by WeChat's unified-order API, so WeChat would reject a payment started with
        // these fields.
        Map<String, String> fields = new TreeMap<>(Map.of("appid", config.get("wxappId"), "noncestr",
                UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay", "partnerid", wxPartnerId,
                "prepayid", "wx" + orderNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        StringBuilder text = new StringBuilder();
        fields.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + wxApiKey).getBytes(StandardCharsets.UTF_8));
            fields.put("sign", HexFormat.of().withUpperCase().formatHex(md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return GSON.toJson(fields);
    }

    private void push(String userName, JsonObject message) {
        pushes.computeIfAbsent(userName, k -> new ArrayList<>()).add(GSON.toJson(message));
    }

    private static JsonArray features(User user) {
        JsonArray list = new JsonArray();
        if (user.locationExpiry > System.currentTimeMillis()) {
            list.add(obj("feature", "LOCATION", "expireTime", user.locationExpiry));
        }
        return list;
    }

    private static JsonObject orderVo(Order order) {
        return obj("orderNo", order.orderNo, "payStatus", order.status, "payInfo", order.payInfo);
    }

    private static Position position(Body body) {
        return new Position(body.latituide, body.logituide, body.address, System.currentTimeMillis());
    }

    // Builds an object from key, value pairs; null values are left out of the output.
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static JsonObject api(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static JsonObject data(Object data) {
        return obj("code", 0, "message", "", "data", data);
    }

    private static JsonObject head(String resultCode, String resultMsg) {
        return obj("head", obj("resultCode", resultCode, "resultMsg", resultMsg));
    }
}
