package com.callavel.common;

/**
 * Stand-in for the platform library's SystemUtils, which ships with the platform runtime. It only
 * keeps the runtime home folder that the tools hand it.
 */
public class SystemUtils {
	private static String appHome;

	public static void setAppHome(String home) {
		appHome = home;
	}
}
