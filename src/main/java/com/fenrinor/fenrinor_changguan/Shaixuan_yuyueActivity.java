/*
 * Lets the user narrow the reservation consumption records by order number, by one status and by
 * any set of products, then fetches the matching records and opens TabActivity. onCreate labels up
 * to eleven product buttons from C.list_shangpin and calls init to select "all" in both groups.
 * Its listeners keep the status code in y_quan, the selected product ids in x, and a click counter
 * per product button. The filter button starts http_yuyuejilu, which builds POST parameters from
 * that state and refills C.list_yuyuejilu. When the server answers 4, http_token checks the stored
 * login and either repeats the query or opens LoginActivity.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrinor.data.Data_yuyuejilu;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

///////////////////////////////////预约消费记录/////////////////////////////
public class Shaixuan_yuyueActivity extends Activity {
	private Button fanhui;
	private Button shaixuan;
	private EditText shuru;
	//状态
	private Button y_quanbu;//全部
	/**
	 * Status buttons act as one single-choice group, and the listener of the chosen one writes its
	 * code into y_quan.
	 */
	private Button y_weichuli;//未处理
	private Button y_weixiaofei;//未消费
	private Button y_yixiaofei;//已消费
	private Button y_yuyueshibai;//预约失败
	private Button y_yiguoqi;//已过期
	/**
	 * Status code sent as orderState; 99 means all states and sends no orderState. init sets it to
	 * 99 before any click can start a query, so the initial 0 is never read by a query.
	 */
	private int y_quan = 0;//选中的状态

	//项目
	private Button x_1;//全部项目
	private Button x_2;
	private Button x_3;
	private Button x_4;
	private Button x_5;
	private Button x_6;
	private Button x_7;
	private Button x_8;
	private Button x_9;
	private Button x_10;
	private Button x_11;
	private Button x_12;

	/**
	 * init and the 全部项目 button both set this to 1; the query branches only test whether it equals
	 * 0.
	 */
	private int x_quan = 99;
	//选中项目的id
	private List<String> x = new ArrayList<String>();
	/**
	 * Login preferences; http_token reads the login name under "n" and the token under "t".
	 */
	private SharedPreferences denglu;
	//按钮点击次数
	private int x_2_d = 0;
	/**
	 * One counter per product button (x_2_d for x_2, and so on); an even value means the next
	 * click selects that product and adds its id to x, an odd value means it deselects and removes
	 * it. The 全部项目 button clears x and resets all counters to 0 together, which keeps the parity
	 * in step with what x holds.
	 */
	private int x_3_d = 0;
	private int x_4_d = 0;
	private int x_5_d = 0;
	private int x_6_d = 0;
	private int x_7_d = 0;
	private int x_8_d = 0;
	private int x_9_d = 0;
	private int x_10_d = 0;
	private int x_11_d = 0;
	private int x_12_d = 0;
	
	/**
	 * Binds the views, labels and hides the product buttons to match C.list_shangpin, applies the
	 * default selection through init, and then registers every listener. Nothing is fetched here;
	 * a query only starts from the filter button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The title bar is removed before this call because Android rejects window features
		// requested after the content view has been set.
		setContentView(R.layout.activity_shaixuan_yuyue);
		denglu = getSharedPreferences("denglu_File", MODE_PRIVATE);
		shuru = (EditText) findViewById(R.id.titlebtext);
		fanhui = (Button) findViewById(R.id.imageButton6);
		shaixuan = (Button) findViewById(R.id.shaixuan);
		
		//状态
		y_quanbu = (Button) findViewById(R.id.y_quanbu);
		// These status buttons are looked up by layout ids that don't match their field names; the
		// listeners below act on the fields, so the field name decides which status code a button
		// sets.
		y_weichuli = (Button) findViewById(R.id.y_xianshang);
		y_weixiaofei = (Button) findViewById(R.id.y_xianxia);
		y_yixiaofei = (Button) findViewById(R.id.q_quanbu);
		y_yuyueshibai = (Button) findViewById(R.id.q_shuaka);
		y_yiguoqi = (Button) findViewById(R.id.q_jifen);
		
		// x_1 is the all-projects choice; x_2 to x_12 stand for C.list_shangpin indices 0 to 10 in
		// that order.
		x_1 = (Button) findViewById(R.id.x_1);
		x_2 = (Button) findViewById(R.id.x_2);
		x_3 = (Button) findViewById(R.id.x_3);
		x_4 = (Button) findViewById(R.id.x_4);
		x_5 = (Button) findViewById(R.id.x_5);
		x_6 = (Button) findViewById(R.id.x_6);
		x_7 = (Button) findViewById(R.id.x_7);
		x_8 = (Button) findViewById(R.id.x_8);
		x_9 = (Button) findViewById(R.id.x_9);
		x_10 = (Button) findViewById(R.id.x_10);
		x_11 = (Button) findViewById(R.id.x_11);
		x_12 = (Button) findViewById(R.id.x_12);
		
		// Exactly one of the size blocks below runs. With n products (n from 1 to 10), buttons x_2
		// to x_(n+1) get the product names and the rest are hidden; for example n = 3 names x_2 to
		// x_4 and hides x_5 to x_12. With 0 products only x_1 stays visible. A hidden button can't
		// be clicked, so each visible button's index into C.list_shangpin exists when its listener
		// runs.
		if(C.list_shangpin.size() == 0){
			x_2.setVisibility(View.GONE);
			x_3.setVisibility(View.GONE);
			x_4.setVisibility(View.GONE);
			x_5.setVisibility(View.GONE);
			x_6.setVisibility(View.GONE);
			x_7.setVisibility(View.GONE);
			x_8.setVisibility(View.GONE);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}
		if(C.list_shangpin.size() == 1){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setVisibility(View.GONE);
			x_4.setVisibility(View.GONE);
			x_5.setVisibility(View.GONE);
			x_6.setVisibility(View.GONE);
			x_7.setVisibility(View.GONE);
			x_8.setVisibility(View.GONE);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}
		if(C.list_shangpin.size() == 2){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setVisibility(View.GONE);
			x_5.setVisibility(View.GONE);
			x_6.setVisibility(View.GONE);
			x_7.setVisibility(View.GONE);
			x_8.setVisibility(View.GONE);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 3){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setVisibility(View.GONE);
			x_6.setVisibility(View.GONE);
			x_7.setVisibility(View.GONE);
			x_8.setVisibility(View.GONE);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 4){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setVisibility(View.GONE);
			x_7.setVisibility(View.GONE);
			x_8.setVisibility(View.GONE);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 5){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setVisibility(View.GONE);
			x_8.setVisibility(View.GONE);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 6){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setVisibility(View.GONE);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 7){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setVisibility(View.GONE);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 8){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setText(C.list_shangpin.get(7).name);
			x_10.setVisibility(View.GONE);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 9){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setText(C.list_shangpin.get(7).name);
			x_10.setText(C.list_shangpin.get(8).name);
			x_11.setVisibility(View.GONE);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() == 10){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setText(C.list_shangpin.get(7).name);
			x_10.setText(C.list_shangpin.get(8).name);
			x_11.setText(C.list_shangpin.get(9).name);
			x_12.setVisibility(View.GONE);
		}if(C.list_shangpin.size() >= 11){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setText(C.list_shangpin.get(7).name);
			x_10.setText(C.list_shangpin.get(8).name);
			x_11.setText(C.list_shangpin.get(9).name);
			x_12.setText(C.list_shangpin.get(10).name);
		}
		
		// Runs after every button is bound, since it repaints all of them; it sets y_quan to 99
		// and x_quan to 1, so a query made without any clicks asks for all states and all
		// products.
		init();
		
		//返回
		fanhui.setOnClickListener(new View.OnClickListener() {
			// Goes back to TabActivity without querying and finishes this screen, leaving
			// C.list_yuyuejilu unchanged.
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(Shaixuan_yuyueActivity.this, TabActivity.class);
				Shaixuan_yuyueActivity.this.startActivity(mainIntent);
				Shaixuan_yuyueActivity.this.finish();
			}
		});
		
		//筛选
		shaixuan.setOnClickListener(new View.OnClickListener() {
			// A new task is created for each click because an AsyncTask instance can run only
			// once; the task reads the current selection in its onPreExecute.
			@Override
			public void onClick(View v) {
				
				http_yuyuejilu task= new http_yuyuejilu();  
				task.execute();
			}
		});
		
		//状态
		y_quanbu.setOnClickListener(new View.OnClickListener() {
			// Each of the six status listeners paints its own button with bg_b and white text,
			// paints the other five with bg_k and the unselected colour, and stores its code in
			// y_quan. Padding is set again after each background change because setting a
			// background drawable can replace the view's padding.
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_b);
				y_quanbu.setTextColor(Color.WHITE);
				y_quanbu.setPadding(11, 3, 0, 0);
				
				y_weichuli.setBackgroundResource(R.drawable.bg_k);
				y_weichuli.setTextColor(0xff3495d1);
				y_weichuli.setPadding(11, 3, 0, 0);
				
				y_weixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_weixiaofei.setTextColor(0xff3495d1);
				y_weixiaofei.setPadding(11, 3, 0, 0);
				
				y_yixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_yixiaofei.setTextColor(0xff3495d1);
				y_yixiaofei.setPadding(11, 3, 0, 0);
				
				y_yuyueshibai.setBackgroundResource(R.drawable.bg_k);
				y_yuyueshibai.setTextColor(0xff3495d1);
				y_yuyueshibai.setPadding(11, 3, 0, 0);
				
				y_yiguoqi.setBackgroundResource(R.drawable.bg_k);
				y_yiguoqi.setTextColor(0xff3495d1);
				y_yiguoqi.setPadding(11, 3, 0, 0);
				
				// 99 is the all-states code, for which http_yuyuejilu sends no orderState.
				y_quan = 99;
			}
		});
		y_weichuli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_k);
				y_quanbu.setTextColor(0xff3495d1);
				y_quanbu.setPadding(11, 3, 0, 0);
				
				y_weichuli.setBackgroundResource(R.drawable.bg_b);
				y_weichuli.setTextColor(Color.WHITE);
				y_weichuli.setPadding(11, 3, 0, 0);
				
				y_weixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_weixiaofei.setTextColor(0xff3495d1);
				y_weixiaofei.setPadding(11, 3, 0, 0);
				
				y_yixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_yixiaofei.setTextColor(0xff3495d1);
				y_yixiaofei.setPadding(11, 3, 0, 0);
				
				y_yuyueshibai.setBackgroundResource(R.drawable.bg_k);
				y_yuyueshibai.setTextColor(0xff3495d1);
				y_yuyueshibai.setPadding(11, 3, 0, 0);
				
				y_yiguoqi.setBackgroundResource(R.drawable.bg_k);
				y_yiguoqi.setTextColor(0xff3495d1);
				y_yiguoqi.setPadding(11, 3, 0, 0);
				
				// 未处理 sends orderState 0; the next buttons send 6 (未消费), 1 (已消费), 3 (预约失败) and 7
				// (已过期).
				y_quan = 0;
			}
		});
		y_weixiaofei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_k);
				y_quanbu.setTextColor(0xff3495d1);
				y_quanbu.setPadding(11, 3, 0, 0);
				
				y_weichuli.setBackgroundResource(R.drawable.bg_k);
				y_weichuli.setTextColor(0xff3495d1);
				y_weichuli.setPadding(11, 3, 0, 0);
				
				y_weixiaofei.setBackgroundResource(R.drawable.bg_b);
				y_weixiaofei.setTextColor(Color.WHITE);
				y_weixiaofei.setPadding(11, 3, 0, 0);
				
				y_yixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_yixiaofei.setTextColor(0xff3495d1);
				y_yixiaofei.setPadding(11, 3, 0, 0);
				
				y_yuyueshibai.setBackgroundResource(R.drawable.bg_k);
				y_yuyueshibai.setTextColor(0xff3495d1);
				y_yuyueshibai.setPadding(11, 3, 0, 0);
				
				y_yiguoqi.setBackgroundResource(R.drawable.bg_k);
				y_yiguoqi.setTextColor(0xff3495d1);
				y_yiguoqi.setPadding(11, 3, 0, 0);
				
				// Only y_quan changes here; the product selection in x is kept.
				y_quan = 6;
			}
		});
		y_yixiaofei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_k);
				y_quanbu.setTextColor(0xff3495d1);
				y_quanbu.setPadding(11, 3, 0, 0);
				
				y_weichuli.setBackgroundResource(R.drawable.bg_k);
				y_weichuli.setTextColor(0xff3495d1);
				y_weichuli.setPadding(11, 3, 0, 0);
				
				y_weixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_weixiaofei.setTextColor(0xff3495d1);
				y_weixiaofei.setPadding(11, 3, 0, 0);
				
				y_yixiaofei.setBackgroundResource(R.drawable.bg_b);
				y_yixiaofei.setTextColor(Color.WHITE);
				y_yixiaofei.setPadding(11, 3, 0, 0);
				
				y_yuyueshibai.setBackgroundResource(R.drawable.bg_k);
				y_yuyueshibai.setTextColor(0xff3495d1);
				y_yuyueshibai.setPadding(11, 3, 0, 0);
				
				y_yiguoqi.setBackgroundResource(R.drawable.bg_k);
				y_yiguoqi.setTextColor(0xff3495d1);
				y_yiguoqi.setPadding(11, 3, 0, 0);
				
				y_quan = 1;
			}
		});
		y_yuyueshibai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_k);
				y_quanbu.setTextColor(0xff3495d1);
				y_quanbu.setPadding(11, 3, 0, 0);
				
				y_weichuli.setBackgroundResource(R.drawable.bg_k);
				y_weichuli.setTextColor(0xff3495d1);
				y_weichuli.setPadding(11, 3, 0, 0);
				
				y_weixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_weixiaofei.setTextColor(0xff3495d1);
				y_weixiaofei.setPadding(11, 3, 0, 0);
				
				y_yixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_yixiaofei.setTextColor(0xff3495d1);
				y_yixiaofei.setPadding(11, 3, 0, 0);
				
				y_yuyueshibai.setBackgroundResource(R.drawable.bg_b);
				y_yuyueshibai.setTextColor(Color.WHITE);
				y_yuyueshibai.setPadding(11, 3, 0, 0);
				
				y_yiguoqi.setBackgroundResource(R.drawable.bg_k);
				y_yiguoqi.setTextColor(0xff3495d1);
				y_yiguoqi.setPadding(11, 3, 0, 0);
				
				y_quan = 3;
			}
		});
		y_yiguoqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_k);
				y_quanbu.setTextColor(0xff3495d1);
				y_quanbu.setPadding(11, 3, 0, 0);
				
				y_weichuli.setBackgroundResource(R.drawable.bg_k);
				y_weichuli.setTextColor(0xff3495d1);
				y_weichuli.setPadding(11, 3, 0, 0);
				
				y_weixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_weixiaofei.setTextColor(0xff3495d1);
				y_weixiaofei.setPadding(11, 3, 0, 0);
				
				y_yixiaofei.setBackgroundResource(R.drawable.bg_k);
				y_yixiaofei.setTextColor(0xff3495d1);
				y_yixiaofei.setPadding(11, 3, 0, 0);
				
				y_yuyueshibai.setBackgroundResource(R.drawable.bg_k);
				y_yuyueshibai.setTextColor(0xff3495d1);
				y_yuyueshibai.setPadding(11, 3, 0, 0);
				
				y_yiguoqi.setBackgroundResource(R.drawable.bg_b);
				y_yiguoqi.setTextColor(Color.WHITE);
				y_yiguoqi.setPadding(11, 3, 0, 0);
				
				y_quan = 7;
			}
		});
		
		//全部项目
		x_1.setOnClickListener(new View.OnClickListener() {
			// Selecting all projects repaints every product button as unselected, empties x and
			// resets all counters, so the next click on any product button selects it again. With
			// x empty the query sends no productId.
			@Override
			public void onClick(View v) {
				x_1.setBackgroundResource(R.drawable.bg_b);
				x_1.setTextColor(Color.WHITE);
				x_1.setPadding(11, 3, 0, 0);
				
				x_2.setBackgroundResource(R.drawable.bg_k);
				x_2.setTextColor(0xff3495d1);
				x_2.setPadding(11, 3, 0, 0);
				x_3.setBackgroundResource(R.drawable.bg_k);
				x_3.setTextColor(0xff3495d1);
				x_3.setPadding(11, 3, 0, 0);
				x_4.setBackgroundResource(R.drawable.bg_k);
				x_4.setTextColor(0xff3495d1);
				x_4.setPadding(11, 3, 0, 0);
				x_5.setBackgroundResource(R.drawable.bg_k);
				x_5.setTextColor(0xff3495d1);
				x_5.setPadding(11, 3, 0, 0);
				x_6.setBackgroundResource(R.drawable.bg_k);
				x_6.setTextColor(0xff3495d1);
				x_6.setPadding(11, 3, 0, 0);
				x_7.setBackgroundResource(R.drawable.bg_k);
				x_7.setTextColor(0xff3495d1);
				x_7.setPadding(11, 3, 0, 0);
				x_8.setBackgroundResource(R.drawable.bg_k);
				x_8.setTextColor(0xff3495d1);
				x_8.setPadding(11, 3, 0, 0);
				x_9.setBackgroundResource(R.drawable.bg_k);
				x_9.setTextColor(0xff3495d1);
				x_9.setPadding(11, 3, 0, 0);
				x_10.setBackgroundResource(R.drawable.bg_k);
				x_10.setTextColor(0xff3495d1);
				x_10.setPadding(11, 3, 0, 0);
				x_11.setBackgroundResource(R.drawable.bg_k);
				x_11.setTextColor(0xff3495d1);
				x_11.setPadding(11, 3, 0, 0);
				x_12.setBackgroundResource(R.drawable.bg_k);
				x_12.setTextColor(0xff3495d1);
				x_12.setPadding(11, 3, 0, 0);
				
				x_quan = 1;
				x.clear();
				x_2_d = x_3_d = x_4_d = x_5_d = x_6_d = x_7_d = x_8_d = x_9_d = x_10_d = x_11_d = x_12_d = 0;
			}
		});
		//2
		x_2.setOnClickListener(new View.OnClickListener() {
			// Toggle for C.list_shangpin index 0. Selecting also unhighlights x_1 and appends the
			// id; deselecting repaints only this button and removes the id, and x_1 is not
			// repainted even when x becomes empty. Example: clicks at counter 0 and 1 add the id
			// and then remove it, leaving the counter at 2, which is even again.
			@Override
			public void onClick(View v) {
				if (x_2_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_2.setBackgroundResource(R.drawable.bg_b);
					x_2.setTextColor(Color.WHITE);
					x_2.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(0).id);
				} else {
					
					x_2.setBackgroundResource(R.drawable.bg_k);
					x_2.setTextColor(0xff3495d1);
					x_2.setPadding(11, 3, 0, 0);
					
					// Compares against the id in C.list_shangpin rather than a stored copy, so the
					// entry removed is the one this button added.
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(0).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_2_d++;
			}
		});
		//3
		x_3.setOnClickListener(new View.OnClickListener() {
			// Same toggle as x_2, for C.list_shangpin index 1.
			@Override
			public void onClick(View v) {
				if (x_3_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_3.setBackgroundResource(R.drawable.bg_b);
					x_3.setTextColor(Color.WHITE);
					x_3.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(1).id);
				} else {
					
					x_3.setBackgroundResource(R.drawable.bg_k);
					x_3.setTextColor(0xff3495d1);
					x_3.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(1).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_3_d++;
			}
		});
		//4
		x_4.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 2.
			@Override
			public void onClick(View v) {
				if (x_4_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_4.setBackgroundResource(R.drawable.bg_b);
					x_4.setTextColor(Color.WHITE);
					x_4.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(2).id);
				} else {
					
					x_4.setBackgroundResource(R.drawable.bg_k);
					x_4.setTextColor(0xff3495d1);
					x_4.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(2).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_4_d++;
			}
		});
		//5
		x_5.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 3.
			@Override
			public void onClick(View v) {
				if (x_5_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_5.setBackgroundResource(R.drawable.bg_b);
					x_5.setTextColor(Color.WHITE);
					x_5.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(3).id);
				} else {
					
					x_5.setBackgroundResource(R.drawable.bg_k);
					x_5.setTextColor(0xff3495d1);
					x_5.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(3).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_5_d++;
			}
		});
		//6
		x_6.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 4.
			@Override
			public void onClick(View v) {
				if (x_6_d % 2 == 0) {
					
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_6.setBackgroundResource(R.drawable.bg_b);
					x_6.setTextColor(Color.WHITE);
					x_6.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(4).id);
				} else {
					
					x_6.setBackgroundResource(R.drawable.bg_k);
					x_6.setTextColor(0xff3495d1);
					x_6.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(4).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_6_d++;
			}
		});
		//7
		x_7.setOnClickListener(new View.OnClickListener() {

			// Same toggle, for index 5.
			@Override
			public void onClick(View v) {
				if (x_7_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_7.setBackgroundResource(R.drawable.bg_b);
					x_7.setTextColor(Color.WHITE);
					x_7.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(5).id);
				} else {
					
					x_7.setBackgroundResource(R.drawable.bg_k);
					x_7.setTextColor(0xff3495d1);
					x_7.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(5).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_7_d++;
			}
		});
		//8
		x_8.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 6.
			@Override
			public void onClick(View v) {
				if (x_8_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_8.setBackgroundResource(R.drawable.bg_b);
					x_8.setTextColor(Color.WHITE);
					x_8.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(6).id);
				} else {
					
					x_8.setBackgroundResource(R.drawable.bg_k);
					x_8.setTextColor(0xff3495d1);
					x_8.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(6).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_8_d++;
			}
		});
		//9
		x_9.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 7.
			@Override
			public void onClick(View v) {
				if (x_9_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_9.setBackgroundResource(R.drawable.bg_b);
					x_9.setTextColor(Color.WHITE);
					x_9.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(7).id);
				} else {
					
					x_9.setBackgroundResource(R.drawable.bg_k);
					x_9.setTextColor(0xff3495d1);
					x_9.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(7).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_9_d++;
			}
		});
		//10
		x_10.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 8.
			@Override
			public void onClick(View v) {
				if (x_10_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_10.setBackgroundResource(R.drawable.bg_b);
					x_10.setTextColor(Color.WHITE);
					x_10.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(8).id);
				} else {
					
					x_10.setBackgroundResource(R.drawable.bg_k);
					x_10.setTextColor(0xff3495d1);
					x_10.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(8).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_10_d++;
			}
		});
		//11
		x_11.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 9.
			@Override
			public void onClick(View v) {
				if (x_11_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_11.setBackgroundResource(R.drawable.bg_b);
					x_11.setTextColor(Color.WHITE);
					x_11.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(9).id);
				} else {
					
					x_11.setBackgroundResource(R.drawable.bg_k);
					x_11.setTextColor(0xff3495d1);
					x_11.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(9).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_11_d++;
			}
		});
		//12
		x_12.setOnClickListener(new View.OnClickListener() {
			// Same toggle, for index 10, the last product that has a button.
			@Override
			public void onClick(View v) {
				if (x_12_d % 2 == 0) {
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_12.setBackgroundResource(R.drawable.bg_b);
					x_12.setTextColor(Color.WHITE);
					x_12.setPadding(11, 3, 0, 0);
					
					x.add(C.list_shangpin.get(10).id);
				} else {
					
					x_12.setBackgroundResource(R.drawable.bg_k);
					x_12.setTextColor(0xff3495d1);
					x_12.setPadding(11, 3, 0, 0);
					
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(10).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_12_d++;
			}
		});
	}

	/**
	 * Sets the default selection: 全部 status (y_quan 99) and 全部项目 (x_quan 1), both painted as
	 * selected and all other buttons as unselected. It doesn't touch x or the click counters,
	 * which are empty and 0 when the activity is created.
	 */
	protected void init() {
		//状态
		y_quanbu.setBackgroundResource(R.drawable.bg_b);
		y_quanbu.setTextColor(Color.WHITE);
		y_quanbu.setPadding(11, 3, 0, 0);
		
		y_weichuli.setBackgroundResource(R.drawable.bg_k);
		y_weichuli.setTextColor(0xff3495d1);
		y_weichuli.setPadding(11, 3, 0, 0);
		
		y_weixiaofei.setBackgroundResource(R.drawable.bg_k);
		y_weixiaofei.setTextColor(0xff3495d1);
		y_weixiaofei.setPadding(11, 3, 0, 0);
		
		y_yixiaofei.setBackgroundResource(R.drawable.bg_k);
		y_yixiaofei.setTextColor(0xff3495d1);
		y_yixiaofei.setPadding(11, 3, 0, 0);
		
		y_yuyueshibai.setBackgroundResource(R.drawable.bg_k);
		y_yuyueshibai.setTextColor(0xff3495d1);
		y_yuyueshibai.setPadding(11, 3, 0, 0);
		
		y_yiguoqi.setBackgroundResource(R.drawable.bg_k);
		y_yiguoqi.setTextColor(0xff3495d1);
		y_yiguoqi.setPadding(11, 3, 0, 0);
		
		y_quan = 99;
		
		//项目
		x_1.setBackgroundResource(R.drawable.bg_b);
		x_1.setTextColor(Color.WHITE);
		x_1.setPadding(11, 3, 0, 0);
		
		x_2.setBackgroundResource(R.drawable.bg_k);
		x_2.setTextColor(0xff3495d1);
		x_2.setPadding(11, 3, 0, 0);
		
		x_3.setBackgroundResource(R.drawable.bg_k);
		x_3.setTextColor(0xff3495d1);
		x_3.setPadding(11, 3, 0, 0);
		
		x_4.setBackgroundResource(R.drawable.bg_k);
		x_4.setTextColor(0xff3495d1);
		x_4.setPadding(11, 3, 0, 0);
		
		x_5.setBackgroundResource(R.drawable.bg_k);
		x_5.setTextColor(0xff3495d1);
		x_5.setPadding(11, 3, 0, 0);
		
		x_6.setBackgroundResource(R.drawable.bg_k);
		x_6.setTextColor(0xff3495d1);
		x_6.setPadding(11, 3, 0, 0);
		
		x_7.setBackgroundResource(R.drawable.bg_k);
		x_7.setTextColor(0xff3495d1);
		x_7.setPadding(11, 3, 0, 0);
		
		x_8.setBackgroundResource(R.drawable.bg_k);
		x_8.setTextColor(0xff3495d1);
		x_8.setPadding(11, 3, 0, 0);
		
		x_9.setBackgroundResource(R.drawable.bg_k);
		x_9.setTextColor(0xff3495d1);
		x_9.setPadding(11, 3, 0, 0);
		
		x_10.setBackgroundResource(R.drawable.bg_k);
		x_10.setTextColor(0xff3495d1);
		x_10.setPadding(11, 3, 0, 0);
		
		x_11.setBackgroundResource(R.drawable.bg_k);
		x_11.setTextColor(0xff3495d1);
		x_11.setPadding(11, 3, 0, 0);
		
		x_12.setBackgroundResource(R.drawable.bg_k);
		x_12.setTextColor(0xff3495d1);
		x_12.setPadding(11, 3, 0, 0);
		
		x_quan = 1;
	}

	//http_token
	class http_token extends AsyncTask<Void, Void, Void> {
		/**
		 * Checks the saved login by posting the login name, token and device IMEI to
		 * mapp_checkTokenLogin. result stays 0 if the request or the JSON parsing throws, and
		 * onPostExecute treats that like a rejected login.
		 */
		String url = C.URL + "mapp_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// The login name and token come from the denglu_File preferences; a missing key falls
			// back to the default given here.
			paramss.add(new BasicNameValuePair("loginName", denglu.getString("n", "")));
			paramss.add(new BasicNameValuePair("token", denglu.getString("t", "")));
			paramss.add(new BasicNameValuePair("imei", C.IMEI));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// On success the nested serverReturn JSON supplies the merchant flag and a new
				// token, which are stored in the shared C fields.
				if (result == 1) {// 成功
					JSONObject jo2 = new JSONObject(serverReturn);
					C.isSportMerchant = jo2.getInt("isSportMerchant");
					C.token = jo2.getString("token");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// On success the query runs again as a new task, so its parameters are rebuilt from
			// the current selection. Any other result, including a thrown exception, opens
			// LoginActivity and finishes this screen.
			if (result == 1) {// 成功
				http_yuyuejilu task= new http_yuyuejilu();  
				task.execute();
			} else {
				Intent mainIntent = new Intent(Shaixuan_yuyueActivity.this, LoginActivity.class);
				Shaixuan_yuyueActivity.this.startActivity(mainIntent);
				Shaixuan_yuyueActivity.this.finish();
			}
		}
	}

	//////////////////////预约消费记录/////////////////////
	class http_yuyuejilu extends AsyncTask<Void, Void, Void> {
		/**
		 * Posts the current filter to mapp_reserveList and, on result 1, replaces the contents of
		 * C.list_yuyuejilu with the returned records.
		 */
		String url = C.URL + "mapp_reserveList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		/**
		 * Spinner that can't be cancelled; it is shown for the whole request and dismissed in
		 * onPostExecute whatever the result.
		 */
		ProgressDialog mpDialog;

		/**
		 * Runs on the UI thread, so the EditText and the selection fields are read here, before
		 * the background step starts.
		 */
		@Override
		protected void onPreExecute() {
			mpDialog = new ProgressDialog(Shaixuan_yuyueActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
			//输入了订单号时只按订单号筛选
			if (!shuru.getEditableText().toString().isEmpty() && shuru.getEditableText().toString().length() >= 2) {
				// An order number of at least two characters replaces both button groups; a
				// one-character entry is ignored and the button selection is used instead.
				paramss.add(new BasicNameValuePair("orderNumber", shuru.getEditableText().toString()));
			}else if(y_quan == 99 && x_quan != 0){//全部状态
				// Ids are prepended, so x = [a, b, c] builds "a," then "b,a," and finally
				// "c,b,a,": reversed order with a trailing comma. A single id is sent with no
				// comma, and an empty x sends no productId.
				String str = "";
				if(x.size() == 1){
					
					str = x.get(0);
					
					paramss.add(new BasicNameValuePair("productId", str));
				}else if(x.size() > 1){
					for(int i = 0;i<x.size();i++){
						str = x.get(i)+","+str;
					}
					paramss.add(new BasicNameValuePair("productId", str));
				}
			}else if(y_quan != 99 && x_quan == 0){
				paramss.add(new BasicNameValuePair("orderState", y_quan+""));
			}else if(y_quan != 99 && x_quan != 0){
				// A specific status is sent together with the product ids, and the id string is
				// built the same way as in the all-states branch.
				paramss.add(new BasicNameValuePair("orderState", y_quan+""));
				String str = "";
				if(x.size() == 1){
					
					str = x.get(0);
					
					paramss.add(new BasicNameValuePair("productId", str));
				}else if(x.size() > 1){
					for(int i = 0;i<x.size();i++){
						str = x.get(i)+","+str;
					}
					paramss.add(new BasicNameValuePair("productId", str));
				}
			}

			// IMEI is added in every case, after any filter parameters.
			paramss.add(new BasicNameValuePair("imei", C.IMEI));
			// doInBackground posts C.cparamss, not paramss. clear() empties the list the field
			// held before, and the field is then pointed at this task's list, so it holds the
			// parameters of the latest query.
			C.cparamss.clear();
			C.cparamss = paramss;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, C.cparamss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// Only result 1 clears the old list; any other result leaves C.list_yuyuejilu as
				// it was.
				if (result == 1) {// 成功
					C.list_yuyuejilu.clear();
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					JSONArray jo_a = new JSONArray(datas);
					// Each element is parsed again from its string form. getString throws on a
					// missing key and ends the loop: records already parsed stay in the list and
					// result is already 1, so onPostExecute still opens TabActivity.
					for (int i = 0; i < jo_a.length(); i++) {
						JSONObject jo2 = new JSONObject(jo_a.getString(i));
						String doctorName = jo2.getString("doctorName");
						String partName = jo2.getString("partName");
						String hosId = jo2.getString("hosId");
						String partId = jo2.getString("partId");
						String doctorId = jo2.getString("doctorId");
						String scheId = jo2.getString("scheId");
						String scheTime = jo2.getString("scheTime");
						String gendar = jo2.getString("gendar");
						String orderNo = jo2.getString("orderNo");
						String phone = jo2.getString("phone");
						String keshi = jo2.getString("keshi");
						String readState = jo2.getString("readState");
						String resultMessage = jo2.getString("resultMessage");
						String pname = jo2.getString("pname");
						String persId = jo2.getString("persId");
						String regCode = jo2.getString("regCode");
						String hours = jo2.getString("hours");
						String count = jo2.getString("count");
						String address = jo2.getString("address");
						String totalMoney = jo2.getString("totalMoney");
						String productId = jo2.getString("productId");
						String cardNumber = jo2.getString("cardNumber");
						String orderState = jo2.getString("orderState");
						String merchantId = jo2.getString("merchantId");
						String userId = jo2.getString("userId");
						String merchantName = jo2.getString("merchantName");
						String productName = jo2.getString("productName");
						String productType = jo2.getString("productType");
						String unit = jo2.getString("unit");
						String unitName = jo2.getString("unitName");
						String unitPrice = jo2.getString("unitPrice");
						String consumeTime = jo2.getString("consumeTime");
						String addTime = jo2.getString("addTime");
						String orderNumber = jo2.getString("orderNumber");
						String merchantAdminId = jo2.getString("merchantAdminId");
						String id = jo2.getString("id");
						
						// The 36 strings are passed by position and all have the same type, so the
						// compiler can't catch a swapped pair; this order has to match the
						// Data_yuyuejilu constructor.
						C.list_yuyuejilu.add(new Data_yuyuejilu(doctorName, partName, hosId, partId, doctorId, scheId, scheTime, gendar, orderNo, phone, keshi, readState, resultMessage, pname, persId, regCode, hours, count, address, totalMoney, productId, cardNumber, orderState, merchantId, userId, merchantName, productName, productType, unit, unitName, unitPrice, consumeTime, addTime, orderNumber, merchantAdminId, id));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// The dialog is dismissed before branching, so it closes on every outcome, including a
			// thrown exception.
			mpDialog.dismiss();
			// Result 1 opens TabActivity and finishes this screen.
			if (result == 1) {// 成功
				Intent mainIntent = new Intent(Shaixuan_yuyueActivity.this, TabActivity.class);
				Shaixuan_yuyueActivity.this.startActivity(mainIntent);
				Shaixuan_yuyueActivity.this.finish();
			}else if(result == 4){//token失效
				http_token task= new http_token();  
				task.execute();
			} else {
				// Any other result, including the 0 left by an exception, shows message as far as
				// it was parsed from the response.
				Toast.makeText(Shaixuan_yuyueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
