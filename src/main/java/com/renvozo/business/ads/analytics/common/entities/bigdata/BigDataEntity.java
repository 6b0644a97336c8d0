/*
 * Base of every big-data event: a flat set of public report fields filled by callers directly,
 * with ad_action set once by the subclass constructor.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.util.Map;

/**
 * One big-data report, under the report keys AvroEncoder writes. -1 (0 for the few noted) marks
 * an unset number, as in AllAdInfoEntity.
 */
public class BigDataEntity extends BaseEntity {
    public String page_id;
    public String ad_join_id;
    public String ad_id;
    public String ad_idea_id;
    public String ad_owner_id;
    public float ad_score = -1;
    public int ad_cost = -1;
    public String ad_type;
    public String ad_entity_type;
    public String ad_position_type;
    public int ad_position_sub_id = -1;
    public String ad_algo_id;
    public String iccid;
    public String uid;
    public String page_type;
    public String event_id;
    public String event_type;
    /**
     * ImpressionEntity.transFields assigns this map by reference, so later edits through either
     * entity show in both.
     */
    public Map<String, String> event_params;
    public double duration = -1;
    public String ad_load_type;
    /**
     * AnalyticsReporter.report overwrites this with the current time, so -1 only survives on an
     * entity never reported.
     */
    public long create_time = -1;
    public String charge_type;
    public int ad_supply_times = -1;
    public int refresh_type = -1;
    public String cate_channel;
    public int ad_feed_type = -1;
    public int is_1st_refresh = -1;
    public int ad_sub_position = -1;
    public int action_times = -1;
    public int media_time = -1;
    public float play_time = -1;
    public String wake_type;
    public String gid;
    public String android_id;
    public String device_brand;
    /**
     * Has no initializer, so it starts at Java's default 0, unlike most numeric fields here.
     */
    public int is_prefetch;
    public String data_id;
    public int refresh_num = 0;
    public int jump_type = -1;
    public String resolution_logical;
    public int ad_idx_order = -1;
    public String ad_pathway;
    public int error_code = -1;
    public int is_adpreview = 0;
    public String ad_bid;
    /** Set for actions whose repeats are numbered into action_times. */
    public boolean isNeedRecordCount;

    /**
     * Protected, so only subclasses set the action: most pass a fixed name, while DownloadEntity
     * and ViewImpressionEntity pass one from their caller.
     */
    protected BigDataEntity(String adAction) {
        ad_action = adAction;
    }
}
