/*
 * Shows the products held in C.list_shangpin as rows with a rounded icon and a name, with images
 * loaded through a universal-image-loader setup built in onCreate. A row tap stores the chosen
 * product in C.shangpin_xuan; depending on C.isshuakaorjifen it either opens QuerenActivity at
 * once or runs http_changguanxiangqing. That task posts the product id and IMEI, parses the detail
 * and its available time slots into C.shangpinxiangqing and C.time, and then opens
 * SaomiaoActivity. A result of 4 starts http_token, which rechecks the saved login and reruns the
 * detail request on success, or sends the user to LoginActivity otherwise. The adapter and both
 * tasks share static state in C, so C.list_shangpin must be non-null before the list is drawn.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenrinor.data.Data_shangpinxiangqing;
import com.fenrinor.data.Data_time;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Xiangmu_Activity extends Activity {

	private ListView listView;
	private CustomAdapter mAdapter;

	private Button fanhui;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private SharedPreferences denglu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiangmu_);

		// Disc cache folder for downloaded icons, created under the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");

		// One loader thread with LIFO ordering makes the most recently requested images (the rows
		// now on screen) load first; the memory cache is capped at 2 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPoolSize(1)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();

		// The loader is a process-wide singleton; the library ignores init calls after the first,
		// so the first configuration stays in effect.
		ImageLoader.getInstance().init(config);

		// The launcher icon stands in while loading, for an empty URI and on failure. RGB_565 uses
		// 2 bytes per pixel instead of 4. resetViewBeforeLoading clears a recycled row's old icon,
		// and corners are rounded with a radius of 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		// Holds the saved login name under "n" and the token under "t", which http_token sends.
		denglu = getSharedPreferences("denglu_File", Context.MODE_PRIVATE);

		fanhui=(Button) this.findViewById(R.id.imageButton2);

		listView = (ListView) this.findViewById(R.id.list);

		mAdapter = new CustomAdapter();

		listView.setAdapter(mAdapter);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				// getItemId returns the position, so id indexes C.list_shangpin directly. Mode 0
				// fetches the product detail first, mode 1 goes straight to confirmation, and any
				// other value ignores the tap.
				if(C.isshuakaorjifen==0){
					
					C.shangpin_xuan=C.list_shangpin.get((int) id);
					http_changguanxiangqing task=new http_changguanxiangqing();
					task.execute();		
					
				
				}					
				else if(C.isshuakaorjifen==1){
					
					C.shangpin_xuan=C.list_shangpin.get((int) id);
					Intent mainIntent = new Intent(Xiangmu_Activity.this,
							QuerenActivity.class);
					Xiangmu_Activity.this.startActivity(mainIntent);
					
					// Finishing here means Back on the next screen does not return to this list.
					Xiangmu_Activity.this.finish();
				}
				

				

			}

		});
		
		
		fanhui.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mainIntent = new Intent(Xiangmu_Activity.this,
						TabActivity.class);
				Xiangmu_Activity.this.startActivity(mainIntent);
				
				Xiangmu_Activity.this.finish();

			}
		});

	}

	/**
	 * Only the first Back press is handled (repeat count 0); held-down repeats and other keys get
	 * the default handling. Unlike the fanhui button, this path also resets C.caidan to 0 before
	 * returning to TabActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			C.caidan = 0;
			Intent mainIntent = new Intent(Xiangmu_Activity.this,
					TabActivity.class);
			Xiangmu_Activity.this.startActivity(mainIntent);
			Xiangmu_Activity.this.finish();

			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Reads C.list_shangpin on every call rather than keeping a copy, so the count and rows follow
	 * whatever the list holds when the view redraws; getItem and getItemId both just return the
	 * position.
	 */
	private class CustomAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CustomAdapter() {

			super();

		}

		
		@Override
		public int getCount() {
			
			return C.list_shangpin.size();
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// The inflater is fetched again on every call; only new rows use it.
			inflater = LayoutInflater.from(Xiangmu_Activity.this);
			ViewHolder holder;
			// A new row gets its holder stored as the tag, and a recycled row reuses that holder,
			// which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.list_c_xuanchang, null);
				holder.tv_image = (ImageView) convertView
						.findViewById(R.id.tv_image);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);

				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Icon values are paths relative to C.URL and are appended to it to form the full
			// image address.
			final String url = C.URL + C.list_shangpin.get(position).icon;
			ImageLoader.getInstance().displayImage(url, holder.tv_image, options);
			holder.tv_image.setVisibility(View.VISIBLE);
			
			holder.tv_title.setText(C.list_shangpin.get(position).name);

			return convertView;
		}

		private class ViewHolder {
			public ImageView tv_image;
			public TextView tv_title;
		}

	}
	
	/**
	 * Each field belongs to one run; an AsyncTask executes only once, so every request creates a
	 * new instance.
	 */
	class http_changguanxiangqing extends AsyncTask<Void, Void, Void> {

		private ProgressDialog mpDialog;
		String url = C.URL + "client_getProductDetail";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		/**
		 * Runs on the UI thread before the request. The spinner cannot be cancelled, so the screen
		 * is blocked until onPostExecute dismisses it. C.shangpin_xuan must already be set here.
		 */
		@Override
		protected void onPreExecute() {

			mpDialog = new ProgressDialog(Xiangmu_Activity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();

			paramss.add(new BasicNameValuePair("productId",
					C.shangpin_xuan.id));
			paramss.add(new BasicNameValuePair("imei",
					C.IMEI));
		}

		@Override
		protected Void doInBackground(Void... args) {

			// If the request or the top-level parse throws, result stays 0 and onPostExecute takes
			// the toast branch with whatever message was read, possibly empty.
			try {

				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				Log.e("AAAAAAA", in);

				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				if (result == 1) {

					// The previous detail is cleared before parsing, so an old product is not kept
					// if the new one fails to parse.
					C.shangpinxiangqing=null;

					JSONObject jo1 = new JSONObject(serverReturn);
					
					String id = jo1.getString("id");
					String name = jo1.getString("name");
					String type = jo1.getString("type");
					String icon = jo1.getString("icon");
					String merchantId ="";
					String unitType = jo1.getString("unitType");
					String description ="";
					String merchantName = "";				
					
					// strMap arrives as a JSON string nested inside serverReturn. Its
					// avalableTimes value is another object string whose own avalableTimes key
					// holds the array of days.
					JSONObject jo5 = new JSONObject( jo1.getString("strMap"));
					String priceInfo=jo5.getString("priceInfo");
					// This local message shadows the field, so the field keeps the top-level
					// message used by the toast.
					String message=jo5.getString("message");
					String consumeTime=jo5.getString("consumeTime");
					String reserveHours=jo5.getString("reserveHours");
					String count=jo5.getString("count");
					String totalMoney=jo5.getString("totalMoney");
					String avalableTimes=jo5.getString("avalableTimes");
					JSONObject jo6 = new JSONObject(avalableTimes);
					JSONArray jo_a=new JSONArray(jo6.getString("avalableTimes"));
					
					// C.time is rebuilt with one inner list per day and one Data_time per
					// available hour; a day listing two hours yields a list of two entries sharing
					// that day's monthAndDay and wholeDate.
					C.time.clear();
					for (int i = 0; i < jo_a.length(); i++) {
						
						List<Data_time> t = new ArrayList<Data_time>();
						JSONObject jo_b = new JSONObject(jo_a.getString(i));
						String monthAndDay = jo_b.getString("monthAndDay");
						String wholeDate = jo_b.getString("wholeDate");
						JSONArray jo11=new JSONArray(jo_b.getString("avalableHours"));
						
						for (int j = 0; j < jo11.length(); j++) {
							
							String avalableHours = jo11.getString(j);					
							t.add(new Data_time(monthAndDay,wholeDate,avalableHours));
							
						}
						
						C.time.add(t);
						
					}
					
					// merchantId, description, merchantName and unitName are not read from the
					// response and are passed as empty strings.
					String unitName ="";
					
					C.shangpinxiangqing=new Data_shangpinxiangqing(id, name, type, icon, merchantId, unitType, description, merchantName, priceInfo, message, consumeTime, reserveHours, count, totalMoney, unitName);
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
				
			// Result 1 opens the scan screen, 4 starts a token check, and any other value,
			// including 0 after an exception, shows the server message.
			mpDialog.dismiss();

			if (result == 1) {

				Intent mainIntent = new Intent(Xiangmu_Activity.this,
						SaomiaoActivity.class);
				Xiangmu_Activity.this.startActivity(mainIntent);

				Xiangmu_Activity.this.finish();

			} else if(result == 4){
				
				http_token task=new http_token();
				task.execute();	
				
				
			}

			else {

				Toast.makeText(Xiangmu_Activity.this, message, Toast.LENGTH_SHORT)
						.show();

			}

		}

	}
	
	/**
	 * Posts the login name and token saved in denglu, with empty strings when either key is
	 * missing, plus the IMEI.
	 */
	class http_token extends AsyncTask<Void, Void, Void> {

		String url = C.URL + "mapp_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {

			paramss.add(new BasicNameValuePair("loginName", denglu.getString(
					"n", "")));
			paramss.add(new BasicNameValuePair("token", denglu.getString("t", "")));
			paramss.add(new BasicNameValuePair("imei",
					C.IMEI));


		}

		@Override
		protected Void doInBackground(Void... args) {

			try {

				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);

				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				// On success the refreshed token and merchant flag replace the values in C that
				// later requests use.
				if (result == 1) {

					JSONObject jo1 = new JSONObject(serverReturn);
					C.isSportMerchant = jo1.getInt("isSportMerchant");
					C.token= jo1.getString("token");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void unused) {
			
			// A valid token reruns the detail request. If that returns 4 again the cycle repeats,
			// since no retry count is kept.
			if (result == 1) {
				
				
				http_changguanxiangqing task=new http_changguanxiangqing();
				task.execute();		
							
				
			}

			else {

				Intent mainIntent = new Intent(Xiangmu_Activity.this,
						LoginActivity.class);
				Xiangmu_Activity.this.startActivity(mainIntent);

			
				Xiangmu_Activity.this.finish();

			}

		}

	}

	

}
