/*
 * Checks push messaging end to end. After sign-in, the service starts that Robolectric queued are
 * replayed into LSFirebaseService by hand, and the devices registered for the first user in the
 * served state are read back. Registration completes asynchronously, so each check first awaits
 * the token on both lists. A received data message must post exactly one notification whose
 * content intent opens LoginActivity.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.caltenor.activities.LoginActivity;
import com.caltenor.app.services.LSFirebaseService;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J5 push: the device registered on LS and BS, a message shown as a notification that opens the app. */
public class PushTest extends AppTest {

	@Test
	public void signInAndANewTokenRegisterTheDeviceOnLsAndBs() throws Exception {
		signInTo("ana.perez", "ana123");
		// The device hands the service the tokens the instance id announced (App.requestLSFirebaseToken renews it).
		LSFirebaseService service = Robolectric.setupService(LSFirebaseService.class);
		// Robolectric records started services without running them, so this loop hands each
		// queued intent to the service until the queue is empty.
		for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
			service.handleIntent(started);
		}
		// The token checked is the one the instance id reports, so it must match what the replayed
		// intents registered.
		String token = FirebaseInstanceId.getInstance().getToken();
		await(() -> registered("lsDevices").contains(token) && registered("bsDevices").contains(token));
		assertTrue(registered("lsDevices").contains(token));
		assertTrue(registered("bsDevices").contains(token));

		// A renewed token must reach both lists without a new sign-in.
		service.onNewToken("token-2");
		await(() -> registered("lsDevices").contains("token-2") && registered("bsDevices").contains("token-2"));
		assertTrue(registered("lsDevices").contains("token-2"));
		assertTrue(registered("bsDevices").contains("token-2"));
	}

	@Test
	public void pushMessageShowsANotificationThatOpensTheApp() throws Exception {
		// The title and body travel as data entries, not as a notification payload, and the
		// service builds the notification from them.
		Robolectric.setupService(LSFirebaseService.class).onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com")
				.addData("title", "Nuevo mensaje").addData("body", "La junta es el lunes").build());
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Nuevo mensaje", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("La junta es el lunes", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		// The saved intent of the pending intent shows which screen a tap opens.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
	}

	/** The tokens of ana.perez's devices on LS or BS. */
	private static List<String> registered(String list) {
		List<String> out = new ArrayList<>();
		// users[0] is the signed-in account. path yields an empty node for a missing list, so the
		// result is then empty instead of failing.
		for (JsonNode device : state().get("users").get(0).path(list)) {
			// A device entry may be a bare token string or an object with notificationServiceId,
			// and both forms are read as the token.
			out.add(device.isTextual() ? device.asText() : device.path("notificationServiceId").asText());
		}
		return out;
	}
}
