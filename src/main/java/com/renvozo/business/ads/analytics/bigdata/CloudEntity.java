/*
 * Holds a parsed cloud-control response: a status code, and a message list whose presence marks
 * the data as usable.
 */
package com.renvozo.business.ads.analytics.bigdata;

import java.util.List;

/**
 * 云端数据请求记录
 */
public class CloudEntity {
    public int status;
    /**
     * 服务器返回结果
     */
    public List<Object> msg;

    @Override
    public String toString() {
        return "CloudEntity{" + "status=" + status + ", msg=" + msg + '}';
    }
}
