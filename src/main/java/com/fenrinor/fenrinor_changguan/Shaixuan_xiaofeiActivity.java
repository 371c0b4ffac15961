/*
 * Builds a filter screen for consumption records and sends the chosen filters to the server's
 * consumeList endpoint. Three groups of buttons set the shared fields y_quan, q_quan and x_quan
 * plus the list x of picked product ids. A typed order number of two or more characters replaces
 * all of these filters. Tapping shaixuan runs http_xiaofeijilu, which turns that state into POST
 * parameters and refills C.list_xiaofeijilu before returning to TabActivity. A result code of 4
 * sends control through http_token, which refreshes the token and then starts a fresh
 * http_xiaofeijilu.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrinor.data.Data_xiaofeijilu;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All selection state lives in instance fields that init resets, so every new instance of this
 * screen starts from the same defaults: all online modes, all platforms and all products.
 */
public class Shaixuan_xiaofeiActivity extends Activity {
	private EditText shuru;
	private Button fanhui,shaixuan;
	private Button y_quanbu,y_xianshang,y_xianxia,q_quanbu,q_shuaka,q_jifen;
	private Button x_1,x_2,x_3,x_4,x_5,x_6,x_7,x_8,x_9,x_10,x_11,x_12 ;
	/**
	 * Login preferences; http_token reads the keys "n" and "t" from here, with an empty string
	 * when a key is missing.
	 */
	private SharedPreferences denglu;
	private List<NameValuePair> paramss = new ArrayList<NameValuePair>();
	/**
	 * y_quan is 0, 1 or 2 for the y buttons and q_quan the same for the q buttons; 0 means "all"
	 * and leaves that parameter out of the request. x_quan is set to 1 by init and by x_1.
	 */
	private int q_quan=0,y_quan=0,x_quan=0;
	/**
	 * Ids of the products currently toggled on, taken from C.list_shangpin in click order; the
	 * query task joins them into the productId parameter.
	 */
	private List<String> x = new ArrayList<String>();
	/**
	 * One click counter per product button x_2 to x_12. An even count means the next click selects
	 * that product and an odd count means it deselects it; x_1 resets every counter to 0.
	 */
	private int x_2_d=0,x_3_d=0,x_4_d=0,x_5_d=0,x_6_d=0,x_7_d=0,x_8_d=0,x_9_d=0,x_10_d=0,x_11_d=0,x_12_d=0;
	/**
	 * Inflates the screen, labels one product button per entry of C.list_shangpin, sets the
	 * default selections with init, then wires the click listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shaixuan_xiaofei);
		// Private preferences file holding the login name and token that http_token sends to
		// refresh the session.
		denglu = getSharedPreferences("denglu_File", MODE_PRIVATE);
		shuru = (EditText) this.findViewById(R.id.titlebtext);
		fanhui=(Button)this.findViewById(R.id.imageButton6);
		shaixuan=(Button)this.findViewById(R.id.shaixuan);
		y_quanbu=(Button)this.findViewById(R.id.y_quanbu);
		y_xianshang=(Button)this.findViewById(R.id.y_xianshang);
		y_xianxia=(Button)this.findViewById(R.id.y_xianxia);
		q_quanbu=(Button)this.findViewById(R.id.q_quanbu);
		q_shuaka=(Button)this.findViewById(R.id.q_shuaka);
		q_jifen=(Button)this.findViewById(R.id.q_jifen);
		x_1=(Button)this.findViewById(R.id.x_1);
		x_2=(Button)this.findViewById(R.id.x_2);
		x_3=(Button)this.findViewById(R.id.x_3);
		x_4=(Button)this.findViewById(R.id.x_4);
		x_5=(Button)this.findViewById(R.id.x_5);
		x_6=(Button)this.findViewById(R.id.x_6);
		x_7=(Button)this.findViewById(R.id.x_7);
		x_8=(Button)this.findViewById(R.id.x_8);
		x_9=(Button)this.findViewById(R.id.x_9);
		x_10=(Button)this.findViewById(R.id.x_10);
		x_11=(Button)this.findViewById(R.id.x_11);
		x_12=(Button)this.findViewById(R.id.x_12);
		// Buttons x_2 to x_12 show products 0 to 10 of C.list_shangpin, and the size ladder hides
		// every button past the last product. For example, with 3 products x_2, x_3 and x_4 get
		// names and x_5 to x_12 are GONE. A GONE button gets no clicks, so the listeners below
		// never call get on an index past the list's end.
		if(C.list_shangpin.size()==0){
			x_2.setVisibility(Button.GONE);
			x_3.setVisibility(Button.GONE);
			x_4.setVisibility(Button.GONE);
			x_5.setVisibility(Button.GONE);
			x_6.setVisibility(Button.GONE);
			x_7.setVisibility(Button.GONE);
			x_8.setVisibility(Button.GONE);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==1){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setVisibility(Button.GONE);
			x_4.setVisibility(Button.GONE);
			x_5.setVisibility(Button.GONE);
			x_6.setVisibility(Button.GONE);
			x_7.setVisibility(Button.GONE);
			x_8.setVisibility(Button.GONE);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==2){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setVisibility(Button.GONE);
			x_5.setVisibility(Button.GONE);
			x_6.setVisibility(Button.GONE);
			x_7.setVisibility(Button.GONE);
			x_8.setVisibility(Button.GONE);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==3){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setVisibility(Button.GONE);
			x_6.setVisibility(Button.GONE);
			x_7.setVisibility(Button.GONE);
			x_8.setVisibility(Button.GONE);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==4){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setVisibility(Button.GONE);
			x_7.setVisibility(Button.GONE);
			x_8.setVisibility(Button.GONE);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==5){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setVisibility(Button.GONE);
			x_8.setVisibility(Button.GONE);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==6){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setVisibility(Button.GONE);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==7){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setVisibility(Button.GONE);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==8){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setText(C.list_shangpin.get(7).name);
			x_10.setVisibility(Button.GONE);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==9){
			x_2.setText(C.list_shangpin.get(0).name);
			x_3.setText(C.list_shangpin.get(1).name);
			x_4.setText(C.list_shangpin.get(2).name);
			x_5.setText(C.list_shangpin.get(3).name);
			x_6.setText(C.list_shangpin.get(4).name);
			x_7.setText(C.list_shangpin.get(5).name);
			x_8.setText(C.list_shangpin.get(6).name);
			x_9.setText(C.list_shangpin.get(7).name);
			x_10.setText(C.list_shangpin.get(8).name);
			x_11.setVisibility(Button.GONE);
			x_12.setVisibility(Button.GONE);
		}
		if(C.list_shangpin.size()==10){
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
			x_12.setVisibility(Button.GONE);
		}
		// With 11 or more products all eleven buttons are labelled, and any product past index 10
		// has no button on this screen.
		if(C.list_shangpin.size()>=11){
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
		// Must run after findViewById, because it styles the buttons and sets y_quan, q_quan and
		// x_quan to their starting values before any click can change them.
		init();
		// Goes back to TabActivity without querying, so C.list_xiaofeijilu keeps whatever it held
		// before.
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(Shaixuan_xiaofeiActivity.this,TabActivity.class);
				Shaixuan_xiaofeiActivity.this.startActivity(mainIntent);
				Shaixuan_xiaofeiActivity.this.finish();
			}
		});
		// An AsyncTask instance can execute only once, so each tap builds a new task that reads
		// the current filter state in its onPreExecute.
		shaixuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				http_xiaofeijilu task = new http_xiaofeijilu();
				task.execute();
			}
		});
		// The y group works as a single choice. The tapped button gets the bg_b background and
		// white text, the other two get bg_k and the blue text color, and y_quan records the
		// choice: 0 for y_quanbu, 1 for y_xianshang, 2 for y_xianxia. A non-zero y_quan is sent as
		// onlineFlag.
		y_quanbu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_b);
				y_quanbu.setTextColor(Color.WHITE);
				y_quanbu.setPadding(3, 3, 0, 0);
				y_xianshang.setBackgroundResource(R.drawable.bg_k);
				y_xianshang.setTextColor(0xff3495d1);
				y_xianshang.setPadding(3, 3, 0, 0);
				y_xianxia.setBackgroundResource(R.drawable.bg_k);
				y_xianxia.setTextColor(0xff3495d1);
				y_xianxia.setPadding(3, 3, 0, 0);
				y_quan=0;
			}
		});
		y_xianshang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_k);
				y_quanbu.setTextColor(0xff3495d1);
				y_quanbu.setPadding(3, 3, 0, 0);
				y_xianshang.setBackgroundResource(R.drawable.bg_b);
				y_xianshang.setTextColor(Color.WHITE);
				// y_xianshang uses a left padding of 6 when selected, while the other two states
				// of this group use 3.
				y_xianshang.setPadding(6, 3, 0, 0);
				y_xianxia.setBackgroundResource(R.drawable.bg_k);
				y_xianxia.setTextColor(0xff3495d1);
				y_xianxia.setPadding(3, 3, 0, 0);
				y_quan=1;
			}
		});
		y_xianxia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				y_quanbu.setBackgroundResource(R.drawable.bg_k);
				y_quanbu.setTextColor(0xff3495d1);
				y_quanbu.setPadding(3, 3, 0, 0);
				y_xianshang.setBackgroundResource(R.drawable.bg_k);
				y_xianshang.setTextColor(0xff3495d1);
				y_xianshang.setPadding(3, 3, 0, 0);
				y_xianxia.setBackgroundResource(R.drawable.bg_b);
				y_xianxia.setTextColor(Color.WHITE);
				y_xianxia.setPadding(3, 3, 0, 0);
				y_quan=2;
			}
		});
		// Same single-choice pattern for the q group: q_quan is 0 for q_quanbu, 1 for q_shuaka and
		// 2 for q_jifen, and is sent as platform when non-zero.
		q_quanbu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				q_quanbu.setBackgroundResource(R.drawable.bg_b);
				q_quanbu.setTextColor(Color.WHITE);
				q_quanbu.setPadding(3, 3, 0, 0);
				q_shuaka.setBackgroundResource(R.drawable.bg_k);
				q_shuaka.setTextColor(0xff3495d1);
				q_shuaka.setPadding(3, 3, 0, 0);
				q_jifen.setBackgroundResource(R.drawable.bg_k);
				q_jifen.setTextColor(0xff3495d1);
				q_jifen.setPadding(3, 3, 0, 0);
				q_quan=0;
			}
		});
		q_shuaka.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				q_quanbu.setBackgroundResource(R.drawable.bg_k);
				q_quanbu.setTextColor(0xff3495d1);
				q_quanbu.setPadding(3, 3, 0, 0);
				q_shuaka.setBackgroundResource(R.drawable.bg_b);
				q_shuaka.setTextColor(Color.WHITE);
				q_shuaka.setPadding(3, 3, 0, 0);
				q_jifen.setBackgroundResource(R.drawable.bg_k);
				q_jifen.setTextColor(0xff3495d1);
				q_jifen.setPadding(3, 3, 0, 0);
				q_quan=1;
			}
		});
		q_jifen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				q_quanbu.setBackgroundResource(R.drawable.bg_k);
				q_quanbu.setTextColor(0xff3495d1);
				q_quanbu.setPadding(3, 3, 0, 0);
				q_shuaka.setBackgroundResource(R.drawable.bg_k);
				q_shuaka.setTextColor(0xff3495d1);
				q_shuaka.setPadding(3, 3, 0, 0);
				q_jifen.setBackgroundResource(R.drawable.bg_b);
				q_jifen.setTextColor(Color.WHITE);
				q_jifen.setPadding(3, 3, 0, 0);
				q_quan=2;
			}
		});
		// x_1 highlights itself, unhighlights every product button, clears the picked products and sets
		// x_quan to 1.
		x_1.setOnClickListener(new OnClickListener() {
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
				x_quan=1;
				x.clear();
				x_2_d = x_3_d = x_4_d = x_5_d = x_6_d = x_7_d = x_8_d = x_9_d = x_10_d = x_11_d = x_12_d = 0;
			}
		});
		// Toggles product 0. On an even counter it turns x_1's highlight off, highlights x_2 and
		// adds the id. On an odd counter it restores x_2's unselected look and removes that id
		// from x.
		x_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_2_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_2.setBackgroundResource(R.drawable.bg_b);
					x_2.setTextColor(Color.WHITE);
					x_2.setPadding(11, 3, 0, 0);
					// Button x_2 maps to index 0 of C.list_shangpin; each later button maps to the
					// next index, up to x_12 mapping to index 10.
					x.add(C.list_shangpin.get(0).id);
				}else{
					x_2.setBackgroundResource(R.drawable.bg_k);
					x_2.setTextColor(0xff3495d1);
					x_2.setPadding(11, 3, 0, 0);
					// Scans x for the product's id and removes matching entries by position.
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(0).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				// The counter grows on every click, so its parity alone decides whether the next
				// click selects or deselects. For example, two clicks on x_2 leave the count at 2,
				// and the product is out of x again.
				x_2_d+=1;
			}
		});
		// Same toggle as x_2, for product index 1; x_4 to x_11 repeat it for indices 2 to 9.
		x_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_3_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_3.setBackgroundResource(R.drawable.bg_b);
					x_3.setTextColor(Color.WHITE);
					x_3.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(1).id);
				}else{
					x_3.setBackgroundResource(R.drawable.bg_k);
					x_3.setTextColor(0xff3495d1);
					x_3.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(1).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_3_d+=1;
			}
		});
		x_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_4_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_4.setBackgroundResource(R.drawable.bg_b);
					x_4.setTextColor(Color.WHITE);
					x_4.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(2).id);
				}else{
					x_4.setBackgroundResource(R.drawable.bg_k);
					x_4.setTextColor(0xff3495d1);
					x_4.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(2).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_4_d+=1;
			}
		});
		x_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_5_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_5.setBackgroundResource(R.drawable.bg_b);
					x_5.setTextColor(Color.WHITE);
					x_5.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(3).id);
				}else{
					x_5.setBackgroundResource(R.drawable.bg_k);
					x_5.setTextColor(0xff3495d1);
					x_5.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(3).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_5_d+=1;
			}
		});
		x_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_6_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_6.setBackgroundResource(R.drawable.bg_b);
					x_6.setTextColor(Color.WHITE);
					x_6.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(4).id);
				}else{
					x_6.setBackgroundResource(R.drawable.bg_k);
					x_6.setTextColor(0xff3495d1);
					x_6.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(4).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_6_d+=1;
			}
		});
		x_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_7_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_7.setBackgroundResource(R.drawable.bg_b);
					x_7.setTextColor(Color.WHITE);
					x_7.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(5).id);
				}else{
					x_7.setBackgroundResource(R.drawable.bg_k);
					x_7.setTextColor(0xff3495d1);
					x_7.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(5).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_7_d+=1;
			}
		});
		x_8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_8_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_8.setBackgroundResource(R.drawable.bg_b);
					x_8.setTextColor(Color.WHITE);
					x_8.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(6).id);
				}else{
					x_8.setBackgroundResource(R.drawable.bg_k);
					x_8.setTextColor(0xff3495d1);
					x_8.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(6).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_8_d+=1;
			}
		});
		x_9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_9_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_9.setBackgroundResource(R.drawable.bg_b);
					x_9.setTextColor(Color.WHITE);
					x_9.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(7).id);
				}else{
					x_9.setBackgroundResource(R.drawable.bg_k);
					x_9.setTextColor(0xff3495d1);
					x_9.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(7).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_9_d+=1;
			}
		});
		x_10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_10_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_10.setBackgroundResource(R.drawable.bg_b);
					x_10.setTextColor(Color.WHITE);
					x_10.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(8).id);
				}else{
					x_10.setBackgroundResource(R.drawable.bg_k);
					x_10.setTextColor(0xff3495d1);
					x_10.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(8).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_10_d+=1;
			}
		});
		x_11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_11_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(11, 3, 0, 0);
					x_11.setBackgroundResource(R.drawable.bg_b);
					x_11.setTextColor(Color.WHITE);
					x_11.setPadding(11, 3, 0, 0);
					x.add(C.list_shangpin.get(9).id);
				}else{
					x_11.setBackgroundResource(R.drawable.bg_k);
					x_11.setTextColor(0xff3495d1);
					x_11.setPadding(11, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(9).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_11_d+=1;
			}
		});
		// Same toggle for product index 10, but this handler sets a left padding of 13 on x_1 and
		// x_12 instead of 11.
		x_12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(x_12_d%2==0){
					x_1.setBackgroundResource(R.drawable.bg_k);
					x_1.setTextColor(0xff3495d1);
					x_1.setPadding(13, 3, 0, 0);
					x_12.setBackgroundResource(R.drawable.bg_b);
					x_12.setTextColor(Color.WHITE);
					x_12.setPadding(13, 3, 0, 0);
					x.add(C.list_shangpin.get(10).id);
				}else{
					x_12.setBackgroundResource(R.drawable.bg_k);
					x_12.setTextColor(0xff3495d1);
					x_12.setPadding(13, 3, 0, 0);
					for(int i=0;i<x.size();i++){
						if(C.list_shangpin.get(10).id.equals(x.get(i))){
							x.remove(i);
						}
					}
				}
				x_12_d+=1;
			}
		});
	}
	/**
	 * Sets the default look and state. y_quanbu, q_quanbu and x_1 are highlighted, every other
	 * button is unhighlighted, y_quan and q_quan are 0, and x_quan is 1. It does not touch x or
	 * the click counters; these start empty and at 0 from their field initializers.
	 */
	protected void init ()
	{
		y_quanbu.setBackgroundResource(R.drawable.bg_b);
		y_quanbu.setTextColor(Color.WHITE);
		y_quanbu.setPadding(3, 3, 0, 0);
		y_xianshang.setBackgroundResource(R.drawable.bg_k);
		y_xianshang.setTextColor(0xff3495d1);
		y_xianshang.setPadding(3, 3, 0, 0);
		y_xianxia.setBackgroundResource(R.drawable.bg_k);
		y_xianxia.setTextColor(0xff3495d1);
		y_xianxia.setPadding(3, 3, 0, 0);
		y_quan=0;
		q_quanbu.setBackgroundResource(R.drawable.bg_b);
		q_quanbu.setTextColor(Color.WHITE);
		q_quanbu.setPadding(3, 3, 0, 0);
		q_shuaka.setBackgroundResource(R.drawable.bg_k);
		q_shuaka.setTextColor(0xff3495d1);
		q_shuaka.setPadding(3, 3, 0, 0);
		q_jifen.setBackgroundResource(R.drawable.bg_k);
		q_jifen.setTextColor(0xff3495d1);
		q_jifen.setPadding(3, 3, 0, 0);
		q_quan=0;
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
		x_quan=1;
	}
	/**
	 * Query task: onPreExecute builds the request on the UI thread, doInBackground posts it and
	 * parses the response, and onPostExecute navigates or reports based on the result code.
	 */
	class http_xiaofeijilu extends AsyncTask < Void, Void, Void > {
		String url = C.URL + "mapp_consumeList";
		/**
		 * This task has its own parameter list, so each new task starts empty and a retry after
		 * http_token rebuilds the request from the current selections.
		 */
		List < NameValuePair > paramss = new ArrayList < NameValuePair > ();
		String message = "";
		int result = 0;
		String serverReturn="";
		ProgressDialog mpDialog;
		@Override
		protected void onPreExecute() {
			mpDialog = new ProgressDialog(Shaixuan_xiaofeiActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
			// Input of fewer than two characters is treated as no order number. For example, "7"
			// falls through to the button filters, while "12" is sent as orderNumber and the
			// buttons are ignored.
			if (shuru.getEditableText().toString().isEmpty () || shuru.getEditableText().toString().length()<2) {
				// Each branch covers one combination of zero and non-zero q_quan, y_quan and
				// x_quan. A non-zero y_quan adds onlineFlag, a non-zero q_quan adds platform, and
				// when x_quan is non-zero the selected ids are added as productId. With all three
				// at 0 no branch matches and only imei is sent.
				if(q_quan==0&&y_quan==0&&x_quan!=0){
					String str = "";
					// One selected id is sent as it is; with none selected, productId is left out
					// entirely.
					if(x.size()==1){
						String str1 = x.get(0);
						paramss.add(new BasicNameValuePair ("productId", str1));
					}else if(x.size()>1){
						for(int i=0;i<x.size();i++){
							// Each id is put in front of the string built so far. For x = ["a",
							// "b"] the first pass gives "a," and the second gives "b,a,", so the
							// ids go out in reverse click order with a trailing comma.
							str=x.get(i)+","+str;
						}
						paramss.add(new BasicNameValuePair ("productId", str));
					}
				}else if(q_quan==0&&y_quan!=0&&x_quan!=0){
					paramss.add(new BasicNameValuePair ("onlineFlag", y_quan+""));
					String str = "";
					if(x.size()==1){
						str=x.get(0);
						paramss.add(new BasicNameValuePair ("productId", str));
					}else if(x.size()>1){
						for(int i=0;i<x.size();i++){
							str=x.get(i)+","+str;
						}
						paramss.add(new BasicNameValuePair ("productId", str));
					}
				}else if(q_quan!=0&&y_quan==0&&x_quan!=0){
					paramss.add(new BasicNameValuePair ("platform", q_quan+""));
					String str="";
					if(x.size()==1){
						str=x.get(0);
						paramss.add(new BasicNameValuePair ("productId", str));
					}else if(x.size()>1){
						for(int i=0;i<x.size();i++){
							str=x.get(i)+","+str;
						}
						paramss.add(new BasicNameValuePair ("productId", str));
					}
				}else if(q_quan!=0&&y_quan!=0&&x_quan==0){
					paramss.add(new BasicNameValuePair ("onlineFlag", y_quan+""));
					paramss.add(new BasicNameValuePair ("platform", q_quan+""));
				}else if(q_quan!=0&&y_quan==0&&x_quan==0){
					paramss.add(new BasicNameValuePair ("platform", q_quan+""));
				}else if(q_quan==0&&y_quan!=0&&x_quan==0){
					paramss.add(new BasicNameValuePair ("onlineFlag", y_quan+""));
				}else if(q_quan!=0&&y_quan!=0&&x_quan!=0){
					paramss.add(new BasicNameValuePair ("onlineFlag", y_quan+""));
					paramss.add(new BasicNameValuePair ("platform", q_quan+""));
					String str="";
					if(x.size()==1){
						str=x.get(0);
						paramss.add(new BasicNameValuePair ("productId", str));
					}else if(x.size()>1){
						for(int i=0;i<x.size();i++){
							str=x.get(i)+","+str;
						}
						paramss.add(new BasicNameValuePair ("productId", str));
					}
				}
			}else{
				// The raw text goes as orderNumber with no other filter parameter.
				paramss.add(new BasicNameValuePair ("orderNumber", shuru.getEditableText().toString()));
			}
			// imei is appended on every path, so the search and filter requests both carry the
			// device id.
			paramss.add(new BasicNameValuePair("imei", C.IMEI));
			// Clears the previous shared parameter list and then points C.cparamss at this task's
			// list. doInBackground posts C.cparamss, so the parameters built here are the ones
			// sent.
			C.cparamss.clear();
			C.cparamss=paramss;
		}
		@Override
		protected Void doInBackground(Void...arg0) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, C.cparamss);
				// Logs the whole raw response at error level under the tag "AAAAAAA".
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// Only result 1 replaces the records. Any other code leaves C.list_xiaofeijilu as
				// it was, and onPostExecute handles codes 4 and the rest.
				if(result==1){
					// The list is cleared before parsing. If a record later fails to parse, the
					// list keeps only the records added before it, while result is already 1.
					C.list_xiaofeijilu.clear();
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					// serverReturn is itself a JSON string whose "datas" field holds the record
					// array, so the response is parsed three levels deep.
					JSONArray jo_a=new JSONArray(datas);
					for(int i=0;i<jo_a.length();i++){
						// Each element is read as a string and parsed again; every listed key is
						// required, and onlineFlag must be an integer.
						JSONObject jo2=new JSONObject(jo_a.getString(i));
						int onlineFlag=jo2.getInt("onlineFlag");
						String doctorName=jo2.getString("doctorName");
						String partName=jo2.getString("partName");
						String hosId=jo2.getString("hosId");
						String partId=jo2.getString("partId");
						String doctorId=jo2.getString("doctorId");
						String scheId=jo2.getString("scheId");
						String scheTime=jo2.getString("scheTime");
						String gendar=jo2.getString("gendar");
						String phone=jo2.getString("phone");
						String keshi=jo2.getString("keshi");
						String pname=jo2.getString("pname");
						String persId=jo2.getString("persId");
						String hours=jo2.getString("hours");
						String count=jo2.getString("count");
						String address=jo2.getString("address");
						String totalMoney=jo2.getString("totalMoney");
						String productId=jo2.getString("productId");
						String cardNumber=jo2.getString("cardNumber");
						String orderState=jo2.getString("orderState");
						String merchantId=jo2.getString("merchantId");
						String userId=jo2.getString("userId");
						String merchantName=jo2.getString("merchantName");
						String productName=jo2.getString("productName");
						String productType=jo2.getString("productType");
						String unit=jo2.getString("unit");
						String unitName=jo2.getString("unitName");
						String unitPrice=jo2.getString("unitPrice");
						String consumeTime=jo2.getString("consumeTime");
						String addTime=jo2.getString("addTime");
						String orderNumber=jo2.getString("orderNumber");
						String merchantAdminId=jo2.getString("merchantAdminId");
						String id=jo2.getString("id");
						// The values are passed to the Data_xiaofeijilu constructor in this order,
						// so the order must match its parameter list.
						C.list_xiaofeijilu.add(new Data_xiaofeijilu(onlineFlag,doctorName,partName,hosId,partId,doctorId,scheId,
								scheTime,gendar,phone,keshi,pname,persId,hours,count,address,totalMoney,productId,cardNumber,
								orderState,merchantId,userId,merchantName,productName,productType,unit,unitName,unitPrice,consumeTime,
								addTime,orderNumber,merchantAdminId,id));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			if (result == 1) {
				Intent mainIntent = new Intent(Shaixuan_xiaofeiActivity.this,
						TabActivity.class);
				Shaixuan_xiaofeiActivity.this.startActivity(mainIntent);
				Shaixuan_xiaofeiActivity.this.finish();
			} else if(result==4){
				http_token task=new http_token();
				task.execute();
			} else {
				Toast.makeText(Shaixuan_xiaofeiActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Token refresh task: it posts the stored login name and token with the device id to
	 * checkTokenLogin, updates the shared login values on success, and then either retries the
	 * query or sends the user to log in.
	 */
	class http_token extends AsyncTask<Void,Void,Void>{
		String url=C.URL+"mapp_checkTokenLogin";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		String message="";
		int result=0;
		String serverReturn="";
		@Override
		protected void onPreExecute(){
			paramss.add(new BasicNameValuePair("loginName",denglu.getString("n", "")));
			paramss.add(new BasicNameValuePair("token",denglu.getString("t", "")));
			paramss.add(new BasicNameValuePair("imei",C.IMEI));
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1){
					JSONObject jo1=new JSONObject(serverReturn);
					C.isSportMerchant=jo1.getInt("isSportMerchant");
					C.token=jo1.getString("token");
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void v) {
			if(result==1){
				http_xiaofeijilu task=new http_xiaofeijilu();
				task.execute();
			}else{
				Intent mainIntent = new Intent(Shaixuan_xiaofeiActivity.this, LoginActivity.class);
				Shaixuan_xiaofeiActivity.this.startActivity(mainIntent);
				Shaixuan_xiaofeiActivity.this.finish();
			}
		}
	}
}
