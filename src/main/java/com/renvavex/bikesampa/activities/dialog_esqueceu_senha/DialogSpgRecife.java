/*
 * Shows a one-button message dialog whose text comes either from plain strings or from string
 * resource ids. intTituloStr chooses the source: the String overload sets it to -1, so the view
 * uses tituloStr and msgStr, while the int overloads store resource ids that setText(int)
 * resolves. The image can be shown through mostrarImg, which is reset after each view is built.
 * The button dismisses the dialog and calls btSim(1) if a callback was set.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavex.bikesampa.R;

/**
 * Dialog retorno do Servidor.
 *
 */
public class DialogSpgRecife extends DialogFragment implements OnClickListener {

	private static String tituloStr;
	private static String msgStr;
	private DialogCallBack dialogCB;
	private static int intTituloStr;
	private static int intMsgStr;
	private static boolean mostrarImg;

	 @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root view's layout parameters from the XML are not applied
		// against a container.
		View v = inflater.inflate(R.layout.dialog_spg, null);
		// After the String overload, -1 selects the strings. After an int overload, a resource id
		// (which Android makes positive) selects the resources.
		if(intTituloStr < 0){
			((TextView) v.findViewById(R.id.tvTituloDialog)).setText(tituloStr);
			((TextView) v.findViewById(R.id.tvTextoDialog)).setText(msgStr);
		}else{
			((TextView) v.findViewById(R.id.tvTituloDialog)).setText(intTituloStr);
			((TextView) v.findViewById(R.id.tvTextoDialog)).setText(intMsgStr);
		}

		if(mostrarImg){
			((ImageView) v.findViewById(R.id.ivPagamento)).setVisibility(View.VISIBLE);
		}
		// Reset here so the image appears only for the call that asked for it. The two-argument
		// int overload does not touch this flag.
		mostrarImg = false;
		((Button) v.findViewById(R.id.btDialog_Ok)).setOnClickListener(this);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return v;
     }

	 public void setDialogCB(DialogCallBack dcb){
			this.dialogCB = dcb;
	 }
	 @Override
	 public void onClick(View v) {
		dismiss();
		if (dialogCB != null) {
			dialogCB.btSim(1);
		}
	 }

	/**
	 * Mostra mensagem. Titulo e msg são Strings.
     * @param fa
     * @param titulo
     * @param msg
     */
    public static void mostrarDialogDialogSpgRecife(FragmentActivity fa, String titulo, String msg) {
    	FragmentManager fm = fa.getSupportFragmentManager();

        tituloStr = titulo;
        msgStr = msg;

        // Only the title id is set to -1. intMsgStr keeps its old value, but the string branch
        // never reads it.
        intTituloStr = -1;
        new DialogSpgRecife().show(fm, "Fr_SppRecife");
    }

	/**
	 * O mesmo do anterior só que titulo e msg são R.string.
     * @param fm
     * @param titulo
     * @param msg
     */
    public static void mostrarDialogDialogSpgRecife(FragmentManager fm, int titulo, int msg) {

        // tituloStr and msgStr keep their old values but are ignored, because a resource id is
        // non-negative.
        intTituloStr = titulo;
        intMsgStr = msg;

        new DialogSpgRecife().show(fm, "Fr_SppRecife");
    }

	/**
	 * Além do anterior mostra uma imagem se necessário.
     * @param fm
     * @param titulo
     * @param msg
     * @param mostrar
     */
    public static void mostrarDialogDialogSpgRecife(FragmentManager fm, int titulo, int msg, boolean mostrar) {

        intTituloStr = titulo;
        intMsgStr = msg;
        mostrarImg = mostrar;

        new DialogSpgRecife().show(fm, "Fr_SppRecife");
    }

	public  interface DialogCallBack {
		public void btSim(int valor);
		public void btNao(int valor);
	}

	/**
	 * These accessors go through "this", but the fields are static, so a change here affects the
	 * next dialog shown as well.
	 */
	public String getMsgUsuario() {
		return this.msgStr;
	}

	public void setMsgUsuario(String msgUsuario) {
		this.msgStr = msgUsuario;
	}

	public String getTitulo() {
		return this.tituloStr;
	}

	public void setTitulo(String titulo) {
		this.tituloStr = titulo;
	}
}
