package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;

/**
 * 集成多渠道广告的中间层
 */
public interface Dsp {
    /**
     * 销毁
     */
    void destroy();

    /**
     * 获取默认的请求对象
     *
     * @return 请求对象
     */
    AbsRequest getRequest();

    /**
     * 获取启动页数据的默认请求对象
     *
     * @param adPositionId 广告位id
     */
    AbsRequest getStartupRequest(String adPositionId);

    /**
     * 渲染
     *
     * @param render   请求
     * @param callback 渲染结果回调
     */
    void render(MtbDspRender render, DspRenderCallback callback);

    /**
     * 原生广告请求
     *
     * @param request  渲染请求
     * @param callback 广告请求回调
     */
    void renderNativePage(MtbDspRender request, AdLoadCallback callback);

    /**
     * 建立请求参数
     *
     * @param pageId   页面id
     * @param adSource 广告来源
     * @param node     网络广告配置节点
     */
    void buildRequest(String pageId, String adSource, DspNode node);
}
