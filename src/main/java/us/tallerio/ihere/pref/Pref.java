/*
 * Process-wide holder of one setting, the selected app function type, kept as an int in private
 * shared preferences; init must run before either accessor, or they hit a null store.
 */
package us.tallerio.ihere.pref;

import android.content.Context;
import android.content.SharedPreferences;

import us.tallerio.ihere.function.IHereFunctionSelector;

public class Pref {

    private static final String PREF_NAME = "iHerePreferences";

    private static final String ENTRY_APP_FUNCTION = "perAppFunction";

    private SharedPreferences mPreferences;

    public static Pref getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Pref() {
    }

    /**
     * The JVM builds the instance on the first getInstance call, lazily and thread-safely.
     */
    private static class InstanceHolder {
        public static final Pref INSTANCE = new Pref();
    }

    public void init(Context applicationContext) {
        // Only the first call binds the store, and later contexts are ignored.
        if (mPreferences == null) {
            mPreferences = applicationContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    public int getAppFunctionType() {
        // Falls back to the phone-call type when nothing was saved.
        return mPreferences.getInt(ENTRY_APP_FUNCTION, IHereFunctionSelector.TYPE_PHONE_CALL);
    }

    public void setAppFunctionType(int type) {
        // apply updates memory at once and writes to disk in the background.
        mPreferences.edit().putInt(ENTRY_APP_FUNCTION, type).apply();
    }
}
