/*
 * Checks the account service against the platform: the sign-in types, sign-in and sign-out per
 * token, refusals for bad credentials, reading and editing the user, and per-function rights. Each
 * test builds its own service objects and gets its tokens from PlatformTest.signIn or SignIn.
 */
package brameza.core;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import android.graphics.Bitmap;

import brameza.core.domain.ComResult;
import brameza.core.domain.LoginInfo;
import brameza.core.domain.SystemUser;
import brameza.core.service.AccountServiceImpl;
import brameza.core.service.PermissionService;
import brameza.core.service.QuestionAndFeedbackServiceImpl;

/** Sign-in and session, account and rights. */
public class AccountTest extends PlatformTest {

	@Test
	public void signsInChecksAndSignsOut() {
		AccountServiceImpl accounts = new AccountServiceImpl(url);
		@SuppressWarnings("unchecked")
		List<LoginInfo> types = (List<LoginInfo>) accounts.GetLoginInfo().getObject();
		assertEquals("sno", types.get(1).getValue());
		// The spaces around the account name are expected to be trimmed before matching.
		String token = (String) accounts.SignIn(" zhangsan ", "123456", "1").getObject();
		assertTrue(accounts.IsSignIn(token).isSuccess());
		// The five-argument sign-in uses the second login type's code with a student number and
		// returns a separate token.
		ComResult mobile = accounts.SignIn("20230001", "123456", types.get(1).getCode(), "imsi", "13800000001");
		assertTrue(mobile.isSuccess());
		assertNotEquals(token, mobile.getObject());
		assertTrue(accounts.VerifyAccount("zhangsan", "123456").isSuccess());
		assertTrue(accounts.SignOut(token).isSuccess());
		// Signing out ends only that token; the mobile session stays valid.
		assertFalse(accounts.IsSignIn(token).isSuccess());
		assertTrue(accounts.IsSignIn((String) mobile.getObject()).isSuccess());
	}

	@Test
	public void refusesBadCredentials() {
		AccountServiceImpl accounts = new AccountServiceImpl(url);
		assertEquals("账号或密码错误", accounts.SignIn("zhangsan", "654321", "1").getMessage());
		// A student number sent with login type "1" gets the same refusal as a wrong password, so
		// the type decides which field is matched.
		assertEquals("账号或密码错误", accounts.SignIn("20230001", "123456", "1").getMessage());
		assertEquals("账号不能为空", accounts.SignIn(" ", "123456", "1").getMessage());
		assertFalse(accounts.VerifyAccount("nobody", "123456").isSuccess());
		ComResult unknown = accounts.GetUser("no-such-token");
		assertFalse(unknown.isSuccess());
		assertEquals("登录已失效，请重新登录", unknown.getMessage());
		assertFalse(accounts.SignOut("no-such-token").isSuccess());
	}

	@Test
	public void readsAndChangesTheAccount() throws Exception {
		AccountServiceImpl accounts = new AccountServiceImpl(url);
		String token = signIn("zhangsan", "123456");
		SystemUser user = (SystemUser) accounts.GetUser(token).getObject();
		assertEquals("张三", user.getName());
		assertEquals("100001", user.getCardNo());
		assertEquals(1, user.getId());

		Bitmap photo = accounts.GetMyPhoto(token, user.getSno());
		assertEquals(24, photo.getWidth());
		// Another user's student number gives null rather than a picture.
		assertNull(accounts.GetMyPhoto(token, "20230002"));
		assertTrue(accounts.setCanSendSms(token, true).isSuccess());

		QuestionAndFeedbackServiceImpl feedback = new QuestionAndFeedbackServiceImpl(url);
		assertTrue(new JSONObject(feedback.submitTel("1", "13900000009", token)).getBoolean("success"));
		assertEquals("13900000009", ((SystemUser) accounts.GetUser(token).getObject()).getPhone());
		// The same number is accepted with first argument "1" and refused with "2".
		assertFalse(new JSONObject(feedback.submitTel("2", "13900000009", token)).getBoolean("success"));

		PermissionService permissions = new PermissionService(url);
		assertEquals("'power','net','unicorn','grade'", permissions.GetMyFuncCode(token, 1));
		// Type 1 gives the quoted codes joined by commas, and type 2 gives an empty string.
		assertEquals("", permissions.GetMyFuncCode(token, 2));
		assertEquals("原密码错误", permissions.ChangeQuerySPwd(token, "1", "wrong", "abc").getMessage());
		assertTrue(permissions.ChangeQuerySPwd(token, "1", "123456", "abc").isSuccess());
		// After the change, the old password no longer signs in and the new one does.
		assertFalse(accounts.SignIn("zhangsan", "123456", "1").isSuccess());
		assertNotNull(signIn("zhangsan", "abc"));
	}
}
