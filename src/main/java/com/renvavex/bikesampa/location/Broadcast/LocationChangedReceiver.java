/*
 * Turns location broadcasts into app broadcasts. A new fix is sent on again under the action
 * "br.com.renvavex.atualizar_posicao" with the Location under the "location" extra. A report that
 * the provider is disabled sends a separate broadcast.
 */
package com.renvavex.bikesampa.location.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class LocationChangedReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive (Context context, Intent intent)
  {
    String key = LocationManager.KEY_LOCATION_CHANGED;

    // With a default of true, an intent that lacks the flag is never treated as disabled.
    if (intent.hasExtra(LocationManager.KEY_PROVIDER_ENABLED))
    {
      //gere no broadcast.
      if (!intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, true))
      {
        //cancelar a rota porque o location manager esta disabilitado.
    	Intent cancelarRota = new Intent("");
    	context.sendBroadcast(cancelarRota);
      }
    }

	//gere no broadcast.
    if (intent.hasExtra(key))
    {
	  //Handle the new location
      Location local = (Location) intent.getExtras().get(key);
      Intent atualizarPosicao = new Intent("br.com.renvavex.atualizar_posicao");
      atualizarPosicao.putExtra("location", local);
      context.sendBroadcast(atualizarPosicao);

    }
  }
}
