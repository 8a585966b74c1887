/*
 * Keeps one shared instance per exact class for the whole app. getBean scans a synchronized list
 * for an object whose runtime class equals the requested class. If none is found, it builds one
 * with the no-argument constructor and stores it. removeBean takes the first such match out of the
 * list and returns it. Subclasses never match, because the test is class identity, not instanceof.
 */
package com.neusoft.droidhbjy2.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * 简单BEAN类工厂,对用到的POJO做单例,在APP内部共享
 * 
 *
 */
public class BeanFactory {
	private static BeanFactory instance;
	private final static Collection<Object> beans = Collections.synchronizedCollection(new ArrayList<Object>());
	
	private BeanFactory(){
	}
	
	public static BeanFactory getFactory(){
		if( instance ==null ){
			instance = new BeanFactory();
		}
		return instance;
	}

	/**
	 * 移除某个实例
	 * @param <E>
	 * @param clazz
	 * @return 被移除的实例，不存在时为null
	 */
	@SuppressWarnings("unchecked")
	public <E>E removeBean( Class<E> clazz ){
		synchronized (beans) {
			Iterator<Object> iterator = beans.iterator();
			while (iterator.hasNext()) {
				Object o = iterator.next();
				if( o.getClass() == clazz ){
					beans.remove(o);
					return (E) o;
				}
			}
			return null;
		}
	}
	/**
	 * 获取某个实例，不存在时创建并缓存
	 * @param <E>
	 * @param clazz
	 * @return 实例，创建失败时为null
	 */
	@SuppressWarnings("unchecked")
	public <E>E getBean( Class<E> clazz ){
		synchronized (beans) {
			for( Object o:beans){
				if( o.getClass() == clazz ){
					return (E)o;
				}
			}
		}
		
		try {
			// This needs an accessible no-argument constructor. Any failure is printed and null is
			// returned, and nothing is cached.
			E bean = clazz.newInstance();
			beans.add(bean);
			return bean;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
