/*
 * Plays an intro animation and then opens LoginActivity. Two bike images slide left to right and a
 * third slides right to left over three seconds. When the right-to-left one ends, the bikes hide
 * and the logo appears. Meanwhile an AsyncTask sleeps 5.3 seconds and then starts login unless it
 * was cancelled. A touch release or a back press cancels the task and opens login at once.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavex.bikesampa.R;

public class Splash extends Activity implements View.OnTouchListener {

    private Animation aninBikeAndarFrente;
    private Animation aninBikeAndarContrario;
    private Animation aninBikeAparecer;

    private ImageView imgBk1;
    private ImageView imgBk2;
    private ImageView imgBk3;
    private ImageView imgLogo;

    private Interpolator inter;

    private AsyncTask<Void, Void, Void> at;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        imgBk1 = (ImageView) findViewById(R.id.imgBike1_E);
        imgBk2 = (ImageView) findViewById(R.id.imgBike2_E);
        imgBk3 = (ImageView) findViewById(R.id.imgBike3_D);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        // The width of this drawable is used as the bike image size, so the reverse animation can
        // start with the image fully on screen and end fully off it.
        int tamImage = getResources().getDrawable(R.drawable.est_balao_icone).getIntrinsicWidth();

        aninBikeAndarFrente = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, width,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        // Example: with a 480 px screen and a 60 px image, the bike moves from x 420 to x -60,
        // entering at the right edge and leaving past the left one.
        aninBikeAndarContrario = new TranslateAnimation(Animation.ABSOLUTE, width - tamImage, Animation.ABSOLUTE, -tamImage,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

        inter = new BounceInterpolator();

        aninBikeAparecer = new AlphaAnimation(0, 5);

        ((RelativeLayout)findViewById(R.id.rlSplash)).setOnTouchListener(this);

        // The task is built here but executed in onStart; an AsyncTask can run only once, so this
        // depends on onPause finishing the activity before onStart could run again.
        at = new OperacaoChamarLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        at.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack once LoginActivity is on top.
        // Cancelling keeps a splash left during the delay from opening login later.
        at.cancel(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        at.cancel(true);

        Intent it = new Intent(Splash.this, LoginActivity.class);
        startActivity(it);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public class OperacaoChamarLogin extends AsyncTask<Void, Void, Void> implements Animation.AnimationListener {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            imgLogo.setVisibility(View.INVISIBLE);

            aninBikeAndarFrente.setDuration(3000);
            aninBikeAndarContrario.setDuration(3000);
            aninBikeAparecer.setDuration(3500);

            // Only the reverse animation gets the listener, so the logo swap happens once, when it
            // ends at 3000 ms.
            aninBikeAndarContrario.setAnimationListener(this);

            imgBk1.setAnimation(aninBikeAndarFrente);
            // Both left-to-right bikes share one Animation instance, so they move in step.
            imgBk2.setAnimation(aninBikeAndarFrente);
            imgBk3.setAnimation(aninBikeAndarContrario);

            aninBikeAndarFrente.start();
            aninBikeAndarContrario.start();
        }

        @Override
        protected Void doInBackground(Void... v) {

            try {
                // Gives the 3000 ms slide and the logo fade time to play before login opens;
                // cancel(true) interrupts this sleep, and the interruption is caught here.
                Thread.sleep(5300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Guards against a cancel from touch, back or onPause that arrives while the task is
            // finishing, so login is not started twice.
            if(!isCancelled()) {
                Intent it = new Intent(Splash.this, LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }

        public void onAnimationEnd(Animation animation) {
            // The left-to-right bikes are made transparent rather than hidden, while the reverse
            // bike is set invisible.
            imgBk1.setAlpha(0);
            imgBk2.setAlpha(0);
            imgBk3.setVisibility(View.INVISIBLE);
            imgLogo.setVisibility(View.VISIBLE);

            imgLogo.setAnimation(aninBikeAparecer);

            aninBikeAparecer = new AlphaAnimation(0, 0.5f);
            aninBikeAparecer.setDuration(1000);

        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }


    public boolean onTouch(View v, MotionEvent event) {

        // Only the release of a touch triggers the jump; returning true consumes every event, so
        // the gesture keeps reaching this listener through to ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP){
            at.cancel(true);
            Intent it = new Intent(Splash.this, LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return true;
    }
}
