/*
 * Screen for writing a new message: recipients, subject and body are typed into three fields, and
 * the send action posts them through the app facade. Extras in the launching intent can prefill
 * the recipients and subject, as a reply does. Contacts for recipient suggestions are fetched
 * asynchronously once, at creation, and handed to the recipient field when they arrive. A failed
 * fetch or a failed send is passed to the shared API error handler.
 */
package com.caltenor.activities.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.MainActivity;
import com.caltenor.app.App;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.facade.ContactDTO;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class CreateMessageActivity extends AppCompatActivity {

    public static final String RECIPIENT_ARG = "RECIPIENTS";
    public static final String SUBJECT_ARG = "SUBJECT";
    private Tracker mTracker;
    private FirebaseAnalytics analytics;
    private Context mActivity;

    private TextView subject;
    private ContactMultiAutocompleteTextView recipients;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);
        mActivity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);

        analytics = ((App) getApplication()).getDefaultAnalyticsInstance();

        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        subject = findViewById(R.id.create_message_subject);
        recipients = findViewById(R.id.create_message_recipients);
        content = findViewById(R.id.create_message_content);

        Intent intent = getIntent();
        // Prefilling happens before the contacts load, so the text is shown even while suggestions
        // are still empty.
        if(intent != null){
            if(intent.hasExtra(RECIPIENT_ARG)){
                recipients.setText(intent.getStringExtra(RECIPIENT_ARG));
            }

            if(intent.hasExtra(SUBJECT_ARG)){
                subject.setText(intent.getStringExtra(SUBJECT_ARG));
            }
        }

        // The callback may arrive after the user has started typing; reloadData only swaps the
        // suggestion list and leaves the typed text as it is.
        AppFacade.getInstance().getContacts(new LSCallback<Set<ContactDTO>>() {
            @Override
            public void onSuccess(Set<ContactDTO> result) {
                recipients.reloadData(result);
            }

            @Override
            public void onFailure(Throwable t) {
                ExceptionHandler.handleAPIException(CreateMessageActivity.this, t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate menu
        getMenuInflater().inflate(R.menu.compose_message, menu);

        // Tint menu icons
        MenuItem item = menu.findItem(R.id.send);
        // The send icon is tinted white with SRC_IN, which keeps the icon's shape and replaces its
        // colour.
        item.getIcon()
                .setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent upIntent;
            // Up returns to the message detail screen below, as it was (CLEAR_TOP); with none
            // below, this screen just closes, back to the list in MainActivity.
            if(getIntent() != null){
                upIntent = new Intent(this, MessageDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else {
                upIntent = new Intent(this, MainActivity.class);
            }
            navigateUpTo(upIntent);
            return true;
        }
        else if(id == R.id.send) {
           // Recipients are entered as a comma separated list of usernames
           List<String> stingRecipients =  Arrays.asList(recipients.getText().toString().trim().split("\\s*,\\s*"));
           // For example, "user1, user2, " trims to "user1, user2," and splits to ["user1",
           // "user2"], because split drops trailing empty strings; an empty field gives a list
           // holding one empty string.
           AppFacade.getInstance().sendMessage(subject.getText().toString(), content.getText().toString(), stingRecipients, null, new LSCallback<Void>() {

                @Override
                public void onSuccess(Void v) {
                    // On success the send is recorded in analytics before leaving, and the screen
                    // then goes up to its declared parent in the same task.
                    LmsAnalytics.getInstance().sendUserMessagePropertiesFB(analytics);
                    // Navigate up to the parent screen
                    NavUtils.navigateUpFromSameTask(CreateMessageActivity.this);
                }

                @Override
                public void onFailure(Throwable t) {
                    ExceptionHandler.handleAPIException(CreateMessageActivity.this, t);
                }
            });
           // Returning true at once marks the item as handled; the result of the send arrives
           // later through the callback.
           return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, a screen-view statistic with this fixed label is
        // sent.
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics,this,"Nuevo mensaje");
    }
}
