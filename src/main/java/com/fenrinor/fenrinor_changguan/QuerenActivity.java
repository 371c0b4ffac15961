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
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 线上支付订单确认：为 C.shangpin_xuan 这个项目确认顾客已在线上支付的订单
 */
public class QuerenActivity extends Activity {
	private SharedPreferences denglu;
	private Button fanhui;
	private Button saomiao;
	private Button queren;
	private TextView xiangmu;
	private EditText dingdanhao;
	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_queren);
		denglu = getSharedPreferences("denglu_File", MODE_PRIVATE);
		fanhui = (Button) findViewById(R.id.imageButton2);
		saomiao = (Button) findViewById(R.id.button1);
		queren = (Button) findViewById(R.id.queren);
		xiangmu = (TextView) findViewById(R.id.xiangmu);
		xiangmu.setText(C.shangpin_xuan.name);
		dingdanhao = (EditText) findViewById(R.id.dingdanhao);

		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				fanhui();
			}
		});
		saomiao.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(QuerenActivity.this, CaptureActivity.class);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
		queren.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (dingdanhao.getEditableText().toString().length() < 1) {
					Toast.makeText(QuerenActivity.this, "订单号不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					http_queren task = new http_queren();
					task.execute();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
			dingdanhao.setText(data.getStringExtra("scan_result"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			fanhui();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回项目列表
	 */
	private void fanhui() {
		Intent mIntent = new Intent(QuerenActivity.this, Xiangmu_Activity.class);
		startActivity(mIntent);
		finish();
	}

	class http_queren extends AsyncTask<Void, Void, Void> {
		ProgressDialog mpDialog;
		String url = C.URL + "mapp_codeConsume";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;

		@Override
		protected void onPreExecute() {
			mpDialog = new ProgressDialog(QuerenActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在获取数据，请稍等！");
			mpDialog.setMessage("数据正在加载……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
			paramss.add(new BasicNameValuePair("orderNumber", dingdanhao.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("productId", C.shangpin_xuan.id));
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
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			if (result == 1) {
				Toast.makeText(QuerenActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent(QuerenActivity.this, TabActivity.class);
				startActivity(mIntent);
				finish();
			} else if (result == 4) {
				http_token task = new http_token();
				task.execute();
			} else {
				Toast.makeText(QuerenActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class http_token extends AsyncTask<Void, Void, Void> {
		String url = C.URL + "mapp_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		int result = 0;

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
				result = jo.getInt("result");
				if (result == 1) {
					JSONObject jo2 = new JSONObject(jo.getString("serverReturn"));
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
			if (result == 1) {
				denglu.edit().putString("t", C.token).commit();
				http_queren task = new http_queren();
				task.execute();
			} else {
				Intent mainIntent = new Intent(QuerenActivity.this, LoginActivity.class);
				startActivity(mainIntent);
				finish();
			}
		}
	}
}
