/*
 * Splash activity that, on creation, sets a layout and logo looked up by resource name at runtime
 * and attaches an animation that reports to this activity's listener methods. All of those methods
 * are empty here, so subclasses can act on them.
 */
package com.mibetix.jellyblast;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class JellyBaseSplashActivity extends Activity implements Animation.AnimationListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSplashAnimation();
	}

	/** shows the game's logo and runs the splash animation with this as its listener */
	protected void doSplashAnimation() {
		Resources res = getResources();
		String packageName = getPackageName();
		setContentView(res.getIdentifier("jellyblast_splash_activity", "layout", packageName));
		// Alpha goes from 1 to 1, so the logo stays fully visible; with one reverse repeat the
		// animation runs twice, 2 × 400 ms = 800 ms, before onAnimationEnd.
		AlphaAnimation animation = new AlphaAnimation(1, 1);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setDuration(400);
		animation.setFillAfter(true);
		// getIdentifier resolves names inside this package, so the layout must contain a view with
		// the id splash_logo.
		ImageView view = (ImageView) findViewById(res.getIdentifier("splash_logo", "id", packageName));
		view.setImageDrawable(res.getDrawable(res.getIdentifier("mfp_splash_logo", "drawable", packageName)));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setAnimation(animation);
		animation.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
