/*
 * Hosts the SDK login screen and links Facebook or Google sign-in to the SDK's own server login.
 * The button handlers start a sign-in, and onActivityResult hands results to Facebook's callback
 * manager and parses Google's intent, which leads to onSignInSuccess or onSignInFailed. On success
 * a waiting dialog is shown and HttpApi.thirdLogin runs with a callback that wraps the
 * LoginHolder, which was given this activity as its listener. onSuccess, onFailure and
 * onSignInFailed each dismiss the dialog, report a LoginResult to Sdk and finish the activity.
 */
package com.mf.sdk.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.mf.sdk.R
import com.mf.sdk.Sdk
import com.mf.sdk.callback2.HttpApi
import com.mf.sdk.d.LoginHolder
import com.mf.sdk.d.LoginListener
import com.mf.sdk.dialog.WaitingDialog
import com.mf.sdk.google.FacebookLogin
import com.mf.sdk.google.GoogleLoginHelper
import com.mf.sdk.google.LoginCallback
import com.mf.sdk.result.LoginResult

/**
 * 通过调用登录按钮，实现登录操作。
 */
class LoginActivity : FragmentActivity(), LoginListener , LoginCallback, WaitingDialog.DismissListener {

    /**
     * Both helpers are lateinit and assigned in onCreate, so any handler that runs before onCreate
     * would throw.
     */
    private lateinit var facebookHelper: FacebookLogin
    private lateinit var googleHelper: GoogleLoginHelper
    /**
     * Stays nullable: onSignInSuccess makes the server call only when it is set.
     */
    private var loginPresenter: LoginHolder? = null
    /**
     * Set while the server login runs and cleared by dismissLoadingDialog.
     */
    var loadingDialog: WaitingDialog? = null

    override fun onBackKey() {

    }

    override fun onFailure(msg: String) {
        // The UI work runs through runOnUiThread, so the dialog and finish happen on the main
        // thread whichever thread calls this.
        runOnUiThread {
            dismissLoadingDialog()
            Sdk.onLoginResult(LoginResult.LOGIN_FAILED, msg)
            finish()
        }
    }

    override fun onSuccess() {
        runOnUiThread {
            dismissLoadingDialog()
            Sdk.onLoginResult(LoginResult.LOGIN_SUCCESS, "")
            finish()
        }
    }

    /**
     * 提供给fb和google，登录第一步
     */
    override fun onSignInFailed() {
        runOnUiThread {
            dismissLoadingDialog()
            // Reports an empty message, unlike onFailure, which passes the server's message on.
            Sdk.onLoginResult(LoginResult.LOGIN_FAILED, "")
            finish()
        }
    }

    /**
     * 提供给fb和google，登录第一步
     */
    override fun onSignInSuccess(uid: String, userName: String, accessToken: String, openType: String) {
        val loadingMsg = getString(R.string.sdk_prompt_waiting)
        // A new dialog replaces the field, so a later dismissLoadingDialog closes whichever dialog
        // is current when its delay ends.
        loadingDialog = WaitingDialog.newInstance()
        loadingDialog?.show(supportFragmentManager, loadingMsg)
        loginPresenter?.let {
            HttpApi.thirdLogin(openType, uid, accessToken, LoginHolder.LoginResultCallback(it))
        }
    }

    fun dismissLoadingDialog() {
        // The field is read only after the 800 ms delay, and the null check means a second queued
        // call does nothing once the first has cleared it.
        Handler().postDelayed({
            if (loadingDialog != null) {
                loadingDialog!!.dismissAllowingStateLoss()
                loadingDialog = null
            }
        }, 800)
    }

    fun fbLogin(view: View) {
        facebookHelper.login(this)
    }

    fun googleLogin(view: View) {
        Log.d(googleHelper.tag, "login")
        try {
            // googleHelper.requestCode tags the request so onActivityResult can tell Google's
            // result from others.
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleHelper.googleApiClient), googleHelper.requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the sign-in intent cannot be built or started, it is reported as an ordinary
            // sign-in failure.
            googleHelper.callback.onSignInFailed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(facebookHelper.tag, "onActivityResult")
        try {
            // Every result goes to Facebook's manager first, and nothing happens when it is null.
            // Exceptions are swallowed so the Google branch still runs.
            facebookHelper.callbackManager?.onActivityResult(requestCode, resultCode, data)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        Log.d(googleHelper.tag, "onActivityResult")
        try {
            if (requestCode == googleHelper.requestCode) {
                val result: GoogleSignInResult? = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                if (result != null) {
                    Log.d(googleHelper.tag, "handleSignInResult:" + result.isSuccess)
                    try {
                        if (result.isSuccess) {
                            val acct: GoogleSignInAccount? = result.signInAccount
                            if (acct != null) {
                                val account = acct.id
                                val name = acct.displayName
                                val token = acct.idToken
                                // A null id, name or token throws here, and the catch below turns
                                // that into onSignInFailed.
                                googleHelper.callback.onSignInSuccess(account!!, name!!, token!!, "8")
                            }
                        } else {
                            googleHelper.callback.onSignInFailed()
                            // Sign out so the account chooser is shown again on the next attempt
                            try {
                                Log.d(googleHelper.tag, "logout")
                                Auth.GoogleSignInApi.signOut(googleHelper.googleApiClient).setResultCallback(GoogleLoginHelper.StatusResultCallback)
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        googleHelper.callback.onSignInFailed()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The superclass is called last, after both providers have handled the result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The default back handling has already finished the activity when the cancel result is
        // reported.
        Sdk.onLoginResult(LoginResult.LOGIN_CANCEL, "cancel")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sdk_activity_login)
        // Touches outside the window do not close it, so the user leaves only through a login
        // result or Back.
        setFinishOnTouchOutside(false)

        facebookHelper = FacebookLogin(this)
        googleHelper = GoogleLoginHelper(this, this)
        loginPresenter = LoginHolder(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from LoginHolder, so a reply that comes in late no longer reaches
        // it.
        loginPresenter?.listener = null
    }
}
