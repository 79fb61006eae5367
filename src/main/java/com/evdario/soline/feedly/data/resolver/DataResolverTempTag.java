/*
 * Static helpers for a temporary tag table at DataTemp.Tag.URI; each row holds an auth ID, a tid
 * and a label. It follows the same flow as the category helper: bulk inserts go through a
 * replace-tagged URI and skip unlabeled tags. Deletes work per auth or on the whole table, paged
 * reads are sorted by label, and counts are taken per auth and tid. Each write takes a notify flag
 * so callers can defer notifyChange.
 */
package com.evdario.soline.feedly.data.resolver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.feedly.data.Tag;
import com.evdario.feedly.data.Tags;
import com.evdario.soline.feedly.data.DataTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签临时调解器
 *
 */
public class DataResolverTempTag
{
	//-------------------------------------------------------------------------
	// 定数
	//-------------------------------------------------------------------------
	@SuppressWarnings("hiding")
	private static final class COLUMN
	{
		public static final String COUNT = "count(_id)";
	}
	@SuppressWarnings("hiding")
	private static final class TEXT
	{
		/**
		 * Unlike categories, tags have no kind, so ordering is by label alone.
		 */
		public static final String ORDER = "label asc";
	}
	
	//-------------------------------------------------------------------------
	// 方法
	//-------------------------------------------------------------------------
	/**
	 * 追加标签
	 * @param auth 认证ID
	 * @param data 标签数组
	 * @param notify 通知的有无
	 * @return 追加的标签数量
	 * @throws Exception 异常发生时
	 */
	public static final int insert(long auth, Tags data, boolean notify) throws Exception {
		// Rows are inserted through the replace-tagged URI, and the notification goes to the plain
		// table URI.
		Uri uri = DataResolver.buildUri(DataTemp.Tag.URI, null, "replace", true);
		
		List<ContentValues> list = new ArrayList<>();
		for (Tag tag : data) {
			String tid = tag.getId();
			String label = tag.getLabel();
			// Tags with a null or empty label are skipped, so the returned count can be smaller
			// than data's size.
			if (TextUtils.isEmpty(label)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("auth", auth);
			values.put("tid", tid);
			values.put("label", label);
			list.add(values);
		}
		ContentValues vlist[] = list.toArray(new ContentValues[list.size()]);
		// Only a negative result is treated as failure and thrown before notifying; zero rows is
		// accepted.
		int count = DataResolver.resolver().bulkInsert(uri, vlist);
		if (count < 0)
		{
			throw new RuntimeException();
		}
		if (notify)
		{
			DataResolver.resolver().notifyChange(DataTemp.Tag.URI, null);
		}
		return count;
	}
	
	/**
	 * 删除标签
	 * @param auth 认证ID
	 * @param notify 通知的有无
	 */
	public static final void delete(long auth, boolean notify)
	{
		// Removes every tag row belonging to this auth.
		String where = getWhere(auth);
		if (DataResolver.resolver().delete(DataTemp.Tag.URI, where, null) < 0)
		{
			throw new RuntimeException();
		}
		if (notify)
		{
			DataResolver.resolver().notifyChange(DataTemp.Tag.URI, null);
		}
	}
	
	/**
	 * 删除全部标签
	 * @param notify 通知的有无
	 */
	public static final void delete(boolean notify)
	{
		// A null selection removes the rows for every auth.
		if (DataResolver.resolver().delete(DataTemp.Tag.URI, null, null) < 0)
		{
			throw new RuntimeException();
		}
		if (notify)
		{
			DataResolver.resolver().notifyChange(DataTemp.Tag.URI, null);
		}
	}
	
	/**
	 * 获取标签
	 * @param auth 认证ID
	 * @param offset 开始位置
	 * @param count 取得件数
	 * @return 得到标签
	 */
	public static final List<DataTemp.Tag.Record> get(long auth, int offset, int count) {
		List<DataTemp.Tag.Record> rtn;
		Cursor cursor = null;
		try
		{
			// For example, auth 5, offset 0 and count 50 give the where clause auth=5 and the
			// limit 0,50, which is the first 50 tags by label.
			String where = getWhere(auth);
			String limit = getLimit(offset, count);
			Uri uri = DataResolver.buildUri(DataTemp.Tag.URI, null, "limit", limit);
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
	 * 获取指定的标签ID的件数
	 * @param auth 认证ID
	 * @param tid 标签ID
	 * @return 获得件数
	 */
	public static final int getCount(long auth, String tid) {
		Class<Integer> c = Integer.class;
		String where = getWhere(auth, tid);
		// Counts rows matching both auth and tid; exceptions from getData reach the caller.
		return DataResolver.getData(c, DataTemp.Tag.URI, COLUMN.COUNT, where, null);
	}
	
	/**
	 * 通知调解器
	 */
	public static final void notifyChange()
	{
		try
		{
			// Exceptions are swallowed, so a failed notification is silent.
			DataResolver.resolver().notifyChange(DataTemp.Tag.URI, null);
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
		return "auth" + "=" + auth;
	}

	/**
	 * 生成WHERE子句
	 * @param auth 认证ID
	 * @param tid 标记ID
	 * @return WHERE子句字符集
	 */
    private static final String getWhere(long auth, String tid) {
		// For example, auth 5 and tid x give (auth=5) and (tid='x'); only the string tid needs
		// escaping.
		return "(" + "auth" + "=" + auth + ") and (" + "tid" + "=" + DatabaseUtils.sqlEscapeString(tid) + ")";
	}

	/**
	 * 生成LIMIT子句
	 * @param offset 开始位置
	 * @param count 取得件数
	 * @return 页面的字符串
	 */
    private static final String getLimit(int offset, int count) {
		// Same offset,count limit form as the category helper, e.g. offset 10 and count 5 give
		// 10,5.
		return offset + "," + count;
	}

	/**
	 * 从游标构建记录列表
	 * @param cursor 记录的光标
	 * @return 正在构建的记录
	 */
    private static final List<DataTemp.Tag.Record> getRecords(Cursor cursor) {
		List<DataTemp.Tag.Record> records = new ArrayList<>();
		int ID = cursor.getColumnIndex("_id");
		int AUTH = cursor.getColumnIndex("auth");
		int TID = cursor.getColumnIndex("tid");
		int LABEL = cursor.getColumnIndex("label");
		// Rows are read by absolute position, and an empty cursor yields an empty list.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			DataTemp.Tag.Record record = new DataTemp.Tag.Record();
			record.id = cursor.getLong(ID);
			record.auth = cursor.getLong(AUTH);
			record.tid = cursor.getString(TID);
			record.label = cursor.getString(LABEL);
			records.add(record);
		}
		return records;
	}
}
