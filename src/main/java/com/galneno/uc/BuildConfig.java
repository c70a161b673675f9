package com.galneno.uc;

/**
 * BuildConfig 配置类
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
