/*
 * Reads the region table through one private helper. Each lookup is a single-argument filter,
 * ordered by code, and moveToFirst is called before the cursor is returned. Callers own each
 * cursor and must close it.
 */
package com.neusoft.droidhbjy2.ui.tree.region;

import android.content.Context;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * 地区数据库（GB/T 2260），每个查询返回已在首行的游标，列依次为代码、名称、纬度、经度
 */
public class MyDatabase extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "region";
    private static final int DATABASE_VERSION = 1;
    private static final String[] COLUMNS = {"code", "name", "latitude", "longitude"};

    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** 省级行政区，其上级代码为 REGION_ALL */
    public Cursor getProvinces() {
        return query("parent = ?", SelectRegionActivity.REGION_ALL);
    }

    /** 省或市的下级地区 */
    public Cursor getCities(String parentCode) {
        return query("parent = ?", parentCode);
    }

    public Cursor getById(String code) {
        return query("code = ?", code);
    }

    public Cursor getByName(String name) {
        return query("name = ?", name);
    }

    /** 名称中含有 key 的地区 */
    public Cursor searchCities(String key) {
        // The key is bound, not spliced in, but % or _ inside it still act as wildcards; e.g. the
        // key "an" matches every name containing "an".
        return query("name LIKE '%' || ? || '%'", key);
    }

    private Cursor query(String selection, String arg) {
        Cursor cursor = getReadableDatabase().query("region", COLUMNS, selection, new String[]{arg}, null, null, "code");
        // On an empty result this returns false and the cursor stays before the first row, so
        // check getCount first.
        cursor.moveToFirst();
        return cursor;
    }
}
