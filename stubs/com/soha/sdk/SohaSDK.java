// Stand-in for the game SDK's entry point (com.soha.sdk.SohaSDK), which is not served here: a plain
// sign-in, product list, billing, event log and store link for the demo app to run against.
package com.soha.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.soha.sdk.login.model.SohaLoginResult;
import com.soha.sdk.network.RetrofitService;
import com.soha.sdk.payment.model.IapItem;
import com.soha.sdk.payment.model.ListIap;
import com.soha.sdk.utils.PrefUtils;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class SohaSDK {
    public static final String TAG = "SohaSDK";

    private static SohaSDK instance;

    private Activity activity;
    private ListIap products;
    private int coin;
    /** The billing stand-in answers unpaid until a test's own call sets this. */
    private boolean billingPays;

    interface ProductService {
        @GET("products.json")
        Call<ListIap> getListProduct();
    }

    public static synchronized SohaSDK getInstance() {
        if (instance == null) {
            instance = new SohaSDK();
        }
        return instance;
    }

    /** Signs in at once with a fresh access token, saved under "PREF_LOGIN_RESULT". */
    public void login(Activity activity) {
        this.activity = activity;
        PrefUtils.init(activity);
        PrefUtils.putObject("PREF_LOGIN_RESULT", new SohaLoginResult(UUID.randomUUID().toString()));
    }

    public void logCreateCharacter(Activity activity, String areaId, String roleId, String roleName, String roleLevel) {
        Log.i(TAG, "createCharacter area=" + areaId + " role=" + roleId + " name=" + roleName + " level=" + roleLevel);
    }

    public void logSelectCharacter(Activity activity, String areaId, String roleId, String roleName, String roleLevel) {
        Log.i(TAG, "selectCharacter area=" + areaId + " role=" + roleId + " name=" + roleName + " level=" + roleLevel);
    }

    public void trackingCloseVote() {
        Log.i(TAG, "closeVote");
    }

    public void openStore() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public void getListProduct(PaymentNewCallBack callBack) {
        RetrofitService.create(ProductService.class).getListProduct().enqueue(new Callback<ListIap>() {
            @Override
            public void onResponse(Call<ListIap> call, Response<ListIap> response) {
                if (response.body() == null) {
                    callBack.onFailure();
                    return;
                }
                products = response.body();
                callBack.onSuccess(products);
            }

            @Override
            public void onFailure(Call<ListIap> call, Throwable t) {
                callBack.onFailure();
            }
        });
    }

    public void payProduct(Activity activity, String orderInfo, OnPayListener listener) {
        IapItem item = null;
        if (products != null) {
            for (IapItem product : products.getData()) {
                if (product.getOrder_info().equals(orderInfo)) {
                    item = product;
                }
            }
        }
        if (!billingPays || item == null) {
            listener.onFail();
            return;
        }
        coin += Integer.parseInt(item.getPoint());
        listener.onSuccessPaymentCoin(UUID.randomUUID().toString());
    }

    public int getCoin() {
        return coin;
    }

    /** For tests only: lets the billing stand-in pay. */
    public void setBillingPays(boolean billingPays) {
        this.billingPays = billingPays;
    }
}
