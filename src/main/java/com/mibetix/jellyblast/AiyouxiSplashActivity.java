/*
 * Splash screen that does two things. On creation it reports a click to a notify URL taken from
 * the launch extras. In doSplashAnimation it shows a logo whose animation ends by opening
 * AppSplashActivity. The report is a single GET run on an AsyncTask; its response is dropped and
 * its failures are only printed. The animation listener is this activity, so onAnimationEnd is the
 * hand-off point: it starts the next splash and finishes this one.
 */
package com.mibetix.jellyblast;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AiyouxiSplashActivity extends JellyBaseSplashActivity {

	protected String notifyURL = null;
	
	protected String uid=null, type = null, key = null;
	
	private void sendRequestInBackground() 
	{
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) 
			{
				// Only the four query values are encoded, so a uid of "a b" is sent as uid=a%20b;
				// notifyURL is appended to as it is.
				String requestStr = notifyURL + "?uid=" + Uri.encode(uid) + "&type=" + Uri.encode(type) + "&key=" + Uri.encode(key) + "&status=click";
				
				HttpGet get = new HttpGet(requestStr);
				HttpClient httpClient = new DefaultHttpClient();
				
				try {
					httpClient.execute(get);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down in finally releases the client's connections whether or not
					// execute threw.
					httpClient.getConnectionManager().shutdown();
				}
				
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
			}
		

		}.execute((Void)null,(Void)null,(Void)null);
	}

	protected void doSplashAnimation() {
		Resources res = getResources();
		String packageName = getPackageName();
		int layoutId = res.getIdentifier("jellyblast_splash_activity",
				"layout", packageName);
		setContentView(layoutId);
		// Alpha stays at 1, so the animation changes nothing visible and only times the splash. It
		// plays for 400 ms and then once more in reverse, about 800 ms in all before
		// onAnimationEnd.
		AlphaAnimation animation = new AlphaAnimation(1, 1);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setDuration(400);
		animation.setFillAfter(true);
		View view = findViewById(res.getIdentifier("splash_logo", "id",
				packageName));
		RelativeLayout layout = (RelativeLayout) findViewById(res.getIdentifier(
				"id_splash_layout", "id", packageName));

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			RelativeLayout lay = (RelativeLayout) inflater.inflate(
					res.getIdentifier("id_splash_layout", "id", packageName),
					null);
			view = (ImageView) lay.getChildAt(0);
		}
		if (layout == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			layout = (RelativeLayout) inflater.inflate(
					res.getIdentifier("id_splash_layout", "id", packageName),
					null);
		}
		// Colour 0 is fully transparent.
		layout.setBackgroundColor(0);
		Drawable splashImage;
		splashImage = getResources().getDrawable(
				res.getIdentifier("aiyouxi_splash_logo", "drawable",
						packageName));
		((ImageView) view).setImageDrawable(splashImage);
		((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setAnimation(animation);
		animation.setAnimationListener(this);
	}

	/**
	 * Runs when the logo animation ends, because doSplashAnimation registers this activity as the
	 * listener; finishing keeps the splash off the back stack.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Intent intent = new Intent(this, AppSplashActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
        
        if (null != extras)
        {
        	uid = extras.getString("notifyUID");
        	type = extras.getString("notifyType");
        	key = extras.getString("notifyKey");
        	notifyURL = extras.getString("notifyURL");
        	
        	// TextUtils.isEmpty treats null and "" alike, so a missing notifyURL also skips the
        	// report.
        	if (!TextUtils.isEmpty(notifyURL))
        	{
        		sendRequestInBackground();
        	}
        }
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
