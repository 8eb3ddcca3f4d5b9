package cn.selrezo.login;

import static cn.selrezo.login.RegistrationTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selrezo.testing.StandIns;

/** Which accounts this build accepts, and how the licence server's answers read. */
@RunWith(RobolectricTestRunner.class)
public class RegisterServiceTest {

	/** RegisterService whose account check answers with a given server reply. */
	public static class AnsweringService extends RegisterService {
		/**
		 * Raw reply that LoginUser returns in place of the licence server's. It is set before each
		 * refusal() call.
		 */
		String answer;

		@Override
		protected Object LoginUser(String userName, String userPwd) {
			return answer;
		}
	}

	@Before
	public void setUp() throws Exception {
		StandIns.start();
	}

	/** Logs in and returns the message the service reports for a refusal. */
	private static String refusal(RegisterService service, String name) throws Exception {
		// This is an array so the lambda can write to it. 0 means no state reported yet, so a
		// finished login must never report 0 or waitFor times out.
		int[] state = {0};
		service.setOnLoginStateListener(s -> state[0] = s);
		service.toLogin(name, "pw");
		waitFor(() -> state[0] != 0);
		// State -2 carries its message in the ID log. Any other nonzero state carries it in the
		// KEY log.
		return state[0] == -2 ? service.getIDLog() : service.getKEYLog();
	}

	@Test
	public void accountsOfOtherPlatformsAreRefusedWithoutAsking() throws Exception {
		RegisterService service = Robolectric.buildService(RegisterService.class).create().get();
		// These names get the platform refusal. The names in the next loop pass that check and get
		// the server's own answer.
		for (String other : new String[] {"zy1234", "sysab", "123456789", "jtb12", "jtbabc"}) {
			assertEquals(other, "该帐号无法激活当前平台！", refusal(service, other));
		}
		for (String own : new String[] {"jtbab", "icox123456", "icoxz"}) {
			assertEquals(own, "该帐号不存在！", refusal(service, own)); // the licence server's answer
		}
	}

	@Test
	public void serverAnswersReadAsTheirRefusals() throws Exception {
		AnsweringService service = Robolectric.buildService(AnsweringService.class).create().get();
		// Each row pairs a raw reply with the message it must yield. Replies joined by #@# read
		// differently from the bare -1/-2/-3 codes: the same codes there give device messages, a
		// four-field or other-platform record cannot verify the device, and only the own-platform
		// record with -3 reads as expired.
		String[][] answers = {
				{"-1", "密码不正确！"},
				{"-2", "该帐号尚未购买套餐！"},
				{"-3", "该帐号套餐已过期！"},
				{"timeout", "服务器连接超时，请尝试更换或重启网络！"},
				{"<html xmlns=\"http://www.w3.org/1999/xhtml\">", "服务器错误，请稍候重试！"},
				{"-3#@#", "当前设备超过授权期，请使用套餐帐号重新注册！"},
				{"-2#@#", "设备未注册，请使用套餐帐号注册！"},
				{"0#@#", "验证帐号不存在！"},
				{"a#@#b#@#c#@#d", "无法验证当前设备，请重新注册！"},
				{"zy1234#@#pw#@#57", "无法验证当前设备，请重新注册！"},
				{"jtbcd#@#pw#@#-3", "该帐号套餐已过期！"},
		};
		for (String[] a : answers) {
			service.answer = a[0];
			assertEquals(a[0], a[1], refusal(service, "jtbab"));
		}
		// a user id: stored, then the key download is refused and no key is written
		service.answer = "57";
		assertEquals("该帐号不存在！", refusal(service, "jtbab"));
		// The user id is kept even though the login ends refused.
		assertEquals(57, RuntimeEnvironment.getApplication()
				.getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE).getInt("USERID", 0));
		assertEquals("软件未注册！", Checking.CheckKey(service));
	}
}
