// Stand-in for the game SDK's purchase listener (not served here).
package com.soha.sdk;

public interface OnPayListener {
    void onSuccessPaymentCoin(String marketOrder);

    void onMaintenancePayment();

    void onFail();
}
