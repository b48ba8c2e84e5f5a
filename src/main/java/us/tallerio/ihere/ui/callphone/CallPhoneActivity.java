/*
 * Screen for the phone-call function, entered and left through ClickPresenter's window animations,
 * with a title bar whose cancel action exits. It listens to PhoneCallFunction only between
 * onResume and onPause and stores the latest state in playing. It starts or cancels the ringing
 * animation on the UI thread to match that state. onStart resumes the animation if the stored
 * state is still playing, and onStop cancels it. Back, the background and cancel all go through
 * exit.
 */
package us.tallerio.ihere.ui.callphone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import us.tallerio.ihere.R;
import us.tallerio.ihere.function.PhoneCallFunction;
import us.tallerio.ihere.toast.crouton.CroutonHelper;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.ui.BaseActivity;
import us.tallerio.ihere.ui.click.ClickPresenter;
import us.tallerio.ihere.widget.ClickTitleLayout;

public class CallPhoneActivity extends BaseActivity implements PhoneCallFunction.StateListener {

    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";

    /**
     * get the intent that starts CallPhoneActivity
     * @param caller caller
     * @param fromNotification whether show crouton notification or not
     * @return Intent
     */
    public static Intent getStartIntent(Context caller, boolean fromNotification){
        Intent intent = new Intent(caller,CallPhoneActivity.class);
        // Read on every resume by showNotificationIfFunctionChanged, which treats a missing extra
        // as false.
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, fromNotification);
        return intent;
    }


    @InjectView(R.id.call_phone_titlelayout)
    ClickTitleLayout clickTitleLayout;
    @InjectView(R.id.call_phone_ic_phone)
    View phone;
    @InjectView(R.id.call_phone_ic_wave)
    View wave;


    private CroutonHelper croutonHelper;

    private Animator mCallPhoneAnim;
    /**
     * Latest state from PhoneCallFunction: it stays false until the first onStateChanged and is
     * read again in onStart when the screen becomes visible.
     */
    private boolean playing;

    // click on the background
    @OnClick(R.id.call_phone_bg)
    public void onBgClick() {
        exit();
    }

    private ClickPresenter clickPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_phone);

        // This must follow setContentView so the views exist; the title layout and animation setup
        // below dereference them.
        ButterKnife.inject(this);

        croutonHelper = new CroutonHelper(this, R.id.activity_callPhone);

        clickPresenter = new ClickPresenter();
        // The title layout is shown only once the enter animation has finished.
        clickPresenter.windowEnterWithAnim(this, new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clickTitleLayout.CTLShow();
            }
        });

        clickTitleLayout.CTLSetTitle(getString(R.string.call_phone));

        clickTitleLayout.CTLSetOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        //init the anim
        mCallPhoneAnim = new CallPhonePresenter().initCallPhoneAnim(phone, wave);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mCallPhoneAnim != null && playing) {
            mCallPhoneAnim.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCallPhoneAnim != null) {
            // Cancelling the whole set stops both the phone's restart loop and the wave's infinite
            // repeat.
            mCallPhoneAnim.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so only state changes that arrive while the
        // screen is resumed reach it.
        PhoneCallFunction.getInstance().registerStateListener(this);
        showNotificationIfFunctionChanged();
    }

    private void showNotificationIfFunctionChanged(){
        Intent it = getIntent();
        if (it != null){
            boolean isFromNotification = it.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false);
            if(isFromNotification){
                // This runs on every resume with the same intent, so the notice appears again each
                // time the screen resumes with the extra set.
                croutonHelper.activatedCallPhone();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        croutonHelper.clear();
    }


    @Override
    protected Page newPageView() {
        return new IherePage("call_phone");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PhoneCallFunction.getInstance().unregisterStateListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            // The up button finishes at once, skipping the exit animation that back and the
            // background tap use.
            case android.R.id.home:
                finish();
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    @Override
    public void onStateChanged(boolean playing) {
        this.playing = playing;
        // The runnable is posted to the phone view so the animator is handled on the UI thread
        // whatever thread calls the listener. It rereads the field when it runs, so when several
        // changes queue up, each run applies the latest state.
        phone.post(new Runnable() {
            @Override
            public void run() {
                if(CallPhoneActivity.this.playing) {
                    mCallPhoneAnim.start();
                }
                else {
                    mCallPhoneAnim.cancel();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with the ClickPresenter exit transition.
        exit();
    }

    private void exit(){
        clickPresenter.windowExitWithAnim(this);
    }
}
