/*
 * Runs a venue consumption screen in two stages. The first panel sets the count, hours and consume
 * time, and each change sends a price request whose total is shown live. The second panel takes a
 * card number and password to settle the order. Submitting posts the order and keeps its number
 * and total in C.yuyue. It then opens the barcode scanner or goes straight to manual card entry,
 * as issaomiao says. Any request answered with result 4 starts a token check: success replays the
 * request recorded in state, and failure opens the login screen.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.fenrinor.data.Data_yuyue;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Receives changes from both wheels of the time picker through onChanged.
 */
public class SaomiaoActivity extends Activity implements OnWheelChangedListener {
	private SharedPreferences denglu;
	/**
	 * 0 when the scan button started the submit, 1 when the manual entry button did; http_tijiao
	 * reads it after the order succeeds to choose between launching the scanner and showing the
	 * card panel directly.
	 */
	private int issaomiao=0;
	private TextView biaoti;
	private EditText kahao;
	private EditText changren;
	private EditText shichang;
	private TextView t_chang;
	private Button changren_jian;
	private Button changren_jia;
	private Button shichang_jian;
	private Button shichang_jia;
	private EditText mima;
	private Button  fanhui;
	private Button shuru;
	private Button saomiao;
	private Button koufei;
	private RelativeLayout RR1;
	private RelativeLayout RR2;
	private TextView jine;
	private TextView jine1;
	private LinearLayout chang_layout;
	private LinearLayout l_shichang;
	private static final int SCANNING_REQUEST_CODE = 1;
	private TextView hour;
	/**
	 * Screen size read once in onCreate; the picker popup takes the full width and half of this
	 * height.
	 */
	private int width;
	private int height;
	private TextView quxiao;
	private TextView queding;
	private RelativeLayout test_pop_layout;
	// 令牌刷新后要重试的请求：1 提交，2 扣费，3 计算金额
	private int state=0;
	/**
	 * 日期列表
	 */
	private String[] mDays;
	/**
	 * 每个日期对应的时间段
	 */
	private Map<String, String[]> mSlotsOfDay = new HashMap<String, String[]>();
	/**
	 * Day and slot now selected on the wheels. updateSlots and updateCurrentSlot keep them in
	 * step, and they are joined into the hour text when the picker is confirmed.
	 */
	private String mCurrentDay;
	private String mCurrentSlot;

	private WheelView mDayWheel;
	private WheelView mSlotWheel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saomiao);
		// Holds the login name and token under keys "n" and "t", which http_token sends when the
		// server asks for a token check.
		denglu = getSharedPreferences("denglu_File", MODE_PRIVATE);
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth(); 
		height = display.getHeight();
		test_pop_layout = (RelativeLayout) findViewById(R.id.test_pop_layout);
        biaoti=(TextView)findViewById(R.id.titlebtext);
		kahao=(EditText)findViewById(R.id.sao_kahao);
		t_chang=(TextView)findViewById(R.id.t_chang);
		fanhui=(Button)findViewById(R.id.imageButton6);
		RR1=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		RR1.setVisibility(View.VISIBLE);
		chang_layout=(LinearLayout)findViewById(R.id.chang_layout);
		l_shichang=(LinearLayout)findViewById(R.id.l_shichang);
		changren=(EditText)findViewById(R.id.sao_changren);
		// Count, hours, consume time and total all start from the product detail held in
		// C.shangpinxiangqing.
		changren.setText(C.shangpinxiangqing.count);
		shichang=(EditText)findViewById(R.id.sao_shichang);
		shichang.setText(C.shangpinxiangqing.reserveHours);
		saomiao=(Button)findViewById(R.id.button1);
		koufei=(Button)findViewById(R.id.button2);
		changren_jian=(Button)findViewById(R.id.changren_jian);
		changren_jia=(Button)findViewById(R.id.changren_jia);
		shichang_jian=(Button)findViewById(R.id.shichang_jian);
		shichang_jia=(Button)findViewById(R.id.shichang_jia);
		mima=(EditText)findViewById(R.id.sao_pass);
		mima.setKeyListener(DialerKeyListener.getInstance());
		hour=(TextView)findViewById(R.id.hourPicker);
	    hour.setText(C.shangpinxiangqing.consumeTime);
        shuru=(Button)findViewById(R.id.button3);
		jine=(TextView)findViewById(R.id.sao_jine);
		jine1=(TextView)findViewById(R.id.sao_jine1);
		jine1.setText(C.shangpinxiangqing.totalMoney);
		RR2=(RelativeLayout)findViewById(R.id.RelativeLayout2);
		RR2.setVisibility(View.GONE);
		// unitType "1" bills by venue and hours, so the hours row stays; any other type bills per
		// person, hides the hours row and leaves hours out of the price request.
		if(C.shangpinxiangqing.unitType.equals("1")){
			t_chang.setText("场地:");
		}
		else{
			t_chang.setText("人次:");
			l_shichang.setVisibility(View.GONE);
		}
		// Leaves for Xiangmu_Activity and finishes this screen, the same as the hardware back key
		// below.
		fanhui.setOnClickListener(new OnClickListener(){
			 public void onClick(View arg0) {
				 Intent mIntent = new Intent();
					 mIntent.setClass(SaomiaoActivity.this, Xiangmu_Activity.class);
					 SaomiaoActivity.this.startActivity(mIntent);
					 SaomiaoActivity.this.finish();
			 }
		});
		hour.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				PopupWindow p=makePopupWindow(SaomiaoActivity.this);
				// Anchored to the bottom centre with a vertical offset of minus the screen height.
				p.showAtLocation(test_pop_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			}
		});
		// Every edit to the hours field, typed or set by the step buttons, starts a fresh price
		// request; earlier requests are not cancelled, and each one writes jine1 when it finishes.
		shichang.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				http_j_jisuan q = new http_j_jisuan();
				q.execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		changren.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				http_j_jisuan q = new http_j_jisuan();
				q.execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		changren_jian.setOnClickListener(new OnClickListener(){
			 public void onClick(View arg0) {
				 // The decrement stops at "1", so stepping down from a positive count never
				 // reaches zero. An empty field is left as it is.
				 if(!changren.getEditableText().toString().equals("1") && changren.getEditableText().length()>0){
				 int number=Integer.parseInt(changren.getEditableText().toString());
				 // setText also fires the count watcher above, so a click starts that watcher's
				 // request as well as the one below.
				 changren.setText(""+(number-1));
				 http_j_jisuan q = new http_j_jisuan();
					q.execute();}
			 }
	 });
		changren_jia.setOnClickListener(new OnClickListener(){
			 public void onClick(View arg0) {
				 // An empty field counts as 0, so the increment gives "1".
				 int number=changren.getEditableText().length()<1?0:Integer.parseInt(changren.getEditableText().toString());
				 changren.setText(""+(number+1));
				 http_j_jisuan q = new http_j_jisuan();
					q.execute();
			 }
	 });
		shichang_jian.setOnClickListener(new OnClickListener(){
			 public void onClick(View arg0) {
				 // Same floor of 1 as the count buttons; an empty hours field is left unchanged.
				 if(!shichang.getEditableText().toString().equals("1") && shichang.getEditableText().length()>0){
					 int number=Integer.parseInt(shichang.getEditableText().toString());
					 shichang.setText(""+(number-1));
					 http_j_jisuan q = new http_j_jisuan();
						q.execute();
				 }
			 }
	 });
		shichang_jia.setOnClickListener(new OnClickListener(){
			 public void onClick(View arg0) {
				 // Empty hours count as 0, so the increment gives "1".
				 int number=shichang.getEditableText().length()<1?0:Integer.parseInt(shichang.getEditableText().toString());
				 shichang.setText(""+(number+1));
				 http_j_jisuan q = new http_j_jisuan();
					q.execute();
			 }
	 });
		saomiao.setOnClickListener(new OnClickListener(){
			 public void onClick(View v) {
				 // Marks the scan route before submitting; the flag is only read once http_tijiao
				 // succeeds.
				 issaomiao=0;
				 if(changren.getEditableText().toString().length()<1){
					 Toast.makeText(SaomiaoActivity.this, "场地不能为空！", Toast.LENGTH_SHORT).show();
				 }
				 else if(shichang.getEditableText().toString().length()<1 && C.shangpinxiangqing.unitType.equals("1")){
					 Toast.makeText(SaomiaoActivity.this, "时长不能为空！", Toast.LENGTH_SHORT).show();
				 }
				 else{
					 http_tijiao q = new http_tijiao();
					 q.execute();
				 }
			 }
	 });
		shuru.setOnClickListener(new OnClickListener(){
			 public void onClick(View v) {
				 // Manual route: after the order succeeds the card panel opens without the
				 // scanner.
				 issaomiao=1;
				 if(changren.getEditableText().toString().length()<1){
					 Toast.makeText(SaomiaoActivity.this, "场地不能为空！", Toast.LENGTH_SHORT).show();
				 }
				 else if(shichang.getEditableText().toString().length()<1 && C.shangpinxiangqing.unitType.equals("1")){
					 Toast.makeText(SaomiaoActivity.this, "时长不能为空！", Toast.LENGTH_SHORT).show();
				 }
				 else{
					 http_tijiao q = new http_tijiao();
					 q.execute();
				 }
			 }
		 });
		koufei.setOnClickListener(new OnClickListener(){
			 public void onClick(View arg0) {
				 if(mima.getEditableText().toString().length()<1){
					 Toast.makeText(SaomiaoActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				 }
				 else{
				 // Disabled until http_koufei reaches onPostExecute, so further taps do not start
				 // another charge while one is pending.
				 koufei.setClickable(false);
				 http_koufei q = new http_koufei();
				 q.execute();
				 }
			 }
		 });
	}
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        switch (requestCode) { 
        case SCANNING_REQUEST_CODE: 
            // The scanner returns the card number under "scan_result"; the panel then switches to
            // password entry and shows the total stored by http_tijiao.
            if(resultCode == RESULT_OK){ 
                kahao.setText(data.getStringExtra("scan_result")); 
                biaoti.setText("输入密码");
                RR1.setVisibility(View.GONE);
                RR2.setVisibility(View.VISIBLE);
                jine.setText(C.yuyue.totalMoney);
            }
            else if(resultCode == RESULT_CANCELED){ 
            // On cancel the card panel is not shown; only the card field's hint changes.
            kahao.setHint("请手动输入卡号");
            } 
            break; 
        }
    }
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back event is handled, so a held key does not start Xiangmu_Activity
			// repeatedly; the event is consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent mIntent = new Intent();
				mIntent.setClass(this, Xiangmu_Activity.class);
				startActivity(mIntent);
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	 /**
	  * Reads fixed positions: characters 0-3 as year, 5-6 as month and 8-9 as day, giving
	  * year*10000+month*100+day. For "0001-02-03" this is 10000+200+3 = 10203. Shorter strings
	  * throw StringIndexOutOfBoundsException.
	  */
	 public Long gaibian_time(String time){
		 String a1=time.substring(0, 4);
			String a2=time.substring(5, 7);
			String a3=time.substring(8, 10);
			Long b=Long.parseLong(a1)*10000+Integer.parseInt(a2)*100+Integer.parseInt(a3);
			return b;
	 }
	 /**
	  * Splits an hhmm integer: 930 gives "9:30" and 1200 gives "12:00"; the minutes are printed
	  * without zero padding.
	  */
	 public String gaibian_time_be(int be){
			if(be%100==0){
				return ""+be/100+":00";
			}
			else{
				return ""+be/100+":"+be%100;
			}
		}
	    /**
	     * Builds a new picker on every call. initDatas refills the days and slot map from C.time,
	     * the day wheel gets the days, and updateSlots fills the slot wheel for the first day.
	     * Confirm writes the day's allday text plus the slot into hour and reprices; cancel only
	     * dismisses.
	     */
	    private PopupWindow makePopupWindow(Context cx) {
	    	
	        PopupWindow window = new PopupWindow(cx);

	        View contentView = LayoutInflater.from(this).inflate(R.layout.citys, null);

	        window.setContentView(contentView);
	        quxiao=(TextView)contentView.findViewById(R.id.quxiao);
			queding=(TextView)contentView.findViewById(R.id.queding);
	        mDayWheel=(WheelView)contentView.findViewById(R.id.id_province);
	        mSlotWheel=(WheelView)contentView.findViewById(R.id.id_city);
	        initDatas();
			mDayWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,mDays));
			mDayWheel.addChangingListener(this);
			mSlotWheel.addChangingListener( this);
			mDayWheel.setVisibleItems(7);
			mSlotWheel.setVisibleItems(7);
			updateSlots();
			quxiao.setOnClickListener(new OnClickListener(){
				 public void onClick(View arg0) {
					 window.dismiss();
				 }
		 });
			queding.setOnClickListener(new OnClickListener(){
				 public void onClick(View arg0) {
					 hour.setText(xuan_shijian(mCurrentDay)+" "+mCurrentSlot);
					 window.dismiss();
					 http_j_jisuan q = new http_j_jisuan();
					 q.execute();
				 }
		 });
	        
	        window.setWidth(width);
	        window.setHeight(height/2);
	        // Focusable so the wheels inside the popup receive touch and key input.
	        window.setFocusable(true);
	        window.setTouchable(true);
	        window.setOutsideTouchable(true);
	        return window;
	    }
	    /**
	     * The slot name comes from the map, not the adapter, so the current day must have an entry
	     * in mSlotsOfDay.
	     */
	    private void updateCurrentSlot() {
			int pCurrent = mSlotWheel.getCurrentItem();
			mCurrentSlot = mSlotsOfDay.get(mCurrentDay)[pCurrent];

		}

		/**
		 * 根据当前选中的日期，更新时间段WheelView信息
		 */
		private void updateSlots() {
			int pCurrent = mDayWheel.getCurrentItem();
			// mDays must already be filled; with C.time empty, index 0 is out of range.
			mCurrentDay = mDays[pCurrent];
			String[] slots = mSlotsOfDay.get(mCurrentDay);
			// A day with no slot array shows a single blank item on the wheel.
			if (slots == null) {
				slots = new String[] { "" };
			}
			mSlotWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, slots));
			// Changing the day resets the slot to the first one. updateCurrentSlot then keeps
			// mCurrentSlot in step with the wheel.
			mSlotWheel.setCurrentItem(0);
			updateCurrentSlot();
		}
		/**
		 * Each inner list of C.time is one day. Its first entry names the day and every entry adds
		 * one slot, so a group of three entries gives three slots. Days with equal names overwrite
		 * each other's slot array in the map, and an empty inner list throws at get(0).
		 */
		private void initDatas() {
			mDays = new String[C.time.size()];
			for (int i = 0; i < C.time.size(); i++) {
				mDays[i] = C.time.get(i).get(0).day;
			    String[] slots = new String[C.time.get(i).size()];
				for (int j = 0; j < C.time.get(i).size(); j++) {
					slots[j] = C.time.get(i).get(j).time;
					
				}
				mSlotsOfDay.put(mDays[i], slots);
			}
		}

	 /**
	  * Posts the current selection to mapp_calculateMoney and shows the returned totalMoney in
	  * jine1.
	  */
	 class http_j_jisuan extends AsyncTask<Void, Void, Void> 
	    {
		    String url=C.URL+"mapp_calculateMoney";
		    List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		    String message="";
			int result=0;
			String serverReturn="";
			String totalMoney="";
			String priceInfo="";
			String message_= "";
			@Override
			protected void onPreExecute() 
		    {
				jine1.setText("计算中...");
				// Records this task as the one http_token replays after a token refresh. state is
				// shared by all tasks, so whichever task last ran onPreExecute is the one
				// replayed.
				state=3;
				// Parameters are read here on the UI thread, so they reflect the fields at the
				// moment the task starts.
				paramss.add(new BasicNameValuePair("productId", C.shangpinxiangqing.id));
				paramss.add(new BasicNameValuePair("consumeTime", hour.getText().toString()));
				if(C.shangpinxiangqing.unitType.equals("1")){
				paramss.add(new BasicNameValuePair("reserveHours", shichang.getEditableText().toString()));
				}
	   		    paramss.add(new BasicNameValuePair("count", changren.getEditableText().toString()));
			    paramss.add(new BasicNameValuePair("imei", C.IMEI));
		    }
			@Override
			protected Void doInBackground(Void... arg0) 
			{
				// Any network or JSON failure is caught and leaves result at 0, which
				// onPostExecute treats as an error; the toast then shows message, which is empty
				// if the failure came before it was read.
				try {
					SimpleClient.getHttpClient();  	
					String in = SimpleClient.doPost_session(url, paramss);
					Log.e("AAAAAAA", in);
					JSONObject jo = new JSONObject(in);
					message=jo.getString("message");
					result=jo.getInt("result");
					serverReturn=jo.getString("serverReturn");
					// serverReturn is itself a JSON string and is parsed again to get the amounts.
					if(result==1){
						JSONObject jo1 = new JSONObject(serverReturn);
						totalMoney=jo1.getString("totalMoney");
						priceInfo=jo1.getString("priceInfo");
						message_=jo1.getString("message");
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void arg0) 
			{
				if(result==1){
					jine1.setText(totalMoney);
				}
				else if(result==4){
					http_token q = new http_token();
					 q.execute();
				}
				else{
					Toast.makeText(SaomiaoActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
	    }
	 
	 
	    /**
	     * Creates the order at mapp_consume with the current selection and, on success, stores its
	     * number and total in C.yuyue for the charge step.
	     */
	    class http_tijiao extends AsyncTask<Void, Void, Void> 
	    {
		    String url=C.URL+"mapp_consume";
		    List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		    String message="";
			int result=0;
			String serverReturn="";
			@Override
			protected void onPreExecute() 
		    {
				state=1;
				paramss.add(new BasicNameValuePair("imei", C.IMEI));
		    	paramss.add(new BasicNameValuePair("productType", "31"));
		    	paramss.add(new BasicNameValuePair("consumeTime",hour.getText().toString()));
		    	paramss.add(new BasicNameValuePair("productId", C.shangpinxiangqing.id));
		    	paramss.add(new BasicNameValuePair("count", changren.getEditableText().toString()));
		    	if(C.shangpinxiangqing.unitType.equals("1")){
					   paramss.add(new BasicNameValuePair("reserveHours", shichang.getEditableText().toString()));
					}
		    	else{
		    		// Per-person products have no hours field, so a fixed "1" is sent.
		    		paramss.add(new BasicNameValuePair("reserveHours","1"));
		    	}
			    

		    }
			@Override
			protected Void doInBackground(Void... arg0) 
			{
				try {
					SimpleClient.getHttpClient();  	
					String in = SimpleClient.doPost_session(url, paramss);
					
					Log.e("AAAAAAB", in);
					JSONObject jo = new JSONObject(in);
					message=jo.getString("message");
					result=jo.getInt("result");
					serverReturn=jo.getString("serverReturn");
					if(result==1){
						// Cleared first, so a failure while parsing serverReturn leaves C.yuyue
						// null rather than holding the previous order.
						C.yuyue=null;
						JSONObject jo1 = new JSONObject(serverReturn);
						String orderNumber=jo1.getString("orderNumber");
						String totalMoney=jo1.getString("totalMoney");
						String message_=jo1.getString("message");
						C.yuyue=new Data_yuyue(orderNumber, totalMoney, message_);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result1) 
			{saomiao.setClickable(true);
				if(result==1){
					// 0 opens the scanner, whose answer arrives in onActivityResult; 1 shows the
					// card panel now with the stored total.
					if(issaomiao==0){
						Intent intent = new Intent(SaomiaoActivity.this,CaptureActivity.class);
					    startActivityForResult(intent, SCANNING_REQUEST_CODE);
					}
					else if(issaomiao==1){
						kahao.setHint("请手动输入卡号");
						biaoti.setText("输入密码");
		                RR1.setVisibility(View.GONE);
		                RR2.setVisibility(View.VISIBLE);
		                jine.setText(C.yuyue.totalMoney);
					}
				}
				else if(result==4){
					http_token q = new http_token();
					 q.execute();
				}
				else{
					Toast.makeText(SaomiaoActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
	    }
	    
	    /**
	     * Charges the card for the order made by http_tijiao; C.yuyue must be set, since its
	     * orderNumber is read in onPreExecute.
	     */
	    class http_koufei extends AsyncTask<Void, Void, Void> 
	    {
		    String url=C.URL+"mapp_conconsume";
		    List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		    String message="";
			int result=0;
			String serverReturn="";

			@Override
			protected void onPreExecute() 
		    {
				state=2;
		    	paramss.add(new BasicNameValuePair("cardNumber", kahao.getEditableText().toString()));
		    	paramss.add(new BasicNameValuePair("cardPassword", mima.getEditableText().toString()));
		    	paramss.add(new BasicNameValuePair("orderNumber", C.yuyue.orderNumber));
		    	paramss.add(new BasicNameValuePair("imei", C.IMEI));
			    

		    }
			@Override
			protected Void doInBackground(Void... arg0) 
			{
				try {
					SimpleClient.getHttpClient();  	
					String in = SimpleClient.doPost_session(url, paramss);
					
					Log.e("AAAAAAA", in);
					JSONObject jo = new JSONObject(in);
					message=jo.getString("message");
					result=jo.getInt("result");
					serverReturn=jo.getString("serverReturn");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result1) 
			{
				// Re-enabled whatever the outcome, so the user can retry after an error toast.
				koufei.setClickable(true);
				// A successful charge moves to TabActivity and closes this screen.
				if(result==1){
				 Toast.makeText(SaomiaoActivity.this, "扣费成功，请开心消费！", Toast.LENGTH_SHORT).show();	
				 Intent mIntent = new Intent();
				 mIntent.setClass(SaomiaoActivity.this, TabActivity.class);
				 SaomiaoActivity.this.startActivity(mIntent);
				 SaomiaoActivity.this.finish();
				}
				else if(result==4){
					http_token q = new http_token();
					 q.execute();
				}
				else{
					Toast.makeText(SaomiaoActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
	    }

		/**
		 * A new day rebuilds the slot wheel and resets it to the first slot; a new slot only
		 * updates mCurrentSlot.
		 */
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mDayWheel) {
				updateSlots();
			} else if (wheel == mSlotWheel) {
				updateCurrentSlot();
			}
		}
		/**
		 * Returns the allday text of the group whose first entry matches day. All groups are
		 * scanned, so the last match wins, and an unknown day gives an empty string.
		 */
		public String xuan_shijian(String day){
			String b="";
			for(int i=0;i<C.time.size();i++){
				if(day.equals(C.time.get(i).get(0).day)){
					
					b=C.time.get(i).get(0).allday;
				}
			}
			return b;
		}
		/**
		 * Re-checks the stored login name and token at mapp_checkTokenLogin, using doPost rather
		 * than the doPost_session call of the other tasks. Success stores the new token and
		 * merchant flag in C and replays the request named by state. Any other result, including a
		 * network failure, sends the user to the login screen.
		 */
		class http_token extends AsyncTask<Void, Void, Void> 
	    {
		    String url=C.URL+"mapp_checkTokenLogin";
		    List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		    String message="";
			int result=0;
			String serverReturn="";
			
			@Override
			protected void onPreExecute() 
		    {
				// Missing preferences are sent as empty strings.
				paramss.add(new BasicNameValuePair("loginName",denglu.getString("n", "")));
				paramss.add(new BasicNameValuePair("token",denglu.getString("t", "")));
			    paramss.add(new BasicNameValuePair("imei", C.IMEI));
		    }
			@Override
			protected Void doInBackground(Void... arg0) 
			{
				try {
					SimpleClient.getHttpClient();  	
					String in = SimpleClient.doPost(url, paramss);					
					JSONObject jo = new JSONObject(in);
					message=jo.getString("message");
					result=jo.getInt("result");
					serverReturn=jo.getString("serverReturn");
					if(result==1){
					JSONObject jo2 = new JSONObject(serverReturn);
					C.isSportMerchant=jo2.getInt("isSportMerchant");
					C.token=jo2.getString("token");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void mResult) 
		    {
				if(result==1){
					// With state still 0, no request has started yet and nothing is replayed.
					if(state==1){
						 http_tijiao q = new http_tijiao();
						 q.execute();
					}
					else if(state==2){
						http_koufei q = new http_koufei();
						 q.execute();
					}
					else if(state==3){
						http_j_jisuan q = new http_j_jisuan();
						 q.execute();
					}
			}else{
				Intent mainIntent = new Intent(SaomiaoActivity.this,LoginActivity.class);
				SaomiaoActivity.this.startActivity(mainIntent);
				SaomiaoActivity.this.finish();
			}
		    }
	    }
}
