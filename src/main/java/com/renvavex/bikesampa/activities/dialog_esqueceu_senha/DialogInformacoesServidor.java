/*
 * Shows a one-button dialog with a message taken from a server result. Each of the three static
 * overloads writes the title and message into static fields and then shows a new instance, which
 * reads them in onCreateView. The result is that each show displays the values set by the latest
 * call. Pressing the button dismisses the dialog and, if a callback was set, calls btSim(1).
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
import android.widget.Button;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.RSSenhaSolicitada;

import mobc.util.InformacoesServidor;

/**
 * Dialog Info de retorno do Servidor.
 *
 */
public class DialogInformacoesServidor extends DialogFragment implements OnClickListener {

	/**
	 * Static and shared by every instance, so the next show overwrites them.
	 */
	private static String tituloStr = "";
	private static String msgStr = "";
	private  DialogEsqueceuSenha.DialogCallBack dialogCB;

	 @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_spg, container, false);
		((TextView) v.findViewById(R.id.tvTituloDialog)).setText(tituloStr);
		((TextView) v.findViewById(R.id.tvTextoDialog)).setText(msgStr);

		((Button) v.findViewById(R.id.btDialog_Ok)).setOnClickListener(this);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return v;
     }

	 /**
	  * Optional, because a null callback makes onClick only dismiss.
	  */
	 public void setDialogCB(DialogEsqueceuSenha.DialogCallBack dcb){
			this.dialogCB = dcb;
	 }
	 @Override
	 public void onClick(View v) {
		dismiss();
		if (dialogCB != null) {
			dialogCB.btSim(1);
		}
	 }

	    public static void mostrarDialogInformacaoServidor(FragmentActivity fa, InformacoesServidor inf) {
	    	FragmentManager fm = fa.getSupportFragmentManager();

	        tituloStr = inf.getTituloMsgUsuario();
	        msgStr = inf.getMsgUsuario();
	        new DialogInformacoesServidor().show(fm, "fragment_Inf_Server");
	    }

	    public static void mostrarDialogInformacaoServidor(FragmentActivity fa, RSSenhaSolicitada inf) {
	    	FragmentManager fm = fa.getSupportFragmentManager();

	        // The title is cleared so that a title from an earlier InformacoesServidor call
	        // doesn't carry over, and only the message is shown.
	        tituloStr = "";
	        msgStr = inf.getMsg();
	        new DialogInformacoesServidor().show(fm, "fragment_Inf_Server");
	    }

	    /**
	     * Same as the first overload, for callers that already hold a FragmentManager.
	     */
	    public static void mostrarDialogInformacaoServidor(FragmentManager fm, InformacoesServidor inf) {

	        tituloStr = inf.getTituloMsgUsuario();
	        msgStr = inf.getMsgUsuario();
	        new DialogInformacoesServidor().show(fm, "fragment_Inf_Server");
	    }
}
