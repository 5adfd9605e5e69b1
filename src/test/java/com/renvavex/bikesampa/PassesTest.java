/*
 * Drives the passes tab through its main flows against the gateway: the list and its periodic
 * reload, the empty state, a pass's journey, withdrawing a bike with every refusal rule, buying a
 * pass, a screen turn during loading, and the terms. The helpers read screens through the
 * ListView's adapter and the ViewFlipper's displayed child: 0 is the list, 1 the details of a pass
 * in use, 2 the station and bike selector. The gateway's JSON data is changed in place between
 * steps, so a test can set session flags or a pass's status and see the app react.
 */
package com.renvavex.bikesampa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.renvavex.bikesampa.activities.ComprarPassesActivity;
import com.renvavex.bikesampa.activities.ConfirmarPasseActivity;
import com.renvavex.bikesampa.activities.MeusPassesActivity;
import com.renvavex.bikesampa.activities.TabBarActivity;
import com.renvavex.bikesampa.activities.TermosActivity;
import com.renvavex.bikesampa.activities.adapters.GalleryBikesAdapter;
import com.renvavex.bikesampa.activities.widgets.BikesGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gateway.GatewayStandIn;

public class PassesTest extends AppTestBase {

    private static MeusPassesActivity passes(TabBarActivity tabs) {
        // After login the current tab is the passes screen; the cast fails if another tab comes
        // first.
        return (MeusPassesActivity) tabs.getCurrentActivity();
    }

    private static View row(MeusPassesActivity passes, int i) {
        ListView list = passes.findViewById(R.id.list);
        // Asks the adapter for a fresh row with no view to reuse, so the text read is the
        // adapter's current data even before the list lays out.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(MeusPassesActivity passes, int i, int id) {
        return ((TextView) row(passes, i).findViewById(id)).getText().toString();
    }

    private static void tapPass(MeusPassesActivity passes, int i) {
        ListView list = passes.findViewById(R.id.list);
        // Position and id are both i; the click goes through the list's item listener as a real
        // tap does.
        list.performItemClick(row(passes, i), i, i);
    }

    private static int shown(MeusPassesActivity passes) {
        return ((ViewFlipper) passes.findViewById(R.id.vf)).getDisplayedChild();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject sessao() {
        // The live session configuration object inside the gateway's data.
        return gateway.dados().getAsJsonObject("sessao");
    }

    private static void chooseStation(MeusPassesActivity passes, String number) {
        type(passes, R.id.etNumEstacao, number);
        // The same button checks the typed number and loads the station; with the field empty it
        // gives the no-number alert.
        passes.findViewById(R.id.bSelecionarBicicleta).performClick();
    }

    private static void tapBike(MeusPassesActivity passes, int position) {
        BikesGallery gallery = passes.findViewById(R.id.gallery);
        gallery.setSelection(position);
        // Idling lets the gallery lay out the new selection; otherwise getSelectedView could still
        // return the old item.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.getSelectedView().findViewById(R.id.imvBike).performClick();
    }

    @Test
    public void myPassesShowEachStateAndReloadEveryMinute() {
        MeusPassesActivity passes = passes(login("11987654321", "1234"));
        // Rows 0 to 3 carry these states in this order; states and looks are indexed together.
        String[] states = {"Disponível", "Saldo insuficiente", "Em uso", "Vencido"};
        int[] looks = {R.drawable.passes_cel_disp, R.drawable.passes_cel_saldo_insuficiente, R.drawable.passes_cel_uso,
                R.drawable.passes_cel_venc_2};
        for (int i = 0; i < 4; i++) {
            assertEquals("Situação: " + states[i], rowText(passes, i, R.id.tvStatus));
            // getCreatedFromResId names the drawable the row's background was loaded from, so each
            // state is checked by its look as well as its text.
            assertEquals(looks[i], shadowOf(row(passes, i).getBackground()).getCreatedFromResId());
        }
        assertEquals("Passe: 100001", rowText(passes, 0, R.id.tvNumPasse));
        assertEquals(View.GONE, passes.findViewById(R.id.llAvisoCompra).getVisibility());

        // Only the gateway's data changes here; the row can read Vencido only after the screen
        // fetches again.
        gateway.dados().getAsJsonArray("passes").get(0).getAsJsonObject().addProperty("status", "I");
        // idleFor advances the main looper's clock by a minute and runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil(() -> rowText(passes, 0, R.id.tvStatus).equals("Situação: Vencido"));
    }

    @Test
    public void aUserWithoutPassesIsAskedToBuyOne() {
        MeusPassesActivity passes = passes(login("11912345678", "5678"));
        // A user with no passes gets the buy notice, which starts with the user's name.
        assertEquals(View.VISIBLE, passes.findViewById(R.id.llAvisoCompra).getVisibility());
        assertTrue(text(passes, R.id.lblMsgUsrSemPasse).startsWith("Bruno Lima, você ainda não tem passes"));
    }

    @Test
    public void aPassInUseShowsItsJourneyAndLockCode() {
        MeusPassesActivity passes = passes(login("11987654321", "1234"));
        // Row 2 is the pass in use, which opens the details child.
        tapPass(passes, 2);
        waitUntil(() -> shown(passes) == 1);
        View details = ((ViewFlipper) passes.findViewById(R.id.vf)).getChildAt(1);
        assertEquals("Passe: 100003", ((TextView) details.findViewById(R.id.tvNumPasse)).getText().toString());
        assertEquals("Validade: 30/06/2030 23:59", ((TextView) details.findViewById(R.id.tvValidade)).getText().toString());
        assertEquals("Situação: Em uso", ((TextView) details.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("Tempo de uso: 25 min", text(passes, R.id.tvTempoUso));
        assertEquals("Estação de origem: Estação Paulista", text(passes, R.id.tvEstacao));
        assertEquals("4821", text(passes, R.id.tvCodCadeado));
        passes.findViewById(R.id.btCodigoCadeado).performClick();
        // The lock-code button starts an animation on the code.
        assertNotNull(passes.findViewById(R.id.tvCodCadeado).getAnimation());

        // Back on the details returns to the list rather than leaving the activity.
        passes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shown(passes));
    }

    @Test
    public void takingABikeWithTheExcessFareEmptiesThePositionAndThePassIsInUse() {
        MeusPassesActivity passes = passes(login("11987654321", "1234"));
        // Row 4 is an available pass; tapping it opens the selector at once, with no wait.
        tapPass(passes, 4);
        assertEquals(2, shown(passes));
        passes.findViewById(R.id.bSelecionarBicicleta).performClick();
        AlertDialog noNumber = alert();
        assertEquals(passes.getString(R.string.estacao_sem_numero), message(noNumber));
        ok(noNumber);

        chooseStation(passes, "1");
        waitUntil(() -> passes.findViewById(R.id.rlEstacaoDescriptor).getVisibility() == View.VISIBLE);
        assertEquals("Estação Paulista", text(passes, R.id.tvNomeEstacao));
        GalleryBikesAdapter bikes = (GalleryBikesAdapter) ((BikesGallery) passes.findViewById(R.id.gallery)).getAdapter();
        // Station 1 has five positions; the bike at index 0 is active and the one at index 2 is
        // not.
        assertEquals(5, bikes.getCount());
        assertTrue(bikes.getContent().get(0).isStatusAtivo());
        assertFalse(bikes.getContent().get(2).isStatusAtivo());

        // Gallery index 0 is position 1, as the release message below confirms.
        tapBike(passes, 0);
        AlertDialog confirm = alert();
        // The confirmation adds the fee for the unfinished last return, R$ 5,00 here.
        assertEquals("Confirma a retirada da bicicleta?\nA última devolução não foi concluída: será cobrada a "
                + "tarifa de devolução não concluída de R$ 5,00.", message(confirm));
        // Positive means yes; the withdrawal is requested only after it.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !confirm.isShowing());
        AlertDialog released = alert();
        assertTrue(message(released).startsWith("Bicicleta liberada na posição 1."));
        ok(released);

        // The passes list reloads after the release and row 4 turns to in use.
        waitUntil(() -> rowText(passes, 4, R.id.tvStatus).equals("Situação: Em uso"));
        JsonObject position = gateway.dados().getAsJsonArray("estacoes").get(0).getAsJsonObject()
                .getAsJsonArray("Posicoes").get(0).getAsJsonObject();
        // The bike is gone from station 1's first position, so the withdrawal reached the
        // gateway's data.
        assertFalse(position.has("IdBicicleta"));
    }

    @Test
    public void withdrawalIsRefusedForEachRuleBeforeTheRequest() {
        // Each session flag is changed in the gateway data and followed by a fresh login, and each
        // case is checked by its alert alone.
        sessao().addProperty("PermitirRetiradaAtivacao", "N");
        MeusPassesActivity passes = passes(login("11987654321", "1234"));
        tapPass(passes, 0);
        // With withdrawal turned off, tapping pass 0 is refused at once.
        ok(assertAlert("A retirada de bicicletas está suspensa no momento."));

        sessao().addProperty("PermitirRetiradaAtivacao", "S");
        sessao().addProperty("HFuncionamento", "N");
        passes = passes(login("11987654321", "1234"));
        tapPass(passes, 0);
        // Outside operating hours the same tap gets the hours message.
        ok(assertAlert(passes.getString(R.string.retirar_bike_horario_invalido)));

        sessao().addProperty("HFuncionamento", "S");
        passes = passes(login("11987654321", "1234"));
        tapPass(passes, 1);
        // Row 1, the pass with too little balance, is refused for its balance.
        ok(assertAlert(passes.getString(R.string.retirar_bike_passe_sem_saldo)));

        tapPass(passes, 0);
        // 99 is an unknown station; 4 and 5 both get the offline-or-maintenance message.
        chooseStation(passes, "99");
        ok(assertAlert(passes.getString(R.string.estacao_erro)));
        chooseStation(passes, "4");
        ok(assertAlert(passes.getString(R.string.estacao_status_online_inativo_em_manutencao)));
        chooseStation(passes, "5");
        ok(assertAlert(passes.getString(R.string.estacao_status_online_inativo_em_manutencao)));

        chooseStation(passes, "1");
        // passes was reassigned above, so the lambda needs this effectively final copy.
        MeusPassesActivity selector = passes;
        waitUntil(() -> selector.findViewById(R.id.rlEstacaoDescriptor).getVisibility() == View.VISIBLE);
        tapBike(passes, 1);
        // Gallery index 1 is position 2, whose bike is in maintenance; index 2 holds a bike that
        // is not active.
        ok(assertAlert("A bicicleta da posição 2 está em manutenção."));
        tapBike(passes, 2);
        ok(assertAlert(passes.getString(R.string.retirar_bike_invalida)));
    }

    private static AlertDialog assertAlert(String expected) {
        AlertDialog d = alert();
        assertEquals(expected, message(d));
        return d;
    }

    private static ComprarPassesActivity openPurchase(MeusPassesActivity passes) {
        passes.findViewById(R.id.btComprar).performClick();
        ComprarPassesActivity form = (ComprarPassesActivity) follow(passes);
        // Plans and brands load from the gateway after the screen opens; the form is usable only
        // once both have arrived.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.spinnerBandeira)).getCount() > 0
                && ((RadioGroup) form.findViewById(R.id.rg)).getChildCount() > 0);
        return form;
    }

    private static void fill(ComprarPassesActivity form, String card, int brand) {
        type(form, R.id.etNome, "ANA SOUZA");
        type(form, R.id.etNumero, card);
        type(form, R.id.etCodigo, "123");
        ((Spinner) form.findViewById(R.id.spinnerBandeira)).setSelection(brand);
        // Idling lets the spinner's selection listener run before the form is sent.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btProsseguir).performClick();
    }

    @Test
    public void buyingAPassChecksTheFormConfirmsAndReloadsThePasses() {
        sessao().addProperty("PermitirCompra", "N");
        MeusPassesActivity passes = passes(login("11987654321", "1234"));
        passes.findViewById(R.id.btComprar).performClick();
        // With purchases turned off the buy button is refused before the form opens.
        ok(assertAlert("A compra de passes está suspensa no momento."));

        sessao().addProperty("PermitirCompra", "S");
        passes = passes(login("11987654321", "1234"));
        ComprarPassesActivity form = openPurchase(passes);
        RadioGroup plans = form.findViewById(R.id.rg);
        // the device speaks English: the English plans
        assertEquals("Day pass R$5,00", ((TextView) plans.getChildAt(0)).getText().toString());
        Spinner brands = form.findViewById(R.id.spinnerBandeira);
        // Four entries, the first of which counts as no brand chosen, as the brand-0 case below
        // shows.
        assertEquals(4, brands.getCount());
        assertEquals(12, ((Spinner) form.findViewById(R.id.sAno)).getCount());

        form.findViewById(R.id.btProsseguir).performClick();
        // An empty form is the first thing checked.
        ok(assertAlert(form.getString(R.string.erro_preencha_todos_os_campos)));
        // Seventeen digits fail the card length check.
        fill(form, "41111111111111112", 1);
        ok(assertAlert(form.getString(R.string.erro_compra_tamanho_num_cartao)));
        fill(form, "4111111111111111", 0);
        ok(assertAlert(form.getString(R.string.msg_erro_bandeira_nao_selecionada)));
        // RadioGroup.check takes a view id; the radio with id 1 is the plan the confirmation then
        // shows.
        plans.check(1);
        fill(form, "4111111111111111", 1);
        ConfirmarPasseActivity confirm = (ConfirmarPasseActivity) follow(form);
        assertEquals("Tipo de passe: Monthly pass (R$ 10)", text(confirm, R.id.tvTipo));
        assertEquals("Cartão: Visa", text(confirm, R.id.tvCartao));
        // The confirmation groups the card number in fours.
        assertEquals("Número do cartão: 4111 1111 1111 1111", text(confirm, R.id.tvNumero));

        confirm.findViewById(R.id.btConfirmar).performClick();
        // Confirming without the password gives a toast and sends nothing.
        assertEquals(confirm.getString(R.string.senha_obrigatoria), ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.etSenha, "1234");
        confirm.findViewById(R.id.btConfirmar).performClick();
        // A refused payment shows its message and still starts an activity with ComprouPasse set.
        ok(assertAlert("Pagamento não autorizado. A compra não foi realizada."));
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("ComprouPasse", false));
        // The first user still has five passes: the refused purchase added none.
        assertEquals(5, gateway.dados().getAsJsonArray("usuarios").get(0).getAsJsonObject().getAsJsonArray("Passes").size());

        // From here on the gateway approves payments.
        GatewayStandIn.pagamento = compra -> true;
        // The earlier passes screen is reused to open the form again.
        ComprarPassesActivity again = openPurchase(passes);
        fill(again, "4111111111111111", 2);
        ConfirmarPasseActivity paid = (ConfirmarPasseActivity) follow(again);
        type(paid, R.id.etSenha, "1234");
        paid.findViewById(R.id.btConfirmar).performClick();
        ok(alert());
        // After the paid purchase the app returns to the tab bar, whose list must grow to six with
        // the new pass last and available.
        TabBarActivity tabs = (TabBarActivity) follow(paid);
        MeusPassesActivity reloaded = passes(tabs);
        waitUntil(() -> ((ListView) reloaded.findViewById(R.id.list)).getCount() == 6);
        assertEquals("Situação: Disponível", rowText(reloaded, 5, R.id.tvStatus));
    }

    @Test
    public void turningThePurchaseFormWhileItLoadsLeavesOnlyTheNewScreensWaitDialogs() {
        MeusPassesActivity passes = passes(login("11987654321", "1234"));
        passes.findViewById(R.id.btComprar).performClick();
        Intent started = shadowOf(passes).getNextStartedActivity();
        ActivityController<ComprarPassesActivity> form;
        // While this thread holds the gateway's lock the plans and brands calls get no answer, so
        // both wait dialogs are still up during the turn.
        synchronized (gateway) { // the gateway holds its answers: plans and brands are loading
            form = Robolectric.buildActivity(ComprarPassesActivity.class, started).setup();
            form.recreate();
            // Two showing dialogs, not four: the recreated screen shows its own two, and those of
            // the destroyed screen must be closed.
            assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        }
        // Taken from form.get() after recreate, so it is the new screen's group.
        RadioGroup plans = form.get().findViewById(R.id.rg);
        // With the lock released the answers arrive, the plans fill in and every wait dialog
        // closes.
        waitUntil(() -> plans.getChildCount() > 0
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theTermsOpenFromTheFormAndSairReturns() {
        ComprarPassesActivity form = openPurchase(passes(login("11987654321", "1234")));
        form.findViewById(R.id.btTermos).performClick();
        // peek keeps the intent for follow; it is also the request whose result is handed back
        // below.
        Intent started = shadowOf(form).peekNextStartedActivity();
        TermosActivity terms = (TermosActivity) follow(form);
        assertEquals("https://apps.example/termos/", shadowOf((android.webkit.WebView) terms.findViewById(R.id.wv)).getLastLoadedUrl());
        terms.findViewById(R.id.btSair).performClick();
        assertTrue(terms.isFinishing());
        // Hands the terms' result to the form as the framework would; the form then finishes too.
        shadowOf(form).receiveResult(started, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        assertTrue(form.isFinishing());
    }
}
