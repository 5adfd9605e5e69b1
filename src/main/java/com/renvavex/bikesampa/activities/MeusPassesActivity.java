/*
 * Shows the signed-in user's bike passes and walks them through renting a bike: pass list, pass
 * details, then station and bike selection, which are children of one ViewFlipper indexed by the
 * STATE_ constants. A list tap checks global permission flags and the pass's status and balance,
 * then either loads journey details or opens the station selector. Entering a station number loads
 * its status and free positions into a gallery; tapping the centred bike checks the pass and any
 * excess fee, asks for confirmation and sends the withdrawal request with a two-minute timeout.
 * The static usuario's pass list is shared state: the list adapter, the click handler and the
 * withdrawal task all index into it, and LoadPassesAsyncTask refreshes it. A runnable on handler
 * reloads the list every minute while this tab is current and the list is displayed.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.activities.adapters.GalleryBikesAdapter;
import com.renvavex.bikesampa.activities.adapters.PasseListAdapter_mobc;
import com.renvavex.bikesampa.activities.widgets.BikesGallery;
import com.renvavex.bikesampa.basicas.DetalheJornada;
import com.renvavex.bikesampa.basicas.Estacao;
import com.renvavex.bikesampa.basicas.ListEstacao;
import com.renvavex.bikesampa.basicas.ListMsgUsuario;
import com.renvavex.bikesampa.basicas.ListPasse;
import com.renvavex.bikesampa.basicas.ListPosicao;
import com.renvavex.bikesampa.basicas.Passe;
import com.renvavex.bikesampa.basicas.Posicao;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.TarifaExcedente;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.wsMetodosSambaSP.DetalheJornadaPorPasseHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecEstacaoStatusHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecMsgUsuario;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecPasseUsuarioHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecPosicaoDisponivelHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecTarifaExcedenteHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RetirarBicicletaHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.VerificaPasseHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeusPassesActivity extends Activity {

	/**
	 * Each STATE_ value is passed directly to ViewFlipper.setDisplayedChild, so it must match the
	 * order of the flipper's children in the layout.
	 */
	private static final int STATE_LIST_PASSES = 0;
	private static final int STATE_DETAIL_PASSE = 1;
	private static final int STATE_BIKE_SELECTOR = 2;
	private static final int STATE_INFO = 3;
	/**
	 * Sent as the last argument of RetirarBicicletaHttp when the pass must pay the excess fee;
	 * TARIFA_NAO_EXCEDENTE is sent otherwise.
	 */
	private static final String TARIFA_EXCEDENTE = "S";
	/**
	 * Every web-service result is treated as successful only when its getErro() equals this text.
	 */
	private static final String RETORNO_FALSE = "false";
	private static final String TARIFA_NAO_EXCEDENTE = "N";
	/**
	 * Delay before runnableLoadPasses runs. It is posted from onStart and again after each
	 * successful load, so the list refreshes about once a minute.
	 */
	private static final int REFRESH_INTERVAL_MILIS = 60000;
	/**
	 * After this delay, doSolicitarBicicleta cancels a withdrawal request that has not finished.
	 */
	private static final int BIKE_TIMEOUT_MILIS = 120000;
	
	private LinearLayout llAvisoCompra; 
	private TextView mTvTitle;
	
	private static final SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	private TextView numero;
	private TextView validade;
	private TextView status;
	private TextView tempoUso;
	private TextView estacaoOrigem;
	private TextView tvCodCadeado;
	/**
	 * Id of the pass tapped in the list. VerificarPasseLiberar and RetirarBicicletaHttp both read
	 * it.
	 */
	private String nPasse;
	/**
	 * Written by the station lookup on a background thread and later sent with the withdrawal
	 * request. It identifies the station whose bikes are shown in the gallery.
	 */
	private String idEstacao;
	/**
	 * Set by VerificarPasseLiberar to TARIFA_NAO_EXCEDENTE or TARIFA_EXCEDENTE before
	 * doSolicitarBicicleta reads it.
	 */
	String tarifaExcedente;
	
	private ViewFlipper flipper;
	/**
	 * Child index displayed before the last gotoView call. It holds only one step of history, and
	 * -1 means no switch has happened yet.
	 */
	private int lastState = -1;
	private Animation ltr_enter;
	private Animation rtl_enter;
	private Animation ltr_exit;
	private Animation rtl_exit;
	Button btMsg;
	
	private BikesGallery galleryBikes;
	
	private final Handler handler = new Handler();
	private Estacao estacao;
	private Passe passe;
	
	/**
	 * Index of the tapped pass in usuario's list. After a successful withdrawal it marks that
	 * entry as in use, so it assumes the list has not been reordered in between.
	 */
	int posicaoPasseLista;
	
	/**
	 * Static, so every instance of this activity shares it. It is set from Session.usuario unless
	 * the activity was started after a purchase.
	 */
	public static Usuario usuario ;
		
	boolean temMsg = false;
	
	boolean telaMsgs = false;
	
	/**
	 * When true, the next switch to the list view (or onStart) reloads passes from the server.
	 * gotoView clears it when it consumes it.
	 */
	private boolean listarPasses;
	
	/**
	 * Reloads passes only when the parent tab host shows this activity and the flipper is on the
	 * list. When skipped it does not repost itself, so refreshing resumes only through onStart or
	 * a later successful load.
	 */
	private Runnable runnableLoadPasses = new Runnable() {
		@Override
		public void run() {
			TabBarActivity parent = (TabBarActivity) getParent();
			if (parent.getCurrentActivity() == MeusPassesActivity.this) {
				if (flipper.getDisplayedChild() == STATE_LIST_PASSES) {
					new LoadPassesAsyncTask().execute();
				}
			}
		}
	};
	
	private TextView lblMsgUsrSemPasse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meus_passes_list_teste_2);
		
		flipper = (ViewFlipper) findViewById(R.id.vf);
		ltr_enter = AnimationUtils.loadAnimation(this, R.anim.left_to_right_enter);
		ltr_exit = AnimationUtils.loadAnimation(this, R.anim.left_to_right_exit);
		rtl_enter = AnimationUtils.loadAnimation(this, R.anim.right_to_left_enter);
		rtl_exit = AnimationUtils.loadAnimation(this, R.anim.right_to_left_exit);
		
		mTvTitle = (TextView) findViewById(R.id.tv_tit);
		
		numero = (TextView) findViewById(R.id.tvNumPasse);
		validade = (TextView) findViewById(R.id.tvValidade);
		status = (TextView) findViewById(R.id.tvStatus);
		tempoUso = (TextView) findViewById(R.id.tvTempoUso);
		estacaoOrigem = (TextView) findViewById(R.id.tvEstacao);
		
		galleryBikes = (BikesGallery) findViewById(R.id.gallery);
		
		llAvisoCompra = (LinearLayout) findViewById (R.id.llAvisoCompra);
		lblMsgUsrSemPasse = (TextView) findViewById (R.id.lblMsgUsrSemPasse);
		
		tvCodCadeado = (TextView) findViewById(R.id.tvCodCadeado);
		
		// After a purchase the passes are fetched right away instead of reusing the session's user
		// object.
		if (!getIntent().getBooleanExtra("ComprouPasse", false)){
			usuario = Session.usuario;
			
			listarPasses = false;
			
		}else{
			new LoadPassesAsyncTask().execute();
		}
		
		btMsg = (Button) findViewById (R.id.btMsgUsuario);
		
		// Shows any app-wide message held in the session once at creation.
		if (Session.msgApp != null && !Session.msgApp.equals("")){
			Util.showAlertDialog(this, Session.msgApp, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Shows the "no passes" notice with the user's name. LoadPassesAsyncTask hides it again
		// once passes arrive.
		if (usuario.getLstPasse().size() == 0){
			llAvisoCompra.setVisibility(View.VISIBLE);
			lblMsgUsrSemPasse.setText(String.format(getResources().getText(R.string.meus_passes_msg_sem_passe).toString(), Session.usuario.Nome));
		}
		
		Session.tracker.trackView("MeusPasses");
		// Returning always lands on the pass list. If listarPasses is set, this also reloads it.
		gotoView(STATE_LIST_PASSES);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (!hasFocus) {
			// Stops the pending periodic reload while the window lacks focus. onStart or a
			// successful load will post it again.
			handler.removeCallbacks(runnableLoadPasses);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Session.tracker.setStartSession(true);	
		
		ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(itemClickLstn);
		// Binds the list to the in-memory passes right away, so it has content before any server
		// reload finishes.
		list.setAdapter(new PasseListAdapter_mobc(usuario.getLstPasse(), this, LayoutInflater.from(this)));
		
		handler.postDelayed(runnableLoadPasses, REFRESH_INTERVAL_MILIS);
		
		if (listarPasses) {
			new LoadPassesAsyncTask().execute();
		}
		
		// Resets the message list only while the list view is showing; the message task below then
		// refills it.
		if (flipper.getDisplayedChild() == STATE_LIST_PASSES)
			Session.msgList = new ArrayList<>();
		new LoadMensagensUsuariosAsyncTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.tracker.setStartSession(false);		
	}
	
	public void onInfoClicked(View v) {
		Session.tracker.trackEvent("MeusPasses", "Click_MaisInfo","Clicou em Mais Informacoes",1);
		startActivityForResult(new Intent(this, MaisInfoActivity.class), Util.ID_ACTIVITY_MEUS_PASSES);
	}
	
	public void onComprarClicked(View v) {		
		if (!Session.permitirCompra){
			Util.showAlertDialog(this, Session.msgPermitirCompra, null);
		}
		else{
			Session.tracker.trackEvent("MeusPasses", "Click_Comprar","Clicou em Comprar",1);
			startActivityForResult(new Intent(this, ComprarPassesActivity.class), Util.ID_ACTIVITY_MEUS_PASSES);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     // Reacts only when a child activity returns RESULT_OK with the CLOSE_APP extra equal to
	     // CLOSE_APP_VALUE. That value is parsed as an int and used as the request code for
	     // finishActivity, so it must be numeric or parseInt throws.
	     if (resultCode == Activity.RESULT_OK
	       && data != null
	       && data.hasExtra(Util.CLOSE_APP) 
	       && data.getStringExtra(Util.CLOSE_APP) != null
	       && data.getStringExtra(Util.CLOSE_APP).equals(Util.CLOSE_APP_VALUE)) {
	         finishActivity(Integer.parseInt(Util.CLOSE_APP_VALUE));
	     }
	}	

	public void onAcharEstacoesClicked(View v) {
		Session.tracker.trackEvent("MeusPasses", "Click_ViewEstacoes","Clicou em Visualizar Estacoes",1);
		((TabBarActivity) getParent()).goToTab(1);
	}
	
	private AdapterView.OnItemClickListener itemClickLstn  = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {			
			// Checks run in order: withdrawals globally allowed, then operating hours ("N"
			// blocks), then the pass itself.
			if (!Session.permitirRetirada){
				Util.showAlertDialog(MeusPassesActivity.this, Session.msgPermitirRetirada, null);
			}
			else if ("N".equalsIgnoreCase(Session.horarioFuncionamento)){
				Util.showAlertDialog(MeusPassesActivity.this, getResources().getString(R.string.retirar_bike_horario_invalido), null);
			}
			else{
			
				Passe p = usuario.getLstPasse().get(position); 
				nPasse = p.getIdPasse();
				posicaoPasseLista = position;
				
				String status = p.getStatus();
				String emUso = p.getPasseEmUso();
				// The balance arrives as text. A value that is not a number throws
				// NumberFormatException here, while "0.00" parses to 0 and leads to the no-balance
				// alert.
				float saldo = Float.parseFloat(p.getSaldoAtual());
				 
				// Only active passes ("A") with a positive balance go further: a pass not in use
				// ("N") opens station selection, and any other in-use value shows journey details.
				if(status.equals("A") && saldo > 0){				
					if (emUso.equals("N")) {
						Session.tracker.trackEvent("MeusPasses", "Click_Passe","Clicou para Sel. Estacao",1);
						showBikes(p);
					}
					else{
						Session.tracker.trackEvent("MeusPasses", "Click_Passe","Visualizar detalhes do passe",1);
						showDetails(p);
					}
				}
				
				else{
					Util.showAlertDialog(MeusPassesActivity.this, getResources().getString(R.string.retirar_bike_passe_sem_saldo), null);	
				}
			}
		}		
	};
	
	private void showBikes(Passe p) {
		passe = p;
		
		// The gallery adapter is created once and then reused. Clearing its content leaves the
		// gallery empty until a station is loaded.
		GalleryBikesAdapter adapter = (GalleryBikesAdapter) galleryBikes.getAdapter();
		if (adapter == null) {
			adapter = new GalleryBikesAdapter(this);
		}
		else {
			adapter.setContent(null);
		}
		
		galleryBikes.invalidate();
		galleryBikes.setAdapter(adapter);
		// The gallery stays disabled, with its arrows hidden, until onSelecionarBicicletaClicked
		// fills it with the station's positions.
		galleryBikes.setSelection(1);
		galleryBikes.setDisabled(true);
		
		((EditText) findViewById(R.id.etNumEstacao)).setText("");
		findViewById(R.id.bSelecionarBicicleta).setVisibility(View.VISIBLE);
		findViewById(R.id.llNumSelector).setVisibility(View.VISIBLE);
		findViewById(R.id.rlEstacaoDescriptor).setVisibility(View.GONE);
		findViewById(R.id.ivSetaEsq).setVisibility(View.INVISIBLE);
		findViewById(R.id.ivSetaDir).setVisibility(View.INVISIBLE);
		
		advanceToView(STATE_BIKE_SELECTOR);
	}

	private void showDetails(Passe p) {		
		// Fetches the journey for the pass off the UI thread under a progress dialog, then fills
		// the detail view.
		new AsyncTask<Passe, Void, DetalheJornada>() {
		
			private Dialog dialog;
			private Resources res;
			private DetalheJornada retorno = null;
			private boolean houveErro = false;
			private String msgErroExibicao;
			private Passe passeAux;
		
			@Override
			protected void onPreExecute() {
				res = getResources();
				dialog = ProgressDialog.show(MeusPassesActivity.this, null, res.getString(R.string.msg_aguarde));
			}
		
			@Override
			protected DetalheJornada doInBackground(Passe... params) {
				
				passeAux = params[0];
				DetalheJornadaPorPasseHttp dj = new DetalheJornadaPorPasseHttp(params[0].getIdPasse());
				
				// Success needs getErro() to equal "false". Any other value marks an error and
				// shows the server's message.
				if(RETORNO_FALSE.equals(dj.getRetorno().getErro()) && dj != null){
					retorno = (DetalheJornada) dj.getRetorno();
				}else{
					houveErro = true;
					msgErroExibicao = (dj != null) ? dj.getRetorno().getMsg(): getResources().getText(R.string.generic_erro_gateway_server).toString();
				}
				
				return retorno;					
			}
		
			@Override
			protected void onPostExecute(DetalheJornada detalhe) {
				
				
				dialog.dismiss();

				if (houveErro) {
					Util.showAlertDialog(MeusPassesActivity.this, msgErroExibicao, null);
				}
				else {
					advanceToView(STATE_DETAIL_PASSE);
					// The format strings use square brackets for HTML tags. They are turned into
					// angle brackets so Html.fromHtml can render them.
					String formatNumero = res.getString(R.string.format_numero_passe).replace("[", "<").replace("]", ">");
					String formatValidade = res.getString(R.string.format_validade).replace("[", "<").replace("]", ">");
					String formatTempoUso = res.getString(R.string.format_tempo_uso).replace("[", "<").replace("]", ">");
					String formatStatus = res.getString(R.string.format_status).replace("[", "<").replace("]", ">");
					String formatEstacaoOrigem = res.getString(R.string.format_estacao_origem).replace("[", "<").replace("]", ">");

					numero.setText(Html.fromHtml(String.format(formatNumero,detalhe.getIdPasse())));

					String statusText = "";
					// Status "I" is shown as in use; every other status is shown as available.
					if (detalhe.getStatus().equals("I")) {
						statusText = res.getString(R.string.passe_status_em_uso);
					}
					else {
						statusText = res.getString(R.string.passe_status_disponivel);
					}
					
					status.setText(Html.fromHtml(String.format(formatStatus, statusText)));
					
					String dataHoraValidade = passeAux.getDataHoraValidade();
					validade.setText(Html.fromHtml(String.format(formatValidade,dataHoraValidade)));
					
					// An empty duration counts as zero seconds. The integer division truncates
					// minutes, so 125 seconds shows as 2.
					String tempoDePosseEmSegundo = (detalhe.getTempoDePosseEmSegundo().equals("")) ? "0" : detalhe.getTempoDePosseEmSegundo();
					int tempoDePosseEmMinuto = Integer.valueOf(tempoDePosseEmSegundo) / 60;
					
					tempoUso.setText(Html.fromHtml(String.format(formatTempoUso, tempoDePosseEmMinuto)));
					estacaoOrigem.setText(Html.fromHtml(String.format(formatEstacaoOrigem, detalhe.getDescEstacao())));
					
					tvCodCadeado.setText(detalhe.getCodigoCadeado());
				}
			}		
		}.execute(p);
	}
	

	public void onDetalhesClicked(View v) {
		backToView(STATE_LIST_PASSES);
	}
	
	public void onCodigoCadeadoClicked(View v) {
		// Plays the show animation on the lock code, and its listener starts the hide animation
		// when it ends. fillAfter keeps each animation's end state on screen between and after the
		// two.
		Animation show = AnimationUtils.loadAnimation(this, R.anim.cadeado_show);

		show.setFillAfter(true);
		show.setFillEnabled(true);

		Animation.AnimationListener lstn = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation hide = AnimationUtils.loadAnimation(MeusPassesActivity.this, R.anim.cadeado_hide);
				hide.setFillAfter(true);
				hide.setFillEnabled(true);
				tvCodCadeado.startAnimation(hide);
			}
		};

		show.setAnimationListener(lstn);
		tvCodCadeado.startAnimation(show);
	}	
	
	public void onSelecionarBicicletaClicked(View v) {    
		// Hides the soft keyboard before validating the station number typed by the user.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		String num = ((TextView) findViewById(R.id.etNumEstacao)).getText().toString();

		if("".equals(num)) {
			Util.showAlertDialog(this, getResources().getString(R.string.estacao_sem_numero),null);
		}
		else {
		
			// Looks up the typed station, then its available positions, in the background. The
			// gallery is filled only if the station exists, is online and is not in maintenance.
			new AsyncTask<String, Void, List<Posicao>>() {
		
				private int nBicicletasEstacao;
				private Dialog dialog;
				private Resources res;
				private List<Posicao> retorno = null;
				private boolean houveErro = false;
				private String msgErroExibicao;
				private Estacao e;
			
				@Override
				protected void onPreExecute() {
					res = getResources();
					dialog = ProgressDialog.show(MeusPassesActivity.this, null, res.getString(R.string.msg_aguarde));
				}
			
				@Override
				protected List<Posicao> doInBackground(String... params) {
			
					int qtdBicicletas;
					RecEstacaoStatusHttp re = new RecEstacaoStatusHttp(params[0]);
					if(RETORNO_FALSE.equals(re.getRetorno().getErro()) && re != null){
						// Only the first station in the result is used. If none matches, e stays
						// null and houveErro stays false, so onPostExecute shows the generic
						// station error.
						e = (((ListEstacao) re.getRetorno()).getListEstacao().size() > 0) ? ((ListEstacao) re.getRetorno()).getListEstacao().get(0) : null;
						if (e != null) {
							
							idEstacao = e.getIdEstacao();
							qtdBicicletas = e.qtdBicicletasDisponiveisEstacao;
							// Total slots shown in the gallery equal available bikes plus free
							// positions. For example, 3 bikes and 2 free positions give 5 slots.
							nBicicletasEstacao = qtdBicicletas + Integer.valueOf(e.getQtdPosicaoLivre());
							RecPosicaoDisponivelHttp service = new RecPosicaoDisponivelHttp(idEstacao);
							if(RETORNO_FALSE.equals(service.getRetorno().getErro()) && service != null){
								retorno =  ((ListPosicao)service.getRetorno()).getListPosicao();
							}else{
								houveErro = true;
								msgErroExibicao = (service != null) ? service.getRetorno().getMsg() : getResources().getText(R.string.generic_erro_gateway_server).toString();
								retorno = null;
								
							}
			
						}
					}
					else{
						houveErro = true;
						msgErroExibicao = (re != null) ? re.getRetorno().getMsg() : getResources().getText(R.string.generic_erro_gateway_server).toString();
						retorno = null; 
					}
				return retorno;
			}
			
			@Override
			protected void onPostExecute(List<Posicao> list) {
				
				dialog.dismiss();

				if (houveErro)
					Util.showAlertDialog(MeusPassesActivity.this, msgErroExibicao, null);
				else if ((list == null) && (!houveErro))
					Util.showAlertDialog(MeusPassesActivity.this, res.getString(R.string.estacao_erro), null);		
				else if( ("I".equals(e.getStatusOnline())) || ("EM".equals(e.getStatusOperacao()))) {
					Util.showAlertDialog(MeusPassesActivity.this, res.getString(R.string.estacao_status_online_inativo_em_manutencao), null);
 				}
				else {
			
					mTvTitle.setText(getResources().getText(R.string.meus_passes_titulo_selecionar_bike));				
					findViewById(R.id.bSelecionarBicicleta).setVisibility(View.INVISIBLE);
					findViewById(R.id.llNumSelector).setVisibility(View.GONE);
					findViewById(R.id.rlEstacaoDescriptor).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tvNumEstacao)).setText(e.getIdEstacao());
					((TextView) findViewById(R.id.tvNomeEstacao)).setText(e.getNome());
			        
					// Centres the gallery on the first slot and enables it, now that
					// carregarListaBicicletas has given it one entry per slot.
					galleryBikes.setSelection(0);
					GalleryBikesAdapter adapter = (GalleryBikesAdapter) galleryBikes.getAdapter();
					adapter.setContent(carregarListaBicicletas(list,nBicicletasEstacao));
			        
					galleryBikes.setDisabled(false);
					findViewById(R.id.ivSetaEsq).setVisibility(View.VISIBLE);
					findViewById(R.id.ivSetaDir).setVisibility(View.VISIBLE);
				}
			     
			
				}
		
			}.execute(num);
			
	}
		        
	}

	// Adds an empty position for every slot of the station missing from the list, then sorts it
	private List<Posicao> carregarListaBicicletas(List<Posicao> bicicletas, int nBicicletas) {

		// j walks the returned positions while i counts slots, and each slot not matched is
		// appended as an empty Posicao. Example with positions [2,4] and 5 slots: slots 1, 3 and 5
		// are added, and after sorting by Posicao's natural order the list is 1 to 5. The caller's
		// list is changed in place and returned.
		int j = 0;
		boolean ultimaPosicao = true;
		if (!bicicletas.isEmpty()){
			for (int i = 1; i <= nBicicletas; i++){
				// ultimaPosicao becomes false once the last returned position has been matched.
				// After that, j no longer moves and later slots are all added as empty.
				if (bicicletas.get(j).getNumPosicao() == i && ultimaPosicao){ 
					if(j == bicicletas.size() - 1){
						ultimaPosicao = false;
					}
					else{
						ultimaPosicao = true;
					}
					
					if (ultimaPosicao && bicicletas.size() != 1)
						j++;
				}
				else{
					Posicao pd = new Posicao(i);
					bicicletas.add(pd);
				}
			}
		}
		else{
			// With no positions returned, every slot from 1 to nBicicletas becomes an empty
			// position.
			for (int i = 1; i <= nBicicletas; i++){
				Posicao pd = new Posicao(i);
				bicicletas.add(pd);
			}
		}

		Collections.sort(bicicletas);
		return bicicletas;
	}


	public void onBikeClicked(View v) {
		View selectedView = galleryBikes.getSelectedView();
		// The tapped button sits two levels inside a gallery item. Comparing that item with the
		// selected view makes taps on off-centre bikes do nothing.
		ViewParent bikeWidget = v.getParent().getParent();
		
		if (selectedView == bikeWidget) {
			
			String msgDialogStatusbike;
			boolean bicicletaAtiva;

			// "EM" on either the bike or its position counts as maintenance, and the message names
			// the position number. Otherwise the bike's own active flag decides.
			if ("EM".equals(((GalleryBikesAdapter) galleryBikes.getAdapter()).getContent().get(galleryBikes.getSelectedItemPosition()).getStatusBicicleta()) || ("EM".equals(((GalleryBikesAdapter) galleryBikes.getAdapter()).getContent().get(galleryBikes.getSelectedItemPosition()).getStatusPosicao()))) {
				bicicletaAtiva = false;
				msgDialogStatusbike = String.format(getResources().getString(R.string.retirar_bike_em_manutencao), ((GalleryBikesAdapter) galleryBikes.getAdapter()).getContent().get(galleryBikes.getSelectedItemPosition()).getNumPosicao());
			} else {
				bicicletaAtiva = ((GalleryBikesAdapter) galleryBikes.getAdapter()).getContent().get(galleryBikes.getSelectedItemPosition()).isStatusAtivo();
				msgDialogStatusbike = getResources().getString(R.string.retirar_bike_invalida);
			}
			
			if(bicicletaAtiva ){
				// Checks the pass before the confirmation prompt. doSolicitarBicicleta runs only
				// if the user confirms there.
				new VerificarPasseLiberar().execute();
			}
			
			else {
				Util.showAlertDialog(MeusPassesActivity.this, msgDialogStatusbike, null);
			}
		}
	}

	private void doSolicitarBicicleta(int adapterPosition) {
		// Does nothing if the gallery has no content, so no dialog or timeout is started.
		List<Posicao> content = ((GalleryBikesAdapter) galleryBikes.getAdapter()).getContent();
		if (content != null) {
			
			final Dialog dialog = ProgressDialog.show(this, null, getResources().getString(R.string.msg_aguarde));
			Posicao posSelected = content.get(adapterPosition);
			
			final AsyncTask<Posicao, Void, String> solicitarBicicletaTask = new AsyncTask<Posicao, Void, String>() {
	
				@Override
				protected String doInBackground(Posicao... params) {

					String position = String.valueOf(params[0].getNumPosicao());
					// Sends the pass, the station stored by the station lookup, the chosen
					// position and the excess-fee flag from VerificarPasseLiberar.
					RetirarBicicletaHttp rb = new RetirarBicicletaHttp(nPasse, idEstacao, position, tarifaExcedente);
					
					if(RETORNO_FALSE.equals(rb.getRetorno().getErro()) && rb != null){
						// On success, marks the local copy of the tapped pass as in use so later
						// list taps open details instead of station selection.
						usuario.getLstPasse().get(posicaoPasseLista).setPasseEmUso("S");
					}					
					// The server's message is shown whether or not the withdrawal succeeded.
					return rb.getRetorno().getMsg();
				}				
				
				@Override
				protected void onPostExecute(String message){
					dialog.dismiss();
					
					Util.showAlertDialog(MeusPassesActivity.this, message, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Setting the flag makes gotoView reload passes from the server when
							// returning to the list.
							listarPasses = true;
							advanceToView(STATE_LIST_PASSES);
						}
					});
				}		
			};
	        solicitarBicicletaTask.execute(posSelected);
	        
	        // Gives up on the request if the station has not answered in time
	        handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The status check keeps this from acting on a request that has already
					// completed. A request still running after the timeout is cancelled and the
					// user is sent back to the previous view.
					if (solicitarBicicletaTask.getStatus() != AsyncTask.Status.FINISHED) {
						solicitarBicicletaTask.cancel(true);
						dialog.dismiss();
						Util.showAlertDialog(MeusPassesActivity.this, getResources().getString(R.string.estacao_timeout), new DialogInterface.OnClickListener() {						
							public void onClick(DialogInterface dialog, int which) {
								backToView(lastState);						
							}
						});
					}
				}
			}, BIKE_TIMEOUT_MILIS);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Back moves one step back inside the flipper while it is past its first child; otherwise
		// the default key handling runs.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && (lastState > -1) && (flipper.getDisplayedChild() > 0) ) {
			backToView(lastState);
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	/**
	 * Sets left-to-right animations for moving back. advanceToView below uses right-to-left for
	 * moving forward.
	 */
	private void backToView(int id) {
		flipper.setInAnimation(ltr_enter);
		flipper.setOutAnimation(ltr_exit);
		gotoView(id);
	}
	
	private void advanceToView(int id) {
		flipper.setInAnimation(rtl_enter);
		flipper.setOutAnimation(rtl_exit);
		gotoView(id);
	}
	
	private void gotoView(int id) {
		int stringId;
		
		// lastState is recorded before switching. For example, going from the list (0) to the bike
		// selector (2) sets lastState to 0, and going back from there sets it to 2.
		lastState = flipper.getDisplayedChild();
		flipper.setDisplayedChild(id);
		
		switch (id) {
			case STATE_LIST_PASSES:
				stringId = R.string.meus_passes_titulo;
				
				// Consumes the reload flag, so one withdrawal or flag set triggers one reload on
				// entering the list.
				if (listarPasses) {
					listarPasses = false;
					new LoadPassesAsyncTask().execute();
				}
				
				break;
				
			case STATE_DETAIL_PASSE:
				stringId = R.string.detalhes_passe_titulo;
				// The message button is hidden on the detail and selector screens. This method
				// does not show it again.
				btMsg.setVisibility(View.INVISIBLE);
				break;
				
			case STATE_BIKE_SELECTOR:
				stringId = R.string.meus_passes_titulo_selecionar_estacao;
				btMsg.setVisibility(View.INVISIBLE);
				break;
			
			case STATE_INFO:
				stringId = R.string.msg_titulo;
				break;
				
			default:
				stringId = R.string.meus_passes_titulo;
		}
		
		mTvTitle.setText(getResources().getString(stringId));
	}
	
	
	
	class LoadMensagensUsuariosAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			
			// Fetches the user's messages by the user's GId and stores them in the session from
			// the background thread.
			RecMsgUsuario msgUsuario = new RecMsgUsuario(usuario.getGId());
			Session.msgList = ((ListMsgUsuario)msgUsuario.getRetorno()).getListMensagem();
			 			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// A non-empty list switches the messages tab icon to its "has messages" version. A
			// null result is replaced with an empty list.
			if (Session.msgList != null) {
				if (Session.msgList.size() > 0)
					((TabBarActivity)getParent()).setImgTabMsg(R.drawable.tab_ico04_com_msg);
			}
			else
				Session.msgList = new ArrayList<>();
		}	
	}

	

	
	
	private class LoadPassesAsyncTask extends AsyncTask<Void, Void, List<Passe>> {
		
		private Dialog dialog;
		private List<Passe> retorno = null;
		private boolean houveErro = false;
		private String msgErroExibicao;

		@Override
		protected void onPreExecute() {			
			dialog = ProgressDialog.show(MeusPassesActivity.this, null, getResources().getString(R.string.meus_passes_listando));
		}
		
		
		@Override
		protected List<Passe> doInBackground(Void... params) {
			// Fetches all of the user's passes. On success the result replaces the list adapter
			// and the shared in-memory list.
			RecPasseUsuarioHttp rpu = new RecPasseUsuarioHttp(usuario.getGId());
			if(RETORNO_FALSE.equals(rpu.getRetorno().getErro()) && rpu != null){
				retorno =  ((ListPasse) rpu.getRetorno()).getListPasse();					
			}else{
				houveErro = true;
				msgErroExibicao = (rpu != null) ? rpu.getRetorno().getMsg(): getResources().getText(R.string.generic_erro_gateway_server).toString();
			}
			
			
			return retorno;
		}

		@Override
		protected void onPostExecute(List<Passe> items) {
			dialog.dismiss();

			if (houveErro){
				Util.showAlertDialog(MeusPassesActivity.this, msgErroExibicao, null);
			}
			else{

				ListView list = (ListView) findViewById(R.id.list);

				list.setOnItemClickListener(itemClickLstn);

				// Clearing the adapter before setting a new one makes the ListView rebuild from
				// the fresh items.
				list.setAdapter(null);
				list.setAdapter(new PasseListAdapter_mobc(items, MeusPassesActivity.this, LayoutInflater.from(MeusPassesActivity.this)));

				// Clears and refills the existing list instead of replacing it, so code holding
				// usuario.getLstPasse() sees the new passes.
				usuario.getLstPasse().clear();
				usuario.getLstPasse().addAll(items);

				// The next periodic reload is scheduled only after a successful load. An error
				// stops refreshing until onStart posts it again.
				handler.postDelayed(runnableLoadPasses, REFRESH_INTERVAL_MILIS);


				// Hides the no-pass notice once passes exist. It is not shown again here when the
				// list is empty.
				if (usuario.getLstPasse().size() > 0) {
					llAvisoCompra.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Checks the tapped pass on the server and, if its return was not in order, fetches the excess
	 * fee. The fee text is appended to the withdrawal confirmation prompt.
	 */
	class VerificarPasseLiberar extends AsyncTask<Void, Void, String>{

		Dialog dialog;
		String msgErroExibicao;
		String strTarifa = "";
		TarifaExcedente te = null;
		boolean houveErro = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(MeusPassesActivity.this, null, getResources().getString(R.string.msg_aguarde));
		}

		@Override
		protected String doInBackground(Void... params) {
			
			VerificaPasseHttp vp = new VerificaPasseHttp(nPasse);
			
			if (vp != null && RETORNO_FALSE.equals(vp.getRetorno().getErro())){
				Passe p = (Passe) vp.getRetorno();
				// Defaults to no excess fee. It switches to TARIFA_EXCEDENTE only when the pass
				// reports devolucaoOK "N" and the fee lookup succeeds.
				tarifaExcedente = TARIFA_NAO_EXCEDENTE;
				if (TARIFA_NAO_EXCEDENTE.equals(p.getDevolucaoOK())){
					RecTarifaExcedenteHttp rte = new RecTarifaExcedenteHttp();
					 
					if(RETORNO_FALSE.equals(rte.getRetorno().getErro()) && rte != null){
						te = (TarifaExcedente) rte.getRetorno();
						// The fee message is built from the fee's description and value. With no
						// fee, strTarifa stays empty and the prompt shows only the confirmation
						// text.
						strTarifa = String.format(getResources().getString(R.string.msg_cobranca_tarifa), te.getDescParametro(), te.getValor());
						tarifaExcedente = TARIFA_EXCEDENTE;
					}else{
						houveErro = true;
						msgErroExibicao = (rte != null) ? rte.getRetorno().getMsg(): getResources().getText(R.string.generic_erro_gateway_server).toString();
					}
				}
				
			}else {
				houveErro = true;
				msgErroExibicao = vp != null ? vp.getRetorno().getMsg() : getResources().getText(R.string.generic_erro_gateway_server).toString();
			}
			
			return strTarifa;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			if (houveErro){
				Util.showAlertDialog(MeusPassesActivity.this, msgErroExibicao, null);
			}else{
			// Confirming withdraws the bike at the gallery position selected when the user
			// accepts, not when the bike was tapped.
			Util.showPromptDialog(MeusPassesActivity.this,getResources().getString(R.string.retirar_bike_confirmar) + result, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MeusPassesActivity.this.doSolicitarBicicleta(galleryBikes.getSelectedItemPosition());
				}
			}, 
			null);
			}
		}
		
		
		
		
	}
}
