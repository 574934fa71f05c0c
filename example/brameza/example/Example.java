/*
 * Runs one whole session against the platform named by server.url: sign in, read the user and
 * card, pay an electricity fee, read the balance, copy the main function list into a local SQLite
 * table, then sign out. Each service object is built with the same base URL. The sign-in token is
 * the only state carried between calls, so SignIn must come first and SignOut last.
 */
package brameza.example;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import brameza.core.database.AbstractDataService;
import brameza.core.database.AbstractDbHelper;
import brameza.core.database.TableFactory;
import brameza.core.domain.CardInfo;
import brameza.core.domain.ComResult;
import brameza.core.domain.Function;
import brameza.core.domain.SystemUser;
import brameza.core.service.AccountServiceImpl;
import brameza.core.service.CardServiceImpl;
import brameza.core.service.PowerFeeImpl;
import brameza.core.service.SystemServiceImpl;

/**
 * The library as an app uses it, hosted by Robolectric: sign in, read the user and the card, pay
 * for electricity, keep the function list in the local tables. The platform's URL is the setting
 * server.url; the account is one of stubs/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		String url = System.getProperty("server.url", "http://127.0.0.1:8080");
		AccountServiceImpl accounts = new AccountServiceImpl(url);
		ComResult signIn = accounts.SignIn("zhangsan", "123456", "1");
		print("SignIn", signIn);
		// The token is the object of the sign-in result, and every later platform call in this run
		// takes it.
		String token = (String) signIn.getObject();

		SystemUser user = (SystemUser) accounts.GetUser(token).getObject();
		System.out.println("GetUser: " + user.getName() + ", sno " + user.getSno() + ", phone " + user.getPhone());

		CardServiceImpl cards = new CardServiceImpl(url);
		CardInfo card = (CardInfo) cards.GetCardInfo(token).getObject();
		System.out.println("GetCardInfo: card " + card.getCardNo() + ", balance " + card.getCardBalance());

		print("PowerFee DoPay 10 yuan",
				new PowerFeeImpl(url).DoPay("elec", "888888", "N", "北校区", "N1", "北1栋", "101", "10", token));
		print("PowerFee GetBalance", new PowerFeeImpl(url).GetBalance("elec", "N", "北校区", "N1", "101"));
		// Reads the card a second time so the printed balance shows the effect of the DoPay above.
		card = (CardInfo) cards.GetCardInfo(token).getObject();
		System.out.println("GetCardInfo: balance now " + card.getCardBalance());

		@SuppressWarnings("unchecked")
		List<Function> functions = (List<Function>) new SystemServiceImpl(url).GetMainListInfo("10001", "Android")
				.getObject();
		Context context = RuntimeEnvironment.getApplication();
		// initTable runs before the data service is built, the same order LocalStorageTest keeps.
		TableFactory.initTable();
		AbstractDataService<Function> table = new AbstractDataService<Function>("Function", context);
		table.InitDbHelper(new AbstractDbHelper(context, "example.db", 4));
		// The columns match those LocalStorageTest declares for Function, with the three base
		// columns first.
		table.CreateTableAlaways("create table Function (ID integer primary key, Name text, CreateTime text,"
				+ " FuncID text, Code text, Paras text, IsDisplay text, IsEnable text, IconName text, Orders text,"
				+ " ParentID text, IsNeedLogin text, IsNeedPermission text)");
		for (Function function : functions) {
			// Insert refuses a row with no CreateTime (LocalStorageTest expects -1), so each
			// function is stamped with the current time in milliseconds first.
			function.setCreateTime(String.valueOf(System.currentTimeMillis()));
			table.Insert(function);
		}
		System.out.println("Function table: " + table.GetAll());
		print("SignOut", accounts.SignOut(token));
	}

	private static void print(String call, ComResult result) {
		System.out.println(call + ": success " + result.isSuccess() + ", message " + result.getMessage() + ", object "
				+ result.getObject());
	}
}
