/*
 * Reuses the region tree's database and queries unchanged under this package, adding nothing.
 */
package com.neusoft.droidhbjy2.ui.city.gb2260;

import android.content.Context;

/**
 * 城市选择所用的地区数据库，与地区树共用同一库和查询
 */
public class MyDatabase extends com.neusoft.droidhbjy2.ui.tree.region.MyDatabase {

    public MyDatabase(Context context) {
        super(context);
    }
}
