/*
 * Runs the app's launcher under Robolectric against the local stub server, then opens the screen
 * it hands off to and reports on it. start() builds SplashActivity, pumps the main looper through
 * runUntil until the splash finishes, and uses the intent it fired to build HomeActivity. After
 * three more seconds it prints the toolbar, tab and banner text and renders the window to a PNG.
 */
package com.draratia.hdmoviesonline2022;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The start of the program in its host, Robolectric (README): against the stand-in server it runs
 * the launcher, opens the home screen it starts, prints what that shows and writes target/home.png.
 * Left out of the normal test run; run it with: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    /**
     * Counts time in 20 ms steps, so 10000 allows at most 500 rounds. Each round idles the main
     * looper to run posted work, and the sleep gives background threads such as the server's time
     * to reply.
     */
    static void runUntil(BooleanSupplier done, int millis) throws InterruptedException {
        for (int t = 0; t < millis && !done.getAsBoolean(); t += 20) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        // Must run before the splash is built, because setup() runs the splash's lifecycle and any
        // requests it makes straight away; start reuses a server already on this port.
        StubServer.start(StubServer.PORT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(splash::isFinishing, 10000);
        // Robolectric records started activities instead of launching them; this takes the first
        // one, or gives null if the splash started none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            TextView status = splash.findViewById(R.id.home_status);
            throw new AssertionError("the launcher did not open the home screen: " + status.getText());
        }
        // visible() attaches the window so the decor view gets a size; at 360×640 dp and xhdpi
        // that is about 720×1280 pixels for the bitmap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        runUntil(() -> false, 3000);

        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        System.out.println("Rate banner: " + ((TextView) home.findViewById(R.id.rateapp)).getText());

        View decor = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
