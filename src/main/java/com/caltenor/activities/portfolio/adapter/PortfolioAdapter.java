/*
 * Feeds a RecyclerView of student portfolio posts and picks one of four row layouts for each item
 * from that item's own type. The host assigns the list to the public mValues field and the tap
 * callback to listener, and both are read at bind time. getItemViewType passes the type to
 * onCreateViewHolder, which inflates the matching layout and wraps it in a holder that caches its
 * views. onBindViewHolder then fills the shared header (avatar, name, class, relative time,
 * clamped description and average rating) and the part that depends on the type: up to two images
 * with an overflow count, an embedded video in a WebView, or a link preview.
 */
package com.caltenor.activities.portfolio.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.caltenor.R;
import com.caltenor.activities.portfolio.PortfolioFragment;
import com.caltenor.api.model.PortfolioAttachmentDTO;
import com.caltenor.api.model.PortfolioEvaluationDTO;
import com.caltenor.api.model.StudentPortfolioDTO;
import com.caltenor.app.Util;

import java.util.List;

public class PortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Always a PortfolioFragment after construction; it supplies the resources and formatted
     * strings that the rows need.
     */
    private final PortfolioFragment fragment;
    /**
     * Assigned by the owning screen and read in place on every bind. It may stay null until data
     * arrives, and getItemCount then reports no rows.
     */
    public List<StudentPortfolioDTO> mValues;
    private static final int MAX_DESCRIPTION_LINES = 3;
    /**
     * Must be set before any row is tapped, because each row's click handler calls it directly.
     */
    public ListenerPortfolioAdapter listener = null;

    /**
     * Accepts any Fragment but requires a PortfolioFragment, so any other kind fails here with a
     * ClassCastException rather than later during binding.
     */
    public PortfolioAdapter(Fragment fragment) {
        try {
            this.fragment = (PortfolioFragment) fragment;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Fragment must implement AdapterCallback.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value is the view type, so RecyclerView only recycles holders
        // between items of the same type.
        return mValues.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // IMAGES, VIDEO and LINK each get their own layout, and any other value falls through to
        // the default layout below; the views are inflated without attaching because RecyclerView
        // adds them itself.
        if (viewType == PortfolioFragment.DataType.IMAGES.getId()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.portfolio_item_images, parent, false);
            return new ViewHolderImages(view);
        } else if (viewType == PortfolioFragment.DataType.VIDEO.getId()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.portfolio_item_video, parent, false);
            return new ViewHolderVideo(view);
        } else if (viewType == PortfolioFragment.DataType.LINK.getId()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.portfolio_item_link, parent, false);
            return new ViewHolderLink(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.portfolio_item_default, parent, false);
        return new ViewHolderDefault(view);
    }

    /**
     * The switch uses the DataType *_VALUE constants, while onCreateViewHolder uses DataType ids.
     * Each cast holds only while those match. A type outside them leaves its row unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click handler below can capture the item bound at this moment.
        final StudentPortfolioDTO item = mValues.get(position);

        // A new listener replaces the previous one on every bind, so a recycled holder reports its
        // current item and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick(item);
            }
        });

        // The creator's image path is appended to this base URL, while attachment, preview and
        // link URLs below are passed as given.
        String baseUrl = fragment.getResources().getString(R.string.baseUrl);
        // Computed once per bind and used by all four cases; it is null when the item has no
        // evaluations.
        Float rating = getEvaluationsAverage(item.getEvaluations());
        switch (holder.getItemViewType()) {
            case PortfolioFragment.DataType.IMAGES_VALUE:
                ViewHolderImages viewHolderImages = (ViewHolderImages) holder;
                viewHolderImages.userImage.setImageURI(baseUrl + item.getCreator().getImageURL());
                viewHolderImages.profileName.setText(item.getCreator().getFullName());
                viewHolderImages.className.setText(item.getSchoolClassName());
                // Formats the timestamp relative to now, for example as a number of hours ago.
                viewHolderImages.time.setText(DateUtils.getRelativeTimeSpanString(item.getDateInMillis()));
                manageDescription(viewHolderImages.eventDescription, item.getDescription());
                // Hidden first because holders are recycled, so a row without evaluations must not
                // keep a bar left visible by a rated row. The average is divided by 20 to give
                // stars: an average of 90 shows 4.5.
                viewHolderImages.ratingBar.setVisibility(View.GONE);
                if (rating != null) {
                    viewHolderImages.ratingBar.setVisibility(View.VISIBLE);
                    viewHolderImages.ratingBar.setRating(rating / 20);
                }
                // Inside this block the second image and the overflow card are hidden first and
                // then shown by count. With 5 attachments both images show and the overflow text
                // is formatted with 5 - 2 = 3, while with exactly 2 the card stays hidden.
                if (item.getAttachments().size() > 0) {
                    viewHolderImages.eventImageFirst.setVisibility(View.VISIBLE);
                    viewHolderImages.eventImageFirst.setImageURI(item.getAttachments().get(0).getUrl());
                    viewHolderImages.eventImageSecond.setVisibility(View.GONE);
                    viewHolderImages.more.setVisibility(View.GONE);
                    if (item.getAttachments().size() > 1) {
                        viewHolderImages.eventImageSecond.setVisibility(View.VISIBLE);
                        viewHolderImages.eventImageSecond.setImageURI(item.getAttachments().get(1).getUrl());
                        viewHolderImages.more.setVisibility(View.GONE);
                    }
                    if (item.getAttachments().size() > 2) {
                        viewHolderImages.more.setVisibility(View.VISIBLE);
                        viewHolderImages.moreItems.setText(fragment.getString(R.string.more_items, item.getAttachments().size() - 2));
                    }
                }
                break;
            case PortfolioFragment.DataType.VIDEO_VALUE:
                ViewHolderVideo viewHolderVideo = (ViewHolderVideo) holder;
                viewHolderVideo.userImage.setImageURI(baseUrl + item.getCreator().getImageURL());
                viewHolderVideo.profileName.setText(item.getCreator().getFullName());
                viewHolderVideo.className.setText(item.getSchoolClassName());
                viewHolderVideo.time.setText(DateUtils.getRelativeTimeSpanString(item.getDateInMillis()));
                manageDescription(viewHolderVideo.eventDescription, item.getDescription());
                // Clients and JavaScript are set on every bind since the same WebView can be
                // reused for another row; a WebViewClient keeps page navigation inside this view
                // instead of handing it to a browser.
                viewHolderVideo.eventVideo.setWebViewClient(new WebViewClient());
                viewHolderVideo.eventVideo.setWebChromeClient(new WebChromeClient());
                viewHolderVideo.eventVideo.getSettings().setJavaScriptEnabled(true);
                // The player is embedded through HTML built from the item's video URL and loaded
                // as inline data, not by address.
                String htmlVideo = Util.getVideoIFrame(item.getVideoUrl());
                viewHolderVideo.eventVideo.loadData(htmlVideo, "text/html", "utf-8");
                viewHolderVideo.ratingBar.setVisibility(View.GONE);
                if (rating != null) {
                    viewHolderVideo.ratingBar.setVisibility(View.VISIBLE);
                    viewHolderVideo.ratingBar.setRating(rating / 20);
                }
                break;
            case PortfolioFragment.DataType.LINK_VALUE:
                ViewHolderLink viewHolderLink = (ViewHolderLink) holder;
                viewHolderLink.userImage.setImageURI(baseUrl + item.getCreator().getImageURL());
                viewHolderLink.profileName.setText(item.getCreator().getFullName());
                viewHolderLink.className.setText(item.getSchoolClassName());
                viewHolderLink.time.setText(DateUtils.getRelativeTimeSpanString(item.getDateInMillis()));
                manageDescription(viewHolderLink.eventDescription, item.getDescription());
                // Every preview field is read from getWebsite(), so a LINK item needs that object
                // to be present.
                viewHolderLink.linkImage.setImageURI(item.getWebsite().getPreviewUrl());
                viewHolderLink.linkUrl.setText(item.getWebsite().getUrl());
                viewHolderLink.linkTitle.setText(item.getWebsite().getTitle());
                viewHolderLink.linkDescription.setText(item.getWebsite().getDescription());
                viewHolderLink.ratingBar.setVisibility(View.GONE);
                if (rating != null) {
                    viewHolderLink.ratingBar.setVisibility(View.VISIBLE);
                    viewHolderLink.ratingBar.setRating(rating / 20);
                }
                break;
            // Fills only the shared header and rating; the default layout has no content area tied
            // to a type.
            case PortfolioFragment.DataType.DEFAULT_VALUE:
                ViewHolderDefault viewHolderDefault = (ViewHolderDefault) holder;
                viewHolderDefault.userImage.setImageURI(baseUrl + item.getCreator().getImageURL());
                viewHolderDefault.profileName.setText(item.getCreator().getFullName());
                viewHolderDefault.className.setText(item.getSchoolClassName());
                viewHolderDefault.time.setText(DateUtils.getRelativeTimeSpanString(item.getDateInMillis()));
                manageDescription(viewHolderDefault.eventDescription, item.getDescription());
                viewHolderDefault.ratingBar.setVisibility(View.GONE);
                if (rating != null) {
                    viewHolderDefault.ratingBar.setVisibility(View.VISIBLE);
                    viewHolderDefault.ratingBar.setRating(rating / 20);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        if (this.mValues == null) {
            return 0;
        }
        return this.mValues.size();
    }

    /**
     * Clamps every description to three lines ending in an ellipsis. The limit is applied on each
     * bind, so every holder type shows the same truncation.
     */
    private void manageDescription(TextView textView, String text) {
        textView.setText(text);
        textView.setMaxLines(MAX_DESCRIPTION_LINES);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Returns the arithmetic mean of the scores, or null for a null or empty list so callers can
     * hide the rating bar; scores of 70, 80 and 90 give 240 / 3 = 80.
     */
    private Float getEvaluationsAverage(List<PortfolioEvaluationDTO> evaluations) {
        if (evaluations == null || evaluations.isEmpty()) return null;
        // A float accumulator keeps the fractional part of the mean.
        float result = 0;
        for (int i = 0; i < evaluations.size(); i++) {
            result += evaluations.get(i).getScore();
        }
        return result / evaluations.size();
    }

    /**
     * Implemented by the host to react to a tapped row; it receives the whole item that was bound
     * to that row.
     */
    public interface ListenerPortfolioAdapter {
        void onclick(StudentPortfolioDTO portfolioDTO);
    }

    /**
     * Caches the views of an images row: the shared header, two image slots, and the overflow card
     * with its count text.
     */
    static class ViewHolderImages extends RecyclerView.ViewHolder {
        /**
         * The header fields are not final because manageSharedData assigns them, and Java only
         * lets a constructor or initializer assign final fields.
         */
        SimpleDraweeView userImage;
        TextView profileName;
        TextView className;
        TextView time;
        TextView eventDescription;
        RatingBar ratingBar;
        final SimpleDraweeView eventImageFirst;
        final SimpleDraweeView eventImageSecond;
        final CardView more;
        final TextView moreItems;

        ViewHolderImages(View view) {
            super(view);
            manageSharedData(view);
        eventImageFirst = view.findViewById(R.id.eventImageFirst);
            eventImageSecond = view.findViewById(R.id.eventImageSecond);
            more = view.findViewById(R.id.more);
            moreItems = view.findViewById(R.id.moreItems);
            // Each layout gives its rating bar its own id, so the bar is looked up here and not in
            // manageSharedData.
            ratingBar = view.findViewById(R.id.ratingBarImages);
        }

        /**
         * Looks up the header views whose ids are the same in every row layout; each holder
         * repeats this lookup.
         */
        private void manageSharedData(View view){
            userImage = view.findViewById(R.id.userImage);
            profileName = view.findViewById(R.id.userName);
            className = view.findViewById(R.id.className);
            time = view.findViewById(R.id.time);
            eventDescription = view.findViewById(R.id.eventDescription);

        }
    }

    /**
     * Caches the views of a video row: the shared header plus the WebView that hosts the player.
     */
    static class ViewHolderVideo extends RecyclerView.ViewHolder {
        SimpleDraweeView userImage;
        TextView profileName;
        TextView className;
        TextView time;
        TextView eventDescription;
        RatingBar ratingBar;
        final WebView eventVideo;

        ViewHolderVideo(View view) {
            super(view);
            manageSharedData(view);
            eventVideo = view.findViewById(R.id.eventVideo);
            ratingBar = view.findViewById(R.id.ratingBarVideo);
        }

        private void manageSharedData(View view){
            userImage = view.findViewById(R.id.userImage);
            profileName = view.findViewById(R.id.userName);
            className = view.findViewById(R.id.className);
            time = view.findViewById(R.id.time);
            eventDescription = view.findViewById(R.id.eventDescription);

        }
    }

    /**
     * Caches the views of a link row: the shared header plus the preview image, URL, title and
     * description.
     */
    static class ViewHolderLink extends RecyclerView.ViewHolder {
        SimpleDraweeView userImage;
        TextView profileName;
        TextView className;
        TextView time;
        TextView eventDescription;
        RatingBar ratingBar;
        final SimpleDraweeView linkImage;
        final TextView linkUrl;
        final TextView linkTitle;
        final TextView linkDescription;

        ViewHolderLink(View view) {
            super(view);
            manageSharedData(view);
            linkImage = view.findViewById(R.id.link_image);
            linkUrl = view.findViewById(R.id.link_url);
            linkTitle = view.findViewById(R.id.link_title);
            linkDescription = view.findViewById(R.id.link_description);
            ratingBar = view.findViewById(R.id.ratingBarLink);
        }

        private void manageSharedData(View view){
            userImage = view.findViewById(R.id.userImage);
            profileName = view.findViewById(R.id.userName);
            className = view.findViewById(R.id.className);
            time = view.findViewById(R.id.time);
            eventDescription = view.findViewById(R.id.eventDescription);

        }
    }

    /**
     * Caches only the shared header and the rating bar of the default layout.
     */
    static class ViewHolderDefault extends RecyclerView.ViewHolder {
        SimpleDraweeView userImage;
        TextView profileName;
        TextView className;
        TextView time;
        TextView eventDescription;
        RatingBar ratingBar;

        ViewHolderDefault(View view) {
            super(view);
            manageSharedData(view);
            ratingBar = view.findViewById(R.id.ratingBarDefault);
        }

        private void manageSharedData(View view){
            userImage = view.findViewById(R.id.userImage);
            profileName = view.findViewById(R.id.userName);
            className = view.findViewById(R.id.className);
            time = view.findViewById(R.id.time);
            eventDescription = view.findViewById(R.id.eventDescription);

        }
    }
}
