/*
 * Runs raw SQL on the worktype table through one helper that calls moveToFirst before returning.
 * Top-level rows are those with a null parent.
 */
package com.neusoft.droidhbjy2.ui.tree.worktype;

import android.content.Context;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * 工种数据库（国家职业分类），每个查询返回已在首行的游标
 */
public class MyDatabase extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "worktype";
    private static final int DATABASE_VERSION = 1;

    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** 大类：代码、名称 */
    public Cursor getLevel1() {
        return query("SELECT code, name FROM worktype WHERE parent IS NULL ORDER BY code");
    }

    /** 下级：代码、名称，以及有下级时为 "0" 的第三列 */
    public Cursor getOthers(String parentCode) {
        // The third column has no alias, so read it by index 2. It is "0" when some row names this
        // code as its parent, and "1" otherwise.
        return query("SELECT code, name, CASE WHEN EXISTS (SELECT 1 FROM worktype c WHERE c.parent = w.code)"
                + " THEN '0' ELSE '1' END FROM worktype w WHERE parent = ? ORDER BY code", parentCode);
    }

    private Cursor query(String sql, String... args) {
        // Args are bound, so codes are not spliced into the SQL.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor;
    }
}
