/*
 * Acts as the launch screen. Without a connection it only asks Isnet to prompt for network
 * settings; otherwise it initialises JPush and runs http_banben to fetch the latest client
 * version. The task stores the version and download path in C, then either leaves the next step to
 * UpdateManager or runs the denglu Runnable, which opens LoginActivity and finishes this activity.
 * onResume and onPause forward the lifecycle to JPush.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenrinor.tool.C;
import com.fenrinor.tool.Isnet;
import com.fenrinor.tool.SimpleClient;
import com.fenrinor.tool.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 *首界面展示窗体，查看版本信息等
 */
public class MainActivity extends Activity {
	private UpdateManager banben;//版本更新提示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// In the offline branch no task runs and denglu is never invoked, so the app stays on this
		// screen.
		if(!Isnet.isConn(MainActivity.this)){
			Isnet.setNetworkMethod(MainActivity.this);//提示设置网络
		}else{
			/**
			 * JPush
			 */
			JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
	        JPushInterface.init(this);     		// 初始化 JPush
	        
	        http_banben task = new http_banben();//版本信息
			task.execute();//网络访问，提交参数！
		}
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	JPushInterface.onResume(MainActivity.this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    	JPushInterface.onPause(MainActivity.this);
    }
	
	/**
	 * 版本网络访问，提交参数！
	 */
	class http_banben extends AsyncTask<Void, Void, Void> {
	    ProgressDialog mpDialog;
		/**
		 * clientType travels in the query string while paramss stays empty, so the POST body
		 * carries no fields.
		 */
		String url = C.URL+"client_lastVersionNoImei?clientType=2";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
	    String message = "";
	    int result = 0;
	    String serverReturn = "";

	    @Override
	    protected void onPreExecute() {
	        mpDialog = new ProgressDialog(MainActivity.this);
	        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mpDialog.setTitle("版本检测，请稍等！");
	        mpDialog.setMessage("数据正在加载……");
	        mpDialog.setIndeterminate(false);
	        mpDialog.setCancelable(false);
	        mpDialog.show();
	    }

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);
				Log.e("AAAAAAA", in);
				JSONObject jo =new JSONObject(in);
			    message = jo .getString("message");
			    // result starts at 0, so an exception anywhere in the request or parsing leads to
			    // the failure toast and then straight to login.
			    result = jo .getInt("result");
			    serverReturn = jo .getString("serverReturn");
			    
			    if(result==1){
			    	JSONObject jo2 =new JSONObject(serverReturn);
			    	C.Version = jo2.getString("ver");
			    	C.Path = jo2.getString("path");
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			if(result==1){
				/**
				 *检查版本是否需要更新；有新版本时，提示框答完（以后再说、下载失败）才进入登录
				 */
		        banben = new UpdateManager(MainActivity.this);
		        // When checkUpdateInfo returns true, this method returns without running denglu
		        // and the UpdateManager, which was given denglu, continues; false falls through to
		        // denglu.run() below.
		        if(banben.checkUpdateInfo(denglu)) return;
			}else{
				Log.e("banben_ceishi", message);
				Toast.makeText(MainActivity.this, "版本检测失败，请下次注意更新！", Toast.LENGTH_SHORT).show();
			}
			denglu.run();
		}
	}

	/**
	 * 进入登录窗体，并关闭本窗体
	 */
	Runnable denglu = new Runnable() {
		@Override
		public void run() {
			Intent mIntent = new Intent();  
	        mIntent.setClass(MainActivity.this, LoginActivity.class);  
	        startActivity(mIntent); 
	        // finish() removes this screen from the back stack once login opens.
	        finish();
		}
	};

}
