/*
 * Walks the start path a user takes: MainActivity hands off to LoginActivity, and a login with the
 * seeded "sport" account hands off to TabActivity. It then prints the class of the screen reached
 * and the texts on it. There are no asserts, so it fails only if a step throws or a hand-off does
 * not happen.
 */
package com.fenrinor.fenrinor_changguan;

import org.junit.Test;

/**
 * Starts the app as its users do, in its host Robolectric, against the backend stand-in:
 * MainActivity, then a login with the seed account "sport", and prints the screen it reaches.
 * Run it with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity main = launch(MainActivity.class);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.login_name, "sport");
		type(login, R.id.login_pass, "123456");
		click(login, R.id.login);
		TabActivity tab = follow(login, TabActivity.class);
		System.out.println("Screen: " + tab.getClass().getSimpleName());
		// texts() joins the view texts with " | "; replacing that separator prints one text per
		// line.
		System.out.println(texts(tab.getWindow().getDecorView()).replace(" | ", "\n"));
	}
}
