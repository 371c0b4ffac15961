/*
 * Runs with a token idle time of 1.5 s, so a 1.7 s sleep makes the test server answer the next
 * request with result 4. The tests check that a list load and a reservation handling each renew
 * the token and still go through. The last test checks that a token the server never issued sends
 * the user back to login.
 */
package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrinor.tool.C;

import org.junit.Test;

/** J6 token renewal: a request answered with result 4 renews the token and repeats. */
public class TokenTest extends AppTest {

	@Override
	protected long tokenIdleMillis() {
		return 1500;
	}

	@Test
	public void j6_expiredTokenIsRenewedAndTheListStillLoads() throws Exception {
		TabActivity tab = login("sport", "123456");
		String first = prefs().getString("t", "");
		Thread.sleep(1700);
		click(tab, R.id.tab2);
		// The renewed token differs from the first one and replaces it under "t".
		assertNotEquals(first, C.token);
		assertEquals(C.token, prefs().getString("t", ""));
		assertEquals(10, rows(tab).size());
	}

	@Test
	public void j11_handlingAfterExpiryRenewsTheTokenAndGoesThrough() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab2);
		ListTest.open(tab, 0);
		Chuli_yuyueActivity chuli = follow(tab, Chuli_yuyueActivity.class);
		Thread.sleep(1700);
		click(chuli, R.id.chuli);
		assertEquals("处理成功！", toast());
		follow(chuli, TabActivity.class);
	}

	@Test
	public void j6_refusedRenewalOpensLogin() throws Exception {
		// A saved name paired with a token the server never issued, so the renewal is refused and
		// TabActivity hands off to login.
		prefs().edit().putString("n", "sport").putString("t", "not-issued").commit();
		C.token = "not-issued";
		TabActivity tab = launch(TabActivity.class);
		follow(tab, LoginActivity.class);
		assertTrue(tab.isFinishing());
	}
}
