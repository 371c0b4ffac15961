/*
 * Checks TabActivity after login: the unhandled-count badge, which tab opens first, the list each
 * tab shows, and what back does. badge() reaches the badge through the frame that BadgeView wraps
 * around bt2, so it depends on that wrapping; PushTest reuses it. The last test leaves the count
 * request hanging to show the tabs are still built when that request fails.
 */
package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrinor.tool.C;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J5 tabs: the unhandled badge, the restored tab, each tab's page, and back. */
public class TabTest extends AppTest {

	static View badge(TabActivity tab) {
		// Child 0 of the wrapping frame is bt2 and child 1 is the badge, in the order BadgeView's
		// constructor adds them.
		return ((ViewGroup) tab.findViewById(R.id.bt2).getParent()).getChildAt(1);
	}

	@Test
	public void j5_badgeShowsAndEachTabShowsItsPage() throws Exception {
		TabActivity tab = login("sport", "123456");
		assertEquals(View.VISIBLE, badge(tab).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.shuaka).getVisibility());

		click(tab, R.id.tab2);
		List<String> rows = rows(tab);
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("交易编号： Y1020"));
		// Every reservation loaded is in state "0", and each row must end with the text for that
		// state.
		for (int i = 0; i < C.list_yuyuejilu.size(); i++) {
			assertEquals("0", C.list_yuyuejilu.get(i).orderState);
			assertTrue(rows.get(i).endsWith("待处理，点击处理"));
		}

		click(tab, R.id.tab4);
		rows = rows(tab);
		assertEquals(10, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("交易编号： C3012"));

		click(tab, R.id.tab1);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.queren).getVisibility());

		// Back on the tabs sends the user to the home screen instead of returning to login.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(tab).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void j5_noUnhandledHidesBadgeAndTheSavedTabIsRestored() throws Exception {
		// C.caidan set before login chooses the tab restored at start: 2 leads to tab4 being
		// checked with its list shown.
		C.caidan = 2;
		TabActivity tab = login("clinic", "123456");
		assertEquals(View.GONE, badge(tab).getVisibility());
		assertTrue(((android.widget.RadioButton) tab.findViewById(R.id.tab4)).isChecked());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void j5_failedCountStillBuildsTheTabsAndAPushBeforeThemWaits() throws Exception {
		// the count request hangs on a port that never answers, then fails when it closes
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			C.URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
			// The broadcast is sent while the count request is still pending, with C.unchuli
			// already at 2 for the badge to show.
			C.unchuli = 2;
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(TabActivity.MESSAGE_RECEIVED_ACTION).putExtra(TabActivity.KEY_MESSAGE, "{}"));
			// Only the main looper is idled, so the broadcast is handled while the request still
			// hangs; closing the socket afterwards makes the request fail, and settle() lets that
			// failure run.
			shadowOf(Looper.getMainLooper()).idle();
			silent.close();
			settle();
			// tab1 is still the default tab, and the badge shows the count of 2 even though the
			// count request failed.
			assertTrue(((android.widget.RadioButton) tab.findViewById(R.id.tab1)).isChecked());
			assertEquals(View.VISIBLE, badge(tab).getVisibility());
			assertEquals(View.VISIBLE, tab.findViewById(R.id.queren).getVisibility());
		}
	}
}
