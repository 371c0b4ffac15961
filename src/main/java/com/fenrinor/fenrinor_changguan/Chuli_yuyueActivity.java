/*
 * Shows one reservation record (the entry of C.list_yuyuejilu at index C.xuan_jilu), lets the
 * merchant accept or reject it with an optional remark, and posts that decision to the server. The
 * record's productType picks which label set fills the shared detail views. Three AsyncTask inner
 * classes share the activity's state field: http_chuli submits the decision, http_yuyuejilu
 * reloads the reservation list into C.list_yuyuejilu and returns to TabActivity, and http_token
 * refreshes the login when either gets result 4. After a successful token check it reruns
 * whichever task last set state.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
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

public class Chuli_yuyueActivity extends Activity {
	private Button fanhui;
	private Button chuli;
	private EditText yijian;
	private RadioGroup group;
	TextView dingdanhao;
	TextView chang;
	TextView xiang;
	TextView ren;
	TextView shichang;
	TextView time;
	TextView yuyuetime;
	TextView jine;
	/**
	 * Login preferences; http_token reads the login name under key "n" and the token under key "t"
	 * from here.
	 */
	private SharedPreferences denglu;
 
	/**
	 * Order state sent to the server: 6 for the "预约成功" radio button, 3 for any other. It starts at
	 * 6, so 6 is sent if the selection never changes.
	 */
	private int jieguo = 6;
	/**
	 * Records which task ran last so that http_token can retry it: http_chuli sets 1 and
	 * http_yuyuejilu sets 2. At 0, a successful token check starts nothing.
	 */
	int state = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		 
		// Must be called before setContentView; the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chuli_yuyue);
	 
		denglu = this.getSharedPreferences("denglu_File", MODE_PRIVATE);
		
		
		fanhui = (Button) findViewById(R.id.imageButton2);
		chuli = (Button) findViewById(R.id.chuli);
		yijian = (EditText) findViewById(R.id.yijian);
		jine = (TextView) findViewById(R.id.jine);
 
		group = (RadioGroup) findViewById(R.id.RadioGroup01);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Looks up the checked button and compares its label text rather than its id, so
				// the mapping depends on the label in the layout.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) Chuli_yuyueActivity.this.findViewById(radioButtonId);
				if(rb.getText().equals("预约成功")){
					jieguo = 6;
				}else{
					jieguo = 3;
				}
		          
			}  
		}); 
		
		// Only the first character of productType is compared. "3", "2" and "1" each fill the same
		// views with different labels. Any other value leaves the views as the layout defines
		// them.
		if(C.list_yuyuejilu.get(C.xuan_jilu).productType.subSequence(0, 1).equals("3")){
			
			dingdanhao = (TextView) findViewById(R.id.dingdanhao);
			dingdanhao.setText("预约编号： "+C.list_yuyuejilu.get(C.xuan_jilu).orderNumber);
		 
			chang = (TextView) findViewById(R.id.changguan);
			chang.setText("场馆名称： "+C.list_yuyuejilu.get(C.xuan_jilu).merchantName);
		 
			xiang = (TextView) findViewById(R.id.xiangmu);
			xiang.setText("预约项目： "+C.list_yuyuejilu.get(C.xuan_jilu).productName);
		 
			ren = (TextView) findViewById(R.id.renci);
			if(C.list_yuyuejilu.get(C.xuan_jilu).unit.equals("1")){
				ren.setText("场地:  "+C.list_yuyuejilu.get(C.xuan_jilu).count);
			}else{
				ren.setText("人次:  "+C.list_yuyuejilu.get(C.xuan_jilu).count);
			}
			shichang = (TextView) findViewById(R.id.shichang);
			shichang.setText("小时:  "+C.list_yuyuejilu.get(C.xuan_jilu).hours);
			if(C.list_yuyuejilu.get(C.xuan_jilu).unit.equals("1")){
				shichang.setVisibility(View.VISIBLE);
			}else{
				shichang.setVisibility(View.GONE);
			}
			time = (TextView) findViewById(R.id.time);
			time.setText("提交时间:  "+C.list_yuyuejilu.get(C.xuan_jilu).addTime);
		 
			yuyuetime = (TextView) findViewById(R.id.yuyuetime);
			yuyuetime.setText("预约时间:  "+C.list_yuyuejilu.get(C.xuan_jilu).consumeTime);
			 
			jine.setText("预约金额:  "+C.list_yuyuejilu.get(C.xuan_jilu).totalMoney);
			 
		}
		
		// For type "2" the renci view shows the person's name and the hours row is always hidden.
		if(C.list_yuyuejilu.get(C.xuan_jilu).productType.subSequence(0, 1).equals("2")){
			dingdanhao = (TextView) findViewById(R.id.dingdanhao);
			dingdanhao.setText("预约编号： "+C.list_yuyuejilu.get(C.xuan_jilu).orderNumber);
		 
			chang = (TextView) findViewById(R.id.changguan);
			chang.setText("机构名称： "+C.list_yuyuejilu.get(C.xuan_jilu).merchantName);
		 
			xiang = (TextView) findViewById(R.id.xiangmu);
			xiang.setText("预约项目： "+C.list_yuyuejilu.get(C.xuan_jilu).productName);
		 
			ren = (TextView) findViewById(R.id.renci);
			ren.setText("预约人:  "+C.list_yuyuejilu.get(C.xuan_jilu).pname);
		 
			shichang = (TextView) findViewById(R.id.shichang);
			shichang.setVisibility(View.GONE);
			
			time = (TextView) findViewById(R.id.time);
			time.setText("提交时间:  "+C.list_yuyuejilu.get(C.xuan_jilu).addTime);
		 
			yuyuetime = (TextView) findViewById(R.id.yuyuetime);
			yuyuetime.setText("预约时间:  "+C.list_yuyuejilu.get(C.xuan_jilu).consumeTime);
			 
			jine.setText("预约金额:  "+C.list_yuyuejilu.get(C.xuan_jilu).totalMoney);
		}
		if(C.list_yuyuejilu.get(C.xuan_jilu).productType.subSequence(0, 1).equals("1")){
			dingdanhao = (TextView) findViewById(R.id.dingdanhao);
			dingdanhao.setText("预约编号： "+C.list_yuyuejilu.get(C.xuan_jilu).orderNumber);
		 
			chang = (TextView) findViewById(R.id.changguan);
			chang.setText("医院名称： "+C.list_yuyuejilu.get(C.xuan_jilu).merchantName);
		 
			xiang = (TextView) findViewById(R.id.xiangmu);
			xiang.setText("预约项目： "+C.list_yuyuejilu.get(C.xuan_jilu).productName);
		 
			ren = (TextView) findViewById(R.id.renci);
			ren.setText("预约科室:  "+C.list_yuyuejilu.get(C.xuan_jilu).keshi);
		 
			// For type "1" the hours view holds the person's name instead of hours, and its
			// visibility is left as the layout sets it.
			shichang = (TextView) findViewById(R.id.shichang);
			shichang.setText("预约人:  "+C.list_yuyuejilu.get(C.xuan_jilu).pname);
			
			time = (TextView) findViewById(R.id.time);
			time.setText("提交时间:  "+C.list_yuyuejilu.get(C.xuan_jilu).addTime);
		 
			yuyuetime = (TextView) findViewById(R.id.yuyuetime);
			yuyuetime.setText("预约时间:  "+C.list_yuyuejilu.get(C.xuan_jilu).consumeTime);
			 
			jine.setText("预约金额:  "+C.list_yuyuejilu.get(C.xuan_jilu).totalMoney);
		}
 
		// Leaving goes through a list reload; the activity finishes only after that reload
		// succeeds.
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		    	http_yuyuejilu task1= new http_yuyuejilu();
		    	task1.execute();
			}

		});

		chuli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				http_chuli task =new http_chuli();
				task.execute();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and triggers the same reload as fanhui. Presses with a
		// repeat count above zero fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			http_yuyuejilu task1= new http_yuyuejilu();
	    	task1.execute();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Posts the accept or reject decision. A new instance is created on every click because an
	 * AsyncTask can execute only once.
	 */
	class http_chuli extends AsyncTask<Void, Void, Void> {
		String url = C.URL+"mapp_handleReserve";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();  

		 String message = "";
		 int result = 0;
		 String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Marks this task as the one to retry if the server reports result 4 and the token
			// refresh succeeds.
			state = 1;
			paramss.add(new BasicNameValuePair("orderNumber", C.list_yuyuejilu.get(C.xuan_jilu).orderNumber)); 
			paramss.add(new BasicNameValuePair("orderState", ""+jieguo));
			// Parameters are read here, on the UI thread, because the EditText must not be touched
			// from doInBackground.
			paramss.add(new BasicNameValuePair("resultMessage", yijian.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("imei", C.IMEI));
		}

		 

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// The unhandled-count update runs after result is already stored. If it throws,
				// result 1 still leads to the success path.
				JSONObject unchuli = new JSONObject(serverReturn);
				C.unchuli = unchuli.getInt("unHandleCount");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// On success the list is reloaded so the returned screen reflects the new order state;
			// result 4 means the token must be refreshed first.
			if (result == 1) {
				Toast.makeText(Chuli_yuyueActivity.this, "处理成功！", Toast.LENGTH_SHORT).show();
				http_yuyuejilu task1= new http_yuyuejilu();
		    	task1.execute();
			} else if (result == 4) {
				http_token task = new http_token();
				task.execute();
			} else {
				Log.e("banben_ceishi", message);
				Toast.makeText(Chuli_yuyueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * Revalidates the stored login and, on success, stores the new token and isSportMerchant in C
	 * before retrying the interrupted task.
	 */
	class http_token extends AsyncTask<Void, Void, Void> {
		String url = C.URL+"mapp_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>(); 
		
		 String message = "";
		 int result = 0;
		 String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Missing preference entries are sent as empty strings.
			paramss.add(new BasicNameValuePair("loginName", denglu.getString("n", ""))); 
			paramss.add(new BasicNameValuePair("token", denglu.getString("t", "")));
			paramss.add(new BasicNameValuePair("imei", 
					C.IMEI));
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
				// serverReturn is parsed only on success; other results leave C.token unchanged.
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					C.isSportMerchant = jo1.getInt("isSportMerchant");
					C.token = jo1.getString("token"); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// state chooses which task to rerun: 2 reloads the list and 1 resends the decision.
			if (result == 1) { 
				if(state==2)
				{
					http_yuyuejilu task1= new http_yuyuejilu();
			    	task1.execute();
				}else if(state==1){
					http_chuli task1= new http_chuli();
			    	task1.execute();
				}
				
			} else {
				// Any result other than 1, including 0 after a swallowed exception, sends the user
				// to LoginActivity and closes this screen.
				Intent mainIntent = new Intent(Chuli_yuyueActivity.this,
						LoginActivity.class);
				Chuli_yuyueActivity.this.startActivity(mainIntent);
				Chuli_yuyueActivity.this.finish();
			}
		}
	}

	/**
	 * Reloads the reservation list with the shared request parameters C.cparamss, replaces
	 * C.list_yuyuejilu, then opens TabActivity.
	 */
	class http_yuyuejilu extends AsyncTask<Void, Void, Void> {
		String url = C.URL+"mapp_reserveList";

		 String message = "";
		 int result = 0;
		 String serverReturn = "";
		 ProgressDialog mpDialog;
 		 

		@Override
		protected void onPreExecute() {
			// Setting state before the dialog ensures that a token refresh triggered by this task
			// reruns the reload.
			state = 2;
			mpDialog = new ProgressDialog(Chuli_yuyueActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			// The dialog cannot be dismissed by the user; only onPostExecute closes it.
			mpDialog.setCancelable(false);
			mpDialog.show();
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
				if (result == 1) {
					// The list is cleared only once the server reports success. If an entry then
					// fails to parse, the list keeps the entries read before it, and result stays
					// 1.
					C.list_yuyuejilu.clear();
					JSONObject jo1 = new JSONObject(serverReturn);
					String  datas= jo1.getString("datas");
					JSONArray jo_a_datas = new JSONArray(datas);
					for(int i=0;i<jo_a_datas.length();i++){
						
						// getString throws if any of these keys is absent, which stops the loop at
						// that entry.
						JSONObject jo_datas = new JSONObject(jo_a_datas.getString(i));
						String  doctorName = jo_datas.getString("doctorName");
						String  partName = jo_datas.getString("partName");
						String  hosId = jo_datas.getString("hosId");
						String  partId = jo_datas.getString("partId");
						String  doctorId = jo_datas.getString("doctorId");
						String  scheId = jo_datas.getString("scheId");
						String  scheTime = jo_datas.getString("scheTime");
						String  gendar = jo_datas.getString("gendar");
						String  orderNo = jo_datas.getString("orderNo");
						String  phone = jo_datas.getString("phone");
						String  keshi = jo_datas.getString("keshi");
						String  readState = jo_datas.getString("readState");
						String  resultMessage = jo_datas.getString("resultMessage");
						String  pname = jo_datas.getString("pname");
						String  persId = jo_datas.getString("persId");
						String  regCode = jo_datas.getString("regCode");
						String  hours = jo_datas.getString("hours");
						String  count = jo_datas.getString("count");
						String  address = jo_datas.getString("address");
						String  totalMoney = jo_datas.getString("totalMoney");
						String  productId = jo_datas.getString("productId");
						String  cardNumber = jo_datas.getString("cardNumber");
						String  orderState = jo_datas.getString("orderState");
						String  merchantId = jo_datas.getString("merchantId");
						String  userId = jo_datas.getString("userId");
						String  merchantName = jo_datas.getString("merchantName");
						String  productName = jo_datas.getString("productName");
						String  productType = jo_datas.getString("productType");
						String  unit = jo_datas.getString("unit");
						String  unitName = jo_datas.getString("unitName");
						String  unitPrice = jo_datas.getString("unitPrice");
						String  consumeTime = jo_datas.getString("consumeTime");
						String  addTime = jo_datas.getString("addTime");
						String  orderNumber = jo_datas.getString("orderNumber");
						String  merchantAdminId = jo_datas.getString("merchantAdminId");
						String  id = jo_datas.getString("id");
 						// Arguments are passed by position, so their order must match the
 						// Data_yuyuejilu constructor's parameter order.
 						C.list_yuyuejilu.add(new Data_yuyuejilu(doctorName,partName,hosId,partId,
					 doctorId, scheId, scheTime, gendar, orderNo, phone, keshi, readState, resultMessage,
					 pname, persId, regCode, hours, count, address, totalMoney, productId, cardNumber,
					 orderState, merchantId, userId, merchantName, productName, productType, unit, unitName,
					 unitPrice, consumeTime, addTime, orderNumber, merchantAdminId, id ));
						
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Dismissed first so the dialog closes on every branch, including failure.
			mpDialog.dismiss();   
			if (result == 1) { 
				// Sets C.caidan to 1 before TabActivity opens; the shown code does not read it
				// here.
				C.caidan = 1 ;
				Intent mainIntent = new Intent(Chuli_yuyueActivity.this,TabActivity.class);
				Chuli_yuyueActivity.this.startActivity(mainIntent);
				Chuli_yuyueActivity.this.finish();
 			}else if(result ==4){
				http_token task= new http_token();
				task.execute();
			} else {
				Toast.makeText(Chuli_yuyueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
