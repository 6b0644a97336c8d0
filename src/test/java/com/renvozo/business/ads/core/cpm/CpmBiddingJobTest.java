/*
 * Runs CpmAd scheduling over ad networks that answer from a map. Each Request carries a network
 * name and the class name of the Network adapter; when an adapter runs, it logs its network in
 * asked and answers from answers. round builds one ConfigArgs per network in priority order,
 * starts a CpmAd with this test as ICpmListener and drains the main looper, so listener events
 * land in events. answers and asked are static because the test never holds the adapter instances,
 * only their class name; setUp clears both before each test.
 */
package com.renvozo.business.ads.core.cpm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CpmBiddingJobTest implements ICpmListener {
    /** What each network answers: true fills, false no fill, absent never answers. */
    static final Map<String, Boolean> answers = new ConcurrentHashMap<>();
    /**
     * Records the order in which adapters ran execute.
     */
    static final List<String> asked = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /** A network adapter that asks the network named by its request when the scheduler runs it. */
    public static class Network extends CpmDsp {
        /**
         * Puts the config, its config info and the callback into the fields inherited from CpmDsp
         * that execute and layout read.
         */
        public Network(ConfigInfo.Config config, ICpmCallback callback) {
            mConfig = config;
            mConfigInfo = config.getConfigInfo();
            mCpmCallback = callback;
        }

        @Override
        public void execute() {
            super.execute();
            String name = mConfig.getDspName();
            asked.add(name);
            // A null answer means no callback at all, which leaves the schedule to its timeout.
            Boolean fill = answers.get(name);
            if (fill != null) {
                // The network flag is set before the success or failure callback.
                mConfig.setNetworkSuccessFlag(fill);
                if (fill) {
                    onDspSuccess();
                } else {
                    onDspFailure(-1);
                }
            }
        }

        @Override
        public boolean isCacheAvailable() {
            return false;
        }

        @Override
        public void layout(MtbDspRender render) {
            // The network name becomes the layout's ad JSON, and render success is reported at
            // once with a null schedule.
            render.getMtbBaseLayout().setAdJson(mConfig.getDspName());
            render.getCpmListener().onCpmRenderSuccess(null);
        }
    }

    static class Request extends AbsRequest {
        Request(String network) {
            // The page type holds the network name, and createRequest copies it, so a copy of the
            // request targets the same network.
            setPageType(network);
            setClassPathName(Network.class.getName());
        }

        @Override
        public String getPageTypeDefault() {
            return getPageType();
        }

        @Override
        public String getAdNetworkIdDefault() {
            return "p";
        }

        @Override
        public String getSaleTypeDefault() {
            return "share";
        }

        @Override
        public AbsRequest createRequest() {
            return new Request(getPageType());
        }
    }

    @Before
    public void setUp() throws Exception {
        AdServerStandIn.startSdk();
        // The static map and list outlive each test instance, so stale answers would leak into the
        // next test without this.
        answers.clear();
        asked.clear();
    }

    /** Runs one round over the networks in priority order, at most maxAtOnce at a time, 1 s timeout each. */
    private void round(int maxAtOnce, String... networks) {
        List<ConfigArgs> args = new ArrayList<>();
        for (String network : networks) {
            // Each network gets a 1000 ms timeout and its name as the last argument.
            args.add(new ConfigArgs(null, 1000, 0, new Request(network), "", network));
        }
        MtbDspRender render = new MtbDspRender.DspRenderBuilder()
                .setBaseLayout(new MtbBaseLayout(Robolectric.buildActivity(Activity.class).setup().get())).build();
        // setMaxScheduleCount caps how many networks run at once.
        CpmAd cpmAd = new CpmAd.AgentBuilder().setAdPositionId("p").setMaxScheduleCount(maxAtOnce)
                .setPriorityList(args, null).setCpmListener(this).setDspRender(render).build();
        cpmAd.start();
        // idle runs tasks due now but does not move the clock, so no timeout fires inside round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filledNetworkWinsOverOneWithoutFillAndIsRendered() {
        answers.put("gdt", false);
        answers.put("toutiao", true);
        round(2, "gdt", "toutiao");
        // Render success is reported before net success.
        assertEquals("[render success toutiao, net success toutiao]", events.toString());
    }

    @Test
    public void higherPriorityFillWinsWhileItIsStillOpen() {
        answers.put("toutiao", true);
        // gdt ranks higher and has not answered, so toutiao's fill is held back and nothing is
        // reported yet.
        round(2, "gdt", "toutiao");
        assertEquals("[]", events.toString());
        answers.put("gdt", true);
        // gdt's execute has already run, so the answer added above is never read; after 1100 ms
        // gdt's 1000 ms timeout has passed and toutiao is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("[render success toutiao, net success toutiao]", events.toString());

        events.clear();
        answers.put("gdt", true);
        // In a new round gdt answers at once, so the higher-priority fill wins.
        round(2, "gdt", "toutiao");
        assertEquals("[render success gdt, net success gdt]", events.toString());
    }

    @Test
    public void noFillAnywhereFailsNetAndRender() {
        answers.put("gdt", false);
        answers.put("toutiao", false);
        round(2, "gdt", "toutiao");
        // With no fill anywhere, render failure is reported before net failure.
        assertEquals("[render failure, net failure]", events.toString());
    }

    @Test
    public void onlyMaxAtOnceRunAndATimeoutStartsTheNext() {
        answers.put("toutiao", true);
        // With one at a time only gdt runs; it has no answer, so it holds the only slot.
        round(1, "gdt", "toutiao");
        assertEquals("[gdt]", asked.toString());
        // gdt's 1000 ms timeout frees the slot and toutiao runs and fills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[gdt, toutiao]", asked.toString());
        assertEquals("[render success toutiao, net success toutiao]", events.toString());
    }

    @Override
    public void onCpmNetSuccess(DspSchedule schedule) {
        events.add("net success " + schedule.getConfig().getDspName());
    }

    @Override
    public void onCpmNetFailure(long consumeTime) {
        events.add("net failure");
    }

    @Override
    public void onCpmDataSuccess(DspSchedule schedule) {
    }

    @Override
    public void onCpmRenderSuccess(DspSchedule schedule) {
        events.add("render success " + schedule.getConfig().getDspName());
    }

    @Override
    public void onCpmRenderFailure() {
        events.add("render failure");
    }
}
