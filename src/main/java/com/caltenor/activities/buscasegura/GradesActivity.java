/*
 * Shows the grades filter layout with a close control that finishes the screen; nothing is loaded
 * or returned.
 */
package com.caltenor.activities.buscasegura;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.caltenor.R;

public class GradesActivity extends AppCompatActivity {

    private AppCompatImageView closeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_filter_grades);

        closeScreen = findViewById(R.id.closeScreen);

        closeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Only delegates to the superclass; no state is refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
