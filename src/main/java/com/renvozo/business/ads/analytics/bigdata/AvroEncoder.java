/*
 * Serializes a big-data event entity into Avro binary using a schema read from a bundled asset.
 * Each encode call loads and parses the schema, copies every entity field into a generic record
 * under its snake_case name and writes the record with a binary encoder into a byte array. Before
 * writing, many numeric fields are mapped from their unset markers to null. Which value counts as
 * unset differs from field to field: -1, 0 or any negative number.
 */
package com.renvozo.business.ads.analytics.bigdata;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.io.Encoder;
import org.apache.avro.io.EncoderFactory;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AnyBigDataEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将大数据实体编码为Avro二进制数据。
 */
public class AvroEncoder {

    private static final Boolean DEBUG = LogUtils.isEnabled;

    /**
     * Created on the first getInstance call. encode keeps all its state in locals, so calls share
     * nothing through the instance.
     */
    public static AvroEncoder instance = null;

    private AvroEncoder() {
    }

    public static AvroEncoder getInstance() {
        if (instance == null) {
            instance = new AvroEncoder();
        }
        return instance;
    }


    /**
     * Returns null for a null entity. Schema loading and record writing can throw IOException,
     * which is passed to the caller. The schema is read and parsed again on every call.
     */
    public byte[] encode(BigDataEntity entity) throws IOException {

        if (DEBUG) LogUtils.debug( "AvroEncoder", "encode() called with: entity = [" + entity + "]");

        if (entity == null) {
            return null;
        }
        byte[] data;
        Schema.Parser parse = new Schema.Parser();
        Schema schema;
        InputStream is;

        GenericRecord record;
        is = getClass().getClassLoader().getResourceAsStream("assets/ad_android_client_v17.avsc");

        schema = parse.parse(is);

        record = new GenericData.Record(schema);
        record.put("app_key", entity.app_key);//应用分配的AppKey
        record.put("app_version", entity.app_version);//当前APP版本名称
        record.put("os_type", entity.os_type);//移动设备操作系统
        record.put("channel", entity.channel);//渠道
        record.put("imei", entity.imei);//移动设备国际识别码
        record.put("mac_addr", entity.mac_addr);//mac地址
        record.put("ad_action", entity.ad_action);//数据上报行为(impression、click等)
        record.put("os_version", entity.os_version);//操作系统版本
        record.put("sdk_version", entity.sdk_version);//此版本sdk的版本名称
        record.put("device_model", entity.device_model);//设备机型
        record.put("resolution", entity.resolution);//设备分辨率
        record.put("carrier", entity.carrier);//运营商
        record.put("network", entity.network);//手机联网情况
        record.put("language", entity.language);//当前选择的语言,语言（中文是cn， 英文为en）
        record.put("page_id", entity.page_id);//页面ID
        record.put("ad_join_id", entity.ad_join_id);//广告监测id，每次投放唯一标识码
        record.put("ad_id", entity.ad_id);//建议创意的id
        record.put("ad_idea_id", entity.ad_idea_id);//创意id
        record.put("ad_owner_id", entity.ad_owner_id);//广告主（计划）id
        // ad_score, ad_cost, ad_position_sub_id, launch_type, is_1st_refresh, play_time and
        // is_adpreview treat -1 as unset and write null. For example, an ad_cost of -1 becomes
        // null and 0 is written as 0.
        record.put("ad_score", entity.ad_score != -1 ? entity.ad_score : null);//广告内容得分
        record.put("ad_cost", entity.ad_cost != -1 ? entity.ad_cost : null);//吸引点击所花费的代价
        record.put("ad_type", entity.ad_type);//广告类型
        record.put("ad_entity_type", entity.ad_entity_type);//广告实体类型
        record.put("ad_position_type", entity.ad_position_type);//广告位类型
        record.put("ad_position_id", entity.ad_position_id);//广告位id
        record.put("ad_position_sub_id", entity.ad_position_sub_id != -1 ? entity.ad_position_sub_id : null);//广告子位置
        record.put("ad_algo_id", entity.ad_algo_id);//算法标识码
        record.put("country", entity.country);//国家
        record.put("city", entity.city);//城市
        record.put("iccid", entity.iccid);//SIM卡序列号（数字证件）
        record.put("uid", entity.uid);//自定义用户id
        record.put("timezone", entity.timezone);//当前时区
        record.put("local_ip", entity.local_ip);//当前ip
        // Written as is, so an unknown root state goes out as -1 rather than null.
        record.put("is_root", entity.is_root);//手机是否root
        record.put("page_type", entity.page_type);//页面类型，例如相册首页、明星详情页、活动页
        record.put("event_id", entity.event_id);//特定行为事件标识
        record.put("event_type", entity.event_type);//特定事件类型
        record.put("event_params", entity.event_params);//自定义参数
        record.put("ad_network_id", entity.ad_network_id);//数据提供方
        record.put("launch_type", entity.launch_type != -1 ? entity.launch_type : null);//打开类型，仅用于广告的”launch”统计
        // Because && binds tighter than ||, duration is kept in two cases: launch events with
        // launch_type 2 and a set duration, or any AnyBigDataEntity even with -1. For example,
        // launch with type 2 and 3.5 writes 3.5; launch with type 1 writes null.
        record.put("duration", ("launch".equals(entity.ad_action) && entity.launch_type == 2 && entity.duration != -1 || entity instanceof AnyBigDataEntity) ? entity.duration : null);//app持续时间
        record.put("ad_load_type", entity.ad_load_type);//数据加载类型：实时加载，缓存加载
        record.put("sale_type", entity.sale_type);//售卖类型
        record.put("create_time", entity.create_time);//当前系统时间戳
        record.put("province", entity.province);//省份
        record.put("charge_type", entity.charge_type);//计费方式，比如CPM、CPC、CPV
        // Here 0 is a real round and is written; only negative values become null.
        record.put("ad_supply_times", entity.ad_supply_times >= 0 ? entity.ad_supply_times : null);//广告投放轮次第X轮，传值范围为1～N
        // refresh_type, ad_feed_type, ad_sub_position, action_times and media_time use 0, not -1,
        // as unset. A -1 in any of them is written as -1.
        record.put("refresh_type", entity.refresh_type != 0 ? entity.refresh_type : null);//刷新方式
        record.put("cate_channel", entity.cate_channel);//频道分类
        record.put("ad_feed_type", entity.ad_feed_type != 0 ? entity.ad_feed_type : null);//广告feed流位置
        record.put("is_1st_refresh", entity.is_1st_refresh != -1 ? entity.is_1st_refresh : null);//页面首次刷新
        record.put("ad_sub_position", entity.ad_sub_position != 0 ? entity.ad_sub_position : null);//频道内广告次顺序
        record.put("action_times", entity.action_times != 0 ? entity.action_times : null);//接触次数
        record.put("media_time", entity.media_time != 0 ? entity.media_time : null);//视频媒介时长
        record.put("play_time", entity.play_time != -1 ? entity.play_time : null);//视频播放时间
        record.put("wake_type", entity.wake_type);//拉起类型：deeplink拉起\appstore拉起\web拉起
        record.put("gid", entity.gid);//集团统计id
        record.put("android_id", entity.android_id);//安卓id
        record.put("device_brand", entity.device_brand);//手机制造品牌（三星……）
        // is_prefetch and jump_type keep 0 and drop only negative values.
        record.put("is_prefetch", entity.is_prefetch >= 0 ? entity.is_prefetch : null);//是否素材预加载
        record.put("data_id", entity.data_id);//每次请求的唯一标识码
        // Needs a positive count, so both 0 and -1 become null.
        record.put("refresh_num", entity.refresh_num > 0 ? entity.refresh_num : null);//最大可刷新次数
        record.put("jump_type", entity.jump_type >= 0 ? entity.jump_type : null);//跳转操作对应英文标识
        record.put("resolution_logical", entity.resolution_logical);//逻辑分辨率（安卓特有）
        record.put("ad_pathway", entity.ad_pathway);// 数据访问路径：例如：CACHE/NET
        // ad_idx_order and error_code are written as is, including -1.
        record.put("ad_idx_order", entity.ad_idx_order);//操作广告位第几页位置
        record.put("error_code", entity.error_code);//错误码
        record.put("is_adpreview", entity.is_adpreview != -1 ? entity.is_adpreview : null); // 是否后台运营播放广告(1:是),正常广告不用上报
        record.put("ad_bid", entity.ad_bid);
        record.put("is_privacy", entity.is_privacy);
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        DatumWriter<GenericRecord> userDatumWriter = new GenericDatumWriter<>(schema);
        // Passing null creates a new buffered binary encoder. It must be flushed before the bytes
        // are read, or the output may be incomplete.
        Encoder encoder = EncoderFactory.get().binaryEncoder(os, null);
        userDatumWriter.write(record, encoder);
        encoder.flush();
        os.close();

        is.close();

        // Reading the bytes after close still works, because closing a ByteArrayOutputStream has
        // no effect.
        data = os.toByteArray();

        return data;
    }

}
