/*
 * Static helpers for a temporary category table at DataTemp.Category.URI; each row holds an auth
 * ID, a kind, a cid and a label. Inserts go through a URI that DataResolver.buildUri tags with a
 * replace parameter set to true. Paged reads go through one tagged with a limit parameter, and
 * both are passed to the shared resolver. Every write takes a notify flag, so a caller can batch
 * several writes and then call notifyChange once. WHERE clauses combine the numeric auth with
 * optional kind filters or an escaped cid. getRecords and getCIds turn cursors into lists, and
 * each cursor is closed in a finally block.
 */
package com.evdario.soline.feedly.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.feedly.data.Categories;
import com.evdario.feedly.data.Category;
import com.evdario.soline.feedly.data.DataTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类临时调解器
 *
 */
public class DataResolverTempCategory
{
	//-------------------------------------------------------------------------
	// 定数
	//-------------------------------------------------------------------------
	@SuppressWarnings("hiding")
	private static final class COLUMN
	{
		/**
		 * Projection that getCount passes to DataResolver.getData, counting the rows with a
		 * non-null _id.
		 */
		public static final String COUNT = "count(_id)";
	}
	@SuppressWarnings("hiding")
	private static final class TEXT
	{
		/**
		 * Higher kind values come first, and labels sort alphabetically within each kind.
		 */
		public static final String ORDER = "kind desc, label asc";
	}
	
	//-------------------------------------------------------------------------
	// 方法
	//-------------------------------------------------------------------------
	/**
	 * 追加单一分类
	 * @param auth 认证ID
	 * @param kind 种类
	 * @param cid 分类ID
	 * @param label 标签
	 * @param notify 通知的有无
	 * @return 添加数据的ID（_id）
	 * @throws Exception 异常发生时
	 */
	public static final long insert(long auth, int kind, String cid, String label, boolean notify) throws Exception
	{
		// The insert targets this replace-tagged URI, while the notification below targets the
		// plain table URI that observers use.
		Uri replaceUri = DataResolver.buildUri(DataTemp.Category.URI, null, "replace", true);
		
		ContentValues values = new ContentValues();
		values.put("auth", auth);
		values.put("kind", kind);
		values.put("cid", cid);
		values.put("label", label);
		Uri insertedUri = DataResolver.resolver().insert(replaceUri, values);
		if (notify)
		{
			DataResolver.resolver().notifyChange(DataTemp.Category.URI, null);
		}
        /*
         * 末尾が挿入したIDになる
         */
		return ContentUris.parseId(insertedUri);
	}
	
	/**
	 * 追加分类
	 * @param auth 认证ID
	 * @param kind 种类
	 * @param data 分类的数组
	 * @param notify 通知的有无
	 * @return 追加的件数
	 * @throws Exception 异常发生时
	 */
	public static final int insert(long auth, int kind, Categories data, boolean notify) throws Exception {
		Uri uri = DataResolver.buildUri(DataTemp.Category.URI, null, "replace", true);
		
		List<ContentValues> list = new ArrayList<>();
		// Categories with a null or empty label are skipped (cid is not checked), so the returned
		// count can be smaller than data's size.
		for (Category category : data) {
			String cid = category.getId();
			String label = category.getLabel();
			if (TextUtils.isEmpty(label)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("auth", auth);
			values.put("kind", kind);
			values.put("cid", cid);
			values.put("label", label);
			list.add(values);
		}
		// When every label was empty, a zero-length array is passed on to bulkInsert.
		ContentValues vlist[] = list.toArray(new ContentValues[list.size()]);
		int count = DataResolver.resolver().bulkInsert(uri, vlist);
		// Only a negative count is treated as failure; it throws before any notification.
		if (count < 0)
		{
			throw new RuntimeException();
		}
		if (notify)
		{
			DataResolver.resolver().notifyChange(DataTemp.Category.URI, null);
		}
		return count;
	}
	
	/**
	 * 删除指定分类
	 * @param auth 认证ID
	 * @param notify 通知的有无
	 */
	public static final void delete(long auth, boolean notify)
	{
		// Removes every row for this auth, whatever its kind.
		String where = getWhere(auth);
		if (DataResolver.resolver().delete(DataTemp.Category.URI, where, null) < 0)
		{
			throw new RuntimeException();
		}
		if (notify)
		{
			DataResolver.resolver().notifyChange(DataTemp.Category.URI, null);
		}
	}
	
	/**
	 * 删除全部分类
	 * @param notify 通知的有无
	 */
	public static final void delete(boolean notify)
	{
		if (DataResolver.resolver().delete(DataTemp.Category.URI, null, null) < 0)
		{
			throw new RuntimeException();
		}
		if (notify)
		{
			DataResolver.resolver().notifyChange(DataTemp.Category.URI, null);
		}
	}
	
	/**
	 * 分类得到
	 * @param auth 认证ID
	 * @param kinds 种类列表（null，或0的情况，不限定种类）
	 * @param offset 开始位置
	 * @param count 取得件数
	 * @return 分类列表
	 */
	public static final List<DataTemp.Category.Record> get(long auth, int[] kinds, int offset, int count) {
		List<DataTemp.Category.Record> rtn;
		Cursor cursor = null;
		try
		{
			// For example, auth 5, kinds {1, 2}, offset 20 and count 10 give the where clause
			// (auth=5) and ((kind=1) or (kind=2)) and the limit 20,10.
			String where = getWhere(auth, kinds);
			String limit = getLimit(offset, count);
			Uri uri = DataResolver.buildUri(DataTemp.Category.URI, null, "limit", limit);
			cursor = DataResolver.resolver().query(uri, null, where, null, TEXT.ORDER);
			rtn = getRecords(cursor);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return rtn;
	}
	
	/**
	 * 从指定的分类ID（cid）列表
	 * @param auth 认证ID
	 * @param kinds 种类列表（null，或0的情况，不限定种类）
	 * @return cid列表
	 */
	public static final List<String> getCIds(long auth, int[] kinds) {
		List<String> rtn;
		Cursor cursor = null;
		try {
			// Only cid is projected, which is the single column getCIds(Cursor) reads.
			String[] column = new String[]{"cid"};
			String where = getWhere(auth, kinds);
			cursor = DataResolver.resolver().query(DataTemp.Category.URI, column, where, null, null);
			rtn = getCIds(cursor);
		} finally {
			if (cursor != null) {
                cursor.close();
            }
		}
		return rtn;
	}
	
	/**
	 * 获取指定分类的件数
	 * @param auth 认证ID
	 * @param cid 分类ID
	 * @return 获得件数
	 */
	public static final int getCount(long auth, String cid) {
		Class<Integer> c = Integer.class;
		String where = getWhere(auth, cid);
		// Exceptions from getData are not caught here and reach the caller.
		return DataResolver.getData(c, DataTemp.Category.URI, COLUMN.COUNT, where, null);
	}
	
	/**
	 * 通知调解器
	 */
	public static final void notifyChange()
	{
		try
		{
			// Any exception from the notification is swallowed, so callers can use this as a
			// best-effort refresh.
			DataResolver.resolver().notifyChange(DataTemp.Category.URI, null);
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * 生成WHERE子句
	 * @param auth 认证ID
	 * @return WHERE子句字符集
	 */
	private static final String getWhere(long auth)
	{
		// auth is a long, so it is appended without quoting or escaping.
		return "auth" + "=" + auth;
	}
	
	/**
	 * 生成WHERE子句
	 * @param auth 认证ID
	 * @param kinds 种类列表
	 * @return WHERE子句字符集
	 */
	private static final String getWhere(long auth, int[] kinds)
	{
		// Trace with auth 5 and kinds {1, 2}: the result is (auth=5) and ((kind=1) or (kind=2)).
		// With kinds null or {} it is just (auth=5), so kind is not filtered.
		StringBuilder where = new StringBuilder();
		where.append('(');
		where.append("auth");
		where.append('=');
		where.append(auth);
		where.append(")");
		if (kinds != null)
		{
			// This guard and the matching one after the loop keep the parentheses balanced, and
			// they add nothing for an empty array.
			if (kinds.length > 0)
			{
				where.append(" and (");
			}
			for (int i = 0; i < kinds.length; i++)
			{
				if (i > 0)
				{
					where.append(" or ");
				}
				where.append("(");
				where.append("kind");
				where.append('=');
				where.append(kinds[i]);
				where.append(')');
			}
			if (kinds.length > 0)
			{
				where.append(")");
			}
		}
		return where.toString();
	}
	
	/**
	 * 生成WHERE子句
	 * @param auth 认证ID
	 * @param cid 分类ID
	 * @return WHERE子句字符集
	 */
	private static final String getWhere(long auth, String cid)
	{
		// For example, auth 5 and cid a'b give (auth=5) and (cid='a''b'); the cid is escaped and
		// auth is numeric.
		return "(" + "auth" + "=" + auth + ") and (" + "cid" + "=" + DatabaseUtils.sqlEscapeString(cid) + ")";
	}
	
	/**
	 * 生成LIMIT子句
	 * @param offset 开始位置
	 * @param count 取得件数
	 * @return 页面的字符串
	 */
	private static final String getLimit(int offset, int count)
	{
		// This is the offset,count form: offset 40 and count 20 give 40,20, which skips 40 rows
		// and returns up to 20.
		return offset + "," + count;
	}
	
	/**
	 * 从游标构建记录列表
	 * @param cursor 记录的光标
	 * @return 正在构建的记录
	 */
	private static final List<DataTemp.Category.Record> getRecords(Cursor cursor)
	{
		List<DataTemp.Category.Record> records = new ArrayList<DataTemp.Category.Record>();
		int ID = cursor.getColumnIndex("_id");
		int AUTH = cursor.getColumnIndex("auth");
		int KIND = cursor.getColumnIndex("kind");
		int CID = cursor.getColumnIndex("cid");
		int LABEL = cursor.getColumnIndex("label");
		for (int i = 0; i < cursor.getCount(); i++)
		{
			cursor.moveToPosition(i);
			DataTemp.Category.Record record = new DataTemp.Category.Record();
			record.id = cursor.getLong(ID);
			record.auth = cursor.getLong(AUTH);
			record.kind = cursor.getInt(KIND);
			record.cid = cursor.getString(CID);
			record.label = cursor.getString(LABEL);
			records.add(record);
		}
		return records;
	}
	
	/**
	 * 获取指定的分类ID从游标构建列表
	 * @param cursor 记录的光标
	 * @return 被构建的列表
	 */
    private static final List<String> getCIds(Cursor cursor) {
		List<String> ids = new ArrayList<>();
		// The index is looked up once; a NULL cid is added to the list as null.
		int CID = cursor.getColumnIndex("cid");
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			ids.add(cursor.getString(CID));
		}
		return ids;
	}
}
