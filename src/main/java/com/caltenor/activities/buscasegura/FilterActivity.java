/*
 * Lets the user pick a grade, a stage, a date range and a state, then returns those choices to the
 * calling screen as result extras. onCreate reads the previous filter from the launching intent
 * and fills the state list at once. Grades and stages load through two asynchronous facade calls,
 * and any saved id is preselected. Each picker dialog stores both a list position and a selected
 * value. The result button copies only the selected values into the returned intent, while closing
 * or going back finishes without setting a result.
 */
package com.caltenor.activities.buscasegura;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.caltenor.R;
import com.caltenor.api.model.GradeDTO;
import com.caltenor.api.model.StageDTO;
import com.caltenor.app.AppSession;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FilterActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private ConstraintLayout stageContainer;
    private ConstraintLayout gradeContainer;
    private ConstraintLayout dateFromContainer;
    private ConstraintLayout dateToContainer;
    private ConstraintLayout stateContainer;

    private AppCompatImageView closeScreen;

    private TextView grade;
    private TextView stage;
    private TextView state;

    private TextView delete;
    private TextView date1;
    private TextView date2;

    private ProgressBar progressBar;

    private Button button;

    /**
     * Extra keys used both to read the previous filter in onCreate and to write the result;
     * FILTER_TENANTS_PARAM is neither read nor written in this class.
     */
    public final static String FILTER_GRADE_PARAM = "gradeFromFilter";
    public final static String FILTER_STAGE_PARAM = "stageFromFilter";
    public final static String FILTER_DATE_FROM_PARAM = "dateFromFilter";
    public final static String FILTER_DATE_TO_PARAM = "dateToFilter";
    public final static String FILTER_STATE_PARAM = "stateFilter";
    public final static String FILTER_TENANTS_PARAM = "tenantIds";

    /**
     * Dialog labels; index 0 of each holds the default label, so label index n maps to index n-1
     * in items or stageItems.
     */
    private final List<String> gradeItemList = new ArrayList<>();
    private final List<String> stageItemList = new ArrayList<>();
    /**
     * Grade (id, name) pairs in the order the facade returned them, kept one slot behind
     * gradeItemList because of its default entry.
     */
    private final List<Pair<Long, String>> items = new ArrayList<>();
    private final List<Pair<Long, String>> stageItems = new ArrayList<>();
    /**
     * State labels in the order default, pending, confirmed, waiting; stateSelected is the label
     * index minus one, so the default entry yields -1.
     */
    final List<String> stateList = new ArrayList<>();

    /**
     * Cleared when a saved id is matched, so the load callback keeps the matched name on screen
     * instead of writing the default label.
     */
    private Boolean shouldBeChangeStageName = true;
    private Boolean shouldBeChangeGradeName = true;
    private Integer stateSelected = null;
    private Long gradeIdSelected = null;
    private Long stageIdSelected = null;
    private Long dateFromSelected = null;
    private Long dateToSelected = null;
    private Long gradeSaved;
    private Long stageSaved;
    /**
     * Checked indexes into the label lists, used to preselect each dialog; 0 is the default entry.
     */
    private int gradePositionSelected = 0;
    private int stagePositionSelected = 0;
    private int statePositionSelected = 0;


    /**
     * Last picked or restored date parts with 1-based months; all 0 means no date yet, so the
     * picker opens on today.
     */
    private int dayFromSaved = 0;
    private int monthFromSaved = 0;
    private int yearFromSaved = 0;
    private int dayToSaved = 0;
    private int monthToSaved = 0;
    private int yearToSaved = 0;

    /**
     * Starts false; whichever of the two loads finishes first sets it, and the second one then
     * hides the progress bar.
     */
    Boolean shouldHideProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_filter_activity);

        String defaultState = getString(R.string.default_filter_state);
        String pendingState = getString(R.string.relative_state_pending);
        String confirmedState = getString(R.string.filter_confirmed_state);
        String waitingState = getString(R.string.relative_state_waiting);

        shouldHideProgressBar = false;
        stateList.add(defaultState);
        stateList.add(pendingState);
        stateList.add(confirmedState);
        stateList.add(waitingState);

        stageItemList.add(0, getString(R.string.default_filter_state));
        gradeItemList.add(0, getString(R.string.default_filter_state));

        Intent intent = getIntent();
        gradeSaved = intent.getLongExtra(FILTER_GRADE_PARAM, 0);
        stageSaved = intent.getLongExtra(FILTER_STAGE_PARAM, 0);
        Long dateFromFilter = intent.getLongExtra(FILTER_DATE_FROM_PARAM, 0);
        Long dateToFilter = intent.getLongExtra(FILTER_DATE_TO_PARAM, 0);
        Integer stateSaved = intent.getIntExtra(FILTER_STATE_PARAM,-1);

        initializeViews();
        initializeListeners();

        // The grade and stage loads run concurrently; their callbacks share only the progress-bar
        // flag.
        AppFacade.getInstance().getGradesByUser(AppSession.getUserId(), new LSCallback<List<GradeDTO>>() {
            @Override
            public void onSuccess(List<GradeDTO> result) {
                for (GradeDTO grade : result) {
                    // Until the saved grade is matched, each grade is added and compared with
                    // gradeSaved; once matched, gradePositionSelected is nonzero and the else
                    // branch just adds the rest. Example: saved id 7 with grades 3, 7, 9 matches
                    // at index 1, giving position 2, which is the label for 7 after the default at
                    // 0.
                    if (gradeSaved != 0 && gradePositionSelected == 0){
                        items.add(Pair.create(grade.getExternalId(),grade.getName()));
                        if (grade.getExternalId().equals(gradeSaved)){
                            shouldBeChangeGradeName = false;
                            FilterActivity.this.grade.setText(grade.getName());
                            gradePositionSelected = items.indexOf(Pair.create(grade.getExternalId(),grade.getName()) ) + 1;
                            gradeIdSelected = items.get(gradePositionSelected - 1).first;
                        }
                    }else{
                        items.add(Pair.create(grade.getExternalId(),grade.getName()));
                    }
                }

                // Labels are appended after the default entry, which keeps the one-slot offset
                // from items.
                for (Pair item : items){
                    gradeItemList.add(item.second.toString());
                }

                if (shouldBeChangeGradeName){
                    grade.setText(getResources().getText(R.string.default_filter_state));
                }

                if (shouldHideProgressBar){
                    progressBar.setVisibility(View.GONE);
                }

                shouldHideProgressBar = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the grade list holds only the default label, so the dialog offers
                // just that entry.
                grade.setText(getResources().getText(R.string.default_filter_state));

                if (shouldHideProgressBar){
                    progressBar.setVisibility(View.GONE);
                }

                shouldHideProgressBar = true;
            }
        });


        AppFacade.getInstance().getStagesByUser(AppSession.getUserId(), new LSCallback<List<StageDTO>>() {
            @Override
            public void onSuccess(List<StageDTO> result) {
                for (StageDTO stage : result) {

                    // Same matching scheme as for grades, against stageSaved and stageItems.
                    if (stageSaved != 0 && stagePositionSelected == 0){
                        stageItems.add(Pair.create(stage.getExternalId(),stage.getName()));
                        if (stage.getExternalId().equals(stageSaved)){
                            shouldBeChangeStageName = false;
                            FilterActivity.this.stage.setText(stage.getName());
                            stagePositionSelected = stageItems.indexOf(Pair.create(stage.getExternalId(), stage.getName())) + 1;
                            stageIdSelected = stageItems.get(stagePositionSelected - 1).first;
                        }
                    }else{
                        stageItems.add(Pair.create(stage.getExternalId(),stage.getName()));
                    }
                }

                for (Pair item : stageItems){
                    stageItemList.add(item.second.toString());
                }

                if (shouldBeChangeStageName){
                    stage.setText(getResources().getText(R.string.default_filter_state));
                }

                if (shouldHideProgressBar){
                    progressBar.setVisibility(View.GONE);
                }

                shouldHideProgressBar = true;
            }

            @Override
            public void onFailure(Throwable throwable) {
                stage.setText(getResources().getText(R.string.default_filter_state));

                if (shouldHideProgressBar){
                    progressBar.setVisibility(View.GONE);
                }

                shouldHideProgressBar = true;
            }
        });

        // A 0 extra means no saved from-date; otherwise the day, month and year strings are parsed
        // back so the picker can reopen on that date and the label can be built.
        if (dateFromFilter != 0){

            dateFromSelected = dateFromFilter;

            dayFromSaved = Integer.parseInt(Util.formatDateDay(dateFromFilter));
            monthFromSaved = Integer.parseInt(Util.formatDateShortMonth(dateFromFilter));
            yearFromSaved = Integer.parseInt(Util.formatDateYear(dateFromFilter));
            // getShortMonthName expects the 1-based month stored here.
            date1.setText(getString(R.string.date_disposition,getShortMonthName(monthFromSaved),dayFromSaved,yearFromSaved));
        }

        if (dateToFilter != 0){
            dateToSelected = dateToFilter;

            dayToSaved = Integer.parseInt(Util.formatDateDay(dateToFilter));
            monthToSaved = Integer.parseInt(Util.formatDateShortMonth(dateToSelected));
            yearToSaved = Integer.parseInt(Util.formatDateYear(dateToSelected));
            date2.setText(getString(R.string.date_disposition,getShortMonthName(monthToSaved),dayToSaved,yearToSaved));
        }
        //select saved state
        if (stateSaved != -1){
            // A saved state n maps to list position n+1, past the default entry; for example 1
            // selects position 2, the confirmed label.
            statePositionSelected = stateSaved + 1;
            stateSelected = stateSaved;
            state.setText(stateList.get(statePositionSelected));
        }

    }

    /**
     * A 0 in the year or the day falls back to today's value for that field, and the month falls
     * back with the year, since a 0 month is January. The month argument is 0-based, as
     * DatePickerDialog expects.
     */
    public void showDatePickerDialog(int datePickerType, Integer year, Integer month, Integer day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,this,
                year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year,
                year == 0 ? Calendar.getInstance().get(Calendar.MONTH) : month,
                day == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : day);

        // The tag carries the picker type (0 from, 1 to) so the shared onDateSet callback knows
        // which field to fill.
        datePickerDialog.getDatePicker().setTag(datePickerType);
        datePickerDialog.show();
    }

    private void initializeViews(){
        stageContainer = findViewById(R.id.stageFilterContainer);
        gradeContainer = findViewById(R.id.gradeFilterContainer);
        dateFromContainer = findViewById(R.id.dateFromFilterContainer);
        dateToContainer = findViewById(R.id.dateToFilterContainer);
        stateContainer = findViewById(R.id.stateFilterContainer);
        grade = findViewById(R.id.gradeFilterDescription);
        stage = findViewById(R.id.stageFilterDescription);
        progressBar = findViewById(R.id.progressBar2);
        date1 = findViewById(R.id.dateFromFilterDescription);
        date2 = findViewById(R.id.dateToFilterDescription);
        state = findViewById(R.id.stateFilterDescription);
        delete = findViewById(R.id.delete);
        closeScreen = findViewById(R.id.closeScreen);
        button = findViewById(R.id.buttonResult);
    }

    private void initializeListeners(){
        stageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] charSequenceArray;

                // Built on each click, so labels added by the asynchronous load appear once it has
                // finished.
                charSequenceArray = stageItemList.toArray(new CharSequence[0]);

                new AlertDialog.Builder(FilterActivity.this)
                        .setSingleChoiceItems(charSequenceArray, stagePositionSelected, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The checked position starts at stagePositionSelected and is read
                                // only when OK is pressed; dismissing the dialog any other way
                                // leaves the fields unchanged.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                CharSequence stageName = charSequenceArray[selectedPosition];
                                stagePositionSelected = selectedPosition;
                                stage.setText(stageName);

                                // Position 0 is the default label and clears the stage filter;
                                // other positions index stageItems one lower.
                                if ( selectedPosition == 0 ) {
                                    stageIdSelected = null;
                                } else {
                                    stageIdSelected = stageItems.get(selectedPosition - 1).first;
                                }
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        gradeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] charSequenceArray;

                charSequenceArray = gradeItemList.toArray(new CharSequence[0]);

                new AlertDialog.Builder(FilterActivity.this)
                        .setSingleChoiceItems(charSequenceArray, gradePositionSelected, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Same mapping as the stage dialog, against items.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                CharSequence gradeName = charSequenceArray[selectedPosition];
                                gradePositionSelected = selectedPosition;
                                grade.setText(gradeName);

                                if ( selectedPosition == 0 ) {
                                    gradeIdSelected = null;
                                } else {
                                    gradeIdSelected = items.get(selectedPosition - 1).first;
                                }
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        dateFromContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved months are 1-based and the picker takes 0-based, so 1 is subtracted; 0
                // stays 0 because with year 0 the dialog uses today anyway. Example: a saved March
                // (3) opens on month 2.
                showDatePickerDialog(0, yearFromSaved, monthFromSaved == 0 ? monthFromSaved : monthFromSaved - 1, dayFromSaved);
            }
        });

        dateToContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 makes onDateSet write the picked date into the to-date fields.
                showDatePickerDialog(1, yearToSaved, monthToSaved == 0 ? monthToSaved : monthToSaved - 1, dayToSaved);
            }
        });

        stateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] charSequenceArray  = stateList.toArray(new CharSequence[0]);
                new AlertDialog.Builder(FilterActivity.this)
                        .setSingleChoiceItems(charSequenceArray, statePositionSelected, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                CharSequence stateName = charSequenceArray[selectedPosition];
                                statePositionSelected = selectedPosition;
                                // Position 0, the default label, gives -1, the same value onCreate
                                // reads as no saved state.
                                stateSelected = selectedPosition - 1;
                                state.setText(stateName);
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        // Only the selected values go into the result; label texts and list positions stay on this
        // screen.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                returnIntent.putExtra(FILTER_GRADE_PARAM, gradeIdSelected);
                returnIntent.putExtra(FILTER_STAGE_PARAM, stageIdSelected);
                returnIntent.putExtra(FILTER_DATE_FROM_PARAM, dateFromSelected);
                returnIntent.putExtra(FILTER_DATE_TO_PARAM, dateToSelected);
                returnIntent.putExtra(FILTER_STATE_PARAM, stateSelected);
                setResult(RESULT_OK, returnIntent);

                finish();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanData();
            }
        });

        closeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult hands RESULT_CANCELED to the caller.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Resets labels and selections to their defaults without finishing; the loaded grade and stage
     * lists stay, so they can be picked again.
     */
    private void cleanData() {
        stage.setText(getString(R.string.default_filter_state));
        grade.setText(getString(R.string.default_filter_state));
        date1.setText(getString(R.string.default_filter_state));
        date2.setText(getString(R.string.default_filter_state));
        state.setText(getString(R.string.default_filter_state));

        stateSelected = null;
        gradeIdSelected = null;
        stageIdSelected = null;
        dateFromSelected = null;
        dateToSelected = null;
        gradePositionSelected = 0;
        stagePositionSelected = 0;
        statePositionSelected = 0;

        dayFromSaved = 0;
        monthFromSaved = 0;
        yearFromSaved = 0;
        dayToSaved = 0;
        monthToSaved = 0;
        yearToSaved = 0;
    }

    /**
     * Takes a 1-based month. The day is set to 1 so today's day number cannot roll the month over;
     * for example, day 31 with February would otherwise show as March.
     */
    private String getShortMonthName(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month-1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        final int isPickerFrom = 0;
        // Tag set in showDatePickerDialog; 0 is the from picker and any other value the to picker.
        int datePickerType = (int) datePicker.getTag();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // The calendar is built from the picker's 0-based month before the increment below; the
        // stored millis come from it, while the label and the saved parts use the 1-based month.
        Calendar calendar = new GregorianCalendar(year, month, day);
        calendar.setTimeZone(timeZone);
        month++;

        if (datePickerType == isPickerFrom ){
            date1.setText(getString(R.string.date_disposition,getShortMonthName(month),day,year));
            dateFromSelected = calendar.getTimeInMillis();
            dayFromSaved = day;
            monthFromSaved = month;
            yearFromSaved = year;
        }else{
            date2.setText(getString(R.string.date_disposition,getShortMonthName(month),day,year));
            dateToSelected = calendar.getTimeInMillis();
            dayToSaved = day;
            monthToSaved = month;
            yearToSaved = year;
        }
    }

}
