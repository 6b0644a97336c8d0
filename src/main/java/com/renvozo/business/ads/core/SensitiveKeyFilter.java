/*
 * A static filter that, once enabled, masks the values of blocked keys; the blocked keys are
 * "location" and "install_package_list". While it is disabled, every value passes through
 * unchanged.
 */
package com.renvozo.business.ads.core;

import com.renvozo.business.ads.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 敏感字段黑名单过滤器
 */
public class SensitiveKeyFilter {
	public static final boolean DEBUG = LogUtils.isEnabled;
	public static final String TAG = SensitiveKeyFilter.class.getSimpleName();

	private volatile static boolean enabled = false;
	private final static Set<String> blockedKeys = new HashSet<>();
	private volatile static int version = 0;

	private SensitiveKeyFilter() {
	}

	public static String filterValue(String key, String value) {
		// A blocked key's value becomes the fixed string "999999", and any other key keeps its
		// value.
		return isBlocked(key) ? "999999" : value;
	}

	/**
	 * The keys are loaded before enabled is set, so isBlocked never sees the filter enabled with
	 * an empty set.
	 */
	public static void enable() {
		loadBlockedKeys();
		enabled = true;
	}

	public static boolean isBlocked(String key) {
		if (!enabled) {
			return false;
		}
		synchronized (blockedKeys) {
			return blockedKeys.contains(key);
		}
	}

	public static void disable() {
		enabled = false;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static int getEnabledFlag() {
		return isEnabled() ? 1 : 0;
	}

	private synchronized static void loadBlockedKeys() {
		if (!blockedKeys.contains("location")) {
			blockedKeys.add("location");
		}
		if (!blockedKeys.contains("install_package_list")) {
			blockedKeys.add("install_package_list");
		}
	}
}
