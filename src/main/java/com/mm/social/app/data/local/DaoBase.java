package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilNotNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据操作基类
 * 
 * @param <D>
 *            操作的实体类型
 */
public abstract class DaoBase<D>
	implements BaseColumns
{
	/**
	 * Used as the TAG for log output from every subclass, since getSimpleName is taken from
	 * DaoBase and not from the concrete DAO.
	 */
	private static final String TAG = DaoBase.class.getSimpleName();
	public static final String SEPARATOR = ",";
	
	/** 数据库连接实例 */
	protected DBOpenHelper mDBHelper;
	/** 上下文 */
	protected Context mContext;
	
	/**
	 * All DAOs built with a context share the helper returned by DBOpenHelper.getInstance.
	 */
	public DaoBase(Context context)
	{
		this.mContext = context;
		this.mDBHelper = DBOpenHelper.getInstance(mContext);
	}
	
	/**
	 * 获取数据库中表的名称
	 * 
	 * @return 返回当前的表名称
	 */
	protected abstract String getTableName();
	
	/**
	 * 将数据库查询结果Cursor转换为实体类
	 * 
	 * @param cursor
	 *            数据库查询返回的结果
	 * @return 查询生成的实体类
	 */
	public abstract D Cursor2Bean(Cursor cursor);
	
	/**
	 * 将实体转换为ContentValues以便插入数据库
	 * 
	 * @param bean
	 *            当前实体
	 * @return 实体转换后的值{@link ContentValues}
	 */
	public abstract ContentValues Bean2Values(D bean);
	
	/**
	 * 将批量插入的实体集合转换为批量插入时需要的集合
	 * 
	 * @param beans
	 *            批量插入的实体集合
	 * @return 用于批量插入时的集合
	 */
	protected ArrayList<ContentValues> Beans2ValuesList(D[] beans)
	{
		ArrayList<ContentValues> result = new ArrayList<ContentValues>();
		if (beans == null || beans.length == 0)
		{
			return result;
		}
		for (D bean : beans)
		{
			ContentValues values = Bean2Values(bean);
			result.add(values);
		}
		return result;
	}
	
	/**
	 * 将批量插入的实体集合转换为批量插入时需要的集合
	 * 
	 * @param beans
	 *            批量插入的实体集合
	 * @return 用于批量插入时的集合
	 */
	protected ArrayList<ContentValues> Beans2ValuesList(List<D> beans)
	{
		ArrayList<ContentValues> result = new ArrayList<ContentValues>();
		if (beans == null || beans.size() == 0)
		{
			return result;
		}
		for (D bean : beans)
		{
			ContentValues values = Bean2Values(bean);
			result.add(values);
		}
		return result;
	}
	
	/**
	 * 根据ID查询对象
	 * 
	 * @param id
	 *            数据库中对象的ID
	 * @return 返回ID对应的对象
	 */
	public D getById(long id)
	{
		// Returns null both when no row has this _ID and when the query throws; callers cannot
		// tell the two apart.
		D result = null;
		Cursor cursor = null;
		try
		{
			cursor = mDBHelper.query(true, getTableName(), null, _ID + "=?", new String[] { id + "" }, null, null,
				null, null);
			if (UtilNotNull.isNotNull(cursor) && cursor.moveToFirst())
			{
				result = Cursor2Bean(cursor);
			}
		}
		catch (Exception e)
		{
			UtilLog.w(TAG, "根据id获取对象失败.", e);
		}
		finally
		{
			if (UtilNotNull.isNotNull(cursor))
			{
				cursor.close();
			}
			// Every query and write in this class closes the database after its single operation,
			// so no cursor or connection outlives the call.
			mDBHelper.closeDB();
		}
		return result;
	}
	
	/**
	 * 列表查询
	 * 
	 * @param selection
	 *            查询的where语句
	 * @param selectionArgs
	 *            查询的参数
	 * @param orderBy
	 *            排序依据
	 * @param limit
	 *            查询记录的范围
	 * @return 符合条件的列表
	 */
	public ArrayList<D> list(String selection, String[] selectionArgs, String orderBy, String limit)
	{
		// On failure the error is only logged; the list may then hold the rows read before the
		// exception.
		ArrayList<D> result = new ArrayList<D>();
		Cursor cursor = null;
		try
		{
			cursor = mDBHelper.query(true, getTableName(), null, selection, selectionArgs, null, null, orderBy,
				limit);
			if (UtilNotNull.isNotNull(cursor))
			{
				while (cursor.moveToNext())
				{
					result.add(Cursor2Bean(cursor));
				}
			}
			Log.i(TAG, "获取全部对象成功.");
		}
		catch (Exception e)
		{
			Log.w(TAG, "获取全部对象失败.", e);
		}
		finally
		{
			if (UtilNotNull.isNotNull(cursor))
			{
				cursor.close();
			}
			mDBHelper.closeDB();
		}
		return result;
	}
	
	/**
	 * 查询记录数
	 */
	public int getcount(String selection, String[] selectionArgs, String orderBy, String limit)
	{
		ArrayList<D> result = new ArrayList<D>();
		Cursor cursor = null;
		int count = 0;
		try
		{
			// Counts distinct rows after limit is applied, so a limit of "0,10" caps the count at
			// 10. Any exception is logged and 0 is returned.
			cursor = mDBHelper.query(true, getTableName(), null, selection, selectionArgs, null, null, orderBy,
				limit);
			if (UtilNotNull.isNotNull(cursor))
			{
				count = cursor.getCount();
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "查询记录数失败.", e);
		}
		finally
		{
			if (UtilNotNull.isNotNull(cursor))
			{
				cursor.close();
			}
			mDBHelper.closeDB();
		}
		return count;
	}
	
	/**
	 * 插入对象
	 * 
	 * @param bean
	 *            待插入的对象
	 */
	public void insert(D bean)
	{
		// Insert and delete failures are logged and not rethrown, so the caller gets no signal
		// that the write was lost.
		try
		{
			mDBHelper.insert(getTableName(), null, Bean2Values(bean));
			Log.i(TAG, "成功插入1条数据.");
		}
		catch (Exception e)
		{
			Log.w(TAG, "插入数据失败.", e);
		}
		finally
		{
			mDBHelper.closeDB();
		}
	}
	
	/**
	 * 删除记录
	 * 
	 * @param id
	 *            记录主键
	 */
	public void deleteById(long id)
	{
		try
		{
			mDBHelper.delete(getTableName(), _ID + "=?", new String[] { id + "" });
			UtilLog.i(TAG, "成功删除1条数据.");
		}
		catch (Exception e)
		{
			UtilLog.w(TAG, "删除数据失败.", e);
		}
		finally
		{
			mDBHelper.closeDB();
		}
	}
	
	/**
	 * 批量插入对象
	 * 
	 * @param beans
	 *            需要插入的对象
	 */
	public void insert(List<D> beans)
	{
		// Returns before the database is touched when the list is null or empty.
		if (UtilNotNull.isEmpty(beans))
		{
			return;
		}
		try
		{
			mDBHelper.insert(getTableName(), null, Beans2ValuesList(beans));
			UtilLog.i(TAG, "成功插入" + beans.size() + "条数据.");
		}
		catch (Exception e)
		{
			UtilLog.w(TAG, "批量插入数据失败.", e);
		}
		finally
		{
			mDBHelper.closeDB();
		}
	}
	
	/**
	 * 批量插入对象
	 * 
	 * @param beans
	 *            需要插入的对象
	 */
	public void insert(D[] beans)
	{
		if (UtilNotNull.isEmpty(beans))
		{
			return;
		}
		try
		{
			mDBHelper.insert(getTableName(), null, Beans2ValuesList(beans));
			UtilLog.i(TAG, "成功插入" + beans.length + "条数据.");
		}
		catch (Exception e)
		{
			UtilLog.w(TAG, "批量插入数据失败.", e);
		}
		finally
		{
			mDBHelper.closeDB();
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * 将一个{@link java.util.List<String>}集合按照一定格式拼凑成一个字符串
	 * {@link #SEPARATOR .各集合元素之间的分隔}
	 * 
	 * @param list
	 *            {@link java.util.List<String>}对象
	 * @return 集合的字符串表达式
	 */
	public static <T> String list2String(List<T> list)
	{
		StringBuffer sb = new StringBuffer();
		for (T l : list)
		{
			// Element strings must not contain SEPARATOR, or the string2 methods split them into
			// extra items. Example: [1, 2, 3] becomes "1,2,3".
			sb.append(l.toString()).append(SEPARATOR);
		}
		// Drops the trailing separator, but only if something was appended; an empty list gives
		// "".
		if (sb.length() > 0)
		{
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	/**
	 * 将一个字符串转换为{@link java.util.List<Integer>}集合
	 * 
	 * @param str
	 *            {@link #list2String}后的字符串
	 * @return 集合对象
	 */
	public static ArrayList<Integer> string2IntList(String str)
	{
		ArrayList<Integer> result = new ArrayList<Integer>();
		// String.split drops trailing empty items, so "1,2," gives [1, 2]. An empty string splits
		// to one empty item, so "" from an empty list is returned as an empty list up front.
		if (str.length() == 0)
		{
			return result;
		}
		String[] tmp = str.split(SEPARATOR);
		if (tmp != null)
		{
			for (String s : tmp)
			{
				result.add(Integer.parseInt(s));
			}
		}
		return result;
	}
	
	/**
	 * 将一个字符串转换为{@link java.util.List<Long>}集合
	 * 
	 * @param str
	 *            {@link #list2String}后的字符串
	 * @return 集合对象
	 */
	public static ArrayList<Long> string2LongList(String str)
	{
		ArrayList<Long> result = new ArrayList<Long>();
		if (str.length() == 0)
		{
			return result;
		}
		String[] tmp = str.split(SEPARATOR);
		if (tmp != null)
		{
			for (String s : tmp)
			{
				result.add(Long.parseLong(s));
			}
		}
		return result;
	}
	
	/**
	 * 将一个字符串转换为{@link java.util.List<String>}集合
	 * 
	 * @param str
	 *            {@link #list2String}后的字符串
	 * @return 集合对象
	 */
	public static ArrayList<String> string2StringList(String str)
	{
		ArrayList<String> result = new ArrayList<String>();
		// An empty string comes back as a list holding one empty string, not an empty list.
		String[] tmp = str.split(SEPARATOR);
		if (tmp != null)
		{
			for (String s : tmp)
			{
				result.add(s);
			}
		}
		return result;
	}
	
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * 将一个Java实体转换为数据库对象 {@link Date date型}
	 * 
	 * @param date
	 *            Java中的{@link Date}对象
	 * @return 数据库中{@link Date}对象
	 */
	public static long Date2Sqlite(Date date)
	{
		// A null date is stored as 0, and getDate reads 0 back as new Date(0), so null does not
		// round-trip.
		return date != null ? date.getTime() : 0;
	}
	
	/**
	 * 将java中的布尔型转换为数据库中型 0为false
	 * 
	 * @param b
	 *            java中的布尔型
	 * @return 当输入为同值为true对象应该的整型
	 */
	public static int boolean2Sqlite(boolean b)
	{
		return b ? 1 : 0;
	}
	
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * 从数据库游标中获取int类型的值
	 * 
	 * @param cursor
	 *            数据库返回结果游标
	 * @param columnName
	 *            属性在数据库中的字段名称
	 * @return 整型数据
	 */
	public static int getInt(Cursor cursor, String columnName)
	{
		// A columnName missing from the cursor makes getColumnIndex return -1, and reading that
		// index fails.
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * 从数据库游标中获取Date类型的值
	 * 
	 * @param cursor
	 *            数据库返回结果游标
	 * @param columnName
	 *            属性在数据库中的字段名称
	 * @return 时间型数据
	 */
	public static Date getDate(Cursor cursor, String columnName)
	{
		long value = cursor.getLong(cursor.getColumnIndex(columnName));
		Date result;
		// Zero and negative values, including dates before the epoch, all read back as new
		// Date(0).
		if (value > 0)
		{
			result = new Date(value);
		}
		else
		{
			result = new Date(0);
		}
		return result;
	}
	
	/**
	 * 从数据库游标中获取long类型的值
	 * 
	 * @param cursor
	 *            数据库返回结果游标
	 * @param columnName
	 *            属性在数据库中的字段名称
	 * @return 大整型
	 */
	public static long getLong(Cursor cursor, String columnName)
	{
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * 从数据库游标中获取float类型的值
	 * 
	 * @param cursor
	 *            数据库返回结果游标
	 * @param columnName
	 *            属性在数据库中的字段名称
	 * @return 浮点型
	 */
	public static float getFloat(Cursor cursor, String columnName)
	{
		return cursor.getFloat(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * 从数据库游标中获取String类型的值
	 * 
	 * @param cursor
	 *            数据库返回结果游标
	 * @param columnName
	 *            属性在数据库中的字段名称
	 * @return 字符型
	 */
	public static String getString(Cursor cursor, String columnName)
	{
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * 从数据库游标中获取boolean类型的值
	 * 
	 * @param cursor
	 *            数据库返回结果游标
	 * @param columnName
	 *            属性在数据库中的字段名称
	 * @return {@link java.lang.Boolean布尔型}
	 */
	public static boolean getBoolean(Cursor cursor, String columnName)
	{
		int value = cursor.getInt(cursor.getColumnIndex(columnName));
		// Any nonzero value reads as true; boolean2Sqlite only ever writes 1 or 0.
		return value == 0 ? false : true;
	}
	
}
