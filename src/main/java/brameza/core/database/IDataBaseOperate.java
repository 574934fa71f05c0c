/*
 * Generic persistence contract for BaseModel subclasses, implemented by AbstractDataService. The
 * Delete overloads take a model, an int id or raw where-clause text, while Exists(String) and
 * Count take the key=value,key=value form that the implementation parses.
 */
package brameza.core.database;

import android.content.ContentValues;

import java.util.List;

import brameza.core.domain.BaseModel;

public interface IDataBaseOperate<T extends BaseModel>
{
	public long Insert(T model);

	public long InsertContainsID(T model);

	public boolean Update(T model);

	boolean Update(ContentValues cv, String selection, String[] selectArgs);

	public long Save(T model);

	public boolean Delete(T model);

	public boolean Delete(int id);

	public boolean Delete(String condition);

	public boolean DeleteAll();

	public boolean Exists(int id);

	public boolean Exists(String condition);
	
	public boolean IsExistTable();

	public int Count(String condition);

	public List<T> GetAll();

	public T GetByID(int id);

	public List<T> GetByCondition(String selection, String[] selectionArgs, String groupby, String having, String orderby);

}
