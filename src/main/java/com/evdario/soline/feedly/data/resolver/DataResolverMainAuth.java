/*
 * Static helpers that read and write the authentication table at DataMain.Auth.URI through the
 * shared resolver from DataResolver.resolver(). Rows are keyed by the uid column, and getWhere
 * builds that filter with SQL escaping. Every write (insert, update, delete) calls notifyChange on
 * the same URI after it succeeds, so observers reload. Reads either map a cursor into
 * DataMain.Auth.Record objects through getRecords or fetch a single column value via
 * DataResolver.getData. getUserId, getId and getName swallow exceptions and return null, while
 * getCount lets them propagate.
 */
package com.evdario.soline.feedly.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.evdario.soline.feedly.data.DataMain;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证主调解器
 *
 */
public class DataResolverMainAuth
{
	//-------------------------------------------------------------------------
	// 方法
	//-------------------------------------------------------------------------
	/**
	 * 添加认证信息
	 * @param uid 使用者的ID
	 * @param refresh 刷新令牌
	 * @param access 访问令牌
	 * @param expires 有效期限
	 * @param name 使用者名称
	 * @return 追加認證信息的ID（_id）。
	 * @throws Exception 异常发生时
	 */
	public static final long insert(String uid, String refresh, String access, Long expires, String name) throws Exception
	{
		// All five columns are put even when an argument is null, so a null argument stores NULL
		// in that column. This differs from update, which skips null arguments.
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("refresh", refresh);
		values.put("access", access);
		values.put("expires", expires);
		values.put("name", name);
		Uri uri = DataResolver.resolver().insert(DataMain.Auth.URI, values);
		// The notification is sent on the table URI rather than the returned row URI, so observers
		// of the whole auth table are reached.
		DataResolver.resolver().notifyChange(DataMain.Auth.URI, null);
        /*
         * 末尾が挿入したIDになる
         */
		return ContentUris.parseId(uri);
	}
	
	/**
	 * 修改认证信息
	 * @param uid 使用者的ID
	 * @param refresh 刷新令牌
	 * @param access 访问令牌
	 * @param expires 有效期限
	 * @param name 使用者名称
	 * @throws Exception 异常发生时
	 */
	public static final void update(String uid, String refresh, String access, Long expires, String name) throws Exception
	{
		String where = getWhere(uid);
		// Only non-null arguments are put, so passing null leaves that column's stored value
		// unchanged.
		ContentValues values = new ContentValues();
		if (refresh != null)
		{
			values.put("refresh", refresh);
		}
		if (access != null)
		{
			values.put("access", access);
		}
		if (expires != null)
		{
			values.put("expires", expires);
		}
		if (name != null)
		{
			values.put("name", name);
		}
		// Exactly one affected row is required. An unknown uid (0 rows) or duplicate uids (2 or
		// more rows) throws before notifyChange, so a failed update sends no notification.
		if (DataResolver.resolver().update(DataMain.Auth.URI, values, where, null) != 1)
		{
			throw new RuntimeException();
		}
		DataResolver.resolver().notifyChange(DataMain.Auth.URI, null);
	}
	
	/**
	 * 删除认证信息
	 * @param uid 使用者的ID
	 */
	public static final void delete(String uid)
	{
		String where = getWhere(uid);
		// Only a negative count counts as failure. Deleting a uid that has no row (count 0) is
		// accepted and still notifies.
		if (DataResolver.resolver().delete(DataMain.Auth.URI, where, null) < 0)
		{
			throw new RuntimeException();
		}
		DataResolver.resolver().notifyChange(DataMain.Auth.URI, null);
	}
	
	/**
	 * 删除全部认证信息
	 */
	public static final void delete()
	{
		// A null selection matches every row, so this empties the auth table.
		if (DataResolver.resolver().delete(DataMain.Auth.URI, null, null) < 0)
		{
			throw new RuntimeException();
		}
		DataResolver.resolver().notifyChange(DataMain.Auth.URI, null);
	}
	
	/**
	 * 取得整个记录或指定的列数。
	 * <br>请注意，使用后需关闭游标
	 * @param column 投影（null的情况下取得整个列）
	 * @param where WHERE子句
	 * @param order ORDER子句
	 * @return 游标
	 */
	public static final Cursor query(String[] column, String where, String order)
	{
		// There are no selection arguments, so where must be complete SQL. The caller owns the
		// returned cursor.
		return DataResolver.resolver().query(DataMain.Auth.URI, column, where, null, order);
	}
	
	/**
	 * 获取指定的记录
	 * @param uid 使用者的ID
	 * @return 认证数据（约束条件为1项以外返回null）
	 */
	public static final DataMain.Auth.Record get(String uid)
	{
		DataMain.Auth.Record rtn = null;
		
		Cursor cursor = null;
		try
		{
			String where = getWhere(uid);
			cursor = DataResolver.resolver().query(DataMain.Auth.URI, null, where, null, null);
			List<DataMain.Auth.Record> records = getRecords(cursor);
			// Zero matches and duplicate uids both fall through and leave rtn null, so null does
			// not tell those cases apart.
			if (records.size() == 1)
			{
				rtn = records.get(0);
			}
		}
		finally
		{
			// The cursor is closed in finally, so it is released even if getRecords throws.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return rtn;
	}
	
	/**
	 * 获取全部记录
	 * @return 认证数据清单
	 */
	public static final List<DataMain.Auth.Record> get()
	{
		List<DataMain.Auth.Record> rtn;
		Cursor cursor = null;
		try {
			cursor = DataResolver.resolver().query(DataMain.Auth.URI, null, null, null, null);
			rtn = getRecords(cursor);
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		
		return rtn;
	}
	
	/**
	 * 取得指定的鉴定件数
	 * @param uid 使用者的ID
	 * @return 认证件数
	 */
	public static final int getCount(String uid) {
		Class<Integer> c = Integer.class;
		String where = getWhere(uid);
		// count(*) over the rows with this uid; unlike the other getters, exceptions from getData
		// reach the caller.
		return DataResolver.getData(c, DataMain.Auth.URI, "count(*)", where, null);
	}
	
	/**
	 * 获取指定的认证用户ID
	 * @param id 许可的ID
	 * @return 授权用户ID（ID错误时为null）
	 */
	public static final String getUserId(long id)
	{
		String rtn = null;
		try
		{
			// Looks up by row _id instead of uid; any exception from the lookup is swallowed and
			// leaves rtn null.
			rtn = DataResolver.getData(String.class, DataMain.Auth.URI, id, "uid");
		}
		catch (Exception e)
		{
		}
		return rtn;
	}
	
	/**
	 * 获取指定的认证ID
	 * @param uid 使用者的ID
	 * @return 认证ID（未认证时为空）
	 */
	public static final Long getId(String uid)
	{
		Long rtn = null;
		try
		{
			Class<Long> c = Long.class;
			String where = getWhere(uid);
			// The value is returned from inside the try, so rtn is only returned on the exception
			// path, where it is still null.
			return DataResolver.getData(c, DataMain.Auth.URI, "_id", where, null);
		}
		catch (Exception e)
		{
		}
		return rtn;
	}
	
	/**
	 * 取得指定用户名
	 * @param uid 使用者的ID
	 * @return 用户名（未认证时为空）
	 */
	public static final String getName(String uid) {
		String rtn = null;
		try {
			Class<String> c = String.class;
			String where = getWhere(uid);
			return DataResolver.getData(c, DataMain.Auth.URI, "name", where, null);
		} catch (Exception e) {
		}
		return rtn;
	}

	/**
	 * 生成WHERE子句
	 * @param uid 使用者的ID
	 * @return WHERE子句的字符串
	 */
    private static final String getWhere(String uid) {
		// sqlEscapeString wraps the value in single quotes and doubles any embedded quote, e.g.
		// uid a'b gives uid='a''b'.
		return "uid" + "=" + DatabaseUtils.sqlEscapeString(uid);
	}

	/**
	 * 从游标构建记录列表
	 * @param cursor 记录的光标
	 * @return 正在构建的记录
	 */
    private static final List<DataMain.Auth.Record> getRecords(Cursor cursor) {
		List<DataMain.Auth.Record> records = new ArrayList<>();
		// The indices are resolved once before the loop; the queries here use a null projection,
		// so every column is present.
		int ID = cursor.getColumnIndex("_id");
		int UID = cursor.getColumnIndex("uid");
		int REFRESH = cursor.getColumnIndex("refresh");
		int ACCESS = cursor.getColumnIndex("access");
		int EXPIRES = cursor.getColumnIndex("expires");
		int NAME = cursor.getColumnIndex("name");
		// Rows are visited by absolute position, so an empty cursor yields an empty list and the
		// cursor is left on its last row.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			DataMain.Auth.Record record = new DataMain.Auth.Record();
			record.id = cursor.getLong(ID);
			record.uid = cursor.getString(UID);
			record.refresh = cursor.getString(REFRESH);
			record.access = cursor.getString(ACCESS);
			record.expires = cursor.getLong(EXPIRES);
			record.name = cursor.getString(NAME);
			records.add(record);
		}
		return records;
	}
}
