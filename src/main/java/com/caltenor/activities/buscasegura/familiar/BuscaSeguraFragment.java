/*
 * Screen where a relative picks students, fills in car model, color and plate, and sends an
 * arrival with the device location through AppFacade.sendArrivalData. The student list comes from
 * AppFacade.findStudents, filtered by the session's unauthorized tenants, and the nested adapter
 * writes each checkbox change back into studentsSelected, which getArrivalPayload sends. Location
 * flows from a fused location callback, registered in onStart and removed in onStop, into
 * getLastLocation, which stores mLocation and colors the send button. After a successful send the
 * car fields are saved to AppSession for the next visit, and a dialog offers navigation to the
 * coordinates stored for the first selected student's tenant.
 */
package com.caltenor.activities.buscasegura.familiar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.MainActivity;
import com.caltenor.activities.buscasegura.utils.LocationUtils;
import com.caltenor.activities.components.SimpleDividerItemDecoration;
import com.caltenor.api.model.ArrivalPayload;
import com.caltenor.api.model.StudentPayload;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the form fields, the current selection and the location callback, which the nested adapter
 * and the click handlers share.
 */
public class BuscaSeguraFragment extends Fragment {
    public static final String TAG = "BSFragment";
    private static final String FRAGMENT_TAG = "BSRelativeFragment";
    /**
     * Payloads of the checked students, in check order. checkSelected and allStudentSelected fill
     * it, cleanData empties it, and it goes into ArrivalPayload on send. Its first entry picks the
     * tenant used for navigation.
     */
    private List<StudentPayload> studentsSelected;
    private EditText car;
    private EditText color;
    private EditText plate;
    private FirebaseAnalytics analytics;
    /**
     * Null until getLastLocation receives a non-null fix. The send path refuses to build a payload
     * while it is null, since getArrivalPayload reads its coordinates directly.
     */
    private Location mLocation;
    private AppCompatActivity mActivity;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept so that onStop and initializeLocation can remove this callback's updates.
     */
    private LocationCallback mLocationCallback;
    private Button button;
    private ProgressBar spinner;

    /**
     * Students left after tenant filtering; cleanData and the check-all view put this list back
     * into the adapter.
     */
    private List<Student> data;
    private BuscaSeguraAdapter bsAdapter;

    public static BuscaSeguraFragment newInstance() {
        BuscaSeguraFragment fragment = new BuscaSeguraFragment();
        return fragment;
    }

    public BuscaSeguraFragment() {
        studentsSelected = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException. onAttach runs before onCreate, so mActivity is ready when the
        // location client is built there.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here, before any view exists, so that getSons in onViewCreated can hand it its
        // list.
        bsAdapter = new BuscaSeguraAdapter(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
        analytics = ((App) requireActivity().getApplication()).getDefaultAnalyticsInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bs, container, false);
        // The toolbar belongs to the host activity's layout, not to this fragment's view.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.busca_segura));
        button = rootView.findViewById(R.id.send_arrival_button);
        car = rootView.findViewById(R.id.et_veiculo);
        color = rootView.findViewById(R.id.et_cor);
        plate = rootView.findViewById(R.id.et_placa);
        spinner = rootView.findViewById(R.id.spinner);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler);
        TextView checkAllView = rootView.findViewById(R.id.checkAll);

        // The button starts gray and turns colored only when a non-null last location arrives.
        // Only the tint changes; the button stays clickable, so the click handler checks mLocation
        // itself. Without the permission, onStart asks for it first.
        disableButton(button);
        // With permission already granted, updates start here; onStart then calls
        // initializeLocation again, which removes this callback first, so only one stays
        // registered.
        if (!LocationUtils.isLocationPermissionNotGranted(mActivity)) initializeLocation();
        button.setOnClickListener(view -> {
            // Checks run in order: location services on, permission, filled form, known location,
            // then send. Each failed check stops the click before the later ones run.
            if (LocationUtils.isLocationEnabled(BuscaSeguraFragment.this.getActivity())) {
                if (LocationUtils.isLocationPermissionNotGranted(mActivity)) {
                    LocationUtils.checkLocationPermission(mActivity, BuscaSeguraFragment.this);
                } else if (isFormInvalid()) {
                    Toast.makeText(mActivity, getString(R.string.bs_warning_fields), Toast.LENGTH_LONG).show();
                } else if (mLocation == null) {
                    new AlertDialog.Builder(mActivity)
                            .setMessage(mActivity.getString(R.string.bs_retrieve_location))
                            .setPositiveButton(getResources().getString(R.string.dialog_ok), (dialogInterface, i) -> dialogInterface.dismiss())
                            .show();
                    // Registers the callback again so that a fix may arrive before the next tap.
                    initializeLocation();
                } else {
                    spinner.setVisibility(View.VISIBLE);
                    AppFacade.getInstance().sendArrivalData(getArrivalPayload(), new LSCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            spinner.setVisibility(View.INVISIBLE);
                            // allUnCheck clears the all-students flag and keeps studentsSelected,
                            // which the dialog's close handlers below empty through cleanData,
                            // unchecking the chosen rows.
                            bsAdapter.allUnCheck();
                            saveCarData();
                            new AlertDialog.Builder(mActivity)
                                    .setMessage(getResources().getString(R.string.bs_arrival_created_text))
                                    .setPositiveButton(R.string.ok, (dialog, id) -> {
                                        // Runs before cleanData because it rebuilds the payload
                                        // from studentsSelected; cleared first, get(0) would throw
                                        // IndexOutOfBoundsException.
                                        openLocation(
                                                AppSession.getAuthorizedTenantLatitude().get(getArrivalPayload().getStudents().get(0).getTenantId()),
                                                AppSession.getAuthorizedTenantLongitude().get(getArrivalPayload().getStudents().get(0).getTenantId())
                                        );
                                        cleanData();
                                    })
                                    .setNegativeButton(R.string.cancel, (dialog, id) -> {
                                        cleanData();
                                    })
                                    .setOnDismissListener(dialog -> {
                                        cleanData();
                                    })
                                    .show();
                        }

                        @Override
                        public void onFailure(Throwable cause) {
                            spinner.setVisibility(View.INVISIBLE);
                            // The selection and form stay as they were, so the user can tap send
                            // again without re-entering them.
                            new AlertDialog.Builder(mActivity)
                                    .setMessage(getResources().getString(R.string.generic_error))
                                    .show();
                        }
                    });

                }
            } else {
                // Every way of closing this dialog leads to the system location settings screen,
                // once: the OK button also dismisses it.
                new AlertDialog.Builder(mActivity)
                        .setMessage(getResources().getString(R.string.bs_enable_location))
                        .setPositiveButton(R.string.ok, null)
                        .setOnDismissListener(dialog -> {
                            getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        })
                        .show();
            }
        });
        checkAllView.setOnClickListener(view -> {
            // Resets the adapter to the full active list before selecting, so allStudentSelected
            // receives every student from getSons.
            bsAdapter.mValues = data;
            bsAdapter.allCheck();
        });
        recyclerView.setAdapter(bsAdapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSons();
        getCarData();
    }

    private void openLocation(Double latitude, Double longitude) {
        // Both URLs come from format resources filled with each coordinate's Double.toString text,
        // e.g. -23.5 becomes "-23.5".
        String wazeUrl = getString(R.string.waze_url_navigation, latitude.toString(), longitude.toString());
        Intent wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeUrl));
        wazeIntent.setPackage(getString(R.string.waze_package));
        String gmapsUrl = getString(R.string.gmaps_url_navigation, latitude.toString(), longitude.toString());
        Intent gmapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gmapsUrl));
        gmapsIntent.setPackage(getString(R.string.gmaps_package));
        // Google Maps is the chooser's main target and Waze is added through
        // EXTRA_INITIAL_INTENTS, so both apps can be offered; setPackage limits each intent to its
        // app.
        Intent chooser = Intent.createChooser(gmapsIntent, getString(R.string.busca_segura));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{wazeIntent});
        startActivity(chooser);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        inflater.inflate(R.menu.bs_menu, menu);
        // Tints the history icon white with SRC_ATOP so it shows on the toolbar.
        menu.findItem(R.id.action_bs_history).getIcon()
                .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(mActivity, R.color.white), BlendModeCompat.SRC_ATOP));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen on every resume, including returns from other screens.
        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, getActivity(), "BS - Crear llegada");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant under the location request code restarts location updates. Denials and
        // other codes are ignored.
        if (requestCode == LocationUtils.MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            initializeLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen asks for permission again or requests
        // the location updates that onStop removed.
        if (LocationUtils.isLocationPermissionNotGranted(mActivity)) {
            LocationUtils.checkLocationPermission(mActivity, BuscaSeguraFragment.this);
        } else {
            initializeLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationCallback != null) fusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_bs_history) {
            final Intent startHistory = new Intent(App.getAppContext(), BsArrivalsRelativeActivity.class);
            // The activity is started from the application context rather than an activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            startHistory.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(startHistory);
            return true;
        }

        // Other items fall through to the host activity and other fragments.
        return false;
    }

    private void getSons() {
        // Reloaded on every view creation; the adapter's list is replaced and fully redrawn.
        List<Student> students = AppFacade.getInstance().findStudents();
        data = getActiveStudents(students);
        bsAdapter.mValues = data;
        bsAdapter.notifyDataSetChanged();
    }

    private List<Student> getActiveStudents(List<Student> allStudents) {
        List<Student> activeStudents = new ArrayList<>();
        // A null list from the facade yields an empty result, not null.
        if (allStudents == null) return activeStudents;
        for (Student student : allStudents) {
            // The tenant of a student's first school stage season decides: if that tenant id is a
            // key of the unauthorized map, the student is left out. Each student needs at least
            // one season, or get(0) throws.
            if (!AppSession.getUserUnauthorizedTenantsMap().containsKey(student.getSchoolStageSeasons().get(0).getTenantId()))
                activeStudents.add(student);
        }
        return activeStudents;
    }

    private void checkSelected(Boolean checked, Student student) {
        // Called from a row's click listener after the CheckBox has already toggled, so checked is
        // the new state.
        if (!checked) {
            for (StudentPayload studentPayload : studentsSelected) {
                if (studentPayload.getStudentLogin().equals(student.getUsername())) {
                    studentsSelected.remove(studentPayload);
                    // Stopping right after remove keeps the for-each loop from reading the changed
                    // list, which would throw ConcurrentModificationException. Only the first
                    // payload with a matching login is removed.
                    break;
                }
            }
        } else {
            // Adds without looking for an entry that already has the same login.
            studentsSelected.add(new StudentPayload(student.getUsername(), student.getSchoolStageSeasons().get(0).getTenantId()));
        }
    }

    private void allStudentSelected(List<Student> students) {
        // Replaces rather than extends the selection, so a student who was already checked is not
        // added twice.
        studentsSelected.clear();
        for (Student student : students) {
            studentsSelected.add(new StudentPayload(student.getUsername(), student.getSchoolStageSeasons().get(0).getTenantId()));
        }
    }

    private boolean isFormInvalid() {
        // matches("") on trimmed text is true only for blank input, e.g. "  " trims to "" and
        // fails the form.
        return car.getText().toString().trim().matches("") ||
                color.getText().toString().trim().matches("") ||
                plate.getText().toString().trim().matches("") ||
                studentsSelected.isEmpty();
    }

    private void disableButton(Button button) {
        // Only the background's color filter changes; enabled state and click handling stay as
        // they are. MULTIPLY blends the gray into the existing background.
        button.getBackground()
                .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(mActivity, R.color.gray), BlendModeCompat.MULTIPLY));
    }

    private void enableButton(Button button) {
        button.getBackground()
                .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(mActivity, R.color.buscaSeguraPrimaryColor), BlendModeCompat.MULTIPLY));
    }

    /**
     * Requires mLocation to be non-null, which the click handler checks before calling. Field text
     * is taken as typed, surrounding spaces included.
     */
    private ArrivalPayload getArrivalPayload() {
        return new ArrivalPayload(
                car.getText().toString(),
                color.getText().toString(),
                plate.getText().toString(),
                AppSession.getUserNameLogin(),
                mLocation.getLatitude(),
                mLocation.getLongitude(),
                studentsSelected
        );
    }

    private void initializeLocation() {
        LocationRequest mLocationRequest = LocationRequest.create();
        // Asks for a fix about every 1000 ms, accepts them as often as every 500 ms, at balanced
        // power accuracy.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The delivered locations are not stored. Each non-null one only triggers a
        // getLastLocation read, which sets mLocation. The previous callback's updates are removed,
        // so one callback is registered at a time.
        if (mLocationCallback != null) fusedLocationClient.removeLocationUpdates(mLocationCallback);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                if (locationResult == null) {
                    return;
                }
                // A batch of three non-null locations triggers three getLastLocation reads.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        getLastLocation();
                    }
                }
            }
        };
        LocationServices.getFusedLocationProviderClient(mActivity).requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    }

    private void getLastLocation() {
        // Passing mActivity scopes the listener to the activity, so Play services drops it when
        // the activity stops.
        fusedLocationClient.getLastLocation().addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null last location leaves mLocation and the button tint as they were.
                if (location != null) {
                    enableButton(button);
                    mLocation = location;
                }
            }
        });
    }

    private void cleanData() {
        // Empties the selection and rebinds every row; with allCheck already false after
        // allUnCheck, every checkbox ends unchecked.
        studentsSelected.clear();
        bsAdapter.mValues = data;
        bsAdapter.notifyDataSetChanged();
    }

    private void saveCarData(){
        // Stored as typed, so getCarData puts the same text back into the form next time.
        AppSession.saveRelativeModelCar(car.getText().toString());
        AppSession.saveRelativeColorCar(color.getText().toString());
        AppSession.saveRelativePlateCar(plate.getText().toString());
    }

    private void getCarData(){
        final String carModel = AppSession.getRelativeModelCar();
        final String carColor = AppSession.getRelativeColorCar();
        final String carPlate = AppSession.getRelativePlateCar();
        // A null stored value leaves the field as it was inflated from the layout.
        if(carModel !=  null){
            car.setText(carModel);
        }
        if(carColor !=  null){
            color.setText(carColor);
        }
        if(carPlate !=  null){
            plate.setText(carPlate);
        }
    }

    class BuscaSeguraAdapter extends RecyclerView.Adapter<BuscaSeguraAdapter.ViewHolder> {

        /**
         * Set from outside by getSons, cleanData and the check-all view; getItemCount reads its
         * size.
         */
        private List<Student> mValues;
        private BuscaSeguraFragment mAdapterCallback;
        /**
         * Checks every row's checkbox on bind. Otherwise a row is checked when its student is in
         * studentsSelected, as single taps leave this flag alone.
         */
        private Boolean allCheck = false;

        BuscaSeguraAdapter(Fragment fragment) {
            try {
                // Any fragment other than BuscaSeguraFragment makes the cast fail, and the failure
                // is rethrown with this message.
                mAdapterCallback = (BuscaSeguraFragment) fragment;
            } catch (ClassCastException e) {
                throw new ClassCastException("Fragment must implement AdapterCallback.");
            }
        }

        void allCheck() {
            // Sets the flag before notifying so the rebinds see it, then replaces the fragment's
            // selection with every student in mValues.
            allCheck = true;
            bsAdapter.notifyDataSetChanged();
            mAdapterCallback.allStudentSelected(mValues);
        }

        void allUnCheck() {
            // Only clears the flag; the selection itself stays until cleanData runs.
            allCheck = false;
            bsAdapter.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bs, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.profileName.setText(mValues.get(position).getFullName());
            // The row image is set from the URI that Util.getImageUrl builds from the student's
            // image URL.
            holder.profileImage.setImageURI(Uri.parse(Util.getImageUrl(mValues.get(position).getImageUrl())));
            boolean selected = false;
            // A row counts as selected when any payload's login equals the student's username, so
            // a student with two payloads still shows one checked box.
            for (StudentPayload payload : studentsSelected) {
                selected |= payload.getStudentLogin().equals(mValues.get(position).getUsername());
            }
            if (allCheck || selected) holder.profileSelected.setChecked(true);
            else holder.profileSelected.setChecked(false);
            // Each bind sets a new listener, so a recycled row reports the student it shows now.
            holder.profileSelected.setOnClickListener(view -> {
                mAdapterCallback.checkSelected(holder.profileSelected.isChecked(), mValues.get(position));
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView profileName;
            final CheckBox profileSelected;
            final ImageView profileImage;

            /**
             * Looks up the three views once per holder so that later binds reuse them.
             */
            ViewHolder(View view) {
                super(view);
                profileName = view.findViewById(R.id.studentName);
                profileSelected = view.findViewById(R.id.profileSelected);
                profileImage = view.findViewById(R.id.profileImage);
            }
        }
    }

}
