/*
 * Builds Dsp instances for the config id set by setAdConfigId. init() creates each configured
 * class through its no-arg constructor and has it build its request from the config's position and
 * page ids. An entry is skipped when its class cannot be loaded, created or cast, or when its
 * request fails to build. getDspForPosition looks up the position's config id, rebuilds the list
 * and searches it by name.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按配置文件中某个 adConfigId 的 dsp 节点创建 Dsp，并建立各自的请求
 */
public class LocalDspConfig implements DspConfigSource {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private String adConfigId;
    private final List<Dsp> dspList = new ArrayList<>();

    public void setAdConfigId(String adConfigId) {
        this.adConfigId = adConfigId;
    }

    @Override
    public void init() {
        // Cleared first, so repeating init() or using an unknown id leaves only the new entries,
        // or an empty list.
        dspList.clear();
        DspConfigNode configNode = AdConfigAgent.getConfigNode(adConfigId);
        if (configNode == null) {
            return;
        }
        for (DspNode dspNode : configNode.mNodes) {
            try {
                Dsp dsp = (Dsp) Class.forName(dspNode.dspClassPath).newInstance();
                dsp.buildRequest(configNode.mAdPositionId, configNode.mPageId, dspNode);
                dspList.add(dsp);
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d("LocalDspConfig", "init " + dspNode + " e = " + e);
                }
            }
        }
    }

    @Override
    public List<Dsp> getDspList() {
        // Returns the live list, which the next init() clears and refills.
        return dspList;
    }

    /**
     * 广告位配置中请求类型与 dspName 对应的 Dsp（dfp 各地区标签都对应 dfp）
     */
    public Dsp getDspForPosition(String adPositionId, String dspName) {
        setAdConfigId(AdConfigAgent.getAdConfigId(adPositionId));
        init();
        return getDspByName(dspName);
    }

    public Dsp getDspByName(String dspName) {
        for (Dsp dsp : dspList) {
            AbsRequest request = dsp.getRequest();
            // The first match in configuration order wins. A dsp whose request is null never
            // matches, and a null dspName matches nothing.
            if (request != null && dspName != null && (dspName.equals(request.getPageTypeDefault())
                    || (CpmHelper.isNormalTag(dspName) && "dfp".equals(request.getPageTypeDefault())))) {
                return dsp;
            }
        }
        return null;
    }
}
