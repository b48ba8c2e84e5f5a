/*
 * Sets up process-wide services once per app start: leak watching, logging, crash reporting and
 * Twitter login, the Zendesk support desk, Parse, the default font, preferences, device settings,
 * the stored location history, the BLE service and the location module. onCreate runs these steps
 * in a fixed order. In LeakCanary's analyzer process it returns before any of them, which leaves
 * refWatcher null. attachBaseContext installs MultiDex before onCreate starts. The last recorded
 * location, if any, is handed to GeocodeProviderFactory at the end.
 */
package us.tallerio.ihere;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.amplitude.api.Amplitude;
import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseConfig;
import com.parse.ParseTwitterUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CustomField;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

import us.tallerio.log.LogTree;
import us.tallerio.location.GeocodeProviderFactory;
import us.tallerio.location.provider.LocationModule;
import us.tallerio.util.AppContext;
import us.tallerio.ihere.ble.BleCommunicationService;
import us.tallerio.ihere.ble.ss.FunctionSelectorStore;
import us.tallerio.ihere.device.DeviceSettings;
import us.tallerio.ihere.function.IHereFunctionSelector;
import us.tallerio.ihere.locationrecord.LocationRecordItem;
import us.tallerio.ihere.locationrecord.LocationRecorder;
import us.tallerio.ihere.pref.Pref;
import us.tallerio.ihere.widget.UiVisibility;

public class IHereApplication extends Application {

    /**
     * Set in onCreate; stays null in the LeakCanary analyzer process because onCreate returns
     * before assigning it.
     */
    private RefWatcher refWatcher;

    /**
     * Works from any Context of this app because it goes through getApplicationContext(); the cast
     * throws ClassCastException if that is not an IHereApplication.
     */
    public static RefWatcher obtainRefWatcher(Context context) {
        IHereApplication application = (IHereApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LeakCanary runs its heap analysis in a separate process of the same app; returning here
        // keeps that process from starting the SDKs, the BLE service and the location module.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);
        // Stored statically before the other steps, so code that reads AppContext.context, such as
        // BuildInfo, finds a context.
        AppContext.context = this;
        // Planted before any Timber call below, such as the one in initLocationModule; Timber
        // drops messages while no tree is planted.
        Timber.plant(new LogTree());

        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                getString(R.string.twitter_app_key),
                getString(R.string.twitter_app_secret));
        // Starts Crashlytics and the Twitter kit with the key and secret from string resources;
        // initTwitterSdk passes the same pair to ParseTwitterUtils.
        Fabric.with(this, new Crashlytics(), new Twitter(authConfig));

        initZendesk();
        initParseSDK();
        initFacebookSdk();
        initTwitterSdk();
        initFont();
        UiVisibility.init(this);
        Pref.getInstance().init(this);
        DeviceSettings.getInstance().load(this);
        // Loads the location history here because initLocationModule, at the end of onCreate,
        // reads its last record.
        LocationRecorder.getInstance().load();
        IHereFunctionSelector.getInstance().setSelectPerDevice(false);
        FunctionSelectorStore.getInstance()
                .register(IHereFunctionSelector.getInstance());
        BleCommunicationService.start(getApplicationContext());

        initLocationModule();
    }

    private void initLocationModule() {
        LocationModule.init(this, false);
        // Stays null when no record exists, and the null is passed on to GeocodeProviderFactory
        // unchanged.
        Location lastLocation = null;
        LocationRecordItem lastLocationRecord =
                LocationRecorder.getInstance().getLastRecord();
        if (lastLocationRecord != null) {
            // Only latitude and longitude are copied; the provider name "init" tells this Location
            // apart from one built from a real fix.
            lastLocation = new Location("init");
            lastLocation.setLatitude(lastLocationRecord.lat);
            lastLocation.setLongitude(lastLocationRecord.lng);
            Timber.d("Last location record is valid");
        }
        GeocodeProviderFactory.setLastLocation(lastLocation);
    }

    private void initFont() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AndaleMo.TTF")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    private void initParseSDK() {
        Parse.initialize(this);
        ParseACL defaultACL = new ParseACL();
        // An empty ACL grants no public access; the true argument makes Parse add read and write
        // access for the current user on each new object.
        ParseACL.setDefaultACL(defaultACL, true);
        // Fetches the remote config asynchronously with no callback, so start-up does not wait for
        // the result.
        ParseConfig.getInBackground();
    }

    private void initFacebookSdk() {
    }

    private void initTwitterSdk() {
        ParseTwitterUtils.initialize(
                getString(R.string.twitter_app_key),
                getString(R.string.twitter_app_secret));
    }

    private void initZendesk() {
        String zendeskDomain = getString(R.string.zendesk_domain);

        String zendeskApplicationId = getString(R.string.zendesk_app_id);

        String zendeskClientId = getString(R.string.zendesk_oauthClientId);

        ZendeskConfig.INSTANCE.init(this, zendeskDomain, zendeskApplicationId, zendeskClientId);
        BaseZendeskFeedbackConfiguration config = new BaseZendeskFeedbackConfiguration() {
            @Override
            public String getRequestSubject() {
                return "Support request";
            }
        };
        ZendeskConfig.INSTANCE.setContactConfiguration(config);

        List<CustomField> customFields = new ArrayList<>();
        // Attaches the Amplitude device ID to support requests under a fixed custom field ID.
        customFields.add(new CustomField(28865727L, Amplitude.getInstance().getDeviceId()));
        ZendeskConfig.INSTANCE.setCustomFields(customFields);

        // The user stays anonymous; the external identifier joins manufacturer and model with an
        // underscore, so all phones of one model share it.
        Identity identity = new AnonymousIdentity.Builder()
                .withNameIdentifier("android")
                .withExternalIdentifier(Build.MANUFACTURER + "_" + Build.MODEL)
                .build();

        ZendeskConfig.INSTANCE.setIdentity(identity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Must run in attachBaseContext, before onCreate, so the init code can load classes from
        // the secondary dex files.
        MultiDex.install(this);
    }
}
