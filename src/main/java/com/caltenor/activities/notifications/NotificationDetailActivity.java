package com.caltenor.activities.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltenor.R;
import com.caltenor.activities.MainActivity;

/**
 * An activity representing a single notification detail screen.
 */
public class NotificationDetailActivity extends AppCompatActivity {
    /**
     * Hosts a NotificationDetailFragment built from this activity's intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        // For more information, see the Fragments API guide at:
        //
        // http://developer.android.com/guide/components/fragments.html
        //
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // Every key is put even when its extra is missing. Longs default to 0L and strings to
            // null, so the fragment's containsKey checks always pass, and a missing type arrives
            // as null.
            arguments.putLong(NotificationDetailFragment.ARG_ITEM_ID,
                    getIntent().getLongExtra(NotificationDetailFragment.ARG_ITEM_ID, 0L));
            arguments.putString(NotificationDetailFragment.ARG_ITEM_TITLE,
                    getIntent().getStringExtra(NotificationDetailFragment.ARG_ITEM_TITLE));
            arguments.putLong(NotificationDetailFragment.ARG_ITEM_DATE,
                    getIntent().getLongExtra(NotificationDetailFragment.ARG_ITEM_DATE, 0L));
            arguments.putString(NotificationDetailFragment.ARG_ITEM_TEXT,
                    getIntent().getStringExtra(NotificationDetailFragment.ARG_ITEM_TEXT));
            arguments.putLong(NotificationDetailFragment.ARG_ITEM_STUDENT_ID,
                    getIntent().getLongExtra(NotificationDetailFragment.ARG_ITEM_STUDENT_ID, 0L));
            arguments.putString(NotificationDetailFragment.ARG_ITEM_TYPE,
                    getIntent().getStringExtra(NotificationDetailFragment.ARG_ITEM_TYPE));
            arguments.putString(NotificationDetailFragment.ARG_ITEM_URL,
                    getIntent().getStringExtra(NotificationDetailFragment.ARG_ITEM_URL));
            // Added only on a fresh start. After recreation the fragment manager restores the
            // existing fragment.
            NotificationDetailFragment fragment = new NotificationDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.notification_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles Up in the toolbar: back to MainActivity, which hosts the notification list. Every
        // other item falls through to the default handling.
        if (id == android.R.id.home) {
            navigateUpTo(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
