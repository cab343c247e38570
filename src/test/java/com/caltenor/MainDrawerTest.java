/*
 * Robolectric tests for the main screen's navigation drawer. Each test signs in, reads the
 * NavigationView menu and header, and checks which fragment sits in first_container after a menu
 * action. Before sign-in, data callbacks edit the JSON tree so that which menu items are visible,
 * and whether the first-launch dialog appears, depend on the chosen student and notification-type
 * settings. After each menu action, settle() runs before the container is read, because the
 * fragment transaction only takes effect once pending work drains.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.caltenor.activities.MainActivity;
import com.caltenor.activities.buscasegura.familiar.BuscaSeguraFragment;
import com.caltenor.activities.messages.MessageListFragment;
import com.caltenor.activities.notifications.NotificationListFragment;
import com.caltenor.activities.portfolio.PortfolioFragment;
import com.caltenor.activities.students.StudentsFragment;
import com.caltenor.stubs.StandIns;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;

import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in, data editing, settling and waiting come from AppTest and are shared by every test here.
 */
public class MainDrawerTest extends AppTest {

	/** The drawer opens each screen in first_container; the header shows the relative. */
	@Test
	public void drawerOpensEachScreen() throws Exception {
		// The last student with an active season becomes current: Luis, whose configuration enables all.
		data(root -> ((ArrayNode) root.get("users").get(0).get("students")).removeAll().add(2002).add(2001));
		// signInTo returns the MainActivity reached after sign-in, whose first screen is the
		// students list.
		MainActivity main = signInTo("ana.perez", "ana123");
		assertTrue(first(main) instanceof StudentsFragment);
		NavigationView nav = main.findViewById(R.id.nav_view);
		assertEquals("Ana Pérez", text(nav.getHeaderView(0), R.id.userName));
		// The drawee controller's string is searched, not a loaded bitmap, because the check only
		// needs the URL the header requested.
		String image = ((SimpleDraweeView) nav.getHeaderView(0).findViewById(R.id.userImage)).getController().toString();
		assertTrue(image, image.contains(StandIns.LS_BASE + "images/users/1001.png"));

		// items and screens are parallel arrays: the menu id at index i must open the fragment
		// class at the same index, so both must change together.
		int[] items = { R.id.nav_messages, R.id.nav_notifications, R.id.nav_bs, R.id.nav_portfolio, R.id.nav_students };
		Class<?>[] screens = { MessageListFragment.class, NotificationListFragment.class, BuscaSeguraFragment.class,
				PortfolioFragment.class, StudentsFragment.class };
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		for (int i = 0; i < items.length; i++) {
			// The drawer opens without animation so the menu is usable at once, and it is reopened
			// on each pass because selecting an item may close it.
			drawer.openDrawer(GravityCompat.START, false);
			Menu menu = nav.getMenu();
			// Visibility is checked before the click, so a hidden item fails here rather than
			// showing up as a wrong fragment.
			assertTrue(menu.findItem(items[i]).isVisible());
			menu.performIdentifierAction(items[i], 0);
			settle();
			assertTrue(screens[i].getSimpleName(), screens[i].isInstance(first(main)));
		}
	}

	/** A recreated screen (rotation) keeps its drawer working and its sign-out button. */
	@Test
	public void drawerWorksAfterRecreation() throws Exception {
		// signIn returns the sign-in activity, and the intent it started for MainActivity is
		// replayed so the controller owns the activity and can recreate it.
		Intent next = shadowOf(signIn("ana.perez", "ana123")).getNextStartedActivity();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		settle();
		// recreate rebuilds the activity as a rotation would, and controller.get() then returns
		// the new instance rather than the one setup built.
		controller.recreate();
		MainActivity main = controller.get();
		assertTrue(first(main) instanceof StudentsFragment);
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_messages, 0);
		settle();
		assertTrue(first(main) instanceof MessageListFragment);
		// The sign-out button counts as working only if the rebuilt activity attached its click
		// listener again.
		assertTrue(main.findViewById(R.id.nav_logout).hasOnClickListeners());
	}

	/** Portfolio and Busca Segura are hidden where the student's configuration and BS do not allow them. */
	@Test
	public void drawerHidesWhatIsNotEnabled() throws Exception {
		// bsEnabled is set false on every tenant so Busca Segura is hidden whatever the student's
		// own configuration says.
		data(root -> {
			for (JsonNode t : root.get("tenants")) {
				((ObjectNode) t).put("bsEnabled", false);
			}
		});
		// Sofía, current, has messaging but no portfolio.
		MainActivity main = signInTo("ana.perez", "ana123");
		Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
		assertTrue(menu.findItem(R.id.nav_messages).isVisible());
		assertTrue(menu.findItem(R.id.nav_notifications).isVisible());
		assertFalse(menu.findItem(R.id.nav_portfolio).isVisible());
		assertFalse(menu.findItem(R.id.nav_bs).isVisible());
	}

	/** The first launch asks; OK enables every configurable notification type on LS, once. */
	@Test
	public void firstLaunchOkEnablesConfigurableNotifications() throws Exception {
		// Every type starts disabled, and all but CALENDAR are configurable, so OK should turn on
		// exactly those four.
		data(root -> {
			for (JsonNode t : root.get("notificationTypes")) {
				((ObjectNode) t).put("enabled", false).put("configurable", !t.get("type").asText().equals("CALENDAR"));
			}
		});
		signInTo("ana.perez", "ana123");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.alert_notifications_permissions_message),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK saves asynchronously, so the test waits until the first user's notificationSettings
		// appear.
		await(() -> settings() != null);
		// A TreeMap sorts the keys, which makes the string independent of the stored order.
		// CALENDAR is absent because it is not configurable.
		assertEquals("{ATTENDANCE=true, NEW_MESSAGE=true, TASK_ASSIGNATION=true, TASK_EVALUATION=true}",
				JSON.convertValue(settings(), TreeMap.class).toString());

		// Recorded dialogs are cleared so a second launch's question would be detected; getting
		// null afterwards shows the question is asked only once.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Ana's notification settings on LS, null until set. */
	private static JsonNode settings() {
		// get returns null while the first user has no notificationSettings key, which is the
		// condition the await waits on.
		return state().path("users").get(0).get("notificationSettings");
	}

	/**
	 * Returns the fragment now in first_container, or null if there is none.
	 */
	private static Fragment first(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.first_container);
	}
}
