/*
 * Shows the detail of one portfolio entry received as a serialized extra from the portfolio list.
 * onCreate reads the entry and passes it to manageLayout. manageLayout picks a layout by entry
 * type and fills the fields every type shares: creator, class, time, description and ratings. It
 * then fills the part specific to the type: an image grid, an embedded video or a link preview.
 * Tapping an image in the grid calls back into onclickImage, which opens the image detail screen
 * with that image's URL.
 */
package com.caltenor.activities.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.portfolio.adapter.PortfolioImagesAdapter;
import com.caltenor.activities.portfolio.adapter.PortfolioRatingsAdapter;
import com.caltenor.activities.portfolio.adapter.SimpleItemDecorator;
import com.caltenor.api.model.PortfolioAttachmentDTO;
import com.caltenor.api.model.StudentPortfolioDTO;
import com.caltenor.app.App;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;

public class PortfolioDetailActivity extends AppCompatActivity implements PortfolioImagesAdapter.ListenerPortfolioImagesAdapter {

    //region Atributos de instancia

    TextView profileName;
    /**
     * These header views, profileName included, are assigned only in setCommonUiData, so they stay
     * null when the intent carried no entry.
     */
    TextView className;
    SimpleDraweeView userImage;
    TextView time;
    TextView eventDescription;
    /**
     * Prefix put in front of the creator's image path to form the full image address.
     */
    String lsBaseUrl;
    private FirebaseAnalytics analytics;

    //endregion Atributos de instancia

    //region métodos propios de la activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before manageLayout because setCommonUiData builds the creator image address from
        // it.
        lsBaseUrl = getResources().getString(R.string.baseUrl);
        StudentPortfolioDTO studentPortfolio = (StudentPortfolioDTO) getIntent().getSerializableExtra(getString(R.string.portfolio_intent_code));

        // When the intent holds no entry, no layout is set here.
        if (studentPortfolio != null) {
            manageLayout(studentPortfolio);
        }
        // The toolbar is looked up after manageLayout, since findViewById searches the content
        // view that manageLayout set.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Set here and read in onResume, which always runs after onCreate.
        analytics = ((App) getApplication()).getDefaultAnalyticsInstance();
    }

    //region Action bar

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion Action bar

    @Override
    protected void onResume() {
        super.onResume();
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics,this, "Portfolio - Detalles de entrega");
    }

    //endregion métodos propios de la activity

    //region métodos propios

    private void manageLayout(StudentPortfolioDTO model) {
        // The layout must be set first, because every filling step below looks up its views in it.
        setContentView(getLayoutByItemType(model.getType()));
        setCommonUiData(model);
        // Any type other than IMAGES, VIDEO and LINK gets the default layout and only the common
        // fields.
        switch (model.getType()) {
            case PortfolioFragment.DataType.IMAGES_VALUE:
                setImagesData(model);
                break;
            case PortfolioFragment.DataType.VIDEO_VALUE:
                setVideoData(model);
                break;
            case PortfolioFragment.DataType.LINK_VALUE:
                setLinkData(model);
                break;
            default:
                break;
        }
    }

    private void setImagesData(StudentPortfolioDTO model) {
        PortfolioImagesAdapter mPortfolioImagesAdapter = new PortfolioImagesAdapter(this);
        // The adapter calls onclickImage on this activity when an image is tapped.
        mPortfolioImagesAdapter.listener = this;

        ConstraintLayout constraint = findViewById(R.id.constraint);
        RecyclerView rvPortfolioImages = constraint.findViewById(R.id.rv_portfolio_images);
        rvPortfolioImages.setAdapter(mPortfolioImagesAdapter);
        rvPortfolioImages.addItemDecoration(new SimpleItemDecorator(16));

        // The attachment list is assigned after the adapter is attached, so notifyDataSetChanged
        // is needed to draw it.
        mPortfolioImagesAdapter.mValues = (model.getAttachments());
        mPortfolioImagesAdapter.notifyDataSetChanged();
    }

    private void setVideoData(StudentPortfolioDTO model) {
        ConstraintLayout constraint = findViewById(R.id.constraint);
        WebView videoWebView = constraint.findViewById(R.id.eventVideo);
        videoWebView.setWebViewClient(new WebViewClient());
        videoWebView.setWebChromeClient(new WebChromeClient());
        // JavaScript and the WebChromeClient let the embedded player run, and the WebViewClient
        // keeps any navigation inside this view. Util.getVideoIFrame builds the HTML from the
        // video URL, and it is loaded as inline data.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.loadData(Util.getVideoIFrame(model.getVideoUrl()), "text/html", "utf-8");
    }

    private void setLinkData(StudentPortfolioDTO model) {
        ConstraintLayout constraint = findViewById(R.id.constraint);
        SimpleDraweeView imgLinkUrl = constraint.findViewById(R.id.link_image);
        TextView linkUrl = constraint.findViewById(R.id.link_url);
        TextView linkTitle = constraint.findViewById(R.id.link_title);
        TextView linkDescription = constraint.findViewById(R.id.link_description);

        imgLinkUrl.setImageURI(model.getWebsite().getPreviewUrl());
        linkUrl.setText(model.getWebsite().getUrl());
        linkTitle.setText(model.getWebsite().getTitle());
        linkDescription.setText(model.getWebsite().getDescription());
    }

    private void setCommonUiData(StudentPortfolioDTO model) {
        ConstraintLayout constraint = findViewById(R.id.constraint);

        userImage = constraint.findViewById(R.id.userImage);
        profileName = constraint.findViewById(R.id.userName);
        className = constraint.findViewById(R.id.className);
        time = constraint.findViewById(R.id.time);
        eventDescription = constraint.findViewById(R.id.eventDescription);

        // The creator's image path is appended to lsBaseUrl to form the full address.
        userImage.setImageURI(lsBaseUrl + model.getCreator().getImageURL() );
        profileName.setText(model.getCreator().getFullName());
        className.setText(model.getSchoolClassName());
        // The platform's DateUtils shows the date relative to now, such as a number of minutes or
        // days ago.
        time.setText(DateUtils.getRelativeTimeSpanString(model.getDateInMillis()));
        eventDescription.setText(model.getDescription());

        PortfolioRatingsAdapter mPortfolioRatingsAdapter = new PortfolioRatingsAdapter(this);
        RecyclerView rvPortfolioRatings = constraint.findViewById(R.id.rv_portfolio_ratings);
        rvPortfolioRatings.setAdapter(mPortfolioRatingsAdapter);
        // Ratings follow the same pattern as images: attach the adapter, then assign the
        // evaluations and notify.
        mPortfolioRatingsAdapter.mValues = (model.getEvaluations());
        mPortfolioRatingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onclickImage(PortfolioAttachmentDTO imageClicked) {
        Intent intent = new Intent(this, PortfolioImageDetailActivity.class);
        // Only the image's URL is passed, under the key url.
        intent.putExtra("url", imageClicked.getUrl());
        startActivity(intent);
    }

    /**
     * Maps the entry type to its detail layout; for example, 2 (LINK_VALUE) gives the link layout.
     * Any other type falls back to the default layout, which matches the default branch in
     * manageLayout.
     */
    private int getLayoutByItemType(int type) {
        switch (type) {
            case PortfolioFragment.DataType.IMAGES_VALUE:
                return R.layout.portfolio_item_images_detail;
            case PortfolioFragment.DataType.VIDEO_VALUE:
                return R.layout.portfolio_item_video_detail;
            case PortfolioFragment.DataType.LINK_VALUE:
                return R.layout.portfolio_item_link_detail;
            default:
                return R.layout.portfolio_item_default_detail;
        }
    }

    //endregion métodos propios

}
