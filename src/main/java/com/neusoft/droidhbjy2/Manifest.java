/*
 * Declares a custom permission name, as a constant, for receiving push messages.
 */
package com.neusoft.droidhbjy2;

/**
 * 约束请求的功能
 *
 */
public final class Manifest {
	
	public static final class permission {
		/**自定义的接收推送消息的权限*/
		public static final String JPUSH_MESSAGE = "com.neusoft.maf.permission.JPUSH_MESSAGE";
	}
}
