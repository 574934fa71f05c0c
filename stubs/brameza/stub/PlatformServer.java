/*
 * STAND-IN: a small working replacement of the card platform's HTTP API, which can't be had here.
 * It is not the platform: it is written from the calls that the services of brameza.core make, with
 * the fields they send and the reply shapes their code reads, and nothing else. Its data is one file
 * (stubs/data.json), read at start and kept in memory; a run's changes are not written back.
 * Money is kept in hundredths; request amounts are yuan.
 *
 * Run: PlatformServer <port> <data file>, on 127.0.0.1.
 */
package brameza.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlatformServer {

	interface Endpoint {
		Object call(Map<String, String> f) throws Exception;
	}

	/** A refusal that the platform answers with success false and this message. */
	static class Fail extends Exception {
		Fail(String message) {
			super(message);
		}
	}

	static final String TOKEN = "iPlanetDirectoryPro";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final JSONObject data;
	private final File folder;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private HttpServer server;
	private int serial = 1000;

	public PlatformServer(File dataFile) throws Exception {
		folder = dataFile.getAbsoluteFile().getParentFile();
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		for (JSONObject row : list("journal")) {
			LocalDateTime at = LocalDate.now().minusDays(row.getInt("daysAgo")).atTime(
					java.time.LocalTime.parse(row.getString("Time")));
			row.put("JnDateTime", at.format(TIME));
			row.put("LogicDate", at.toLocalDate().toString());
		}
		for (JSONObject row : list("orders")) {
			row.put("StrCreateTime", LocalDate.now().minusDays(row.getInt("daysAgo")).atTime(9, 0).format(TIME));
		}
		account();
		card();
		notices();
		payments();
		system();
	}

	public static void main(String[] args) throws Exception {
		PlatformServer server = new PlatformServer(new File(args[1]));
		int port = server.start(Integer.parseInt(args[0]));
		System.out.println("card platform replacement on http://127.0.0.1:" + port);
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Endpoint endpoint = endpoints.get(path.startsWith("/Api/") ? path.substring(5) : path);
			Object reply;
			if (endpoint == null) {
				reply = null;
			} else {
				try {
					reply = endpoint.call(form(exchange.getRequestBody()));
				} catch (Fail fail) {
					reply = reply(false, fail.getMessage(), null);
				}
			}
			byte[] body = reply instanceof byte[] ? (byte[]) reply
					: reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type",
					reply instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static Map<String, String> form(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	// ---- helpers ----

	private void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	static JSONObject reply(boolean success, Object msg, Object obj) throws Exception {
		return new JSONObject().put("success", success).put("msg", msg)
				.put("obj", obj == null ? JSONObject.NULL : obj);
	}

	static JSONObject ok(Object obj) throws Exception {
		return reply(true, "", obj);
	}

	static String field(Map<String, String> f, String name) {
		String value = f.get(name);
		return value == null ? "" : value.trim();
	}

	private List<JSONObject> list(String key) throws Exception {
		return rows(data.getJSONArray(key));
	}

	private JSONObject section(String key) throws Exception {
		return data.getJSONObject(key);
	}

	static List<JSONObject> rows(JSONArray array) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	/** The first row whose key reads as the value, or null. */
	static JSONObject find(List<JSONObject> rows, String key, String value) {
		for (JSONObject row : rows) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	static JSONObject need(JSONObject row, String message) throws Fail {
		if (row == null) {
			throw new Fail(message);
		}
		return row;
	}

	/** Page pageIndex (from 1) of pageSize rows; a missing size means 10. */
	static JSONArray page(List<JSONObject> rows, Map<String, String> f) {
		int index = Math.max(1, toInt(field(f, "pageIndex"), 1));
		int size = toInt(field(f, "pageSize"), 10);
		size = size > 0 ? size : 10;
		JSONArray out = new JSONArray();
		for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	static int toInt(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A yuan amount from a request, in hundredths. */
	static long cents(String yuan) throws Fail {
		try {
			long cents = new BigDecimal(yuan).movePointRight(2).longValueExact();
			if (cents > 0) {
				return cents;
			}
		} catch (RuntimeException e) {
			// falls through to the refusal
		}
		throw new Fail("金额错误");
	}

	static String yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	static String date(String text) throws Fail {
		try {
			return LocalDate.parse(text).toString();
		} catch (RuntimeException e) {
			throw new Fail("日期格式错误");
		}
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	private JSONObject user(Map<String, String> f) throws Fail {
		return need(sessions.get(field(f, TOKEN)), "登录已失效，请重新登录");
	}

	private JSONObject userBy(String key, String value) throws Exception {
		return find(list("users"), key, value);
	}

	/** The token's user, when the id sent is that user's. */
	private JSONObject sameUser(Map<String, String> f, String idField) throws Exception {
		JSONObject user = user(f);
		if (!user.getString("id").equals(field(f, idField))) {
			throw new Fail("用户不匹配");
		}
		return user;
	}

	private String next() {
		return LocalDate.now().toString().replace("-", "") + (++serial);
	}

	// ---- Sign-in, session, account and rights ----

	/** The user, when the password sent hashes to the one kept. */
	private static JSONObject login(JSONObject user, Map<String, String> f) throws Exception {
		if (user == null || !user.getString("password").equals(md5(field(f, "password")))) {
			throw new Fail("账号或密码错误");
		}
		return user;
	}

	private void account() {
		Endpoint signIn = f -> {
			String account = field(f, "account");
			if (account.isEmpty()) {
				throw new Fail("账号不能为空");
			}
			JSONObject type = need(find(list("signTypes"), "Code", field(f, "signType")), "登录方式不存在");
			JSONObject user = login(userBy(type.getString("Value"), account), f);
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, user);
			return ok(token);
		};
		on("Account/SignIn", signIn);
		on("Account/SignInForMobile", signIn);
		on("Card/CheckIn", f -> {
			login(userBy("account", field(f, "account")), f);
			return reply(true, "验证通过", null);
		});
		on("Account/IsSignIn", f -> {
			user(f);
			return reply(true, "已登录", true);
		});
		on("Account/SignOut", f -> {
			user(f);
			sessions.remove(field(f, TOKEN));
			return reply(true, "已退出", null);
		});
		on("Account/GetSignType", f -> ok(data.getJSONArray("signTypes")));
		on("Account/GetUserInfo", f -> {
			JSONObject user = user(f);
			JSONObject out = new JSONObject();
			for (String key : new String[] { "name", "account", "sno", "email", "phone" }) {
				out.put(key, user.getString(key));
			}
			return ok(out.put("cardno", user.getJSONObject("card").getString("cardno")).put("id", user.getInt("id")));
		});
		on("Card/GetMyPhoto", f -> {
			user(f);
			JSONObject owner = userBy("sno", field(f, "sno"));
			return owner == null || !owner.has("photo") ? null
					: Files.readAllBytes(new File(folder, owner.getString("photo")).toPath());
		});
		on("Account/SetCanSendSms", f -> {
			user(f).put("canSendSms", Boolean.parseBoolean(field(f, "canSend")));
			return reply(true, "设置成功", null);
		});
		on("Account/UpdatePhone", f -> {
			JSONObject user = sameUser(f, "systemUserID");
			if (field(f, "phone").isEmpty()) {
				throw new Fail("手机号不能为空");
			}
			user.put("phone", field(f, "phone"));
			return reply(true, "修改成功", null);
		});
		on("Account/ChangePassword", f -> {
			JSONObject user = sameUser(f, "systemUserID");
			if (!user.getString("password").equals(field(f, "oldPassword"))) {
				throw new Fail("原密码错误");
			}
			user.put("password", field(f, "newPassword"));
			return reply(true, "修改成功", null);
		});
		on("System/GetMyFuncs", f -> ok(sameUser(f, "userid").getJSONArray("funcs")));
	}

	// ---- Card, journal, safety, transfer, card notices, free meals ----

	private List<JSONObject> journal(JSONObject user, String code, String from, String to) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : list("journal")) {
			String day = row.getString("LogicDate");
			if (row.getString("Account").equals(user.getString("account"))
					&& (code.isEmpty() || row.getString("TranCode").equals(code))
					&& day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				rows.add(0, row);
			}
		}
		return rows; // newest first
	}

	/** Adds a row to the user's journal; cents are signed, positive into the card. */
	private void addJournal(JSONObject user, String code, long cents, String merc) throws Exception {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		data.getJSONArray("journal").put(new JSONObject().put("Account", user.getString("account"))
				.put("JnDateTime", now.format(TIME)).put("LogicDate", now.toLocalDate().toString())
				.put("TranCode", code).put("TranName", find(list("trancodes"), "Code", code).getString("Name"))
				.put("TranAmt", yuan(cents)).put("MercName", merc)
				.put("CardBalance", yuan(user.getJSONObject("card").getLong("cardbalance")))
				.put("SysName", "平台").put("SysCode", "0").put("PosCode", "0"));
	}

	private List<JSONObject> today(JSONObject user, Map<String, String> f) throws Exception {
		String today = LocalDate.now().toString();
		return journal(user, field(f, "trancode"), today, today);
	}

	private List<JSONObject> range(JSONObject user, Map<String, String> f, String code, String from, String to)
			throws Exception {
		return journal(user, code, date(field(f, from)), date(field(f, to)));
	}

	private static JSONObject checkPassword(JSONObject user, String password) throws Exception {
		JSONObject card = user.getJSONObject("card");
		if (!card.getString("queryPwd").equals(password)) {
			throw new Fail("查询密码错误");
		}
		return card;
	}

	private void card() {
		on("Card/GetCardInfo", f -> {
			JSONObject user = user(f);
			JSONObject card = new JSONObject(user.getJSONObject("card").toString());
			card.remove("queryPwd");
			card.remove("bankPwd");
			card.remove("eacc");
			return reply(true, card.put("name", user.getString("name")).put("sno", user.getString("sno")), null);
		});
		on("Card/GetEaccInfo", f -> ok(user(f).getJSONObject("card").getJSONArray("eacc")));
		on("Card/GetCurrentTrjn", f -> {
			return ok(page(today(user(f), f), f));
		});
		on("Card/GetHistoryTrjn", f -> ok(page(range(user(f), f, field(f, "trancode"), "begindate", "enddate"), f)));
		on("Card/GetTrjnCount", f -> {
			JSONObject user = user(f);
			return ok("0".equals(field(f, "type")) ? today(user, f).size()
					: range(user, f, field(f, "trancode"), "begindate", "enddate").size());
		});
		on("Card/GetConsumeType", f -> ok(data.getJSONArray("trancodes")));
		on("Card/GetAllSubsidyTrjn", f -> ok(page(journal(user(f), data.getString("subsidyCode"), "0000-01-01", "9999-12-31"), f)));
		on("Card/SetCardLost", f -> {
			JSONObject card = checkPassword(user(f), field(f, "password"));
			if (card.getString("state").equals("1")) {
				throw new Fail("卡片已挂失");
			}
			card.put("state", "1");
			return reply(true, "挂失成功", null);
		});
		on("Card/SetCardUnLost", f -> {
			JSONObject user = user(f);
			if (!user.getString("account").equals(field(f, "account"))) {
				throw new Fail("账号不匹配");
			}
			JSONObject card = checkPassword(user, field(f, "password"));
			if (card.getString("state").equals("0")) {
				throw new Fail("卡片未挂失");
			}
			card.put("state", "0");
			return reply(true, "解挂成功", null);
		});
		on("Card/ChangeQueryPwd", f -> {
			JSONObject card = checkPassword(user(f), field(f, "oldpwd"));
			if (field(f, "newpwd").isEmpty()) {
				throw new Fail("新密码不能为空");
			}
			card.put("queryPwd", field(f, "newpwd"));
			return reply(true, "修改成功", null);
		});
		// from the token's bank account to the card of the account sent as toaccount
		on("Card/BankTransfer", f -> {
			JSONObject user = user(f);
			JSONObject card = checkPassword(user, field(f, "password"));
			JSONObject rule = section("transfer");
			if (rule.getBoolean("isNeedBankNo") && !card.getString("bankno").equals(field(f, "bankno"))) {
				throw new Fail("银行卡号错误");
			}
			if (rule.getBoolean("isNeedBankPwd") && !card.getString("bankPwd").equals(field(f, "bankpass"))) {
				throw new Fail("银行卡密码错误");
			}
			long cents = cents(field(f, "amount"));
			if (cents > rule.getLong("limit") * 100) {
				throw new Fail("超过转账限额");
			}
			if (card.getLong("bankbalance") < cents) {
				throw new Fail("银行卡余额不足");
			}
			JSONObject target = need(userBy("account", field(f, "toaccount")), "账号不存在");
			JSONObject targetCard = target.getJSONObject("card");
			card.put("bankbalance", card.getLong("bankbalance") - cents);
			targetCard.put("cardbalance", targetCard.getLong("cardbalance") + cents);
			addJournal(target, data.getString("transferCode"), cents, "银行转账");
			return reply(true, "转账成功", null);
		});
		on("System/GetTransferLimit", f -> ok(section("transfer").getInt("limit")));
		on("System/GetTransferInfo", f -> ok(section("transfer")));
		on("SynNotice/GetCardType", f -> ok(data.getJSONArray("cardNoticeTypes")));
		on("SynNotice/GetCardNoticeList", f -> {
			need(find(list("cardNoticeTypes"), "ID", field(f, "lmid")), "栏目不存在");
			return ok(page(filter(list("cardNotices"), "LmID", field(f, "lmid")), f));
		});
		on("SynNotice/GetNFixCardList", f -> ok(page(list("nfixCards"), f)));
		on("SynNotice/GetChildType", f -> ok(new JSONArray(filter(list("infoTypes"), "ParentCode", field(f, "typeCode")))));
		on("SynNotice/GetContents", f -> ok(page(filter(filter(list("infoContents"), "SysCode", field(f, "sysCode")),
				"TypeCode", field(f, "typeCode")), f)));
		on("Card/GetMFTrjns", f -> ok(page(freeMeals(f), f)));
		on("Card/GetMFCountAndSum", f -> {
			long sum = 0;
			List<JSONObject> rows = freeMeals(f);
			for (JSONObject row : rows) {
				sum += new BigDecimal(row.getString("TranAmt")).movePointRight(2).longValue();
			}
			return ok(new JSONObject().put("count", rows.size()).put("sum", sum));
		});
	}

	static List<JSONObject> filter(List<JSONObject> rows, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optString(key).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	private List<JSONObject> freeMeals(Map<String, String> f) throws Exception {
		JSONObject user = user(f);
		if (!user.getString("account").equals(field(f, "account"))) {
			throw new Fail("账号不匹配");
		}
		return range(user, f, data.getString("freeMealCode"), "startDate", "endDate");
	}

	// ---- Notice board and card messages ----

	private JSONObject notice(Map<String, String> f) throws Exception {
		return need(find(list("notices"), "ID", field(f, "contentId")), "消息不存在");
	}

	private JSONObject receiver(Map<String, String> f) throws Exception {
		JSONObject receiver = find(rows(notice(f).getJSONArray("Receivers")), "UserId", field(f, "userId"));
		if (receiver == null || receiver.getBoolean("IsDel")) {
			throw new Fail("消息不存在");
		}
		return receiver;
	}

	/** The user's received notices, newest first; read: null for all, else only those read or not. */
	private List<JSONObject> received(String userId, Boolean read) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject notice : list("notices")) {
			JSONObject receiver = find(rows(notice.getJSONArray("Receivers")), "UserId", userId);
			if (receiver != null && !receiver.getBoolean("IsDel")
					&& (read == null || read == receiver.getBoolean("IsRead"))) {
				out.add(0, summary(notice).put("IsRead", receiver.getBoolean("IsRead")));
			}
		}
		return out;
	}

	private JSONObject summary(JSONObject notice) throws Exception {
		JSONObject sender = userBy("id", notice.getString("SenderId"));
		return new JSONObject().put("ID", notice.getInt("ID")).put("Title", notice.getString("Title"))
				.put("SenderId", notice.getString("SenderId")).put("SenderName", sender == null ? "" : sender.getString("name"))
				.put("Time", notice.getString("Time"));
	}

	private JSONObject mark(Map<String, String> f, String flag, String already) throws Exception {
		JSONObject receiver = receiver(f);
		if (receiver.getBoolean(flag)) {
			throw new Fail(already);
		}
		receiver.put(flag, true);
		return reply(true, "操作成功", null);
	}

	private void notices() {
		on("Notice/GetSendList", f -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject notice : filter(list("notices"), "SenderId", field(f, "senderId"))) {
				out.add(0, summary(notice).put("ReceiverCount", notice.getJSONArray("Receivers").length()));
			}
			return ok(page(out, f));
		});
		on("Notice/GetReceiveList", f -> ok(page(received(field(f, "userId"), null), f)));
		on("Notice/GetContent", f -> {
			JSONObject notice = notice(f);
			return ok(summary(notice).put("Content", notice.getString("Content")));
		});
		// a second read of the same notice is refused, as a second delete is
		on("Notice/SetIsReaded", f -> mark(f, "IsRead", "消息已读"));
		on("Notice/DelReceive", f -> mark(f, "IsDel", "消息不存在"));
		on("Notice/GetUnReadCount", f -> ok(received(field(f, "userId"), false).size()));
		on("Notice/GetRecByContent", f -> {
			JSONArray out = new JSONArray();
			for (JSONObject receiver : rows(notice(f).getJSONArray("Receivers"))) {
				JSONObject user = userBy("id", receiver.getString("UserId"));
				out.put(new JSONObject().put("ReceiverName", user == null ? "" : user.getString("name"))
						.put("IsRead", receiver.getBoolean("IsRead")).put("IsSend", receiver.getBoolean("IsSend"))
						.put("DateTime", receiver.getString("DateTime")));
			}
			return ok(out);
		});
		// type 0: every received notice, 1: the unread ones, 2: the read ones
		on("Notice/GetMesList", f -> {
			String type = field(f, "type");
			Boolean read = type.equals("1") ? Boolean.FALSE : type.equals("2") ? Boolean.TRUE : null;
			if (read == null && !type.equals("0")) {
				throw new Fail("类型错误");
			}
			return ok(page(received(field(f, "userId"), read), f));
		});
		// type 1: mark read, 2: delete
		on("Notice/SetIsReadOrDelRec", f -> {
			String type = field(f, "type");
			if (type.equals("1") || type.equals("2")) {
				return type.equals("1") ? mark(f, "IsRead", "消息已读") : mark(f, "IsDel", "消息不存在");
			}
			throw new Fail("类型错误");
		});
		on("System/GetCopyrightContact", f -> ok(data.getString("copyright")));
		on("SynNotice/GetMySnoMessage", f -> {
			JSONArray out = new JSONArray();
			for (JSONObject message : filter(list("cardMessages"), "Sno", field(f, "sno"))) {
				if (!message.getBoolean("Pushed")) {
					out.put(message);
				}
			}
			return ok(out);
		});
		on("SynNotice/SetMsgIsPushed", f -> {
			int marked = 0;
			for (String id : field(f, "ids").split(",")) {
				JSONObject message = find(filter(list("cardMessages"), "Sno", field(f, "sno")), "ID", id.trim());
				if (message != null && !message.getBoolean("Pushed")) {
					message.put("Pushed", true);
					marked++;
				}
			}
			if (marked == 0) {
				throw new Fail("没有可标记的消息");
			}
			return reply(true, "标记成功", marked);
		});
		// the user's card messages newer than bigContentID, the newest one that the client holds
		on("SynNotice/GetMyMessage", f -> {
			JSONObject user = need(userBy("id", field(f, "userid")), "用户不存在");
			JSONArray out = new JSONArray();
			for (JSONObject message : filter(list("cardMessages"), "Sno", user.getString("sno"))) {
				if (message.getInt("ID") > toInt(field(f, "bigContentID"), 0)) {
					out.put(message);
				}
			}
			return ok(out);
		});
	}

	// ---- Electricity, network fee, collected fees, cashier, orders ----

	private JSONObject order(JSONObject user, String code, String memo, long cents, String state) throws Exception {
		JSONObject order = new JSONObject().put("SN", next()).put("Sno", user.getString("sno")).put("Code", code)
				.put("NameMemo", memo).put("Amount", yuan(cents)).put("State", state)
				.put("StrCreateTime", LocalDateTime.now().withNano(0).format(TIME));
		data.getJSONArray("orders").put(order);
		return order;
	}

	/**
	 * Pays from the card with its query password: a card reported lost or frozen, or a balance too
	 * low, is refused; a refusal for the balance is kept as a failed order.
	 */
	private JSONObject pay(JSONObject user, String password, long cents, String code, String memo, JSONObject order)
			throws Exception {
		JSONObject card = checkPassword(user, password);
		if (card.getString("state").equals("1") || card.getString("frozen").equals("1")) {
			throw new Fail("卡片已挂失或冻结");
		}
		order = order != null ? order : order(user, code, memo, cents, "pending");
		if (card.getLong("cardbalance") < cents) {
			order.put("State", "fail");
			throw new Fail("余额不足");
		}
		card.put("cardbalance", card.getLong("cardbalance") - cents);
		order.put("State", "success");
		addJournal(user, data.getString("payCode"), -cents, memo);
		return order;
	}

	static JSONObject orderOut(JSONObject order) throws Exception {
		boolean paid = order.getString("State").equals("success");
		return new JSONObject().put("SN", order.getString("SN")).put("Code", order.getString("Code"))
				.put("NameMemo", order.getString("NameMemo")).put("Amount", order.getString("Amount"))
				.put("PayState", paid).put("FeeState", paid).put("StrCreateTime", order.getString("StrCreateTime"));
	}

	/** Orders of a student, newest first, by fee type (empty for all) and day range. */
	private List<JSONObject> orders(String sno, Map<String, String> f) throws Exception {
		String from = date(field(f, "startDate"));
		String to = date(field(f, "endDate"));
		String type = field(f, "feeType");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject order : filter(list("orders"), "Sno", sno)) {
			String day = order.getString("StrCreateTime").substring(0, 10);
			if ((type.isEmpty() || order.getString("Code").equals(type)) && day.compareTo(from) >= 0
					&& day.compareTo(to) <= 0 && !order.getString("State").equals("pending")) {
				out.add(0, orderOut(order));
			}
		}
		return out;
	}

	private static List<JSONObject> distinct(List<JSONObject> rows, String value, String name) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (find(out, "Value", row.getString(value)) == null) {
				out.add(new JSONObject().put("Value", row.getString(value)).put("Name", row.getString(name)));
			}
		}
		return out;
	}

	private JSONObject room(Map<String, String> f) throws Exception {
		for (JSONObject room : rows(section("power").getJSONArray("rooms"))) {
			if (room.getString("paytypecode").equals(field(f, "paytypecode"))
					&& room.getString("xiaoqu").equals(field(f, "xiaoqu"))
					&& room.getString("build").equals(field(f, "build")) && room.getString("room").equals(field(f, "room"))) {
				return room;
			}
		}
		throw new Fail("房间不存在");
	}

	private JSONObject netAccount(Map<String, String> f) throws Exception {
		for (JSONObject account : filter(rows(section("net").getJSONArray("accounts")), "paytype", field(f, "paytype"))) {
			if (account.getString("xiaoqu").equals(field(f, "xiaoqu"))
					&& account.getString("account").equals(field(f, "account"))) {
				return account;
			}
		}
		throw new Fail("账号不存在");
	}

	/** The token's fee items: unpaid mandatory, unpaid selectable, paid, or unpaid past their end. */
	private List<JSONObject> fees(Map<String, String> f, String kind) throws Exception {
		String today = LocalDate.now().toString();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : filter(list("feeItems"), "Sno", user(f).getString("sno"))) {
			boolean paid = item.getBoolean("Paid");
			boolean past = item.getString("StrEndDate").compareTo(today) < 0;
			String itemKind = paid ? "paid" : past ? "outdate" : item.getBoolean("Selectable") ? "selectable" : "uncalled";
			if (itemKind.equals(kind)) {
				out.add(item);
			}
		}
		return out;
	}

	private JSONObject feeItem(Map<String, String> f, String idField) throws Exception {
		return need(find(filter(list("feeItems"), "Sno", user(f).getString("sno")), "ID", field(f, idField)),
				"费用不存在");
	}

	/** The item sent as itemID, unpaid, when amt is what it is due. */
	private JSONObject unpaid(Map<String, String> f) throws Exception {
		JSONObject item = feeItem(f, "itemID");
		if (item.getBoolean("Paid")) {
			throw new Fail("该费用已缴纳");
		}
		if (cents(field(f, "amt")) != cents(item.optString("RealAmount", item.optString("Amount")))) {
			throw new Fail("金额与费用不符");
		}
		return item;
	}

	private void payments() {
		on("PowerFee/GetPayTypeList", f -> ok(section("power").getJSONArray("payTypes")));
		on("PowerFee/GetXiaoQu", f -> ok(new JSONArray(distinct(filter(rows(section("power").getJSONArray("rooms")),
				"paytypecode", field(f, "paytypecode")), "xiaoqu", "xiaoquName"))));
		on("PowerFee/GetBuild", f -> ok(new JSONArray(distinct(filter(filter(rows(section("power").getJSONArray("rooms")),
				"paytypecode", field(f, "paytypecode")), "xiaoqu", field(f, "xiaoqu")), "build", "buildName"))));
		on("PowerFee/IsExist", f -> {
			room(f);
			return reply(true, "房间存在", null);
		});
		on("PowerFee/GetBanlace", f -> ok(yuan(room(f).getLong("balance"))));
		on("PowerFee/DoPay", f -> {
			JSONObject user = user(f);
			JSONObject room = room(f);
			long cents = cents(field(f, "amount"));
			pay(user, field(f, "pwd"), cents, "power", "电费 " + room.getString("xiaoquName") + room.getString("buildName")
					+ room.getString("room"), null);
			room.put("balance", room.getLong("balance") + cents);
			return reply(true, "缴费成功", null);
		});
		on("SynNetFee/GetNetFeeType", f -> ok(section("net").getJSONArray("payTypes")));
		on("SynNetFee/GetBalance", f -> ok(yuan(netAccount(f).getLong("balance"))));
		on("SynNetFee/IsExists", f -> {
			netAccount(f);
			return reply(true, "账号存在", null);
		});
		on("SynNetFee/DoPay", f -> {
			JSONObject user = user(f);
			JSONObject account = netAccount(f);
			long cents = cents(field(f, "amount"));
			pay(user, field(f, "pwd"), cents, "net", "网费 " + account.getString("account"), null);
			account.put("balance", account.getLong("balance") + cents);
			return reply(true, "缴费成功", null);
		});
		on("Unicorn/GetUncalledFee", f -> ok(page(fees(f, "uncalled"), f)));
		on("Unicorn/GetSelectableFee", f -> ok(page(fees(f, "selectable"), f)));
		on("Unicorn/GetPaidFee", f -> ok(page(fees(f, "paid"), f)));
		on("Unicorn/GetOutDateFee", f -> ok(page(fees(f, "outdate"), f)));
		on("Unicorn/GetFeeTermDetail", f -> ok(feeItem(f, "ID")));
		on("Unicorn/GetSelectFeeDetail", f -> ok(feeItem(f, "ID")));
		on("Unicorn/GetPayTools", f -> {
			feeItem(f, "itemId");
			return ok(section("payTools").optJSONArray(field(f, "payType")));
		});
		on("Card/GetBalances", f -> {
			JSONObject card = user(f).getJSONObject("card");
			JSONArray out = new JSONArray().put(new JSONObject().put("Name", "校园卡余额").put("Code", "card")
					.put("Value", yuan(card.getLong("cardbalance"))));
			for (JSONObject account : rows(card.getJSONArray("eacc"))) {
				out.put(new JSONObject().put("Name", account.getString("name")).put("Code", account.getString("acctype"))
						.put("Value", account.getString("accamt")));
			}
			return ok(out);
		});
		on("SynPay/GetUnicornJnl", f -> {
			JSONObject item = unpaid(f);
			JSONObject order = order(user(f), "unicorn", item.getString("Name"), cents(field(f, "amt")), "pending");
			return ok(order.put("ItemID", item.getString("ID")).getString("SN"));
		});
		on("SynPay/DoUnicornPay", f -> {
			JSONObject user = user(f);
			JSONObject item = unpaid(f);
			long cents = cents(field(f, "amt"));
			JSONObject pending = null;
			for (JSONObject order : filter(list("orders"), "ItemID", item.getString("ID"))) {
				pending = order.getString("State").equals("pending") ? order : pending;
			}
			JSONObject order = pay(user, field(f, "accPwd"), cents, "unicorn", item.getString("Name"), pending);
			item.put("Paid", true);
			return reply(true, "缴费成功", order.getString("SN"));
		});
		on("SynPay/GetMyOrderLists", f -> ok(page(orders(user(f).getString("sno"), f), f)));
		on("SynPay/GetMyOrderDetail", f -> {
			JSONObject order = need(find(filter(list("orders"), "Sno", user(f).getString("sno")), "SN", field(f, "Jnl")),
					"订单不存在");
			return ok(orderOut(order).put("State", order.getString("State")));
		});
		on("Order/GetOrderList", f -> {
			if (!user(f).getString("sno").equals(field(f, "sno"))) {
				throw new Fail("学号不匹配");
			}
			return ok(page(orders(field(f, "sno"), f), f));
		});
		on("Order/GetFeeTypeList", f -> ok(data.getJSONArray("feeTypes")));
		on("Order/GetOrderCount", f -> ok(orders(field(f, "sno"), f).size()));
	}

	// ---- Schools and app setup, statistics, grades, feedback ----

	private JSONObject school(Map<String, String> f) throws Exception {
		return need(find(list("schools"), "SchoolCode", field(f, "schoolcode")), "学校不存在");
	}

	private void system() {
		// flag All: every school; False: the enabled ones; True: the others
		on("System/GetSchList", f -> {
			String flag = field(f, "flag");
			if (flag.equals("All")) {
				return ok(data.getJSONArray("schools"));
			}
			if (!flag.equals("False") && !flag.equals("True")) {
				throw new Fail("参数错误");
			}
			return ok(new JSONArray(filter(list("schools"), "IsEnable", flag.equals("False") ? "True" : "False")));
		});
		on("System/GetSchoolInfo", f -> ok(need(find(list("schools"), "ServerIp", field(f, "ServerIP")), "学校不存在")));
		on("System/GetAppByType", f -> {
			JSONArray apps = school(f).getJSONObject("apps").optJSONArray(field(f, "type"));
			if (apps == null) {
				throw new Fail("客户端类型不存在");
			}
			return ok(apps);
		});
		on("system/GetLatestUpgrade", f -> {
			JSONObject latest = null;
			for (JSONObject version : filter(rows(school(f).getJSONArray("versions")), "type", field(f, "type"))) {
				latest = latest == null || version.getInt("FunVesion") > latest.getInt("FunVesion") ? version : latest;
			}
			return ok(need(latest, "没有可用的版本"));
		});
		on("System/GetPicture", f -> {
			JSONObject school = find(list("schools"), "SchoolCode", field(f, "schoolcode"));
			if (school == null) {
				return new JSONObject().put("ret", false).put("msg", "学校不存在");
			}
			JSONArray pictures = school.getJSONArray("pictures");
			return new JSONObject().put("ret", true).put("id", pictures.length()).put("msg", "")
					.put("obj", pictures.length() == 0 ? JSONObject.NULL : pictures);
		});
		on("Statistics/GetHisTotal", f -> {
			int newUsers = 0;
			for (JSONObject user : list("users")) {
				newUsers += user.getInt("joinedDaysAgo") <= 30 ? 1 : 0;
			}
			int downloads = 0;
			for (JSONObject row : list("downloads")) {
				downloads += row.getInt("count");
			}
			int succeed = 0;
			int fail = 0;
			long succeedCents = 0;
			long failCents = 0;
			for (JSONObject order : list("orders")) {
				long cents = new BigDecimal(order.getString("Amount")).movePointRight(2).longValue();
				if (order.getString("State").equals("success")) {
					succeed++;
					succeedCents += cents;
				} else if (order.getString("State").equals("fail")) {
					fail++;
					failCents += cents;
				}
			}
			return reply(true, "", new JSONObject().put("UserCount", list("users").size()).put("NewAddUser", newUsers)
					.put("DownLoadTime", downloads).put("SucceedCount", succeed).put("SucceedAmount", succeedCents / 100.0)
					.put("FailCount", fail).put("FailAmount", failCents / 100.0));
		});
		on("Statistics/GetClickApp", f -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject click : list("clicks")) {
				JSONObject sum = null;
				for (JSONObject row : filter(out, "Code", click.getString("Code"))) {
					sum = row.getString("Area").equals(click.getString("Area")) ? row : sum;
				}
				if (sum == null) {
					out.add(new JSONObject().put("Area", click.getString("Area")).put("Code", click.getString("Code"))
							.put("Name", click.getString("Name")).put("Count", click.getInt("Count")));
				} else {
					sum.put("Count", sum.getInt("Count") + click.getInt("Count"));
				}
			}
			return reply(true, "", new JSONArray(out));
		});
		on("Score/Query", f -> {
			String xn = field(f, "xn");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject grade : filter(list("grades"), "XH", user(f).getString("sno"))) {
				if (grade.getString("XN").equals(xn)) {
					rows.add(grade);
				}
			}
			return ok(page(rows, f));
		});
		on("Question/AddQuestion", f -> {
			JSONObject user = need(userBy("id", field(f, "id")), "用户不存在");
			if (field(f, "question").isEmpty()) {
				throw new Fail("问题不能为空");
			}
			JSONArray questions = data.getJSONArray("questions");
			questions.put(new JSONObject().put("ID", questions.length() + 1).put("UserId", user.getString("id"))
					.put("Question", field(f, "question")).put("ClientType", field(f, "clienttype"))
					.put("Time", LocalDateTime.now().withNano(0).format(TIME)));
			return reply(true, "提交成功", questions.length());
		});
	}
}
