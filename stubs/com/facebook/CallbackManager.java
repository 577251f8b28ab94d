/*
 * Stand-in for Facebook login's CallbackManager (a sign-in service that can't be had here). The
 * login screen's activity result comes back here: RESULT_OK with the extras "userId" and "token"
 * is a login, RESULT_CANCELED without an "error" extra a cancel, anything else an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void registerCallback(FacebookCallback<LoginResult> callback);

    final class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private FacebookCallback<LoginResult> callback;

                @Override
                public void registerCallback(FacebookCallback<LoginResult> callback) {
                    this.callback = callback;
                }

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
                        return false;
                    }
                    String error = data == null ? null : data.getStringExtra("error");
                    if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("userId") != null) {
                        callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"))));
                    } else if (resultCode == Activity.RESULT_CANCELED && error == null) {
                        callback.onCancel();
                    } else {
                        callback.onError(new FacebookException(error == null ? "login failed" : error));
                    }
                    return true;
                }
            };
        }
    }
}
