/*
 * Exercises MainActivity end to end against the game server that Host starts before each test and
 * stops after. SohaSDK's instance field is reset first. Helpers launch and wait for the server
 * list, read rows by adapter position, drain the main looper and count SDK log lines by prefix.
 * The flows cover the server picker, role picker, payment and vote dialog, checking texts,
 * visibility, toasts and logged SDK events.
 */
package com.demo.sdksoha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.sdksoha.character.CharacterFragment;
import com.demo.sdksoha.payment.PaymentFragment;
import com.demo.sdksoha.server.ServerPickerFragment;
import com.soha.sdk.SohaSDK;
import com.soha.sdk.network.RetrofitService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;

import server.GameServer;
import testsupport.Host;
import vn.sohagame.sdkdemo.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests that stop the server mid-way start a new one into this field, so tearDown always stops
     * the current server.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset(SohaSDK.class, "instance");
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup runs create, start and resume. The list fills asynchronously, so this polls until a
     * row exists.
     */
    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> rows(activity, R.id.reServer) > 0);
        return activity;
    }

    /**
     * Gives 0 while the RecyclerView is not yet in the layout, so polling can start before the
     * picker is attached.
     */
    private static int rows(MainActivity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list == null ? 0 : list.getChildCount();
    }

    /**
     * position must be a row that is already laid out, since unbound positions have no view
     * holder.
     */
    private static View row(MainActivity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fragment transactions committed by clicks run only when the main looper is drained here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Matches by prefix, so "createCharacter" alone counts entries for every area and role.
     */
    private static long logged(String event) {
        return ShadowLog.getLogsForTag(SohaSDK.TAG).stream().filter(l -> l.msg.startsWith(event)).count();
    }

    /**
     * Works on a fresh test instance because launch uses no fields. Row 0 is marked at start, so
     * Continue enters S1, whose single role is taken directly.
     */
    private static MainActivity enterSingleRoleServer() throws Exception {
        MainActivity activity = new MainActivityTest().launch();
        activity.findViewById(R.id.btnContinue).performClick();
        idle();
        return activity;
    }

    @Test
    public void startShowsServerListWithFirstRowMarked() throws Exception {
        MainActivity activity = launch();
        // The server sends four areas. The visible mask marks the selection, which starts on row
        // 0.
        assertEquals(4, rows(activity, R.id.reServer));
        assertEquals("S2 - Phoenix", ((TextView) row(activity, R.id.reServer, 1).findViewById(R.id.text)).getText());
        assertEquals(View.VISIBLE, row(activity, R.id.reServer, 0).findViewById(R.id.mask).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, R.id.reServer, 1).findViewById(R.id.mask).getVisibility());
    }

    @Test
    public void failedDownloadShowsItsMessage() throws Exception {
        // With the server stopped, the download fails with a refused connection.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> ShadowToast.shownToastCount() >= 1);
        // After the first toast it sleeps and idles once more, so a second toast, if any came,
        // would be counted.
        Thread.sleep(200);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Connection refused"));
        // Restarted so tearDown has a running server to stop.
        server = Host.startServer();
    }

    @Test
    public void tapMovesTheMark() throws Exception {
        MainActivity activity = launch();
        row(activity, R.id.reServer, 2).performClick();
        idle();
        assertEquals(View.INVISIBLE, row(activity, R.id.reServer, 0).findViewById(R.id.mask).getVisibility());
        assertEquals(View.VISIBLE, row(activity, R.id.reServer, 2).findViewById(R.id.mask).getVisibility());
    }

    @Test
    public void singleRoleServerIsEnteredDirectlyAndCreateIsLoggedOnce() throws Exception {
        MainActivity activity = enterSingleRoleServer();
        assertEquals("S1 - Dragon - Lancelot (level 12)", text(activity, R.id.tvCharacter));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actions).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ServerPickerFragment.TAG));
        // The SDK logs both events with area and role ids; area 1 role 101 is the role entered
        // above.
        assertEquals(1, logged("createCharacter area=1 role=101"));
        assertEquals(1, logged("selectCharacter area=1 role=101"));

        // Entering the same role from a new activity logs selectCharacter again but not
        // createCharacter, so creation is expected once per role across launches.
        enterSingleRoleServer();
        assertEquals(1, logged("createCharacter"));
        assertEquals(2, logged("selectCharacter"));
    }

    @Test
    public void multiRoleServerOpensRolePicker() throws Exception {
        MainActivity activity = launch();
        // Row 1 is S2, which has two roles, so Continue opens the role picker instead of entering.
        row(activity, R.id.reServer, 1).performClick();
        idle();
        activity.findViewById(R.id.btnContinue).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CharacterFragment.TAG));
        assertEquals(2, rows(activity, R.id.reCharacter));

        // Picking role row 1 and continuing enters S2 with that role and removes the role picker.
        row(activity, R.id.reCharacter, 1).performClick();
        idle();
        activity.findViewById(R.id.btnContinue).performClick();
        idle();
        assertEquals("S2 - Phoenix - Morgana (level 7)", text(activity, R.id.tvCharacter));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(CharacterFragment.TAG));
        assertEquals(1, logged("createCharacter area=2 role=202"));
        assertEquals(1, logged("selectCharacter area=2 role=202"));

        // a server without roles has nothing to continue with
        MainActivity empty = launch();
        // Row 3 has no roles. Continue is pressed on both screens, yet the role picker stays. The
        // selectCharacter count of 1 is still the earlier entry, so no selection happened.
        row(empty, R.id.reServer, 3).performClick();
        idle();
        empty.findViewById(R.id.btnContinue).performClick();
        idle();
        empty.findViewById(R.id.btnContinue).performClick();
        idle();
        assertNotNull(empty.getSupportFragmentManager().findFragmentByTag(CharacterFragment.TAG));
        assertEquals(1, logged("selectCharacter"));
    }

    /**
     * Products load asynchronously, so this waits until the list has both rows before returning
     * the fragment in the container.
     */
    private static PaymentFragment openPayment(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btnPayment).performClick();
        idle();
        Host.waitFor(() -> rows(activity, R.id.reccyclerView) == 2);
        return (PaymentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void buyPaysOnceAndGoesBack() throws Exception {
        MainActivity activity = enterSingleRoleServer();
        openPayment(activity);
        assertEquals("100", ((TextView) row(activity, R.id.reccyclerView, 0).findViewById(R.id.lable)).getText());
        assertEquals("22000 VND", ((TextView) row(activity, R.id.reccyclerView, 0).findViewById(R.id.price)).getText());

        // Makes the SDK's purchase succeed. The next test leaves it off and expects nothing to
        // change.
        SohaSDK.getInstance().setBillingPays(true);
        View item = row(activity, R.id.reccyclerView, 0);
        // Two clicks before idling check that only one purchase goes through: coins end at 100,
        // not 200.
        item.performClick();
        item.performClick();
        idle();
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals("Coins: 100", text(activity, R.id.tvCoin));
        // After success the payment screen is popped, so the container holds the earlier screen
        // again.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PaymentFragment);
    }

    @Test
    public void unpaidPurchaseChangesNothing() throws Exception {
        MainActivity activity = enterSingleRoleServer();
        PaymentFragment payment = openPayment(activity);
        row(activity, R.id.reccyclerView, 1).performClick();
        // Two seconds of looper time pass, so any delayed result would have run. Coins stay at 0,
        // no toast shows, and the fragment stays added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Coins: 0", text(activity, R.id.tvCoin));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(payment.isAdded());
    }

    /**
     * The vote check is a network call, so this polls for the dialog instead of idling once.
     */
    private static Dialog openVote(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btnVote).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void voteOpensStoreAndSecondVoteIsRefused() throws Exception {
        MainActivity activity = enterSingleRoleServer();
        Dialog dialog = openVote(activity);
        // A successful vote toasts "VOTED", closes the dialog, hides the vote button through the
        // dialog's callback, and opens the store page for the app's package.
        dialog.findViewById(R.id.btn_vote).performClick();
        Host.waitFor(() -> "VOTED".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.btnVote).getVisibility());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=vn.sohagame.sdkdemo", store.getDataString());

        // the same login may not vote again: the check refuses, and so does the vote itself
        activity.findViewById(R.id.btnVote).performClick();
        // The server remembers this login's vote, so the check now returns a non-success status
        // and MainActivity only toasts its message.
        Host.waitFor(() -> "You have already voted".equals(ShadowToast.getTextOfLatestToast()));
        // A dialog built directly skips the check, showing that the vote request itself is refused
        // too, while the dialog stays open.
        VoteDialog again = new VoteDialog(activity, () -> {
        });
        again.show();
        // Resetting the toasts makes the wait below see a new toast rather than the identical
        // earlier one.
        ShadowToast.reset();
        again.findViewById(R.id.btn_vote).performClick();
        Host.waitFor(() -> "You have already voted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());

        // an error status without a body, then no server at all: the dialog says so and stays
        server.stop();
        // Listens on the port of the SDK's base URL and answers every request with 503 and no
        // body. The dialog is expected to show the status's reason phrase.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(RetrofitService.BASE_URL).getPort()), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        again.findViewById(R.id.btn_vote).performClick();
        Host.waitFor(() -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing listening at all, the dialog shows the check_network_again text and still
        // stays open.
        down.stop(0);
        again.findViewById(R.id.btn_vote).performClick();
        Host.waitFor(() -> activity.getString(R.string.check_network_again).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        // Restarted for tearDown.
        server = Host.startServer();
    }

    @Test
    public void offlineVoteDialogOnlyToastsAndLaterCloses() throws Exception {
        MainActivity activity = enterSingleRoleServer();
        Dialog dialog = openVote(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the dialog see the device as offline. The original
        // info is kept for restoring.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        // Offline, Vote, Later and Back each only toast: three toasts, the dialog still showing
        // and no closeVote logged.
        dialog.findViewById(R.id.btn_vote).performClick();
        dialog.findViewById(R.id.btn_later).performClick();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.check_network_again), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, logged("closeVote"));

        // Back online, Later closes the dialog and logs closeVote once.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, logged("closeVote"));
    }
}
