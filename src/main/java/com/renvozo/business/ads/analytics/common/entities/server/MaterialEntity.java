/*
 * Server material report whose constructor fixes ad_action as material; callers fill the public
 * fields directly.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.util.List;

/** The outcome of loading an ad's material (images, video). */
public class MaterialEntity extends BaseEntity {
    public String ad_join_id;
    public String ad_id;
    public String ad_idea_id;
    public long start_time;
    public long time;
    public int code;
    public int from_cache;
    public List<String> material_urls;

    public MaterialEntity() {
        ad_action = "material";
    }
}
