package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** J10 reservation list, J11 handling a reservation, J13 consumption list. */
public class ListTest extends AppTest {

	/** Taps the list's refresh row (top) or load-more row (bottom). */
	static void tapRow(Activity activity, boolean loadMore) throws InterruptedException {
		pressRow(activity, loadMore);
		settle();
	}

	/** Taps the row and waits for its request to come back, before the UI thread takes the answer. */
	static void pressRow(Activity activity, boolean loadMore) throws InterruptedException {
		row(activity, loadMore).performClick();
		for (int quiet = 0; quiet < 3; Thread.sleep(10)) {
			quiet = tasksRunning() ? 0 : quiet + 1;
		}
	}

	/** With the stand-in stopped, a refresh and a load-more fail and put their rows back. */
	void failBothLoads(Activity activity) throws InterruptedException {
		server.stop();
		tapRow(activity, false);
		assertEquals("下拉刷新", texts(row(activity, false)));
		tapRow(activity, true);
		assertEquals("查看更多", texts(row(activity, true)));
	}

	static View row(Activity activity, boolean loadMore) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(loadMore ? adapter.getCount() - 1 : 0, null, list);
	}

	/** Taps the record row at index (below the refresh row). */
	static void open(Activity activity, int index) throws InterruptedException {
		((ListView) activity.findViewById(R.id.list)).performItemClick(null, index + 1, index);
		settle();
	}

	/** The reservation as the stand-in holds it now, asked for as the app asks. */
	static JSONObject reservation(String orderNumber) throws Exception {
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("orderNumber", orderNumber));
		JSONObject answer = new JSONObject(SimpleClient.doPost_session(C.URL + "mapp_reserveList", params));
		return new JSONArray(new JSONObject(answer.getString("serverReturn")).getString("datas")).getJSONObject(0);
	}

	@Test
	public void j10_reservationListRefreshesLoadsMoreAndOpensAnUnhandledRecord() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab2);
		assertEquals(10, rows(tab).size());
		// the shown list takes each answer on the UI thread only
		pressRow(tab, true);
		assertEquals(10, C.list_yuyuejilu.size());
		settle();
		List<String> rows = rows(tab);
		assertEquals(14, rows.size());
		assertTrue(rows.get(13), rows.get(13).startsWith("交易编号： Y1001"));
		pressRow(tab, false);
		assertEquals(14, C.list_yuyuejilu.size());
		settle();
		assertEquals(10, rows(tab).size());
		for (int i = 0; i < 10; i++) {
			assertEquals("0", C.list_yuyuejilu.get(i).orderState);
		}

		open(tab, 0);
		Chuli_yuyueActivity chuli = follow(tab, Chuli_yuyueActivity.class);
		assertTrue(tab.isFinishing());
		assertEquals("预约编号： Y1020", text(chuli, R.id.dingdanhao));
	}

	@Test
	public void j11_failedReservationIsSentWithItsOpinionAndLeavesTheList() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab2);
		open(tab, 0);
		Chuli_yuyueActivity chuli = follow(tab, Chuli_yuyueActivity.class);
		assertEquals("场馆名称： 阳光体育馆", text(chuli, R.id.changguan));
		assertEquals("场地:  1", text(chuli, R.id.renci));
		assertEquals("小时:  3", text(chuli, R.id.shichang));
		RadioGroup group = (RadioGroup) chuli.findViewById(R.id.RadioGroup01);
		group.getChildAt(1).performClick();
		type(chuli, R.id.yijian, "场地维修");
		click(chuli, R.id.chuli);
		assertEquals("处理成功！", toast());
		assertEquals(13, C.unchuli);
		assertEquals("3", reservation("Y1020").getString("orderState"));
		assertEquals("场地维修", reservation("Y1020").getString("resultMessage"));

		TabActivity back = follow(chuli, TabActivity.class);
		assertTrue(((RadioButton) back.findViewById(R.id.tab2)).isChecked());
		List<String> rows = rows(back);
		assertEquals(10, rows.size());
		assertFalse(rows.toString().contains("Y1020"));
	}

	@Test
	public void j11_eachProductTypeShowsItsRecordAndSuccessSendsState6() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab2);
		open(tab, 2);
		Chuli_yuyueActivity hospital = follow(tab, Chuli_yuyueActivity.class);
		assertEquals("医院名称： 阳光体育馆", text(hospital, R.id.changguan));
		assertEquals("预约科室:  康复科", text(hospital, R.id.renci));
		hospital.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		tab = follow(hospital, TabActivity.class);

		open(tab, 4);
		Chuli_yuyueActivity institution = follow(tab, Chuli_yuyueActivity.class);
		assertEquals("机构名称： 阳光体育馆", text(institution, R.id.changguan));
		assertEquals("预约人:  张伟", text(institution, R.id.renci));
		click(institution, R.id.chuli);
		assertEquals("处理成功！", toast());
		assertEquals("6", reservation("Y1015").getString("orderState"));
	}

	@Test
	public void j13_consumptionListShowsLabelsRefreshesAndLoadsMore() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab4);
		List<String> rows = rows(tab);
		assertEquals(10, rows.size());
		// C3012: 篮球场 (per field and hour), online; C3011: 游泳馆 (per person), offline
		assertTrue(rows.get(0), rows.get(0).contains("场地:  1 | 小时:  1"));
		assertTrue(rows.get(0), rows.get(0).endsWith("线上预约消费"));
		assertTrue(rows.get(1), rows.get(1).contains("人次:  1 | 交易时间"));
		assertTrue(rows.get(1), rows.get(1).endsWith("线下刷卡消费"));
		tapRow(tab, true);
		rows = rows(tab);
		assertEquals(12, rows.size());
		assertTrue(rows.get(11), rows.get(11).startsWith("交易编号： C3001"));
		pressRow(tab, false);
		assertEquals(12, C.list_xiaofeijilu.size());
		settle();
		assertEquals(10, rows(tab).size());

		failBothLoads(tab);
		assertEquals(10, rows(tab).size());
	}

	@Test
	public void j10_j13_emptyListsLoadTheFirstPageAndFailedLoadsStopTheirRows() throws Exception {
		TabActivity tab = login("newshop", "123456");
		click(tab, R.id.tab4);
		tapRow(tab, true);
		assertEquals(0, rows(tab).size());
		click(tab, R.id.tab2);
		tapRow(tab, true);
		assertEquals(0, rows(tab).size());
		failBothLoads(tab);
	}
}
