/*
 * Exercises the payment clients for electricity, network fees, collected fees, cashier journals,
 * orders and statistics against the fresh platform server each test gets. Each test checks
 * balances before and after a payment and that refused payments move no money. The helpers unwrap
 * ComResult: card reads the signed-in user's card balance, room reads a north-campus room's
 * electricity balance, list asserts success and casts the payload, fees renders fee items as short
 * strings, and orders lists the last 30 days of orders. Expected amounts follow from the starting
 * card balance of 120.00 that the refusal test asserts.
 */
package brameza.core;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import brameza.core.domain.AgentFee;
import brameza.core.domain.CardInfo;
import brameza.core.domain.ComResult;
import brameza.core.domain.FeeType;
import brameza.core.domain.HistroyTotal;
import brameza.core.domain.LookUp;
import brameza.core.domain.Order;
import brameza.core.service.AgentFeeServiceImpl;
import brameza.core.service.CardServiceImpl;
import brameza.core.service.NetFeeImpl;
import brameza.core.service.OrderService;
import brameza.core.service.PowerFeeImpl;
import brameza.core.service.StatisticalImpl;
import brameza.core.service.SynPayService;

/** Payments through the service clients, and their refusals. */
public class PaymentTest extends PlatformTest {

	/**
	 * Order queries span from 30 days ago to today as ISO dates. The server compares day strings
	 * against both bounds inclusively, so orders made during a test fall inside.
	 */
	private static final String FROM = LocalDate.now().minusDays(30).toString();
	private static final String TO = LocalDate.now().toString();

	private float card(String token) {
		return ((CardInfo) new CardServiceImpl(url).GetCardInfo(token).getObject()).getCardBalance();
	}

	private float room(PowerFeeImpl power, String build, String room) {
		// Always the elec pay type on the north campus, so only the building and room vary between
		// calls.
		return (Float) power.GetBalance("elec", "N", "北校区", build, room).getObject();
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> list(ComResult result) {
		// Success is asserted first, so a refusal fails here rather than as a cast error. T is
		// unchecked, so a wrong T fails only where an element is used.
		assertTrue(result.isSuccess());
		return (List<T>) result.getObject();
	}

	private static List<String> fees(ComResult result) {
		List<String> out = new ArrayList<String>();
		for (AgentFee fee : PaymentTest.<AgentFee>list(result)) {
			// The pay code is appended only when present, so fee lists read "id name" while
			// balance rows read "id name code".
			out.add(fee.getId() + " " + fee.getName() + (fee.getPayCode() == null ? "" : " " + fee.getPayCode()));
		}
		return out;
	}

	private List<Order> orders(String token, String sno, String type) {
		return list(new OrderService(url).GetOrderList(sno, type, FROM, TO, 1, 10, token));
	}

	@Test
	public void paysElectricity() {
		String token = signIn("zhangsan", "123456");
		PowerFeeImpl power = new PowerFeeImpl(url);
		LookUp type = PaymentTest.<LookUp>list(power.GetPayTypeList()).get(0);
		assertEquals("1 elec 电费", type.getID() + " " + type.getCode() + " " + type.getName());
		List<LookUp> areas = list(power.GetXiaoQu("elec"));
		assertEquals("2 S 南校区", areas.size() + " " + areas.get(1).getValue() + " " + areas.get(1).getName());
		List<LookUp> builds = list(power.GetBuild("elec", "N"));
		assertEquals("2 N2 北2栋", builds.size() + " " + builds.get(1).getValue() + " " + builds.get(1).getName());
		assertTrue(power.IsExist("elec", "N", "N1", "101").isSuccess());
		assertEquals(35.5f, room(power, "N1", "101"), 0.001f);

		// Paying 12.30 raises the room from 35.50 to 47.80 and lowers the card from 120.00 to
		// 107.70.
		assertTrue(power.DoPay("elec", "888888", "N", "北校区", "N1", "北1栋", "101", "12.30", token).isSuccess());
		assertEquals(47.8f, room(power, "N1", "101"), 0.001f);
		assertEquals(107.7f, card(token), 0.001f);
	}

	@Test
	public void paysNetworkFee() {
		String token = signIn("zhangsan", "123456");
		NetFeeImpl net = new NetFeeImpl(url);
		List<LookUp> types = list(net.GetNetFeeType());
		assertEquals("2 flow 流量", types.get(1).getID() + " " + types.get(1).getCode() + " " + types.get(1).getName());
		assertTrue(net.IsExists("flow", "S", "net002").isSuccess());
		assertEquals(2.5f, (Float) net.GetBalance("flow", "S", "net002").getObject(), 0.001f);

		// Paying 20 moves the net account from 2.50 to 22.50 and the card from 120.00 to 100.00.
		assertTrue(net.DoPay("flow", "888888", "S", "南校区", "20230001", "net002", "20", "100001", token).isSuccess());
		assertEquals(22.5f, (Float) net.GetBalance("flow", "S", "net002").getObject(), 0.001f);
		assertEquals(100f, card(token), 0.001f);
	}

	@Test
	public void paysCollectedFeeOnce() {
		String token = signIn("zhangsan", "123456");
		AgentFeeServiceImpl fee = new AgentFeeServiceImpl(url);
		assertEquals("[1 2026学年住宿费, 2 2026学年教材费]", fees(fee.GetUncalledFee(token, 1, 10)).toString());
		AgentFee selectable = PaymentTest.<AgentFee>list(fee.GetSelectableFee(token, 1, 10)).get(0);
		assertEquals(3, selectable.getId());
		assertEquals(30f, selectable.getAmount(), 0.001f);
		assertEquals("[4 2025学年住宿费]", fees(fee.GetPaidFee(token, 1, 10)).toString());
		assertEquals("[5 2025学年保险费]", fees(fee.GetOutDateFee(token, 1, 10)).toString());
		AgentFee term = (AgentFee) fee.GetFeeTermDetail(token, 2).getObject();
		// Item 2 carries a raw 85.0 and a real 80.0. The server checks a payment against the real
		// amount when one exists, which is why 80.00 is paid below.
		assertEquals("M02 85.0 80.0", term.getMerc() + " " + term.getRawAmount() + " " + term.getRealAmount());
		AgentFee chosen = (AgentFee) fee.GetSelectFeeDetail(token, 3).getObject();
		assertEquals("校医院 2 30.0", chosen.getMercName() + " " + chosen.getFeeTermID() + " " + chosen.getAmount());
		List<AgentFee> tools = list(fee.GetPayTools(token, 2, "2"));
		assertEquals("card bank", tools.get(0).getPayCode() + " " + tools.get(1).getPayCode());
		assertEquals("[0 校园卡余额 card, 0 主钱包 1, 0 补助钱包 2]", fees(fee.GetBalances(token, "1")).toString());

		// Paying item 2 moves it from the uncalled list to the paid one and takes 80.00 from the
		// card, so 120.00 becomes 40.00.
		assertTrue(fee.DoUnicornPay(token, 2, "1", "Android", "1", "888888", "80.00", "1").isSuccess());
		assertEquals("[1 2026学年住宿费]", fees(fee.GetUncalledFee(token, 1, 10)).toString());
		assertEquals("[2 2026学年教材费, 4 2025学年住宿费]", fees(fee.GetPaidFee(token, 1, 10)).toString());
		assertEquals(40f, card(token), 0.001f);

		// A second payment of the same item is refused before any money moves, and so is opening a
		// cashier journal for it, because the paid flag is checked before the amount.
		ComResult again = fee.DoUnicornPay(token, 2, "1", "Android", "1", "888888", "80.00", "1");
		assertFalse(again.isSuccess());
		assertEquals("该费用已缴纳", again.getMessage());
		assertEquals("该费用已缴纳", new SynPayService(url).GetTradeJnl("2", "80.00", "1", token).getMessage());
		// Item 3 is due 30.00, so 3.00 is refused on the amount and the card stays at 40.00.
		assertEquals("金额与费用不符", fee.DoUnicornPay(token, 3, "1", "Android", "1", "888888", "3.00", "1").getMessage());
		assertEquals(40f, card(token), 0.001f);
	}

	@Test
	public void cashierPaysByJournalNumber() throws Exception {
		String token = signIn("zhangsan", "123456");
		SynPayService pay = new SynPayService(url);
		// A journal is opened only for the exact due amount. The right amount returns a journal
		// number whose order stays pending until it is paid.
		assertEquals("金额与费用不符", pay.GetTradeJnl("3", "1.00", "1", token).getMessage());
		String jnl = (String) pay.GetTradeJnl("3", "30.00", "1", token).getObject();
		JSONObject detail = new JSONObject(pay.GetMyOrderDetail(jnl, token)).getJSONObject("obj");
		assertEquals("pending 30.00", detail.getString("State") + " " + detail.getString("Amount"));

		// Paying item 3 reuses the pending order opened above, so the returned number equals jnl
		// and the card drops from 120.00 to 90.00.
		assertEquals(jnl, pay.DoUnicornPay("3", "1", "1", "888888", "30.00", "1", token).getObject());
		assertEquals(90f, card(token), 0.001f);
		JSONArray list = new JSONObject(pay.GetMyOrderLists(FROM, TO, 1, 10, token)).getJSONArray("obj");
		// Three entries: the two earlier orders plus this payment, newest first. Pending orders
		// are left out of these lists.
		assertEquals(3, list.length());
		assertEquals(jnl, list.getJSONObject(0).getString("SN"));
		assertTrue(list.getJSONObject(0).getBoolean("PayState"));
	}

	@Test
	public void ordersShowThePayments() {
		String token = signIn("zhangsan", "123456");
		// This order joins the two existing ones, and newest-first ordering puts it at index 0.
		// The 8 yuan paid reads back as 8.0 through the Order amount.
		new PowerFeeImpl(url).DoPay("elec", "888888", "N", "北校区", "N2", "北2栋", "202", "8", token);
		List<Order> all = orders(token, "20230001", "");
		assertEquals(3, all.size());
		Order newest = all.get(0);
		assertEquals("power 电费 北校区北2栋202 8.0 true", newest.getCode() + " " + newest.getNameMemo() + " "
				+ newest.getAmount() + " " + newest.isPayState());
		assertEquals("O0002", orders(token, "20230001", "net").get(0).getSn());
		// One earlier power order plus this one gives 2.
		assertEquals(2, new OrderService(url).GetOrderCount("20230001", "power", FROM, TO).getObject());
		List<FeeType> types = list(new OrderService(url).GetFeeTypeList());
		assertEquals("unicorn 代收费", types.get(2).getValue() + " " + types.get(2).getName());
	}

	@Test
	public void refusesWrongPasswordAndUnknownTargets() {
		String token = signIn("zhangsan", "123456");
		PowerFeeImpl power = new PowerFeeImpl(url);
		NetFeeImpl net = new NetFeeImpl(url);
		// A wrong query password is refused before the room's balance or the card is touched.
		assertEquals("查询密码错误", power.DoPay("elec", "123456", "N", "北校区", "N1", "北1栋", "101", "5", token).getMessage());
		assertEquals("房间不存在", power.IsExist("elec", "N", "N1", "999").getMessage());
		// The room lookup matches pay type, campus, building and room together, so this
		// combination is refused as an unknown room.
		assertEquals("房间不存在", power.DoPay("elec", "888888", "S", "南校区", "S1", "南1栋", "101", "5", token).getMessage());
		assertEquals("账号不存在", net.IsExists("month", "S", "net002").getMessage());
		assertEquals("账号不存在", net.DoPay("month", "888888", "N", "北校区", "20230001", "net009", "5", "100001", token)
				.getMessage());
		// None of the refusals moved money or created orders: the room keeps 35.5, the card keeps
		// 120 and the order list keeps its two entries.
		assertEquals(35.5f, room(power, "N1", "101"), 0.001f);
		assertEquals(120f, card(token), 0.001f);
		assertEquals(2, orders(token, "20230001", "").size());
	}

	@Test
	public void lowBalanceKeepsFailedOrder() throws Exception {
		String token = signIn("lisi", "654321");
		PowerFeeImpl power = new PowerFeeImpl(url);
		// This user's card holds 5.00, so 5.01 is refused. The order is still recorded, with its
		// amount and a false pay state.
		assertEquals("余额不足", power.DoPay("elec", "888888", "N", "北校区", "N1", "北1栋", "102", "5.01", token).getMessage());
		assertEquals(8f, room(power, "N1", "102"), 0.001f);
		assertEquals(5f, card(token), 0.001f);
		Order failed = orders(token, "20230002", "").get(0);
		assertFalse(failed.isPayState());
		assertEquals(5.01f, failed.getAmount(), 0.001f);
		HistroyTotal total = (HistroyTotal) new StatisticalImpl(url).GetHisTotal().getObject();
		// Before this test the totals are 2 successes worth 70.0 and 1 failure worth 30.00. The
		// failed 5.01 order makes that 2 failures worth 35.01.
		assertEquals("2 70.0 2 35.01", total.getSucceedCount() + " " + total.getSucceedAmount() + " "
				+ total.getFailCount() + " " + total.getFailAmount());

		SynPayService pay = new SynPayService(url);
		// Opening the journal succeeds because the amount matches. The payment then fails on the
		// balance and marks that pending order fail, and the fee stays unpaid.
		String jnl = (String) pay.GetTradeJnl("6", "1200.00", "1", token).getObject();
		assertEquals("余额不足", pay.DoUnicornPay("6", "1", "1", "888888", "1200.00", "1", token).getMessage());
		assertEquals("fail", new JSONObject(pay.GetMyOrderDetail(jnl, token)).getJSONObject("obj").getString("State"));
		assertEquals(1, PaymentTest.<AgentFee>list(new AgentFeeServiceImpl(url).GetUncalledFee(token, 1, 10)).size());
	}

	@Test
	public void refusesUnknownToken() throws Exception {
		String message = "登录已失效，请重新登录";
		// An unknown token is refused with the same sign-in-expired message by each client,
		// including the one that returns raw JSON.
		assertEquals(message, new PowerFeeImpl(url).DoPay("elec", "888888", "N", "北校区", "N1", "北1栋", "101", "5", "x")
				.getMessage());
		assertEquals(message, new AgentFeeServiceImpl(url).GetUncalledFee("x", 1, 10).getMessage());
		assertEquals(message, new JSONObject(new SynPayService(url).GetMyOrderLists(FROM, TO, 1, 10, "x")).getString("msg"));
	}
}
