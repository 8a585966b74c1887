// Stand-in for the Baidu map SDK 2.x engine listener type.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
