/*
 * Runs AbsPresenter's display path with small parts. Presenter.bindView builds a View inside the
 * render's MtbBaseLayout and sets its title; bindController records the bind, sets the ad logo and
 * runs an AbsDisplayStrategy whose success or failure goes to invokeCallback. The test hooks the
 * layout's default and complete callbacks into events, applies one DisplayRequest and drains the
 * main looper, then checks the event order and the height of the layout's last child.
 */
package com.renvozo.business.ads.core.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.display.base.AbsDisplayStrategy;
import com.renvozo.business.ads.core.display.base.AbsDspData;
import com.renvozo.business.ads.core.display.base.AbsPresenter;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.ImpressionHelper;
import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DisplayJobTest {
    /**
     * Written both by the inner Presenter and by the layout callbacks, so one list shows their
     * order.
     */
    private final List<String> events = new ArrayList<>();

    /** A text ad of display type 1002 rendered into the layout of the render. */
    static class Data extends AbsDspData {
        Data(MtbDspRender render) {
            // The render goes into the inherited field, which getDspRender returns to bindView and
            // bindController.
            mDspRender = render;
        }

        @Override
        public int getAdjustType() {
            return 1002;
        }
    }

    static class View implements AdDisplayView {
        final FrameLayout root;
        final TextView title;

        View(MtbBaseLayout layout) {
            // The root holds the title and is added to the layout at 300 by 10; the test later
            // expects the layout's last child to be 225 high.
            root = new FrameLayout(layout.getContext());
            title = new TextView(layout.getContext());
            root.addView(title);
            layout.addView(root, new FrameLayout.LayoutParams(300, 10));
        }

        @Override
        public ViewGroup getContainer() {
            return root;
        }

        @Override
        public ViewGroup getRootView() {
            return root;
        }

        @Override
        public ImageView getAdTagView() {
            return null;
        }

        @Override
        public ImpressionHelper getImpressionHelper() {
            return null;
        }
    }

    /**
     * Adds nothing; it only fills the callback type parameter of AbsPresenter.
     */
    class Controller extends AbsCallback<View> {
    }

    /**
     * An inner class, so bindController can add to the test's events.
     */
    class Presenter extends AbsPresenter<Data, View, Controller> {
        @Override
        protected View bindView(DisplayRequest<Data, Controller> args) {
            View view = new View(args.getData().getDspRender().getMtbBaseLayout());
            // bindController reads this text back, so the "bound Try it" event shows bindView ran
            // first.
            setText(view.title, "Try it");
            return view;
        }

        @Override
        protected void bindController(Data data, View view, Controller controller) {
            events.add("bound " + view.title.getText());
            setAdLogo(data, view);
            // The strategy gets the render, the view and "gdt" as its dsp name.
            new AbsDisplayStrategy<View>(data.getDspRender(), view, "gdt") {
                @Override
                protected void onDisplaySuccess() {
                    invokeCallback(true);
                }

                @Override
                protected void onDisplayFailure() {
                    invokeCallback(false);
                }
            }.onDisplay();
        }
    }

    @Test
    public void presenterBindsAdjustsAndReportsTheDisplay() throws Exception {
        AdServerStandIn.startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MtbBaseLayout layout = new MtbBaseLayout(activity);
        activity.setContentView(layout);
        layout.setDefaultCallback((positionId, isDefaultUi, dsp, ideaId, width, height) ->
                events.add("default ui " + isDefaultUi + " " + dsp + " " + positionId));
        layout.setCompleteCallback((positionId, failed, dsp, ideaId, params) ->
                events.add("complete failed=" + failed + " " + positionId));
        SyncLoadParams params = new SyncLoadParams();
        // Position "2" is the id the default and complete callbacks report.
        params.setAdPositionId("2");
        MtbDspRender render = new MtbDspRender.DspRenderBuilder().setBaseLayout(layout).setAdLoadParams(params)
                .setDsp("gdt").build();

        new Presenter().apply(new DisplayRequest<>(new Data(render), new Controller()));
        // The display callbacks are not all in events until the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();

        // The bind comes first, then the default UI callback with false, then completion without
        // failure.
        assertEquals("[bound Try it, default ui false gdt 2, complete failed=false 2]", events.toString());
        // The root View added in the constructor is taken as the layout's last child.
        ViewGroup container = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(225, container.getLayoutParams().height);
    }
}
