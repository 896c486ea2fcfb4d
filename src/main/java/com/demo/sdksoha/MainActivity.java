/*
 * Drives the main screen. onCreate starts the SDK login and, right after it, an asynchronous
 * download of the server list, whose result replaces the container with the server picker. The
 * picker and role screens call back into openListRole and selectCharacter. selectCharacter stores
 * the chosen area and role, writes them to the summary label and reveals the action buttons. From
 * there the buttons open payment and the vote check, and getCoin re-reads the SDK's coin count
 * into its label.
 */
package com.demo.sdksoha;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.sdksoha.character.CharacterFragment;
import com.demo.sdksoha.model.AreaObject;
import com.demo.sdksoha.model.RolesObject;
import com.demo.sdksoha.payment.PaymentFragment;
import com.demo.sdksoha.server.ServerPickerFragment;
import com.demo.sdksoha.task.GetServerTask;
import com.soha.sdk.SohaSDK;
import com.soha.sdk.base.BaseResponse;
import com.soha.sdk.login.model.SohaLoginResult;
import com.soha.sdk.network.RetrofitService;
import com.soha.sdk.utils.PrefUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.sohagame.sdkdemo.R;

/**
 * Signs in, downloads the server list and lets the user pick a server and a role. Once a
 * character is chosen, it offers the payment and vote screens.
 */
public class MainActivity extends AppCompatActivity {

    private TextView tvCharacter;
    private TextView tvCoin;
    /**
     * actions is only made visible by selectCharacter, and btnVote is hidden only by the vote
     * dialog's success callback.
     */
    private View actions;
    private View btnVote;

    /**
     * Both stay null until selectCharacter runs.
     */
    private AreaObject area;
    private RolesObject role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvCharacter = findViewById(R.id.tvCharacter);
        tvCoin = findViewById(R.id.tvCoin);
        actions = findViewById(R.id.actions);
        btnVote = findViewById(R.id.btnVote);
        // Payment is pushed onto the back stack, so leaving it returns to the character summary.
        // The picker screens below are replaced without a back entry.
        findViewById(R.id.btnPayment).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new PaymentFragment()).addToBackStack(null).commit());
        btnVote.setOnClickListener(v -> checkVote());

        // The download below is started straight away and not from a login callback, so this code
        // puts no order between the two.
        SohaSDK.getInstance().login(this);
        // The task fetches the address held in the server_list_url resource and reports back
        // through this listener.
        new GetServerTask(new GetServerTask.OnTaskGetServerListener() {
            @Override
            public void onStartTask() {
            }

            @Override
            public void onSuccess(ArrayList<AreaObject> data) {
                // The server list is replaced without the back stack. It is tagged so that tests
                // can find it, and it is gone once a later screen replaces it.
                ServerPickerFragment fragment = new ServerPickerFragment();
                fragment.setArea(data);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, ServerPickerFragment.TAG).commit();
            }

            @Override
            public void onFail(String msg) {
                // msg is shown as given. With the server down, the tests expect the connection
                // error's own text, "Connection refused".
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }).execute(getString(R.string.server_list_url));
    }

    /**
     * The tests show this screen for servers with two roles or with none, while a server with one
     * role goes straight to selectCharacter.
     */
    public void openListRole(AreaObject area) {
        CharacterFragment fragment = new CharacterFragment();
        fragment.setRoles(area);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, CharacterFragment.TAG).commit();
    }

    /**
     * The label joins the area name, the role name and the level, for example "S1 - Dragon -
     * Lancelot (level 12)". getCoin then shows "Coins: 0" before any purchase.
     */
    public void selectCharacter(AreaObject area, RolesObject role) {
        this.area = area;
        this.role = role;
        tvCharacter.setText(getString(R.string.character, area.getAreaName(), role.getRoleName(), role.getRoleLevel()));
        actions.setVisibility(View.VISIBLE);
        getCoin();
    }

    public void getCoin() {
        tvCoin.setText(getString(R.string.coin, SohaSDK.getInstance().getCoin()));
    }

    private void checkVote() {
        // The access token comes from the login result that the SDK stored under
        // PREF_LOGIN_RESULT, and it is what the vote check is asked about.
        SohaLoginResult login = PrefUtils.getObject("PREF_LOGIN_RESULT", SohaLoginResult.class);
        RetrofitService.create(DemoService.class).checkVote(login.getAccessToken()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse body = response.body();
                // Only status "success" opens the dialog, and the dialog's callback hides the vote
                // button. Any other status toasts the server's message, such as "You have already
                // voted". A response without a body shows nothing.
                if (body != null && "success".equals(body.getStatus())) {
                    new VoteDialog(MainActivity.this, () -> btnVote.setVisibility(View.GONE)).show();
                } else if (body != null) {
                    Toast.makeText(MainActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport failures all get the same network message, not the error text.
                Toast.makeText(MainActivity.this, R.string.check_network_again, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
