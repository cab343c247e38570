package com.caltenor.activities.messages;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltenor.R;

/**
 * An activity representing a single message detail screen.
 */
public class MessageDetailActivity extends AppCompatActivity {
	/**
	 * Hosts a MessageDetailFragment for the message id of the "item_id" extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		Toolbar toolbar = findViewById(R.id.detail_toolbar);
		setSupportActionBar(toolbar);

		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// After recreation the fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong(MessageDetailFragment.ARG_ITEM_ID,
					getIntent().getLongExtra(MessageDetailFragment.ARG_ITEM_ID, 0L));
			MessageDetailFragment fragment = new MessageDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.message_detail_container, fragment)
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
