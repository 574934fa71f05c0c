/*
 * Exercises the card service, the system transfer rules and the free-meal service against the
 * platform, with the @Before method signing in afresh for every test. Dates are built relative to
 * today by day, so the platform's journal rows fall in the same windows on any run. Small helpers
 * unwrap results: rows asserts success before casting, amounts joins TranAmt strings for one-line
 * comparisons, refused checks both failure and message, and obj pulls the obj array out of raw
 * JSON replies.
 */
package brameza.core;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import brameza.core.domain.CardInfo;
import brameza.core.domain.ComResult;
import brameza.core.domain.EaccInfo;
import brameza.core.domain.SearchType;
import brameza.core.domain.TransferInfo;
import brameza.core.domain.TrjnInfo;
import brameza.core.service.CardServiceImpl;
import brameza.core.service.FreeRiceService;
import brameza.core.service.SystemServiceImpl;

/** Card, journal, safety, transfer, card notices, free meals. */
@SuppressWarnings("unchecked")
public class CardTest extends PlatformTest {

	/**
	 * Rebuilt before every test, so the paging position of one test never reaches another.
	 */
	private CardServiceImpl card;
	private String zhang;

	@Before
	public void signInZhangsan() {
		card = new CardServiceImpl(url);
		zhang = signIn("zhangsan", "123456");
	}

	/**
	 * ISO yyyy-MM-dd text for the day daysAgo days before today; day(0) is today.
	 */
	private static String day(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	private CardInfo info(String token) {
		return (CardInfo) card.GetCardInfo(token).getObject();
	}

	private static List<TrjnInfo> rows(ComResult result) {
		// The server's message becomes the assertion message, so a failure shows the reason.
		assertTrue(result.getMessage(), result.isSuccess());
		return (List<TrjnInfo>) result.getObject();
	}

	private static String amounts(List<TrjnInfo> rows) {
		// TranAmt is already formatted text, so joining two rows gives "-2.00,-6.50".
		return rows.stream().map(TrjnInfo::getTranAmt).collect(Collectors.joining(","));
	}

	private static void refused(ComResult result, String message) {
		assertFalse(result.isSuccess());
		assertEquals(message, result.getMessage());
	}

	/**
	 * Calls that return raw JSON give a string, and their rows sit in its obj array.
	 */
	private static JSONArray obj(String reply) throws Exception {
		return new JSONObject(reply).getJSONArray("obj");
	}

	@Test
	public void showsCardOverviewInYuan() {
		CardInfo zs = info(zhang);
		assertEquals(120f, zs.getCardBalance(), 0f);
		assertEquals(500f, zs.getBankBalance(), 0f);
		assertEquals(15f, zs.getTmpbalance(), 0f);
		assertEquals("张三 20230001 100001 计算机学院", zs.getName() + " " + zs.getSno() + " " + zs.getCardNo() + " " + zs.getDeptName());
		CardInfo ls = info(signIn("lisi", "654321"));
		assertEquals(5f, ls.getCardBalance(), 0f);
		assertEquals(-10000f, ls.getTmpbalance(), 0f);
		assertEquals(-10000f, ls.getPretembalance(), 0f);

		List<EaccInfo> eacc = (List<EaccInfo>) card.GetEaccInfo(zhang).getObject();
		assertEquals(2, eacc.size());
		assertEquals("补助钱包 15.00 2", eacc.get(1).getName() + " " + eacc.get(1).getAccamt() + " " + eacc.get(1).getAcctype());
		// An account with no wallets still succeeds; only the message reports that the data is
		// empty.
		ComResult none = card.GetEaccInfo(signIn("wanglaoshi", "111111"));
		assertTrue(none.isSuccess());
		assertEquals("获取数据为空", none.getMessage());
	}

	@Test
	public void listsPagesAndCountsTransactions() throws Exception {
		List<TrjnInfo> today = rows(card.GetCurrentDayTrjn(zhang, "", 1, 10));
		assertEquals("-2.00,-6.50", amounts(today));
		assertEquals(day(0) + " 08:02:40", today.get(0).getJnDateTime());
		assertEquals("-22.50,-15.00,-12.00", amounts(rows(card.GetHistoryTrjns(zhang, day(9), day(1), "210", 1, 10))));
		// The last argument chooses the mode: 1 counts over the date window, giving the three rows
		// listed above.
		assertEquals(3, card.GetTrjnCount(zhang, day(9), day(1), "210", 1));
		assertEquals(2, card.GetTrjnCount(zhang, day(9), day(1), "210", 0)); // today; the dates are ignored

		JSONArray subsidies = obj(card.getAllSubsidyTrjn(zhang, 1, 10));
		assertEquals(2, subsidies.length());
		assertEquals("20.00", subsidies.getJSONObject(0).getString("TranAmt"));
		List<SearchType> types = card.getType();
		assertEquals(5, types.size());
		assertEquals("250 免费餐", types.get(4).getCode() + " " + types.get(4).getName());

		// a self transfer makes 11 rows: page 2 holds the oldest
		assertTrue(card.BankTransfer(zhang, "zhangsan", "888888", "1", "", "111111").isSuccess());
		// Mode 0 takes no dates and returns today's rows, with the new 1.00 transfer row first.
		assertEquals("1.00,-2.00,-6.50", amounts(rows(card.getTrjns(0, zhang, "", false, null, null))));
		// Mode 1 with more set to false returns the first page of ten rows over a 40-day window.
		assertEquals(10, rows(card.getTrjns(1, zhang, "", false, day(40), day(0))).size());
		// more set to true moves this service's own page counter on to page 2, which holds the
		// single oldest row, dated 40 days ago.
		List<TrjnInfo> more = rows(card.getTrjns(1, zhang, "", true, day(40), day(0)));
		assertEquals(1, more.size());
		assertEquals(day(40), more.get(0).getLogicDate());
		// A call with more set to false goes back to page one.
		assertEquals(10, rows(card.getTrjns(1, zhang, "", false, day(40), day(0))).size());

		// each list pages on its own, and a failed "more" asks for the same page again
		CardServiceImpl other = new CardServiceImpl(url);
		assertEquals(10, rows(other.getTrjns(1, zhang, "", false, day(40), day(0))).size());
		// A second service object keeps its own counter, so its more call reaches page 2
		// independently.
		assertEquals(1, rows(other.getTrjns(1, zhang, "", true, day(40), day(0))).size());
		// The first object's counter was not moved by the other object's calls.
		assertEquals(1, rows(card.getTrjns(1, zhang, "", true, day(40), day(0))).size());
		// Back to page one before the failing call.
		rows(card.getTrjns(1, zhang, "", false, day(40), day(0)));
		assertFalse(card.getTrjns(1, "nope", "", true, day(40), day(0)).isSuccess());
		// Still page 2 with its one row, so the failed call did not move the counter.
		assertEquals(1, rows(card.getTrjns(1, zhang, "", true, day(40), day(0))).size());
	}

	@Test
	public void reportsLossAndChangesQueryPassword() {
		assertEquals("挂失成功", card.SetCardLoss(zhang, "888888").getMessage());
		// isState turns true once the card is reported lost, and false again after unloss.
		assertTrue(info(zhang).isState());
		refused(card.SetCardLoss(zhang, "888888"), "卡片已挂失");
		// Unloss takes an account name that must match the owner of the token.
		refused(card.SetCardUnLoss(zhang, "lisi", "888888"), "账号不匹配");
		assertTrue(card.SetCardUnLoss(zhang, "zhangsan", "888888").isSuccess());
		assertFalse(info(zhang).isState());
		refused(card.SetCardUnLoss(zhang, "zhangsan", "888888"), "卡片未挂失");

		assertTrue(card.ChangeQueryPwd(zhang, "888888", "246810").isSuccess());
		// After the change, the old query password no longer passes.
		refused(card.SetCardLoss(zhang, "888888"), "查询密码错误");
		assertTrue(card.SetCardLoss(zhang, "246810").isSuccess());
	}

	@Test
	public void transfersFromBankToTargetCard() {
		assertEquals("转账成功", card.BankTransfer(zhang, "lisi", "888888", "100.5", "", "111111").getMessage());
		// The bank side is debited by the exact amount: 500 - 100.5 = 399.5.
		assertEquals(399.5f, info(zhang).getBankBalance(), 0f);
		String lisi = signIn("lisi", "654321");
		// The target card gains it: 5 + 100.5 = 105.5, and the target's journal row shows that new
		// card balance.
		assertEquals(105.5f, info(lisi).getCardBalance(), 0f);
		TrjnInfo row = rows(card.GetCurrentDayTrjn(lisi, "", 1, 10)).get(0);
		assertEquals("100.50 转账 105.50", row.getTranAmt() + " " + row.getTranName() + " " + row.getCardBalance());

		SystemServiceImpl system = new SystemServiceImpl(url);
		// GetTransferLimit gives the bare limit as an Integer, while GetTransferInfo wraps it
		// together with the bank-number and bank-password flags.
		assertEquals(500, system.GetTransferLimit().getObject());
		TransferInfo rule = (TransferInfo) system.GetTransferInfo().getObject();
		assertEquals(500, rule.getLimit());
		assertFalse(rule.isIsNeedBankNo());
		assertTrue(rule.isIsNeedBankPwd());
	}

	@Test
	public void emptyTransferInfoReplyStillCarriesTransferInfo() throws Exception {
		// A local server on a port the system chooses answers every path with status 200 and no
		// body.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", exchange -> {
			// A length of -1 tells HttpServer to send no body at all.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		ComResult none = new SystemServiceImpl("http://127.0.0.1:" + empty.getAddress().getPort()).GetTransferInfo();
		empty.stop(0);
		refused(none, "网络异常，请稍后再试");
		// Even on failure the object is a TransferInfo, so callers can read it without a null
		// check.
		assertTrue(none.getObject() instanceof TransferInfo);
	}

	@Test
	public void refusesTransfersAgainstTheRules() {
		refused(card.BankTransfer(zhang, "lisi", "000000", "1", "", "111111"), "查询密码错误");
		refused(card.BankTransfer(zhang, "lisi", "888888", "1", "", "000000"), "银行卡密码错误");
		// The limit is 500, so 500.01 is refused while exactly 500 is allowed further down.
		refused(card.BankTransfer(zhang, "lisi", "888888", "500.01", "", "111111"), "超过转账限额");
		refused(card.BankTransfer(zhang, "lisi", "888888", "0", "", "111111"), "金额错误");
		refused(card.BankTransfer(zhang, "nobody", "888888", "1", "", "111111"), "账号不存在");
		// None of the refused transfers changed the bank balance.
		assertEquals(500f, info(zhang).getBankBalance(), 0f);
		// the limit, all of the bank balance, may go at once
		assertTrue(card.BankTransfer(zhang, "lisi", "888888", "500", "", "111111").isSuccess());
		assertEquals(0f, info(zhang).getBankBalance(), 0f);
		// With the bank side at 0, even 0.01 is refused for the balance rather than for the
		// amount.
		refused(card.BankTransfer(zhang, "lisi", "888888", "0.01", "", "111111"), "银行卡余额不足");
		// The receiving card ends at 5 + 500 = 505.
		assertEquals(505f, info(signIn("lisi", "654321")).getCardBalance(), 0f);
	}

	@Test
	public void readsCardNoticesAndCommonInformation() throws Exception {
		JSONArray types = obj(card.getCardNotificationLM());
		assertEquals("使用指南", types.getJSONObject(types.length() - 1).getString("Name"));
		// Page 2 with a page size of 2 holds one notice, so notice type 1 has three notices in
		// all.
		JSONArray second = obj(card.getCardNotificationList("1", 2, 2));
		assertEquals(1, second.length());
		assertEquals("寒假服务安排", second.getJSONObject(0).getString("Title"));
		// The unknown type 9 makes the reply's success flag false.
		assertFalse(new JSONObject(card.getCardNotificationList("9", 1, 10)).getBoolean("success"));
		assertEquals("孙八", obj(card.getNfixCardList(2, 2)).getJSONObject(0).getString("Name"));

		// The typeCode=1 carried inside the argument selects these children; the last one's Code,
		// 11, is the filter used below.
		JSONArray children = obj(card.getCommonInfomation("x&typeCode=1"));
		assertEquals("11", children.getJSONObject(children.length() - 1).getString("Code"));
		assertEquals(2, obj(card.getCommonInfomationList("x&sysCode=card&typeCode=10", "", 1, 10)).length());
		// Code 11 narrows the two items of typeCode 10 down to one.
		JSONArray guide = obj(card.getCommonInfomationList("x&sysCode=card&typeCode=10", "11", 1, 10));
		assertEquals(1, guide.length());
		assertEquals("补卡流程", guide.getJSONObject(0).getString("Title"));
	}

	@Test
	public void countsFreeMealsInTheDateRange() {
		FreeRiceService rice = new FreeRiceService(url);
		// Count and sum come back as a list of two Longs: 3 meals summing to 1500, which is 500
		// each, matching the 5.00 rows below.
		assertEquals(Arrays.asList(3L, 1500L), rice.GetRiceCountAndSum(zhang, "zhangsan", day(40), day(0)).getObject());
		// The narrower window, one to 39 days ago, leaves out one of the three meals, so two
		// remain with a sum of 1000.
		List<TrjnInfo> recent = rows(rice.GetRiceList(zhang, "zhangsan", day(39), day(1), 1, 10));
		assertEquals("5.00,5.00", amounts(recent));
		// The first row is the one from yesterday, the newest date inside the window.
		assertEquals(day(1), recent.get(0).getLogicDate());
		assertEquals(Arrays.asList(2L, 1000L), rice.GetRiceCountAndSum(zhang, "zhangsan", day(39), day(1)).getObject());
		refused(rice.GetRiceList(zhang, "lisi", day(40), day(0), 1, 10), "账号不匹配");
	}

	@Test
	public void reportsEmptyDayUnknownTokenAndBadDate() {
		ComResult empty = card.GetCurrentDayTrjn(signIn("lisi", "654321"), "", 1, 10);
		assertTrue(empty.isSuccess());
		assertEquals("获取数据为空", empty.getMessage());
		// An empty day succeeds with a null object, so callers must check it before casting.
		assertNull(empty.getObject());
		refused(card.GetCardInfo("nope"), "登录已失效，请重新登录");
		// GetTrjnCount returns a plain int, so an unknown token shows up as 0 rather than as an
		// error.
		assertEquals(0, card.GetTrjnCount("nope", day(1), day(0), "", 1));
		// Dates must be yyyy-MM-dd; slashes or words fail with a date-format message.
		refused(card.GetHistoryTrjns(zhang, "2026/01/01", day(0), "", 1, 10), "日期格式错误");
		refused(new FreeRiceService(url).GetRiceCountAndSum(zhang, "zhangsan", "yesterday", day(0)), "日期格式错误");
	}
}
