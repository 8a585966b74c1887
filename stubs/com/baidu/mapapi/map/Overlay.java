// Stand-in for the Baidu map SDK 2.x overlay base class: the map draws nothing here.
package com.baidu.mapapi.map;

public class Overlay {
}
