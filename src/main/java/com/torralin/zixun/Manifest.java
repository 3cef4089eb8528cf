/*
 * Exposes the app's custom permission name as a string constant for code that needs it.
 */
package com.torralin.zixun;

/**
 * 获取 AndroidManifest 里的参数
 */
public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.torralin.zixun.permission.MIPUSH_RECEIVE";
	}
}
