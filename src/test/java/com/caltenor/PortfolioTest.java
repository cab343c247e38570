/*
 * Robolectric tests for the portfolio screen, run in native graphics mode so Fresco can decode
 * images. Twenty deliveries are built by copying existing image, video and link deliveries in a
 * cycle. The tests check row layouts, star ratings, the detail and full-image screens, paging by
 * scrolling, pull-to-refresh, search, and an offline refresh. pull() drives a real drag gesture
 * and then finishes the spinner animation by hand.
 */
package com.caltenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RatingBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltenor.activities.MainActivity;
import com.caltenor.activities.portfolio.PortfolioDetailActivity;
import com.caltenor.activities.portfolio.PortfolioImageDetailActivity;
import com.caltenor.activities.portfolio.adapter.PortfolioAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs: Fresco decodes into bitmaps it reuses, which the legacy mode ignores
public class PortfolioTest extends AppTest {

	/**
	 * Rating bar ids of the four row layouts; stars() returns the first of them found in a row.
	 */
	private static final int[] STARS = { R.id.ratingBarImages, R.id.ratingBarVideo, R.id.ratingBarLink, R.id.ratingBarDefault };

	/**
	 * Jorge's student Diego gets 20 deliveries, newest first "Entrega 0" to "Entrega 19", cycling image, video,
	 * link and plain; the first 8 carry two evaluations (80 and 60: 3.5 stars), the others none.
	 */
	@Test
	public void portfolioListsSearchesPagesAndOpensDeliveries() throws Exception {
		data(root -> {
			ArrayNode deliveries = (ArrayNode) root.path("deliveries");
			for (int i = 0; i < 20; i++) {
				// Existing deliveries 0 to 2 serve as templates picked by i % 4. When i % 4 is 3,
				// the link template is reused with its website removed, which gives a plain
				// delivery.
				ObjectNode d = (ObjectNode) deliveries.get(i % 4 == 3 ? 2 : i % 4).deepCopy();
				if (i % 4 == 3) {
					d.remove("website");
				}
				// An age of i hours makes Entrega 0 the newest; every copy belongs to student
				// 2003.
				d.put("id", 9100 + i).put("studentId", 2003).put("description", "Entrega " + i).put("dateInMillis", "now-" + i + "h");
				ArrayNode evaluations = d.putArray("evaluations");
				// Scores of 80 and 60 average 70 out of 100, which shows as 3.5 out of 5 stars.
				if (i < 8) {
					evaluations.addObject().put("score", 80).put("evaluationName", "Creatividad");
					evaluations.addObject().put("score", 60).put("evaluationName", "Presentación");
				}
				deliveries.add(d);
			}
		});
		MainActivity main = signInTo("jorge.martinez", "jorge123");
		NavigationView nav = main.findViewById(R.id.nav_view);
		assertTrue(nav.getMenu().findItem(R.id.nav_portfolio).isVisible());
		nav.getMenu().performIdentifierAction(R.id.nav_portfolio, 0);
		settle();

		RecyclerView list = main.findViewById(R.id.rv_portfolio);
		PortfolioAdapter adapter = (PortfolioAdapter) list.getAdapter();
		// Only the first page of 15 is loaded out of the 20 deliveries.
		assertEquals(15, adapter.getItemCount());
		View image = row(list, 0);
		assertEquals("Prof. Pablo Ruiz", text(image, R.id.userName));
		assertEquals("1°A", text(image, R.id.className));
		assertEquals("Entrega 0", text(image, R.id.eventDescription));
		assertTrue(text(image, R.id.time).length() > 0);
		assertEquals(3.5f, ((RatingBar) image.findViewById(R.id.ratingBarImages)).getRating(), 0f);
		assertEquals(View.VISIBLE, image.findViewById(R.id.eventImageSecond).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.eventVideo).getVisibility());

		// The image delivery's detail: its content, each evaluation's stars and name, then a full image.
		image.performClick();
		Intent detailIntent = shadowOf(app).getNextStartedActivity();
		PortfolioDetailActivity detail = Robolectric.buildActivity(PortfolioDetailActivity.class, detailIntent).setup().get();
		settle();
		assertEquals("Entrega 0", text(detail.getWindow().getDecorView(), R.id.eventDescription));
		RecyclerView ratings = detail.findViewById(R.id.rv_portfolio_ratings);
		// The detail rates each evaluation on its own: 80 out of 100 is 4 stars.
		assertEquals(4f, ((RatingBar) row(ratings, 0).findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals("Presentación", text(row(ratings, 1), R.id.ratingBarDescription));
		row(detail.findViewById(R.id.rv_portfolio_images), 1).performClick();
		Intent full = shadowOf(app).getNextStartedActivity();
		assertEquals(PortfolioImageDetailActivity.class.getName(), full.getComponent().getClassName());
		// The full-image intent carries the second image's URL as a string extra.
		assertEquals("http://localhost:18080/ws/images/portfolio/9001-2.png", full.getStringExtra("url"));
		Robolectric.buildActivity(PortfolioImageDetailActivity.class, full).setup();
		Uri picture = Uri.parse(full.getStringExtra("url"));
		// Fresco decodes asynchronously, so the test waits until the URI is in the bitmap cache,
		// which shows the image was actually decoded.
		await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(picture));
		assertTrue("the full image is not decoded", Fresco.getImagePipeline().isInBitmapMemoryCache(picture));

		list.scrollToPosition(3);
		settle();
		// Row 2 is a link delivery that shows its page title, and row 3 is the plain one with the
		// default stars.
		assertEquals("Volcán", text(row(list, 2), R.id.link_title));
		assertEquals("Entrega 3", text(row(list, 3), R.id.eventDescription));
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.ratingBarDefault).getVisibility());

		// Scrolling to the end loads the next page; rows rebound on the way show only their own stars.
		for (int i = 0; i < 40 && list.canScrollVertically(1); i++) {
			list.scrollBy(0, 400);
			settle();
			for (int c = 0; c < list.getChildCount(); c++) {
				View child = list.getChildAt(c);
				int position = list.getChildAdapterPosition(child);
				assertEquals("stars of row " + position, position < 8 ? View.VISIBLE : View.GONE, stars(child).getVisibility());
			}
		}
		assertEquals(20, adapter.getItemCount());

		// Pull to refresh loads the first page again.
		list.scrollToPosition(0);
		settle();
		SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
		// After the drag, the refresh must have finished and the adapter must be back to the first
		// page of 15.
		pull(swipe);
		assertFalse(swipe.isRefreshing());
		assertEquals(15, adapter.getItemCount());

		// Search, an empty result, then clearing the query lists all again.
		View searchArea = main.findViewById(R.id.searchArea);
		assertEquals(View.VISIBLE, searchArea.getVisibility());
		searchArea.performClick();
		SearchView search = main.findViewById(R.id.searchView);
		assertFalse(search.isIconified());
		// Submitting the query narrows the list to the single matching delivery.
		search.setQuery("Entrega 7", true);
		settle();
		assertEquals(1, adapter.getItemCount());
		assertEquals("Entrega 7", text(row(list, 0), R.id.eventDescription));
		search.setQuery("ninguna", true);
		settle();
		// A query with no match shows emptyText and hides the list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyText).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// Clearing the query without submitting it still reloads everything, brings the list back
		// and hides emptyText.
		search.setQuery("", false);
		settle();
		assertEquals(15, adapter.getItemCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.emptyText).getVisibility());
	}

	/**
	 * Deliveries answered without videoUrl and attachments list as a link and a plain one; offline, a refresh
	 * says there is no network and stops spinning.
	 */
	@Test
	public void deliveriesWithoutVideoOrAttachmentsListAndOfflineRefreshSaysSo() throws Exception {
		data(root -> {
			ArrayNode deliveries = (ArrayNode) root.path("deliveries");
			for (int i = 0; i < 2; i++) {
				ObjectNode d = (ObjectNode) deliveries.get(2).deepCopy();
				// videoUrl and attachments are set to null explicitly; the second copy also loses
				// its website, which makes it a plain delivery.
				d.put("id", 9200 + i).put("studentId", 2003).put("dateInMillis", "now-" + i + "h").putNull("videoUrl").putNull("attachments");
				if (i == 1) {
					d.remove("website");
				}
				deliveries.add(d);
			}
		});
		MainActivity main = signInTo("jorge.martinez", "jorge123");
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_portfolio, 0);
		settle();
		RecyclerView list = main.findViewById(R.id.rv_portfolio);
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Volcán", text(row(list, 0), R.id.link_title));
		assertTrue(row(list, 1).findViewById(R.id.ratingBarDefault) != null);

		offline();
		SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
		// refresh() calls the listener without any gesture, so the spinner is switched on by hand,
		// and the failure must switch it off again.
		swipe.setRefreshing(true);
		refresh(swipe);
		String message = app.getString(R.string.alert_network_exception_message);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(swipe.isRefreshing());
		// The progress bar must be hidden as well after the failure.
		assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
	}

	private static View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static View stars(View row) {
		for (int id : STARS) {
			if (row.findViewById(id) != null) {
				return row.findViewById(id);
			}
		}
		// Reached only when a row holds none of the four rating bars.
		throw new AssertionError("a row without stars");
	}

	/**
	 * A finger drags down the list from its top and lets go. Robolectric runs the spinner's animation but
	 * never tells the view it ended, so the test hands the layout that end as the device's drawing would.
	 */
	private static void pull(SwipeRefreshLayout swipe) throws Exception {
		// Every event shares the down time t, and each event time grows with y. The drag runs from
		// y 10 to 400, long enough that the layout starts refreshing, which the following
		// assertion checks.
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 400; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
		assertTrue(swipe.isRefreshing());
		// The private listener the layout attached to its spinner animation is read by reflection,
		// and calling its onAnimationEnd supplies the end that the device's drawing would report.
		Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
		end.setAccessible(true);
		((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
		settle();
	}
}
