/*
 * Shows a full-screen, non-cancelable prompt that asks the logged-in user to vote, with a vote
 * button and a later button. Voting and closing both need the device to be online; when offline, a
 * toast asks the user to check the network and the dialog stays open. A vote reads the stored
 * login result and sends its access token through a Retrofit service. A success status opens the
 * store, dismisses the dialog and calls the caller's callback, while the later button and the back
 * key record a close-vote tracking event before dismissing.
 */
package com.demo.sdksoha;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.soha.sdk.SohaSDK;
import com.soha.sdk.base.BaseResponse;
import com.soha.sdk.login.model.SohaLoginResult;
import com.soha.sdk.network.RetrofitService;
import com.soha.sdk.utils.PrefUtils;
import com.soha.sdk.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.sohagame.sdkdemo.R;

public class VoteDialog extends Dialog {
    private Button btnVote, btnLater;
    private clickVote clickVote;

    public VoteDialog(@NonNull Context context, VoteDialog.clickVote clickVote) {
        // Uses the platform's translucent, title-less fullscreen theme, so the dialog covers the
        // whole screen and anything beneath can show through transparent parts of the layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.clickVote = clickVote;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vote);
        initUI();
        // Cancel and outside touches are turned off, so the dialog closes only through the
        // buttons, the back-key handler or a successful vote.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    private void initUI() {
        btnVote = findViewById(R.id.btn_vote);
        btnLater = findViewById(R.id.btn_later);
        btnVote.setOnClickListener(view -> {
            if (Utils.isOnline(getContext())) {
                clickVote();
            } else {
                Toast.makeText(getContext(),
                        getContext().getString(R.string.check_network_again),
                        Toast.LENGTH_SHORT).show();
            }
        });
        btnLater.setOnClickListener(view -> {
            if (Utils.isOnline(getContext())) {
                // dismiss dialog vote
                SohaSDK.getInstance().trackingCloseVote();
                this.dismiss();
            } else {
                Toast.makeText(getContext(),
                        getContext().getString(R.string.check_network_again),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Returning true for every key consumes all key events, so the default back handling never
        // runs and back closes the dialog only when online.
        this.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (Utils.isOnline(getContext())) {
                    // dismiss dialog vote
                    SohaSDK.getInstance().trackingCloseVote();
                    this.dismiss();
                } else {
                    Toast.makeText(getContext(),
                            getContext().getString(R.string.check_network_again),
                            Toast.LENGTH_SHORT).show();
                }

            }
            return true;
        });
    }

    /**
     * Reads the login result saved under PREF_LOGIN_RESULT and uses its access token for the vote
     * request; the request is enqueued, so the callbacks run after this method has returned.
     */
    private void clickVote() {
        SohaLoginResult object = PrefUtils.getObject("PREF_LOGIN_RESULT", SohaLoginResult.class);
        DemoService service = RetrofitService.create(DemoService.class);
        service.vote(object.getAccessToken()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // Only a "success" status opens the store, closes the dialog and then notifies the
                // caller. Any other status shows the server message (or, with no body, the HTTP
                // one) and leaves the dialog open.
                if (baseResponse != null && baseResponse.getStatus().equals("success")) {
                    SohaSDK.getInstance().openStore();
                    dismiss();
                    clickVote.click();
                    Toast.makeText(getContext(), "VOTED", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), baseResponse != null ? baseResponse.getMessage() : response.message(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed request with no response at all shows the same network message as the
                // offline checks and leaves the dialog open.
                Toast.makeText(getContext(), getContext().getString(R.string.check_network_again),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Callback the caller passes to the constructor; click runs only after a vote response with a
     * success status.
     */
    public interface clickVote {
        void click();
    }
}
