/*
 * Drives the tabs after login: the stations map and list, the message inbox and its tab icon, the
 * profile tab's notice, the more-info screen and both Sair buttons. Battery and location state are
 * put in place through Robolectric before the stations tab reads them. Switching tabs is what
 * starts the station load and the location requests. One check holds the gateway's monitor while
 * it switches tabs, so that a load synchronizing on the gateway cannot finish during the switches.
 */
package com.renvavex.bikesampa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.renvavex.bikesampa.activities.CadastroAlterarActivity;
import com.renvavex.bikesampa.activities.EstacoesActivity;
import com.renvavex.bikesampa.activities.MaisInfoActivity;
import com.renvavex.bikesampa.activities.MensagemUsuarioActivity;
import com.renvavex.bikesampa.activities.MensagemUsuarioListActivity;
import com.renvavex.bikesampa.activities.MeusPassesActivity;
import com.renvavex.bikesampa.activities.TabBarActivity;
import com.renvavex.bikesampa.activities.widgets.MyItemizedOverlay;
import com.renvavex.bikesampa.activities.widgets.MyOverlay;
import com.renvavex.bikesampa.activities.widgets.MyOverlayItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class TabsTest extends AppTestBase {

    /**
     * Returns the resource id of the drawable in the fourth tab's indicator. The indicator's first
     * child is a group whose first child is the icon, so a change to that layout breaks this
     * lookup.
     */
    private static int tabIcon(TabBarActivity tabs) {
        ViewGroup indicator = (ViewGroup) tabs.getTabHost().getTabWidget().getChildAt(3);
        ImageView icon = (ImageView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a GPS fix at the given coordinates, with 10 m accuracy and the current time.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void stationsAreSortedByDistanceWithAPinPerStatusAndTheUserIsPlotted() {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky battery broadcast at level 80 of scale 100 is sent before login, so a later
        // read of the battery state finds it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The last known fix is set before the tab opens; the list is ordered by distance from it,
        // which puts Estação Sé first.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-23.5500, -46.6340));

        TabBarActivity tabs = login("11987654321", "1234");
        tabs.getTabHost().setCurrentTab(1);
        EstacoesActivity stations = (EstacoesActivity) tabs.getCurrentActivity();
        MapView map = stations.findViewById(R.id.mv);
        // Loading counts as done once the map holds exactly one overlay and that overlay holds the
        // station pins.
        waitUntil(() -> map.getOverlays().size() == 1 && map.getOverlays().get(0) instanceof MyItemizedOverlay);

        ListView list = stations.findViewById(R.id.lv);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tvNomeEstacao);
        assertEquals("Estação Sé", first.getText().toString());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvDistancia)).getText()
                .toString().endsWith("km"));

        // Maps each station id to the drawable its pin was made from: the six stations use five
        // drawables, and stations 5 and 6 share the off pin.
        Map<String, Integer> pins = new HashMap<>();
        MyItemizedOverlay overlay = (MyItemizedOverlay) map.getOverlays().get(0);
        for (int i = 0; i < overlay.size(); i++) {
            MyOverlayItem item = overlay.getItem(i);
            pins.put(item.getEstacao().getIdEstacao(), shadowOf(item.getMarker(0)).getCreatedFromResId());
        }
        assertEquals(R.drawable.est_pino_localiza, (int) pins.get("1"));
        assertEquals(R.drawable.est_pino_localiza_cheia, (int) pins.get("2"));
        assertEquals(R.drawable.est_pino_localiza_vazia, (int) pins.get("3"));
        assertEquals(R.drawable.est_pino_localiza_inativo, (int) pins.get("4"));
        assertEquals(R.drawable.est_pino_localiza_off, (int) pins.get("5"));
        assertEquals(R.drawable.est_pino_localiza_off, (int) pins.get("6"));

        // ibLista flips the view to child 1 (the list), and ibMapa flips it back to child 0 (the
        // map).
        stations.findViewById(R.id.ibLista).performClick();
        assertEquals(1, ((ViewFlipper) stations.findViewById(R.id.vf)).getDisplayedChild());
        stations.findViewById(R.id.ibMapa).performClick();
        assertEquals(0, ((ViewFlipper) stations.findViewById(R.id.vf)).getDisplayedChild());

        // A new fix adds a second overlay for the user; its point is in microdegrees, so a
        // latitude of -23.5610 becomes -23561000.
        shadowOf((LocationManager) stations.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(-23.5610, -46.6560));
        waitUntil(() -> map.getOverlays().size() == 2);
        Overlay me = map.getOverlays().get(1);
        assertEquals(-23561000, ((MyOverlay) me).getItem(0).getPoint().getLatitudeE6());

        // left while the list loads: no fixes are asked for until the tab is back
        LocationManager mine = (LocationManager) stations.getSystemService(Context.LOCATION_SERVICE);
        // Leaving, returning and leaving again happen while the gateway's monitor is held. After
        // the progress bar hides, no location updates may be registered until tab 1 is shown
        // again.
        synchronized (gateway) {
            tabs.getTabHost().setCurrentTab(0);
            tabs.getTabHost().setCurrentTab(1);
            tabs.getTabHost().setCurrentTab(0);
        }
        waitUntil(() -> stations.findViewById(R.id.pbEstacoes).getVisibility() == View.INVISIBLE);
        assertTrue(shadowOf(mine).getLocationUpdatePendingIntents().isEmpty());
        tabs.getTabHost().setCurrentTab(1);
        waitUntil(() -> !shadowOf(mine).getLocationUpdatePendingIntents().isEmpty());
    }

    @Test
    public void aStationsErrorIsShownAndTheNextVisitLoadsThem() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        // the operator sends a status with no number in it
        gateway.dados().getAsJsonArray("estacoes").get(0).getAsJsonObject().addProperty("statusEstacao", "Status_");
        TabBarActivity tabs = login("11987654321", "1234");
        tabs.getTabHost().setCurrentTab(1);
        EstacoesActivity stations = (EstacoesActivity) tabs.getCurrentActivity();
        AlertDialog error = alert();
        assertEquals(stations.getString(R.string.generic_erro_gateway_server), message(error));
        ok(error);
        assertEquals(View.INVISIBLE, stations.findViewById(R.id.pbEstacoes).getVisibility());

        // After recarregar(), leaving tab 1 and coming back loads the stations again, this time
        // with six rows.
        gateway.recarregar();
        tabs.getTabHost().setCurrentTab(0);
        tabs.getTabHost().setCurrentTab(1);
        waitUntil(() -> stations.findViewById(R.id.pbEstacoes).getVisibility() == View.INVISIBLE);
        assertEquals(6, ((ListView) stations.findViewById(R.id.lv)).getCount());
    }

    @Test
    public void messagesAreListedReadAndDeletedAndTheTabIconFollows() {
        TabBarActivity tabs = login("11987654321", "1234");
        // The fourth tab's icon switches to the with-message drawable once the messages have
        // loaded.
        waitUntil(() -> tabIcon(tabs) == R.drawable.tab_ico04_com_msg);
        tabs.getTabHost().setCurrentTab(3);
        MensagemUsuarioListActivity inbox = (MensagemUsuarioListActivity) tabs.getCurrentActivity();
        ListView list = inbox.findViewById(R.id.lvMsgusuario);
        assertEquals(2, list.getCount());
        // Row text is cut to its first 16 characters followed by "...".
        assertEquals("Sua bicicleta fo...",
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // Each pass opens the first message, deletes it and hands the reader's result to the inbox
        // with receiveResult. Both the list and the first user's Mensagens array then drop by one,
        // from 2 to 1 to 0.
        for (int left = 1; left >= 0; left--) {
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent started = shadowOf(inbox).peekNextStartedActivity();
            MensagemUsuarioActivity read = (MensagemUsuarioActivity) follow(inbox);
            assertTrue(((TextView) read.findViewById(R.id.tvMsgUsuario)).getText().length() > 0);
            read.findViewById(R.id.btExcluir).performClick();
            waitUntil(read::isFinishing);
            shadowOf(inbox).receiveResult(started, shadowOf(read).getResultCode(), shadowOf(read).getResultIntent());
            assertEquals(left, list.getCount());
            assertEquals(left, gateway.dados().getAsJsonArray("usuarios").get(0).getAsJsonObject()
                    .getAsJsonArray("Mensagens").size());
        }
        // Once both messages are deleted, the icon returns to the no-message drawable.
        assertEquals(R.drawable.tab_ico04_sem_msg, tabIcon(tabs));
    }

    @Test
    public void theProfileTabSendsTheUserToTheOperatorsSite() {
        TabBarActivity tabs = login("11987654321", "1234");
        tabs.getTabHost().setCurrentTab(2);
        CadastroAlterarActivity profile = (CadastroAlterarActivity) tabs.getCurrentActivity();
        AlertDialog notice = alert();
        // Opening the profile tab shows a notice pointing to the operator's site, and pressing
        // Salvar shows it again.
        assertTrue(message(notice).contains("www.operadora.example"));
        ok(notice);
        profile.findViewById(R.id.btSalvar).performClick();
        assertTrue(message(alert()).contains("www.operadora.example"));
    }

    @Test
    public void moreInfoShowsTheVersionPagesAndLinksAndSairClosesTheApp() {
        TabBarActivity tabs = login("11987654321", "1234");
        MeusPassesActivity passes = (MeusPassesActivity) tabs.getCurrentActivity();
        passes.findViewById(R.id.btInfo).performClick();
        Intent started = shadowOf(passes).peekNextStartedActivity();
        MaisInfoActivity info = (MaisInfoActivity) follow(passes);
        assertEquals("2.0", ((TextView) info.findViewById(R.id.textViewVersion)).getText().toString());
        ((RadioButton) info.findViewById(R.id.rdSobreAplicativo)).setChecked(true);
        // Each radio button flips the view: "about the app" shows child 1 and "about the project"
        // shows child 0.
        assertEquals(1, ((ViewFlipper) info.findViewById(R.id.vf)).getDisplayedChild());
        ((RadioButton) info.findViewById(R.id.rdSobreProjeto)).setChecked(true);
        assertEquals(0, ((ViewFlipper) info.findViewById(R.id.vf)).getDisplayedChild());

        // Buttons and URIs are paired by index. getNextStartedActivity consumes each intent, so
        // each pass sees only the intent its own click started.
        int[] buttons = {R.id.btSite, R.id.btEmail, R.id.btTelefone, R.id.btLinkF};
        String[] uris = {"http://www.operadora.example", "mailto:sac@operadora.example", "tel:08000000000",
                "http://www.facebook.com/example"};
        for (int i = 0; i < buttons.length; i++) {
            info.findViewById(buttons[i]).performClick();
            Intent view = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uris[i], view.getDataString());
        }

        // Sair returns RESULT_OK with closeApp "1"; handing that result to the passes screen makes
        // the whole tab host finish.
        info.findViewById(R.id.btSair).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("1", shadowOf(info).getResultIntent().getStringExtra("closeApp"));
        shadowOf(passes).receiveResult(started, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void sairOnTheTabsClosesThem() {
        TabBarActivity tabs = login("11987654321", "1234");
        // Sair on the tab bar finishes the tab host directly.
        tabs.findViewById(R.id.btSair).performClick();
        assertTrue(tabs.isFinishing());
    }
}
