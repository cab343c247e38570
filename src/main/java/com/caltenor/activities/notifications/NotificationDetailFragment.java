/*
 * Displays a single notification whose fields arrive as fragment arguments under the ARG_ keys.
 * onCreate rebuilds those fields into a NotificationDTO, and onCreateView shows them: an icon and
 * a label chosen by type, the title, a long-form date, the text and a tappable link. A tap on the
 * link opens the URL with a view intent. onResume reports the screen to analytics.
 */
package com.caltenor.activities.notifications;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.api.model.NotificationDTO;
import com.caltenor.app.App;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;

/**
 * A fragment representing a single notification detail screen.
 */
public class NotificationDetailFragment extends Fragment {

    /**
     * Argument keys shared with NotificationDetailActivity, which copies the same keys from its
     * launching intent. It always supplies all seven, so the copy in onCreate runs when the
     * fragment is hosted there.
     */
    public final static String ARG_ITEM_ID = "item_id";
    public final static String ARG_ITEM_TITLE = "item_title";
    public final static String ARG_ITEM_DATE = "item_date";
    public final static String ARG_ITEM_TEXT = "item_text";
    public final static String ARG_ITEM_STUDENT_ID = "item_student_id";
    public final static String ARG_ITEM_TYPE = "item_type";
    public final static String ARG_ITEM_URL = "item_url";

    private Tracker mTracker;

    /**
     * The notification this fragment is presenting.
     */
    private NotificationDTO mItem = new NotificationDTO();
    // Analytics para FB
    private FirebaseAnalytics analytics;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NotificationDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All seven keys must be present, or mItem stays a default-constructed NotificationDTO.
        // getArguments must be non-null here.
        if (getArguments().containsKey(ARG_ITEM_ID) &&
            getArguments().containsKey(ARG_ITEM_TITLE) &&
            getArguments().containsKey(ARG_ITEM_DATE) &&
            getArguments().containsKey(ARG_ITEM_TEXT) &&
            getArguments().containsKey(ARG_ITEM_STUDENT_ID) &&
            getArguments().containsKey(ARG_ITEM_TYPE) &&
            getArguments().containsKey(ARG_ITEM_URL)) {
            // Values the activity found missing in its intent arrive as 0 for the longs and null
            // for the strings.
            mItem.setId(getArguments().getLong(ARG_ITEM_ID));
            mItem.setTitle(getArguments().getString(ARG_ITEM_TITLE));
            mItem.setDate(getArguments().getLong(ARG_ITEM_DATE));
            mItem.setText(getArguments().getString(ARG_ITEM_TEXT));
            mItem.setUrl(getArguments().getString(ARG_ITEM_URL));
            mItem.setStudentId(getArguments().getLong(ARG_ITEM_STUDENT_ID));
            // The type travels as a string and is converted back to the enum here.
            mItem.setNotificationType(toNotificationType(getArguments().getString(ARG_ITEM_TYPE)));
        }
        analytics = ((App) getActivity().getApplication()).getDefaultAnalyticsInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_detail, container, false);

        if (mItem != null) {
            //Set up icon
            ImageView iconDetail = rootView.findViewById(R.id.notification_detail_image);
            // Only four types have their own icon. NEW_MESSAGE and DEFAULT both get the default
            // icon.
            if(mItem.getNotificationType().equals(NotificationDTO.NotificationType.ATTENDANCE)) {
                iconDetail.setImageResource(R.mipmap.notification_attendance);
            } else if(mItem.getNotificationType().equals(NotificationDTO.NotificationType.TASK_EVALUATION)){
                iconDetail.setImageResource(R.mipmap.notification_calification);
            } else if(mItem.getNotificationType().equals(NotificationDTO.NotificationType.CALENDAR)){
                iconDetail.setImageResource(R.mipmap.notification_calendar);
            } else if(mItem.getNotificationType().equals(NotificationDTO.NotificationType.TASK_ASSIGNATION)){
                iconDetail.setImageResource(R.mipmap.notification_task);
            } else {
                iconDetail.setImageResource(R.mipmap.notification_default);
            }

            TextView title = rootView.findViewById(R.id.notification_detail_title);
            title.setText(mItem.getTitle());

            TextView date = rootView.findViewById(R.id.notification_detail_date);
            date.setText(Util.formatDateLong(mItem.getDate()));

            TextView text = rootView.findViewById(R.id.notification_detail_text);
            text.setText(mItem.getText());

            //Setting up text
            TextView type = rootView.findViewById(R.id.notification_detail_type);
            // The label is a string resource whose name is the type's toString() value, looked up
            // at runtime in the app's package. For CALENDAR, that is the string resource with that
            // name.
            type.setText(getResources().getIdentifier(mItem.getNotificationType().toString(), "string", getActivity().getPackageName()));

            TextView url = rootView.findViewById(R.id.notification_detail_link);
            url.setText(mItem.getUrl());
            //Set up click listener for the URL
            url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A notification without a URL has nothing to open.
                    if (TextUtils.isEmpty(mItem.getUrl())) {
                        return;
                    }
                    // The stored URL is parsed as-is into a view intent, so the installed handler
                    // for its scheme decides what opens.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mItem.getUrl()));
                    // With no installed app that handles the URL, the tap does nothing.
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // set analytics FB
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, getActivity(),"Detalles notificación");
    }

    /**
     * Matching is exact and case-sensitive on the enum names. Any other value, such as
     * "attendance" in lower case, maps to DEFAULT.
     */
    private NotificationDTO.NotificationType toNotificationType(String type) {
        switch(type) {
            case "ATTENDANCE" : return NotificationDTO.NotificationType.ATTENDANCE;
            case "TASK_ASSIGNATION" : return NotificationDTO.NotificationType.TASK_ASSIGNATION;
            case "TASK_EVALUATION" : return NotificationDTO.NotificationType.TASK_EVALUATION;
            case "CALENDAR" : return NotificationDTO.NotificationType.CALENDAR;
            case "NEW_MESSAGE" : return NotificationDTO.NotificationType.NEW_MESSAGE;
            default: return NotificationDTO.NotificationType.DEFAULT;
        }
    }
}
