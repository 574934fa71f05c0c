/*
 * Drives the notice-board and card-message calls of MyNewsServiceImpl against the platform server
 * that PlatformTest starts, reading each JSON reply through small helpers that assert the success
 * flag before taking the obj payload. Each test begins again from the data file, so the read,
 * deleted and pushed flags one test sets are not seen by the next. Within a test the assertions
 * must run in order, since each mark changes the counts and lists checked after it.
 */
package brameza.core;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import brameza.core.service.MyNewsServiceImpl;

/** Notice board and card messages through MyNewsServiceImpl. */
public class NoticeTest extends PlatformTest {

	/**
	 * Fails the test on a null reply before parsing, so a missing response shows as an assertion
	 * failure rather than a parse error.
	 */
	private JSONObject json(String reply) throws Exception {
		assertNotNull(reply);
		return new JSONObject(reply);
	}

	/**
	 * Only for replies that must succeed: success is asserted before obj is read as an array, so a
	 * refusal fails here rather than at a later index.
	 */
	private JSONArray list(String reply) throws Exception {
		JSONObject json = json(reply);
		assertTrue(json.getBoolean("success"));
		return json.getJSONArray("obj");
	}

	/**
	 * Joins each row's ID with commas in list order, e.g. rows with IDs 2 and 1 give "2,1", so one
	 * string assertion checks both which rows came back and their order.
	 */
	private String ids(JSONArray rows) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			ids.append(ids.length() == 0 ? "" : ",").append(rows.getJSONObject(i).getInt("ID"));
		}
		return ids.toString();
	}

	private int unread(MyNewsServiceImpl news, String user) throws Exception {
		return json(news.getUnReadCount(user)).getInt("obj");
	}

	/**
	 * The reply is parsed once per check, and the message is compared exactly.
	 */
	private void refused(String reply, String message) throws Exception {
		assertFalse(json(reply).getBoolean("success"));
		assertEquals(message, json(reply).getString("msg"));
	}

	@Test
	public void noticeBoardKeepsReadAndDeleteFlags() throws Exception {
		MyNewsServiceImpl news = new MyNewsServiceImpl(url);
		// The server builds notice lists newest first, which is why notice 2 precedes notice 1
		// here and in the received list.
		JSONArray sent = list(news.getSendList("3", 1, 10));
		assertEquals("2,1", ids(sent));
		assertEquals("王老师", sent.getJSONObject(0).getString("SenderName"));
		assertEquals(2, sent.getJSONObject(0).getInt("ReceiverCount"));
		assertEquals("2,1", ids(list(news.getReceiveList("1", 1, 10))));
		// Page 2 with a page size of 1 skips the first (newest) row, which leaves only notice 1.
		assertEquals("1", ids(list(news.getReceiveList("1", 2, 1))));
		assertEquals("期末考试将于一月第二周举行。", json(news.getContent("1")).getJSONObject("obj").getString("Content"));
		JSONArray receivers = list(news.getRecByContent("2"));
		assertEquals("李四", receivers.getJSONObject(1).getString("ReceiverName"));
		assertFalse(receivers.getJSONObject(1).getBoolean("IsSend"));
		assertEquals(2, unread(news, "1"));

		// From here the calls change state: marking notice 1 read drops the unread count from 2 to
		// 1 and splits the read-filtered lists below.
		assertTrue(json(news.setReaded("1", "1")).getBoolean("success"));
		assertEquals(1, unread(news, "1"));
		// Type 1 lists the unread notices, 2 the read ones and 0 all of them.
		assertEquals("2", ids(list(news.getMesList("1", 1, 10, 1))));
		assertEquals("1", ids(list(news.getMesList("1", 1, 10, 2))));
		assertEquals("2,1", ids(list(news.getMesList("1", 1, 10, 0))));
		assertTrue(list(news.getRecByContent("1")).getJSONObject(0).getBoolean("IsRead"));

		// Type 2 deletes rather than reads; a deleted notice drops out of the unread count and of
		// every received list, so the count falls to 0 and only notice 1 is left.
		assertTrue(json(news.setIsReadOrDelRec("1", "2", 2)).getBoolean("success"));
		assertEquals(0, unread(news, "1"));
		assertEquals("1", ids(list(news.getReceiveList("1", 1, 10))));
		assertTrue(json(news.delReceive("1", "1")).getBoolean("success"));
		assertEquals(0, list(news.getReceiveList("1", 1, 10)).length());

		// User 1's read and delete flags belong to user 1's receiver rows only, so user 2 still
		// has one unread notice.
		assertEquals(1, unread(news, "2"));
		assertTrue(json(news.setIsReadOrDelRec("2", "2", 1)).getBoolean("success"));
		assertEquals(0, unread(news, "2"));
		assertEquals("2,1", ids(list(news.getMesList("2", 1, 10, 2))));
		assertTrue(json(news.getCopyrightContact()).getString("obj").contains("card-service@campus.example"));
	}

	@Test
	public void cardMessagesLeaveOnceMarked() throws Exception {
		MyNewsServiceImpl news = new MyNewsServiceImpl(url);
		// Only messages not yet pushed are listed; once both are marked the list is empty, and obj
		// reports the 2 that were marked.
		assertEquals("1,2", ids(list(news.getMyCardMessage("20230001"))));
		// The space after the comma is accepted because each id is trimmed before the lookup.
		JSONObject marked = json(news.setMessageIsReaded("20230001", "1, 2"));
		assertTrue(marked.getBoolean("success"));
		assertEquals(2, marked.getInt("obj"));
		assertEquals(0, list(news.getMyCardMessage("20230001")).length());
		assertEquals("4", ids(list(news.getMyCardMessage("20230002"))));
		// getMyMessage ignores the pushed flag and keeps only IDs greater than the second
		// argument: 0 gives 1,2,3, 1 gives 2,3 and 3 gives nothing.
		assertEquals("1,2,3", ids(list(news.getMyMessage("1", 0))));
		assertEquals("2,3", ids(list(news.getMyMessage("1", 1))));
		assertEquals(0, list(news.getMyMessage("1", 3)).length());
	}

	@Test
	public void refusesUnknownAndRepeatedOperations() throws Exception {
		MyNewsServiceImpl news = new MyNewsServiceImpl(url);
		refused(news.getContent("99"), "消息不存在");
		refused(news.setReaded("99", "1"), "消息不存在");
		refused(news.setReaded("3", "1"), "消息不存在"); // not a receiver
		assertTrue(json(news.setReaded("1", "1")).getBoolean("success"));
		// A repeated read is refused with the already-read message, and the same holds through
		// setIsReadOrDelRec with type 1.
		refused(news.setReaded("1", "1"), "消息已读");
		refused(news.setIsReadOrDelRec("1", "1", 1), "消息已读");
		// Type 3 is outside the accepted types of both calls and is refused before any flag
		// changes.
		refused(news.setIsReadOrDelRec("1", "1", 3), "类型错误");
		refused(news.getMesList("1", 1, 10, 3), "类型错误");
		assertTrue(json(news.delReceive("1", "2")).getBoolean("success"));
		// Once deleted, the pair reads as missing both for a read and for a second delete.
		refused(news.setReaded("1", "2"), "消息不存在"); // deleted
		refused(news.delReceive("1", "2"), "消息不存在");
		// another student's message and an already marked one are not marked
		refused(news.setMessageIsReaded("20230001", "3,4"), "没有可标记的消息");
		refused(news.getMyMessage("99", 0), "用户不存在");
	}
}
