package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenrinor.tool.C;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J1 start: the version check, then the login screen. */
public class StartTest extends AppTest {

	@Test
	public void j1_versionCheckStoresVersionAndOpensLogin() throws Exception {
		MainActivity main = launch(MainActivity.class);
		assertEquals("1.0", C.Version);
		assertEquals("apk/fenrinor_changguan.apk", C.Path);
		// the same version: no update dialog, only the dismissed progress dialog
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		follow(main, LoginActivity.class);
	}

	@Test
	public void j1_failedCheckToastsAndStillOpensLogin() throws Exception {
		server.stop();
		MainActivity main = launch(MainActivity.class);
		assertEquals("版本检测失败，请下次注意更新！", toast());
		follow(main, LoginActivity.class);
	}
}
