package com.galneno.uc;

/**
 *UC SDK 配置信息类
 */
public class UCSdkConfig {
	//UC SDK
	public static int cpId = 26547;
	
	/**
	 * Not final, so any class can reassign these at runtime.
	 */
	public static int gameId = 514565;//应用ID

	public static int serverId = 1904;
    
	// 是否打开SDK开发调试工具面板
	public static boolean debugMode = false;
    
}
