/*
 * Turns a scheduling result into rendering. On success, the winning schedule's executable lays
 * itself out into the MtbDspRender, and render outcomes reach the stored ICpmListener through a
 * callback installed on the render. A missing render or schedule, or an executable that is not
 * IRenderable, is reported as a failure instead. After destroy() both references are null, so a
 * later success call falls through to failure, and a failure call then notifies nobody.
 */
package com.renvozo.business.ads.core.cpm.schedule;

import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 把竞价胜出的 Dsp 渲染到 MtbDspRender 的布局中，渲染结果通知 listener
 */
public class RenderDispatcher implements Dispatcher {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private MtbDspRender render;
    private ICpmListener listener;

    public RenderDispatcher(MtbDspRender render, ICpmListener listener) {
        this.render = render;
        this.listener = listener;
    }

    @Override
    public void dispatchSuccess(final DspSchedule schedule) {
        if (DEBUG) {
            LogUtils.d("RenderDispatcher", "dispatchSuccess " + schedule);
        }
        // A null schedule also goes to dispatchFailure, which never reads its argument and only
        // tells the listener that rendering failed.
        if (render == null || schedule == null || !(schedule.getExecutable() instanceof IRenderable)) {
            dispatchFailure(schedule);
            return;
        }
        // The winner renders with the request its CPM round was built with.
        render.setMtbViewRequest(schedule.getConfig().getAbsRequest());
        // The listener is copied into a final local so the callback still reports to it even if
        // destroy() clears the field before rendering ends.
        final ICpmListener target = listener;
        // The generators report through the render's listener; the winning schedule is added here.
        render.setCpmListener(new CpmCallback() {
            @Override
            public void onCpmRenderSuccess(DspSchedule ignored) {
                if (target != null) {
                    target.onCpmRenderSuccess(schedule);
                }
            }

            @Override
            public void onCpmRenderFailure() {
                if (target != null) {
                    target.onCpmRenderFailure();
                }
            }
        });
        ((IRenderable) schedule.getExecutable()).layout(render);
    }

    @Override
    public void dispatchFailure(DspSchedule networkSuccessSchedule) {
        if (listener != null) {
            listener.onCpmRenderFailure();
        }
    }

    @Override
    public void destroy() {
        render = null;
        listener = null;
    }
}
