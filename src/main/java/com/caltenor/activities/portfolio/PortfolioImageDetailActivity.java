/*
 * Shows a single image full size under a toolbar with an Up arrow. The image address comes from
 * the "url" extra and is handed to the drawee view, which does the loading.
 */
package com.caltenor.activities.portfolio;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.caltenor.R;

/**
 * Shows one portfolio image full size, loaded from the absolute URL of the "url" extra.
 */
public class PortfolioImageDetailActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_image_detail);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		SimpleDraweeView image = findViewById(R.id.portfolio_image_detail);
		image.setImageURI(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up finishes this activity, so the user goes back to whichever screen started it
			// rather than to a fixed parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
