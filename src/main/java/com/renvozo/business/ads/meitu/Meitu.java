/*
 * Dsp for own ads that renders server-sent ad data into the layout through a generator. render
 * checks readiness and the request type, then generates the ad. On success, when
 * InstallFilterHelper.isFiltered is true for the position, it adds a skip button and, for video, a
 * voice toggle placed with it. Each path reports success or failure and then finished.
 * renderNativePage attaches the load callback to the request before rendering.
 */
package com.renvozo.business.ads.meitu;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.dsp.AbsDsp;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.meitu.ui.generator.BaseAdGenerator;
import com.renvozo.business.ads.meitu.ui.generator.single.PlayerVoiceGenerator;
import com.renvozo.business.ads.meitu.ui.generator.single.SkipButtonGenerator;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;

/**
 * 自有广告（美图）的 Dsp：把服务端下发的广告数据按 render_info 渲染进 MtbBaseLayout
 */
public class Meitu extends AbsDsp {
    private MeituRequest request;

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    @Override
    public void buildRequest(String adPositionId, String pageId, DspNode node) {
        // Builds a type "1" request from the application context with no join id or callback.
        request = new MeituRequest(GlobalAdConfig.getApplication(), adPositionId, pageId, "1", null, null);
    }

    /**
     * 渲染的请求须为 {@link MeituRequest}，并带有广告数据、加载参数与容器；开屏广告位渲染成功后加上跳过按钮，有视频时加上声音开关
     */
    @Override
    public void render(final MtbDspRender render, DspRenderCallback callback) {
        super.render(render, callback);
        // Either a render not ready to show or a request that is not a MeituRequest reports failed
        // and then finished, in that order, like a generator failure.
        if (!render.isReadyToShow() || !(render.getMtbViewRequest() instanceof MeituRequest)) {
            onDspRenderFailed();
            onDspRenderFinished();
            return;
        }
        final MeituRequest adRequest = (MeituRequest) render.getMtbViewRequest();
        new BaseAdGenerator(adRequest, render) {
        }.generate(render.getMtbBaseLayout(), render.getAdDataBean(), new GeneratorCallback() {
            @Override
            public void onGeneratorSuccess() {
                SyncLoadParams params = render.getAdLoadParams();
                if (InstallFilterHelper.isFiltered(params.getAdPositionId())) {
                    // The skip view is made first because the voice toggle is generated together
                    // with it.
                    MeituCountDownView skipView = new SkipButtonGenerator(adRequest, params).generate(render.getAdDataBean(), render.getMtbBaseLayout());
                    if (AdDataBean.isContainsVideo(render.getAdDataBean())) {
                        new PlayerVoiceGenerator(params).generateWithSkipView(render.getMtbBaseLayout(), skipView);
                    }
                }
                // Success is reported only after the skip and voice views are added.
                onDspRenderSuccess();
                onDspRenderFinished();
            }

            @Override
            public void onGeneratorFail() {
                onDspRenderFailed();
                onDspRenderFinished();
            }
        });
    }

    @Override
    public void renderNativePage(MtbDspRender render, AdLoadCallback callback) {
        // The callback is attached only to a MeituRequest; any other request makes render report
        // failure.
        if (render.getMtbViewRequest() instanceof MeituRequest) {
            ((MeituRequest) render.getMtbViewRequest()).setCallback(callback);
        }
        render(render, null);
    }
}
