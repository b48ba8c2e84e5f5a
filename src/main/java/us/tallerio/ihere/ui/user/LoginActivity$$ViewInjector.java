/*
 * Binds LoginActivity's widgets and click handlers from its inflated layout. inject looks up the
 * username, password and result views and stores them in the target's fields. It then attaches a
 * click listener to each of the nine buttons, and each listener calls the matching target method.
 * reset clears the stored widgets again. inject must run after the layout is set, because every
 * lookup is required and fails when the id is absent.
 */
package us.tallerio.ihere.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import us.tallerio.ihere.R;

/**
 * The bound on T gives direct access to the fields and handler methods of LoginActivity or a
 * subclass, so those members must not be private.
 */
public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from source, and the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.username, "field 'userNameEdit'");
    // castView converts the found view to the field's declared type, an EditText here.
    target.userNameEdit = finder.castView(view, R.id.username, "field 'userNameEdit'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.result, "field 'result'");
    target.result = finder.castView(view, R.id.result, "field 'result'");
    view = finder.findRequiredView(source, R.id.register, "method 'onRegister'");
    // The debouncing listener drops a click that follows another too quickly, so one tap cannot
    // fire onRegister twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onRegister();
        }
      });
    view = finder.findRequiredView(source, R.id.login, "method 'onLogin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.logout, "method 'onLogout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onLogout();
        }
      });
    view = finder.findRequiredView(source, R.id.login_facebook, "method 'onFacebookLogin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onFacebookLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.login_twitter, "method 'onTwitterLogin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTwitterLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.link_facebook, "method 'onFacebooklink'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onFacebooklink();
        }
      });
    view = finder.findRequiredView(source, R.id.link_twitter, "method 'onTwitterlink'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTwitterlink();
        }
      });
    view = finder.findRequiredView(source, R.id.unlink_facebook, "method 'onFacebookUnLink'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onFacebookUnLink();
        }
      });
    view = finder.findRequiredView(source, R.id.unlink_twitter, "method 'onTwitterUnLink'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTwitterUnLink();
        }
      });
  }

  /**
   * Only the three widget fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.userNameEdit = null;
    target.passwordEdit = null;
    target.result = null;
  }
}
