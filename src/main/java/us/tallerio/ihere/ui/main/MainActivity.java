/*
 * Main screen with two tabs, find and click, in a pager, plus a side drag menu that lists the
 * saved devices. onCreate binds the BLE service, injects the views, and builds the toolbar, tabs
 * and menu. It may then finish at once, if the guide is needed or no device is saved, before
 * registering with EventBus, which onDestroy unregisters. Main-thread bus events keep the device
 * list and title in step with DeviceSettings and SelectedDevice, and show foreground notices only
 * while the screen is visible. The lifecycle flags started and mVisible gate these reactions.
 */
package us.tallerio.ihere.ui.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import ble.client.core.BleService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.BleUtil;
import us.tallerio.ihere.ble.event.BluetoothAdapterEvent;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSelectedEvent;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.device.DeviceSettingsChangedEvent;
import us.tallerio.ihere.device.SelectedDevice;
import us.tallerio.ihere.notification.ForegroundNotificationEvent;
import us.tallerio.ihere.toast.crouton.CroutonHelper;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.Tracker;
import us.tallerio.ihere.tracking.impl.pv.FuckingMenuPvEvent;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.tracking.impl.uiaction.EnterHelpEvent;
import us.tallerio.ihere.ui.BaseActivity;
import us.tallerio.ihere.ui.BleServiceProvider;
import us.tallerio.ihere.ui.Navigator;
import us.tallerio.ihere.ui.click.ClickFragment;
import us.tallerio.ihere.ui.find.FindFragment;
import us.tallerio.ihere.ui.guide.GuideActivity;
import us.tallerio.ihere.ui.help.HelpActivity;
import us.tallerio.ihere.widget.NonScrollableViewPager;
import us.tallerio.ihere.widget.recyclerview.DividerDecoration;
import us.tallerio.ihere.widget.resideMenu.DragLayout;
import us.tallerio.ihere.widget.resideMenu.MainContentLayout;
import us.tallerio.ihere.widget.slidingtab.FragmentProvider;
import us.tallerio.ihere.widget.slidingtab.SlidingFragmentPagerAdapter;
import us.tallerio.ihere.widget.slidingtab.SlidingTabLayout;
import us.tallerio.ihere.widget.slidingtab.TabItem;
import us.tallerio.ihere.widget.slidingtab.TabItemPageListener;

public class MainActivity extends BaseActivity implements BleServiceProvider {

    /**
     * Intent extra key; true means a device was just added and the side menu should open once on
     * resume.
     */
    private static final String EXTRA_NEW_ADD = "MainActivity.newAdd";

    /**
     * The newAdd flag stored here is read, and then reset to false, by checkIfFirstNewAdd.
     */
    public static Intent getStartIntent(Context context, boolean newAdd) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_NEW_ADD, newAdd);
        return intent;
    }

    @InjectView(R.id.too_bar)
    Toolbar mToolbar;
    @InjectView(R.id.main_viewPager)
    NonScrollableViewPager mViewPager;
    @InjectView(R.id.main_slidingTab)
    SlidingTabLayout mSlidingTabLayout;
    @InjectView(R.id.main_dragLayout)
    DragLayout dragLayout;
    @InjectView(R.id.main_mainContent)
    MainContentLayout mainContentLayout;
    @InjectView(R.id.main_deviceList)
    RecyclerView deviceRecyclerView;
    @InjectView(R.id.main_version)
    TextView versionView;

    private SlidingFragmentPagerAdapter mPagerAdapter;

    private DeviceListAdapter deviceListAdapter;
    private CroutonHelper croutonHelper;

    /**
     * Initialized with this activity in onCreate, before the tabs are built.
     */
    Tracker tracker = AmplitudeTracker.getInstance();

    /**
     * Set in onStart and onResume, cleared in onPause and onStop; while false, the "on" notices
     * from ForegroundNotificationEvent are dropped.
     */
    private boolean mVisible;
    /**
     * True between onStart and onStop; a Bluetooth-off event redirects only while this is set.
     */
    private boolean started;

    /**
     * setContentView must run before ButterKnife.inject so the ids resolve, and inject must run
     * before the toolbar, tab and menu setup, which all use the injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds with the application context, which outlives this activity.
        BleCommunicationService.bind(getApplicationContext());

        getWindow().setBackgroundDrawableResource(android.R.color.black);

        setContentView(R.layout.activity_main);

        tracker.initialize(this);

        ButterKnife.inject(this);

        // Notices are shown inside the main content layout.
        croutonHelper=new CroutonHelper(this,R.id.main_mainContent);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_menu);
        // Leaves the default title when no device is selected yet.
        changeTitle();
        initTabs();
        initDragMenu();

        // This may call finish(), but the rest of onCreate still runs, so the bus registration
        // below happens either way and matches the unregister in onDestroy.
        initGuide();

        EventBus.getDefault().register(this);
    }

    private void changeTitle() {
        BleDeviceSettingItem current = SelectedDevice.getInstance().get();
        if (current != null) {
            setTitle(current.getName());
        }
    }

    /**
     * When the guide is needed the screen just finishes; otherwise it can still finish through
     * checkDeviceEmpty, which first opens scanning.
     */
    private void initGuide() {
        if (GuideActivity.needGuide(this)) {
            finish();
        } else {
            checkDeviceEmpty();
        }
    }

    /**
     * Each TabItem carries a title, a highlight color and a provider that creates the tab's
     * fragment and reports page in or out to the tracker when its selection changes.
     */
    private void initTabs() {
        List<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem(getString(R.string.find), getResources().getColor(R.color.action_highlight), new FragmentProvider() {
            @Override
            public Fragment getFragment() {
                return new FindFragment();
            }

            @Override
            public void onSelectionChanged(boolean isSelected) {
                if (isSelected) {
                    // The find tab passes no page to pageIn, while the click tab passes a named
                    // page.
                    AmplitudeTracker.getInstance().pageIn(null);
                } else {
                    AmplitudeTracker.getInstance().pageOut();
                }
            }
        }));
        tabs.add(new TabItem(getString(R.string.click), getResources().getColor(R.color.action_highlight), new FragmentProvider() {
            @Override
            public Fragment getFragment() {
                return new ClickFragment();
            }

            @Override
            public void onSelectionChanged(boolean isSelected) {
                if (isSelected) {
                    AmplitudeTracker.getInstance().pageIn(new IherePage("click"));
                } else {
                    AmplitudeTracker.getInstance().pageOut();
                }
            }
        }));

        mPagerAdapter = new SlidingFragmentPagerAdapter(tabs, getSupportFragmentManager());

        // Turns scrolling off on this pager, so it does not move between pages by swiping.
        mViewPager.setScrollEnabled(false);
        mViewPager.setAdapter(mPagerAdapter);

        // The listener is built from the same adapter that holds the tab items.
        final TabItemPageListener pageChangeListener = new TabItemPageListener(mPagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        mSlidingTabLayout.setActiveColor(getResources().getColor(R.color.action_highlight));
        mSlidingTabLayout.setNormalColor(getResources().getColor(R.color.text_gary));
        mSlidingTabLayout.setDistributeEvenly(true);

        // The pager already has its adapter, set above, when it is handed to the strip.
        mSlidingTabLayout.setViewPager(mViewPager);
        // The pager adapter also serves as the strip's tab colorizer.
        mSlidingTabLayout.setCustomTabColorizer(mPagerAdapter);
    }

    /**
     * Fills the version label and links the content layout to the drag layout. Each menu open logs
     * an event carrying the count of saved devices. Tapping the add row opens scanning, and
     * tapping a device row closes the menu.
     */
    private void initDragMenu() {
        initVersionView();
        mainContentLayout.setDragLayout(dragLayout);
        dragLayout.setOnLayoutDragingListener(new DragLayout.OnLayoutDraggingListener() {
            @Override
            public void onOpen() {
                AmplitudeTracker.getInstance().event(new FuckingMenuPvEvent(DeviceSettings.getInstance().getAll().size()));
            }

            @Override
            public void onDragging(float percent) {

            }

            @Override
            public void onClose() {
            }
        });
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        deviceListAdapter = new DeviceListAdapter();
        deviceListAdapter.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder vh) {
                // Only the add row uses AddViewHolder; any other holder is treated as a device
                // row.
                if (vh instanceof AddViewHolder) {
                    Navigator.getInstance().toScanning(MainActivity.this);
                } else {
                    dragLayout.close();
                }
            }
        });
        deviceRecyclerView.setAdapter(deviceListAdapter);
        deviceRecyclerView.addItemDecoration(new DividerDecoration(22));

        // Must run after the adapter is set, since renderDevices writes into deviceListAdapter.
        renderDevices();
    }

    /**
     * If the package lookup fails, the version label keeps whatever text the layout gave it.
     */
    private void initVersionView() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText(getString(R.string.version_format, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * Rebuilds the whole list from DeviceSettings. An empty settings list leaves the adapter
     * empty, and connection state is read fresh for each item.
     */
    private void renderDevices() {
        List<BleDeviceSettingItem> items = DeviceSettings.getInstance().getAll();
        List<DeviceModel> list = new ArrayList<>();
        for (BleDeviceSettingItem item : items) {
            list.add(mapModel(item));
        }
        deviceListAdapter.setDeviceModelList(list);
        deviceListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        visible();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back while Bluetooth is still off redirects again.
        blockIfBluetoothDisabled();
        checkIfFirstNewAdd();
        visible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        inVisible();
    }

    /**
     * Writing false back into the same intent makes the menu open only once, even though onResume
     * runs again later. Posting to the drag layout defers the open until after the current resume
     * pass.
     */
    private void checkIfFirstNewAdd() {
        Intent intent = getIntent();

        if (null != intent) {
            boolean newAdd = intent.getBooleanExtra(EXTRA_NEW_ADD, false);
            intent.putExtra(EXTRA_NEW_ADD, false);

            if (newAdd) {
                dragLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        dragLayout.open();
                    }
                });
            }
        }
    }

    private void blockIfBluetoothDisabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();

        if (!adapter.isEnabled()) {
            Navigator.getInstance().toBluetoothDisabled(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        inVisible();
    }

    /**
     * Unregisters the bus registration made in onCreate and clears the notice helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        croutonHelper.clear();
    }

    /**
     * Gives the service bound in onCreate to code that reaches this activity as a
     * BleServiceProvider.
     */
    @Override
    public BleService getService() {
        return BleCommunicationService.getBleService();
    }

    @Override
    protected Page newPageView() {
        return new IherePage("main");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home opens the side menu. Device settings opens the settings for the selected device's
     * address and does nothing when no device is selected. Both cases still fall through to super,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Navigator navigator = Navigator.getInstance();

        switch (item.getItemId()) {
            case android.R.id.home:
                dragLayout.open();
                break;
            case R.id.action_device_settings:
                BleDeviceSettingItem selectedDevice=SelectedDevice.getInstance().get();
                if(null!=selectedDevice){
                    navigator.toDeviceSettings(this,selectedDevice.getAddress());
                }
                break;

        }
        return super.onOptionsItemSelected(item);

    }

    @OnClick(R.id.main_help)
    public void onHelpClicked() {
        startActivity(new Intent(this, HelpActivity.class));
        // The tracking event is sent after the help screen has been started.
        AmplitudeTracker.getInstance().event(new EnterHelpEvent("menu",  "R.id.main_help"));
    }

    /**
     * When no saved device is left, opens scanning and closes this screen. It is called both from
     * the guide check and after a device is removed.
     */
    private void checkDeviceEmpty() {
        List<BleDeviceSettingItem> list = DeviceSettings.getInstance().getAll();
        if (list.isEmpty()) {
            Navigator.getInstance().toScanning(this);
            finish();
        }
    }

    /**
     * A remove event drops the device by address and may finish the screen. Add and change events
     * re-read the item from DeviceSettings and refresh the title. The first device opens the menu:
     * with settings going from empty to one item, the size is 1 after the add and
     * dragLayout.open() runs; a second add gives 2, and the menu stays as it is.
     */
    public void onEventMainThread(DeviceSettingsChangedEvent event) {
        if (event.isRemove()) {
            deviceListAdapter.remove(event.address);
            checkDeviceEmpty();
        } else {
            BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(event.address);
            DeviceModel model = mapModel(item);
            if (event.isAdd()) {
                deviceListAdapter.add(model);
                if (DeviceSettings.getInstance().getAll().size() == 1) {
                    dragLayout.open();
                }
            } else {
                deviceListAdapter.change(model);
            }
            changeTitle();
        }
    }

    /**
     * Selection changes nothing in the list data, so a full redraw updates the highlight, and the
     * title follows the new selection.
     */
    public void onEventMainThread(DeviceSelectedEvent event) {
        deviceListAdapter.notifyDataSetChanged();
        changeTitle();
    }

    private void visible() {
        mVisible = true;
    }

    private void inVisible() {
        mVisible = false;
    }

    /**
     * "On" notices appear only while mVisible is true, but "off" events always cancel, so a notice
     * shown earlier is cleared even after the screen was hidden. Other event types are ignored.
     */
    public void onEventMainThread(ForegroundNotificationEvent event) {
        switch (event.type) {
            case ForegroundNotificationEvent.TYPE_CALL_PHONE_ON:
                if (mVisible) {
                    croutonHelper.showCalling();
                }
                break;
            case ForegroundNotificationEvent.TYPE_CALL_PHONE_OFF:
                croutonHelper.cancelCalling();
                break;
            case ForegroundNotificationEvent.TYPE_VOICE_RECORDER_ON:
                if (mVisible) {
                    croutonHelper.showRecording();
                }
                break;
            case ForegroundNotificationEvent.TYPE_VOICE_RECORDER_OFF:
                croutonHelper.cancelRecording();
                break;
            case ForegroundNotificationEvent.TYPE_CAR_FINDER_NEW_LOCATION:
                if (mVisible) {
                    croutonHelper.showNewCarPosition();
                }
                break;
            case ForegroundNotificationEvent.TYPE_CAR_FINDER_START_LOCATING:
                if (mVisible) {
                    croutonHelper.showLocating();
                }
                break;
        }
    }

    /**
     * Only STATE_OFF while started redirects; other states, or events after onStop, are ignored.
     */
    public void onEventMainThread(BluetoothAdapterEvent event) {
        if (BluetoothAdapter.STATE_OFF == event.state && started) {
            Navigator.getInstance().toBluetoothDisabled(this);
        }
    }

    /**
     * Connection status is a snapshot taken now from BleUtil by MAC address; later changes show
     * only when the model is rebuilt.
     */
    private DeviceModel mapModel(BleDeviceSettingItem item) {
        String mac = item.getAddress();
        return new DeviceModel(item.getName(), mac, BleUtil.isDeviceConnected(mac), item.getImageFile(this), item.getAddTimeStamp());
    }

}
