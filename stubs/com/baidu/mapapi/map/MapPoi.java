// Stand-in for the Baidu map SDK 2.x point of interest type.
package com.baidu.mapapi.map;

public class MapPoi {
}
