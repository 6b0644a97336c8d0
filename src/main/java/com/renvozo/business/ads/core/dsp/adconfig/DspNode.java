/*
 * One dsp entry from the configuration file: its class name, its dsp name and its parameter
 * elements. The parameters are transient and are lost on serialization, and toString shows only
 * the two names.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import org.w3c.dom.Node;

import java.io.Serializable;
import java.util.Collection;

/**
 * 配置文件中一个 dsp 节点：实现类的类名与其参数子节点
 */
public class DspNode implements Serializable {
    private static final long serialVersionUID = 1L;
    public String dspClassPath;
    public String dspName;
    /**
     * dsp 节点的参数子元素，如 tencent_pos_id、ui_type
     */
    public transient Collection<Node> bundle;

    @Override
    public String toString() {
        return "DspNode{dspName='" + dspName + "', dspClassPath='" + dspClassPath + "'}";
    }
}
