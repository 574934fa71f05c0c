/*
 * SQLiteOpenHelper subclass that keeps the last opened database in mDb and opens it for each
 * operation. Insert, delete, update and execSQL open a writable handle, run one statement and
 * close it. findList and findInfo open a readable handle and return the cursor with the database
 * still open for the caller. onCreate builds no schema, since tables come from execSQL calls made
 * by AbstractDataService; onUpgrade adds columns to MyCardMessageInfo.
 */
package brameza.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AbstractDbHelper extends SQLiteOpenHelper
{

	private SQLiteDatabase mDb;
	private static final String TAG = "AbstractDbHelper";
	
	public AbstractDbHelper(Context context, String DATABASE_NAME, int DATABASE_VERSION)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.i(TAG, "DataOpenHelper-->onCreate");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		System.out.println("oldVersion----------->" + oldVersion);
		System.out.println("newVersion----------->" + newVersion);
		// 每一步只有执行成功才进入下一个版本
		int currentVersion = oldVersion;
		if (currentVersion <= newVersion)
		{
			if (currentVersion == 1) //从1到2
			{
				try
				{
					// Going from version 1 to 2 needs no schema change, so only the counter
					// advances.
					currentVersion++;
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			if (currentVersion == 2) 
			{
				try
				{
					// 新增字段，添加字段
					String updateMyCardMessageSql = "ALTER table MyCardMessageInfo ADD COLUMN  UserID text";
					db.execSQL(updateMyCardMessageSql);
					currentVersion++;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (currentVersion == 3) 
			{
				try
				{
					// 新增字段，添加字段
					String updateMyCardMessageSql = "ALTER table MyCardMessageInfo ADD COLUMN  MessageID text";
					db.execSQL(updateMyCardMessageSql);
					currentVersion++;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获得可读的数据库
	 */
	public void GetReadDb()
	{
		mDb = getReadableDatabase();
	}

	/**
	 * 获取可写的数据库
	 */
	public void GetWriteDb()
	{
		mDb = getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void Close()
	{
		// Does nothing when no handle was opened or the handle is already closed.
		if (mDb != null && mDb.isOpen())
		{
			mDb.close();
		}
	}

	/**
	 * 插入
	 */
	public long insert(String tableName,  ContentValues initialValues)
	{
		// getWritableDatabase执行数据库操作返回可写数据

		GetWriteDb();
		// With a null nullColumnHack an empty ContentValues cannot be inserted, and the result is
		// -1, as with any other insert error.
		long ret = mDb.insert(tableName, null, initialValues);
		Close();
		return ret;
	}

	public boolean delete(String tableName, String deleteCondition, String[] deleteArgs)
	{
		GetWriteDb();
		// True only when at least one row was removed; a null condition removes all rows.
		boolean flag = mDb.delete(tableName, deleteCondition, deleteArgs) > 0;
		Close();
		return flag;
	}

	public boolean update(String tableName, ContentValues initialValues, String selection, String[] selectArgs)
	{
		GetWriteDb();
		int returnValue = mDb.update(tableName, initialValues, selection, selectArgs);
		Close();
		if (returnValue > 0)
			return true;
		return false;
	}

	/**
	 *
	 * @param tableName
	 * @param columns表列名称数组
	 * @param selection条件字句，相当于where
	 * @param selectionArgs条件
	 *            字句参数数组
	 * @param groupBy分组列
	 * @param having分组条件
	 * @param orderBy排序列
	 * @return
	 */
	public Cursor findList(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy)
	{
		System.out.println();

		GetReadDb();
		// Returned without closing, because closing the database would invalidate the cursor; the
		// caller closes the cursor.
		return mDb.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 *
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @param distinct
	 * @return Cursor 已移到第一条数据
	 * @throws SQLException
	 */
	public Cursor findInfo(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit, boolean distinct) throws SQLException
	{
		Cursor mCursor = null;
		GetReadDb();
		mCursor = mDb.query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (mCursor != null)
		{
			// For an empty result moveToFirst fails, and reading a column from the cursor then
			// throws.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void execSQL(String sql)
	{
		GetWriteDb();
		// SQL errors are not caught here and reach the caller.
		mDb.execSQL(sql);
		Close();
	}

	/**
	 * 查询表是否存在
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean isTableExist(String tableName)
	{
		boolean result = false;
		if (tableName == null)
		{
			return false;
		}
		try
		{
			GetReadDb();
			Cursor cursor = null;
			// Counts sqlite_master entries of type table with the trimmed name, so "User " is
			// looked up as User; any error gives false.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name ='"
					+ tableName.trim() + "' ";
			cursor = mDb.rawQuery(sql, null);
			if (cursor.moveToNext())
			{
				int count = cursor.getInt(0);
				if (count > 0)
				{
					result = true;
				}
			}
			cursor.close();
			Close();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询字段是否存在
	 * 
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public boolean isColumnExist(String tableName, String columnName)
	{
		boolean result = false;
		if (tableName == null)
		{
			return false;
		}
		try
		{
			Cursor cursor = null;
			GetReadDb();
			// Matches whole column names of the table, in any letter case, so "ID" does not match
			// a table whose only such column is "UserID".
			String sql = "select count(1) as c from pragma_table_info(?) where name = ? collate nocase";
			// A null columnName throws at trim and is caught, which gives false.
			cursor = mDb.rawQuery(sql, new String[] { tableName.trim(), columnName.trim() });
			if (cursor.moveToNext())
			{
				int count = cursor.getInt(0);
				if (count > 0)
				{
					result = true;
				}
			}
			cursor.close();
			Close();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
