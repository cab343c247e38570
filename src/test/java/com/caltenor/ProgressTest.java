/*
 * Drives the student progress screens under Robolectric. Each test signs in with the AppTest
 * helpers, selects the tab tagged PROGRESS and lets the main looper settle. It then finds a period
 * page by the period id in its fragment arguments and reads that page's scores, chart and rows. A
 * row click is checked through the intent it starts, and ProgressNodeActivity is then built from
 * that same intent, so each drill-down level is a separate activity. openProgress edits the served
 * data before it signs in, and page only finds fragments that have a view, so settle follows every
 * tab change.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caltenor.activities.MainActivity;
import com.caltenor.activities.students.progress.ProgressContentFragment;
import com.caltenor.activities.students.progress.ProgressNodeActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ProgressTest extends AppTest {

	/** Diego's periods: Bimestre 1, Bimestre 2 with Parcial 1 and Parcial 2 (active); Parcial 2 holds a three-level tree. */
	@Test
	public void progressShowsEachPeriodAndDrillsDownTheTree() throws Exception {
		// openProgress adds a copy of every progress entry of student 2001 under student 2003
		// before signing in, and the counts and scores below are read from those entries.
		MainActivity main = openProgress();
		TabLayout periods = main.findViewById(R.id.progress_tabs);
		// The four tabs hold the periods and sub-periods together. Index 1 is the second period
		// and the selected index 3 is the active sub-period, and the pager's current item must
		// match that selected tab.
		assertEquals(4, periods.getTabCount());
		assertEquals("Bimestre 2", periods.getTabAt(1).getText().toString());
		assertEquals("Parcial 2", periods.getTabAt(periods.getSelectedTabPosition()).getText().toString());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.progress_pager)).getCurrentItem());

		// page() looks for subEvaluationPeriodId first and falls back to evaluationPeriodId, so
		// 922 finds this sub-period page and 92 finds a period page further down.
		View page = page(main, 922);
		// The arguments are checked in this order: student average, class average, then the count
		// below the limit.
		assertScores(page, "7.96", "7.77", "1");
		assertEquals(View.VISIBLE, page.findViewById(R.id.group_schoolClass).getVisibility());
		CombinedChart chart = page.findViewById(R.id.chart);
		assertEquals(3, chart.getData().getBarData().getDataSets().get(0).getEntryCount());
		RecyclerView rows = page.findViewById(R.id.progress_items);
		// A null score marks a node row, so assertRow expects the arrow and skips the score.
		// Position 2 is a leaf and shows its own score.
		assertRow(rows, 0, "Matemáticas", null);
		assertRow(rows, 2, "Ciencias", "9.0");

		// Español, then Lectura: each level shows its own numbers.
		ProgressNodeActivity spanish = openNode(rows, 1, "Español");
		// Each level is its own activity, so its numbers are read from its decor view rather than
		// from a pager page.
		assertScores(spanish.getWindow().getDecorView(), "7.88", "7.8", "0");
		RecyclerView spanishRows = spanish.findViewById(R.id.progress_items);
		assertRow(spanishRows, 1, "Redacción", "7.0");
		// A second click goes one level deeper, using the rows of the first node's activity.
		ProgressNodeActivity reading = openNode(spanishRows, 0, "Lectura");
		assertScores(reading.getWindow().getDecorView(), "8.75", "8.1", "0");
		RecyclerView readingRows = reading.findViewById(R.id.progress_items);
		assertRow(readingRows, 0, "Comprensión", "9.0");
		assertRow(readingRows, 1, "Fluidez", "8.5");

		// Bimestre 2 itself has no data: its chart says so.
		periods.getTabAt(1).select();
		// settle lets the pager create the page for tab 1. Without it, page() finds no fragment
		// with a view for 92 and throws.
		settle();
		CombinedChart empty = page(main, 92).findViewById(R.id.chart);
		// A period with no data leaves the chart's data null, and the chart shows the app's
		// no-data string instead of an empty plot.
		assertNull(empty.getData());
		assertEquals(app.getString(R.string.progress_chart_no_data), empty.getNoDataText());
	}

	/** A row rebound to another node, as the list recycles it, shows that node's arrow and opens that node; a leaf opens nothing. */
	@Test
	public void recycledRowShowsItsOwnArrowAndNode() throws Exception {
		MainActivity main = openProgress();
		RecyclerView rows = page(main, 922).findViewById(R.id.progress_items);
		// A leaf holder (position 2) and a node holder (position 0) are rebound crosswise to
		// positions 1 and 2, as recycling does. The checks prove that the arrow and the click
		// follow the position last bound, not the holder's first binding.
		RecyclerView.ViewHolder leaf = rows.findViewHolderForAdapterPosition(2);
		RecyclerView.ViewHolder node = rows.findViewHolderForAdapterPosition(0);
		rows.getAdapter().bindViewHolder(leaf, 1);
		rows.getAdapter().bindViewHolder(node, 2);

		assertEquals(View.VISIBLE, leaf.itemView.findViewById(R.id.arrow).getVisibility());
		// The former leaf holder now shows a node, so its click must start that node, identified
		// by the nodeUri and title extras.
		leaf.itemView.performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertTrue(opened.getStringExtra("nodeUri").endsWith("schoolClassId=602"));
		assertEquals("Español", opened.getStringExtra("title"));

		assertEquals(View.GONE, node.itemView.findViewById(R.id.arrow).getVisibility());
		node.itemView.performClick();
		// The former node holder now shows the leaf at 2. A click handler left over from its first
		// binding would show up here as a started intent.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Ana's current student, Sofía, has the class average disabled: her page shows her own numbers only. */
	@Test
	public void classAverageHiddenWhenConfigurationDisablesIt() throws Exception {
		MainActivity main = open("ana.perez", "ana123");
		// page() throws if no page for period 95 has a view. This account's student has no class
		// average configured, so the class number must be absent.
		View page = page(main, 95);
		// Both the class score group and its legend label are hidden, while the student's own
		// score and below count still show.
		assertEquals(View.GONE, page.findViewById(R.id.group_schoolClass).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.legendSchoolClassAvgScoreLabel).getVisibility());
		assertEquals("7.0", text(page, R.id.studentScore));
		assertEquals("1", text(page, R.id.belowScores));
	}

	/** Leaving the progress tab takes its period pages with it; turning the phone on that tab makes the screen again. */
	@Test
	public void periodPagesGoWithTheTabAndTheScreenSurvivesATurn() throws Exception {
		MainActivity main = open("ana.perez", "ana123");
		page(main, 95);
		TabLayout tabs = main.findViewById(R.id.students_tabs);
		tabs.getTabAt(0).select();
		settle();
		// After moving to tab 0, no ProgressContentFragment may remain among the activity's
		// top-level fragments.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertFalse(f.toString(), f instanceof ProgressContentFragment);
		}

		tabs.getTabAt(1).select();
		settle();
		// The ActivityController is read from the shadow's controller field by reflection.
		// recreate() then runs a destroy-and-create like a rotation, and get() returns the new
		// instance.
		ActivityController<MainActivity> turned = ReflectionHelpers.getField(shadowOf(main), "controller");
		turned.recreate();
		settle();
		assertNotNull(turned.get().findViewById(R.id.students_tabs));
	}

	/** Jorge's student Diego, given the progress tree of the demo data. */
	private MainActivity openProgress() throws Exception {
		// data edits the served JSON root, so the change is visible to the sign-in that follows.
		data(root -> {
			ArrayNode progress = (ArrayNode) root.path("progress");
			// The loop walks a deep copy so it can add to the same array without visiting the
			// entries it adds. put changes only the copied node, so the original entries for 2001
			// stay as they were.
			for (JsonNode p : progress.deepCopy()) {
				if (p.path("studentId").asLong() == 2001) {
					progress.add(((ObjectNode) p).put("studentId", 2003));
				}
			}
		});
		return open("jorge.martinez", "jorge123");
	}

	private MainActivity open(String username, String password) throws Exception {
		MainActivity main = signInTo(username, password);
		TabLayout tabs = main.findViewById(R.id.students_tabs);
		// The tab is found by its PROGRESS tag, not its position. If no tab has that tag, nothing
		// is selected and the caller gets the activity on its default tab.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("PROGRESS".equals(tabs.getTabAt(i).getTag())) {
				tabs.getTabAt(i).select();
			}
		}
		settle();
		return main;
	}

	/** The view of the pager's page for a period or sub-period. */
	private static View page(MainActivity main, long periodId) {
		// Pages may sit in a child fragment manager, so the search covers the top-level fragments
		// and one level of their children.
		List<Fragment> fragments = new ArrayList<>(main.getSupportFragmentManager().getFragments());
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			fragments.addAll(f.getChildFragmentManager().getFragments());
		}
		// A period page has no subEvaluationPeriodId, so getLong returns its fallback, the
		// evaluationPeriodId. A fragment whose view is gone is skipped.
		for (Fragment f : fragments) {
			if (f instanceof ProgressContentFragment && f.getView() != null
					&& (f.getArguments().getLong("subEvaluationPeriodId", f.getArguments().getLong("evaluationPeriodId")) == periodId)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page for period " + periodId);
	}

	private ProgressNodeActivity openNode(RecyclerView rows, int position, String title) throws Exception {
		// getNextStartedActivity takes the next queued start, which here is the one caused by this
		// click.
		rows.findViewHolderForAdapterPosition(position).itemView.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ProgressNodeActivity.class.getName(), next.getComponent().getClassName());
		// The activity is built from the clicked row's own intent, so its extras decide what it
		// loads. The action bar title shows that it read them.
		ProgressNodeActivity node = Robolectric.buildActivity(ProgressNodeActivity.class, next).setup().get();
		settle();
		assertEquals(title, node.getSupportActionBar().getTitle().toString());
		return node;
	}

	/** The student's average, the class average and the count below the limit at the top of a page. */
	private static void assertScores(View page, String student, String schoolClass, String below) {
		assertEquals(student, text(page, R.id.studentScore));
		assertEquals(schoolClass, text(page, R.id.schoolClassScore));
		assertEquals(below, text(page, R.id.belowScores));
	}

	/** A node row (score null) shows the arrow; a leaf row shows its score and no arrow. */
	private static void assertRow(RecyclerView rows, int position, String title, String score) {
		View row = rows.findViewHolderForAdapterPosition(position).itemView;
		assertEquals(title, text(row, R.id.progressItemTitle));
		// Node rows (null score) must show the arrow, and leaf rows must hide it.
		assertEquals(score == null ? View.VISIBLE : View.GONE, row.findViewById(R.id.arrow).getVisibility());
		if (score != null) {
			assertEquals(score, text(row, R.id.studentScore));
		}
	}
}
