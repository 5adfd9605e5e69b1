/*
 * Shows bike stations on a map and, through a ViewFlipper, in a list ordered by distance from the
 * user. Each resume starts a chain of three AsyncTasks, unless a load is already running.
 * MinhaLocalizacao finds a recent last-known location, CarregarLista fetches station status and
 * sorts by distance, and AddOverlays builds the station markers and then requests location
 * updates. Updates go out as a PendingIntent broadcast, and ATUALIZAR_LOC broadcasts received by
 * bcrAtualizarListaPosicao redraw the user's marker. The fields estacoes, processando and pausado
 * link these tasks with the lifecycle callbacks.
 */
package com.renvavex.bikesampa.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.activities.adapters.EstacoesListAdapter;
import com.renvavex.bikesampa.activities.widgets.MyItemizedOverlay;
import com.renvavex.bikesampa.activities.widgets.MyOverlay;
import com.renvavex.bikesampa.activities.widgets.MyOverlayItem;
import com.renvavex.bikesampa.basicas.Estacao;
import com.renvavex.bikesampa.basicas.ListEstacao;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.location.Broadcast.LocationChangedReceiver;
import com.renvavex.bikesampa.location.LastLocationFinder;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecEstacaoStatusHttp;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class EstacoesActivity extends MapActivity {

	/**
	 * Both values also serve as ViewFlipper child indices, so the layout must hold the map as
	 * child 0 and the list as child 1.
	 */
	private static final int STATE_MAP = 0;
	private static final int STATE_LIST = 1;
	private MapView mMapView;

	private ViewFlipper mFlipper;
	private Animation ltr_enter, ltr_exit, rtl_enter, rtl_exit;

	private int mState;

	/**
	 * GeoPoint uses microdegrees (degrees times 1E6); AddOverlays animates here with zoom 15
	 * before adding markers.
	 */
	private static final GeoPoint BIKE_CENTER_POINT = new GeoPoint(-23579888,
			-46670951);

	/**
	 * Filled by CarregarLista on a background thread and read afterwards by atualizaLista and
	 * AddOverlays; it stays null until the first successful fetch.
	 */
	private List<Estacao> estacoes;

	private ProgressBar pbEstacoes;

	private ImageButton mIbMapa, mIbLista;

	// Aqui so para a atualizacao da posicao em tempo real
	private MyOverlay overlay;
	private Location lastLocation;

	protected IntentFilter atualizaPosicao;
	private final String ATUALIZAR_LOC = "br.com.renvavex.atualizar_posicao";

	private boolean lowBattery = false;
	private boolean processando = false;  //para evitar duas processamentos simultaneos
	/**
	 * Set by onPause and cleared by onResume; AddOverlays checks it so no updates are requested
	 * once the screen has paused.
	 */
	private boolean pausado = false;

	private LocationManager mLocationManager;

	private LocationManager locationManager;
	/**
	 * Fires a broadcast to LocationChangedReceiver for each update; FLAG_UPDATE_CURRENT keeps one
	 * matching PendingIntent, so removeUpdates in onPause targets the same registration
	 * AddOverlays made.
	 */
	private PendingIntent locationListenerPendingIntent;
	private Criteria criteria;

	private LastLocationFinder lastLocationFinder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estacoes);
		mMapView = (MapView) findViewById(R.id.mv);
		mMapView.setBuiltInZoomControls(true);
		mState = STATE_MAP;
		mFlipper = (ViewFlipper) findViewById(R.id.vf);
		ltr_enter = AnimationUtils.loadAnimation(this,
				R.anim.left_to_right_enter);
		ltr_exit = AnimationUtils
				.loadAnimation(this, R.anim.left_to_right_exit);
		rtl_enter = AnimationUtils
				.loadAnimation(this, R.anim.right_to_left_enter);
		rtl_exit = AnimationUtils
				.loadAnimation(this, R.anim.right_to_left_exit);

		mIbMapa = (ImageButton) findViewById(R.id.ibMapa);
		mIbLista = (ImageButton) findViewById(R.id.ibLista);

		pbEstacoes = (ProgressBar) findViewById(R.id.pbEstacoes);
		// Para o update das posicoes
		 locationManager = (LocationManager)
		 getSystemService(Context.LOCATION_SERVICE);
		 // Its accuracy is set later by AddOverlays from the battery level.
		 criteria = new Criteria();
		 lastLocationFinder = new LastLocationFinder(this);
		 Intent activeIntent =new Intent(this,LocationChangedReceiver.class);
		 locationListenerPendingIntent =PendingIntent.getBroadcast(this,0,activeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		atualizaPosicao = new IntentFilter(ATUALIZAR_LOC);
		// Registered in onCreate rather than onResume, so it also receives position broadcasts
		// while the screen is paused.
		registerReceiver(bcrAtualizarListaPosicao, atualizaPosicao);

	}

	@Override
	protected void onResume() {
		super.onResume();
		pausado = false;
		Session.tracker.trackView("Estacoes");
		// Set here and cleared at the end of the MinhaLocalizacao, CarregarLista, AddOverlays
		// chain, in AddOverlays.onPostExecute, or in CarregarLista.onPostExecute on an error. A
		// resume during that chain therefore starts no second load.
		if (!processando) {
			processando = true;
			mLocationManager = (LocationManager) EstacoesActivity.this
					.getSystemService(Context.LOCATION_SERVICE);
			pbEstacoes.setVisibility(View.VISIBLE);
			new MinhaLocalizacao().execute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Session.tracker.setStartSession(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.tracker.setStartSession(false);
	}

	// verifica bateria baixa
	protected boolean getIsLowBattery(Intent batteryIntent) {
		// Missing extras default to 1/1, which gives 1.0 and so not low; level 14 with scale 100
		// gives 0.14, below 0.15, so low. The float casts avoid integer division.
		int level = batteryIntent.getIntExtra("level", 1);
		int scale = batteryIntent.getIntExtra("scale", 1);
		float pctLevel = (float) level / (float) scale;
		if (pctLevel < 0.15)
			return true;
		else
			return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		pausado = true;
		// Stops the updates AddOverlays requested; they are requested again only when a later
		// resume runs the whole chain.
		locationManager.removeUpdates(locationListenerPendingIntent);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Fetches station status off the UI thread using the location from MinhaLocalizacao, which may
	 * be null. On success it fills the list and starts AddOverlays; on failure it shows the server
	 * message and ends the chain.
	 */
	class CarregarLista extends AsyncTask<Location, Void, Void> {
		private String msgErroExibicao;
		private boolean houveErro = false;

		@Override
		protected Void doInBackground(Location... params) {
			RecEstacaoStatusHttp re = new 	RecEstacaoStatusHttp("0");
			// Only an erro of exactly "false" counts as success, and the result is then cast to
			// ListEstacao.
			if ("false".equals(re.getRetorno().getErro()) && re != null) {
				estacoes = ((ListEstacao) re.getRetorno()).getListEstacao();
				Location myLocation = params[0];
				// Without a location the stations keep the server order and no user marker is
				// drawn.
				if (myLocation != null) {
					calcularOrdenaDistancaEstacoes(myLocation);
					// Drawing touches the MapView, so it is posted to the UI thread.
					runOnUiThread(() -> plotarMyLocation(myLocation));
				}
			} else {
				houveErro = true;
				msgErroExibicao = re.getRetorno().getMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (houveErro) {
				Util.showAlertDialog(EstacoesActivity.this, msgErroExibicao,null);
				pbEstacoes.setVisibility(View.INVISIBLE);
				processando = false;
			} else {
				atualizaLista();
				new AddOverlays().execute();
			}
		}
	}

	/**
	 * Gives each station with coordinates its distance in km, then sorts the list in place by
	 * Estacao's natural ordering. Stations without coordinates keep whatever distance they already
	 * had. For example, distanceTo returning 2500 m stores 2.5.
	 */
	private void calcularOrdenaDistancaEstacoes(Location myLocation) {
		for (Estacao estacao : estacoes) {
			if (estacao.getLatitude() != null && estacao.getLongitude() != null
					&& !"".equals(estacao.getLongitude().trim())) {
				Location estacaoLocation = new Location("FromWebService");
				estacaoLocation.setLatitude(Double.valueOf(estacao.getLatitude()));
				estacaoLocation.setLongitude(Double.valueOf(estacao.getLongitude()));
				estacao.setDistanceKm(myLocation.distanceTo(estacaoLocation) / 1000);
			}			
		}
		// Ordena pela distancia; falhas na ordenacao sao ignoradas
		try {
			Collections.sort(estacoes);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Builds a new adapter over the current estacoes on every call instead of updating the
	 * previous one.
	 */
	private void atualizaLista() {
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new EstacoesListAdapter(estacoes, LayoutInflater
				.from(EstacoesActivity.this)));
	}

	/**
	 * First step of the chain: reads a last-known location in the background and passes it,
	 * possibly null, to CarregarLista.
	 */
	class MinhaLocalizacao extends AsyncTask<Void, Void, Location> {
		@Override
		protected Location doInBackground(Void... params) {
			if (lastLocationFinder == null) {
				lastLocationFinder = new LastLocationFinder(EstacoesActivity.this);
			}
			// Pego a ult localizacao desde que nao tenha sido antes de 15min atras
			Location lastKnownLocation = lastLocationFinder
					.getLastBestLocation(75, System.currentTimeMillis() - 900000);
			return lastKnownLocation;
		}

		@Override
		protected void onPostExecute(Location result) {
			// Primeiro carrego a lista depois faco o resto
			new CarregarLista().execute(result);
		}
	}


	/**
	 * Last step of the chain: centers the map, builds one marker per station with coordinates off
	 * the UI thread, then puts the overlay on the map and starts location updates.
	 */
	class AddOverlays extends
			AsyncTask<Void, Void, MyItemizedOverlay> {

		@Override
		protected void onPreExecute() {
			// Controlador do zoom
			final MapController mapCtrl = mMapView.getController();
			mapCtrl.animateTo(BIKE_CENTER_POINT);
			mapCtrl.setZoom(15);
		}

		@Override
		protected MyItemizedOverlay doInBackground(Void... params) {
			MyItemizedOverlay estacaoOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.est_pino_localiza), mMapView);
			for (Estacao estacao : estacoes) {
				if (estacao.getLatitude() != null && estacao.getLongitude() != null && !"".equals(estacao.getLongitude())) {
					// Converts to microdegrees for GeoPoint: -23.5 becomes -23500000 after the
					// multiply and intValue.
					Double lat = Double.valueOf(estacao.getLatitude()) * 1E6;
					Double lon = Double.valueOf(estacao.getLongitude()) * 1E6;
					
					GeoPoint point = new GeoPoint(lat.intValue(), lon.intValue());
					MyOverlayItem estItem = new MyOverlayItem(point, estacao);
					int iconeEstacao = Util.getDrawableEstacaoNovoStatus(estacao);
					Drawable d = getResources().getDrawable(iconeEstacao);
					// A Drawable needs bounds before it can draw; its default bounds are empty.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					estacaoOverlay.addOverlay(estItem, d);
				}
			}
			estacaoOverlay.populateNow();
			return estacaoOverlay;
		}

		@Override
		protected void onPostExecute(MyItemizedOverlay result) {
			// Clearing removes every overlay, including the user marker from plotarMyLocation,
			// before the station overlay is added.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(result);
			IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// With a null receiver this only returns the current sticky battery broadcast and
			// registers nothing.
			Intent battery = registerReceiver(null, batIntentFilter);
			// Verifico bateria baixa
			lowBattery = getIsLowBattery(battery);
			if (lowBattery) {
				criteria.setAccuracy(Criteria.ACCURACY_LOW);
			} else {
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
			}
			// With enabledOnly true, null means no enabled provider meets the criteria, and then
			// no position updates are requested; nor are they while the screen is paused.
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null && !pausado) {
				// minTime 0 and minDistance 1 m, so every move of at least a metre fires the
				// PendingIntent.
				locationManager.requestLocationUpdates(provider, 0, 1,locationListenerPendingIntent);
			}
			pbEstacoes.setVisibility(View.INVISIBLE);
			// Clearing the flag here lets the next resume start a new load.
			processando = false;
		}
	}

	/**
	 * Keeps a single user marker: the previous overlay is removed first so repeated broadcasts
	 * don't stack markers. Callers run it on the UI thread, either from onReceive or through
	 * runOnUiThread.
	 */
	private void plotarMyLocation(Location myLocation) {
		if (overlay != null) {
			mMapView.getOverlays().remove(overlay);
		}
		Double lat = myLocation.getLatitude() * 1E6;
		Double lon = myLocation.getLongitude() * 1E6;
		GeoPoint myPoint = new GeoPoint(lat.intValue(), lon.intValue());
		OverlayItem myOverlayPosition = new OverlayItem(myPoint, "", "");
		Drawable myIcon = getResources().getDrawable(R.drawable.est_ico_localiza);
		overlay = new MyOverlay(myIcon);
		overlay.addOverlay(myOverlayPosition);
		overlay.populateNow();
		mMapView.getOverlays().add(overlay);
	}

	BroadcastReceiver bcrAtualizarListaPosicao = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location location = (Location) intent.getExtras().get("location");
			plotarMyLocation(location);
		}
	};

	/**
	 * onClick handlers named in the layout. Each does nothing when its view is already shown;
	 * otherwise it flips with a left-to-right or right-to-left animation and swaps the two button
	 * images.
	 */
	public void onMapaClicked(View v) {
		if (mState != STATE_MAP) {
			mFlipper.setInAnimation(ltr_enter);
			mFlipper.setOutAnimation(ltr_exit);
			mFlipper.setDisplayedChild(STATE_MAP);
			mIbMapa.setBackgroundResource(R.drawable.est_bt_mapa_on);
			mIbLista.setBackgroundResource(R.drawable.est_bt_lista_off);
			mState = STATE_MAP;
		}
	}

	public void onListaClicked(View v) {
		if (mState != STATE_LIST) {
			mFlipper.setInAnimation(rtl_enter);
			mFlipper.setOutAnimation(rtl_exit);
			mFlipper.setDisplayedChild(STATE_LIST);
			mIbMapa.setBackgroundResource(R.drawable.est_bt_mapa_off);
			mIbLista.setBackgroundResource(R.drawable.est_bt_lista_on);
			mState = STATE_LIST;
		}
	}

}
