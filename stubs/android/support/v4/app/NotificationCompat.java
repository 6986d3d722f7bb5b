/*
 * Stand-in for the support library's android.support.v4.app.NotificationCompat: only the Builder
 * members the game calls, handed on to android.app.Notification.Builder (the served support-v4
 * jars are too old for SDK 35).
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder _builder;

		public Builder(Context context) {
			_builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			_builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			_builder.setContentIntent(intent);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			_builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			_builder.setContentText(text);
			return this;
		}

		public Builder setWhen(long when) {
			_builder.setWhen(when);
			return this;
		}

		public Builder setTicker(CharSequence ticker) {
			_builder.setTicker(ticker);
			return this;
		}

		public Builder setSound(Uri sound) {
			_builder.setSound(sound);
			return this;
		}

		public Notification build() {
			return _builder.build();
		}
	}
}
