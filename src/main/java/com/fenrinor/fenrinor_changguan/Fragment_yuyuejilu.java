/*
 * Shows the signed-in user's reservation records in a pull-to-refresh list and sends the user on
 * to follow-up screens. Pulling down runs http_yuyuejilu, which replaces the shared
 * C.list_yuyuejilu. Pulling up runs http_yuyuejilu_more, which appends the page after the last
 * loaded id. CustomAdapter draws rows straight from that shared list. The search box and the
 * filter button both run http_xiangmu, which fills C.list_shangpin and opens the filter screen.
 * Each request task records itself in diaoyongdejiekou before it starts, so on a result of 4,
 * http_token can re-check the stored login and rerun that request, or send the user to login.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrinor.data.Data_shangpin;
import com.fenrinor.data.Data_yuyuejilu;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull gestures call onRefresh and onLoadMore.
 */
public class  Fragment_yuyuejilu extends Fragment implements XListView.IXListViewListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the list, its adapter and the loaded
	 * records survive the view being recreated.
	 */
	private View rootView;
	private XListView listView;
	private CustomAdapter mAdapter;
	/**
	 * Stored login preferences; http_token reads the login name under "n" and the token under "t".
	 */
	private SharedPreferences denglu;
	
	private LinearLayout sousuo;//搜索框
	private Button shaixuan;
	
	/**
	 * Which request started last: 1 refresh, 2 load-more, 3 product list, 0 before any.
	 * http_token's success branch reruns the matching task; 0 reruns nothing.
	 */
	private int diaoyongdejiekou=0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Opened before the cached-view check, so it is set on every call, even when rootView is
		// reused.
		denglu = getActivity().getSharedPreferences("denglu_File",
				getActivity().MODE_PRIVATE);
		// Views and the adapter are built only the first time; later calls reuse them.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.page_yuyuejilu, null);
			sousuo=(LinearLayout) rootView.findViewById(R.id.sousuo);
			shaixuan=(Button) rootView.findViewById(R.id.shaixuan);

			listView = (XListView) rootView.findViewById(R.id.list);
			mAdapter = new CustomAdapter(getActivity());
			listView.setAdapter(mAdapter);
			listView.setFooterDividersEnabled(false);
			listView.setXListViewListener(this);
			// Enables the pull-up footer that leads XListView to call onLoadMore.
			listView.setPullLoadEnable(true);
		}
		// A reused rootView may still be attached to the container from an earlier call; it is
		// detached because Android will not add a view that already has a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Listeners are set again on every call and replace the previous ones on the reused views.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg3 comes from getItemId, which returns the position in C.list_yuyuejilu, so it
				// indexes that list directly. Only orderState "0" rows react: the index goes to
				// C.xuan_jilu for Chuli_yuyueActivity, and the host activity is finished.
				if(C.list_yuyuejilu.get((int)arg3).orderState.equals("0")){
					C.xuan_jilu=(int)arg3;
				Intent mainIntent = new Intent(getActivity(), Chuli_yuyueActivity.class);
				startActivity(mainIntent);
				getActivity().finish();
				}
			}
		});
		// The search box and the filter button do the same thing: load the product list, then open
		// the filter screen.
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				http_xiangmu task = new http_xiangmu();
				task.execute();
			}
		});
		shaixuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				http_xiangmu task = new http_xiangmu();
				task.execute();
			}
		});

		return rootView;
	}

	@Override
	public void onRefresh() {
		http_yuyuejilu task = new http_yuyuejilu();
		task.execute();
	}


	@Override
	public void onLoadMore() {
		http_yuyuejilu_more  task = new http_yuyuejilu_more ();
		task.execute();
	}



	/**
	 * Renders rows straight from the static C.list_yuyuejilu, so the list tasks change it on the
	 * UI thread and then call notifyDataSetChanged.
	 */
	private class CustomAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CustomAdapter(Activity fragmentActivity) {
			inflater = LayoutInflater.from(fragmentActivity);
		}

		@Override
		public int getCount() {

			return C.list_yuyuejilu.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than a record; callers read C.list_yuyuejilu
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("   "+C.list_yuyuejilu.size(),position+"");
			// Past the end of the list, the passed convertView is returned unchanged. A new row is
			// inflated on each call, so the visibility of every optional field is set explicitly
			// below.
			if (C.list_yuyuejilu.size() > position) {
				convertView = inflater.inflate(R.layout.list_koufei2, null);	
			      
			        TextView dingdanhao=(TextView) convertView.findViewById(R.id.dingdanhao);
			        dingdanhao.setText("交易编号： "+C.list_yuyuejilu.get(position).orderNumber);
			      
			        TextView kahao=(TextView) convertView.findViewById(R.id.kahao);
			        kahao.setText("卡号： "+C.list_yuyuejilu.get(position).cardNumber);
			      
			        TextView jine=(TextView) convertView.findViewById(R.id.jine);
			        jine.setText(C.list_yuyuejilu.get(position).totalMoney+"元");
			              
			        TextView chang=(TextView) convertView.findViewById(R.id.changguan);
			        chang.setText("场馆名称： "+C.list_yuyuejilu.get(position).merchantName);
			     
			        TextView xiang=(TextView) convertView.findViewById(R.id.xiangmu);
			        xiang.setText("扣费项目： "+C.list_yuyuejilu.get(position).productName);
			       
			        TextView ren=(TextView) convertView.findViewById(R.id.renci);
			        // unit "1" labels the count as courts (场地) and shows the hours line; any other
			        // unit labels it as visits (人次) and hides hours. For example, unit "1", count
			        // "2" and hours "3" give "场地:  2" and "小时:  3".
			        if(C.list_yuyuejilu.get(position).unit.equals("1")){
			        ren.setText("场地:  "+C.list_yuyuejilu.get(position).count);
			        }else{
			        ren.setText("人次:  "+C.list_yuyuejilu.get(position).count);	
			        }
			       
			        
			        TextView shichang=(TextView) convertView.findViewById(R.id.shichang);
			        shichang.setText("小时:  "+C.list_yuyuejilu.get(position).hours);	
			        if(C.list_yuyuejilu.get(position).unit.equals("1")){
			        	shichang.setVisibility(View.VISIBLE);
				        }else{
				        	shichang.setVisibility(View.GONE);
				        }
			        
			       
			        TextView time=(TextView) convertView.findViewById(R.id.time);
			        time.setText("交易时间:  "+C.list_yuyuejilu.get(position).addTime);
			        
			        TextView yuyuetime=(TextView) convertView.findViewById(R.id.yuyuetime);
			        yuyuetime.setText("消费时间:  "+C.list_yuyuejilu.get(position).consumeTime);
			        
			        
			        TextView chuli=(TextView) convertView.findViewById(R.id.chuli);
			        TextView chuli_an=(TextView) convertView.findViewById(R.id.chuli_an);
			        // Both status views start visible, and each known state then hides one. "0"
			        // hides the status text and keeps chuli_an; these are also the only clickable
			        // rows. "1", "6", "7" and "3" show a status text and hide chuli_an. Any other
			        // state shows both views with the layout's own text.
			        chuli_an.setVisibility(View.VISIBLE);
			        chuli.setVisibility(View.VISIBLE);
			        if(C.list_yuyuejilu.get(position).orderState.equals("0")){
			        	chuli.setVisibility(View.GONE);
			        }
			        else if(C.list_yuyuejilu.get(position).orderState.equals("1")){
			        	chuli.setText("订单状态：订单已经成功消费");
			        	chuli_an.setVisibility(View.GONE);
			        }
			        else if(C.list_yuyuejilu.get(position).orderState.equals("6")){
			        	// State "6" shows the server's resultMessage for the record.
			        	chuli.setText("处理意见："+C.list_yuyuejilu.get(position).resultMessage);
			        	chuli_an.setVisibility(View.GONE);
			        }
			        else if(C.list_yuyuejilu.get(position).orderState.equals("7")){
			        	chuli.setText("订单状态：订单已经过期不能使用");
			        	chuli_an.setVisibility(View.GONE);
			        }
			        else if(C.list_yuyuejilu.get(position).orderState.equals("3")){
			        	chuli.setText("此次预约失败！");
			        	chuli_an.setVisibility(View.GONE);
			        }

			}

			return convertView;
		}

	}

	/**
	 * Re-validates the saved login after a request returns result 4. On result 1 it stores the
	 * returned token and isSportMerchant in C and reruns the request named by diaoyongdejiekou. On
	 * any other result, including a failed post that leaves result at 0, it opens LoginActivity
	 * and finishes the host activity.
	 */
	class http_token extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Login name and token come from the "n" and "t" keys of denglu; a missing key sends
			// an empty value.
			paramss.add(new BasicNameValuePair("loginName", denglu.getString(
					"n", "")));
			paramss.add(new BasicNameValuePair("token", denglu.getString("t","")));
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

				// serverReturn is a JSON text of its own and is parsed again here.
				if (result == 1) {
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
		protected void onPostExecute(Void result2) {
			if (result == 1) {
				// For example, a load-more that got result 4 left diaoyongdejiekou at 2, so
				// http_yuyuejilu_more runs again. The rerun goes through the same result checks,
				// so another 4 starts another token check.
				if(diaoyongdejiekou==1){
					http_yuyuejilu task = new http_yuyuejilu();
					task.execute();	
				}else if(diaoyongdejiekou==2){
					http_yuyuejilu_more  task = new http_yuyuejilu_more ();
					task.execute();
				}else if(diaoyongdejiekou==3){
					http_xiangmu task = new http_xiangmu();
					task.execute();
				}
				
			} else {
				Intent mainIntent = new Intent(getActivity(),
						LoginActivity.class);
				getActivity().startActivity(mainIntent);
				// 关闭掉当前activity
				getActivity().finish();
			}

		}
	}
	
	/**
	 * Loads the product list for the filter screen and, on success, opens Shaixuan_yuyueActivity
	 * in place of the host activity.
	 */
	class http_xiangmu extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_getProductList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		ProgressDialog mpDialog;

		@Override
		protected void onPreExecute() {
			// Set before the request so a token check after result 4 retries this task.
			diaoyongdejiekou=3;
			mpDialog = new ProgressDialog(getActivity());
            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mpDialog.setTitle("正在获取数据，请稍等！");
            mpDialog.setMessage("数据正在加载……");
            mpDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mpDialog.setCancelable(false);
            mpDialog.show();
            // pageSize 1000 asks for the products in a single page; no paging is done here.
            paramss.add(new BasicNameValuePair("pageSize", "1000"));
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
                
				if (result == 1) {
					
					// Cleared only once the server reports result 1, so a call with any other
					// result leaves the previous products in place.
					C.list_shangpin.clear();
					
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					JSONArray jo_a = new JSONArray(datas);
					for (int i=0;i<jo_a.length();i++) {
						// Elements are read as strings and parsed again; for an object element,
						// getString returns its JSON text, so this yields the same object.
						JSONObject jo2 = new JSONObject(jo_a.getString(i));
						String p_id = jo2.getString("id");
						String p_merchantId = jo2.getString("merchantId");
						String p_name = jo2.getString("name");
						String p_type = jo2.getString("type");
						String p_icon = jo2.getString("icon");
						String p_unitType = jo2.getString("unitType");

						Data_shangpin shangpin=new Data_shangpin(p_id,p_name,p_type,p_icon,p_merchantId,p_unitType);
						C.list_shangpin.add(shangpin);
						
					}
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result2) {
			mpDialog.dismiss();
			// If the post fails before result is read, result stays 0 and the toast shows the
			// unchanged message.
			if (result == 1) {
				Intent mainIntent = new Intent(getActivity(),Shaixuan_yuyueActivity.class);
				startActivity(mainIntent);
				getActivity().finish();
			}
			else if (result == 4) {
                http_token task = new http_token();
                task.execute();		
			} else {
				Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Reloads the records from the first page. It sends the shared C.cparamss as they are, without
	 * lastId, and on result 1 swaps the whole list.
	 */
	class http_yuyuejilu extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_reserveList";
		// Parsed in the background; C.list_yuyuejilu, which the list shows, changes only on the
		// UI thread.
		List<Data_yuyuejilu> list = new ArrayList<Data_yuyuejilu>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		ProgressDialog mpDialog;

		@Override
		protected void onPreExecute() {
			// Marks a refresh as the request to repeat after a token check.
			diaoyongdejiekou=1;
			mpDialog = new ProgressDialog(getActivity());
    		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mpDialog.setTitle("正在获取数据，请稍等！");
            mpDialog.setMessage("数据正在加载……");
            mpDialog.setIndeterminate(false);
            mpDialog.setCancelable(false);
            mpDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// C.cparamss is passed itself, not a copy; this task adds nothing to it.
				String in = SimpleClient.doPost_session(url, C.cparamss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
                
				if (result == 1) {
					
					// Every field is read with getString, so a missing key stops the loop.
					// Because result is already 1 at that point, the rows parsed before it are
					// still shown.
					String doctorName="";
					String partName="";
					String hosId="";
					String partId="";
					String doctorId="";
					String scheId="";
					String scheTime="";
					String gendar="";
					String orderNo="";
					String phone="";
					String keshi="";
					String readState="";
					String resultMessage="";
					String pname="";
					String persId="";
					String regCode="";
					String hours="";
					String count="";
					String address="";
					String totalMoney="";
					String productId="";
					String cardNumber="";
					String orderState="";
					String merchantId="";
					String userId="";
					String merchantName="";
					String productName="";
					String productType="";
					String unit="";
					String unitName="";
					String unitPrice="";
					String consumeTime="";
					String addTime="";
					String orderNumber="";
					String merchantAdminId="";
					String id="";
					// serverReturn and its datas field are JSON texts nested in the response, and
					// each is parsed again.
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					JSONArray jo_a = new JSONArray(datas);
					for (int i=0;i<jo_a.length();i++) {
						JSONObject jo2 = new JSONObject(jo_a.getString(i));
						doctorName = jo2.getString("doctorName");
						partName = jo2.getString("partName");
						hosId = jo2.getString("hosId");
						partId = jo2.getString("partId");
						doctorId = jo2.getString("doctorId");
						scheId = jo2.getString("scheId");
						scheTime = jo2.getString("scheTime");
						gendar = jo2.getString("gendar");
						orderNo = jo2.getString("orderNo");
						phone = jo2.getString("phone");
						keshi = jo2.getString("keshi");
						readState = jo2.getString("readState");
						resultMessage = jo2.getString("resultMessage");
						pname = jo2.getString("pname");
						persId = jo2.getString("persId");
						regCode = jo2.getString("regCode");
						hours = jo2.getString("hours");
						count = jo2.getString("count");
						address = jo2.getString("address");
						totalMoney = jo2.getString("totalMoney");
						productId = jo2.getString("productId");
						cardNumber = jo2.getString("cardNumber");
						orderState = jo2.getString("orderState");
						merchantId = jo2.getString("merchantId");
						userId = jo2.getString("userId");
						merchantName = jo2.getString("merchantName");
						productName = jo2.getString("productName");
						productType = jo2.getString("productType");
						unit = jo2.getString("unit");//场地，或者人次
						unitName = jo2.getString("unitName");
						unitPrice = jo2.getString("unitPrice");
						consumeTime = jo2.getString("consumeTime");
						addTime = jo2.getString("addTime");
						orderNumber = jo2.getString("orderNumber");
						merchantAdminId = jo2.getString("merchantAdminId");
						id = jo2.getString("id");
                        
						// Values are passed by position, so their order must match the
						// Data_yuyuejilu constructor's parameters.
						Data_yuyuejilu djl=new Data_yuyuejilu(doctorName,partName,hosId,partId,doctorId,scheId,scheTime,gendar,orderNo,phone,keshi,readState,resultMessage,pname,persId,regCode,hours,count,address,totalMoney,
								productId,cardNumber,orderState,merchantId,userId,merchantName,productName,productType,unit,unitName,unitPrice,consumeTime,addTime,orderNumber,merchantAdminId,id);
						list.add(djl);
					}
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result2) {
			mpDialog.dismiss();
			// Both indicators are stopped on every outcome, so a refresh and a load-more end the
			// same way.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (result == 1) {
				// The list is replaced only after the server reports result 1, so a failed
				// refresh keeps the records already shown.
				C.list_yuyuejilu.clear();
				C.list_yuyuejilu.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
			else if (result == 4) {
                // Result 4 starts the token check, which reruns this refresh because
                // diaoyongdejiekou is 1.
                http_token task = new http_token();
                task.execute();		
			} else {
				Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * Fetches the page after the last loaded record, using the refresh query plus lastId, and
	 * appends it.
	 */
	class http_yuyuejilu_more extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_reserveList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		// The page parsed in the background, appended on the UI thread
		List<Data_yuyuejilu> list = new ArrayList<Data_yuyuejilu>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		ProgressDialog mpDialog;

		@Override
		protected void onPreExecute() {
			// Marks load-more as the request to repeat after a token check.
			diaoyongdejiekou=2;
			mpDialog = new ProgressDialog(getActivity());
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
			// copy so the shared query parameters do not collect lastId entries
			paramss = new ArrayList<NameValuePair>(C.cparamss);
			// lastId is read from the list's last entry. For example, with 20 loaded records, the
			// id of the record at index 19 is sent, and the server's next page is appended after
			// it. An empty list sends none and gets the first page.
			if (!C.list_yuyuejilu.isEmpty())
				paramss.add(new BasicNameValuePair("lastId", C.list_yuyuejilu.get(
						C.list_yuyuejilu.size() - 1).id));

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// Sends the copy made in onPreExecute, which holds lastId when the list was not
				// empty.
				String in = SimpleClient.doPost_session(url, paramss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				// The parsing below repeats http_yuyuejilu field for field, so a change to the
				// record fields has to be made in both copies.
				if (result == 1) {
					String doctorName="";
					String partName="";
					String hosId="";
					String partId="";
					String doctorId="";
					String scheId="";
					String scheTime="";
					String gendar="";
					String orderNo="";
					String phone="";
					String keshi="";
					String readState="";
					String resultMessage="";
					String pname="";
					String persId="";
					String regCode="";
					String hours="";
					String count="";
					String address="";
					String totalMoney="";
					String productId="";
					String cardNumber="";
					String orderState="";
					String merchantId="";
					String userId="";
					String merchantName="";
					String productName="";
					String productType="";
					String unit="";
					String unitName="";
					String unitPrice="";
					String consumeTime="";
					String addTime="";
					String orderNumber="";
					String merchantAdminId="";
					String id="";
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					JSONArray jo_a = new JSONArray(datas);
					for (int i=0;i<jo_a.length();i++) {
						JSONObject jo2 = new JSONObject(jo_a.getString(i));
						doctorName = jo2.getString("doctorName");
						partName = jo2.getString("partName");
						hosId = jo2.getString("hosId");
						partId = jo2.getString("partId");
						doctorId = jo2.getString("doctorId");
						scheId = jo2.getString("scheId");
						scheTime = jo2.getString("scheTime");
						gendar = jo2.getString("gendar");
						orderNo = jo2.getString("orderNo");
						phone = jo2.getString("phone");
						keshi = jo2.getString("keshi");
						readState = jo2.getString("readState");
						resultMessage = jo2.getString("resultMessage");
						pname = jo2.getString("pname");
						persId = jo2.getString("persId");
						regCode = jo2.getString("regCode");
						hours = jo2.getString("hours");
						count = jo2.getString("count");
						address = jo2.getString("address");
						totalMoney = jo2.getString("totalMoney");
						productId = jo2.getString("productId");
						cardNumber = jo2.getString("cardNumber");
						orderState = jo2.getString("orderState");
						merchantId = jo2.getString("merchantId");
						userId = jo2.getString("userId");
						merchantName = jo2.getString("merchantName");
						productName = jo2.getString("productName");
						productType = jo2.getString("productType");
						unit = jo2.getString("unit");//场地，或者人次
						unitName = jo2.getString("unitName");
						unitPrice = jo2.getString("unitPrice");
						consumeTime = jo2.getString("consumeTime");
						addTime = jo2.getString("addTime");
						orderNumber = jo2.getString("orderNumber");
						merchantAdminId = jo2.getString("merchantAdminId");
						id = jo2.getString("id");
						Data_yuyuejilu djl=new Data_yuyuejilu(doctorName,partName,hosId,partId,doctorId,scheId,scheTime,gendar,orderNo,phone,keshi,readState,resultMessage,pname,persId,regCode,hours,count,address,totalMoney,
								productId,cardNumber,orderState,merchantId,userId,merchantName,productName,productType,unit,unitName,unitPrice,consumeTime,addTime,orderNumber,merchantAdminId,id);
						// A missing key stops the loop, and the rows parsed so far remain.
						list.add(djl);
					}
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result2) {
			// Dismissed before the result is checked, so the dialog also closes after a failure.
			mpDialog.dismiss();
			listView.stopRefresh();
			listView.stopLoadMore();
			if (result == 1) {
				// Appends without clearing, so earlier pages stay in place.
				C.list_yuyuejilu.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
            else if (result == 4) {
                // Result 4 starts the token check, which reruns this load-more with lastId read
                // from the list again.
                http_token task = new http_token();
                task.execute();		
			} else {
				Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
			}

		}
	}
}
