/*
 * Base class that drives the app under Robolectric for the test classes. Before each test it makes
 * sure one GatewayStandIn is running, resets it and the app's Session statics, and sets purchases
 * to be refused. The helpers move through the app as a user would: openApp and login reach the
 * screens, type and clicks act, and waitUntil alternates idling the main looper with short real
 * sleeps so answers from other threads reach the screen. follow turns the last intent an activity
 * started into a live activity.
 */
package com.renvavex.bikesampa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renvavex.bikesampa.activities.LoginActivity;
import com.renvavex.bikesampa.activities.Splash;
import com.renvavex.bikesampa.activities.TabBarActivity;
import com.renvavex.bikesampa.basicas.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import gateway.GatewayStandIn;

/**
 * Plays the device against the gateway stand-in: starts the app, types, touches, waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so one gateway serves every test in the run; it is started on the first test and
     * never stopped here.
     */
    protected static GatewayStandIn gateway;

    @Before
    public void resetGatewayAndProcess() throws Exception {
        if (gateway == null) {
            gateway = GatewayStandIn.iniciar();
        }
        gateway.recarregar();
        // Each test starts with payments refused; a test that needs a paid purchase sets its own
        // rule after this.
        GatewayStandIn.pagamento = compra -> false;
        // a new process: the app's static state starts over
        Session.hashvalue = "";
        Session.usuario = null;
        Session.msgList = null;
    }

    /** The launcher activity, touched so that it opens the login at once. */
    protected LoginActivity openApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // An ACTION_UP at 0,0 on the splash layout is the touch that makes the splash move on
        // without waiting.
        splash.findViewById(R.id.rlSplash).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return (LoginActivity) follow(splash);
    }

    protected TabBarActivity login(String phone, String password) {
        return enter(openApp(), phone, password);
    }

    protected static TabBarActivity enter(LoginActivity login, String phone, String password) {
        type(login, R.id.etLogin, phone);
        type(login, R.id.etSenha, password);
        login.findViewById(R.id.btEntrar).performClick();
        // peek leaves the intent in place so follow can take it next; getNextStartedActivity here
        // would consume it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return (TabBarActivity) follow(login);
    }

    /** Types key by key, so text watchers see each step. */
    protected static void type(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        // Clearing first means a second call replaces the earlier text instead of adding to it.
        et.setText("");
        for (char c : text.toCharArray()) {
            et.append(String.valueOf(c));
        }
    }

    /** Creates and shows the activity that the given one started last. */
    protected static Activity follow(Activity from) {
        // This consumes the intent, so each started activity can be followed only once; with none
        // started, next is null and the call fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // Twenty seconds of real time, checked after each try, so a condition that turns true on
        // the last pass still succeeds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep lets background threads progress in real time; idle alone only runs
                // what is already posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a message dialog (not a progress one) and returns it. */
    protected static AlertDialog alert() {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the wait dialogs shown during a call would
            // match without this check.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Touches the dialog's OK. */
    protected static void ok(AlertDialog d) {
        // The app's message dialogs put their OK on the neutral button.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> !d.isShowing());
    }

    protected static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }
}
