/*
 * Drives LoginActivity through one accepted login and through refused input, then checks what
 * lands in the shared preferences under "n", "p" and "t" and in the static fields of C. The second
 * test fixes the order of the checks: the name is judged first, then the password's length, and
 * only then the server's verdict on the password.
 */
package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fenrinor.tool.C;

import org.junit.Test;

/** J4 login: LoginActivity against the stand-in. */
public class LoginTest extends AppTest {

	@Test
	public void j4_goodLoginSavesCredentialsAndOpensTabs() throws Exception {
		login("sport", "123456");
		assertEquals("sport", prefs().getString("n", ""));
		assertEquals("123456", prefs().getString("p", ""));
		// The issued token must be both in C.token and saved under "t", and it must not be empty,
		// so an empty default cannot pass both checks.
		assertEquals(C.token, prefs().getString("t", ""));
		assertFalse(C.token.isEmpty());
		// 11, 1 and 14 are the userId, isSportMerchant and unHandleCount that the login answer
		// carries for the seeded "sport" account.
		assertEquals("11", C.USERID);
		assertEquals(1, C.isSportMerchant);
		assertEquals(14, C.unchuli);

		// the next start fills the fields from what was saved
		LoginActivity again = launch(LoginActivity.class);
		assertEquals("sport", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_pass)).getText().toString());
	}

	@Test
	public void j4_shortFieldsAndWrongPasswordAreRefused() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_name, "s");
		type(login, R.id.login_pass, "123456");
		click(login, R.id.login);
		// A one-letter name is refused before the password is looked at, even though that password
		// is valid.
		assertEquals("用户名不能为空!", toast());
		type(login, R.id.login_name, "sport");
		type(login, R.id.login_pass, "1");
		click(login, R.id.login);
		assertEquals("密码不能为空!", toast());
		type(login, R.id.login_pass, "999999");
		click(login, R.id.login);
		assertEquals("密码错误", toast());
		// A refused login starts no activity and saves no token.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", prefs().getString("t", ""));
	}
}
