/*
 * Posts an optional body over HTTPS and trusts only the CA in a certificate cached in private app
 * storage. ConWS first opens the cached file, or downloads it from URL_CERTIFICATE when it is
 * missing. It then asks verifyCertificate for a connection whose SSL factory trusts that
 * certificate alone. If the handshake fails with a cached certificate, it downloads a fresh one
 * and retries once. Every failure ends in a RespostaServer with erro "true" and the
 * server_nao_responde message instead of an exception.
 */
package com.renvavex.bikesampa.wsHttpRequest;

import android.content.Context;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

public abstract class ConnHTTPS {
	
	private URL url;
	private String params = null;
	private Context mContext;
	public final String URL_CERTIFICATE = ConstantesApp.URL_CERTIFICADO;
	private String CERTIFICATE_NAME = "android_CertificadoAppBikeValido";
	
	/**
	 * A malformed link is only printed, which leaves url and mContext unset.
	 */
	public ConnHTTPS(String linkWS, String params){
		try {
			
			this.url = new URL(linkWS);
			this.params = params;
			this.mContext = Session.getMyContext();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves params null, so ConWS sends a POST with no body.
	 */
	public ConnHTTPS(String linkWS){
		try {
			
			this.url = new URL(linkWS);
			this.mContext = Session.getMyContext();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole download into memory in 16384-byte chunks and overwrites the cached file. It
	 * then reopens the file for reading, so the caller gets the stored copy. Any IOException makes
	 * it return null.
	 */
	private FileInputStream downloadCertificate(){
		FileInputStream caInput = null;
		try {
			
			URL url = new URL(URL_CERTIFICATE);
			InputStream input = url.openStream();
			FileOutputStream fos = mContext.openFileOutput(CERTIFICATE_NAME, Context.MODE_PRIVATE);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			int nRead;
			byte[] data = new byte[16384];

			while ((nRead = input.read(data, 0, data.length)) != -1) {
			  buffer.write(data, 0, nRead);
			}

			buffer.flush();
			
			fos.write(buffer.toByteArray());
			fos.close();
			
			caInput = mContext.openFileInput(CERTIFICATE_NAME);
	 
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return caInput;
	}
	
	public RespostaServer ConWS(){

		RespostaServer rs = new RespostaServer();
		try{
			
			boolean downloadedCertificate = false;
			FileInputStream caInput;
			
			try{
				
				// A cached certificate is tried first, which avoids a download on every call.
				caInput = mContext.openFileInput(CERTIFICATE_NAME);
				
			}catch(FileNotFoundException fnfException){
				
				caInput = downloadCertificate();
				downloadedCertificate = true;
				
			}
			
			// A failed download ends up here and is reported through the IOException handler
			// below.
			if(caInput == null)
				throw new FileNotFoundException();
			
			HttpsURLConnection urlConnection;
			OutputStream os;
			
			try{
				
				urlConnection = verifyCertificate(caInput);
				if(urlConnection == null)
					throw new IOException(); //The connection was not established.
				
				// Getting the output stream opens the connection and runs the TLS handshake, so an
				// untrusted server fails at this point.
				os = urlConnection.getOutputStream();
				
			}catch(SSLHandshakeException sslException){ //The certificate probably is outdated
				
				//If the new certified file was downloaded, and even so the handshake failed, we end up here.
				if(downloadedCertificate){
					// A certificate downloaded in this same call already failed, so there is no
					// second retry.
					throw new SSLHandshakeException(mContext.getResources().getText(R.string.server_nao_responde).toString());
				}
				
				// This is the only retry. A second handshake failure goes to the outer handler.
				caInput = downloadCertificate();
				
				if(caInput == null)
					throw new FileNotFoundException();
				
				urlConnection = verifyCertificate(caInput);
				if(urlConnection == null)
					throw new IOException(); //The connection was not established.
				
				os = urlConnection.getOutputStream();
				
			}
			
			// The body is written as UTF-8, and the writer is closed before the response is read.
			if (params!=null){
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(params);
				writer.flush();
				writer.close();
			}

			//Get Response
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuffer response = new StringBuffer();
			String inputLine;
	 
			// readLine drops line breaks, so a response sent as two lines "{a" and "b}" is stored
			// as "{ab}".
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
	 		
			rs.setJsonResponse(response.toString());
		
		} catch (CertificateException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
			e.printStackTrace();
			rs.setMsg(mContext.getResources().getText(R.string.server_nao_responde).toString());
			rs.setErro("true");
		} catch(SSLHandshakeException sslException){
			rs.setMsg(mContext.getResources().getText(R.string.server_nao_responde).toString());
			rs.setErro("true");
		} catch(IOException e) {
			rs.setMsg(mContext.getResources().getText(R.string.server_nao_responde).toString());
			rs.setErro("true");
		} catch(Exception e) {
			rs.setMsg(mContext.getResources().getText(R.string.server_nao_responde).toString());
			rs.setErro("true");
		}
		
		return rs;
	}
	
	private HttpsURLConnection verifyCertificate(FileInputStream caInput) throws CertificateException,
																				IOException,
																				MalformedURLException,
																				FileNotFoundException,
																				KeyStoreException,
																				NoSuchAlgorithmException,
																				KeyManagementException,
																				ProtocolException
	{
		//Download the certificate and store it in a local android file
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		
		// Fetches the certificate again and overwrites the cached file. The trust store below is
		// built from caInput, not from this fresh download.
		URL url = new URL(URL_CERTIFICATE);
		InputStream input = url.openStream();
		FileOutputStream fos = mContext.openFileOutput(CERTIFICATE_NAME, Context.MODE_PRIVATE);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[16384];

		while ((nRead = input.read(data, 0, data.length)) != -1) {
		  buffer.write(data, 0, nRead);
		}

		buffer.flush();
		
		fos.write(buffer.toByteArray());
		fos.close();
		
		Certificate ca;
		
		// caInput is closed even when parsing fails, so a bad file does not leave the stream open.
		try{
			ca = cf.generateCertificate(caInput);
		}
		finally{
			caInput.close();
		}
 
		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		// The in-memory key store holds just one entry, "ca", so the trust manager accepts only
		// chains that lead to that certificate.
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);
 
		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		tmf.init(keyStore);
 
		// Create an SSLContext that uses our TrustManager
		SSLContext context = SSLContext.getInstance("TLS");
		// Passing null key managers means the client presents no certificate of its own.
		context.init(null, tmf.getTrustManagers(), null);
		
		
		//Connect to the web service
		
		HttpsURLConnection urlConnection = null;
		
		try{
			
			// Any error from here on is printed and swallowed, and null is returned; ConWS turns
			// that null into an IOException.
			urlConnection = (HttpsURLConnection) this.url.openConnection();
			urlConnection.setSSLSocketFactory(context.getSocketFactory());
			
			// 60 * 1000 = 60000 ms, so both connecting and each read wait up to one minute.
			urlConnection.setConnectTimeout((60 * 1000));
			urlConnection.setReadTimeout((60 * 1000));
			if (Session.hashvalue != null
					&& !Session.hashvalue.equals("")) {
				String cookie = "ASP.NET_SessionId=" + Session.hashvalue;
				urlConnection.setRequestProperty("Cookie", cookie);
			}

			// POST and doOutput are set before ConWS asks for the output stream, which that call
			// needs.
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return urlConnection;
	}
}
