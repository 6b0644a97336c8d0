/*
 * Serializable root of the bean types, so subclasses such as ApiBaseBean can be put in a Bundle.
 */
package com.renvozo.business.ads.core.bean;

import java.io.Serializable;

/**
 * 所有接口实体的基类，可放入 Bundle
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
