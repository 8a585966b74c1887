/*
 * Reads code lookup rows from a bundled SQLite database named common, version 1, opened through
 * SQLiteAssetHelper. Both queries select the same five columns from table aa10. One filters by
 * type alone, the other by code and type. Each returns a cursor already moved to its first row,
 * and blank input skips the query and yields null.
 */
package com.neusoft.droidhbjy2.core.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.elnera.util.SiStrUtil;

/**
 * 本地数据库工具类
 * @ClassName: AA10DBHelper
 * 
 */
public class AA10DBHelper extends SQLiteAssetHelper{
	
	private static final String DATABASE_NAME = "common";
	private static final int DATABASE_VERSION = 1;
	
	public AA10DBHelper(Context context){
		super(context, DATABASE_NAME, null,DATABASE_VERSION);
	}
	
	/**
	 * 根据类型获取码值列表
	 * @Title: getCodeListByType
	 * @param AAA100 类型
	 * @return Cursor    返回类型
	 */
	public Cursor getCodeListByType(String AAA100){
		Cursor cursor = null;
		// With an empty type no database is opened and the caller gets null, so callers must
		// null-check the result.
		if (!SiStrUtil.isEmpty(AAA100)){
			SQLiteDatabase db = getReadableDatabase();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			//查询条件
			String[] sqlSelect = {"AAA109", "AAA103","AAA102","AAA101","AAA100"};
	        String sqlTables = "aa10";
	        // The type is bound through the ? placeholder and passed as an argument rather than
	        // spliced into the SQL text.
	        String sqlSelection =" AAA100 = ?";
	        String[] sArgs = {AAA100};

	        qb.setTables(sqlTables);
	        cursor = qb.query(db, sqlSelect, sqlSelection, sArgs,null, null, null);
	        // Moving to the first row lets a caller read columns at once. When nothing matches,
	        // the move fails and getCount() is zero.
	        cursor.moveToFirst();
	        db.close();
		}
		return cursor;
	}
	
	/**
	 * 根据码值获取名称
	 * @Title: getValueByKey
	 * @param AAA102 码值
	 * @param AAA100 类型
	 * @return Cursor
	 */
	public Cursor getValueByKey(String AAA102, String AAA100){
		Cursor cursor = null;
		if (!SiStrUtil.isEmpty(AAA102) && !SiStrUtil.isEmpty(AAA100)){
			SQLiteDatabase db = getReadableDatabase();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			//查询条件
			String[] sqlSelect = {"AAA109", "AAA103","AAA102","AAA101","AAA100"};
	        String sqlTables = "aa10";
	        // Both values are bound in order: the code fills the first ?, the type the second.
	        String sqlSelection ="AAA102 =? and AAA100 = ?";
	        String[] sArgs = {AAA102,AAA100};

	        qb.setTables(sqlTables);
	        cursor = qb.query(db, sqlSelect, sqlSelection, sArgs,null, null, null);
	        cursor.moveToFirst();
	        db.close();
		}
		return cursor;
	}
}
