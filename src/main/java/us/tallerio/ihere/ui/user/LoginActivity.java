/*
 * Shows the login screen and passes every user action to a LoginPresenter, which reports each
 * outcome back through result into the result text view. onCreate sets the layout and binds the
 * widgets and click handlers. It then creates the presenter and asks it to show the current user.
 * Activity results are forwarded so that Twitter authorization can finish.
 */
package us.tallerio.ihere.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import us.tallerio.ihere.R;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements ILoginView {
    /**
     * Set in onCreate and set to null in onDestroy, so it is usable only between those two calls.
     */
    ILogin presenter;
    @InjectView(R.id.username)
    EditText userNameEdit;
    @InjectView(R.id.password)
    EditText passwordEdit;
    @InjectView(R.id.result)
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Injection must follow setContentView, because the views are looked up in that layout. It
        // must also come before initUser, which writes to result.
        ButterKnife.inject(this);
        presenter = new LoginPresenter(this);
        presenter.initUser(this);
    }

    @OnClick(R.id.register)
    public void onRegister() {
        // getText passes the editable contents as a CharSequence, and the presenter converts them
        // to strings.
        presenter.register(userNameEdit.getText(), passwordEdit.getText());
    }

    @OnClick(R.id.login)
    public void onLogin() {
        presenter.login(userNameEdit.getText(), passwordEdit.getText());
    }

    @OnClick(R.id.logout)
    public void onLogout() {
        presenter.logout();
    }

    @OnClick(R.id.login_facebook)
    public void onFacebookLogin() {
        presenter.loginByFb(getThisActivity());
    }

    @OnClick(R.id.login_twitter)
    public void onTwitterLogin() {
        presenter.loginByTwitter(getThisActivity());
    }

    @OnClick(R.id.link_facebook)
    public void onFacebooklink() {
        presenter.linkFb(getThisActivity());
    }

    @OnClick(R.id.link_twitter)
    public void onTwitterlink() {
        presenter.linkTwitter(getThisActivity());
    }

    @OnClick(R.id.unlink_facebook)
    public void onFacebookUnLink() {
        presenter.unLinkFb(getThisActivity());
    }

    @OnClick(R.id.unlink_twitter)
    public void onTwitterUnLink() {
        presenter.unLinkTwitter(getThisActivity());
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first, and the presenter then hands the result to its Twitter auth
        // client.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Page newPageView() {
        return new IherePage("main");
    }

    @Override
    public void result(CharSequence result) {
        this.result.setText(result);
    }
}
