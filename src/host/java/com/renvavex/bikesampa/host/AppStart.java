/*
 * Runs the app once as a device would and reports what its second screen shows. It starts the
 * GatewayStandIn and builds whichever activity the manifest marks as launcher. It then idles the
 * main looper and sleeps in 100 ms steps until that activity starts another. The started intent is
 * built into the second activity, whose visible texts are printed depth-first and whose whole
 * window is drawn into a PNG. Native graphics mode is what gives the drawn bitmap real pixels.
 */
package com.renvavex.bikesampa.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import gateway.GatewayStandIn;

/**
 * The start, not a test (README: mvn -q test -Dtest=AppStart ...): plays the device. With the gateway stand-in running, it launches the
 * manifest's launcher activity, lets it open the next screen, prints that screen's texts and
 * writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.iniciar();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the resolved launcher intent, so the manifest, not this code, picks
        // the first activity; passing the intent too gives the activity its action and extras.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        while (next == null) {
            // Idling runs the callbacks already posted; the sleep gives the app's background work
            // real time, because the loop only looks for a started activity between the two.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps four bytes per pixel,
        // alpha included.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        gateway.parar();
    }

    private static void print(View v) {
        // isShown is false when this view or any ancestor is not visible, so texts on hidden
        // branches are left out.
        if (v instanceof TextView && v.isShown()) {
            TextView tv = (TextView) v;
            // An empty text prints its hint in brackets instead, so empty fields still show what
            // they ask for.
            System.out.println("  " + v.getClass().getSimpleName() + ": "
                    + (tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
