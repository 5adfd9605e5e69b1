/*
 * Hosts the main screen as four tabs, each running its own activity: passes, stations, profile and
 * messages. They are added in that order, so they sit at indexes 0 to 3. Each tab indicator comes
 * from TabItemWidget with a label and an icon. The passes tab receives the ComprouPasse flag
 * copied from the intent that started this activity. Child screens reach back through goToTab and
 * setImgTabMsg.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.activities.widgets.TabItemWidget;

public class TabBarActivity extends TabActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bloqueia capturas de tela (FLAG_SECURE) para SDK >= 11
        if(Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.tabs);

        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec; // Resusable TabSpec for each tab
        LayoutInflater inflater = LayoutInflater.from(this);
        Intent intent; // Reusable Intent for each tab

        //TAB01 -> MEUS PASSES
        intent = new Intent().setClass(this, MeusPassesActivity.class);
        // Defaults to false when the starting intent carries no such flag.
        intent.putExtra("ComprouPasse", getIntent().getBooleanExtra("ComprouPasse", false)); // Repassa a flag de compra de passe
        spec = tabHost
                .newTabSpec("meusPasses")
                .setIndicator(
                        new TabItemWidget(this, inflater, res.getString(R.string.tab_meus_passes),
                                res.getDrawable(R.drawable.tab_ico01)))
                .setContent(intent);
        tabHost.addTab(spec);

        //TAB02 -> ESTACOES
        intent = new Intent().setClass(this, EstacoesActivity.class);
        spec = tabHost
                .newTabSpec("estacoes")
                .setIndicator(
                        new TabItemWidget(this, inflater, res
                                .getString(R.string.tab_estacoes), res
                                .getDrawable(R.drawable.tab_ico02)))
                .setContent(intent);
        tabHost.addTab(spec);

        //TAB03 -> PERFIL
        intent = new Intent().setClass(this, CadastroAlterarActivity.class);
        spec = tabHost
                .newTabSpec("Cadastro")
                .setIndicator(
                        new TabItemWidget(this, inflater,
                                res.getString(R.string.tab_perfil),
                                res.getDrawable(R.drawable.tab_ico03)))
                .setContent(intent);
        tabHost.addTab(spec);

        //TAB04 -> MENSAGENS
        intent = new Intent().setClass(this, MensagemUsuarioListActivity.class);
        // The messages tab starts with the no-messages icon; setImgTabMsg changes it later.
        spec = tabHost
                .newTabSpec("CaixaEentrada")
                .setIndicator(
                        new TabItemWidget(this, inflater,
                                res.getString(R.string.tab_mensagem),
                                res.getDrawable(R.drawable.tab_ico04_sem_msg)))
                .setContent(intent);
        tabHost.addTab(spec);

        //exibindo a aba inicial
        tabHost.setCurrentTab(0);

    }

    /**
     * id is the tab index, from 0 for passes to 3 for messages, as fixed by the order of the
     * addTab calls.
     */
    public void goToTab(int id) {
        getTabHost().setCurrentTab(id);
    }

    /**
     * Leaves through the standard back path, which finishes the tab host and its tabs.
     */
    public void onSairClicked(View v) {
        onBackPressed();
    }

    /**
     * Any child's request to finish an activity closes the whole tab host, whatever the request
     * code.
     */
    @Override
    public void finishActivityFromChild(Activity child, int requestCode) {
        finish();
    }

    public void setImgTabMsg(int resId) {
        // Index 3 is the messages tab. The lookup assumes the indicator view's first child is a
        // LinearLayout whose first child is the icon ImageView; a different indicator layout would
        // make these casts throw.
        ViewGroup identifyView = (ViewGroup) getTabHost().getTabWidget().getChildAt(3);
        ImageView imgView = (ImageView) ((LinearLayout) identifyView
                .getChildAt(0)).getChildAt(0);
        imgView.setImageResource(resId);
    }
}
