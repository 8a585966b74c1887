package com.neusoft.droidhbjy2.core;

/**
 * <pre>
 * 界面初始化动作流程接口
 * 1. 界面初始化(无耗时动作)
 * 2. 数据初始化
 * 3. 事件注册
 * </pre>
 *
 */
public interface IInitPage {
	
	/**
	 * 界面初始化(无耗时动作)
	 */
	public void initView();
	
	/**
	 * 数据初始化
	 */
	public void initData();
	
	/**
	 * 事件注册
	 */
	public void initEvent();
	
}
