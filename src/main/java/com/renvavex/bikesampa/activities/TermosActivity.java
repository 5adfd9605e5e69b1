/*
 * Shows the terms of use by loading a fixed web page into a WebView with JavaScript enabled. It
 * records the screen view and switches the tracker session flag with the activity's lifecycle. Its
 * exit button hands a close-app result back to the caller before going back.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;

public class TermosActivity extends Activity {

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.termos);

        WebView wv = (WebView)findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("https://apps.example/termos/");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Session.tracker.setStartSession(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session.tracker.trackView("TermoDeUso");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.tracker.setStartSession(false);
    }

    public void onSairClicked(View v) {

        Intent intent = new Intent();
        // As in the info screen, the result is set before onBackPressed so that it is delivered
        // when this activity finishes.
        intent.putExtra(Util.CLOSE_APP, Util.CLOSE_APP_VALUE);
        setResult(Activity.RESULT_OK, intent);

        onBackPressed();
    }
}
