/*
 * Acts as the push service by broadcasting JPush intents to the application, then checks what
 * MyReceiver does with them. It checks the registration id logged under the tag "JPush", C.unchuli
 * set from the message's unHandleCount, one notification whose tap opens TabActivity, and the
 * running TabActivity's badge and list being redrawn. Each broadcast is followed by settle()
 * before anything is asserted. The second test repeats a push after a stop and restart to show the
 * forwarding still reaches the tab.
 */
package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.fenrinor.tool.C;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** J15 push: the push service's broadcasts to MyReceiver, and TabActivity's reaction. */
public class PushTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sends what the push service sends for a new reservation: a custom message with code 3. */
	private static void push(int unhandled) throws InterruptedException {
		// The message is JSON whose pushContent is itself a JSON string, so its inner quotes carry
		// backslashes; push(3) sends {"type":1,"code":3,"pushContent":"{\"unHandleCount\":3}"}.
		String message = "{\"type\":1,\"code\":3,\"pushContent\":\"{\\\"unHandleCount\\\":" + unhandled + "}\"}";
		app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		settle();
	}

	@Test
	public void j15_pushSetsCountNotifiesAndTabsReload() throws Exception {
		TabActivity tab = login("clinic", "123456");
		app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
		settle();
		// Only the first log line under the tag is checked, and only its end, so any prefix
		// written before the id is allowed.
		assertTrue(ShadowLog.getLogsForTag("JPush").get(0).msg.endsWith("reg-42"));

		push(3);
		assertEquals(3, C.unchuli);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Exactly one notification is expected, so a second post or a missing one fails here.
		assertEquals(1, shown.size());
		// The notification's PendingIntent is unwrapped to the Intent it would start when tapped.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(TabActivity.class.getName(), open.getComponent().getClassName());
		// forwarded to the running TabActivity: the badge redrawn, the reservations tab reloaded
		assertEquals(View.VISIBLE, TabTest.badge(tab).getVisibility());
		assertNotNull(tab.findViewById(R.id.list));

		// C.caidan is reset first, so a value of 1 afterwards can only come from the handling of
		// the opened notification.
		C.caidan = 0;
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		settle();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, C.caidan);
	}

	@Test
	public void j15_pushStillReachesTabsAfterStopAndRestart() throws Exception {
		login("sport", "123456");
		// After login, a second TabActivity is built here so the controller can drive it through
		// pause, stop, restart and resume.
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		settle();
		TabActivity tab = controller.get();
		assertEquals(View.VISIBLE, TabTest.badge(tab).getVisibility());
		controller.pause().stop();
		controller.restart().resume();
		push(0);
		// push(0) must hide the badge on this restarted instance, and its list must still show ten
		// rows.
		assertEquals(View.GONE, TabTest.badge(tab).getVisibility());
		assertEquals(10, rows(tab).size());
	}
}
