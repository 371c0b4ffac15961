package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.fenrinor.tool.C;
import com.google.zxing.client.android.CaptureActivity;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the job tests: the backend stand-in on a free loopback port, C.URL pointed at
 * it, the app's static state as a fresh start has it, and helpers that drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;

	/** Idle time after which the stand-in's tokens expire. */
	protected long tokenIdleMillis() {
		return 30 * 60 * 1000;
	}

	@Before
	public void startServer() throws Exception {
		server = new BackendServer(Paths.get("stubs/server/backend/seed.txt"), 0, tokenIdleMillis());
		server.start();
		C.URL = "http://127.0.0.1:" + server.port() + "/";
		C.USERID = "0";
		C.isSportMerchant = 99;
		C.unchuli = 0;
		C.Version = "0";
		C.Path = "0";
		C.token = "";
		C.caidan = 0;
		C.list_shangpin.clear();
		C.list_yuyuejilu.clear();
		C.list_xiaofeijilu.clear();
		C.time.clear();
		C.shangpinxiangqing = null;
		C.isshuakaorjifen = 0;
		C.shangpin_xuan = null;
		C.xuan_jilu = 0;
		C.yuyue = null;
		C.cparamss = new ArrayList<>();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the AsyncTasks finish and the main looper run all that they post. */
	protected static void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			main.idle();
			boolean busy = tasksRunning() || !main.isIdle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(10);
		}
	}

	/** Whether an AsyncTask is running or waiting to run. */
	protected static boolean tasksRunning() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	protected static <T extends Activity> T launch(Class<T> type) throws InterruptedException {
		T activity = Robolectric.buildActivity(type).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that the given one started last asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) throws InterruptedException {
		View view = activity.findViewById(id);
		assertTrue(view.isShown());
		view.performClick();
		settle();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("denglu_File", Context.MODE_PRIVATE);
	}

	/** The rows that the list on screen shows (its refresh and load-more rows left out). */
	protected static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.isEnabled(i)) {
				rows.add(texts(adapter.getView(i, null, list)));
			}
		}
		return rows;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the visible TextViews in a view, joined by " | ". */
	protected static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty()) {
				sb.append(sb.length() > 0 ? " | " : "").append(text);
			}
		}
		return sb.toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Plays the scanner: opens the CaptureActivity stand-in that the activity started, types the
	 * code and confirms, or with a null code goes back, and hands the result to the activity.
	 */
	protected static void scan(Activity from, String code) throws InterruptedException {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		if (code != null) {
			((EditText) layout.getChildAt(0)).setText(code);
			layout.getChildAt(1).performClick();
		} else {
			capture.onBackPressed();
		}
		shadowOf(from).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		settle();
	}

	/** Logs in through LoginActivity with the given account and returns the TabActivity it opens. */
	protected TabActivity login(String name, String password) throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_name, name);
		type(login, R.id.login_pass, password);
		click(login, R.id.login);
		return follow(login, TabActivity.class);
	}
}
