/*
 * Purchase form for passes. On creation it fills the expiry month and year spinners and starts two
 * background loads: one fetches plans in the device language and shows them as radio buttons, the
 * other fetches card brands into a spinner. Both loads write the shared houveErro and
 * msgErroExibicao fields on the worker thread and read them in onPostExecute. The brand spinner
 * reports choices to onItemSelected, which stores bandeiraSelecionada. onProsseguirClicked gathers
 * the form into a Compra, checks it and hands it to ConfirmarPasseActivity, and a CLOSE_APP result
 * from a child screen is passed back up.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.activities.adapters.BandeiraCartaoListAdapter;
import com.renvavex.bikesampa.basicas.BandeiraCartao;
import com.renvavex.bikesampa.basicas.Compra;
import com.renvavex.bikesampa.basicas.ListBandeiraCartao;
import com.renvavex.bikesampa.basicas.ListPlanos;
import com.renvavex.bikesampa.basicas.Planos;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecBandeirasHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecPlanosHttp;

import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for the brand spinner only; the month and year spinners have no
 * listener, so their values are read when the user proceeds.
 */
public class ComprarPassesActivity extends Activity implements
		Spinner.OnItemSelectedListener {

	private RadioGroup mRadioGroup;
	private Spinner mSpinnerMes;
	private Spinner mSpinnerAno;

	/**
	 * Plans from the last successful load, in the same order as the radio buttons; it stays null
	 * until then, which onProsseguirClicked treats as nothing to buy.
	 */
	private List<Planos> mListLegendas;
	private Spinner mSpinnerBandeira;

	/* Responsável em guiar a lista de Bandeiras de Cartões */
	private BandeiraCartaoListAdapter bandeiraCartaoAdapter = null;
	/* Indica se houve Erro na AsyncTask */
	private boolean houveErro = false;
	/* Mensagem a ser exibida quando de Erro na AsyncTask */
	private String msgErroExibicao;

	/* Atributo local para guardar a Bandeira do Cartão de Crédito escolhida */
	private BandeiraCartao bandeiraSelecionada;

	/* Diálogos de espera das cargas de planos e bandeiras, fechados em onDestroy */
	private Dialog dialogPlanos;
	private Dialog dialogBandeiras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// altera tela
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// FLAG_SECURE keeps the window contents out of screenshots and off non-secure
			// displays; the flag is set only from API 11 up.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.comprar_passe);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg);
		mSpinnerMes = (Spinner) findViewById(R.id.sMes);
		mSpinnerAno = (Spinner) findViewById(R.id.sAno);

		// Months are two-digit strings, so a month, a slash and a four-character year join into
		// the seven characters that onProsseguirClicked demands.
		ArrayAdapter<String> meses = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new String[] { "01", "02",
						"03", "04", "05", "06", "07", "08", "09", "10", "11",
						"12" });
		meses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerMes.setAdapter(meses);

		// The year list is built by Util from Session.hServer.
		ArrayAdapter<String> anos = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				// Passar o valor do servidor
				Util.retornaColecaoDeAnoValido(Session.hServer));
		anos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerAno.setAdapter(anos);

		// Each load creates its own wait dialog when its task is built, so both dialog fields are
		// set before onCreate returns.
		loadLegendasCompra();
		
		
		this.mSpinnerBandeira = (Spinner) this.findViewById(R.id.spinnerBandeira);
		this.mSpinnerBandeira.setOnItemSelectedListener( this);
		
		loadBandeirasCartoes();
		
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		Session.tracker.trackView("ComprarPasses");

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session is opened here and closed again in onDestroy.
		Session.tracker.setStartSession(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs were created by the task constructors during onCreate, so neither field is
		// null here.
		dialogPlanos.dismiss();
		dialogBandeiras.dismiss();

		Session.tracker.setStartSession(false);

	}

	private void loadLegendasCompra() {

		new AsyncTask<Void, Void, List<Planos>>() {

			private List<Planos> retorno = null;
			// The dialog is created when the task is built, on the UI thread, and dismissed in
			// onPostExecute, or in onDestroy if the screen goes first.
			private final Dialog dialog = dialogPlanos = ProgressDialog.show(
					ComprarPassesActivity.this,
					null,
					ComprarPassesActivity.this.getResources().getString(
							R.string.msg_aguarde));

			protected List<Planos> doInBackground(Void... arg0) {

				// Armazena a linguagem pertamente ao DEVICE
				String idioma = Locale.getDefault().getLanguage();
				// Idiomas não suportados usam inglês
				if (!("en".equals(idioma) | "es".equals(idioma) | "pt"
						.equals(idioma)))
					idioma = "en";

				// Built on the worker thread with the chosen language; for example, a device set
				// to "fr" requests plans with "en".
				RecPlanosHttp recPlanos = new RecPlanosHttp(idioma);

				// Success is an error field equal to the string "false"; the reply is then cast to
				// ListPlanos to reach the plan list.
				if ("false".equals(recPlanos.getRetorno().getErro()) && recPlanos != null) {
					retorno = ((ListPlanos)recPlanos.getRetorno()).getListPlanos();
				} else {
					// Seta o Erro na Task
					houveErro = true;
					// The server's message is kept for onPostExecute; houveErro and this message
					// are the same fields the brand load writes.
					msgErroExibicao = recPlanos != null ? recPlanos.getRetorno().getMsg(): getResources().getText(R.string.generic_erro_gateway_server).toString();
				}

				return retorno;
			}

			protected void onPostExecute(List<Planos> result) {
				dialog.dismiss();

				// There are three outcomes. A failed load shows the stored message and stays on
				// screen. An empty list shows listar_passes_erro, and its OK goes through
				// TratadorRetornoListaPasses. Otherwise each plan becomes a radio button.
				if (houveErro && result == null) {
					Util.showAlertDialog(ComprarPassesActivity.this,
							msgErroExibicao, null);
				}

				else if (result == null || result.isEmpty())
					Util.showAlertDialog(
							ComprarPassesActivity.this,
							getResources().getString(
									R.string.listar_passes_erro),
							TratadorRetornoListaPasses);
				else {

					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);

					for (int i = 0; i < result.size(); i++) {
						Planos legendaCodPlano = result.get(i);
						RadioButton rb = new RadioButton(
								ComprarPassesActivity.this);
						// For example, legenda "Mensal" with valor "10" reads "Mensal R$10,00";
						// the cents are always written as ,00.
						String legenda = String.format("%s R$%s,00",
								legendaCodPlano.legenda, legendaCodPlano.valor);
						rb.setText(legenda);
						rb.setTextColor(Color.BLACK);
						// The button id is its list index, so getCheckedRadioButtonId in
						// onProsseguirClicked maps straight back to an entry of mListLegendas; the
						// first plan starts checked.
						rb.setId(i);

						if (i == 0)
							rb.setChecked(true);

						mRadioGroup.addView(rb, i, params);
					}

					// Stored only after the buttons exist, so the list and the button ids stay
					// aligned.
					mListLegendas = result;

				}
			}
		}.execute();
	}

	/**
	 * Sets a CLOSE_APP result before going back so the calling screen can close too; onBackPressed
	 * also logs a Click_Voltar event.
	 */
	public void onSairClicked(View v) {
		Intent intent = new Intent();
		intent.putExtra(Util.CLOSE_APP, Util.CLOSE_APP_VALUE);
		setResult(RESULT_OK, intent);

		onBackPressed();
	}

	public void onProsseguirClicked(View v) {

		// Without loaded plans the form is not checked at all, and the alert's OK leaves for the
		// tab screen through TratadorRetornoListaPasses.
		if (mListLegendas != null && mListLegendas.size() > 0) {

			Compra compra = new Compra();

			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg);
			compra.legendaCodPlano = mListLegendas.get(radioGroup
					.getCheckedRadioButtonId());

			compra.nome = ((EditText) findViewById(R.id.etNome)).getText()
					.toString();
			compra.numeroCartao = ((EditText) findViewById(R.id.etNumero))
					.getText().toString();
			compra.codigoSeguranca = ((EditText) findViewById(R.id.etCodigo))
					.getText().toString();
			// Expiry is joined as month, slash and year; a two-character month with a
			// four-character year gives seven characters.
			compra.dataValidade = mSpinnerMes.getSelectedItem().toString()
					+ "/" + mSpinnerAno.getSelectedItem().toString();
			
			compra.bandeiraCartao = this.bandeiraSelecionada;

			Resources res = getResources();

			// Checks run in order and only the first failure is shown: an empty field, a card
			// number over 16 characters, an expiry not seven characters long, then a brand that is
			// still the code-0 prompt.
			if (compra.legendaCodPlano == null ||// RB
					compra.nome.trim().equals("") ||// Nome
					compra.numeroCartao.trim().equals("") ||// Num Cartao
					compra.codigoSeguranca.trim().equals("") ||
					// CV2
					compra.dataValidade.trim().equals(""))// Data
			{
				Util.showAlertDialog(this,
						res.getString(R.string.erro_preencha_todos_os_campos),
						null);
			// Se os compos não estão preenchidos
			} else if( compra.numeroCartao.length() > 16) {
				Util.showAlertDialog(this,
					res.getString(R.string.erro_compra_tamanho_num_cartao),
					null);
			}else if( compra.dataValidade.length() != 7 ) {
				Util.showAlertDialog(this,
						res.getString(R.string.erro_compra_data_validade),
						null);
			} else if( (compra.bandeiraCartao == null) || (compra.bandeiraCartao.getCodBandeira() == 0)   ) {
				
				Util.showAlertDialog(this,
						res.getString(R.string.msg_erro_bandeira_nao_selecionada),
						null);
				
			}
			else
			{
				Session.tracker.trackEvent("ComprarPasses", //Categoria
						"Click_Prosseguir", //Ação
						"Prosseguiu com a compra", //Label
						1L);

				// The whole Compra travels as a Serializable extra keyed by the class name, which
				// ConfirmarPasseActivity reads back; this screen then finishes.
				Intent i = new Intent(this, ConfirmarPasseActivity.class);
				i.putExtra(Compra.class.getName(), compra);
				this.startActivity(i);
				finish();
			}

		} else
			Util.showAlertDialog(
					ComprarPassesActivity.this,
					getResources().getString(R.string.listar_passes_erro),
					TratadorRetornoListaPasses);

	}
	
	/**
	 * Used when no plan can be offered: opens the tab screen with ComprouPasse set to true and
	 * closes this screen.
	 */
	DialogInterface.OnClickListener TratadorRetornoListaPasses = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent it = new Intent(ComprarPassesActivity.this,
					TabBarActivity.class);
			it.putExtra("ComprouPasse", true);
			startActivity(it);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a CLOSE_APP reply from a child screen, such as the terms screen, up to this
		// screen's caller and goes back, so the chain of screens unwinds.
		if (resultCode == RESULT_OK && data != null
				&& data.hasExtra(Util.CLOSE_APP)) {
			if (data.getStringExtra(Util.CLOSE_APP) != null
					&& data.getStringExtra(Util.CLOSE_APP)
							.equals(Util.CLOSE_APP_VALUE)) {
				Intent intent = new Intent();
				intent.putExtra(Util.CLOSE_APP, Util.CLOSE_APP_VALUE);
				setResult(RESULT_OK, intent);

				onBackPressed();
			}
		}
	}

	public void onTermosClicked(View v) {
		Session.tracker.trackEvent("ComprarPasses", //Categoria
				"Click_TermoCondicao", //Ação
				"Acessou o Termo", //Label
				1L);

		Intent it = new Intent(this, TermosActivity.class);
		// Started for a result so that a CLOSE_APP reply reaches onActivityResult.
		startActivityForResult(it, Util.ID_ACTIVITY_COMPRAR_PASSES);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Logged after super.onBackPressed, so every exit through onSairClicked or
		// onActivityResult also records this event.
		Session.tracker.trackEvent("ComprarPasses", //Categoria
				"Click_Voltar", //Ação
				"Nao prosseguiu para confirmacao de Compra", //Label
				1L);
	}
	
	
	private void loadBandeirasCartoes() {

		new AsyncTask<Void, Void, List<BandeiraCartao>>() {

			private List<BandeiraCartao> retorno = null;
			private final Dialog dialog = dialogBandeiras = ProgressDialog.show(
					ComprarPassesActivity.this,
					null,
					ComprarPassesActivity.this.getResources().getString( R.string.msg_aguarde));

			
			@Override
			protected List<BandeiraCartao> doInBackground(Void... arg0) {

				final String codigoBandeira="0";
				RecBandeirasHttp recBandeira = new RecBandeirasHttp(codigoBandeira);

				// Same success rule as the plan load: the error field must equal "false", and the
				// reply is cast to ListBandeiraCartao.
				if ("false".equals(recBandeira.getRetorno().getErro()) &&  recBandeira != null) {
					
					retorno = ((ListBandeiraCartao)recBandeira.getRetorno()).getListBandeiraCartao();
				
				} else {
					// Seta o Erro na Task
					houveErro = true;
					msgErroExibicao = recBandeira != null ? recBandeira.getRetorno().getMsg(): getResources().getText(R.string.generic_erro_gateway_server).toString();
				}

				return retorno;
			}

			
			protected void onPostExecute(List<BandeiraCartao> result) {
				dialog.dismiss();

				// On failure the stored message is shown. An empty list leaves the spinner without
				// an adapter, so no brand can be chosen and onProsseguirClicked rejects the
				// purchase.
				if (houveErro && result == null) {
					Util.showAlertDialog(ComprarPassesActivity.this,
							msgErroExibicao, null);
				} 
				else if (result != null && !result.isEmpty()){
					
					// A code-0 prompt entry goes first, so position 0 means no brand chosen and
					// the real brands move to positions 1 onward.
					result.add(0, new BandeiraCartao(0,getResources().getString(R.string.msg_info_bandeira)));
					
					bandeiraCartaoAdapter = new BandeiraCartaoListAdapter(ComprarPassesActivity.this,
									android.R.layout.simple_spinner_item, result);

									bandeiraCartaoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									ComprarPassesActivity.this.mSpinnerBandeira.setAdapter(bandeiraCartaoAdapter);

				}
			}
		}.execute();
	}
	
	
	/**
	 * Guarda a bandeira escolhida pelo usuário no Spinner de Bandeira
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Only the brand spinner is handled; the adapter item at the given position, including the
		// code-0 prompt, becomes the chosen brand.
		switch (parent.getId()) {
		case R.id.spinnerBandeira:
				this.bandeiraSelecionada = this.bandeiraCartaoAdapter.getItem(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
