/*
 * Holds fixed name lists for ad sources and DFP codes, and two sets of A/B test strategy names.
 * The lists come from Arrays.asList, so adding or removing elements throws
 * UnsupportedOperationException. The strategy sets are ordinary HashSets.
 */
package com.renvozo.business.ads.core.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告常量配置
 *
 */
public final class AdConstants {

    // 定义当前支持广告的广告来源
    public static final List<String> adSources = Arrays.asList(
            "baiduhw",
            "baidu",
            "gdt",
            "admob",
            "yeahmobi",
            "zhangku",
            "inmobi",
            "toutiao",
            "hongtu"
    );

    public static final List<String> dfpCodes = Arrays.asList(
            "dfp",
            "dfp_hk",
            "dfp_mo",
            "dfp_tw"
    );

    /**
     * The names must match exactly, spelling included. This set and the next share the four
     * numbered strategies, but only this one has abtest_null.
     */
    public static final Set<String> abtestStrategies = new HashSet<>(Arrays.asList(
            "abtest_first",
            "abtest_second",
            "abtest_third",
            "abtest_forth",
            "abtest_null"
    ));

    /**
     * Only this set contains abtest_default_strategy.
     */
    public static final Set<String> abtestDefaultStrategies = new HashSet<>(Arrays.asList(
            "abtest_default_strategy",
            "abtest_first",
            "abtest_second",
            "abtest_third",
            "abtest_forth"
    ));
}
