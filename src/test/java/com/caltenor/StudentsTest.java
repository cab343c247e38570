/*
 * Robolectric tests of the student selector in MainActivity. Each test first edits the sign-in
 * fixture through data(...), then signs in and drives the selector by clicking its avatar views.
 * It then checks the session's student id, the event names, the tab tags and which drawer items
 * are visible. The selector container is read as pairs of children, an avatar followed by its
 * label; choose and fab rely on that order. Each click that changes the student is followed by
 * settle() before any check.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltenor.activities.MainActivity;
import com.caltenor.app.AppSession;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "h1000dp")
public class StudentsTest extends AppTest {

	/** Choosing another student saves it and reloads the tabs and the drawer for that student. */
	@Test
	public void switchingStudentReloadsTabsAndDrawer() throws Exception {
		// Sofía (current after sign-in) without messaging and progress; Luis with all.
		data(root -> {
			// Turns off every configuration of the second fixture student's first season; that
			// student is the one signed in first (id 2002).
			for (JsonNode c : root.get("students").get(1).get("schoolStageSeasons").get(0).get("configurations")) {
				((ObjectNode) c).put("enabled", false);
			}
		});
		MainActivity main = signInTo("ana.perez", "ana123");
		// Sign-in picks 2002 here, so the second list entry is current before any choice is made.
		assertEquals(Long.valueOf(2002), AppSession.getStudentId());
		assertEquals(List.of("Examen de historia", "Clase de natación"), eventNames(main));
		assertEquals(List.of("CALENDAR"), tabs(main));
		assertDrawerItems(main, false);

		choose(main, "Luis Pérez");
		assertEquals(Long.valueOf(2001), AppSession.getStudentId());
		assertEquals(List.of("Junta de padres", "Torneo de fútbol", "Tutoría en línea"), eventNames(main));
		assertEquals(List.of("PROGRESS", "CALENDAR"), tabs(main));
		assertDrawerItems(main, true);

		choose(main, "Sofía Pérez");
		assertEquals(Long.valueOf(2002), AppSession.getStudentId());
		assertEquals(List.of("Examen de historia", "Clase de natación"), eventNames(main));
		assertEquals(List.of("CALENDAR"), tabs(main));
		assertDrawerItems(main, false);
	}

	/** A student without an active season stays listed and tells why it cannot be chosen. */
	@Test
	public void unavailableStudentShowsItsReason() throws Exception {
		// Marks the second season inactive, so the student on that season can't be chosen and
		// sign-in falls back to 2001.
		data(root -> ((ObjectNode) root.get("seasons").get(1)).put("state", "inactive"));
		MainActivity main = signInTo("ana.perez", "ana123");
		assertEquals(Long.valueOf(2001), AppSession.getStudentId());
		View sofia = fab(main, "Sofía Pérez");
		// The unavailable student's avatar is drawn at half opacity, not hidden.
		assertEquals(0.5f, sofia.getAlpha(), 0.01f);
		// Luis is current, so clicking his avatar opens the selector, as in choose.
		fab(main, "Luis Pérez").performClick();
		// Clears earlier dialogs, so getLatestDialog below can only return the one raised by
		// Sofía's click.
		ShadowDialog.reset();
		sofia.performClick();
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.error_active_students),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The refused choice leaves the session on the previous student.
		assertEquals(Long.valueOf(2001), AppSession.getStudentId());
	}

	/** Opens the selector with the current student's avatar and picks the named one. */
	static void choose(MainActivity main, String name) throws Exception {
		LinearLayout selector = main.findViewById(R.id.students_selector_container);
		// The second-to-last child is the avatar of the last label, taken here as the current
		// student's avatar.
		selector.getChildAt(selector.getChildCount() - 2).performClick();
		fab(main, name).performClick();
		settle();
	}

	/** The avatar above the named student's label in the selector. */
	private static View fab(MainActivity main, String name) {
		LinearLayout selector = main.findViewById(R.id.students_selector_container);
		// The loop starts at 1 because a label at i always has its avatar at i - 1.
		for (int i = 1; i < selector.getChildCount(); i++) {
			if (selector.getChildAt(i) instanceof TextView && ((TextView) selector.getChildAt(i)).getText().toString().equals(name)) {
				return selector.getChildAt(i - 1);
			}
		}
		throw new AssertionError("no student " + name);
	}

	/** The tags of the tabs after Events. */
	private static List<Object> tabs(MainActivity main) {
		TabLayout tabs = main.findViewById(R.id.students_tabs);
		// Events must stay the first tab; only the tags after it depend on the student.
		assertEquals("EVENTS", tabs.getTabAt(0).getTag());
		List<Object> tags = new ArrayList<>();
		for (int i = 1; i < tabs.getTabCount(); i++) {
			tags.add(tabs.getTabAt(i).getTag());
		}
		return tags;
	}

	/**
	 * Messages and portfolio items are either both shown or both hidden, following the student's
	 * enabled configurations.
	 */
	private static void assertDrawerItems(MainActivity main, boolean shown) {
		Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
		assertEquals(shown, menu.findItem(R.id.nav_messages).isVisible());
		assertEquals(shown, menu.findItem(R.id.nav_portfolio).isVisible());
	}

	/** The names the events list shows, in order. */
	static List<String> eventNames(MainActivity main) {
		List<String> names = new ArrayList<>();
		// Gathers the event_name views under students_container, in layout order.
		collect(main.findViewById(R.id.students_container), R.id.event_name, names);
		return names;
	}
}
