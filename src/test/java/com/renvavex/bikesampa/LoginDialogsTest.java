/*
 * Checks the login screen's dialogs against the gateway: the offer to recover the password after
 * the third failed login, the forgot-password dialog with its local email check, and how the
 * sign-up page handles certificate errors. The dialogs are DialogFragments found by tag. The first
 * test recreates the activity twice, so each dialog must be restored by the fragment manager after
 * a configuration change.
 */
package com.renvavex.bikesampa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.v4.app.DialogFragment;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvavex.bikesampa.activities.CadastroActivity;
import com.renvavex.bikesampa.activities.LoginActivity;
import com.renvavex.bikesampa.activities.dialog_esqueceu_senha.DialogEsqueceuSenha;
import com.renvavex.bikesampa.activities.dialog_esqueceu_senha.DialogLoginMultiplasTentativas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginDialogsTest extends AppTestBase {

    private static DialogFragment dialog(LoginActivity login, String tag, Class<?> type) {
        // The same tag holds different dialog types over time, so the wait is for the wanted type,
        // not merely for any fragment under the tag.
        waitUntil(() -> type.isInstance(login.getSupportFragmentManager().findFragmentByTag(tag)));
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(DialogFragment d, int id) {
        return ((TextView) d.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void thirdFailedLoginOffersRecoveryAndYesOpensForgotPasswordAndBothOutliveATurn() {
        // Built directly rather than through openApp; the controller is kept so recreate can
        // replace the activity later.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        type(login, R.id.etLogin, "11987654321");
        type(login, R.id.etSenha, "9999");
        for (int i = 0; i < 2; i++) {
            // Cleared each round so the wait below sees this attempt's toast, not the previous
            // one.
            ShadowToast.reset();
            login.findViewById(R.id.btEntrar).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The third failed attempt shows the recovery offer instead of a toast.
        login.findViewById(R.id.btEntrar).performClick();
        DialogFragment recover = dialog(login, "Fr_EsqueceuSenha", DialogLoginMultiplasTentativas.class);
        assertEquals("Você fez 3 tentativas. Deseja recuperar a senha ?", text(recover, R.id.tvTextoDialog));


        // recreate destroys this instance and builds a new one, as a screen turn does; the dialog
        // must come back on the new activity.
        LoginActivity turned = screen.recreate().get();
        recover = dialog(turned, "Fr_EsqueceuSenha", DialogLoginMultiplasTentativas.class);
        assertTrue(recover.getDialog().isShowing());
        // Yes replaces the offer with the forgot-password dialog under the same tag.
        recover.getView().findViewById(R.id.btDialog_Ok).performClick();
        DialogFragment forgot = dialog(turned, "Fr_EsqueceuSenha", DialogEsqueceuSenha.class);
        assertEquals(login.getString(R.string.esqueceu_senha), text(forgot, R.id.tvTextoDialog));

        LoginActivity turnedBack = screen.recreate().get();
        assertTrue(dialog(turnedBack, "Fr_EsqueceuSenha", DialogEsqueceuSenha.class).getDialog().isShowing());
    }

    @Test
    public void forgotPasswordRejectsABadEmailAndSendsAGoodOne() {
        LoginActivity login = openApp();
        login.findViewById(R.id.btEsqueceuSenha).performClick();
        DialogFragment forgot = dialog(login, "Fr_EsqueceuSenha", DialogEsqueceuSenha.class);
        ((TextView) forgot.getView().findViewById(R.id.etMailEsquecido)).setText("ana@exemplo");
        // The call count is taken before the tap, so the check below proves the rejected address
        // never reached the gateway.
        int calls = gateway.chamadas;
        forgot.getView().findViewById(R.id.btDialog_Ok).performClick();
        // The validation error opens under another tag, leaving the forgot dialog open for the
        // second try.
        DialogFragment error = dialog(login, "Fr_SppRecife", DialogFragment.class);
        assertEquals(login.getString(R.string.tela_cadastro_email_erro), text(error, R.id.tvTextoDialog));
        assertEquals(calls, gateway.chamadas);

        ((TextView) forgot.getView().findViewById(R.id.etMailEsquecido)).setText("ana@exemplo.com.br");
        forgot.getView().findViewById(R.id.btDialog_Ok).performClick();
        // The gateway's answer comes in a third dialog, and its text repeats the address that was
        // sent.
        DialogFragment answer = dialog(login, "fragment_Inf_Server", DialogFragment.class);
        assertEquals("Enviamos as instruções para ana@exemplo.com.br.", text(answer, R.id.tvTextoDialog));
    }

    @Test
    public void signUpOpensTheOperatorsPageAndRefusesCertificateErrors() {
        LoginActivity login = openApp();
        login.findViewById(R.id.btCadastro).performClick();
        CadastroActivity signUp = (CadastroActivity) follow(login);
        WebView web = signUp.findViewById(R.id.webView_cadastro);
        // The expected start is ConstantesApp's default base followed by the site path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://wsgateway.operadora.example/siteoficial/"));

        // The latest dialog is the wait dialog shown while the page loads.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // SslErrorHandler has no public constructor, so reflection builds one for the client to
        // act on; the SslError itself is passed as null.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        // The client must cancel, never proceed, and close the wait dialog.
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
        assertFalse(wait.isShowing());
    }
}
