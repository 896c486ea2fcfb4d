/*
 * Runs the app's start once under Robolectric with native graphics, so drawing produces real
 * pixels. Host starts the game server, then the activity is created and resumed, and the test
 * polls until the server list has rows. It then walks the visible view tree, printing each
 * non-empty text, and renders the decor view into a PNG under target.
 */
package com.demo.sdksoha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.GameServer;
import testsupport.Host;
import vn.sohagame.sdkdemo.R;

/**
 * The app's start, as a phone would run it: the stand-in game server, then MainActivity until the
 * server list shows. Prints the screen's texts and saves it as target/start-screen.png.
 * Run with: mvn -B -q test -Dtest=MainActivityStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStart {

    @Test
    public void start() throws Exception {
        GameServer server = Host.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list arrives asynchronously, so the test polls the row count rather than idling
        // once.
        Host.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.reServer);
            return list != null && list.getChildCount() > 0;
        });
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen texts:");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start-screen.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
