/*
 * Read-only holder: the three strings have getters but no setters or constructor, so they start as
 * null.
 */
package com.neusoft.droidhbjy2.bean;

/**
 * 地图搜索返回的机构点：gpsx 经度，gpsy 纬度，simpleInfo 标注标题
 */
public class WmadPointInfo {
	private String gpsx;
	private String gpsy;
	private String simpleInfo;

	public String getGpsx() {
		return gpsx;
	}

	public String getGpsy() {
		return gpsy;
	}

	public String getSimpleInfo() {
		return simpleInfo;
	}
}
