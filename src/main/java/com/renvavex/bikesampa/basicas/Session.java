/*
 * Holds process-wide static state as an Android Application subclass: the application context, the
 * analytics tracker, the session cookie value, the user and a set of settings the server sends by
 * name. onCreate must run before anything reads getMyContext or tracker, since both stay null
 * until then. setElementByName copies server values into the static fields by property name, and
 * ConnHTTPS reads both the context and hashvalue when it builds its requests.
 */
package com.renvavex.bikesampa.basicas;

import android.app.Application;
import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.List;

public class Session extends Application {
	private static Context myContext;
	public static Tracker tracker; 
	public static GoogleAnalytics myInstance;
	public static String msg="";
	public static String  msgApp;
	public static boolean permitirCompra;
	public static String msgPermitirCompra;
	public static boolean permitirRetirada;
	public static String msgPermitirRetirada;
	public static String msgVersaoApp;
	public static Usuario usuario;
	/**
	 * When non-empty, ConnHTTPS sends this as the ASP.NET_SessionId cookie; an empty or null value
	 * sends no cookie.
	 */
	public static String hashvalue = "";
	/**
	 * Keeps this default until a HoraServer property arrives through setElementByName.
	 */
	public static String hServer = "01/01/1900 00:00:00";
	public static String senhaUsuario = "";
	public static List<Mensagem> msgList;
	public static String msgAlarme;
	public static int tempoAlarmeEmMinutos;
	public static String dataInicio;
	public static String dataFim;
	public static String horarioFuncionamento;
	public static String versaoAPPWS;


/**
 * Names are matched ignoring case, and an unknown name changes nothing. The two flags are true
 * only for the exact value "S"; null or any other value gives false. Text values are cast, so a
 * non-String value throws ClassCastException. Both msgVersaoApp and MSGAppDesatualizado write
 * msgVersaoApp, so the later call wins.
 */
public static void setElementByName(String propriedade, Object valor){
	
	if(propriedade.equalsIgnoreCase("permitirCompra")){
		permitirCompra = "S".equals(valor);
	}
	else if(propriedade.equalsIgnoreCase("PermitirRetiradaAtivacao")){
		permitirRetirada = "S".equals(valor);
	}
	else if(propriedade.equalsIgnoreCase("MensagemAPP")){
		msgApp = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("msgVersaoApp")){
		msgVersaoApp = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("msgAlarme")){
		msgAlarme = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("tempoAlarmeEmMinutos")){
		// Accepts either a number or its text, since both go through String.valueOf: 15 or "15"
		// gives 15. Null becomes "null" and throws NumberFormatException.
		tempoAlarmeEmMinutos =  Integer.valueOf(String.valueOf(valor));
	}
	else if(propriedade.equalsIgnoreCase("dataInicio")){
		dataInicio = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("dataFim")){
		dataFim = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("HFuncionamento")){
		horarioFuncionamento = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("MsgPermitirRetiradaAtivacao")){
		msgPermitirRetirada = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("VersaoApp")){
		versaoAPPWS = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("MSGAppDesatualizado")){
		msgVersaoApp = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("Msg")){
		msg = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("HoraServer")){
		hServer = (String)valor;
	}
	else if(propriedade.equalsIgnoreCase("MsgPermitirCompra")){
		msgPermitirCompra = (String)valor;
	}
	
}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static Context getMyContext() {
		return myContext;
	}

	@Override
	public void onCreate() {
		// super.onCreate comes first, and the tracker and context are set here so every later
		// static access finds them ready.
		super.onCreate();
		myInstance = GoogleAnalytics.getInstance(this.getApplicationContext());
		Tracker t = myInstance.getTracker("UA-XXXXXXXX-X");
		myInstance.setDefaultTracker(t);
		tracker = myInstance.getDefaultTracker();
        
		/*set here to use global*/
        myContext = this.getApplicationContext();
    }
}
