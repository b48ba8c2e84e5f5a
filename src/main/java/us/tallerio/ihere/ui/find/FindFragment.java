/*
 * Drives the find screen for the selected device. A ViewSwitcher flips between a find page, which
 * shows a sweeping radar, and a lost page, which shows a map, the last-seen time and a
 * reverse-geocoded address. The device address comes from SelectedDevice on the first resume and
 * afterwards from DeviceSelectedEvent. The fragment observes FindIhere for that address between
 * start and stop, and listens on EventBus from onCreate to onDestroy. Connection events choose the
 * page, onFind starts or stops the radar, and each radar sweep restarts a three-stage avatar
 * pulse.
 */
package us.tallerio.ihere.ui.find;

import android.animation.Animator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import ble.client.core.BleService;
import app.ble.device.BleDevice;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

import java.lang.ref.WeakReference;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.BleUtil;
import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.ble.device.IHereFindButtonStateEvent;
import us.tallerio.ihere.ble.event.BleStateEvent;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSelectedEvent;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.device.DeviceSettingsChangedEvent;
import us.tallerio.ihere.device.SelectedDevice;
import us.tallerio.ihere.findihere.FindIhere;
import us.tallerio.ihere.locationrecord.LocationRecordChangedEvent;
import us.tallerio.ihere.locationrecord.LocationRecordItem;
import us.tallerio.ihere.locationrecord.LocationRecorder;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.tracking.impl.uiaction.FindIHereStartEvent;
import us.tallerio.ihere.tracking.impl.uiaction.FindIHereStopEvent;
import us.tallerio.ihere.tracking.impl.uiaction.ShowLocationEvent;
import us.tallerio.ihere.tracking.impl.uiaction.UiActionEvent;
import us.tallerio.ihere.ui.BaseFragment;
import us.tallerio.ihere.ui.BleServiceProvider;
import us.tallerio.location.geo.GeocodeService;
import us.tallerio.location.map.MapView;

public class FindFragment extends BaseFragment implements FindIhere.Observer {

    /**
     * Passed to radarView.setDuration; the avatar pulse stages below add up to the same 2500.
     */
    private static final int DURATION_SWIPE_ANIMATION = 2500;
    /**
     * Milliseconds for each of the four page slide animations.
     */
    private static final int DURATION_SWITCH_PAGE = 1000;
    @InjectView(R.id.find_radar)
    SwipeRadarView radarView;
    @InjectView(R.id.find_avatar)
    CircleImageView avatarView;
    @InjectView(R.id.find_switch)
    ViewSwitcher viewSwitcher;
    @InjectView(R.id.lost_message)
    View lostMessageView;
    @InjectView(R.id.lost_avatar_bg)
    View lostAvatarBackground;
    @InjectView(R.id.lost_address)
    TextView addressView;
    @InjectView(R.id.lost_time)
    RelativeTimeTextView lostTimeView;
    @InjectView(R.id.find_findBtn)
    TextView findButton;
    @InjectView(R.id.lost_address_separator)
    TextView addressSeparator;
    @InjectView(R.id.map_view)
    MapView mMapView;

    private Animation findOutAnimation;
    private Animation findInAnimation;
    private Animation lostOutAnimation;
    private Animation lostInAnimation;
    /**
     * Address of the device on screen, or null until the first resume and while no device is
     * selected. It is the key for FindIhere registration, settings lookups, location records and
     * event filtering.
     */
    private String currentIHereAddress;
    private int debugCounter;
    /**
     * Record last loaded by updateLostLocation. AddressResultReceiver also checks it to drop
     * geocode results that no longer match.
     */
    private LocationRecordItem mLocationRecord;
    private AddressResultReceiver mAddressResultReceiver;
    private Runnable avatarAnimationStage1;
    private Runnable avatarAnimationStage2;
    private Runnable avatarAnimationStage3;

    /**
     * Chains three ViewPropertyAnimator steps through end actions: fade to 0.5 over 1000 ms, then
     * go to full alpha at 1.5x scale over 250 ms, then fade to 0.1 at normal scale over 1250 ms,
     * 2500 ms in all. The runnables read the stage fields when they run, so the order of
     * assignment here does not matter.
     */
    private void initAvatarAnimation() {
        avatarAnimationStage1 = new Runnable() {
            @Override
            public void run() {
                avatarView.animate().setDuration(1000).alpha(0.5f).withEndAction(avatarAnimationStage2);
            }
        };
        avatarAnimationStage2 = new Runnable() {
            @Override
            public void run() {
                avatarView.animate().setDuration(250).alpha(1f).scaleX(1.5f).scaleY(1.5f).withEndAction(avatarAnimationStage3);
            }
        };
        avatarAnimationStage3 = new Runnable() {
            @Override
            public void run() {
                // Has no end action, so the chain stops here until the next sweep calls
                // startAvatarAnimation.
                avatarView.animate().setDuration(1250).alpha(0.1f).scaleX(1f).scaleY(1f);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A Handler created with no arguments uses the looper of the calling thread, which is the
        // main thread here, so onReceiveResult can touch views.
        mAddressResultReceiver = new AddressResultReceiver(this, new Handler());
        findOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_out_to_bottom);
        findOutAnimation.setDuration(DURATION_SWITCH_PAGE);
        findInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_in_from_bottom);
        findInAnimation.setDuration(DURATION_SWITCH_PAGE);
        lostOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_out_to_top);
        lostOutAnimation.setDuration(DURATION_SWITCH_PAGE);
        lostInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_in_from_top);
        lostInAnimation.setDuration(DURATION_SWITCH_PAGE);

        initAvatarAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the address is still null, and onResume registers the observer
        // instead. Later starts re-register the observer that onStop removed.
        if (currentIHereAddress != null) {
            FindIhere.getInstance().registerObserver(currentIHereAddress, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radarView.setDuration(DURATION_SWIPE_ANIMATION);
        // Each sweep start and repeat restarts the avatar pulse from alpha 0.1. A cancel resets
        // the avatar to full alpha and normal scale.
        radarView.setSwipeAnimationListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                startAvatarAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                stopAvatarAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                startAvatarAnimation();
            }
        });
        // MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause, onDestroy
        // and onSaveInstanceState in the matching callbacks below.
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * Nests two posts on viewSwitcher, so the action runs two turns of the main message queue
     * later. By then the pages have usually been measured, which matters because showLost reads
     * the height of the current page.
     */
    private void runAfterCreate(final Runnable action) {
        viewSwitcher.post(new Runnable() {
            @Override
            public void run() {
                viewSwitcher.post(action);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The address is chosen only while it is null, normally on the first resume. After that,
        // DeviceSelectedEvent keeps it current. The address can still be null here when no device
        // is selected, and it is passed on as is.
        if (currentIHereAddress == null) {
            BleDeviceSettingItem item = SelectedDevice.getInstance().get();
            currentIHereAddress = item == null ? null : item.getAddress();
            FindIhere.getInstance().registerObserver(currentIHereAddress, this);
            runAfterCreate(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached before the double-posted action runs,
                    // and refreshUi needs getActivity.
                    if (!isAdded()) {
                        return;
                    }
                    refreshUi();
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The radar stops when the screen is no longer visible; onFind starts it again when a find
        // is reported.
        if (radarView.isSwiping()) {
            radarView.stopSwiping();
        }

        if (currentIHereAddress != null) {
            FindIhere.getInstance().unregister(currentIHereAddress, this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @OnClick(R.id.find_findBtn)
    public void onFindClicked() {
        // With no device selected, a tap does nothing and is not tracked.
        if (currentIHereAddress == null) {
            return;
        }

        UiActionEvent event;
        // The same button both starts and stops a find. The tracked event depends on whether a
        // find is already running for this address, but the same FindIhere.find call is made in
        // both cases.
        final boolean stopFind = FindIhere.getInstance().isFinding(currentIHereAddress);
        if (stopFind) {
            event = new FindIHereStopEvent("R.id.find_findBtn", "find", currentIHereAddress);
        } else {
            event = new FindIHereStartEvent("R.id.find_findBtn", "find", currentIHereAddress);
        }

        AmplitudeTracker.getInstance().event(event);

        // The hosting activity must implement BleServiceProvider. If the service is null, the find
        // call is skipped, although the tracking event has already been sent.
        BleService service = ((BleServiceProvider) getActivity()).getService();
        if (service != null) {
            BleDevice bleDevice = service.getDevicePool().get(currentIHereAddress);
            if (bleDevice == null || !(bleDevice instanceof IHereDevice)) {
                return;
            }
            IHereDevice iHereDevice = (IHereDevice) bleDevice;
            FindIhere.getInstance().find(iHereDevice);
        }
    }

    @OnLongClick(R.id.find_avatar)
    public boolean switchFindAndLost() {
        // Consumes the long click so no click follows, and does nothing else.
        return true;
    }

    public void showFind() {
        // getNextView is the page that is not showing. If that page is the find page, the lost
        // page is visible and a switch happens; when the find page is already visible, repeated
        // calls do nothing.
        if (viewSwitcher.getNextView().getId() == R.id.find_find) {
            // Lost to Find
            float offsetY = getResources().getDisplayMetrics().density * 120;
            viewSwitcher.setInAnimation(findInAnimation);
            viewSwitcher.setOutAnimation(lostOutAnimation);
            lostAvatarBackground.animate().alpha(0).setStartDelay(0).setDuration(200);
            viewSwitcher.showNext();
            avatarView.animate().y(offsetY).setDuration(1000);
            // Page tracking closes the lost page before it opens the find page.
            trackLostOut();
            trackFindIn();
        }
    }

    public void showLost() {
        // The radar is stopped even when the lost page is already showing.
        if(radarView.isSwiping()){
            radarView.stopSwiping();
        }

        if (viewSwitcher.getNextView().getId() == R.id.find_lost) {
            // Find to Lost
            float currentHeight = viewSwitcher.getCurrentView().getHeight();
            float density = getResources().getDisplayMetrics().density;
            viewSwitcher.setInAnimation(lostInAnimation);
            viewSwitcher.setOutAnimation(findOutAnimation);
            // The background fades in after 800 ms, near the end of the 1000 ms slide; showFind
            // fades it out at once.
            lostAvatarBackground.animate().alpha(1).setStartDelay(800).setDuration(200);
            viewSwitcher.showNext();
            // Places the avatar 200 dp above the bottom of the outgoing page; for example, a
            // height of 1000 px at density 2 gives y = 600.
            avatarView.animate().y(currentHeight - 200 * density).setDuration(1000);
            trackFindOut();
            trackLostIn();
        }
    }

    private void trackFindIn() {
        AmplitudeTracker.getInstance().pageIn(new IherePage("find"));
    }

    private void trackFindOut(){
        AmplitudeTracker.getInstance().pageOut();
    }

    private void trackLostIn() {
        AmplitudeTracker.getInstance().pageIn(new IherePage("lost"));
    }

    private void trackLostOut(){
        AmplitudeTracker.getInstance().pageOut();
    }


    /**
     * Cancelling skips the end action of the running stage, so the pulse chain stops. The avatar
     * is then set back to its resting alpha and scale.
     */
    private void stopAvatarAnimation() {
        avatarView.animate().cancel();
        avatarView.setAlpha(1.f);
        avatarView.setScaleX(1.f);
        avatarView.setScaleY(1.f);
    }

    private void startAvatarAnimation() {
        // Stage 1 then fades the avatar up from 0.1 to 0.5.
        avatarView.setAlpha(0.1f);
        avatarAnimationStage1.run();
    }

    @OnClick(R.id.lost_btn_move_to_mark)
    public void onAvatarClick() {
        // Without a loaded record, the tap does nothing and is not tracked.
        if(mLocationRecord != null){
            mMapView.moveToLocation(mLocationRecord.lat, mLocationRecord.lng);

            AmplitudeTracker.getInstance().event(new ShowLocationEvent("lost", "R.id.lost_btn_move_to_mark"));
        }
    }

    public void onEventMainThread(DeviceSettingsChangedEvent event) {
        // Removal events are ignored. event.address is the receiver of equals, so when no device
        // is selected nothing matches.
        if (!event.isRemove() && event.address.equals(currentIHereAddress)) {
            refreshUi();
        }
    }

    public void onEventMainThread(LocationRecordChangedEvent event) {
        if (event.address.equals(currentIHereAddress)) {
            updateLostLocation();
        }
    }

    public void onEventMainThread(DeviceSelectedEvent event) {
        // Returns when the address is unchanged, counting null as equal to null. Otherwise the
        // FindIhere registration moves to the new address, which may be null, and the screen is
        // redrawn.
        if (event.address == null && currentIHereAddress == null || (event.address != null && event.address.equals(currentIHereAddress))) {
            return;
        }

        FindIhere.getInstance().unregister(currentIHereAddress, this);
        currentIHereAddress = event.address;
        FindIhere.getInstance().registerObserver(currentIHereAddress, this);
        refreshUi();
    }

    public void onEventMainThread(BleStateEvent event) {
        // A connected device shows the find page, and any disconnect shows the lost page.
        if (event.address.equals(currentIHereAddress)) {
            if (event.connected) {
                showFind();
            } else {
                showLost();
            }
        }
    }

    private void showAddress(String address) {
        addressView.setText(address);
    }

    /**
     * Rebuilds the screen for currentIHereAddress: the avatar and lost location come from saved
     * settings, the page from the current connection state, and the find button's enabled state
     * from the live device. When there is no settings item, the avatar and location keep their
     * earlier content.
     */
    private void refreshUi() {

        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(currentIHereAddress);

        if (item != null) {
            Uri file = item.getImageFile(getActivity());
            if (file != null) {
                // ImageView skips reloading when given a URI equal to its current one, so clearing
                // it first forces the image to load again from the same file URI.
                avatarView.setImageURI(null);
                avatarView.setImageURI(file);
            } else {
                avatarView.setImageResource(R.drawable.avatar_ihere_100);
            }

            updateLostLocation();
        }

        if (currentIHereAddress != null) {
            if (BleUtil.isDeviceConnected(currentIHereAddress)) {
                showFind();
            } else {
                showLost();
            }
        }

        BleService service = ((BleServiceProvider) getActivity()).getService();
        if (service != null) {
            BleDevice bleDevice = service.getDevicePool().get(currentIHereAddress);
            if (bleDevice != null && bleDevice instanceof IHereDevice) {
                IHereDevice ihere = (IHereDevice) bleDevice;
                // If the service or device is missing, the button keeps its previous state until
                // an IHereFindButtonStateEvent arrives.
                findButton.setEnabled(ihere.isOperable());
            }
        }
    }

    public void onEventMainThread(IHereFindButtonStateEvent event) {
        findButton.setEnabled(event.operable);
    }

    private void updateLostLocation() {
        // A null record only hides the separator. A non-null record sets the reference time for
        // the relative-time text, starts reverse geocoding with the result sent to
        // mAddressResultReceiver, and places a marker on the map.
        mLocationRecord = LocationRecorder.getInstance().getLocationRecord(currentIHereAddress);
        if (mLocationRecord == null) {
            addressSeparator.setVisibility(View.GONE);
        } else {
            addressSeparator.setVisibility(View.VISIBLE);
            lostTimeView.setReferenceTime(mLocationRecord.time);
            GeocodeService.start(getActivity(), mLocationRecord.lat, mLocationRecord.lng,
                    mAddressResultReceiver);
            mMapView.showLocationMarker(mLocationRecord.lat, mLocationRecord.lng, R.drawable.lost_iherelocation_icn);
        }
    }

    @Override
    public void onFind(final boolean finding) {
        Timber.i("on find %s", finding);
        if (finding) {
            radarView.post(new Runnable() {
                @Override
                public void run() {
                    if (!radarView.isSwiping()) {
                        radarView.startSwiping();
                    }
                }
            });
            findButton.setText(R.string.stop);
        } else {
            radarView.post(new Runnable() {
                @Override
                public void run() {
                    radarView.stopSwiping();
                }
            });
            findButton.setText(R.string.find);
        }
    }

    /**
     * Receives reverse geocoding results and shows the address if it still
     * matches the current location record.
     */
    private static class AddressResultReceiver extends ResultReceiver {

        /**
         * Held weakly so that a pending geocode result does not keep the fragment alive.
         */
        private WeakReference<FindFragment> fragmentRef;

        /**
         * Create a new ResultReceive to receive results.  Your
         * {@link #onReceiveResult} method will be called from the thread running
         * <var>handler</var> if given, or from an arbitrary thread if null.
         */
        public AddressResultReceiver(FindFragment findFragment, Handler handler) {
            super(handler);
            fragmentRef = new WeakReference<>(findFragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            FindFragment fragment = fragmentRef.get();
            // Results are dropped once the fragment is gone or detached, or no record is shown.
            if (fragment != null && fragment.getActivity() != null && fragment.mLocationRecord != null) {
                // 1: no address was found
                if (resultCode == 1) {
                    fragment.showAddress(fragment.getActivity().getString(R.string.reverse_geocoding_no_address_found));
                } else {
                    // The keys lat, lon and result must match what GeocodeService puts in the
                    // bundle. The exact comparison with the current record drops answers to
                    // requests made for an earlier record.
                    double lat = resultData.getDouble("lat");
                    double lon = resultData.getDouble("lon");
                    String address = resultData.getString("result");
                    if (lat == fragment.mLocationRecord.lat && lon == fragment.mLocationRecord.lng) {
                        fragment.showAddress(address);
                    }
                }
            }

        }
    }
}
