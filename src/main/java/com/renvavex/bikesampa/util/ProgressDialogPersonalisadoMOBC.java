package com.renvavex.bikesampa.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog set up in one call.
 */
public class ProgressDialogPersonalisadoMOBC extends ProgressDialog {

	public ProgressDialogPersonalisadoMOBC(Context context) {
		super(context);
	}

	/**
	 * icone is a drawable id, or a negative number for none.
	 */
	public void setConfiguracoes(String mensagem, int icone, boolean indeterminado, boolean cancelavel) {
		setMessage(mensagem);
		if (icone >= 0) {
			setIcon(icone);
		}
		setIndeterminate(indeterminado);
		setCancelable(cancelavel);
	}
}
