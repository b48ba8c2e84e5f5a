/*
 * Declares the login actions a screen hands off: sign-up, log-in and log-out by password, Facebook
 * and Twitter log-in, linking and unlinking.
 */
package us.tallerio.ihere.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ILogin {
    void initUser(Context context);

    void register(CharSequence userName, CharSequence password);

    void login(CharSequence userName, CharSequence password);

    void logout();

    void loginByFb(Activity activity);

    void loginByTwitter(Activity activity);

    void linkFb(Activity activity);

    void linkTwitter(Activity activity);

    void unLinkFb(Activity activity);

    void unLinkTwitter(Activity activity);

    /**
     * Receives results of activities started for third-party sign-in.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
