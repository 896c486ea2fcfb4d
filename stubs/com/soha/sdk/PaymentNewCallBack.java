// Stand-in for the game SDK's product list callback (not served here).
package com.soha.sdk;

import com.soha.sdk.payment.model.ListIap;

public interface PaymentNewCallBack {
    void onSuccess(ListIap listIap);

    void onFailure();
}
