/*
 * Drives the local SQLite layer under Robolectric. Each test opens an AbstractDbHelper on its own
 * database file, calls TableFactory.initTable, binds an AbstractDataService to one table by name,
 * and then inserts, reads, updates and deletes. The table helper keeps that order and checks that
 * CreateTableIfNotExist returns true only the first time. The last test opens one file at version
 * 2 and again at version 4 to check the columns the upgrade adds.
 */
package brameza.core;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import brameza.core.database.AbstractDataService;
import brameza.core.database.AbstractDbHelper;
import brameza.core.database.TableFactory;
import brameza.core.domain.Function;
import brameza.core.domain.MyCardMessageInfo;
import brameza.core.domain.UpdateVesionInfo;

/** Local tables through AbstractDbHelper and AbstractDataService. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

	/**
	 * Robolectric's application context, which every helper and service here is built on.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private <T extends brameza.core.domain.BaseModel> AbstractDataService<T> table(String name, AbstractDbHelper db, String sql) {
		TableFactory.initTable();
		AbstractDataService<T> service = new AbstractDataService<T>(name, context);
		service.InitDbHelper(db);
		assertTrue(service.CreateTableIfNotExist(sql));
		// A second create on the same table reports false, so the first call proves the table was
		// new.
		assertFalse(service.CreateTableIfNotExist(sql));
		return service;
	}

	@Test
	public void storesReadsUpdatesAndDeletesRows() {
		AbstractDbHelper db = new AbstractDbHelper(context, "local.db", 4);
		AbstractDataService<Function> functions = table("Function", db,
				"create table Function (ID integer primary key, Name text, CreateTime text, FuncID text, Code text,"
						+ " Paras text, IsDisplay text, IsEnable text, IconName text, Orders text, ParentID text,"
						+ " IsNeedLogin text, IsNeedPermission text)");
		Function first = new Function(7, 1, "pay", true, false, true, "ic_pay", 3, "a=1", "Pay", false);
		assertEquals(-1, functions.Insert(first)); // no CreateTime
		first.setCreateTime("2026-12-01");
		// A normal insert returns the new row id, which is positive.
		assertTrue(functions.Insert(first) > 0);
		// The string constructor parses each field: "1" reads back below as true, and "4" reads
		// back as 4.
		Function second = new Function("8", "1", "net", "1", "1", "0", "ic_net", "4", "", "Net", "1");
		second.setID(20);
		second.setCreateTime("2026-12-02");
		// InsertContainsID keeps the caller's ID and returns 20 rather than a generated id.
		assertEquals(20, functions.InsertContainsID(second));

		List<Function> all = functions.GetAll();
		assertEquals(2, all.size());
		// GetAll returns the row with the explicit ID 20 first.
		assertEquals("Net", all.get(0).getName());
		Function read = functions.GetByID(20);
		assertEquals(8, read.getFuncID());
		assertEquals(4, read.getOrders());
		assertTrue(read.getIsEnable());
		assertFalse(read.getIsNeedLogin());
		// IsNeedPermission comes back as its stored text, while IsEnable and IsNeedLogin come back
		// as booleans.
		assertEquals("1", read.getIsNeedPermission());
		assertEquals("2026-12-02", read.getCreateTime());

		read.setIconName("ic_new");
		assertTrue(functions.Update(read));
		assertEquals("ic_new", functions.GetByID(20).getIconName());
		assertEquals(1, functions.Count("Code=pay"));
		// A condition is written Column=value, with several joined by commas; all of them must
		// match for Exists to be true.
		assertTrue(functions.Exists("Code=net,ParentID=1"));
		assertFalse(functions.Exists("Code=net,ParentID=2"));
		// The ? placeholder is filled from the array, and the three nulls leave the remaining
		// options unset.
		assertEquals(1, functions.GetByCondition("Orders=?", new String[] { "3" }, null, null, null).size());
		assertTrue(functions.Delete(20));
		assertFalse(functions.Exists(20));
		assertTrue(functions.DeleteAll());
		// DeleteAll reports false once there is nothing left to delete.
		assertFalse(functions.DeleteAll());
	}

	@Test
	public void readsTypedColumnsBack() {
		AbstractDbHelper db = new AbstractDbHelper(context, "version.db", 4);
		AbstractDataService<UpdateVesionInfo> versions = table("NewVesion", db,
				"create table NewVesion (ID integer primary key, Name text, CreateTime text, Vesion text, VesionName text,"
						+ " FunVesion integer, Remark text, Size integer, IsMustUpgrade text, ServerUrl text)");
		UpdateVesionInfo info = new UpdateVesionInfo();
		info.setName("client");
		info.setVesion("2.1");
		info.setFunVesion(5);
		// A size beyond the int range checks that Size survives as a long.
		info.setSize(123456789012L);
		info.setIsMustUpgrade(true);
		info.setCreateTime("now");
		long id = versions.Insert(info);
		// Insert returns a long id while GetByID takes an int, so the cast holds only while ids
		// stay below 2^31.
		UpdateVesionInfo read = versions.GetByID((int) id);
		assertEquals("client", read.getName());
		assertEquals("2.1", read.getVesion());
		assertEquals(5, read.getFunVesion());
		assertEquals(Long.valueOf(123456789012L), read.getSize());
		// IsMustUpgrade sits in a text column yet reads back as Boolean.TRUE.
		assertEquals(Boolean.TRUE, read.getIsMustUpgrade());
	}

	@Test
	public void upgradesVersionTwoToFour() {
		AbstractDbHelper v2 = new AbstractDbHelper(context, "old.db", 2);
		// The version-2 table has only the three base columns.
		v2.execSQL("create table MyCardMessageInfo (ID integer primary key, Name text, CreateTime text)");
		AbstractDbHelper v4 = new AbstractDbHelper(context, "old.db", 4);
		// Reopening the same file at version 4 must add MessageID, and no column the model does
		// not declare.
		assertTrue(v4.isColumnExist("MyCardMessageInfo", "MessageID"));
		assertFalse(v4.isColumnExist("MyCardMessageInfo", "Message"));
		TableFactory.initTable();
		AbstractDataService<MyCardMessageInfo> messages = new AbstractDataService<MyCardMessageInfo>("MyCardMessageInfo", context);
		messages.InitDbHelper(v4);
		MyCardMessageInfo message = new MyCardMessageInfo();
		message.setUserID("42");
		message.setMessageID("m1");
		message.setCreateTime("t");
		messages.Insert(message);
		MyCardMessageInfo read = messages.GetAll().get(0);
		assertEquals("42", read.getUserID());
		assertEquals("m1", read.getMessageID());
	}
}
