/*
 * Shows one calendar event under a toolbar titled with the event's name, with an Up arrow that
 * finishes the activity. The intent's extras are passed unchanged to an EventDetailFragment added
 * on first creation.
 */
package com.caltenor.activities.students.calendar;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltenor.R;
import com.caltenor.activities.students.events.EventDetailFragment;

/**
 * Hosts an EventDetailFragment whose arguments are this activity's intent extras (the calendar
 * opens it with the keys EventDetailFragment reads).
 */
public class EventDetailActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The title comes from the same extras bundle that becomes the fragment's arguments,
			// under the fragment's name key.
			actionBar.setTitle(getIntent().getStringExtra(EventDetailFragment.ARG_ITEM_NAME));
		}

		// After recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			EventDetailFragment fragment = new EventDetailFragment();
			// The whole extras bundle is used as the arguments, so every key the caller puts in
			// (see MonthByWeekFragment.openEvent) must match what EventDetailFragment reads.
			fragment.setArguments(getIntent().getExtras());
			// The tag lets code look the fragment up later through EVENT_DETAIL_FRAGMENT_TAG.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.event_detail_container, fragment, EventDetailFragment.EVENT_DETAIL_FRAGMENT_TAG)
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
