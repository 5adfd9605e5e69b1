/*
 * Exercises user registration, confirmation by SMS PIN, logging in again from a saved session, and
 * reading and updating a profile through the gateway held by AppTestBase. register() sends a fixed
 * registration keyed on PHONE. smsPin() then reads the PIN stored for that phone in the gateway's
 * usuarios data, so it only finds one after register() has run in the same test. confirm() types a
 * PIN and presses OK; the tests tell acceptance from refusal by the dialog text and by which
 * activity, if any, starts next. The Session static fields are read and overwritten directly
 * between steps.
 */
package com.renvavex.bikesampa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.renvavex.bikesampa.activities.ConfirmarCadastroActivity;
import com.renvavex.bikesampa.activities.LoginActivity;
import com.renvavex.bikesampa.activities.MeusPassesActivity;
import com.renvavex.bikesampa.activities.TabBarActivity;
import com.renvavex.bikesampa.basicas.Cadastro;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.wsMetodosSambaSP.AtualizarCadastro;
import com.renvavex.bikesampa.wsMetodosSambaSP.CadastrarUsuarioHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecUsuario;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RegistrationAndProfileTest extends AppTestBase {

    /**
     * The same number is used to register, to find the PIN and as the login name, so register(),
     * smsPin() and enter() must agree on it.
     */
    private static final String PHONE = "11955554444";

    private Cadastro register() {
        // getRetorno() yields the parsed reply, cast to Cadastro; a second call with the same
        // PHONE is refused as a duplicate phone, which the first test checks.
        return (Cadastro) new CadastrarUsuarioHttp("Davi Rocha", "davi@exemplo.com.br", "2468", "M", "SP", PHONE, null, "3",
                null, null).getRetorno();
    }

    /** The PIN the stand-in sent by SMS to the phone. */
    private static String smsPin() {
        // Walks every stored user and returns the Pin of the first whose Celular equals PHONE
        // exactly, compared as bare digits.
        for (JsonElement u : gateway.dados().getAsJsonArray("usuarios")) {
            if (PHONE.equals(u.getAsJsonObject().get("Celular").getAsString())) {
                return u.getAsJsonObject().get("Pin").getAsString();
            }
        }
        // Reached when no stored user has PHONE, for instance when register() was not called
        // first; an AssertionError makes JUnit report it as a test failure.
        throw new AssertionError("no SMS");
    }

    private static void confirm(ConfirmarCadastroActivity screen, String pin) {
        ((TextView) screen.findViewById(R.id.edtPinCode)).setText(pin);
        // The click is what submits the PIN; callers then read the dialog it raises.
        screen.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void registrationIsConfirmedWithTheSmsPinAndAWrongPinIsRefused() {
        // A first registration replies erro "false", id 0 and usuarioAvulso "N"; registering the
        // same phone again returns the duplicate-phone message.
        Cadastro c = register();
        assertEquals("false", c.getErro());
        assertEquals("0", c.gId);
        assertEquals("N", c.usuarioAvulso);
        assertEquals("Celular já cadastrado.", register().getMsg());

        ConfirmarCadastroActivity screen = Robolectric.buildActivity(ConfirmarCadastroActivity.class).setup().get();
        // While the screen waits for the PIN, Back is ignored and the screen does not finish.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // A wrong PIN shows a refusal and starts nothing, so the screen stays up for another try.
        confirm(screen, "99999");
        AlertDialog refused = alert();
        assertEquals("Código inválido.", message(refused));
        ok(refused);
        assertNull(shadowOf(screen).getNextStartedActivity());

        confirm(screen, smsPin());
        AlertDialog confirmed = alert();
        assertEquals("Cadastro confirmado. Entre com seu celular e senha.", message(confirmed));
        ok(confirmed);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Advancing the main looper 61 seconds runs the waiting countdown down until its label
        // shows 0; from then on, Back finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Aguardando SMS... 0", ((TextView) screen.findViewById(R.id.lblTmpRestante)).getText().toString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSavedSessionLogsInAgainAfterRegistrationAndLogin() {
        // Before any registration, the saved-session button starts no activity; the test waits for
        // the latest dialog to close before checking.
        LoginActivity fresh = openApp();
        fresh.findViewById(R.id.btSessao).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(fresh).getNextStartedActivity());

        register();
        ConfirmarCadastroActivity screen = Robolectric.buildActivity(ConfirmarCadastroActivity.class).setup().get();
        confirm(screen, smsPin());
        ok(alert());
        LoginActivity login = (LoginActivity) follow(screen);
        enter(login, PHONE, "2468");
        // the session again in the same run: the password stays known
        login.findViewById(R.id.btSessao).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // RecUsuario, called with the id taken from the session and the password just typed,
        // returns the newly registered name.
        assertEquals("Davi Rocha", ((Usuario) new RecUsuario(Session.usuario.getGId(), "2468").getRetorno()).Nome);

        // Clearing hashvalue imitates a new process; the saved session must still log in, open the
        // tabs and show an empty passes list for the new user.
        Session.hashvalue = ""; // the app opened again: a new process
        LoginActivity again = openApp();
        again.findViewById(R.id.btSessao).performClick();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        TabBarActivity tabs = (TabBarActivity) follow(again);
        assertEquals("Davi Rocha", Session.usuario.Nome);
        assertEquals(0, ((ListView) ((MeusPassesActivity) tabs.getCurrentActivity()).findViewById(R.id.list)).getCount());
    }

    @Test
    public void profileIsReadAndUpdatedThroughTheGateway() {
        login("11987654321", "1234");
        Usuario u = (Usuario) new RecUsuario("1001", "1234").getRetorno();
        assertEquals("Ana Souza", u.Nome);
        assertEquals("ana@exemplo.com.br", u.Email);

        // Arguments in order: id, two name parts, email, password, sex, phone and state. Reading
        // the user again shows the new email and uf.
        Usuario updated = (Usuario) new AtualizarCadastro("1001", "Ana", "Souza Lima", "ana@novo.com.br", "1234", "F",
                "11987654321", "RJ").getRetorno();
        assertEquals("Cadastro atualizado.", updated.getMsg());
        assertEquals("ana@novo.com.br", ((Usuario) new RecUsuario("1001", "1234").getRetorno()).Email);
        assertEquals("RJ", ((Usuario) new RecUsuario("1001", "1234").getRetorno()).uf);

        // A wrong password makes RecUsuario's reply report erro "true".
        Session.senhaUsuario = "0000";
        assertEquals("true", new RecUsuario("1001", "0000").getRetorno().getErro());
    }
}
