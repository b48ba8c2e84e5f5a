/*
 * Performs account actions against the Parse user service and reports every outcome as text to the
 * ILoginView given at construction. Password sign-up and log-in, and Facebook log-in, link and
 * unlink, call Parse directly. Twitter log-in and linking first authorize through a
 * TwitterAuthClient, then pass the session's id, name, token and secret to Parse. initUser must
 * run before any Twitter action or onActivityResult, because it creates that client. The
 * third-party log-in callbacks tell apart an exception, a cancelled flow, a new user and a
 * returning one.
 */
package us.tallerio.ihere.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.parse.LogInCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.Collection;

public class LoginPresenter implements ILogin {
  private final ILoginView loginView;
  /**
   * Null until initUser runs; Twitter log-in, linking and activity-result handling all share it.
   */
  TwitterAuthClient twitterAuthClient;

  public LoginPresenter(ILoginView loginView) {
    this.loginView = loginView;
  }

  @Override
  public void initUser(Context context) {
    twitterAuthClient = new TwitterAuthClient();
    // getCurrentUser returns the cached signed-in user, or null when none is stored, and that
    // choice picks the message shown.
    ParseUser user = ParseUser.getCurrentUser();

    if (user == null) {
      loginView.result("没有用户登录过");
    } else {
      loginView.result("当前登录的用户: " + user.getUsername());
    }
  }

  @Override
  public void register(CharSequence userName, CharSequence password) {
    ParseUser user = new ParseUser();
    user.setUsername(userName.toString());
    user.setPassword(password.toString());
    user.signUpInBackground(new SignUpCallback() {
      @Override
      public void done(ParseException e) {
        if (e == null) {
          // After a successful sign-up the new user becomes the current one, so its name is read
          // from getCurrentUser.
          loginView.result(ParseUser.getCurrentUser().getUsername() + " 注册成功");
        } else {
          loginView.result(e.toString());
        }
      }
    });
  }

  @Override
  public void login(CharSequence userName, CharSequence password) {
    // On failure the message is the exception's text; every callback in this class includes that
    // text when an exception occurs.
    ParseUser.logInInBackground(userName.toString(), password.toString(), new LogInCallback() {
      @Override
      public void done(ParseUser parseUser, ParseException e) {
        if (e == null) {
          loginView.result(parseUser.getUsername() + " 登录成功");
        } else {
          loginView.result(e.toString());
        }
      }
    });
  }

  @Override
  public void logout() {
    ParseUser.logOutInBackground(new LogOutCallback() {
      @Override
      public void done(ParseException e) {
        if (e == null) {
          loginView.result("退出了");
        } else {
          loginView.result(e.toString());
        }
      }
    });

    // Twitter's local session is cleared immediately, without waiting for the Parse log-out
    // callback.
    TwitterCore.getInstance().logOut();
  }

  @Override
  public void loginByFb(Activity activity) {
    ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, buildFBPermissions(), new LogInCallback() {
      @Override
      public void done(ParseUser parseUser, ParseException e) {
        if (e == null) {
          // A null user with no exception means the Facebook flow was dismissed, and isNew
          // separates a freshly created account from a returning one.
          if (parseUser == null) {
            loginView.result("取消了");
          } else if (parseUser.isNew()) {
            loginView.result("注册了一个用户: " + parseUser.getUsername());
          } else {
            loginView.result("用户用 fb 登录了: " + parseUser.getUsername());
          }
        } else {
          loginView.result(e.toString());
        }
      }
    });
  }

  /**
   * Used both for Facebook log-in and for linking an existing user, so both flows request the same
   * five read permissions.
   */
  private Collection<String> buildFBPermissions() {
    // Set up the Facebook Permissions.
    return Arrays.asList("public_profile", "user_friends", "email", "user_groups", "user_photos");
  }

  @Override
  public void loginByTwitter(Activity activity) {
    twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
      @Override
      public void success(Result<TwitterSession> result) {
        // result.data holds the authorized session, whose credentials identify the Parse user.
        TwitterSession session = result.data;

        logOrCreateWithTwitter(session);
      }

      @Override
      public void failure(TwitterException exception) {
        loginView.result(exception.toString());
      }
    });
  }

  private void logOrCreateWithTwitter(TwitterSession session) {
    if (session == null) {
      loginView.result("没有获取到用户信息");
    } else {
      // The numeric Twitter id is passed as a string, together with the screen name and the OAuth
      // token and secret. The callback's isNew then shows whether Parse created a user or found an
      // existing one.
      ParseTwitterUtils.logIn(String.valueOf(session.getId()), session.getUserName(), session.getAuthToken().token, session.getAuthToken().secret, new LogInCallback() {
        @Override
        public void done(ParseUser parseUser, ParseException e) {
          if (e == null) {
            if (parseUser == null) {
              loginView.result("取消 Twitter 登录");
            } else if (parseUser.isNew()) {
              loginView.result("通过 twitter 生成了用户: " + parseUser.getUsername());
            } else {
              loginView.result("通过 twitter 登录了: " + parseUser.getUsername());
            }
          } else {
            loginView.result(e.toString());
          }
        }
      });
    }
  }

  @Override
  public void linkFb(final Activity activity) {
    final ParseUser currentUser = ParseUser.getCurrentUser();
    if (currentUser == null) {
      loginView.result("没有用户登录");
    } else if (!ParseFacebookUtils.isLinked(currentUser)) {
      ParseFacebookUtils.linkWithReadPermissionsInBackground(currentUser, activity, buildFBPermissions(), new SaveCallback() {
        @Override
        public void done(ParseException e) {
          if (e == null) {
            // No exception does not prove a link, so isLinked is checked again, and a user who is
            // still unlinked is reported as having cancelled.
            if (ParseFacebookUtils.isLinked(currentUser)) {
              loginView.result(currentUser.getUsername() + "连接 fb 成功 " + currentUser.toString());
            } else {
              loginView.result("用户取消连接 fb");
            }
          } else {
            loginView.result("连接 fb 失败" + e.toString());
          }
        }
      });
    } else {
      loginView.result("用户已经连接过 fb : " + currentUser.toString());
    }
  }

  @Override
  public void linkTwitter(final Activity activity) {
    final ParseUser currentUser = ParseUser.getCurrentUser();
    if (currentUser == null) {
      loginView.result("没有用户登录");
    } else if (!ParseTwitterUtils.isLinked(currentUser)) {
      // Authorization opens Twitter's flow from this activity; its result arrives through
      // onActivityResult, which must reach twitterAuthClient.
      twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
          TwitterSession session = result.data;
          linkTwitter(currentUser, session);
        }

        @Override
        public void failure(TwitterException exception) {
          loginView.result(exception.toString());
        }
      });
    } else {
      loginView.result("用户已经连接过 twitter : " + currentUser.toString());
    }
  }

  /**
   * Overload of the public linkTwitter that does the Parse link once a session exists; a null
   * session is reported and nothing is linked.
   */
  private void linkTwitter(final ParseUser user, TwitterSession session) {
    if (session == null) {
      loginView.result("没有获取到用户信息");
    } else {
      ParseTwitterUtils.link(user, String.valueOf(session.getId()), session.getUserName(), session.getAuthToken().token, session.getAuthToken().secret, new SaveCallback() {
        public void done(ParseException ex) {
          if (ex == null) {
            if (ParseTwitterUtils.isLinked(user)) {
              loginView.result(user.getUsername() + "连接 twitter 成功 " + user.toString());
            } else {
              loginView.result("用户取消连接 twitter");
            }
          } else {
            loginView.result("连接 twitter 失败" + ex.toString());
          }
        }
      });
    }
  }

  @Override
  public void unLinkFb(Activity activity) {
    final ParseUser currentUser = ParseUser.getCurrentUser();
    if (currentUser == null) {
      loginView.result("没有用户登录");
    } else if (ParseFacebookUtils.isLinked(currentUser)) {
      ParseFacebookUtils.unlinkInBackground(currentUser, new SaveCallback() {
        @Override
        public void done(ParseException e) {
          if (e == null) {
            if (!ParseFacebookUtils.isLinked(currentUser)) {
              loginView.result(currentUser.getUsername() + "断开连接 fb 成功 " + currentUser.toString());
            } else {
              loginView.result("用户取消断开 fb");
            }
          } else {
            loginView.result("断开连接失败" + e.toString());
          }
        }
      });
    } else {
      loginView.result("用户没有连接过 fb : " + currentUser.toString());
    }
  }

  @Override
  public void unLinkTwitter(Activity activity) {
    final ParseUser currentUser = ParseUser.getCurrentUser();
    if (currentUser == null) {
      loginView.result("没有用户登录");
    } else if (ParseTwitterUtils.isLinked(currentUser)) {
      // Follows the same pattern as unLinkFb, using Twitter's link state instead.
      ParseTwitterUtils.unlinkInBackground(currentUser, new SaveCallback() {
        @Override
        public void done(ParseException e) {
          if (e == null) {
            if (!ParseTwitterUtils.isLinked(currentUser)) {
              loginView.result(currentUser.getUsername() + "断开连接 twitter 成功 " + currentUser.toString());
            } else {
              loginView.result("用户取消断开 twitter");
            }
          } else {
            loginView.result("取消连接失败" + e.toString());
          }
        }
      });
    } else {
      loginView.result("用户没有连接过 twitter : " + currentUser.toString());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Completes a pending authorize call from loginByTwitter or linkTwitter, whose success or
    // failure callbacks then run.
    twitterAuthClient.onActivityResult(requestCode, resultCode, data);
  }
}
