/*
 * Runs a scan-to-consume screen with three buttons. The scan button opens CaptureActivity, and the
 * scanned text is posted to mapp_codeConsume. The other two buttons work only when
 * C.isSportMerchant is 1: each sets C.isshuakaorjifen and loads the product list from
 * mapp_getProductList. The field state records which request ran last, so when a server result of
 * 4 starts http_token, a successful token refresh can rerun that request. A failed refresh opens
 * LoginActivity and finishes the host activity.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.fenrinor.data.Data_shangpin;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_saokaxiaofei extends Fragment {
	private SharedPreferences denglu;
	private View rootView;
	private Button queren, pingan, shuaka;
	private String result_sao = "";
	/**
	 * 0 before any request, 1 when a product-list load was started, 2 after a scan started a
	 * consume request; http_token reads it to pick which request to rerun.
	 */
	private int state = 0;

	/**
	 * 当Fragment中的布局被创建时调用该方法，初始化布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// http_token reads the keys "n" and "t" from these preferences and writes a refreshed
		// token back under "t".
		denglu = getActivity().getSharedPreferences("denglu_File", getActivity().MODE_PRIVATE);
		// rootView survives repeated onCreateView calls, so the layout is inflated and the buttons
		// are looked up only the first time, while the listeners below are set again on every
		// call.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.page_saokaxiaofei, null);
			queren = (Button) rootView.findViewById(R.id.queren);
			pingan = (Button) rootView.findViewById(R.id.pingan);
			shuaka = (Button) rootView.findViewById(R.id.shuaka);
		}
		//缓存的rootView需要判断是否已经被加过parent，
		//如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		//设置按钮监听器
		queren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Request code 1 is the only case handled in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		
		//设置按钮监听器
		pingan.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// When C.isSportMerchant is not 1 the click does nothing at all.
						if(C.isSportMerchant==1){
							// The pingan button stores 1 and the shuaka button stores 0; this file
							// only writes the value into C.
							C.isshuakaorjifen = 1;
							state = 1;
							http_xiangmu task=new http_xiangmu();
							task.execute();
						}
					}
				});
		
		//设置按钮监听器
				shuaka.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if(C.isSportMerchant==1){
									C.isshuakaorjifen = 0;
									state = 1;
									http_xiangmu task=new http_xiangmu();
									task.execute();
								}
							}
						});
		
	
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			//处理扫描结果
			if (resultCode == Activity.RESULT_OK) {
				// Kept in a field so that http_queren reads it in onPreExecute, including when it
				// is rerun after a token refresh.
				result_sao = data.getStringExtra("scan_result");
				state = 2;
				http_queren task=new http_queren();
				task.execute();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "扫描失败，请重新扫描！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * A result of 1 shows a success toast and 4 starts a token refresh; any other value, including
	 * the initial 0 left by a failed request or parse, shows a failure toast.
	 */
	class http_queren extends AsyncTask<Void, Void, Void> {
		String url = C.URL +"mapp_codeConsume";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// The parameters are built on the UI thread; each task object is new and executed
			// once, so the list never holds duplicates.
			paramss.add(new BasicNameValuePair("orderNumber", result_sao));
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
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (result == 1) {
				Toast.makeText(getActivity(), "验证成功",
						Toast.LENGTH_SHORT).show();
			} else if(result == 4 ) {
				http_token task=new http_token();
				task.execute();
			}
			else{
				Toast.makeText(getActivity(), "验证失败",
						Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * Refreshes the login from the stored values and reruns the interrupted request according to
	 * state.
	 */
	class http_token extends AsyncTask<Void, Void, Void> {
		String url = C.URL +"mapp_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message="";
		int result=0;
		String serverReturn="";
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("loginName",  denglu.getString("n", "")));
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
				// Only on success is serverReturn parsed as a nested object; C.isSportMerchant and
				// C.token are updated here on the background thread.
				if(result==1){
					JSONObject jo2=new JSONObject(serverReturn);
					C.isSportMerchant=jo2.getInt("isSportMerchant");
					C.token = jo2.getString("token");	
						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (result == 1) {
				// Saved so that the next refresh sends the latest token.
				denglu.edit().putString("t", C.token).commit();
				// With state 0 nothing is rerun after a successful refresh.
				if(state == 1){
					http_xiangmu task=new http_xiangmu();
					task.execute();
				}else if(state == 2){
					http_queren task=new http_queren();
					task.execute();
				}
				
			} else {
				
				// Any result other than 1, including 0 after a network or JSON exception, leaves
				// this screen for login.
				Intent mainIntent=new Intent(getActivity(),LoginActivity.class);
				startActivity(mainIntent);
				getActivity().finish();
			}
		}
	}
	
	/**
	 * Loads products, keeps those of type 3 in C.list_shangpin, and opens Xiangmu_Activity on
	 * success.
	 */
	class http_xiangmu extends AsyncTask<Void, Void, Void> {
		String url = C.URL +"mapp_getProductList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message="";
		int result=0;
		String serverReturn="";
		ProgressDialog mpDialog;
		
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled and is dismissed in onPostExecute whatever the
			// result.
			mpDialog = new ProgressDialog(getActivity());  
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			mpDialog.setTitle("正在获取数据，请稍等！");  
			mpDialog.setMessage("数据正在加载……");  
			mpDialog.setIndeterminate(false);  
			mpDialog.setCancelable(false);  
			mpDialog.show();
			// The list is fetched in one request with a pageSize of 1000, and no further pages are
			// requested here.
			paramss.add(new BasicNameValuePair("pageSize",  "1000"));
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
				if(result==1){
					// The shared list is cleared only when result is 1, so a failed load leaves
					// the previous contents.
					C.list_shangpin.clear();
					JSONObject jo1=new JSONObject(serverReturn);
					String datas=jo1.getString("datas");
					JSONArray jo_a=new JSONArray(datas);
					for(int i=0;i<jo_a.length();i++){
						// Each array element is read as a string and then parsed again as an
						// object.
						JSONObject jo2=new JSONObject(jo_a.getString(i));
						String p_id = jo2.getString("id");
						String p_merchantId = jo2.getString("merchantId");
						String p_name = jo2.getString("name");
						String p_type = jo2.getString("type");
						String p_icon = jo2.getString("icon");
						String p_unitType = jo2.getString("unitType");
						Data_shangpin shangpin = new Data_shangpin(p_id, p_name, p_type, p_icon, p_merchantId, p_unitType);
						// Only items whose type begins with the character 3 are kept; for example
						// type "31" is added and "21" is skipped.
						if(p_type.subSequence(0, 1).equals("3")){
							C.list_shangpin.add(shangpin);
						}
					}
				}
			} catch (Exception e) {
				// An exception inside the loop stops parsing, but result is already 1, so
				// onPostExecute still opens the product screen with the items added so far.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			if (result == 1) {
				Intent mainIntent=new Intent(getActivity(),Xiangmu_Activity.class);
				startActivity(mainIntent);
				getActivity().finish();
			} else if(result == 4 ){
				http_token task=new http_token();
				task.execute();
			}
			else{
				// Shows the server's message text for any result other than 1 or 4.
				Toast.makeText(getActivity(), message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
