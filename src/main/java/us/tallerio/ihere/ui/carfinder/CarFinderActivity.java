/*
 * Shows an arrow and a distance that point from the device's current location to the stored car
 * position. Current locations arrive through mLocationCallback, and the car position is reread
 * from CarFinderFunction on resume and on each EventBus position event. Every accelerometer or
 * magnetometer event combines both positions with the device heading to update mTargetRotation and
 * the distance text. A repeating ValueAnimator then sweeps the arrow from mLastRotation to
 * mTargetRotation once per cycle. Sensors, location updates and the animator run from onResume,
 * only when GPS is on, until onPause; EventBus registration spans onCreate to onDestroy.
 */
package us.tallerio.ihere.ui.carfinder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.tallerio.ihere.R;
import us.tallerio.ihere.function.CarFinderFunction;
import us.tallerio.ihere.notification.ForegroundNotificationEvent;
import us.tallerio.ihere.toast.ToastTool;
import us.tallerio.ihere.toast.crouton.CroutonHelper;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.ui.BaseActivity;
import us.tallerio.ihere.ui.Navigator;
import us.tallerio.ihere.ui.click.ClickPresenter;
import us.tallerio.ihere.widget.AutoTextSizeTextView;
import us.tallerio.ihere.widget.ClickTitleLayout;
import us.tallerio.location.provider.DistanceLocationFilter;
import us.tallerio.location.provider.LocationModule;
import us.tallerio.util.unit.LengthUnit;
import us.tallerio.util.unit.Quantity;

public class CarFinderActivity extends BaseActivity implements SensorEventListener,
        EnableGpsDialogFragment.EnableGpsDelegate {

    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";

    /**
     * The boolean is read back by showNotificationIfFunctionChanged, which treats a missing extra
     * as false.
     */
    public static Intent getStartIntent(Context context, boolean showNotification) {
        Intent intent = new Intent(context, CarFinderActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);
        return intent;
    }

    /**
     * Child positions inside viewAnimator; checkLocationServiceAvailable picks the normal or the
     * no-service child depending on whether the location service is available.
     */
    private static final int VIEW_INDEX_NORMAL = 0;
    private static final int VIEW_INDEX_NO_SRVICE = 1;
    private static final int VIEW_INDEX_NO_LOCATION = 2;

    private static final int DEGREE_180 = 180;
    private static final int DEGREE_360 = 360;

    @InjectView(R.id.true_north_finder)
    TextView trueNorthView;

    @InjectView(R.id.mag_north_finder)
    TextView magNorthView;

    @InjectView(R.id.declination_finder)
    TextView declinationView;

    @InjectView(R.id.bearing_find)
    TextView bearingView;

    @InjectView(R.id.rotation_find)
    TextView rotationView;

    @InjectView(R.id.current_location)
    TextView currLocation;

    @InjectView(R.id.last_location)
    TextView lastLocation;

    @InjectView(R.id.need_calibrate)
    TextView needCalibrate;

    @InjectView(R.id.animator_finder)
    ViewAnimator viewAnimator;

    @InjectView(R.id.carfinder_debug_stub)
    ViewStub debugLocationStub;

    /**
     * Repeats endlessly while the activity is resumed; each repeat re-aims the sweep from
     * mLastRotation to mTargetRotation, as set up in initAnimator.
     */
    ValueAnimator animator;

    @InjectView(R.id.car_finder_title)
    ClickTitleLayout clickTitleLayout;

    @InjectView(R.id.distance_finder)
    AutoTextSizeTextView mDistanceView;

    @InjectView(R.id.distance_unit)
    TextView mDistanceUnit;

    @InjectView(R.id.compass_car_finder)
    ImageView mArrowView;

    @InjectView(R.id.update_google_layout_finder)
    View mGoogleNotUpdatedView;

    private ClickPresenter clickPresenter;

    /**
     * Latest raw three-axis readings, overwritten in place by onSensorChanged. The 9-element
     * matrix and 3-element orientation are output buffers for SensorManager.getRotationMatrix and
     * getOrientation.
     */
    private float[] mAccelerometerData = new float[3];
    private float[] mMagneticData = new float[3];
    private float[] mRotationMatrix = new float[9];
    private float[] mOrientation = new float[3];

    private boolean mAccelerometerDataUpdated;
    private boolean mMagneticDataUpdated;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;

    /**
     * Both are rounded by CarFinderPresenter; while either is null, onSensorChanged shows the
     * no-location message instead of the arrow.
     */
    private Location mCurrentLocation;
    private Location mCarLocation;

    /**
     * mTargetRotation is written by sensor events in degrees from 0 up to 360, and mLastRotation
     * trails it by one animator cycle.
     */
    private float mLastRotation;
    private float mTargetRotation;

    RecyclerView debugLocationsRecyclerView;

    private CroutonHelper croutonHelper;

    private final DistanceLocationFilter mLocationCallback = new DistanceLocationFilter() {

        @Override
        public void onFilteredLocation(Location location) {
            // roundLocation may return null; then the text keeps its old value, but
            // mCurrentLocation is cleared, so sensor events switch to the no-location message.
            mCurrentLocation = CarFinderPresenter.getInstance().roundLocation(location);
            if (mCurrentLocation != null) {
                currLocation.setText("Current=lat: " + mCurrentLocation.getLatitude() + " lng:" + mCurrentLocation
                        .getLongitude());
            }
        }

        @Override
        public void onLocationFailed() {
        }
    };

    /**
     * Set when the distance enters the right-here range, so showRightHere and stopping the arrow
     * run once on entry rather than on every sensor event.
     */
    private boolean isRightHere = false;

    @OnClick(R.id.update_google_finder)
    public void toUpdateGoogleService() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_finder);
        // Must follow setContentView, because the injector looks up every annotated view in the
        // inflated layout and throws if one is missing.
        ButterKnife.inject(this);
        croutonHelper = new CroutonHelper(this, R.id.activity_carFinder);

        clickPresenter = new ClickPresenter();
        // The title bar is shown only after the enter animation has ended.
        clickPresenter.windowEnterWithAnim(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clickTitleLayout.CTLShow();
            }
        });

        clickTitleLayout.CTLSetTitle(getString(R.string.car_finder));
        clickTitleLayout.CTLSetOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // Needed for the two onEventMainThread handlers; balanced by the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Finishes the activity when the device reports no accelerometer or compass feature;
        // finish only schedules the close, so the remaining setup still runs.
        checkSystemFeature();
        initAnimator();
        initDebugLocationList();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        clickPresenter.windowExitWithAnim(getThisActivity());
    }

    private void initDebugLocationList() {
    }

    private void addDebugLocation() {
        // Appends only when the presenter asks for debug locations and both the car position and
        // the list exist; the cast relies on the list's adapter being a LocationAdapter.
        if (CarFinderPresenter.getInstance().needDebugLocation()) {
            if (mCarLocation != null && debugLocationsRecyclerView != null) {
                ((LocationAdapter) debugLocationsRecyclerView.getAdapter()).addLocation(mCarLocation);
            }
        }
    }

    private void checkSystemFeature() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER) ||
                !getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {

            ToastTool.lackCompass();
            finish();
        }
    }

    private void initAnimator() {

        // Linear, 320 ms per cycle, repeating forever. The update listener sets the arrow
        // rotation, and the repeat listener chooses new endpoints, so the arrow follows the
        // sensors with a delay of up to about one cycle.
        animator = new ValueAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (Float) animation.getAnimatedValue();
                mArrowView.setRotation(rotation);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

                float offsetBehind = 0;
                float offsetForward = 0;

                // Truncated to whole degrees, so 359.7 becomes 359.
                int lastRotation = Float.valueOf(mLastRotation).intValue();
                int targetRotation = Float.valueOf(mTargetRotation).intValue();

                // Recorded now so that the next repeat starts from this cycle's target.
                mLastRotation = mTargetRotation;

                // Chooses the shorter way across 0/360. With last 350 and target 10: 350 > 180 and
                // 530 % 360 = 170 > 10, so the end becomes 370 and the arrow turns 20 degrees
                // forward instead of 340 back. With last 10 and target 350: 10 < 180 and 190 <
                // 350, so the start becomes 370 and the arrow turns 20 degrees back.
                if (lastRotation > DEGREE_180 && (lastRotation + DEGREE_180) % DEGREE_360 > targetRotation) {
                    //clockwise turns back pass 360
                    offsetForward += DEGREE_360;
                } else if (lastRotation < DEGREE_180 && (lastRotation + DEGREE_180) % DEGREE_360 < targetRotation) {
                    //counter clockwise turns back pass 360
                    offsetBehind += DEGREE_360;
                }

                animator.setFloatValues(lastRotation + offsetBehind, targetRotation + offsetForward);
            }
        });

        // Starts as a zero-length sweep at the arrow's current rotation; the first repeat loads
        // the real endpoints.
        animator.setFloatValues(mArrowView.getRotation(), mArrowView.getRotation());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(320);
        // With a null interpolator, ValueAnimator interpolates linearly, so each sweep turns at a
        // constant speed.
        animator.setInterpolator(null);
    }

    private void updateCarPosition() {
        // Reread on every resume; a null result switches the display to the no-location message.
        mCarLocation = CarFinderPresenter.getInstance().roundLocation(CarFinderFunction.getInstance()
                .getLastPosition());

        showLocationValid(mCarLocation != null);
    }

    private void showLocationValid(boolean locationValid) {
        // Only the invalid case is handled here; the arrow and distance come back through
        // showDistance on a later sensor event.
        if (!locationValid) {
            showNoLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If GPS is off, only the dialog is shown; sensors, location updates and the animation
        // stay off until a later resume, for example after returning from the settings screen.
        showNotificationIfFunctionChanged();
        checkLocationServiceAvailable();
        updateCarPosition();

        if (!us.tallerio.util.LocationSettings.isGpsEnabled()) {
            showGpsDialog();
        } else {
            registerSensors();
            LocationModule.getInstance().registerCallback(mLocationCallback);
            startArrowTwinkle();
            animator.start();
        }
    }

    private void showNotificationIfFunctionChanged() {
        Intent intent = getIntent();
        if (intent!=null && intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false)) {
            croutonHelper.activatedCarFinder();
        }
    }

    private void showGpsDialog() {
        EnableGpsDialogFragment fragment = new EnableGpsDialogFragment();
        fragment.show(getFragmentManager(), "EnableGpsDialogFragment");
    }

    @Override
    protected Page newPageView() {
        return new IherePage("car_finder");
    }

    private void checkLocationServiceAvailable() {
        viewAnimator.setDisplayedChild(LocationModule.getInstance().isServiceAvailable() ?
                VIEW_INDEX_NORMAL : VIEW_INDEX_NO_SRVICE);
    }


    private void registerSensors() {
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterSensors() {

        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagneticField);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes what onResume started, so no sensor or location work runs while the activity is
        // paused.
        LocationModule.getInstance().unregisterCallback(mLocationCallback);
        unregisterSensors();
        stopArrowTwinkle();
        animator.cancel();
    }

    private void stopArrowTwinkle() {
        // The arrow animates only when its drawable is an AnimationDrawable; any other drawable
        // type is ignored.
        try { ((AnimationDrawable) mArrowView.getDrawable()).stop(); }
        catch (ClassCastException e) {}
    }

    private void startArrowTwinkle() {
        try {
            ((AnimationDrawable) mArrowView.getDrawable()).start();
        } catch (ClassCastException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        croutonHelper.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only the array of the sensor that fired is refreshed; the other keeps its last reading,
        // so each event combines one fresh vector with one older vector.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, mAccelerometerData, 0, 3);
                mAccelerometerDataUpdated = true;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, mMagneticData, 0, 3);
                mMagneticDataUpdated = true;
                break;
        }

        // Magnitude of the magnetic vector, in microtesla, shown in needCalibrate. It is computed
        // before the location check, so it updates even when there is no location.
        double sum = Math.pow(mMagneticData[0], 2) + (Math.pow(mMagneticData[1], 2)) + Math.pow(mMagneticData[2], 2);
        sum = Math.sqrt(sum);

        needCalibrate.setText("sum : " + sum);

        if (mCurrentLocation == null || mCarLocation == null) {
            showNoLocation();
            return;
        }

        // Returns false when the readings give no usable orientation, for example near free fall;
        // the target rotation is then left as it is and only the distance is updated.
        boolean isGetRotation = SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometerData,
                mMagneticData);

        if (isGetRotation) {

            SensorManager.getOrientation(mRotationMatrix, mOrientation);
            // Azimuth comes in radians, measured from magnetic north, and is converted to degrees.
            float azimuth = Double.valueOf(Math.toDegrees(mOrientation[0])).floatValue();
            // Declination at the current position and time gives the angle between true and
            // magnetic north.
            GeomagneticField field = new GeomagneticField((float) mCurrentLocation.getLatitude()
                    , (float) mCurrentLocation.getLongitude()
                    , (float) mCurrentLocation.getAltitude()
                    , System.currentTimeMillis());

            float declination = field.getDeclination();

            // bearingTo gives degrees east of true north; subtracting declination and azimuth
            // makes the angle relative to the device. Bearing 90, declination 5 and azimuth 30
            // give 55.
            float bearing = mCurrentLocation.bearingTo(mCarLocation);

            updateLatestWithDeviation(toCircleDegree(bearing - declination - azimuth));
        }

        // Runs even when the rotation could not be computed.
        showDistance(mCurrentLocation.distanceTo(mCarLocation));

        //clear old state
        mAccelerometerDataUpdated = false;
        mMagneticDataUpdated = false;
    }

    private float toCircleDegree(float degree) {
        // Java's % keeps the sign of its operand, so the +360 and the second % bring any value
        // into 0 to 360. For -30: -30 + 360 = 330, then 330 % 360 = 330. For 400: 40 + 360 = 400,
        // then 400 % 360 = 40.
        return ((degree % DEGREE_360) + DEGREE_360) % DEGREE_360;
    }

    private void updateLatestWithDeviation(float latestRotation) {
        // Readings within 3% of the current target are ignored to damp jitter. With target 200 the
        // band is 6, so readings from 194 to 206 are dropped and 210 is taken. With target 10 the
        // band is only 0.3, so the damping nearly vanishes near 0.
        float deviation = (mTargetRotation / 100) * 3;

        if (latestRotation < (mTargetRotation - deviation) || latestRotation > (mTargetRotation + deviation)) {
            mTargetRotation = latestRotation;
        }
    }

    private void showDistance(float distance) {
        // The pair holds the number text and the unit text. Right-here is applied only on entry,
        // through isRightHere, while the normal display is redrawn on every call.
        LengthDisplay lengthDisplay = new LengthDisplay(new Quantity(distance, LengthUnit.METER));
        Pair<String, String> displayPair = lengthDisplay.getDisplay(this);

        if (lengthDisplay.isRightHere()) {
            if (!isRightHere) {
                showRightHere();
                stopArrowTwinkle();

                isRightHere = true;
            }
        } else {
            showNormalDistance(displayPair);
            startArrowTwinkle();

            isRightHere = false;
        }
    }


    /**
     * Hides the arrow and the unit, and shows the message at a fixed 60 sp.
     */
    private void showNoLocation() {
        if (mArrowView.getVisibility() != View.GONE) {
            mArrowView.setVisibility(View.GONE);
        }
        if (mDistanceUnit.getVisibility() != View.GONE) {
            mDistanceUnit.setVisibility(View.GONE);
        }

        mDistanceView.requestSpecificTextSizeInSp(60);
        mDistanceView.setText(R.string.car_finder_no_location_text);
        // The message replaces the right-here view, so a later fix in range shows it again.
        isRightHere = false;
    }

    /**
     * Same layout as the no-location state, but at 42 sp; showDistance also stops the arrow
     * animation after calling this.
     */
    private void showRightHere() {
        if (mArrowView.getVisibility() != View.GONE) {
            mArrowView.setVisibility(View.GONE);
        }
        if (mDistanceUnit.getVisibility() != View.GONE) {
            mDistanceUnit.setVisibility(View.GONE);
        }

        mDistanceView.requestSpecificTextSizeInSp(42);
        mDistanceView.setText(R.string.car_finder_right_here_text);
    }

    private void showNormalDistance(Pair<String, String> displayPair) {
        // The visibility checks avoid setting a value the view already has. cancelSpecificMode is
        // paired with the fixed text sizes requested by the other two states.
        if (mArrowView.getVisibility() != View.VISIBLE) {
            mArrowView.setVisibility(View.VISIBLE);
        }
        if (mDistanceUnit.getVisibility() != View.VISIBLE) {
            mDistanceUnit.setVisibility(View.VISIBLE);
        }

        mDistanceView.cancelSpecificMode();
        mDistanceView.setText(displayPair.first);
        mDistanceUnit.setText(displayPair.second);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * EventBus calls this on the main thread. It rereads the position from CarFinderFunction
     * instead of using the event, and adds it to the debug list.
     */
    public void onEventMainThread(CarFinderFunction.CarFinderPositionEvent event) {

        mCarLocation = CarFinderPresenter.getInstance().roundLocation(CarFinderFunction.getInstance()
                .getLastPosition());

        showLocationValid(mCarLocation != null);
        addDebugLocation();
    }

    /**
     * Any other event type is ignored.
     */
    public void onEventMainThread(ForegroundNotificationEvent event) {
        if (event.type == ForegroundNotificationEvent.TYPE_CAR_FINDER_START_LOCATING) {
            croutonHelper.showLocating();
        } else if (event.type == ForegroundNotificationEvent.TYPE_CAR_FINDER_NEW_LOCATION) {
            croutonHelper.showNewCarPosition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button finishes directly, without the exit animation that back and cancel
                // use.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void enableGps(boolean settings) {
        if (settings) {
            Navigator.getInstance().startSystemActivity(this, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        else {
            finish();
        }
    }


    private static class LocationAdapter extends RecyclerView.Adapter<LocationHolder> {

        /**
         * Grows only through addLocation; nothing is ever removed.
         */
        private List<Location> locations = new ArrayList<>();

        /**
         * One formatter and one Date are reused for every bind, so binding must stay on the main
         * thread.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        private Date date = new Date();

        public LocationAdapter() {
        }

        @Override
        public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(LocationHolder holder, int position) {
            bindHolder(holder, position);
        }

        public LocationHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carfinder_location, parent,
                    false);
            return new LocationHolder(view);
        }

        public void bindHolder(LocationHolder holder, int position) {
            Location location = locations.get(position);
            holder.lat.setText("lat: " + location.getLatitude());
            holder.lng.setText("lng: " + location.getLongitude());
            date.setTime(location.getTime());
            holder.time.setText("time: " + dateFormat.format(date));
            holder.accuracy.setText("accuracy: " + location.getAccuracy() + " meters");
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }

        public void addLocation(Location location) {
            locations.add(location);
            // With 2 items, the new location lands at index 2, and that index is the one notified.
            notifyItemInserted(locations.size() - 1);
        }
    }

    static class LocationHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.item_carfinder_lat)
        TextView lat;
        @InjectView(R.id.item_carfinder_lng)
        TextView lng;
        @InjectView(R.id.item_carfinder_time)
        TextView time;
        @InjectView(R.id.item_carfinder_accuracy)
        TextView accuracy;

        public LocationHolder(View itemView) {
            super(itemView);
            // Fills the four fields from itemView; all four ids must exist in
            // item_carfinder_location, or this throws.
            ButterKnife.inject(this, itemView);
        }
    }
}
