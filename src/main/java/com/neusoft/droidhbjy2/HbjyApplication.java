/*
 * On app start, gets the location manager from the bean factory, then initialises it with the
 * application before starting it.
 */
package com.neusoft.droidhbjy2;

import android.app.Application;

import com.neusoft.droidhbjy2.core.BeanFactory;
import com.neusoft.droidhbjy2.map.BdLocationManager;

/**
 * 应用启动时初始化并开启共享的百度定位服务
 */
public class HbjyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BdLocationManager locationManager = BeanFactory.getFactory().getBean(BdLocationManager.class);
		locationManager.init(this);
		locationManager.start();
	}
}
