/*
 * Basic per-delivery ad fields that callers fill in and copy onto event entities. For example,
 * SdkReporter sets only the position id and join id before transferring them to a click. For the
 * numeric fields, -1 marks a value that was never set; isAdpreview defaults to 0. toString prints
 * every field under snake_case keys for logging.
 */
package com.renvozo.business.ads.analytics.bigdata;

import java.util.Map;

/**
 * 每个广告投放时的基本信息
 */
public class AdInfoEntity {

    public String adJoinId;          //广告监测id，每次投放唯一标识码
    public String adId;              //建议创意的id
    public String adIdeaId;         //创意id
    public String adOwnerId;       //广告主（计划）id
    /**
     * A -1 in adScore, adCost or adPositionSubId means unset, so a real value of -1 can't be told
     * apart from an unset one.
     */
    public float adScore = -1;       //广告内容得分
    public int adCost = -1;           //吸引点击所花费的代价
    public String adType;            //广告类型
    public String adEntityType;      //广告实体类型
    public String adPositionType;    //广告位类型
    public String adPositionId;      //广告位id
    public int adPositionSubId = -1;      //广告子位置（视频内）
    public String adAlgoId;     //算法标识码
    public String chargeType;       //计费方式，比如CPM、CPC、CPV
    public String eventId;           //特定行为事件标识
    public String eventType;    //特定事件类型
    public Map<String, String> eventParams; //自定义参数
    /**
     * Defaults to 0, which is also the value for a normal ad.
     */
    public int isAdpreview;    //是否后台运营播放广告(1:是 )，正常广告不添加该字段
    public String adBid;             //广告位出价

    @Override
    public String toString() {
        // adBid is printed without quotes, unlike the other string fields, so a null bid shows as
        // null with nothing around it.
        return "AdInfoEntity{" +
                "ad_join_id='" + adJoinId + '\'' +
                ", ad_id='" + adId + '\'' +
                ", ad_idea_id='" + adIdeaId + '\'' +
                ", ad_owner_id='" + adOwnerId + '\'' +
                ", ad_score=" + adScore +
                ", ad_cost=" + adCost +
                ", ad_type='" + adType + '\'' +
                ", ad_entity_type='" + adEntityType + '\'' +
                ", ad_position_type='" + adPositionType + '\'' +
                ", ad_position_id='" + adPositionId + '\'' +
                ", ad_position_sub_id=" + adPositionSubId +
                ", ad_algo_id='" + adAlgoId + '\'' +
                ", charge_type='" + chargeType + '\'' +
                ", event_id='" + eventId + '\'' +
                ", event_type='" + eventType + '\'' +
                ", event_params=" + eventParams +
                ", is_adpreview=" + isAdpreview +
                ", ad_bid=" + adBid +
                '}';
    }
}
