/*
 * Edits one paired device's settings: name, avatar and separation alarm, plus a battery and
 * firmware readout and device removal. onCreate loads the DeviceSettings item for the address in
 * the start intent. onResume registers on the EventBus and asks the live device to read battery
 * and firmware, and the replies come back through onEventMainThread. The first firmware reply may
 * open the OTA screen. Edits are held in fields and written to DeviceSettings and the device by
 * saveSettings, which runs on up, back, the done action or IME done. Avatars come from
 * ChooseAvatarDialogFragment's drawables or from ImageChooserManager through onActivityResult and
 * onImageChosen.
 */
package us.tallerio.ihere.ui.devicedetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import app.ble.device.BleDevice;
import ble.client.core.BleService;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;

import us.tallerio.util.FileUtils;
import us.tallerio.util.ResourceUriUtils;
import us.tallerio.ihere.IHereUtil;
import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.ble.event.BleValueReadEvent;
import us.tallerio.ihere.device.BleDeviceSettingItem;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.ota.OTAFucker;
import us.tallerio.ihere.storage.StorageCenter;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.SeparationAlarmSettingEvent;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.tracking.impl.uiaction.EditAvatarEvent;
import us.tallerio.ihere.tracking.impl.uiaction.EditNameEvent;
import us.tallerio.ihere.tracking.impl.uiaction.EditSaveEvent;
import us.tallerio.ihere.tracking.impl.uiaction.RemoveIHereEvent;
import us.tallerio.ihere.ui.BaseActivity;
import us.tallerio.ihere.ui.ConfirmDialogFragment;
import us.tallerio.ihere.ui.otau.OtauActivity;

public class EditDeviceActivity extends BaseActivity implements ImageChooserListener, ConfirmDialogFragment.ConfirmDialogCallback, ChooseAvatarDialogFragment.Callback {

    /**
     * Intent extra key holding the device address. It is written by getStartIntent and read by
     * renderDeviceInfo.
     */
    private static final String ARG_ADDRESS = "device_address";

    /**
     * Sentinel meaning no built-in avatar is pending. Android resource ids are never 0.
     */
    private static final int INVALID_IMAGE_RES = 0;

    /**
     * Directory name passed to ImageChooserManager for its temporary files.
     */
    private static final String TEMP_DIRECTORY_PATH = ".iHere" + File.separator + "tmp";

    @InjectView(R.id.device_settings_toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.device_settings_nameEdit)
    EditText mNameEditText;
    @InjectView(R.id.device_settings_avatarImageView)
    ImageView mAvatarImageView;
    @InjectView(R.id.device_settings_battery)
    TextView mBatteryView;
    @InjectView(R.id.device_settings_firmware)
    TextView mFirmwareView;
    @InjectView(R.id.device_settings_separationAlarm_switch)
    Switch mSeparationAlarmSwitch;
    @InjectView(R.id.device_settings_separationAlarm)
    View separationAlarmLayout;

    /**
     * The device's settings record. Every edit is applied to it, and DeviceSettings.modifyItem
     * persists it in saveSettings.
     */
    private BleDeviceSettingItem mSettingItem;
    private ImageChooserManager imageChooserManager;

    /**
     * The chooser type and the path returned by choose are kept so the chooser can be rebuilt
     * after the activity is recreated during a pick.
     */
    private int chooserType;
    private String filePath;
    /**
     * Last image picked from the camera or gallery. It is copied into app storage only when
     * settings are saved.
     */
    private ChosenImage mNewChosenImage;
    private BleService bleCommunicationService;

    /**
     * Pending built-in drawable. onImageChosen resets it, so a later photo overrides an earlier
     * default pick. A default picked after a photo still wins, because saveDefaultImage runs after
     * saveImage and sets useDefaultAvatar to true last.
     */
    private int newChosenImageResId = INVALID_IMAGE_RES;

    /**
     * Limits the OTA check to the first firmware reply in this activity instance, so repeated
     * reads do not relaunch OtauActivity.
     */
    private boolean hasUpdated = false;

    public static Intent getStartIntent(Context context, String address) {
        Intent intent = new Intent(context, EditDeviceActivity.class);
        intent.putExtra(ARG_ADDRESS, address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        ButterKnife.inject(this);
        renderDeviceInfo();
        initActionBar();
        bleCommunicationService = BleCommunicationService.getBleService();

        // Pressing done on the keyboard saves and closes, the same as the done action.
        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means read events are delivered
        // only while this screen is in front.
        EventBus.getDefault().register(this);

        loadBatteryAndFW();
    }

    /**
     * The reads are asynchronous; their values arrive as BleValueReadEvent. Nothing is requested
     * if there is no service or the address is not in the device pool.
     */
    private void loadBatteryAndFW() {
        if (bleCommunicationService == null) {
            return;
        }

        BleDevice bleDevice = bleCommunicationService.getDevicePool().get(mSettingItem.getAddress());

        if (bleDevice == null) {
            return;
        }

        // Battery and firmware reads exist only on IHereDevice; other BleDevice types are skipped.
        if (bleDevice instanceof IHereDevice) {

            IHereDevice iHereDevice = (IHereDevice) bleDevice;

            iHereDevice.readBattery();
            iHereDevice.readFirmware();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initAvatar() {

        Uri imageFile = mSettingItem.getImageFile(getApplicationContext());

        if (imageFile != null) {
            mAvatarImageView.setImageURI(imageFile);
        }
    }

    private void initActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void renderDeviceInfo() {
        Bundle extras = getIntent().getExtras();

        // The address comes from the extra set by getStartIntent and selects the settings item
        // that the whole screen edits.
        String address = extras.getString(ARG_ADDRESS);
        mSettingItem = DeviceSettings.getInstance().getItem(address);

        String name = mSettingItem.getName();
        if (name == null) {
            name = "iHere";
        }
        mNameEditText.setText(name);
        // Puts the cursor after the last character of the name.
        mNameEditText.setSelection(mNameEditText.getText().length());

        int batteryValue = mSettingItem.getBattery();
        mBatteryView.setText(getString(R.string.format_percentage, batteryValue));

        // The stored firmware value is formatted by IHereUtil.versionNumber, the same formatting
        // used when a fresh value is read.
        CharSequence firmwareVersion = IHereUtil.versionNumber(mSettingItem.getFirmwareVersion());
        mFirmwareView.setText(firmwareVersion);
        initSeparationSwitch();

        initAvatar();
    }

    private void initSeparationSwitch() {
        mSeparationAlarmSwitch.setChecked(mSettingItem.isSeparationAlarmOn());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledItemSelect = true;
        switch (item.getItemId()) {
            // Up navigation saves and finishes instead of navigating to a parent screen.
            case android.R.id.home:
                saveSettings();
                finish();
                break;

            case R.id.action_done:
                submit();
                break;
            default:
                handledItemSelect = super.onOptionsItemSelected(item);
                break;
        }
        return handledItemSelect;
    }

    private void submit() {
        AmplitudeTracker.getInstance().event(new EditSaveEvent("action_done"));
        saveSettings();
        finish();
    }

    @Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }

    /**
     * Applies the name, then the picked photo, then any built-in avatar, then the alarm switch,
     * and persists the item last. The switch state is also sent to the connected device as its
     * link-loss alarm setting, if that device is an IHereDevice in the pool.
     */
    private void saveSettings() {

        String name = mNameEditText.getText().toString();
        mSettingItem.setName(name);

        saveImage(mNewChosenImage);
        saveDefaultImage();

        boolean on = mSeparationAlarmSwitch.isChecked();
        mSettingItem.setSeparationAlarmOn(on);

        if (bleCommunicationService != null) {
            BleDevice bleDevice = bleCommunicationService.getDevicePool().get(mSettingItem.getAddress());

            if (bleDevice instanceof IHereDevice) {
                ((IHereDevice) bleDevice).toggleLinkLossAlarm(on);
            }
        }

        AmplitudeTracker.getInstance().event(new SeparationAlarmSettingEvent(mSettingItem.getAddress(), on));

        DeviceSettings.getInstance().modifyItem(mSettingItem);
    }

    @OnClick(R.id.device_settings_separationAlarm)
    public void separationClicked() {
        // Forwarding the row tap to the switch makes the whole row toggle it, including the
        // switch's own listeners and animation.
        mSeparationAlarmSwitch.performClick();
    }

    @OnClick({R.id.device_settings_name, R.id.device_settings_nameEdit})
    public void switchNameView() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mNameEditText, InputMethodManager.SHOW_IMPLICIT);
        AmplitudeTracker.getInstance().event(new EditNameEvent("device_settings_name"));
    }

    @OnClick(R.id.device_settings_remove)
    public void onRemoveClick() {

        // Removal happens only after the user confirms; onConfirm then calls removeDevice.
        ConfirmDialogFragment.newInstance(getString(R.string.remove_ihere),
                getString(R.string.format_remove_ihere, mSettingItem.getName()))
                .show(getFragmentManager(), null);
    }

    /**
     * Deletes the settings record and the pooled device, then finishes without calling
     * saveSettings. If the service is null, nothing is removed and the screen stays open.
     */
    private void removeDevice() {

        if (bleCommunicationService == null) {
            return;
        }

        String address = mSettingItem.getAddress();
        DeviceSettings.getInstance().removeItem(address);
        bleCommunicationService.getDevicePool().removeDevice(address);

        AmplitudeTracker.getInstance().event(new RemoveIHereEvent("device_settings_remove"));

        finish();
    }

    @OnClick(R.id.device_settings_avatar)
    public void onImageClicked(View view) {
        Timber.d("imageView clicked: " + view);
        // The dialog reports back through chooseFromCamera, chooseFromPhoto or chooseFromResource.
        new ChooseAvatarDialogFragment().show(getFragmentManager(), "abc");

        AmplitudeTracker.getInstance().event(new EditAvatarEvent("device_settings_avatarImageView"));
    }

    /**
     * choose launches the camera or picker and returns a file path that is kept for
     * reinitializeImageChooser. Any failure is shown as a toast and logged.
     */
    private void chooseImage(int chooserType) {
        this.chooserType = chooserType;
        initializeImageChoose(chooserType);
        try {
            filePath = imageChooserManager.choose();
        } catch (Exception ex) {
            SuperActivityToast.create(getThisActivity(), "Choose image failed, please try again.", SuperToast.Duration.LONG).show();
            Timber.d(ex, "choose image failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results for the two chooser request codes are handled. If the activity
        // was recreated while the picker was open, imageChooserManager is null and is rebuilt from
        // the restored chooserType and filePath before submit.
        if (resultCode == RESULT_OK) {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, intent);
            }
        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The listener may be called off the main thread, so the view update is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chosenImage != null) {
                    // Clears any pending built-in avatar so the picked photo is what gets saved.
                    newChosenImageResId = INVALID_IMAGE_RES;

                    Uri uri = Uri.parse(new File(chosenImage.getFilePathOriginal()).toString());
                    mAvatarImageView.setImageURI(uri);
                    mNewChosenImage = chosenImage;
                }
            }
        });
    }

    @Override
    public void onError(String reason) {

        // Shows the chooser's error text anchored to the screen's root layout.
        Snackbar.make(findViewById(R.id.device_settings), reason, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for reinitializeImageChooser when the screen is rebuilt while the chooser is open.
        outState.putInt("chooserType", chooserType);
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the values saved in onSaveInstanceState for use by reinitializeImageChooser.
        chooserType = savedInstanceState.getInt("chooserType");
        filePath = savedInstanceState.getString("filePath");
    }

    private void reinitializeImageChooser() {
        initializeImageChoose(chooserType);
        imageChooserManager.reinitialize(filePath);
    }

    private void initializeImageChoose(int type) {
        imageChooserManager = new ImageChooserManager(this, type, TEMP_DIRECTORY_PATH, true);
        imageChooserManager.setImageChooserListener(this);
    }

    /**
     * Copies the picked file into the iHereImages directory, named by the device address without
     * colons, so each device has one avatar file. useDefaultAvatar is cleared only when the copy
     * succeeds.
     */
    private void saveImage(ChosenImage chosenImage) {
        if (chosenImage == null) {
            return;
        }

        File directory = StorageCenter.getDirectory("iHereImages");
        File dest = new File(directory, mSettingItem.getAddressWithoutColon());

        File src = new File(chosenImage.getFilePathOriginal());

        try {
            dest.createNewFile();
            FileUtils.copyFile(src, dest);
            mSettingItem.setUseDefaultAvatar(false);
        } catch (IOException ex) {
            // A failed copy is only logged, and the item keeps its avatar setting.
            Timber.d(ex, "copy file failed");
        }
    }

    /**
     * Stores the drawable as a resource URI string and resets the pending id, so a second save
     * does not reapply it.
     */
    private void saveDefaultImage() {
        if (newChosenImageResId != INVALID_IMAGE_RES) {
            mSettingItem.setUseDefaultAvatar(true);

            mSettingItem.setDefaultAvatarUriString(ResourceUriUtils.getResourceUri(this, newChosenImageResId).toString());

            newChosenImageResId = INVALID_IMAGE_RES;
        }

    }

    @Override
    protected Page newPageView() {
        return new IherePage("edit");
    }

    // Receives characteristic values read from the device, delivered on the main thread.
    public void onEventMainThread(BleValueReadEvent event) {

        // Events for other devices are ignored because the event bus is shared.
        if (!event.address.equals(mSettingItem.getAddress())) {
            return;
        }

        if (event.characteristicUuid.equals(IHereServices.CHARACTERISTIC_FIRMWARE)) {
            CharSequence firmwareVersion = IHereUtil.versionNumber(IHereUtil.fwVersion(event.value));
            mFirmwareView.setText(firmwareVersion);

            // The OTA check uses the first firmware value read from the device in this screen, not
            // the stored one.
            if (!hasUpdated) {
                hasUpdated = true;
                checkNeedOTA(firmwareVersion);
            }
        }

        if (IHereServices.CHARACTERISTIC_BATTERY.equals(event.characteristicUuid)) {
            Timber.i("battery event");

            updateBattery(event.value);
        }
    }

    private void checkNeedOTA(CharSequence firmwareVersion) {
        // Opens the update screen only when the device supports OTA and either is already flagged
        // as needing it or runs firmware older than the image.
        if (mSettingItem.isSupportOTA() && (mSettingItem.isNeedOTA()
                || OTAFucker.isOlderThanImage(firmwareVersion))) {
            startActivity(OtauActivity.getStartIntent(this, mSettingItem.getAddress()));
        }
    }

    private void updateBattery(byte[] bytes) {
        // The first byte is the percentage; for example, 0x64 shows as 100%.
        int battery = bytes[0];
        mBatteryView.setText(getString(R.string.format_percentage, battery));

        // Stored on the item now but persisted only when saveSettings runs.
        mSettingItem.setBattery((byte) battery);
    }

    @Override
    public void onConfirm() {
        removeDevice();
    }

    /**
     * Cancelling the remove dialog leaves everything unchanged.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void chooseFromCamera() {
        chooseImage(ChooserType.REQUEST_CAPTURE_PICTURE);
    }

    @Override
    public void chooseFromPhoto() {
        chooseImage(ChooserType.REQUEST_PICK_PICTURE);
    }

    @Override
    public void chooseFromResource(int id) {
        // Previews the drawable and records it as pending. Nothing is saved until saveSettings
        // runs.
        mAvatarImageView.setImageResource(id);
        newChosenImageResId = id;
    }
}
