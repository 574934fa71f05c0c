/*
 * Base for the platform tests: before each test a new PlatformServer is loaded from the data file
 * on a free local port, url points the service clients at it, and the server is stopped after the
 * test.
 */
package brameza.core;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brameza.core.service.AccountServiceImpl;
import brameza.stub.PlatformServer;

/** Starts the platform replacement from stubs/data.json, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {

	protected PlatformServer server;
	protected String url;

	@Before
	public void startPlatform() throws Exception {
		// A new server per test keeps one test's in-memory changes from reaching the next.
		server = new PlatformServer(new File("stubs/data.json"));
		url = "http://127.0.0.1:" + server.start(0);
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	/** Signs in by account and returns the token. */
	protected String signIn(String account, String password) {
		return (String) new AccountServiceImpl(url).SignIn(account, password, "1").getObject();
	}
}
