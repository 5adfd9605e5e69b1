/*
 * Covers app start and login: the splash delay and the ways to cut it short, a login that lands on
 * the passes tab, the phone mask and field check, the messages shown when login fails, and the
 * checkbox that keeps the login filled in. Each test drives screens through AppTestBase helpers.
 * It then judges the result only from outside: the next started activity, the latest toast, widget
 * text, and the gateway's chamadas and certificado fields.
 */
package com.renvavex.bikesampa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renvavex.bikesampa.activities.LoginActivity;
import com.renvavex.bikesampa.activities.MeusPassesActivity;
import com.renvavex.bikesampa.activities.Splash;
import com.renvavex.bikesampa.activities.TabBarActivity;
import com.renvavex.bikesampa.activities.widgets.PasseListItem_mobc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginAfterItsDelayOrAtOnceOnTouchOrBack() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Running only what is already queued on the main looper starts nothing; login appears
        // later, and waitUntil polls for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        assertNotNull(openApp());
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        // Back during the delay opens login at once.
        again.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Home during the delay: the app stays in the background
        ActivityController<Splash> home = Robolectric.buildActivity(Splash.class).setup();
        // Pausing imitates Home. SERIAL_EXECUTOR runs its tasks one at a time in order, so the
        // latch opens only after every task queued there before it has finished; the wait is
        // bounded at 10 seconds.
        home.pause();
        CountDownLatch delayOver = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(delayOver::countDown);
        assertTrue(delayOver.await(10, TimeUnit.SECONDS));
        // Draining the main looper delivers anything those tasks posted; the paused splash must
        // still start no activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void loginWithPhoneAndPasswordShowsTheUsersPasses() {
        TabBarActivity tabs = login("11987654321", "1234");
        MeusPassesActivity passes = (MeusPassesActivity) tabs.getCurrentActivity();
        ListView list = passes.findViewById(R.id.list);
        // The logged-in user has five passes, and the first adapter row holds pass 100001.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("100001", ((PasseListItem_mobc) list.getAdapter().getView(0, null, list)).content.getIdPasse());
    }

    @Test
    public void phoneMaskAndTooFewDigitsSendNothing() {
        LoginActivity login = openApp();
        // Nine typed digits are masked as (11)9876-543: the first two go in brackets and a hyphen
        // follows the next four.
        type(login, R.id.etLogin, "119876543");
        assertEquals("(11)9876-543", ((EditText) login.findViewById(R.id.etLogin)).getText().toString());
        type(login, R.id.etSenha, "1234");
        // chamadas is read before the click and must be unchanged after it: the short number is
        // refused with a toast and no request is counted.
        int calls = gateway.chamadas;
        login.findViewById(R.id.btEntrar).performClick();
        assertEquals(login.getString(R.string.erro_preencha_todos_os_campos), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, gateway.chamadas);
    }

    @Test
    public void wrongPasswordOrAnUnreadableCertificateShowsWhyAndStaysOnLogin() {
        LoginActivity login = openApp();
        byte[] certificate = gateway.certificado;
        // With HTML in place of the certificate bytes, login ends in the server-not-responding
        // toast; the finally block puts the saved bytes back for the wrong-password attempt below.
        gateway.certificado = "<html>maintenance</html>".getBytes();
        try {
            type(login, R.id.etLogin, "11987654321");
            type(login, R.id.etSenha, "1234");
            login.findViewById(R.id.btEntrar).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(login.getString(R.string.server_nao_responde), ShadowToast.getTextOfLatestToast());
        } finally {
            gateway.certificado = certificate;
        }
        // Resetting the toast shadow makes waitUntil wait for a new toast instead of matching the
        // earlier one.
        ShadowToast.reset();
        type(login, R.id.etLogin, "11987654321");
        type(login, R.id.etSenha, "9999");
        login.findViewById(R.id.btEntrar).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Celular ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void stayConnectedRefillsTheLoginNextTime() {
        LoginActivity login = openApp();
        type(login, R.id.etLogin, "11987654321");
        type(login, R.id.etSenha, "1234");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // With the box ticked at login, the next login screen comes up with the 11 digits refilled
        // in masked form, (11)98765-4321, and the box still checked.
        login.findViewById(R.id.btEntrar).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        LoginActivity next = openApp();
        assertEquals("(11)98765-4321", ((EditText) next.findViewById(R.id.etLogin)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.cb)).isChecked());
    }
}
