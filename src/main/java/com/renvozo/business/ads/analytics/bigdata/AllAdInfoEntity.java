/*
 * Flat holder for every field a big-data ad event can carry: device, app, page, ad, event and
 * playback data. It has public fields only, plus a toString that prints each field under its
 * snake_case wire name for logging.
 */
package com.renvozo.business.ads.analytics.bigdata;

import java.util.Map;

//包含所有字段的总实体类
public class AllAdInfoEntity {

    public String appKey;               //android应用分配的AppKey
    public String appVersion;          //当前APP版本名称
    public String osType;               //移动设备操作系统
    public String channel;             //渠道
    public String imei;                 //移动设备国际识别码
    public String macAddr;             //mac地址
    public String adAction;  //数据上报行为(impression、click等)
    public String osVersion;           //操作系统版本
    public String sdkVersion;         //此版本sdk的版本名称
    public String deviceModel;            //设备机型
    public String resolution;          //设备分辨率
    public String carrier;       //运营商
    public String network;             //手机联网情况
    public String language;           //当前选择的语言,语言（中文是cn， 英文为en）
    public String pageId;              //要展示广告的页面
    public String adJoinId;          //广告监测id，每次投放唯一标识码
    public String adId;              //建议创意的id
    public String adIdeaId;         //创意id
    public String adOwnerId;       //广告主（计划）id
    /**
     * -1 is the unset marker for adScore, adCost, adPositionSubIdValue, isRoot, launchType,
     * duration, createTime and most later int fields. A genuine -1 therefore reads as unset.
     */
    public float adScore = -1;       //广告内容得分
    public int adCost = -1;           //吸引点击所花费的代价
    public String adType;            //广告类型
    public String adEntityType;      //广告实体类型
    public String adPositionType;    //广告位类型
    public String adPositionId;      //广告位id
    /**
     * Named differently from the other position fields, but toString prints it under the key
     * ad_position_sub_id.
     */
    public int adPositionSubIdValue = -1;   //广告子位置值
    public String adAlgoId;     //算法标识码
    public String country;           //国家
    public String city;           //城市
    public String iccid;         //SIM卡序列号（数字证件）
    public String uid;           //自定义用户id
    public String timezone;           //当前时区
    public String localIp;             //当前ip
    public int isRoot = -1;                //手机是否root
    public String pageType;     //页面类型，例如相册首页、明星详情页、活动页
    public String eventId;           //特定行为事件标识
    public String eventType;    //特定事件类型
    public Map<String, String> eventParams;                //事件自定义参数
    public String adNetworkId;           //数据提供方
    public int launchType = -1;                //打开类型，仅用于广告的"launch"统计
    /**
     * A double, so the -1 default prints as -1.0 in toString.
     */
    public double duration = -1;              //app持续时间
    public String adLoadType;            //数据加载类型：实时加载，缓存加载
    public String saleType;           //售卖类型
    /**
     * A long with the -1 default, so an entity built without setting it carries -1 rather than the
     * current time.
     */
    public long createTime = -1;               //当前系统时间戳
    public String province;           //省份
    public String chargeType;       //计费方式，比如CPM、CPC、CPV
    public int adSupplyTimes = -1;            //广告投放轮次第X轮，传值范围为1～N
    public int refreshType = -1;              //刷新方式
    public String cateChannel;          //频道分类
    public int adFeedType = -1;               //广告feed流位置
    public int is1stRefresh = -1;             //页面首次刷新
    public int adSubPosition = -1;            //频道内广告次顺序
    public int actionTimes = -1;              //接触次数
    public int mediaTime = -1;                 //视频媒介时长
    public float playTime = -1;          //视频播放时间
    public String wakeType;            //拉起类型：deeplink拉起\appstore拉起\web拉起
    public String gid;                 //集团统计id
    public String androidId;           //安卓id
    public String deviceBrand;         //手机制造品牌（三星……）
    /**
     * isPrefetch, and isPrivacy further down, have no explicit default and so start at 0, not at
     * the -1 marker used by the nearby fields.
     */
    public int isPrefetch;             //是否素材预加载
    public String dataId;              //每次请求的唯一标识码
    /**
     * Starts at 0 rather than -1, so 0 is the unset value here.
     */
    public int refreshNum = 0;           //最大可刷新次数
    public int jumpType = -1;             //跳转操作对应英文标识
    public String resolutionLogical; //逻辑分辨率（安卓特有）
    public int adIdxOrder = -1;     //操作广告位第几页位置
    public String adPathway;        //数据访问路径：例如：CACHE/NET
    public int errorCode = -1;   //错误码
    /**
     * Starts at 0, the normal-ad value, unlike the matching field in AdInfoEntity, which relies on
     * the implicit 0 default.
     */
    public int isAdpreview = 0;   //是否后台运营播放广告(1:是),正常广告不用上报
    public String adBid;             //广告位出价
    public int isPrivacy;             //是否是隐私广告

    @Override
    public String toString() {
        // adBid is quoted here, while AdInfoEntity prints its adBid unquoted, so the two log
        // formats differ for the same field.
        return "AllAdInfoEntity{" +
                "app_key='" + appKey + '\'' +
                ", app_version='" + appVersion + '\'' +
                ", os_type='" + osType + '\'' +
                ", channel='" + channel + '\'' +
                ", imei='" + imei + '\'' +
                ", mac_addr='" + macAddr + '\'' +
                ", ad_action='" + adAction + '\'' +
                ", os_version='" + osVersion + '\'' +
                ", sdk_version='" + sdkVersion + '\'' +
                ", device_model='" + deviceModel + '\'' +
                ", resolution='" + resolution + '\'' +
                ", carrier='" + carrier + '\'' +
                ", network='" + network + '\'' +
                ", language='" + language + '\'' +
                ", page_id='" + pageId + '\'' +
                ", ad_join_id='" + adJoinId + '\'' +
                ", ad_id='" + adId + '\'' +
                ", ad_idea_id='" + adIdeaId + '\'' +
                ", ad_owner_id='" + adOwnerId + '\'' +
                ", ad_score=" + adScore +
                ", ad_cost=" + adCost +
                ", ad_type='" + adType + '\'' +
                ", ad_entity_type='" + adEntityType + '\'' +
                ", ad_position_type='" + adPositionType + '\'' +
                ", ad_position_id='" + adPositionId + '\'' +
                ", ad_position_sub_id=" + adPositionSubIdValue +
                ", ad_algo_id='" + adAlgoId + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", iccid='" + iccid + '\'' +
                ", uid='" + uid + '\'' +
                ", timezone='" + timezone + '\'' +
                ", local_ip='" + localIp + '\'' +
                ", is_root=" + isRoot +
                ", page_type='" + pageType + '\'' +
                ", event_id='" + eventId + '\'' +
                ", event_type='" + eventType + '\'' +
                ", event_params=" + eventParams +
                ", ad_network_id='" + adNetworkId + '\'' +
                ", launch_type=" + launchType +
                ", duration=" + duration +
                ", ad_load_type='" + adLoadType + '\'' +
                ", sale_type='" + saleType + '\'' +
                ", create_time=" + createTime +
                ", province='" + province + '\'' +
                ", charge_type='" + chargeType + '\'' +
                ", ad_supply_times=" + adSupplyTimes +
                ", refresh_type=" + refreshType +
                ", cate_channel='" + cateChannel + '\'' +
                ", ad_feed_type=" + adFeedType +
                ", is_1st_refresh=" + is1stRefresh +
                ", ad_sub_position=" + adSubPosition +
                ", action_times=" + actionTimes +
                ", media_time=" + mediaTime +
                ", play_time=" + playTime +
                ", wake_type='" + wakeType + '\'' +
                ", gid='" + gid + '\'' +
                ", android_id='" + androidId + '\'' +
                ", device_brand='" + deviceBrand + '\'' +
                ", is_prefetch=" + isPrefetch +
                ", data_id='" + dataId + '\'' +
                ", refresh_num=" + refreshNum +
                ", jump_type=" + jumpType +
                ", resolution_logical='" + resolutionLogical + '\'' +
                ", ad_idx_order=" + adIdxOrder +
                ", ad_pathway='" + adPathway + '\'' +
                ", error_code=" + errorCode +
                ", is_adpreview=" + isAdpreview +
                ", ad_bid='" + adBid + '\'' +
                ", is_privacy=" + isPrivacy +
                '}';
    }
}
