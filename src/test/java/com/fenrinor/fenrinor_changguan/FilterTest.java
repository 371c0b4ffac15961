package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.fenrinor.tool.C;

import java.util.List;

import org.junit.Test;

/** J12 filter reservations and J14 filter consumptions. */
public class FilterTest extends AppTest {

	/** Taps the given buttons on the filter screen, then 筛选, and returns the TabActivity it opens. */
	private static TabActivity filter(Activity screen, int... buttons) throws Exception {
		for (int id : buttons) {
			click(screen, id);
		}
		click(screen, R.id.shaixuan);
		return follow(screen, TabActivity.class);
	}

	private static <T extends Activity> T open(TabActivity tab, int from, Class<T> screen) throws Exception {
		click(tab, from);
		return follow(tab, screen);
	}

	private static void assertAll(List<String> rows, String... oneOf) {
		for (String row : rows) {
			boolean found = false;
			for (String text : oneOf) {
				found |= row.contains(text);
			}
			assertTrue(row, found);
		}
	}

	@Test
	public void j12_reservationsByStateByTwoProductsAndByOrderNumber() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab2);
		Shaixuan_yuyueActivity f = open(tab, R.id.shaixuan, Shaixuan_yuyueActivity.class);
		assertEquals("羽毛球场", ((Button) f.findViewById(R.id.x_2)).getText().toString());
		assertEquals("篮球场", ((Button) f.findViewById(R.id.x_6)).getText().toString());
		assertEquals(View.GONE, f.findViewById(R.id.x_7).getVisibility());
		tab = filter(f, R.id.y_xianxia);
		List<String> rows = rows(tab);
		assertEquals(3, rows.size());
		assertAll(rows, "处理意见：请按时到场");

		tab = filter(open(tab, R.id.sousuo, Shaixuan_yuyueActivity.class), R.id.x_2, R.id.x_6);
		rows = rows(tab);
		assertEquals(10, rows.size());
		assertAll(rows, "扣费项目： 羽毛球场", "扣费项目： 篮球场");

		f = open(tab, R.id.shaixuan, Shaixuan_yuyueActivity.class);
		type(f, R.id.titlebtext, "Y1003");
		tab = filter(f);
		rows = rows(tab);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).startsWith("交易编号： Y1003"));

		click(open(tab, R.id.shaixuan, Shaixuan_yuyueActivity.class), R.id.imageButton6);
		assertEquals(rows, rows(tab));
	}

	@Test
	public void j12_allProductsClearsThePickedOnes() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab2);
		tab = filter(open(tab, R.id.shaixuan, Shaixuan_yuyueActivity.class), R.id.x_2, R.id.x_1);
		assertTrue(rows(tab).get(1).contains("扣费项目： 篮球场"));
		// picked again after 全部项目, a product filters again
		tab = filter(open(tab, R.id.shaixuan, Shaixuan_yuyueActivity.class), R.id.x_2, R.id.x_1, R.id.x_2);
		assertAll(rows(tab), "扣费项目： 羽毛球场");
	}

	@Test
	public void j12_j14_merchantWithoutProductsGetsNoProductButtons() throws Exception {
		TabActivity tab = login("newshop", "123456");
		click(tab, R.id.tab2);
		Shaixuan_yuyueActivity f = open(tab, R.id.shaixuan, Shaixuan_yuyueActivity.class);
		assertEquals(View.GONE, f.findViewById(R.id.x_2).getVisibility());
		tab = filter(f, R.id.x_1);
		click(tab, R.id.tab4);
		Shaixuan_xiaofeiActivity g = open(tab, R.id.shaixuan, Shaixuan_xiaofeiActivity.class);
		assertEquals(View.GONE, g.findViewById(R.id.x_2).getVisibility());
		filter(g, R.id.x_1);
	}

	@Test
	public void j14_consumptionsByChannelAndPaymentByProductAndByOrderNumber() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.tab4);
		Shaixuan_xiaofeiActivity f = open(tab, R.id.shaixuan, Shaixuan_xiaofeiActivity.class);
		tab = filter(f, R.id.y_xianxia, R.id.q_shuaka);
		List<String> rows = rows(tab);
		assertEquals(6, rows.size());
		assertAll(rows, "线下刷卡消费");
		for (int i = 0; i < C.list_xiaofeijilu.size(); i++) {
			assertEquals(2, C.list_xiaofeijilu.get(i).onlineFlag);
		}

		tab = filter(open(tab, R.id.sousuo, Shaixuan_xiaofeiActivity.class), R.id.x_6);
		assertEquals(4, rows(tab).size());
		assertAll(rows(tab), "扣费项目： 篮球场");

		f = open(tab, R.id.shaixuan, Shaixuan_xiaofeiActivity.class);
		type(f, R.id.titlebtext, "C3005");
		tab = filter(f);
		assertEquals("C3005", C.list_xiaofeijilu.get(0).orderNumber);
		assertEquals(1, rows(tab).size());

		tab = filter(open(tab, R.id.shaixuan, Shaixuan_xiaofeiActivity.class), R.id.x_2, R.id.x_1);
		assertEquals(10, rows(tab).size());
		tab = filter(open(tab, R.id.shaixuan, Shaixuan_xiaofeiActivity.class), R.id.x_2, R.id.x_1, R.id.x_2);
		assertAll(rows(tab), "扣费项目： 羽毛球场");
	}
}
