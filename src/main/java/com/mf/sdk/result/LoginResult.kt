/*
 * Three outcomes of a login attempt: success, cancellation or failure.
 */
package com.mf.sdk.result

enum class LoginResult {
    LOGIN_SUCCESS, LOGIN_CANCEL, LOGIN_FAILED
}
