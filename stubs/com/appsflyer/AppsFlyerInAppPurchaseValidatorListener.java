/* Stand-in for AppsFlyer's AppsFlyerInAppPurchaseValidatorListener (see AppsFlyerLib). */
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
