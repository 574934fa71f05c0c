/*
 * Checks the school and app-setup calls, the statistics totals, grade paging, feedback submission,
 * and how the clients answer unknown input or a stopped server, all against the per-test platform
 * server. refused and rows unwrap ComResult. rows puts the reply message into the assertion text,
 * so a refusal shows its reason. The statistics asserted here are the data file's starting totals,
 * which PaymentTest's low-balance test also builds on.
 */
package brameza.core;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import brameza.core.domain.ClickApp;
import brameza.core.domain.ComResult;
import brameza.core.domain.Function;
import brameza.core.domain.Grades;
import brameza.core.domain.HistroyTotal;
import brameza.core.domain.Image;
import brameza.core.domain.SchoolInfo;
import brameza.core.domain.UpdateVesionInfo;
import brameza.core.service.GradeService;
import brameza.core.service.PlatformService;
import brameza.core.service.PowerFeeImpl;
import brameza.core.service.QuestionAndFeedbackServiceImpl;
import brameza.core.service.StatisticalImpl;
import brameza.core.service.SystemServiceImpl;

/** Schools and app setup, statistics, grades and feedback. */
public class SystemTest extends PlatformTest {

	private static void refused(ComResult result, String message) {
		assertFalse(result.isSuccess());
		assertEquals(message, result.getMessage());
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> rows(ComResult result) {
		assertTrue(result.getMessage(), result.isSuccess());
		return (List<T>) result.getObject();
	}

	@Test
	public void setsUpSchoolAndApp() {
		List<SchoolInfo> all = rows(new PlatformService(url).GetAllSchools());
		assertEquals(2, all.size());
		// The second school is the disabled one, so the enabled list holds only the first.
		assertFalse(all.get(1).getIsEnable());
		List<SchoolInfo> enabled = rows(new PlatformService(url).GetEnableSchools());
		assertEquals(1, enabled.size());
		assertEquals("10001", enabled.get(0).getSchoolCode());

		SystemServiceImpl system = new SystemServiceImpl(url);
		// Looked up by the server address rather than by the school code, which gives the second
		// school.
		SchoolInfo school = (SchoolInfo) system.GetSchoolInfo("card.beta.campus.example").getObject();
		assertEquals("10002", school.getSchoolCode());
		assertEquals("logo_10002.png", school.getLogoName());
		List<Function> functions = rows(system.GetMainListInfo("10001", "Android"));
		assertEquals(4, functions.size());
		assertEquals("info", functions.get(3).getCode());
		assertEquals(4, functions.get(3).getOrders());
		assertFalse(functions.get(3).getIsNeedLogin());
		assertEquals("1", functions.get(2).getIsNeedPermission());
		// The server returns the version with the highest FunVesion for the client type, here 21.
		UpdateVesionInfo android = (UpdateVesionInfo) system.GetUpdateVesionInfo("10001", "Android").getObject();
		assertEquals("2.1.0", android.getVesion());
		assertEquals(21, android.getFunVesion());
		assertEquals(Boolean.TRUE, android.getIsMustUpgrade());
		assertEquals(Long.valueOf(5242880L), android.getSize());
		assertEquals("1.4.0", ((UpdateVesionInfo) system.GetUpdateVesionInfo("10001", "iOS").getObject()).getVesion());
		ComResult pictures = system.GetPicture("10001");
		assertEquals(2, pictures.getImageCount());
		List<Image> images = rows(pictures);
		assertEquals("start", images.get(1).getPicType());
	}

	@Test
	public void statisticsFollowTheData() {
		StatisticalImpl statistics = new StatisticalImpl(url);
		HistroyTotal before = (HistroyTotal) statistics.GetHisTotal().getObject();
		assertEquals(3, before.getUserCount());
		// A user counts as new when they joined 30 days ago or less.
		assertEquals(1, before.getNewAddUser()); // joined within 30 days
		assertEquals(1520 + 830, before.getDownLoadTime());
		assertEquals(2, before.getSucceedCount());
		// Only success orders count toward the success totals and only fail orders toward the
		// failure totals. Pending orders count toward neither.
		assertEquals(50.00 + 20.00, before.getSucceedAmount(), 0.001);
		assertEquals(1, before.getFailCount());
		assertEquals(30.00, before.getFailAmount(), 0.001);
		// Paying 10 adds a third success: 70.00 + 10.00 = 80.00.
		assertTrue(new PowerFeeImpl(url).DoPay("elec", "888888", "N", "北校区", "N1", "北1栋", "101", "10",
				signIn("zhangsan", "123456")).isSuccess());
		HistroyTotal after = (HistroyTotal) statistics.GetHisTotal().getObject();
		assertEquals(3, after.getSucceedCount());
		assertEquals(80.00, after.getSucceedAmount(), 0.001);

		List<ClickApp> clicks = rows(statistics.GetClickApp());
		assertEquals(3, clicks.size());
		// Clicks are summed per area and code pair and listed in first-seen order, so the same app
		// in two areas stays as two rows.
		assertEquals("北校区 power 20, 南校区 power 5, 北校区 net 7", text(clicks));
	}

	private static String text(List<ClickApp> clicks) {
		// Joins area, code and count per row with ", " so that order and totals are checked in one
		// string.
		StringBuilder out = new StringBuilder();
		for (ClickApp click : clicks) {
			out.append(out.length() == 0 ? "" : ", ").append(click.getArea() + " " + click.getCode() + " " + click.getCount());
		}
		return out.toString();
	}

	@Test
	public void gradesComeInPagesOfTen() {
		GradeService grades = new GradeService(url);
		String token = signIn("zhangsan", "123456");
		List<Grades> first = rows(grades.Query("2025-2026", 1, token));
		// Pages hold ten rows: the year's 12 grades give 10 on page 1 and 2 on page 2.
		assertEquals(10, first.size());
		assertEquals("高等数学", first.get(0).getKcmc());
		List<Grades> second = rows(grades.Query("2025-2026", 2, token));
		assertEquals(2, second.size());
		assertEquals("92", second.get(1).getCj());
		// Grades are limited to the signed-in student, so the other account sees only its own
		// single row.
		assertEquals(1, rows(grades.Query("2025-2026", 1, signIn("lisi", "654321"))).size());
		// A year without grades is a success with the empty-data message and a null payload, not a
		// refusal.
		ComResult none = grades.Query("2019-2020", 1, token);
		assertTrue(none.isSuccess());
		assertEquals("获取数据为空", none.getMessage());
		assertNull(none.getObject());
		refused(grades.Query("2025-2026", 1, "nosuchtoken"), "登录已失效，请重新登录");
	}

	@Test
	public void submitsFeedback() throws Exception {
		QuestionAndFeedbackServiceImpl feedback = new QuestionAndFeedbackServiceImpl(url);
		JSONObject first = new JSONObject(feedback.submitQuestion("1", "怎么挂失？", "Android"));
		assertTrue(first.getBoolean("success"));
		// The number returned is the question count after adding, so the first submission gives 1
		// and the second gives 2.
		assertEquals(1, first.getInt("obj"));
		assertEquals(2, new JSONObject(feedback.submitQuestion("2", "缴费失败", "iOS")).getInt("obj"));
		assertEquals("用户不存在", new JSONObject(feedback.submitQuestion("9", "x", "Android")).getString("msg"));
		// The question is trimmed before the emptiness check, so a single space is refused.
		assertEquals("问题不能为空", new JSONObject(feedback.submitQuestion("1", " ", "Android")).getString("msg"));
	}

	@Test
	public void refusesUnknownSchoolsAndClients() {
		SystemServiceImpl system = new SystemServiceImpl(url);
		refused(system.GetSchoolInfo("card.gamma.campus.example"), "学校不存在");
		refused(system.GetMainListInfo("99999", "Android"), "学校不存在");
		refused(system.GetMainListInfo("10001", "WinPhone"), "客户端类型不存在");
		// The second school has no Android apps. That is a success with the empty-data message
		// rather than a refusal.
		ComResult noApps = system.GetMainListInfo("10002", "Android");
		assertTrue(noApps.isSuccess());
		assertEquals("获取数据为空", noApps.getMessage());
		refused(system.GetUpdateVesionInfo("10002", "Android"), "没有可用的版本");
		ComResult unknown = system.GetPicture("99999");
		refused(unknown, "学校不存在");
		// The image count is 0 both for an unknown school and for a school without pictures.
		assertEquals(0, unknown.getImageCount());
		ComResult noPictures = system.GetPicture("10002");
		assertTrue(noPictures.isSuccess());
		assertEquals("获取数据为空", noPictures.getMessage());
		assertEquals(0, noPictures.getImageCount());
	}

	@Test
	public void reportsNetworkErrorWhenServerIsDown() {
		// With the server stopped, url reaches nothing. The ComResult clients report that with the
		// network-error message, while submitQuestion returns null.
		server.stop();
		String down = "网络异常，请稍后再试";
		refused(new PlatformService(url).GetAllSchools(), down);
		refused(new StatisticalImpl(url).GetHisTotal(), down);
		refused(new GradeService(url).Query("2025-2026", 1, "t"), down);
		assertNull(new QuestionAndFeedbackServiceImpl(url).submitQuestion("1", "q", "Android"));
	}
}
