/*
 * Lists purchasable products fetched from the SDK and starts a purchase for the tapped one.
 * Creating the view sets up a non-cancelable progress dialog, wires the adapter and requests the
 * product list; on success the adapter is filled, and on failure nothing changes. A tap detaches
 * the listener for one second, then sends the item's order info to the SDK's payProduct. A
 * successful coin payment shows a toast, calls getCoin on MainActivity and navigates back;
 * maintenance only navigates back, and a failure does nothing.
 */
package com.demo.sdksoha.payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.sdksoha.MainActivity;
import com.soha.sdk.OnPayListener;
import com.soha.sdk.PaymentNewCallBack;
import com.soha.sdk.SohaSDK;
import com.soha.sdk.payment.model.IapItem;
import com.soha.sdk.payment.model.ListIap;

import vn.sohagame.sdkdemo.R;

public class PaymentFragment extends Fragment {
    RecyclerView listView;
    PaymentAdapter paymentAdapter;

    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment, container, false);
        listView = v.findViewById(R.id.reccyclerView);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Waiting");
        progressDialog.setCancelable(false);

        paymentAdapter = new PaymentAdapter();
        paymentAdapter.setOnProductListener(new PaymentAdapter.OnProductListener() {
            @Override
            public void onProductClick(IapItem product) {
                // ignore further clicks for a second to avoid double purchases
                paymentAdapter.setOnProductListener(null);
                // onCreateView runs on the main thread, so myLooper gives the main looper and the
                // listener is restored there; this is the anonymous listener, so the same instance
                // is reattached.
                new Handler(Looper.myLooper())
                        .postDelayed(() -> paymentAdapter.setOnProductListener(this), 1000);
                pay(product.getOrder_info());
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.setAdapter(paymentAdapter);

        getListProduct();

        return v;
    }

    /**
     * The parameter named productId receives the item's order info string, which is passed to
     * payProduct together with the current activity.
     */
    private void pay(String productId) {

        OnPayListener onPayListener = new OnPayListener() {
            @Override
            public void onSuccessPaymentCoin(String marketOrder) {
                // The activity may be gone by the time the callback fires, so the toast, coin
                // refresh and back navigation are skipped then.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    Toast.makeText(mainActivity, "success", Toast.LENGTH_SHORT).show();
                    mainActivity.getCoin();
                    mainActivity.onBackPressed();
                }
            }

            @Override
            public void onMaintenancePayment() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFail() {
            }
        };

        SohaSDK.getInstance().payProduct(getActivity(),  productId, onPayListener);
    }

    private void getListProduct() {
        SohaSDK.getInstance().getListProduct(new PaymentNewCallBack() {
            @Override
            public void onSuccess(ListIap listIap) {
                // Replaces the adapter's whole list with the items from the response.
                paymentAdapter.setData(listIap.getData());
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
