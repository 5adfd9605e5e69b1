/*
 * Shows a yes/no prompt that reuses the forgot-password layout with the email field hidden and the
 * buttons relabelled to yes and no. "Yes" records an analytics event through Session.tracker,
 * opens DialogEsqueceuSenha with the recuperar_senha title and esqueceu_senha message, and then
 * dismisses itself. "No" only dismisses. The title and message come from static fields that
 * mostrarDialogMuitasTentativas sets before show, so all instances share them.
 */
package com.renvavex.bikesampa.activities.dialog_esqueceu_senha;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;

/**
 * Dialog para esqueci a senha.
 *
 */

public class DialogLoginMultiplasTentativas extends DialogFragment implements OnClickListener {

	/**
	 * Static so the factory can set them before the fragment is created, and the latest call wins.
	 */
	private static String tituloStr = "";
	private static String msgStr = "";
	private static DialogLoginMultiplasTentativas dialogMuitasTentativas;
	private EditText etEmail;
	private Animation animationFadeIn;

	 @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout as DialogEsqueceuSenha, so the same view ids are present here.
		View v = inflater.inflate(R.layout.dialog_bk_rio_esqueceu_senha, container, false);
		((TextView) v.findViewById(R.id.tvTituloDialog)).setText(tituloStr);
		((TextView) v.findViewById(R.id.tvTextoDialog)).setText(msgStr);

		((Button) v.findViewById(R.id.btDialog_Ok)).setOnClickListener(this);
		((Button) v.findViewById(R.id.btDialog_Ok)).setText(R.string.bt_sim);
		((Button) v.findViewById(R.id.btCancelar)).setOnClickListener(this);
		((Button) v.findViewById(R.id.btCancelar)).setText(R.string.bt_nao);

		etEmail = ((EditText) v.findViewById(R.id.etMailEsquecido));
		// GONE also frees the space the field would take, leaving only the text and the two
		// buttons.
		etEmail.setVisibility(View.GONE);

		animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
		animationFadeIn.setDuration(1000);

		// requestFeature must run before the dialog content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return v;
     }

	 @Override
	 public void onClick(View v) {
		 switch(v.getId()){
		 	case R.id.btCancelar:
		 		dismiss();
		 	break;

		 	case R.id.btDialog_Ok:
		 		// Logs category "Login", action "Click_EsqueceuSenha", a label and the value 1.
		 		Session.tracker.trackEvent("Login","Click_EsqueceuSenha", "Clicou em Esqueceu Senha", 1L);
		 		// The next dialog is opened before dismiss(), while getActivity() still returns
		 		// the host activity it needs.
		 		DialogEsqueceuSenha.mostrarDialogDialogEsqueceuSenha(getActivity(), getResources().getString(R.string.recuperar_senha),getResources().getString(R.string.esqueceu_senha));
		 		dismiss();
		 		break;
		 }
	 }

    public static void mostrarDialogMuitasTentativas(FragmentActivity fa, String titulo, String msg) {
    	FragmentManager fm = fa.getSupportFragmentManager();

        tituloStr = titulo;
        msgStr = msg;

        dialogMuitasTentativas = new DialogLoginMultiplasTentativas();
        // Uses the same tag, "Fr_EsqueceuSenha", that DialogEsqueceuSenha uses.
        dialogMuitasTentativas.show(fm, "Fr_EsqueceuSenha");
    }

	public  interface DialogCallBack {
		public void btSim(int valor);
		public void btNao(int valor);
	}
}
