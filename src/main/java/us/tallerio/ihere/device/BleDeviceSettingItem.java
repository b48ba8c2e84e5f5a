/*
 * Per-device settings record serialized with Jackson and identified by a BLE address. It maps
 * characteristic UUIDs to int function type codes and turns a code into a shared IFunction
 * instance only when one is looked up. It also holds name, avatar choice, battery, firmware and
 * the separation-alarm and OTA flags. The JsonCreator constructor fixes address, name and add
 * time; Jackson fills the other properties through setters, and the alarm-scheduled flag stays out
 * of the JSON.
 */
package us.tallerio.ihere.device;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import us.tallerio.ihere.ble.ss.IFunction;
import us.tallerio.ihere.function.CameraShutterFunction;
import us.tallerio.ihere.function.CarFinderFunction;
import us.tallerio.ihere.function.IHereFunctionSelector;
import us.tallerio.ihere.function.PhoneCallFunction;
import us.tallerio.ihere.function.VoiceRecordingFunction;
import us.tallerio.ihere.storage.StorageCenter;

public class BleDeviceSettingItem {

    /**
     * Characteristic UUID to function type code. Values are Integer, so a missing key reads as
     * null in getFunction instead of a default type.
     */
    private Map<UUID, Integer> functions = new HashMap<>();
    private String address;
    private String name;
    private int battery;
    private String firmwareVersion;
    private String defaultAvatarUriString;
    private boolean useDefaultAvatar;
    private boolean separationAlarmOn = false;
    /**
     * Runtime-only flag: it is never written to or read from the settings file, so it is false
     * after every load.
     */
    @JsonIgnore
    private boolean separationAlarmScheduled;
    private long addTimeStamp;
    /**
     * These initial values apply whenever the saved JSON lacks the property, because Jackson only
     * calls setters for keys it finds.
     */
    private boolean needOTA = false;
    private boolean supportOTA = true;

    /**
     * Jackson builds saved items through this constructor. Address has no setter, so it stays
     * fixed for the item's life.
     */
    @JsonCreator
    public BleDeviceSettingItem(
            @JsonProperty("address") String address,
            @JsonProperty("name") String name,
            @JsonProperty("addTimeStamp") long timestamp
    ) {
        this.address = address;
        this.name = name;
        this.addTimeStamp = timestamp;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<UUID, Integer> getFunctions() {
        return functions;
    }

    public void setFunctions(Map<UUID, Integer> functions) {
        this.functions = functions;
    }

    /**
     * Returns null when the UUID has no entry, but an entry with an unknown code throws instead.
     * For example, a map {U -> TYPE_CAMERA_SHUTTER} gives the shared CameraShutterFunction
     * instance for U.
     */
    public IFunction getFunction(UUID characteristicUuid) {
        Integer intType = functions.get(characteristicUuid);
        return intType == null
                ? null
                : getFunctionForType(intType);
    }

    /**
     * Overwrites any code already stored for the UUID. The code is not checked here, so an unknown
     * value only fails later, in getFunction.
     */
    public void addFunction(UUID characteristicUuid, int intType) {
        functions.put(characteristicUuid, intType);
    }

    /**
     * Ignored by Jackson so this derived value is not saved. It removes every colon, for example
     * "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", which is the avatar file name.
     */
    @JsonIgnore
    public String getAddressWithoutColon() {
        return address.replaceAll(":", "");
    }

    public String getDefaultAvatarUriString() {
        return defaultAvatarUriString;
    }

    public void setDefaultAvatarUriString(String defaultAvatarUriString) {
        this.defaultAvatarUriString = defaultAvatarUriString;
    }

    public boolean isUseDefaultAvatar() {
        return useDefaultAvatar;
    }

    public void setUseDefaultAvatar(boolean useDefaultAvatar) {
        this.useDefaultAvatar = useDefaultAvatar;
    }

    /**
     * Each known code maps to that function's singleton, so every item with the same code shares
     * one instance.
     */
    private IFunction getFunctionForType(int intType) {
        switch (intType) {
            case IHereFunctionSelector.TYPE_CAR_FINDER:
                return CarFinderFunction.getInstance();
            case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                return CameraShutterFunction.getInstance();
            case IHereFunctionSelector.TYPE_PHONE_CALL:
                return PhoneCallFunction.getInstance();
            case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                return VoiceRecordingFunction.getInstance();
            default:
                // A corrupt or unsupported stored code surfaces here rather than being silently
                // treated as no function.
                throw new IllegalStateException("Unknown function type: " + intType);
        }
    }

    /**
     * With the default avatar chosen, the stored URI string is parsed. Otherwise the result points
     * at a custom image named by the colon-free address in the iHereImages directory, or is null
     * when no such file exists.
     */
    public Uri getImageFile(Context context) {
        Uri imagePath;
        if (isUseDefaultAvatar()) {
            imagePath = Uri.parse(defaultAvatarUriString);
        } else {
            File avatarFile = new File(StorageCenter.getDirectory("iHereImages"), getAddressWithoutColon());
            imagePath = avatarFile.exists() ? Uri.parse(avatarFile.toString()) : null;
        }

        return imagePath;
    }

    /**
     * Deletes the custom avatar for this address. DeviceSettings.removeItem calls this, and the
     * delete result is ignored, so a missing file causes no error.
     */
    public void removeImageFile() {
        File avatarFile = new File(StorageCenter.getDirectory("iHereImages"), getAddressWithoutColon());
        avatarFile.delete();
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setFirmwareVersion(String version) {
        this.firmwareVersion = version;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isSeparationAlarmOn() {
        return separationAlarmOn;
    }

    public void setSeparationAlarmOn(boolean separationAlarmOn) {
        this.separationAlarmOn = separationAlarmOn;
    }

    public boolean isSeparationAlarmScheduled() {
        return separationAlarmScheduled;
    }

    public void setSeparationAlarmScheduled(boolean separationAlarmScheduled) {
        this.separationAlarmScheduled = separationAlarmScheduled;
    }

    public long getAddTimeStamp() {
        return addTimeStamp;
    }

    public void setAddTimeStamp(long addTimeStamp) {
        this.addTimeStamp = addTimeStamp;
    }

    public boolean isNeedOTA() {
        return needOTA;
    }

    public void setNeedOTA(boolean needOTA) {
        this.needOTA = needOTA;
    }

    public boolean isSupportOTA() {
        return supportOTA;
    }

    public void setSupportOTA(boolean supportOTA) {
        this.supportOTA = supportOTA;
    }
}
