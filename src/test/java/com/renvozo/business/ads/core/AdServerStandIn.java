package com.renvozo.business.ads.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.makeupbusiness.SplashAdConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ad server on 127.0.0.1: answers each path with what the test handed over (404 otherwise),
 * serves material files, and records the form of every request. One per process, like the SDK it serves.
 */
public final class AdServerStandIn {
    public static final String SETTINGS = "/lua/advertv4/getsetting.json";
    public static final String ASYNC_LOAD = "/lua/advertv4/async_load.json";
    public static final String SYNC_LOAD = "/lua/advertv4/sync_load.json";
    public static final String FILTER_APPS = "/lua/advertv3/getfilterapp.json";
    private static AdServerStandIn instance;
    private final HttpServer server;
    private final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private AdServerStandIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new ConcurrentHashMap<>();
            form.put("path", path);
            byte[] sent = exchange.getRequestBody().readAllBytes();
            form.put("body", new String(sent, StandardCharsets.ISO_8859_1));
            for (String pair : new String(sent, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            requests.add(form);
            Object[] reply = replies.getOrDefault(path, new Object[]{404, new byte[0]});
            byte[] body = SYNC_LOAD.equals(path) && (Integer) reply[0] == 200 ? syncLoad(form.get("position"), (byte[]) reply[1]) : (byte[]) reply[1];
            exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * A sync_load is answered as by the ad server: with the ad handed over if it is for the asked position, else with no
     * ad, and with the setting_uptime of the settings this server serves (0 while it has none).
     */
    private byte[] syncLoad(String position, byte[] handed) {
        Object[] settings = replies.get(SETTINGS);
        try {
            JSONObject reply = new JSONObject(new String(handed, StandardCharsets.UTF_8));
            if (!reply.optString("ad_position_id").equals(position)) {
                reply = new JSONObject().put("ad_position_id", position);
            }
            long uptime = settings == null || (Integer) settings[0] != 200 ? 0
                    : new JSONObject(new String((byte[]) settings[1], StandardCharsets.UTF_8)).optLong("setting_uptime");
            return reply.put("setting_uptime", String.valueOf(uptime)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return handed;
        }
    }

    /** Starts the stand-in once, sends the app's HTTP to it and runs the SDK init the app makes. */
    public static synchronized AdServerStandIn startSdk() throws Exception {
        boolean first = instance == null;
        serve();
        if (first) {
            SplashAdConfig.init(SplashAdConfig.newBuilder().build());
        }
        return instance;
    }

    /** Starts the stand-in once and sends the app's HTTP to it. */
    public static synchronized AdServerStandIn serve() throws Exception {
        if (instance == null) {
            instance = new AdServerStandIn();
        }
        HttpClient.setRedirectHost("http://127.0.0.1:" + instance.server.getAddress().getPort());
        return instance;
    }

    public void reply(String path, int code, String body) {
        replies.put(path, new Object[]{code, body.getBytes(StandardCharsets.UTF_8)});
    }

    /** The filter list goes out as {"data": Base64 of AES/ECB/PKCS5 under MD5(the app key the SDK was handed)}. */
    public void replyFilterApps(String plainJson) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(GlobalAdConfig.getConfigAppKey().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal(plainJson.getBytes(StandardCharsets.UTF_8)));
        reply(FILTER_APPS, 200, new JSONObject(Map.of("data", data)).toString());
    }

    /** Serves a material file and returns its URL. */
    public String material(String name, byte[] bytes) {
        replies.put("/m/" + name, new Object[]{200, bytes});
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m/" + name;
    }

    public long count(String path) {
        return requests.stream().filter(r -> path.equals(r.get("path"))).count();
    }

    /** Impression uploads (big-data "impression" events) seen so far. */
    public long impressions() {
        return requests.stream().filter(r -> r.get("body").contains("\u0014impression")).count();
    }

    public Map<String, String> last(String path) {
        Map<String, String> found = null;
        for (Map<String, String> r : requests) {
            if (path.equals(r.get("path"))) {
                found = r;
            }
        }
        return found;
    }

    /** Waits up to 10 s for the condition, running the main looper's tasks meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
