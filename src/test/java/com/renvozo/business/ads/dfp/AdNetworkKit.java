package com.renvozo.business.ads.dfp;

import static com.renvozo.business.ads.core.AdServerStandIn.SETTINGS;
import static com.renvozo.business.ads.core.AdServerStandIn.await;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.grace.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Shared steps of the DFP, Tencent and Toutiao job tests: the SDK started with settings that open the test
 * positions, a network created by its class name and run as the CPM scheduler does, rendered as the render
 * dispatcher does, and the HTTP the code sends afterwards (material downloads, report uploads) answered and
 * recorded on 127.0.0.1.
 */
public final class AdNetworkKit implements ICpmCallback, ICpmListener, MtbClickCallback {
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==");
    private static HttpServer server;
    private static String base;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final List<String[]> uploads = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final MtbBaseLayout layout = new MtbBaseLayout(activity);
    public final SyncLoadParams params = new SyncLoadParams();

    /** Starts the SDK with settings that let the networks init and open ad positions 2 and 3 of the ad config, then records the HTTP. */
    public AdNetworkKit() throws Exception {
        AdServerStandIn ads = AdServerStandIn.startSdk();
        if (server == null) {
            ads.reply(SETTINGS, 200, "{\"setting_uptime\":31,\"sdk_list\":[\"dfp\",\"dfp_tw\",\"dfp_mo\",\"dfp_hk\",\"gdt\",\"toutiao\"],"
                    + "\"ad_settings\":[{\"positionid\":\"2\"},{\"positionid\":\"3\"}]}");
            await(() -> {
                SettingsManager.fetchOnColdStart();
                return SettingsManager.getSettingsBean().setting_uptime == 31;
            });
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                uploads.add(new String[]{path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)});
                byte[] body = files.getOrDefault(path, "TRUE".getBytes(StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        HttpClient.setRedirectHost(base);
        activity.setContentView(layout);
        params.setUUId("join-" + System.nanoTime());
    }

    /** Serves an image and returns its URL. */
    public static String image(String name) {
        files.put("/m/" + name, PNG);
        return base + "/m/" + name;
    }

    /** Click uploads (big-data "click" events) for the page seen by the collector so far. */
    public static long clicks(String pageId) {
        return uploads.stream().filter(u -> u[1].contains("\nclick") && u[1].contains(pageId)).count();
    }

    /** Impression uploads (big-data "impression" events) of the ad load with the given join id seen by the collector so far. */
    public static long impressions(String joinId) {
        return uploads.stream().filter(u -> u[1].contains("\u0014impression") && u[1].contains(joinId)).count();
    }

    /** A DSP node of the ad config with the given child elements, as the config parser hands it to buildRequest. */
    public static DspNode node(String children) throws Exception {
        Node dsp = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(("<dsp>" + children + "</dsp>").getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
        DspNode node = new DspNode();
        List<Node> bundle = new ArrayList<>();
        for (Node child = dsp.getFirstChild(); child != null; child = child.getNextSibling()) {
            bundle.add(child);
        }
        node.bundle = bundle;
        return node;
    }

    /** Creates the network by the request's class path and runs it as the scheduler does. */
    public CpmDsp execute(String positionId, AbsRequest built, String dspName) {
        AbsRequest request = built.createRequest();
        params.setAdPositionId(positionId);
        params.setDspName(dspName);
        ConfigInfo.Config config = new ConfigInfo.Builder().setAdPositionId(positionId)
                .setPriorityList(Collections.singletonList(new ConfigArgs(params, 5000, 600, request, "", dspName)), this)
                .build().getConfigList().get(0);
        CpmDsp dsp = CpmHelper.createDsp(config, this, request.mClassPathName);
        dsp.execute();
        return dsp;
    }

    /** Waits for the network's answer: success or failure. */
    public void awaitAnswer() throws InterruptedException {
        await(() -> events.contains("success") || events.stream().anyMatch(e -> e.startsWith("failure")));
    }

    /** Renders the network into the layout, as the render dispatcher does, and waits for the result. */
    public void render(CpmDsp dsp) throws InterruptedException {
        MtbDspRender render = new MtbDspRender.DspRenderBuilder().setBaseLayout(layout)
                .setRequest(dsp.getConfig().getAbsRequest()).setAdLoadParams(params).build();
        render.setCpmListener(this);
        dsp.layout(render);
        await(() -> events.contains("rendered") || events.contains("render failure"));
    }

    /** Runs the network and, when it succeeds, renders it. */
    public CpmDsp run(String positionId, AbsRequest built, String dspName) throws InterruptedException {
        CpmDsp dsp = execute(positionId, built, dspName);
        awaitAnswer();
        if (events.contains("success")) {
            render(dsp);
        }
        return dsp;
    }

    /** The texts shown in the layout. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(layout, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Override
    public void onSuccess(ConfigInfo.Config config) {
        events.add("success");
    }

    @Override
    public void onFailure(ConfigInfo.Config config, int errorCode) {
        events.add("failure " + errorCode);
    }

    @Override
    public void onAdDataSuccess(ConfigInfo.Config config) {
        events.add("data");
    }

    @Override
    public void onCpmRenderSuccess(DspSchedule schedule) {
        events.add("rendered");
    }

    @Override
    public void onCpmRenderFailure() {
        events.add("render failure");
    }

    @Override
    public void onCpmNetSuccess(DspSchedule schedule) {
    }

    @Override
    public void onCpmNetFailure(long consumeTime) {
    }

    @Override
    public void onCpmDataSuccess(DspSchedule schedule) {
    }

    @Override
    public void onAdClick(String positionId, String eventId, String adSource) {
        events.add("click " + positionId + " " + eventId);
    }
}
