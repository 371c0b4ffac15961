/*
 * Shows a list of consumption records fetched from the server, with pull-to-refresh and load-more
 * on an XListView, plus a search and filter path that loads the product list before opening a
 * filter screen. Records live in the static list C.list_xiaofeijilu. Each AsyncTask parses JSON on
 * a background thread, then changes that list on the UI thread and notifies the adapter, which
 * reads the list directly. Each request task stores its own kind in diaoyongdejiekou. A server
 * result of 4 runs http_token, which replays that request if the token check succeeds and
 * otherwise sends the user to LoginActivity.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.fenrinor.data.Data_xiaofeijilu;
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
 * Registered as the XListView listener, so the pull-down gesture calls onRefresh and the pull-up
 * gesture calls onLoadMore.
 */
public class Fragment_xiaofeijilu extends Fragment implements XListView.IXListViewListener {
	private View rootView;
	private LinearLayout sousuo;
	private Button shaixuan;
	private SharedPreferences denglu;
	private XListView listView;
	private CustomAdapter mAdapter;
	/**
	 * Records which request started last: 1 for a full reload, 2 for the next page, 3 for the
	 * product list, and 0 before any has run. http_token reads it after a successful token check
	 * to replay that request, so each task sets it in onPreExecute before its request goes out.
	 */
	private int diaoyongdejiekou = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Preferences are re-read on every view creation; http_token later takes the stored login
		// name and token from the keys "n" and "t", falling back to empty strings.
		denglu = getActivity().getSharedPreferences("denglu_File", Context.MODE_PRIVATE);
		// The view, list and adapter are built only once and then reused, so the loaded rows
		// survive when the fragment's view is created again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.page_xiaofeijilu, null);
			sousuo = (LinearLayout) rootView.findViewById(R.id.sousuo);
			shaixuan = (Button) rootView.findViewById(R.id.shaixuan);
			listView = (XListView) rootView.findViewById(R.id.list);
			mAdapter = new CustomAdapter(getActivity());
			listView.setAdapter(mAdapter);
			listView.setFooterDividersEnabled(true);
			listView.setXListViewListener(this);
			listView.setPullLoadEnable(true);
		}
		// A reused view may still be attached to the container of an earlier creation; detaching
		// it first avoids the exception Android throws when a view that already has a parent is
		// added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Listeners are set on every call and replace the ones set earlier on the same reused
		// views.
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				http_xiangmu task = new http_xiangmu();
				task.execute();
			}
		});
		// The filter button runs the same product-list task as the search area; both paths end by
		// leaving this screen for the filter activity.
		shaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				http_xiangmu task = new http_xiangmu();
				task.execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		return rootView;
	}
	
	@Override
	public void onRefresh() {
		// A pull-down reloads from the first page and replaces everything shown.
		http_xiaofeijilu task = new http_xiaofeijilu();
		task.execute();
	}

	@Override
	public void onLoadMore() {
		// A pull-up fetches the page after the last shown record and appends it.
		http_xiaofeijilu_more task = new http_xiaofeijilu_more();
		task.execute();
	}
	
	/**
	 * Re-validates the stored login against the server after another request returned result 4,
	 * then either replays that request or forces a new login.
	 */
	class http_token extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		@Override
		protected void onPreExecute() {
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
				// serverReturn is itself a JSON string, so it is parsed a second time; only a
				// result of 1 updates the shared C.isSportMerchant and C.token.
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
		/**
		 * Any result other than 1 sends the user to LoginActivity and finishes the host activity.
		 * This includes the 0 left behind when the request or parsing throws. With result 1 and
		 * diaoyongdejiekou still 0, nothing is replayed.
		 */
		protected void onPostExecute(Void v) {
			if (result == 1) {
				if (diaoyongdejiekou == 1) {
					http_xiaofeijilu task = new http_xiaofeijilu();
					task.execute();
				} else if (diaoyongdejiekou == 2) {
					http_xiaofeijilu_more task = new http_xiaofeijilu_more();
					task.execute();					
				} else if (diaoyongdejiekou == 3) {
					http_xiangmu task = new http_xiangmu();
					task.execute();	
				}
			} else {
				Intent mainIntent = new Intent(Fragment_xiaofeijilu.this.getActivity(), LoginActivity.class);
				getActivity().startActivity(mainIntent);
				getActivity().finish();
			}
		}
	}

	/**
	 * Loads the first page of records using the shared filter parameters and replaces the whole
	 * displayed list.
	 */
	class http_xiaofeijilu extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_consumeList";
		// Parsed in the background; C.list_xiaofeijilu, which the list shows, changes only on the
		// UI thread.
		List<Data_xiaofeijilu> list = new ArrayList<Data_xiaofeijilu>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		ProgressDialog mpDialog;
		@Override
		protected void onPreExecute() {
			// Set before the request is sent, so a token retry triggered by result 4 replays this
			// reload rather than another task.
			diaoyongdejiekou = 1;
			mpDialog = new ProgressDialog(getActivity());
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			// The dialog cannot be cancelled and blocks touches until onPostExecute dismisses it,
			// which keeps a second gesture from starting an overlapping request.
			mpDialog.setCancelable(false);
			mpDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// C.cparamss is sent unchanged and carries no lastId.
				String in = SimpleClient.doPost_session(url, C.cparamss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				// result is read before any record is parsed. If a record lacks a key, getString
				// throws and the loop stops, but result stays 1, so the records parsed before it
				// are still shown. If the request or the outer parse throws, result stays 0 and
				// message may still be empty.
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					// Each element of "datas" is read with getString and parsed again, so an
					// element may be either a JSON object or a JSON-encoded string of one.
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					JSONArray jo_a = new JSONArray(datas);
					for (int i = 0; i < jo_a.length(); i++) {
						JSONObject jo2 = new JSONObject(jo_a.getString(i));
						// getInt throws if onlineFlag is missing or not numeric, which ends the
						// loop the same way a missing string key does.
						int onlineFlag = jo2.getInt("onlineFlag");
						String doctorName = jo2.getString("doctorName");
						String partName = jo2.getString("partName");
						String hosId = jo2.getString("hosId");
						String partId = jo2.getString("partId");
						String doctorId = jo2.getString("doctorId");
						String scheId = jo2.getString("scheId");
						String scheTime = jo2.getString("scheTime");
						String gendar = jo2.getString("gendar");
						String phone = jo2.getString("phone");
						String keshi = jo2.getString("keshi");
						String pname = jo2.getString("pname");
						String persId = jo2.getString("persId");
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
						Data_xiaofeijilu data = new Data_xiaofeijilu(onlineFlag, doctorName, partName, hosId, partId, doctorId, scheId, scheTime, gendar, phone, keshi, pname, persId, hours, count, address, totalMoney, productId, cardNumber, orderState, merchantId, userId, merchantName, productName, productType, unit, unitName, unitPrice, consumeTime, addTime, orderNumber, merchantAdminId, id);
						list.add(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			// Both header and footer indicators are stopped on every outcome, whichever gesture or
			// token replay started this task.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (result == 1) {
				// The list is replaced only once the response carries result 1, so a failed
				// response keeps the records already shown.
				C.list_xiaofeijilu.clear();
				C.list_xiaofeijilu.addAll(list);
				mAdapter.notifyDataSetChanged();
			} else if (result == 4){
				http_token task = new http_token();
				task.execute();
			} else {
				// message is whatever the server returned, or the empty initial value if the
				// response was never parsed.
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fetches the product list into C.list_shangpin, then opens Shaixuan_xiaofeiActivity and
	 * finishes the host activity.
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
			diaoyongdejiekou = 3;
			mpDialog = new ProgressDialog(getActivity());
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
			// A page size of 1000 is meant to bring the products in one request; this task does no
			// paging.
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
					// The shared product list is cleared only when result is 1, so other results
					// leave the previous products in place.
					C.list_shangpin.clear();
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					JSONArray jo_a = new JSONArray(datas);
					for (int i = 0; i < jo_a.length(); i++) {
						JSONObject jo2 = new JSONObject(jo_a.getString(i));
						String p_id = jo2.getString("id");
						String p_merchantId = jo2.getString("merchantId");
						String p_name = jo2.getString("name");
						String p_type = jo2.getString("type");
						String p_icon = jo2.getString("icon");
						String p_unitType = jo2.getString("unitType");
						// The constructor takes its arguments in a different order from the JSON
						// reads: id, name, type, icon, merchantId, unitType.
						Data_shangpin shangpin = new Data_shangpin(p_id, p_name, p_type, p_icon, p_merchantId, p_unitType);
						C.list_shangpin.add(shangpin);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			if (result == 1) {
				Intent mainIntent = new Intent(Fragment_xiaofeijilu.this.getActivity(), Shaixuan_xiaofeiActivity.class);
				startActivity(mainIntent);
				// Because the host activity is finished, Back from the filter screen does not
				// return to this record list.
				getActivity().finish();
			} else if (result == 4){
				http_token task = new http_token();
				task.execute();
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Loads the page after the last displayed record and appends it to the displayed list.
	 */
	class http_xiaofeijilu_more extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_consumeList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		// The page parsed in the background, appended on the UI thread
		List<Data_xiaofeijilu> list = new ArrayList<Data_xiaofeijilu>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		ProgressDialog mpDialog;
		@Override
		protected void onPreExecute() {
			diaoyongdejiekou = 2;
			mpDialog = new ProgressDialog(getActivity());
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
			// copy so that "lastId" does not pile up in the shared filter parameters
			paramss = new ArrayList<NameValuePair>(C.cparamss);
			// The id of the last loaded record is the paging cursor. An empty list sends none and
			// gets the first page.
			if (!C.list_xiaofeijilu.isEmpty())
				paramss.add(new BasicNameValuePair("lastId", C.list_xiaofeijilu.get(C.list_xiaofeijilu.size() - 1).id));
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
					JSONObject jo1 = new JSONObject(serverReturn);
					String datas = jo1.getString("datas");
					JSONArray jo_a = new JSONArray(datas);
					for (int i = 0; i < jo_a.length(); i++) {
						JSONObject jo2 = new JSONObject(jo_a.getString(i));
						int onlineFlag = jo2.getInt("onlineFlag");
						String doctorName = jo2.getString("doctorName");
						String partName = jo2.getString("partName");
						String hosId = jo2.getString("hosId");
						String partId = jo2.getString("partId");
						String doctorId = jo2.getString("doctorId");
						String scheId = jo2.getString("scheId");
						String scheTime = jo2.getString("scheTime");
						String gendar = jo2.getString("gendar");
						String phone = jo2.getString("phone");
						String keshi = jo2.getString("keshi");
						String pname = jo2.getString("pname");
						String persId = jo2.getString("persId");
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
						Data_xiaofeijilu data = new Data_xiaofeijilu(onlineFlag, doctorName, partName, hosId, partId, doctorId, scheId, scheTime, gendar, phone, keshi, pname, persId, hours, count, address, totalMoney, productId, cardNumber, orderState, merchantId, userId, merchantName, productName, productType, unit, unitName, unitPrice, consumeTime, addTime, orderNumber, merchantAdminId, id);
						list.add(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			listView.stopRefresh();
			listView.stopLoadMore();
			if (result == 1) {
				// Appending does no duplicate check, so a returned page that repeats records
				// already shown adds them a second time.
				C.list_xiaofeijilu.addAll(list);
				mAdapter.notifyDataSetChanged();
			} else if (result == 4){
				http_token task = new http_token();
				task.execute();
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Shows C.list_xiaofeijilu directly; its row count changes only when a task edits that list on
	 * the UI thread and calls notifyDataSetChanged.
	 */
	private class CustomAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CustomAdapter(Activity fragmentActivity) {
			inflater = LayoutInflater.from(fragmentActivity);
		}

		@Override
		public int getCount() {
			return C.list_xiaofeijilu.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the record; code that needs the record must
			// index C.list_xiaofeijilu itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated on every call and convertView is ignored, so no text or
				// visibility carries over from another record; this is why the later branches need
				// no reset.
				convertView = inflater.inflate(R.layout.list_koufei1, null);
			TextView dingdanhao = (TextView) convertView.findViewById(R.id.dingdanhao);
			dingdanhao.setText("交易编号： " + C.list_xiaofeijilu.get(position).orderNumber);
			TextView kahao = (TextView) convertView.findViewById(R.id.kahao);
			kahao.setText("卡号： " + C.list_xiaofeijilu.get(position).cardNumber);
			TextView jine = (TextView) convertView.findViewById(R.id.jine);
			jine.setText(C.list_xiaofeijilu.get(position).totalMoney+ "元");
			TextView chang = (TextView) convertView.findViewById(R.id.changguan);
			chang.setText("场馆名称： " + C.list_xiaofeijilu.get(position).merchantName);
			TextView xiang = (TextView) convertView.findViewById(R.id.xiangmu);
			xiang.setText("扣费项目： " + C.list_xiaofeijilu.get(position).productName);
			TextView ren = (TextView) convertView.findViewById(R.id.renci);
			// A unit of "1" labels count as venues and shows the hours row. Any other unit labels
			// it as person-times and hides hours. Example: unit "1", count "2", hours "3" shows
			// "场地:  2" and "小时:  3"; unit "2" with the same values shows "人次:  2" and no hours
			// row.
			if (C.list_xiaofeijilu.get(position).unit.equals("1")) {
				ren.setText("场地:  " + C.list_xiaofeijilu.get(position).count);
			} else {
				ren.setText("人次:  " + C.list_xiaofeijilu.get(position).count);
			}
			TextView shichang = (TextView) convertView.findViewById(R.id.shichang);
			shichang.setText("小时:  " + C.list_xiaofeijilu.get(position).hours);
			if (C.list_xiaofeijilu.get(position).unit.equals("1")) {
				shichang.setVisibility(View.VISIBLE);
			} else {
				shichang.setVisibility(View.GONE);
			}
			TextView time = (TextView) convertView.findViewById(R.id.time);
			time.setText("交易时间:  " + C.list_xiaofeijilu.get(position).addTime);
			TextView yuyuetime = (TextView) convertView.findViewById(R.id.yuyuetime);
			yuyuetime.setText("消费时间:  " + C.list_xiaofeijilu.get(position).consumeTime);
			TextView chuli = (TextView) convertView.findViewById(R.id.chuli);
			// onlineFlag 1 marks an online booking and 2 an offline card swipe; any other value
			// leaves the text from the freshly inflated layout.
			if (C.list_xiaofeijilu.get(position).onlineFlag == 1) {
				chuli.setText("线上预约消费");
			} else if (C.list_xiaofeijilu.get(position).onlineFlag == 2) {
				chuli.setText("线下刷卡消费");
			}
			return convertView;
		}
	}
}
