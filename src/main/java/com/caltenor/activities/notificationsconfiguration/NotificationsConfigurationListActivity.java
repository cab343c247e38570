/*
 * Shows the user's notification settings as a list of switches and saves the whole set each time
 * one is toggled. onCreate sets up the toolbar and calls setupRecyclerView. setupRecyclerView
 * fetches the settings asynchronously and stores the returned list both in configurationData and
 * in the adapter, so both refer to the same list. A toggle changes one item in that shared list,
 * then sends every item's type and enabled flag. If saving fails, the item is flipped back and its
 * row is rebound.
 */
package com.caltenor.activities.notificationsconfiguration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.api.model.NotificationsConfigurationDTO;
import com.caltenor.app.App;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsConfigurationListActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    /**
     * Holds the same list object as the adapter once loading succeeds. The save loop reads it, so
     * every setting is sent on each toggle, not just the changed one. It stays empty until the
     * fetch returns.
     */
    private List<NotificationsConfigurationDTO> configurationData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_configuration_list);

        // Kept so the dialog can be built inside the fetch callback.
        mContext = this;
        analytics = ((App) getApplication()).getDefaultAnalyticsInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.notifications_configuration_list);
        setupRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the screen is reported each time, not once
        // per creation.
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics,this, "Configurar notificaciones");
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        AppFacade.getInstance().getNotificationsConfiguration(new LSCallback<List<NotificationsConfigurationDTO>>() {
            @Override
            public void onSuccess(List<NotificationsConfigurationDTO> result) {
                // Assigned before the adapter is built, so a toggle's save loop works on the same
                // items the rows show.
                NotificationsConfigurationListActivity.this.configurationData = result;
                // An empty result shows a notice and sets no adapter, which leaves the list blank.
                if (result.isEmpty()) {
                    new AlertDialog.Builder(mContext)
                            .setMessage(R.string.alert_empty_notifications_configuration)
                            .setNeutralButton(R.string.ok, null)
                            .show();
                } else {
                    recyclerView.setAdapter(new NotificationsConfigurationAdapter(result));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ExceptionHandler.handleAPIException(NotificationsConfigurationListActivity.this, throwable);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class NotificationsConfigurationAdapter extends RecyclerView.Adapter<NotificationsConfigurationAdapter.ViewHolder> {

        private final List<NotificationsConfigurationDTO> mValues;

        public NotificationsConfigurationAdapter(List<NotificationsConfigurationDTO> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notifications_configuration_listitem, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mValues.get(position);
            // The label is found by resource name: the type plus _CONF, so type ABC looks up the
            // string ABC_CONF. Every type needs such a string, because getIdentifier returns 0
            // when none exists and getString(0) throws.
            int resId = getResources().getIdentifier(holder.mItem.getType() + "_CONF", "string", getPackageName());
            holder.mType.setText(getResources().getString(resId));

            // The previous item's listener goes first, so binding sends no save.
            holder.mEnabled.setOnCheckedChangeListener(null);
            holder.mEnabled.setChecked(holder.mItem.getEnabled());
            // Settings marked as not configurable still show their state, but the switch is
            // disabled so the user cannot change them.
            holder.mEnabled.setEnabled(holder.mItem.getConfigurable());

            holder.mEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // holder.mItem is read when the toggle happens, so it is the item last bound
                    // to this row.
                    final NotificationsConfigurationDTO item = holder.mItem;
                    item.setEnabled(isChecked);

                    // Builds indexed form keys over the whole list, and the toggled item already
                    // carries its new value. With two settings this gives four entries:
                    // notificationTypeConfiguration[0].enabled, [0].type, [1].enabled and
                    // [1].type.
                    Map<String, String> params = new HashMap<>();
                    for(int i = 0; i < configurationData.size(); i++) {
                        params.put("notificationTypeConfiguration[" + i + "].enabled", Boolean.toString(configurationData.get(i).getEnabled()));
                        params.put("notificationTypeConfiguration[" + i + "].type", configurationData.get(i).getType());
                    }
                    AppFacade.getInstance().setNotificationsConfiguration(new LSCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Not stored: the item and its switch go back to the stored value.
                            item.setEnabled(!isChecked);
                            // indexOf finds the reverted item's row, so only that row is rebound
                            // and its switch is redrawn from the item.
                            notifyItemChanged(mValues.indexOf(item));
                            new AlertDialog.Builder(NotificationsConfigurationListActivity.this)
                                    .setMessage(getResources().getString(R.string.unable_to_save))
                                    .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }, params);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mType;
            public final Switch mEnabled;
            /**
             * Reassigned on every bind, since rows are recycled across items.
             */
            public NotificationsConfigurationDTO mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mType = view.findViewById(R.id.notifications_configuration_type);
                mEnabled = view.findViewById(R.id.notifications_configuration_enabled);
            }
        }
    }

    /**
     * Set to this activity in onCreate.
     */
    private Context mContext;
    private Tracker mTracker;
}
