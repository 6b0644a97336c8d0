/*
 * Common response fields. Any nonzero error_code, negative included, counts as an error in
 * isContainErrorCode.
 */
package com.renvozo.business.ads.core.bean;

/**
 * 接口响应公共字段
 */
public class ApiBaseBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public int error_code;
    public String setting_uptime;

    public boolean isContainErrorCode() {
        return error_code != 0;
    }
}
