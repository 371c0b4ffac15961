/*
 * Handles JPush broadcasts by action. Registration ids, arriving notifications, rich-push
 * callbacks and connection changes are only logged; an opened notification sets C.caidan to 1 and
 * starts TabActivity with the push extras. A custom message is first rebroadcast inside the app,
 * then parsed as JSON: code 3 refreshes C.unchuli from its pushContent, and every parsable message
 * posts a local notification that opens TabActivity when tapped.
 */
package com.fenrinor.fenrinor_changguan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fenrinor.tool.C;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *JPush消息服务
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	String ns = Context.NOTIFICATION_SERVICE;
	NotificationManager mNotificationManager = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
			
			String biaoti = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			mNotificationManager = (NotificationManager) context.getSystemService(ns);
			
	    	try {
	    		JSONObject biaoti_json =new JSONObject(biaoti);
				// The type value is discarded, but getInt still throws when it is missing or not
				// numeric, which skips the whole notification through the JSONException catch.
				biaoti_json.getInt("type");
				int code = biaoti_json.getInt("code");
				// Only code 3 reads pushContent, a nested JSON string whose unHandleCount replaces
				// C.unchuli; other codes still build the notification below.
				if(code==3){
					JSONObject  jo_json =new JSONObject(biaoti_json.getString("pushContent"));
					C.unchuli = jo_json.getInt("unHandleCount");
				}

				String ns = Context.NOTIFICATION_SERVICE;
				mNotificationManager = (NotificationManager) context.getSystemService(ns);

				/*
				 * 此处更改Notification信息
				 */
				int icon = R.drawable.ic_launcher;
				CharSequence tickerText = "您有一条未处理的新预约记录";
				long when = System.currentTimeMillis();
				Notification notification = new Notification(icon, tickerText,when);
				// FLAG_AUTO_CANCEL removes the notification once tapped; sound and vibration use
				// the system defaults.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
				CharSequence contentTitle = "您有一条未处理的新预约记录";
				// 为了开启多个Notification，加此不冲突ID
				SimpleDateFormat formatter = new SimpleDateFormat("HHmmssSSS");
				Date curDate = new Date(System.currentTimeMillis());
				// The time of day as HHmmssSSS becomes the id, e.g. 13:45:07.123 gives 134507123;
				// the largest possible value, 235959999, still fits in an int. The same id is the
				// PendingIntent request code, so each notification keeps its own intent.
				int notifyId  = Integer.parseInt(formatter.format(curDate)); 
				
				CharSequence contentText = "";

				Log.e("CCCCCC1", "<<<<<<<<<<<");
				// Set as soon as the notification is built, before any tap, as it is in the
				// opened-notification branch.
				C.caidan = 1;
				Intent notificationIntent = new Intent(context,com.fenrinor.fenrinor_changguan.TabActivity.class);
				// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
				// clears activities above an existing TabActivity.
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				PendingIntent contentIntent = PendingIntent.getActivity(context,notifyId, notificationIntent,0);
				notification.setLatestEventInfo(context, contentTitle,contentText, contentIntent);
				mNotificationManager.notify(notifyId, notification);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			C.caidan = 1;
			
			Intent i = new Intent(context, TabActivity.class);  //自定义打开的界面
			// The JPush extras are passed unchanged to TabActivity.
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if( JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		}else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	//forward the custom message as a broadcast
	private void processCustomMessage(Context context, Bundle bundle) {
		// Sends the raw message text under the extra key AAAAA with MESSAGE_RECEIVED_ACTION;
		// setPackage limits delivery to this app's own receivers.
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Intent msgIntent = new Intent("com.fenrinor.fenrinor_changguan.MESSAGE_RECEIVED_ACTION");
		msgIntent.setPackage(context.getPackageName());
		msgIntent.putExtra("AAAAA", message);
		context.sendBroadcast(msgIntent);
	}
	
	
}
