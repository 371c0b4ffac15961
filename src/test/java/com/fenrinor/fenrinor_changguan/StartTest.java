/*
 * Covers MainActivity's start: the version check against the test server, the update prompt and
 * its download, and the dialog shown when there is no network. Setting server.version before
 * launch forces the prompt, and server.stop() makes the check or the download fail, depending on
 * when it is called. dialog() always reads the newest AlertDialog, so press() clicks a button on
 * whichever dialog was shown last and then settles.
 */
package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.fenrinor.tool.C;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J1 start, J2 update and J3 no network: MainActivity. */
public class StartTest extends AppTest {

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) throws InterruptedException {
		dialog().getButton(button).performClick();
		settle();
	}

	@Test
	public void j1_versionCheckStoresVersionAndOpensLogin() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// C.Version and C.Path hold what the server's version answer carried.
		assertEquals("1.0", C.Version);
		assertEquals("apk/fenrinor_changguan.apk", C.Path);
		// the same version as the app's: no update dialog, only the dismissed progress dialog
		assertFalse(dialog().isShowing());
		follow(main, LoginActivity.class);
		// MainActivity finishes itself after handing off to login.
		assertTrue(main.isFinishing());
	}

	@Test
	public void j1_failedCheckToastsAndStillOpensLogin() throws Exception {
		// With the server stopped before launch, the version request itself fails.
		server.stop();
		MainActivity main = launch(MainActivity.class);
		assertEquals("版本检测失败，请下次注意更新！", toast());
		follow(main, LoginActivity.class);
	}

	@Test
	public void j2_newerVersionDownloadsIntoOwnStorageAndStartsInstaller() throws Exception {
		// A version different from the app's own makes the update prompt appear.
		server.version = "2.0";
		MainActivity main = launch(MainActivity.class);
		assertTrue(dialog().isShowing());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk is written into the app's external files directory, and its bytes must equal
		// what the server serves at C.URL + C.Path.
		assertEquals(main.getExternalFilesDir(null), apk.getParentFile());
		try (InputStream served = new URL(C.URL + C.Path).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// the installer takes over: no login over it
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void j2_loginWaitsForThePromptAndOpensOnLater() throws Exception {
		server.version = "2.0";
		MainActivity main = launch(MainActivity.class);
		// While the prompt is open nothing has been started yet, so login waits for the user's
		// answer.
		assertNull(shadowOf(main).getNextStartedActivity());
		press(AlertDialog.BUTTON_NEGATIVE);
		follow(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void j2_failedDownloadToastsAndStartsNoInstaller() throws Exception {
		server.version = "2.0";
		MainActivity main = launch(MainActivity.class);
		// Stopped only after the prompt shows, so the check succeeds and the download fails.
		server.stop();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("更新下载失败", toast());
		follow(main, LoginActivity.class);
		// Login still opens, and no installer is started after it.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void j3_noNetworkOffersWirelessSettingsOrCancel() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network in the DISCONNECTED state counts as no network, and the dialog's
		// positive button opens the wireless settings.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		MainActivity main = launch(MainActivity.class);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// no active network at all
		shadowOf(cm).setActiveNetworkInfo(null);
		// A null active network leads to the same dialog as a disconnected one, and its negative
		// button only closes it.
		launch(MainActivity.class);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		// no version check without a network
		assertEquals("0", C.Version);
	}
}
