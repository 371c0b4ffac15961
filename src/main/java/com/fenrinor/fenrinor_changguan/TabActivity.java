/*
 * Hosts a three-tab screen whose setup waits on a network call: onCreate starts http_weidu, and
 * only when that call ends does init() build the tabs, the badge and the first fragment, chosen by
 * C.caidan. Choosing tab1 swaps its fragment at once. Choosing tab2 or tab4 starts a background
 * request; the request fills a shared C list, and then its onPostExecute swaps in the matching
 * fragment. A request that gets result 4 runs http_token, which reruns the request recorded in
 * diaoyongdejiekou once the token is renewed, or opens LoginActivity and finishes if renewal
 * fails. A receiver, registered from onStart to onStop, redraws the badge and reloads the
 * http_yuyuejilu list when a message arrives.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;
import com.fenrinor.data.Data_xiaofeijilu;
import com.fenrinor.data.Data_yuyuejilu;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabActivity extends FragmentActivity {
	/**
	 * Records which request started last: 1 for http_yuyuejilu, 2 for http_xiaofeijilu, 3 for
	 * http_weidu, each set in its onPreExecute. After a successful renewal, http_token reads it to
	 * pick the request to rerun. The starting value 0 makes it rerun nothing.
	 */
	private int diaoyongdejiekou=0;
	private FragmentManager manager;
	private RadioGroup radioGroup;
	private SharedPreferences denglu;
	private RadioButton tab_1;
	private RadioButton tab_2;
	private RadioButton tab_4;
	private Button tb2;
	private BadgeView badgeView1 ;
	public static final String KEY_TITLE = "title";
	public static final String MESSAGE_RECEIVED_ACTION = "com.fenrinor.fenrinor_changguan.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "AAAAA";
	public static final String KEY_EXTRAS = "BBBBB";
	private MessageReceiver mMessageReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_tab);
		// 登录信息在 init() 之前也会被 http_token 使用
		denglu=getSharedPreferences("denglu_File", Activity.MODE_PRIVATE);
		// Tabs, fragments and the badge are built in init() once this request ends; until then
		// the manager and badge fields stay null.
		new http_weidu().execute();
	
		
	}

	public void init()
	{
		// manager is assigned only here, so every later fragment transaction depends on init()
		// having run, including those in the request tasks' onPostExecute.
		manager=getSupportFragmentManager();
		denglu=getSharedPreferences("denglu_File", Activity.MODE_PRIVATE);

		FragmentTransaction tran=manager.beginTransaction();
	
		tab_1=(RadioButton)findViewById(R.id.tab1);
		tab_2=(RadioButton)findViewById(R.id.tab2);
		tab_4=(RadioButton)findViewById(R.id.tab4);
		tb2=(Button)findViewById(R.id.bt2);
		badgeView1 = new BadgeView(this, tb2);
		badgeView1.setBackgroundResource(R.drawable.noread);
		badgeView1.setHeight(10);
		badgeView1.setWidth(10);
		badgeView1.setBadgeMargin(65, 10);
		
		// C.unchuli was set by http_weidu or http_token before this runs. Any nonzero count shows
		// the dot, a negative one too.
		if(C.unchuli!=0)
		{
			badgeView1.show();
		}else{
			badgeView1.hide();
		}
		
		// C.caidan is a static value, so it outlives this activity. 0 opens tab1 with
		// Fragment_saokaxiaofei, 1 opens tab2 with Fragment_yuyuejilu, and 2 opens tab4 with
		// Fragment_xiaofeijilu. No request is made here, so those fragments show the C lists as
		// they stand. Any other value checks nothing and commits an empty transaction.
		if(C.caidan==0)
		{
			tab_1.setChecked(true);
			tab_2.setChecked(false);
			tab_4.setChecked(false);
			tran.replace(R.id.content, new Fragment_saokaxiaofei());
		}else if(C.caidan==1)
		{
			tab_1.setChecked(false);
			tab_2.setChecked(true);
			tab_4.setChecked(false);
			tran.replace(R.id.content, new Fragment_yuyuejilu());
		}else if(C.caidan==2)
		{
			tab_1.setChecked(false);
			tab_2.setChecked(false);
			tab_4.setChecked(true);
			tran.replace(R.id.content, new Fragment_xiaofeijilu());
		}
		tran.commit();
		// The listener is attached only after the buttons are checked above, so those programmatic
		// setChecked calls start no request.
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the tab1 branch commits tran1. For tab2 and tab4 the swap happens later in
				// the request's onPostExecute, so a failed load keeps the old fragment while the
				// new button shows as checked.
				FragmentTransaction tran1=manager.beginTransaction();
				
				switch (checkedId) {
				

				
				case R.id.tab1:

					// C.caidan is written before any request ends, so a later init() opens on the
					// chosen tab even if that tab's load failed.
					C.caidan=0;
					tran1.replace(R.id.content, new Fragment_saokaxiaofei());
					tran1.commit();

					break;

				case R.id.tab2:
					C.caidan=1;

					new http_yuyuejilu().execute();
					break;

				case R.id.tab4:

					C.caidan=2;

					new http_xiaofeijilu().execute();

					break;
					

				default:
					break;
				}
			}
		});

	}
	//注册通知接收器
			public void registerMessageReceiver() {
				mMessageReceiver = new MessageReceiver();
				IntentFilter filter = new IntentFilter();
				// The priority puts this receiver ahead of lower-priority ones when the action
				// comes as an ordered broadcast.
				filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
				filter.addAction(MESSAGE_RECEIVED_ACTION);
				registerReceiver(mMessageReceiver, filter);
			}
	//注销通知接收器
			public void unregisterMessageReceiver() {
			    mMessageReceiver.clearAbortBroadcast();
			    unregisterReceiver(mMessageReceiver);
			}
			@Override
			protected void onStart() {
				super.onStart();
				// The receiver is registered here and removed in onStop, so messages that arrive
				// while the activity is stopped leave the badge untouched.
				registerMessageReceiver();
			}
			@Override
			protected void onStop() {
				try {
					// unregisterReceiver throws IllegalArgumentException for a receiver that is
					// not registered. Swallowing it lets super.onStop() still run.
					unregisterMessageReceiver();
				} catch (IllegalArgumentException e) {
				}

				super.onStop();
			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean status = false;
				// A first Back press (repeat count 0) starts the home screen in a new task instead
				// of finishing, so this activity stays alive behind it. Held repeats and all other
				// keys go to the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					status = false;
				} else {
					status = super.onKeyDown(keyCode, event);
				}
				return status;
			}
			//通知接收器广播类
			public class MessageReceiver extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Before init() has built the badge and tabs the message is left alone; init()
					// draws the badge from the count that MyReceiver stored.
					if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()) && badgeView1 != null) {
						
						String message = intent.getStringExtra(KEY_MESSAGE);
						Log.e("ASASASAS",message);
						// The receiver only reads C.unchuli here and never changes it.
						if(C.unchuli!=0)
						{
							badgeView1.show();
						}else{
							badgeView1.hide();
						}
						
						// When this load returns result 1, it replaces the content with
						// Fragment_yuyuejilu, whichever tab is checked.
						new http_yuyuejilu().execute();
					}
				}
			}
	class http_token extends AsyncTask<Void, Void, Void> {
		String url=C.URL+"mapp_checkTokenLogin";
		
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			

		
			// The login name and token come from keys "n" and "t" of denglu_File. onCreate opens
			// that file before the first request, so this works before init().
			paramss.add(new BasicNameValuePair("loginName", denglu.getString("n", "")));
			paramss.add(new BasicNameValuePair("token", denglu.getString("t", "")));
			paramss.add(new BasicNameValuePair("imei", C.IMEI));

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				String stringResponse=SimpleClient.doPost_session(url,paramss);
				JSONObject jo=new JSONObject(stringResponse);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				// Only result 1 updates the static C fields. The new unHandleCount goes into
				// C.unchuli, but nothing here redraws the badge.
				if(result==1)
        		{
        			JSONObject jo1=new JSONObject(serverReturn);
        			
        			C.isSportMerchant=jo1.getInt("isSportMerchant");
        			C.token=jo1.getString("token");
        			C.unchuli=jo1.getInt("unHandleCount");
        		}

			} catch (Exception e) {
				// If the failure comes before the result field is read, result stays 0 and
				// onPostExecute sends the user to LoginActivity.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			
			if(result==1)
			{
				// The renewed token is saved under "t" so the next renewal sends it. For example,
				// http_xiaofeijilu gets result 4 and starts this task; diaoyongdejiekou is still
				// 2, so a renewal reruns http_xiaofeijilu with a new progress dialog.
				denglu.edit().putString("t", C.token).commit();
				if(diaoyongdejiekou==1)
				{
					new http_yuyuejilu().execute();
				}else if(diaoyongdejiekou==2){
					new http_xiaofeijilu().execute();
				}else if(diaoyongdejiekou==3){
					new http_weidu().execute();
				}
				
			}else{
				// Any result other than 1, including a failed request, ends this screen and opens
				// LoginActivity.
				Intent mainIntent = new Intent(TabActivity.this, LoginActivity.class);
				TabActivity.this.startActivity(mainIntent);
				TabActivity.this.finish();
			}
		}

	}
	class http_yuyuejilu extends AsyncTask<Void, Void, Void> {
		ProgressDialog mpDialog;
		String url=C.URL+"mapp_reserveList";
		
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		// Parsed here in the background, handed to C.list_yuyuejilu on the UI thread, which the
		// reservations tab may be showing
		List<Data_yuyuejilu> list=new ArrayList<Data_yuyuejilu>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			diaoyongdejiekou=1;
			mpDialog = new ProgressDialog(TabActivity.this);
			// 设置进度条风格，风格为圆形，旋转的
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog 标题
			mpDialog.setTitle("正在获取数据，请稍等！");
			// 设置ProgressDialog提示信息
			mpDialog.setMessage("数据正在加载……");
			
			// 设置ProgressDialog 的进度条是否不明确
			mpDialog.setIndeterminate(false);
			// 设置ProgressDialog 是否可以按退回按键取消
			mpDialog.setCancelable(false);
			// 让ProgressDialog显示
			mpDialog.show();
		
			// This task always asks with orderState 0 and the device's IMEI.
			paramss.add(new BasicNameValuePair("orderState", "0"));
			paramss.add(new BasicNameValuePair("imei", C.IMEI));
			// C.cparamss is a shared field. Its old list is cleared, then it is pointed at this
			// task's list, which doInBackground then sends.
			C.cparamss.clear();
			C.cparamss=paramss;

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				String stringResponse=SimpleClient.doPost_session(url, C.cparamss);
				Log.e("AAAAAAA", stringResponse);
				JSONObject jo=new JSONObject(stringResponse);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				// Every item key is read with getString, so a missing key throws and ends the
				// loop. result is already 1 by then, so the entries parsed so far are what
				// onPostExecute publishes.
				if(result==1)
        		{
					JSONObject jo1=new JSONObject(serverReturn);
					String datas=jo1.getString("datas");
					JSONArray jo_a=new JSONArray(datas);
					for(int i=0;i<jo_a.length();i++)
					{
						JSONObject jo2=new JSONObject(jo_a.getString(i));
						String doctorName=jo2.getString("doctorName");
						String partName=jo2.getString("partName");
						String hosId=jo2.getString("hosId");
						String partId=jo2.getString("partId");
						String doctorId=jo2.getString("doctorId");
						String scheId=jo2.getString("scheId");
						String scheTime=jo2.getString("scheTime");
						String gendar=jo2.getString("gendar");
						String orderNo=jo2.getString("orderNo");
						String phone=jo2.getString("phone");
						String keshi=jo2.getString("keshi");
						String readState=jo2.getString("readState");
						String resultMessage=jo2.getString("resultMessage");
						String pname=jo2.getString("pname");
						String persId=jo2.getString("persId");
						String regCode=jo2.getString("regCode");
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
						
						
					
						list.add(new Data_yuyuejilu(doctorName,partName,hosId,partId,doctorId,scheId,scheTime,gendar,orderNo,phone,keshi,readState,resultMessage,pname,persId,regCode,hours,count,address,totalMoney,productId,cardNumber,orderState,merchantId,userId,merchantName,productName,productType,unit,unitName,unitPrice,consumeTime,addTime,orderNumber,merchantAdminId,id));
						
						
					}
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The dialog was made non-cancelable, so this dismiss is the only thing that closes
			// it, whatever the result.
			mpDialog.dismiss();
			if(result==1)
			{
				// The old list is replaced only on result 1, so a failed load keeps the
				// previous entries.
				C.list_yuyuejilu.clear();
				C.list_yuyuejilu.addAll(list);
				FragmentTransaction tran2=manager.beginTransaction();
				tran2.replace(R.id.content, new Fragment_yuyuejilu());
				tran2.commit();
			}else if(result==4)
			{
				// Result 4 hands over to http_token. Because diaoyongdejiekou is 1, a renewal
				// reruns this task.
				new http_token().execute();
				
			}else{
				// If the request failed before the response was read, message keeps its initial
				// value.
				Toast.makeText(TabActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}

	}
	class http_xiaofeijilu extends AsyncTask<Void, Void, Void> {
		ProgressDialog mpDialog;
		String url=C.URL+"mapp_consumeList";
		
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Setting 2 lets a token renewal started by this task rerun http_xiaofeijilu.
			diaoyongdejiekou=2;
			mpDialog = new ProgressDialog(TabActivity.this);
			// 设置进度条风格，风格为圆形，旋转的
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog 标题
			mpDialog.setTitle("正在获取数据，请稍等！");
			// 设置ProgressDialog提示信息
			mpDialog.setMessage("数据正在加载……");
			
			// 设置ProgressDialog 的进度条是否不明确
			mpDialog.setIndeterminate(false);
			// 设置ProgressDialog 是否可以按退回按键取消
			mpDialog.setCancelable(false);
			// 让ProgressDialog显示
			mpDialog.show();
		
			paramss.add(new BasicNameValuePair("imei", C.IMEI));
			C.cparamss.clear();
			C.cparamss=paramss;

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				String stringResponse=SimpleClient.doPost_session(url,C.cparamss);
				Log.e("AAAAAAA", stringResponse);
				JSONObject jo=new JSONObject(stringResponse);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1)
        		{
					// Unlike http_yuyuejilu, this task clears and fills C.list_xiaofeijilu on the
					// background thread, before onPostExecute. A parse error partway leaves the
					// list holding only the entries added so far.
					C.list_xiaofeijilu.clear();
					JSONObject jo1=new JSONObject(serverReturn);
					String datas=jo1.getString("datas");
					JSONArray jo_a=new JSONArray(datas);
					for(int i=0;i<jo_a.length();i++)
					{
						JSONObject jo2=new JSONObject(jo_a.getString(i));
						// onlineFlag is the only field read as an int; a non-integer value throws
						// and stops the loop.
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
						
						

					
						C.list_xiaofeijilu.add(new Data_xiaofeijilu(onlineFlag,doctorName,partName,hosId,partId,doctorId,scheId,scheTime,gendar,phone,keshi,pname,persId,hours,count,address,totalMoney,productId,cardNumber,orderState,merchantId,userId,merchantName,productName,productType,unit,unitName,unitPrice,consumeTime,addTime,orderNumber,merchantAdminId,id));
						
						
					}
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			mpDialog.dismiss();
			if(result==1)
			{
				// The fragment is rebuilt so it reads the C.list_xiaofeijilu filled above.
				FragmentTransaction tran4=manager.beginTransaction();
				tran4.replace(R.id.content, new Fragment_xiaofeijilu());
				tran4.commit();
			}else if(result==4)
			{
				new http_token().execute();
				
			}else{
				Toast.makeText(TabActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * Fetches the unhandled count. It runs first from onCreate; init() builds the screen once it
	 * ends, after a failure too, with the count already held.
	 */
	class http_weidu extends AsyncTask<Void, Void, Void> {
		String url=C.URL+"mapp_getUnHandleCount";
		
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Setting 3 means a renewal started by this task reruns http_weidu, and that rerun's
			// success then calls init().
			diaoyongdejiekou=3;
			paramss.add(new BasicNameValuePair("imei", C.IMEI));

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				String stringResponse=SimpleClient.doPost_session(url,paramss);
				
				Log.e("AAAAAAA", stringResponse);
				JSONObject jo=new JSONObject(stringResponse);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1)
        		{
        			JSONObject jo1=new JSONObject(serverReturn);
        			
        			// This stored count is what init() reads for the badge.
        			C.unchuli=jo1.getInt("unHandleCount");
        		}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Result 1 builds the screen with the new count. Result 4 waits for renewal, which
			// reruns this task. Any other result shows message, then builds the screen with
			// whatever C.unchuli already held.
			if(result==1)
			{
				init();
				
				
			}else if(result==4)
			{
				new http_token().execute();
				
			}else{
				Toast.makeText(TabActivity.this, message, Toast.LENGTH_SHORT).show();
				init();
			}
		}

	}
}
