/*
 * Helpers shared by the app's screens: modal alert and yes/no dialogs, a URL space encoder, a
 * phone-number mask kept in an EditText by a TextWatcher with a separate check of the finished
 * format, and lookups that turn an Estacao's status fields into drawable or color resource ids.
 * The four Estacao lookups share one decision order: operation "EO" with online "A" (then
 * statusEstacao 0, -1 or other), "EO" with "I", then "EI" or "EM", and they return 0 when no case
 * matches. The last helper parses a dd/MM/yyyy string into a list of year strings.
 */
package com.renvavex.bikesampa.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Estacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Two distinct int ids, 10 and 11, named for two activities; they only need to differ from
     * each other.
     */
    public static final int ID_ACTIVITY_COMPRAR_PASSES = 10;
    public static final int ID_ACTIVITY_MEUS_PASSES = 11;
    /**
     * Key and value paired under the name "closeApp"; both are plain strings, so callers must
     * compare by equals.
     */
    public static final String CLOSE_APP = "closeApp";
    public static final String CLOSE_APP_VALUE = "1";


	 /**
	  * Builds a non-cancelable dialog, so back or an outside tap cannot dismiss it and the single
	  * "OK" button is the only way out; the listener runs on that button.
	  */
	 public static void showAlertDialog(Context ctx, String msg,
                                        DialogInterface.OnClickListener l) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg).setCancelable(false).setNeutralButton("OK", l)
               .create().show();
    }

    /**
     * Only spaces become "%20"; replaceAll treats " " as a regex that matches each single space,
     * and no other character is escaped.
     */
    public static String getUrl(String url){
        return url.replaceAll(" ", "%20");
    }


    /**
     * Non-cancelable yes/no prompt whose button labels come from string resources; exactly one of
     * the two listeners fires, and which one depends on the button pressed.
     */
    public static void showPromptDialog(final Context ctx, String msg,
                                        DialogInterface.OnClickListener lYes,
                                        DialogInterface.OnClickListener lNo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(msg)
               .setCancelable(false)
               .setPositiveButton(R.string.msg_sim, lYes)
               .setNegativeButton(R.string.msg_nao, lNo)
               .create().show();

    }


    public static void setupPhoneMask(EditText et) {
        et.addTextChangedListener(new PhoneWatcher());
    }

    /**
     * Reacts only after each edit; the insert and replace calls change the same Editable, which
     * notifies this watcher again, so each branch checks the character first so that the nested
     * call does nothing.
     */
    private static class PhoneWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // Typing "1" gives "(1"; the nested call sees length 2 and matches no branch.
            if (length == 1 && s.charAt(0) != '(') {
                s.insert(0, "(");
            } else if (length == 4 && s.charAt(3) != ')') {
                s.insert(3, ")");
            } else if (length == 9 && s.charAt(8) != '-') {
                s.insert(8, "-");
            } else if (length == 14 && s.charAt(8) == '-') {
                s.replace(8, 9, "");
                s.insert(9, "-");
            }
        }
    }

    /**
     * Keeps every char for which Character.isDigit holds, in order; empty or digit-free input
     * gives "".
     */
    public static String onlyNumbers(CharSequence chars) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<chars.length(); i++) {
            char cChar = chars.charAt(i);
            if (Character.isDigit(cChar)) {
                sb.append(cChar);
            }
        }
        return sb.toString();
    }

    /**
     * Returns true when the text matches neither "(NN)NNNN-NNNN" nor "(NN)NNNNN-NNNN" over the
     * whole string, and false when it matches one of them.
     */
    public static boolean verificarMascara(String celular) {
        Pattern p = Pattern.compile("\\(\\d{2}\\)\\d{4}-\\d{4}");
        Matcher m = p.matcher(celular);
        boolean mascaraNormal = m.matches();

        p = Pattern.compile("\\(\\d{2}\\)\\d{5}-\\d{4}");
        m = p.matcher(celular);
        boolean mascara9Digito = m.matches();

        if ( !mascaraNormal && !mascara9Digito ) {
            return true;
        }

        return false;
    }

	/**
	 * Map pin drawable: 0 and -1 choose their own drawables under "EO"/"A", "EO"/"I" and "EI"/"EM"
	 * each have one, and any other status pair gives 0.
	 */
	public static int getDrawableEstacaoNovoStatus(Estacao estacao) {
	
		int iconeEstacao = 0;
		
		if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "A".equalsIgnoreCase(estacao.getStatusOnline()) ){
			
			if ( estacao.statusEstacao == 0 ) {
				iconeEstacao = R.drawable.est_pino_localiza_cheia;				
			} else if ( estacao.statusEstacao == -1 ) {
				iconeEstacao = R.drawable.est_pino_localiza_vazia;
			} else {
				iconeEstacao = R.drawable.est_pino_localiza;
			}
		} else if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "I".equalsIgnoreCase(estacao.getStatusOnline()) ){
			iconeEstacao = R.drawable.est_pino_localiza_inativo;
		} else if ( "EI".equalsIgnoreCase(estacao.getStatusOperacao()) || "EM".equalsIgnoreCase(estacao.getStatusOperacao()) ) {
			iconeEstacao = R.drawable.est_pino_localiza_off;
		}
		
		return iconeEstacao;
	}
	
	/**
	 * Balloon background drawable; same branch order as the pin lookup, but "EO"/"I" reuses the
	 * plain balloon.
	 */
	public static int getDrawableBalaoEstacaoNovoStatus(Estacao estacao) {
		
		int iconeEstacao = 0;
		
		if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "A".equalsIgnoreCase(estacao.getStatusOnline()) ){
			
			if ( estacao.statusEstacao == 0 ) {
				iconeEstacao = R.drawable.est_balao_end_cheia;				
			} else if ( estacao.statusEstacao == -1 ) {
				iconeEstacao = R.drawable.est_balao_end_vazia;
			} else {
				iconeEstacao = R.drawable.est_balao_end;
			}
		} else if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "I".equalsIgnoreCase(estacao.getStatusOnline()) ){
			iconeEstacao = R.drawable.est_balao_end;
		} else if ( "EI".equalsIgnoreCase(estacao.getStatusOperacao()) || "EM".equalsIgnoreCase(estacao.getStatusOperacao()) ) {
			iconeEstacao = R.drawable.est_balao_end_off;
		}
		
		return iconeEstacao;		
	}
	
	/**
	 * Text color id; under the shown branches only statusEstacao -1 with "EO"/"A" gives
	 * Laranja_est_Vazia_Cheia, every other matched case gives Branco_est_Normal, and an unmatched
	 * status gives 0.
	 */
	public static int getColorTextBalaoEstacaoNovoStatus(Estacao estacao) {
		
		int textEstacao = 0;
		
		if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "A".equalsIgnoreCase(estacao.getStatusOnline()) ){
			
			if ( estacao.statusEstacao == 0 ) {
				textEstacao = R.color.Branco_est_Normal;				
			} else if ( estacao.statusEstacao == -1 ) {
				textEstacao = R.color.Laranja_est_Vazia_Cheia;
			} else {
				textEstacao = R.color.Branco_est_Normal;
			}
		} else if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "I".equalsIgnoreCase(estacao.getStatusOnline()) ){
			textEstacao = R.color.Branco_est_Normal;
		} else if ( "EI".equalsIgnoreCase(estacao.getStatusOperacao()) || "EM".equalsIgnoreCase(estacao.getStatusOperacao()) ) {
			textEstacao = R.color.Branco_est_Normal;
		}
		
		return textEstacao;		
	}
	

	/**
	 * Balloon icon drawable; only -1 under "EO"/"A" and the "EO"/"I" case differ from the default
	 * icon.
	 */
	public static int getIconeBalaoEstacaoNovoStatus(Estacao estacao) {
		
		int iconeEstacao = 0;
		
		if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "A".equalsIgnoreCase(estacao.getStatusOnline()) ){
			
			if ( estacao.statusEstacao == 0 ) {
				iconeEstacao = R.drawable.est_balao_icone;				
			} else if ( estacao.statusEstacao == -1 ) {
				iconeEstacao = R.drawable.est_balao_icone_laranja;
			} else {
				iconeEstacao = R.drawable.est_balao_icone;
			}
		} else if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "I".equalsIgnoreCase(estacao.getStatusOnline()) ){
			iconeEstacao = R.drawable.est_balao_icone_x;
		} else if ( "EI".equalsIgnoreCase(estacao.getStatusOperacao()) || "EM".equalsIgnoreCase(estacao.getStatusOperacao()) ) {
			iconeEstacao = R.drawable.est_balao_icone;
		}
		
		return iconeEstacao;	
	}	

    /**
     * For a parsed year Y the list holds Y-1 through Y+10, twelve strings in ascending order.
     */
    public static ArrayList<String> retornaColecaoDeAnoValido(String data){

		Date dataAtual = new Date();
		ArrayList<String> ArrayAnoVencimento = new ArrayList();
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "br"));
			Date dataAux = sdf.parse(data);
			// Extracts only the four-digit year from the parsed date.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy",new Locale("ptbr"));
			String retorno =  sdf1.format(dataAux);
			 // The loop bounds re-parse retorno on every check, but the value never changes, so
			 // the range stays Y-1 to Y+10.
			 for (long iAux = Long.parseLong(retorno)-1; iAux <= Long.parseLong(retorno)+10; iAux++){
				 ArrayAnoVencimento.add(String.valueOf(iAux));
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		return ArrayAnoVencimento;
	}
}
