/*
 * Collects a user name and password, posts them with C.IMEI to the mapp_checkLogin endpoint, and
 * on success opens TabActivity. The fields are prefilled from the denglu_File preferences under
 * keys n and p, which are rewritten after a successful login together with the token under t. The
 * click handler checks the input and starts http_denglu. That task shows a blocking spinner, reads
 * the fields on the UI thread, posts and parses JSON in the background, and stores user id, token
 * and counts in static fields of C.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenrinor.tool.C;
import com.fenrinor.tool.SimpleClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *登录窗体
 */
public class LoginActivity extends Activity{
	private EditText name,passnumber;
	private Button login;//登录按钮
	private SharedPreferences denglu;//自建文件，登录用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_login);
		
		// A first launch finds no saved keys, so both fields start blank.
		denglu = getSharedPreferences("denglu_File", MODE_PRIVATE);
		
		name = (EditText)findViewById(R.id.login_name);//用户名输入框
		name.setText(denglu.getString("n", ""));//读文件把输入框填充上
		
		passnumber = (EditText)findViewById(R.id.login_pass);//密码输入框
		passnumber.setText(denglu.getString("p", ""));//读文件把输入框填充上
		
		login = (Button)findViewById(R.id.login);//登录按钮
		login.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each check needs at least two characters, so a one-character entry is rejected
				// like an empty one; the password is checked only after the name passes.
				if(name.getEditableText().toString().length()<2){
					Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
				}else if(passnumber.getEditableText().toString().length()<2){
					Toast.makeText(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
				}else{
					// A new task is created on every click because an AsyncTask instance can
					// execute only once.
					http_denglu task = new http_denglu();
					task.execute();//登录网络访问，提交参数！
				}
			}
		});
	}
	
	/**
	 * 登录网络访问，提交参数！
	 */
	class http_denglu extends AsyncTask<Void, Void, Void> {
	    ProgressDialog mpDialog;
		String url = C.URL+"mapp_checkLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
	    String message = "";
	    /**
	     * Stays 0 unless the server reports 1, so any network or parse exception ends in the
	     * failure branch of onPostExecute.
	     */
	    int result = 0;
	    String serverReturn = "";

	    @Override
	    protected void onPreExecute() {
	        mpDialog = new ProgressDialog(LoginActivity.this);
	        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mpDialog.setTitle("正在获取数据，请稍等！");
	        mpDialog.setMessage("数据正在加载……");
	        mpDialog.setIndeterminate(false);
	        mpDialog.setCancelable(false);
	        mpDialog.show();
	        
	        //添加参数
	        paramss.add(new BasicNameValuePair("loginName", name.getEditableText().toString()));
	        paramss.add(new BasicNameValuePair("password", passnumber.getEditableText().toString()));
	        paramss.add(new BasicNameValuePair("imei", C.IMEI));
	    }

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				// The reply holds message, result and serverReturn; serverReturn is itself a JSON
				// string, parsed again only when result is 1.
				JSONObject jo =new JSONObject(in);
			    message = jo .getString("message");
			    result = jo .getInt("result");
			    serverReturn = jo .getString("serverReturn");
			    
			    if(result==1){
			    	JSONObject jo2 =new JSONObject(serverReturn);
			    	C.isSportMerchant = jo2.getInt("isSportMerchant");
			    	C.token = jo2.getString("token");
			    	C.USERID = jo2.getString("userId");
			    	C.unchuli = jo2.getInt("unHandleCount");
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			mpDialog.dismiss();
			// On success the JPush alias is bound to the returned user id, so pushes addressed to
			// that alias reach this device; the callback ignores the outcome.
			if(result==1){
				/**
				 * JPush
				 */
				JPushInterface.setAlias(LoginActivity.this.getApplicationContext(), C.USERID, new TagAliasCallback(){

							@Override
							public void gotResult(int arg0, String arg1,Set<String> arg2) {
								
							}
					
				});
				
				//登录成功，存储用户名密码，存token
				denglu.edit().putString("n", name.getEditableText().toString()).commit();
				// Each value goes through its own editor and commit, keeping the typed name,
				// password and C.token for the next launch.
				denglu.edit().putString("p", passnumber.getEditableText().toString()).commit();
				denglu.edit().putString("t", C.token).commit();
				
				Intent mainIntent = new Intent(LoginActivity.this,TabActivity.class); 
		        LoginActivity.this.startActivity(mainIntent); 
		        // Finishing keeps the login screen off the back stack, so Back from TabActivity
		        // does not return here.
		        LoginActivity.this.finish(); 
			}else{
				// If parsing failed before message was read, this shows the initial empty text.
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
