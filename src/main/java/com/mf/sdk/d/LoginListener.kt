/*
 * Notified by LoginHolder once a login token is stored or rejected.
 */
package com.mf.sdk.d

interface LoginListener {
    fun onSuccess()
    fun onFailure(msg: String)

}
