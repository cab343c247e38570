/*
 * Robolectric tests for the notifications screen and its configuration activity. Fourteen
 * notifications are added in a cycle of types and students, paged in the All tab, opened to
 * detail, and filtered by the typed tabs. The settings tests toggle switches and read back what
 * was saved, first with a save that succeeds and then with one forced to fail through
 * StandIns.failNext. Error dialogs are detected with dialogSays, which only matches a dialog that
 * is still showing.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.caltenor.activities.MainActivity;
import com.caltenor.activities.notifications.NotificationDetailActivity;
import com.caltenor.activities.notificationsconfiguration.NotificationsConfigurationListActivity;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.Util;
import com.caltenor.stubs.StandIns;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Extends AppTest for sign-in, data seeding, waiting, refreshing and view reading.
 */
public class NotificationsTest extends AppTest {

	/**
	 * Notification i gets TYPES[i % 3], so N3, N6 and so on are ATTENDANCE, N1, N4 and so on are
	 * TASK_EVALUATION, and N2, N5 and so on are CALENDAR.
	 */
	private static final String[] TYPES = { "ATTENDANCE", "TASK_EVALUATION", "CALENDAR" };

	/**
	 * Walks the All tab through opening, paging and refresh, then checks the typed tabs.
	 */
	@Test
	public void allTabPagesLsNotificationsAndTypedTabsListTheCurrentStudentsStoredOnes() throws Exception {
		// N1..N14, 4h..17h old, for students 2001 (odd) and 2002 (even), types by i % 3; N2 has no link
		data(root -> {
			ArrayNode notifications = (ArrayNode) root.get("notifications");
			for (int i = 1; i <= 14; i++) {
				ObjectNode n = notifications.addObject().put("id", 7100 + i).put("userId", 1001).put("studentId", i % 2 == 1 ? 2001 : 2002)
						.put("title", "N" + i).put("date", "now-" + (3 + i) + "h").put("text", "Texto " + i)
						.put("notificationType", TYPES[i % 3]);
				if (i != 2) {
					n.put("url", "https://example.com/n" + i);
				}
			}
		});
		MainActivity main = notifications();
		RecyclerView list = main.findViewById(R.id.notification_list);
		// The first page holds 15 rows, with an existing notification at position 0 and N1 at
		// position 1.
		assertEquals(15, list.getAdapter().getItemCount());
		assertEquals("Asistencia", text(list, 0, R.id.notification_title));
		assertEquals("N1", text(list, 1, R.id.notification_title));
		// N1 is TASK_EVALUATION because 1 % 3 is 1, so it shows that type's label and the
		// calification icon.
		assertEquals("Tarea evaluada", text(list, 1, R.id.notification_type));
		assertEquals(R.mipmap.notification_calification, shadowOf(((ImageView) row(list, 1).findViewById(R.id.notification_image))
				.getDrawable()).getCreatedFromResId());
		assertTrue(bold(row(list, 1).findViewById(R.id.notification_title)));

		// Clicking must mark N1 read in two places: its row style and the local DAO record.
		row(list, 1).performClick();
		settle();
		assertFalse(bold(row(list, 1).findViewById(R.id.notification_title)));
		assertTrue(App.getDaoSession().getNotificationDao().load(7101L).getIsRead());
		Intent opened = shadowOf(main).getNextStartedActivity();
		NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, opened).setup().get();
		assertEquals("N1", text(detail, R.id.notification_detail_title));
		assertEquals("Texto 1", text(detail, R.id.notification_detail_text));
		assertEquals("Tarea evaluada", text(detail, R.id.notification_detail_type));
		assertEquals(Util.formatDateLong(App.getDaoSession().getNotificationDao().load(7101L).getDate()),
				text(detail, R.id.notification_detail_date));
		// The link opens its URL as the data of a started intent.
		detail.findViewById(R.id.notification_detail_link).performClick();
		assertEquals("https://example.com/n1", shadowOf(detail).getNextStartedActivity().getDataString());
		assertEquals(MainActivity.class.getName(), up(detail).getComponent().getClassName());

		// N2's detail: its empty link opens nothing
		row(list, 2).performClick();
		settle();
		NotificationDetailActivity noLink = Robolectric.buildActivity(NotificationDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("N2", text(noLink, R.id.notification_detail_title));
		noLink.findViewById(R.id.notification_detail_link).performClick();
		assertNull(shadowOf(noLink).getNextStartedActivity());

		// more at the end of the list: 7002, 7003, 7004 (7005 is a NEW_MESSAGE, not listed)
		list.scrollToPosition(14);
		// 18 rows are the first page of 15 plus the 3 listed in the following page.
		await(() -> list.getAdapter().getItemCount() == 18);
		assertEquals(18, list.getAdapter().getItemCount());
		// a refresh that fails keeps the list, and paging goes on after it: no page comes twice
		StandIns.failNext("relatives/1001/notifications", 500);
		refresh(main.findViewById(R.id.swipeRefreshLayout));
		settle();
		list.scrollToPosition(0);
		settle();
		list.scrollToPosition(17);
		settle();
		assertEquals(18, list.getAdapter().getItemCount());
		// A successful refresh replaces the list with the first page, and N1 must still show as
		// read after the reload.
		refresh(main.findViewById(R.id.swipeRefreshLayout));
		await(() -> list.getAdapter().getItemCount() == 15);
		list.scrollToPosition(0);
		settle();
		assertFalse(bold(row(list, 1).findViewById(R.id.notification_title)));

		// Student 2002 has the even N-numbers. Of those, N4 and N10 are TASK_EVALUATION (i % 3 is
		// 1) and N6 and N12 are ATTENDANCE (i % 3 is 0), which are the lists tabs 1 and 2 must
		// show.
		assertEquals(Long.valueOf(2002), AppSession.getStudentId());
		TabLayout tabs = main.findViewById(R.id.notifications_tabs);
		tabs.getTabAt(1).select();
		settle();
		assertEquals(List.of("N4", "N10"), titles(list));
		tabs.getTabAt(2).select();
		settle();
		assertEquals(List.of("N6", "N12"), titles(list));
	}

	@Test
	public void settingsListEveryTypeAndAToggleSavesTheWholeListOnLsOrSaysItCouldNot() throws Exception {
		// Index 1 of notificationTypes is made non-configurable, and that is the row whose switch
		// must be disabled below.
		data(root -> ((ObjectNode) root.get("notificationTypes").get(1)).put("configurable", false)); // CALENDAR
		MainActivity main = notifications();
		shadowOf(main).clickMenuItem(R.id.action_notifications_configuration);
		NotificationsConfigurationListActivity settings = Robolectric.buildActivity(NotificationsConfigurationListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		RecyclerView list = settings.findViewById(R.id.notifications_configuration_list);
		// Five types are listed by label. Every switch is checked except the fifth, and only row 1
		// is disabled.
		assertEquals(5, list.getAdapter().getItemCount());
		String[] labels = { "Asistencia", "Eventos del calendario", "Mensajes nuevos", "Tareas asignadas", "Tareas evaluadas" };
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], text(list, i, R.id.notifications_configuration_type));
			Switch enabled = row(list, i).findViewById(R.id.notifications_configuration_enabled);
			assertEquals(labels[i], i != 4, enabled.isChecked());
			assertEquals(labels[i], i != 1, enabled.isEnabled());
		}

		// Toggling one switch saves the whole list, so all five types arrive as true, CALENDAR
		// included.
		row(list, 4).findViewById(R.id.notifications_configuration_enabled).performClick();
		await(() -> settingsOnLs().contains("TASK_EVALUATION"));
		assertEquals(JSON.readTree("{\"ATTENDANCE\":true,\"CALENDAR\":true,\"NEW_MESSAGE\":true,\"TASK_ASSIGNATION\":true,"
				+ "\"TASK_EVALUATION\":true}"), JSON.readTree(settingsOnLs()));

		// With the next save failing, the toggle must show unable_to_save and leave ATTENDANCE
		// true where it was stored.
		StandIns.failNext("relatives/1001/notifications/configuration", 500);
		row(list, 0).findViewById(R.id.notifications_configuration_enabled).performClick();
		await(() -> dialogSays(R.string.unable_to_save));
		assertTrue(dialogSays(R.string.unable_to_save));
		assertTrue(settingsOnLs().contains("\"ATTENDANCE\":true"));
	}

	@Test
	public void settingsWithNoTypesShowTheNotice() throws Exception {
		// An empty notificationTypes array makes the settings activity, started directly, show the
		// empty-configuration notice.
		data(root -> root.putArray("notificationTypes"));
		signInTo("ana.perez", "ana123");
		Robolectric.buildActivity(NotificationsConfigurationListActivity.class).setup();
		await(() -> dialogSays(R.string.alert_empty_notifications_configuration));
		assertTrue(dialogSays(R.string.alert_empty_notifications_configuration));
	}

	@Test
	public void allTabOfflineSaysThereIsNoNetwork() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		// Going offline before the drawer action makes the first load of notifications fail, which
		// should show the network message.
		offline();
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
		await(() -> dialogSays(R.string.alert_network_exception_message));
		assertTrue(dialogSays(R.string.alert_network_exception_message));
	}

	/** Signs in as ana.perez and opens Notifications from the drawer. */
	private MainActivity notifications() throws Exception {
		MainActivity main = signInTo("ana.perez", "ana123");
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
		settle();
		return main;
	}

	private static android.view.View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(RecyclerView list, int position, int id) {
		return text(row(list, position), id);
	}

	/**
	 * Reads every position, so it only works while all rows are laid out, which holds for the
	 * two-row typed tabs.
	 */
	private static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			titles.add(text(list, i, R.id.notification_title));
		}
		return titles;
	}

	/**
	 * True only if the latest AlertDialog is still showing with exactly that string, so a
	 * dismissed or older dialog does not satisfy an await.
	 */
	private boolean dialogSays(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && app.getString(message).equals(shadowOf(dialog).getMessage().toString());
	}

	/**
	 * path yields a missing node while the first user has no notificationSettings, and its text
	 * contains none of the keys the tests look for.
	 */
	private static String settingsOnLs() {
		return state().get("users").get(0).path("notificationSettings").toString();
	}
}
