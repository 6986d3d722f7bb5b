/*
 * Schedules local notification alarms and clears them again. registerNotification parses a JSON
 * request and packs its fields as extras into a broadcast Intent aimed at NotificationBroadcaster.
 * It then sets an elapsed-realtime wakeup alarm that delivers that Intent after the given delay,
 * using the numeric type as the PendingIntent request code. cancelNotification removes every shown
 * notification and cancels alarms for request codes 0 through 10.
 */
package com.mibetix.client.notify;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.mibetix.jellyblast.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNotificationManager{
	private static final String TAG = "AndroidNotificationManager";
	public static void cancelNotification() {
		Context ctx = AppActivity.getInstance().getApplicationContext();
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		try{
			Intent i = new Intent(ctx, NotificationBroadcaster.class);
			AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			// Request codes 0 to 10 match the type values registerNotification passes to
			// getBroadcast, so an alarm registered with any other type is not reached by this
			// loop. The Intent carries no extras, and PendingIntent matching ignores extras, so
			// only the component and request code decide which alarm is cancelled.
			for(int type=0;type<11;++type){
				PendingIntent pi = PendingIntent.getBroadcast(ctx, type,
						i, PendingIntent.FLAG_UPDATE_CURRENT);
				if(pi!=null){
					am.cancel(pi);
				}
			}
		}catch (Exception e) {
			Log.d("AndroidNotificationManager::cancel", "could not cancel alarm:"+e.getMessage());
		}
	}
	/**
	 * 
	 * @param jsonString JSON格式的 通知参数: { uid:"",type:"", key:"",url:"" ,title:"",content:"",titleContent:"",time/*秒* : 123456789}
	 */
	public static String registerNotification(String jsonString) {
		Log.d(TAG, jsonString);
		long time = 0;
		String uid = "";
		String type = "";
		String key = "";
		String url = "";
		String title = null;
		String titleContent = "";
		String content = null;
		String generateParams = "";
		
		// If parsing fails, every field keeps its default and content stays null, so nothing is
		// scheduled. optString yields an empty string for a missing key.
		try {
			JSONObject obj = new JSONObject(jsonString);			
			uid = obj.optString("uid");
			type = obj.optString("type");
			key = obj.optString("key");
			url = obj.optString("url");
			title = obj.optString("title");
			content = obj.optString("content");
			titleContent = obj.optString("titleContent");
			// optInt truncates a fractional value, so 90.7 becomes 90 seconds.
			time = obj.optInt("time");	
			generateParams = obj.optString("generateParams");
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}

		if (!TextUtils.isEmpty(content)) {			
			Context ctx = AppActivity.getInstance().getApplicationContext();
			Intent i = new Intent(ctx, NotificationBroadcaster.class);
			String packageName = ctx.getPackageName();
			if (TextUtils.isEmpty(title)) {
				int titleId = ctx.getResources().getIdentifier("app_name", "string", packageName);
				title = ctx.getString(titleId);
			}
			i.putExtra("notifyTitle", title);
			i.putExtra("notifyContent", content);
			i.putExtra("notifyUID", uid);
			i.putExtra("notifyType", type);
			i.putExtra("notifyKey", key);
			i.putExtra("notifyURL", url);
			i.putExtra("bigContentTitle", titleContent);	
			i.putExtra("generateParams", generateParams);	

			// Integer.parseInt throws NumberFormatException for an empty or non-numeric type, and
			// that exception leaves this method. Registering the same type again with
			// FLAG_UPDATE_CURRENT returns the same PendingIntent carrying the new extras, so the
			// later alarm replaces the earlier one.
			PendingIntent pi = PendingIntent.getBroadcast(ctx, Integer.parseInt(type), i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Example: time 3600 puts the trigger 3,600,000 ms after the current elapsed realtime.
			long triggerAtMillis = SystemClock.elapsedRealtime() + 1000L * time;//从开机到现在已经过去的毫秒数（包括休眠的时间）
			
			AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			try {
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);//使用elapsedRealtime类型
			} catch (Exception e) {
				Log.w("[ALARM]", e.getMessage());
				return "";
			}
			
			Log.i("[ALARM]", "Alarm was set: " + time  + " seconds. elapsedRealtime:"+SystemClock.elapsedRealtime()+". delay:"+triggerAtMillis+". time*1000:"+(time*1000L));
		}
		// An empty string is returned whether or not an alarm was set.
		return "";
	}
}
