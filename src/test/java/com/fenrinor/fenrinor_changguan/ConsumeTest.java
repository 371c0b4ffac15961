package com.fenrinor.fenrinor_changguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrinor.tool.C;

import java.math.BigDecimal;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J7 verify a code, J8 card consumption, J9 online-paid order: the card-consumption tab. */
public class ConsumeTest extends AppTest {

	/** Opens the product list from the given button and picks the product at that position. */
	private <T extends android.app.Activity> T pick(TabActivity tab, int button, int position, Class<T> next)
			throws Exception {
		click(tab, button);
		Xiangmu_Activity xiangmu = follow(tab, Xiangmu_Activity.class);
		assertEquals(Arrays.asList("羽毛球场", "游泳馆", "篮球场"), rows(xiangmu));
		((ListView) xiangmu.findViewById(R.id.list)).performItemClick(null, position, position);
		settle();
		return follow(xiangmu, next);
	}

	@Test
	public void j7_scannedCodeIsVerifiedOnce() throws Exception {
		TabActivity tab = login("sport", "123456");
		click(tab, R.id.queren);
		scan(tab, "Y1008");
		assertEquals("验证成功", toast());
		click(tab, R.id.queren);
		scan(tab, "Y1008");
		assertEquals("验证失败", toast());
		click(tab, R.id.queren);
		scan(tab, null);
		assertEquals("扫描失败，请重新扫描！", toast());
	}

	@Test
	public void j8_cardConsumptionRecalculatesPicksTimeAndCharges() throws Exception {
		TabActivity tab = login("sport", "123456");
		SaomiaoActivity s = pick(tab, R.id.shuaka, 0, SaomiaoActivity.class);
		assertEquals("场地:", text(s, R.id.t_chang));
		assertEquals("1", text(s, R.id.sao_changren));
		assertEquals("1", text(s, R.id.sao_shichang));
		assertEquals(C.shangpinxiangqing.consumeTime, text(s, R.id.hourPicker));
		assertEquals("40.00", text(s, R.id.sao_jine1));

		s.findViewById(R.id.changren_jia).performClick();
		assertEquals("计算中...", text(s, R.id.sao_jine1));
		settle();
		click(s, R.id.shichang_jia);
		assertEquals("160.00", text(s, R.id.sao_jine1));
		type(s, R.id.sao_shichang, "3");
		settle();
		assertEquals("240.00", text(s, R.id.sao_jine1));

		click(s, R.id.hourPicker);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		((WheelView) content.findViewById(R.id.id_province)).performItemClick(null, 1, 1);
		((WheelView) content.findViewById(R.id.id_city)).performItemClick(null, 2, 2);
		content.findViewById(R.id.queding).performClick();
		settle();
		assertEquals(C.time.get(1).get(0).allday + " " + C.time.get(1).get(2).time, text(s, R.id.hourPicker));
		assertEquals("240.00", text(s, R.id.sao_jine1));

		type(s, R.id.sao_changren, "");
		settle();
		assertEquals("数量须为正整数", toast());
		click(s, R.id.button3);
		assertEquals("场地不能为空！", toast());
		// - leaves an empty field as it is, + starts it at 1
		click(s, R.id.changren_jian);
		click(s, R.id.changren_jia);
		assertEquals("1", text(s, R.id.sao_changren));
		type(s, R.id.sao_changren, "2");
		type(s, R.id.sao_shichang, "");
		settle();
		click(s, R.id.button3);
		assertEquals("时长不能为空！", toast());
		click(s, R.id.shichang_jian);
		click(s, R.id.shichang_jia);
		assertEquals("1", text(s, R.id.sao_shichang));
		type(s, R.id.sao_shichang, "3");
		settle();

		click(s, R.id.button3);
		assertEquals(View.VISIBLE, s.findViewById(R.id.RelativeLayout2).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.RelativeLayout1).getVisibility());
		assertEquals("240.00", text(s, R.id.sao_jine));
		click(s, R.id.button2);
		assertEquals("密码不能为空！", toast());
		type(s, R.id.sao_kahao, "8800001");
		type(s, R.id.sao_pass, "000000");
		click(s, R.id.button2);
		assertEquals("卡密码错误", toast());
		type(s, R.id.sao_pass, "123456");
		click(s, R.id.button2);
		assertEquals("扣费成功，请开心消费！", toast());
		assertEquals(new BigDecimal("760.00"), new BigDecimal(server.balance("8800001")));
		follow(s, TabActivity.class);
	}

	@Test
	public void j8_scannedCardFillsThePanelAndLowBalanceIsRefused() throws Exception {
		TabActivity tab = login("sport", "123456");
		SaomiaoActivity s = pick(tab, R.id.shuaka, 1, SaomiaoActivity.class);
		assertEquals("人次:", text(s, R.id.t_chang));
		assertEquals(View.GONE, s.findViewById(R.id.l_shichang).getVisibility());
		click(s, R.id.button1);
		scan(s, "8800002");
		assertEquals("8800002", text(s, R.id.sao_kahao));
		assertEquals("30.00", text(s, R.id.sao_jine));
		type(s, R.id.sao_pass, "654321");
		click(s, R.id.button2);
		assertEquals("余额不足", toast());
		assertEquals("10.00", server.balance("8800002"));
	}

	@Test
	public void j8_merchantWithoutVenuesGetsNoProductList() throws Exception {
		TabActivity tab = login("clinic", "123456");
		click(tab, R.id.shuaka);
		click(tab, R.id.pingan);
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void j9_onlinePaidOrderIsConfirmedForItsProductOnly() throws Exception {
		TabActivity tab = login("sport", "123456");
		QuerenActivity q = pick(tab, R.id.pingan, 2, QuerenActivity.class);
		assertEquals("篮球场", text(q, R.id.xiangmu));
		click(q, R.id.queren);
		assertEquals("订单号不能为空！", toast());
		type(q, R.id.dingdanhao, "Y1008");
		click(q, R.id.queren);
		assertEquals("订单不属于该项目", toast());
		click(q, R.id.button1);
		scan(q, "Y1009");
		assertEquals("Y1009", text(q, R.id.dingdanhao));
		click(q, R.id.queren);
		assertEquals("验证成功", toast());
		follow(q, TabActivity.class);
	}
}
