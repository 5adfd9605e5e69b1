/*
 * Shows an information screen with two flippable panels, the installed version name, and actions
 * that open the web site, e-mail, phone and social pages through ACTION_VIEW intents. Radio
 * buttons choose the flipper panel. Each contact action logs an analytics event through the shared
 * Session.tracker before it launches. onStart and onDestroy switch the tracker session flag on and
 * off, and onResume records the screen view. The exit button returns RESULT_OK with a close-app
 * extra to the caller and then leaves through the normal back path.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;

public class MaisInfoActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the two info panels: index 0 is the project text and index 1 is the app text, as
     * chosen in onCheckedChanged.
     */
    private ViewFlipper vf;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.mais_info);

        ((Button) findViewById(R.id.btLinkF)).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rgTab)).setOnCheckedChangeListener(this);
        vf = (ViewFlipper) findViewById(R.id.vf);

        //Show version name on screen
        TextView textView = (TextView) findViewById(R.id.textViewVersion);
        try {
            // Looks up this app's own package; if the lookup throws, the version text keeps
            // whatever the layout set.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            textView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onURLClicked(View v) {

        Session.tracker.trackEvent("Mais Informacoes", "Click_Site", "Acessando URL Site", 1L);

        startActivity(new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse(String.format("http://%s", getResources().getText(
                        R.string.url_renvavex).toString()))));
    }

    public void onEmailClicked(View v) {

        Session.tracker.trackEvent("Mais Informacoes", "Click_Email", "Acessando E-mail SAC", 1L);

        // A "mailto:" URI lets the system pick an e-mail app, and the "tel:" URI below opens the
        // dialer with the number filled in rather than placing the call.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(String.format("mailto:%s",
                getResources().getText(R.string.sac_renvavex).toString()))));
    }

    public void onPhoneClicked(View v) {

        Session.tracker.trackEvent("Mais Informacoes", "Click_Fone", "Acessando Fone", 1L);

        startActivity(new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse(String.format("tel:%s", getResources().getText(
                        R.string.telefone_contato).toString()))));
    }

    public void onSairClicked(View v) {

        // The extra carries Util.CLOSE_APP to whichever activity started this one for a result;
        // setResult must come before onBackPressed because the result is delivered when the
        // activity finishes.
        Intent intent = new Intent();
        intent.putExtra(Util.CLOSE_APP, Util.CLOSE_APP_VALUE);
        setResult(Activity.RESULT_OK, intent);

        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Session.tracker.setStartSession(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session.tracker.trackView("Informacoes");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.tracker.setStartSession(false);
    }

    public void onClick(View v) {
        // Starts from the fallback profile address and swaps to the other one only when the
        // clicked view is btLinkF, the single view registered with this listener in onCreate.
        String url = "http://twitter.com/example";
        if (v.getId() == R.id.btLinkF) {
            url = "http://www.facebook.com/example";
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void onCheckedChanged(RadioGroup group, int id) {
        // Checked radio ids other than the two known ones leave the displayed panel unchanged.
        switch (id) {
            case R.id.rdSobreProjeto:
                vf.setDisplayedChild(0);
                break;
            case R.id.rdSobreAplicativo:
                vf.setDisplayedChild(1);
                break;
            default:
                break;
        }
    }
}
