/*
 * Shows one message in full: sender, subject, date, HTML body, attachment list and a reply button.
 * onCreate looks the message up in the app facade by the id passed in the arguments. onCreateView
 * then fills the layout from it, leaving the inflated defaults when no id was given or nothing was
 * found. Links in the body open outside the app. Attachments download through the facade when
 * tapped. The reply button opens the compose screen prefilled with the sender and subject.
 */
package com.caltenor.activities.messages;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.app.App;
import com.caltenor.app.Config;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.Attachment;
import com.caltenor.business.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a single Message detail screen.
 */
public class MessageDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    private Tracker mTracker;
    private FirebaseAnalytics analytics;
    protected Context mContext;
    /**
     * The message content this fragment is presenting.
     */
    private Message mItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the colour lookups in onCreateView, which runs after attach.
        mContext = context;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookup returns at once, so the message is read from whatever the facade holds at
        // this point; a null result leaves the view unfilled.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            mItem =  AppFacade.getInstance().getMessage(getArguments().getLong(ARG_ITEM_ID));
        }

        analytics = ((App) getActivity().getApplication()).getDefaultAnalyticsInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_detail, container, false);

        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.message_sender_name)).setText(mItem.getSender().getFullName());
            ((ImageView) rootView.findViewById(R.id.message_sender_image)).setImageURI(Uri.parse(Util.getImageUrl( mItem.getSender().getImageUrl())));
            ((TextView) rootView.findViewById(R.id.message_title)).setText(mItem.getSubject());
            WebView messageContent = rootView.findViewById(R.id.message_content);
            // Every link tapped in the body is handed to the system as a VIEW intent and true is
            // returned, so the WebView itself never navigates away from the message.
            messageContent.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            });
            // With JavaScript off, the body renders as static HTML.
            messageContent.getSettings().setJavaScriptEnabled(false);
            messageContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
            // The body is loaded as an HTML string with the configured base URL, so relative links
            // and images in it resolve against that address.
            messageContent.loadDataWithBaseURL(Config.getWebViewBaseUrl(), mItem.getText(),"text/html", "utf-8", null);
            ((TextView) rootView.findViewById(R.id.message_date)).setText(Util.formatDateLong(mItem.getDate()));
            RecyclerView attachmentList = rootView.findViewById(R.id.message_attachments);
            AttachmentAdapter attachmentAdapter = new AttachmentAdapter();
            attachmentList.setAdapter(attachmentAdapter);
            // Setting the data after attaching the adapter triggers a full refresh, so the list
            // shows the message's attachments; the adapter starts with an empty list.
            attachmentAdapter.setDataset(mItem.getAttachments());

            ImageView replyButton = rootView.findViewById(R.id.message_reply);
            // A disabled view receives no clicks, so the listener below only runs when replies are
            // allowed; the tint colour mirrors that state.
            replyButton.setEnabled(mItem.getReplyAllowed());
            if( mItem.getReplyAllowed() ){
                ImageViewCompat.setImageTintList(replyButton, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorAccent)));
            }
            else {
                ImageViewCompat.setImageTintList(replyButton, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.gray)));
            }
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent composeMessage = new Intent(getContext(), CreateMessageActivity.class);
                    // The trailing ", " ends the sender's token, leaving the recipient field ready
                    // for the next name; the subject gets the localized reply prefix.
                    composeMessage.putExtra(CreateMessageActivity.RECIPIENT_ARG, mItem.getSender().getUsername() + ", ");
                    composeMessage.putExtra(CreateMessageActivity.SUBJECT_ARG, getString(R.string.create_message_subject_reply) + " " + mItem.getSubject());
                    startActivity(composeMessage);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen-view statistic with a fixed label is sent on every resume.
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics,getActivity(),"Detalles mensaje");
    }

    class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

        /**
         * Starts empty, so getItemCount is 0 until setDataset runs; setDataset replaces this
         * reference rather than copying the list.
         */
        private List<Attachment> mDataset = new ArrayList<>();

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;
            ImageView mImage;

            ViewHolder(View v) {
                super(v);
                mTextView = v.findViewById(R.id.attachment_name);
                mImage = v.findViewById(R.id.attachment_dw_icon);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public AttachmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_attachment, parent, false);
            return new ViewHolder(v);
        }

        void setDataset(List<Attachment> dataset){
            mDataset = dataset;
            notifyDataSetChanged();
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.mTextView.setText(mDataset.get(position).getName());
            // A new listener is made on every bind and shared by the name and the icon, so either
            // one starts the download.
            final View.OnClickListener attachmentDownloadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time rather than captured at
                    // bind time, so a row that has moved since binding still downloads its current
                    // attachment.
                    downloadAttachment(mDataset.get(holder.getAdapterPosition()));
                }
            };
            holder.mTextView.setOnClickListener(attachmentDownloadListener);
            holder.mImage.setOnClickListener(attachmentDownloadListener);
        }

        private void downloadAttachment(Attachment attachment) {
            AppFacade.getInstance().downloadAttachment(MessageDetailFragment.this.getActivity(), attachment);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }
}
