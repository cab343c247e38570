package com.caltenor.app.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.caltenor.R;
import com.caltenor.activities.LoginActivity;
import com.caltenor.app.AppSession;
import com.caltenor.business.facade.AppFacade;

/**
 * Receives the push token and the push messages. A new token is stored and, while a user is
 * signed in, registered on both servers; a message is shown as a system notification that opens
 * the app.
 */
public class LSFirebaseService extends FirebaseMessagingService {
	private static final String CHANNEL_ID = "ls_messages";

	@Override
	public void onNewToken(String token) {
		AppSession.saveFirebaseDeviceToken(token);
		if (AppSession.isUserLoggedIn()) {
			AppFacade.getInstance().registerDevice(token);
		}
	}

	/**
	 * Takes the title and text from the notification payload, or from the "title" and "body"
	 * data entries when the message has none.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String title;
		String text;
		RemoteMessage.Notification notification = remoteMessage.getNotification();
		if (notification != null) {
			title = notification.getTitle();
			text = notification.getBody();
		} else {
			title = remoteMessage.getData().get("title");
			text = remoteMessage.getData().get("body");
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}

		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.mipmap.notification_default)
				.setContentTitle(title)
				.setContentText(text)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// Each message gets its own id, so a new one does not replace the previous.
		notificationManager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
