/*
 * Turns a delivered alarm broadcast into a visible notification and, when a URL was given, reports
 * it to a server. onReceive copies the Intent's extras into instance fields and builds a launch
 * Intent for the app that carries them. It then posts either a custom big-view notification or a
 * plain one, under an id parsed from the type. sendRequestInBackground reads those same fields on
 * a background thread to build and POST a JSON payload, so they must be set before it starts.
 */
package com.mibetix.client.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.mibetix.platform.SomeUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

public class NotificationBroadcaster extends BroadcastReceiver {

	private String uid = null;
	private String type = null;
	private String key = null;
	private String notifyURL = null;
	private String bigContentTitle = "";
	private String generateParams = "";

	/**
	 * 判断当前时间9~22点就有声音
	 */
	private boolean muteSound(){
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return (hour<9 || hour>22);
	}
	
	private void sendRequestInBackground() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String logString = "";
				// Without generateParams no request is made; the returned text only reaches the
				// log in onPostExecute.
				if(generateParams.equals("")){
					return "no generateParams!";
				}else{
					JSONObject jsonData= new JSONObject();
					try {
						// Integer.valueOf fails on a non-numeric type, and the exception message
						// is returned instead of sending anything.
						jsonData.put("sceneId", Integer.valueOf(type));
						jsonData.put("statusId", 0);
					} catch (Exception e) {
						return e.getMessage();
					}
					
					JSONObject jsonObject;
					try {	
						jsonObject = new JSONObject(generateParams);
						// Example: generateParams {"a":1} with type "3" becomes
						// {"a":1,"data":{"sceneId":3,"statusId":0}}. Any existing data key is
						// overwritten.
						jsonObject.put("data", jsonData);
					} catch (Exception e) {
						return e.getMessage();
					}					
					String outputStr = jsonObject.toString();
					logString = outputStr;
					Log.d("NotificationBroadcaster",outputStr);
					
					DataOutputStream osw = null;
					try {
						URL url = new URL(notifyURL);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						connection.setRequestMethod("POST");
						connection.setUseCaches(false);
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setConnectTimeout(5 * 1000);
						connection.connect();
						osw = new DataOutputStream(
								connection.getOutputStream());	
						
						// The body is the payload's bytes in the platform default charset, passed
						// through SomeUtils.compress and then SomeUtils.en_deCode before writing.
						byte[] data = outputStr.getBytes();
						byte[] d = SomeUtils.compress(data);
						osw.write(SomeUtils.en_deCode(d));
						osw.flush();
						osw.close();
						
						// Reading the response code completes the request, and the code is only
						// logged. Any exception along the way replaces logString with its message.
						int responseCode = connection.getResponseCode();
						Log.d("NotificationBroadcaster",notifyURL	+ " --Bi response:" + responseCode);
						connection.disconnect();
					} catch (Exception e) {
						logString = e.getMessage();
					}
				}
				return logString;
			}

			@Override
			protected void onPostExecute(String str) {
				Log.d("NotificationBroadcaster","onPostExecute:" + str);
			}

		}.execute(null, null, null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();
		uid = intent.getStringExtra("notifyUID");
		type = intent.getStringExtra("notifyType");
		key = intent.getStringExtra("notifyKey");
		notifyURL = intent.getStringExtra("notifyURL");
		bigContentTitle = intent.getStringExtra("bigContentTitle");
		generateParams = intent.getStringExtra("generateParams");
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		launchIntent.putExtra("notifyUID", uid);
		launchIntent.putExtra("notifyType", type);
		launchIntent.putExtra("notifyKey", key);
		launchIntent.putExtra("notifyURL", notifyURL);
		launchIntent.putExtra("generateParams", generateParams);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// A random request code with FLAG_CANCEL_CURRENT gives each notification its own
		// PendingIntent in most cases. Tapping an older notification therefore opens the app with
		// its own extras, not a newer notification's.
		PendingIntent contentIntent = PendingIntent.getActivity(context,(int)Math.round(Math.random()*1000000),launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Resources rs = context.getResources();
		// getIdentifier returns 0 for a missing resource, and the check below uses that to fall
		// back to the plain notification.
		int smallIconId = rs.getIdentifier("notification", "drawable", packageName);
		int bigImageId = rs.getIdentifier("recall_notification", "drawable", packageName);
		NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		
		int layoutId =  rs.getIdentifier("recall_notification_layout", "layout", packageName);
		int imgId =  rs.getIdentifier("recall_free_stype_img", "id", packageName);
		int contentId1 =  rs.getIdentifier("recall_custom_content1", "id", packageName);
		int contentId2 =  rs.getIdentifier("recall_custom_content2", "id", packageName);
		
		// The custom big view is used only on API 16 or higher, when all five looked-up resources
		// exist and bigContentTitle is non-empty; in every other case the compat branch runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (bigImageId !=0) && (layoutId !=0) && (imgId !=0)&& (contentId1 !=0)&& (contentId2 !=0) && !bigContentTitle.equals("")) {
			RemoteViews contentView = new RemoteViews(packageName, layoutId);
			contentView.setImageViewResource(imgId, bigImageId);
			contentView.setTextViewText(contentId1, bigContentTitle);
			contentView.setTextViewText(contentId2, intent.getStringExtra("notifyContent"));
			
			android.app.Notification.Builder notifyBuilder = new android.app.Notification.Builder(context)
            .setSmallIcon(smallIconId)
            .setContentIntent(contentIntent)
            .setContentTitle(bigContentTitle)
            .setContentText(intent.getStringExtra("notifyContent"))
            .setWhen(System.currentTimeMillis())
            .setTicker(intent.getStringExtra("notifyContent"))
            .setPriority(Notification.PRIORITY_MAX);
			if(muteSound()){
				notifyBuilder.setSound(null);
			}else{
				notifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			android.app.Notification notification = notifyBuilder.build();
	        // bigContentView sets the expanded layout directly on the built Notification, showing
	        // the image, bigContentTitle and the content text.
	        notification.bigContentView = contentView;
	        
	        // Using the type as the id means a later notification of the same type replaces the
	        // one on screen; parseInt throws for a non-numeric type.
	        manager.notify(Integer.parseInt(type), notification);
		}else{
			String title = intent.getStringExtra("notifyTitle");
			// A non-empty bigContentTitle takes the place of the notifyTitle extra here as well.
			if(!bigContentTitle.equals("")){
				title = bigContentTitle;
			}
			NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
	        .setSmallIcon(smallIconId)
	        .setContentIntent(contentIntent)
	        .setContentTitle(title)
	        .setContentText(intent.getStringExtra("notifyContent"))
	        .setWhen(System.currentTimeMillis())
	        .setTicker(intent.getStringExtra("notifyContent"));
			if(muteSound()){
				notifyBuilder.setSound(null);
			}else{
				notifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			manager.notify(Integer.parseInt(type), notifyBuilder.build());
		}
		
		// The server report runs only when a URL came with the alarm, and only after the
		// notification is posted.
		if (!TextUtils.isEmpty(notifyURL)) {
			sendRequestInBackground();
		}
	}
}
