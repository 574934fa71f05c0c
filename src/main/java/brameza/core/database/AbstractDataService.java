/*
 * Maps one SQLite table to a BaseModel subclass by reflection and delegates every statement to an
 * AbstractDbHelper. Writes turn declared fields into columns through their getters in
 * getContentValues. Reads go through GetByCondition, which creates the class TableFactory
 * registers for the table and fills it through setters; GetAll, GetByID, Exists and Count all
 * build on it. InitDbHelper must run first, and TableFactory must hold an entry for the table, or
 * reads return no rows. Most failures are logged and returned as -1, false or an empty list.
 */
package brameza.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brameza.common.extension.StringUtil;
import brameza.core.domain.BaseModel;

public class AbstractDataService<T extends BaseModel> implements IDataBaseOperate<T>
{
	/**
	 * Stays null until InitDbHelper is called; the helper opens the database inside each of its
	 * own calls.
	 */
	private AbstractDbHelper dbHelper;
	private final String tag;
	private final String tableName;
	private final Context context;

	public AbstractDataService(String tablename, Context context)
	{
		tableName = tablename;
		tag = tableName;
		this.context = context;
	}

	/**
	 * 初始化DbHelper，用于操作数据库
	 * 
	 * @param dbHelper
	 */
	public void InitDbHelper(AbstractDbHelper dbHelper)
	{
		this.dbHelper = dbHelper;
	}

	/**
	 * 创建表
	 * 
	 * @param sql
	 */
	public boolean CreateTableAlaways(String sql)
	{
		try
		{
			// Drops any existing table of this name first, so its rows are lost; false means one
			// of the two statements threw.
			String deleteSql = "drop table if exists " + tableName;
			dbHelper.execSQL(deleteSql);
			dbHelper.execSQL(sql);
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return false;
	}

	/**
	 * 表是否存在
	 * 
	 * @return
	 */
	public boolean IsExistTable()
	{
		return dbHelper.isTableExist(tableName);
	}

	/**
	 * 如果表不存在则创建表
	 * 
	 * @param sql
	 */
	public boolean CreateTableIfNotExist(String sql)
	{
		// False covers both a table that already exists and a failed creation, so the result
		// cannot tell them apart.
		if (IsExistTable() == false)
		{
			return CreateTableAlaways(sql);
		}
		return false;
	}

	/**
	 * 插入一项
	 * 
	 * @param model
	 */
	public long Insert(T model)
	{
		long rowid = -1;
		try
		{
			// Without the ID column, the database assigns the row id; -1 signals either a thrown
			// exception or SQLite's own insert failure.
			rowid = dbHelper.insert(tableName, getContentValues(model, false));
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return rowid;
	}

	/**
	 * 插入一项，包含主键
	 * 
	 * @param model
	 */
	public long InsertContainsID(T model)
	{
		long rowid = -1;
		try
		{
			rowid = dbHelper.insert(tableName, getContentValues(model, true));
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return rowid;
	}

	/**
	 * 修改
	 * 
	 * @param model
	 */
	public boolean Update(T model)
	{
		boolean flag = false;
		try
		{
			// Matches the row on the model's ID; true only when the helper reports at least one
			// changed row.
			String conditionString = " ID ='" + model.getID() + "'";
			flag = dbHelper.update(tableName, getContentValues(model, true), conditionString, null);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return flag;
	}

	/**
	 * 修改
	 * 
	 * @param cv
	 * @param selection
	 * @param selectArgs
	 * @return
	 */
	public boolean Update(ContentValues cv, String selection, String[] selectArgs)
	{

		return dbHelper.update(tableName, cv, selection, selectArgs);
	};

	/**
	 * 删除
	 * 
	 * @param model
	 */
	public boolean Delete(T model)
	{
		return this.Delete(model.getID());
	}

	/**
	 * 删除
	 * 
	 * @param condition
	 */
	public boolean Delete(String condition)
	{
		boolean flag = false;
		try
		{
			// The condition is raw where-clause text with no bound arguments; null removes every
			// row, and an empty table gives false.
			flag = dbHelper.delete(tableName, condition, null);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return flag;
	}

	/**
	 * 删除全部
	 * 
	 * @return
	 */
	public boolean DeleteAll()
	{
		// Typed as a String so the call binds to Delete(String); a bare null would match both
		// Delete(String) and Delete(T) and would not compile.
		String condition = null;
		return this.Delete(condition);
	}

	/**
	 * 根据ID删除
	 * 
	 * @param id
	 */
	@Override
	public boolean Delete(int id)
	{
		boolean flag = false;
		try
		{
			String conditionString = " ID ='" + id + "'";
			flag = dbHelper.delete(tableName, conditionString, null);
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(tag, e.getMessage());
		}
		return flag;
	}

	/**
	 * 根据条件查询
	 */
	@Override
	public List<T> GetByCondition(String selection, String[] selectionArgs, String groupby, String having,
			String orderby)
	{
		List<T> list = new ArrayList<T>();
		Cursor returnCursor = dbHelper.findList(tableName, null, selection, selectionArgs, groupby, having, orderby);
		while (returnCursor.moveToNext())
		{
			try
			{
				@SuppressWarnings("unchecked")
				T model = (T) Class.forName(TableFactory.GetTableModel(tableName)).newInstance();
				// getDeclaredFields lists only the concrete class's own fields, which is why
				// BaseModel's ID, Name and CreateTime are set separately below.
				Field[] fields = model.getClass().getDeclaredFields();
				for (Field field : fields)
				{
					try
					{
						String fieldname = field.getName();
						// Example: field cardNo looks for setCardNo with the field's exact type,
						// declared on the model class itself; if it is missing, only that field is
						// skipped.
						String methodname = fieldname.substring(0, 1).toUpperCase() + fieldname.substring(1);
						Method method = model.getClass().getDeclaredMethod("set" + methodname, field.getType());
						method.setAccessible(true);
						String valueString = returnCursor.getString(returnCursor.getColumnIndex(fieldname));// 反射修改
						// The setter gets the value in its parameter's type. A value that does not
						// convert leaves the field at its default, and the error is only logged.
						Class<?> type = field.getType();
						Object value = valueString;
						// Example: "12" becomes Integer 12 for an int field, and Boolean.valueOf
						// turns "1" into false because only "true" in any case gives true.
						if (valueString != null && (type == int.class || type == Integer.class))
							value = Integer.valueOf(valueString);
						else if (valueString != null && (type == long.class || type == Long.class))
							value = Long.valueOf(valueString);
						else if (valueString != null && (type == boolean.class || type == Boolean.class))
							value = Boolean.valueOf(valueString);
						method.invoke(model, value);

					} catch (Exception e)
					{
						e.printStackTrace();
						Log.e(tag, e.getMessage());
					}
				}
				model.setID(returnCursor.getInt(returnCursor.getColumnIndex("ID")));
				model.setName(returnCursor.getString(returnCursor.getColumnIndex("Name")));
				model.setCreateTime(returnCursor.getString(returnCursor.getColumnIndex("CreateTime")));
				list.add(model);
			} catch (Exception e)
			{
				e.printStackTrace();
				Log.e(tag, e.getMessage());
			}
		}
		returnCursor.close();
		return list;
	}

	/**
	 * 获取全部
	 */
	@Override
	public List<T> GetAll()
	{
		return GetByCondition(null, null, null, null, "CreateTime desc");
	}

	/**
	 * 根据ID查询
	 */
	@Override
	public T GetByID(int id)
	{
		// SQLite column names ignore case, so id matches the ID column; returns the first matching
		// row, or null when none match.
		List<T> list = GetByCondition("id=?", new String[]
		{ String.valueOf(id) }, null, null, null);
		if (list != null && list.size() >= 1)
		{
			return list.get(0);
		}
		return null;
	}

	/**
	 * 拿到ContentValues
	 * 
	 * @param model
	 * @param needID
	 * @return
	 */
	private ContentValues getContentValues(T model, boolean needID)
	{
		ContentValues cv = new ContentValues();
		Field[] fields = model.getClass().getDeclaredFields();
		for (Field field : fields)
		{
			try
			{
				String nameString = field.getName();
				String value = "";
				try
				{
					String methodname = nameString.substring(0, 1).toUpperCase() + nameString.substring(1);
					Method method = model.getClass().getMethod("get" + methodname);
					Object obj = method.invoke(model);
					if (obj != null)
						value = obj.toString();
					Log.i("AbstractDataBaseService2", nameString + "   " + value);
					// Null and empty values are left out, so Update never blanks such a column;
					// everything else is stored as text, e.g. Integer 0 as "0".
					if (StringUtil.isNullOrEmpty(value) == false)
					{
						cv.put(nameString, value);
					}
				} catch (SecurityException e)
				{
					Log.e(tag, e.getMessage());
					e.printStackTrace();
				} catch (NoSuchMethodException e)
				{
					Log.e(tag, e.getMessage());
					e.printStackTrace();
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				Log.e(tag, e.getMessage());
			}
		}
		// Name is always written; CreateTime must be non-null, or toString throws and the calling
		// Insert or Update reports failure.
		if (needID)
		{
			cv.put("ID", model.getID());
		}
		cv.put("Name", model.getName());
		cv.put("CreateTime", model.getCreateTime().toString());
		return cv;
	}

	@Override
	public long Save(T model)
	{
		return Insert(model);
	}

	/**
	 * 判断纪录是否存在
	 */
	@Override
	public boolean Exists(int id)
	{
		List<T> list = GetByCondition("id=?", new String[]
		{ String.valueOf(id) }, null, null, null);
		if (list.size() > 0)
			return true;
		return false;
	}

	/**
	 * 判断纪录是否存在
	 */
	@Override
	public boolean Exists(String condition)
	{
		// Takes splitbycondition's key=value,key=value form here, not SQL text as in
		// Delete(String).
		Map<String, Object> map = splitbycondition(condition);
		String con = (String) map.get("con");
		String[] arg = (String[]) map.get("arg");
		List<T> list = GetByCondition(con, arg, null, null, null);
		if (list.size() > 0)
		{
			return true;
		} else
		{
			return false;
		}

	}

	/**
	 * 查询总数
	 */
	@Override
	public int Count(String condition)
	{
		Map<String, Object> map = splitbycondition(condition);
		String con = (String) map.get("con");
		String[] arg = (String[]) map.get("arg");
		List<T> list = GetByCondition(con, arg, null, null, null);
		return list.size();
	}

	/**
	 * Turns "Name=abc,Type=1" into the clause Name=?and Type=? with the arguments abc and 1,
	 * cutting the trailing "and ". A null or empty condition, or a pair without '=', throws; a
	 * value containing '=' keeps only the text before it.
	 */
	public Map<String, Object> splitbycondition(String condition)
	{
		String[] keyvalues = condition.split(",");
		String con = "";
		Map<String, Object> map = new HashMap<String, Object>();
		String[] arg = new String[keyvalues.length];
		for (int i = 0; i < keyvalues.length; i++)
		{
			String[] korv = keyvalues[i].split("=");
			con = con + korv[0] + "=?and ";
			arg[i] = korv[1];
		}
		con = con.substring(0, con.length() - 4);
		map.put("con", con);
		map.put("arg", arg);
		return map;
	}
}
