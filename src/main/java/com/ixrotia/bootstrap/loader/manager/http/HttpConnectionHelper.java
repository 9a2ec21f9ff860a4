/*
 * Opens URL connections for the loader. The one-argument openConnection picks proxy host, port and
 * credentials from ConfigFile, falling back to SystemUtils for host and port, and then calls the
 * three-argument form, which builds the Proxy and sets caching and timeouts. Two static fields are
 * shared by every call: loadSSL makes certificado run at most once, and authenticator holds the
 * JVM-wide proxy Authenticator. downloadFile joins this path to ApplicationStream.load.
 */
package com.ixrotia.bootstrap.loader.manager.http;

import com.ixrotia.bootstrap.loader.app.ApplicationStream;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFile;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFileProp;
import com.ixrotia.bootstrap.loader.dependencies.SystemVersionEntity;
import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;
import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;
import com.ixrotia.bootstrap.loader.utils.ClassUtils;
import com.ixrotia.bootstrap.loader.utils.StringUtils;
import com.ixrotia.bootstrap.loader.utils.SystemUtils;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Helper para conexoes http
 */
public class HttpConnectionHelper {

	/**
	 * indica se o SSL ja foi configurado
	 */
	private static boolean loadSSL = false;

	/**
	 * tempo em milissegundos para conexao e leitura
	 */
	private static final int TIMEOUT_CONNECTION = 30000;

	/**
	 * autenticador de proxy
	 */
	private static AuthenticatorExtension authenticator;
	
	
	/**
	 * obtem o primeiro destino
	 */
	public static String getPrimaryURL(String baseUrl) {
		if( baseUrl != null ){
			String[] urls = baseUrl.split( ";" );
			baseUrl = urls[ 0 ];
		}
		return baseUrl;
	}

	/**
	 * Cria uma conexao
	 * 
	 * @throws IOException
	 */
	public static URLConnection openConnection( URL baseURL ) throws IOException{
		
		String proxyHost = ConfigFile.getProperty( ConfigFileProp.EPUBLICA_PROXY_HOST );
		String proxyPort = ConfigFile.getProperty( ConfigFileProp.EPUBLICA_PROXY_PORT );
		String proxyUser = ConfigFile.getProperty( ConfigFileProp.EPUBLICA_PROXY_USER );
		String proxyPass = ConfigFile.getPropertyCrypt( ConfigFileProp.EPUBLICA_PROXY_PASS );
		
		// Host and port fall back to the system proxy settings separately, so a configured port
		// can be paired with a system host. User and password come only from ConfigFile.
		if( StringUtils.isBlank( proxyHost ) ){
			proxyHost = SystemUtils.getProxyHost();
		}
		
		if( StringUtils.isBlank( proxyPort ) ){
			proxyPort = SystemUtils.getProxyPort();
		}
		
		// A non-numeric port fails here before any connection is attempted.
		if( StringUtils.isNotBlank( proxyPort ) && !StringUtils.isNumeric( proxyPort) ){
			throw new IOException( "A configuração da porta não é um número válido." );
		} else if( StringUtils.isNotBlank( proxyUser ) && StringUtils.isNotBlank( proxyPass ) ){
			// Authenticator.setDefault affects the whole JVM, so it is replaced only when the user
			// or password differs from the one already installed.
			if( authenticator == null || !Objects.equals( authenticator.getProxyUser(), proxyUser ) ||
				!Objects.equals( authenticator.getProxyPass(), proxyPass ) ){
				
				authenticator = new AuthenticatorExtension( proxyUser, proxyPass );
				Authenticator.setDefault( authenticator );
			}
		}
		
		return openConnection( baseURL, proxyHost, proxyPort );
	}
	
	/**
	 * Cria uma conexao
	 * 
	 * @throws IOException
	 */
	public static URLConnection openConnection( URL baseURL, String proxyHost, String proxyPort ) throws IOException{
		URLConnection uconn;
		
		// SSL setup happens on the first https URL only. Plain http calls leave it pending.
		if( !loadSSL && "https".equalsIgnoreCase( baseURL.getProtocol() )){
			certificado();
		}
		
		SocketAddress addr = null;
		
		// With a blank host but a port, InetSocketAddress(port) uses the wildcard address: host ""
		// and port "3128" give a proxy on the wildcard address at port 3128.
		if( StringUtils.isBlank( proxyHost ) && StringUtils.isNotBlank( proxyPort ) ){
			addr = new InetSocketAddress( Integer.parseInt( proxyPort ) );
		} else if( StringUtils.isNotBlank( proxyHost ) && StringUtils.isNotBlank( proxyPort )){
			addr = new InetSocketAddress( proxyHost, Integer.parseInt( proxyPort ) );
		}
		
		// With no proxy address, openConnection() leaves the choice to the default ProxySelector.
		if( addr != null ){
			uconn = baseURL.openConnection(  new Proxy( Proxy.Type.HTTP, addr ) );
		} else {
			uconn = baseURL.openConnection();
		}
		
		// Caching is turned off and both connect and read are limited to 30000 ms. Expiry throws
		// SocketTimeoutException.
		uconn.setUseCaches( false );
		uconn.setConnectTimeout( TIMEOUT_CONNECTION );
		uconn.setReadTimeout( TIMEOUT_CONNECTION );
		return uconn;
	}

	/**
	 * Efetua o download do arquivo.
	 * 
	 * @throws IOException 
	 */
	public static SystemVersionEntity downloadFile( String baseURL, String service ) throws IOException {
		
		URL targetURL = new URL( String.format( "%s%s", baseURL, service ));
		LogManagerHelper.log.info( LoaderResourcesHelper.msg.getMessage( "http.url", targetURL ));
		URLConnection uconn = HttpConnectionHelper.openConnection( targetURL );
		return ApplicationStream.load( uconn.getInputStream() );
	}

	/**
	 * Converte para uma conexao HTTP
	 */
	public static HttpURLConnection httpConnection( URLConnection conn ) {
		return ClassUtils.toAssignable( HttpURLConnection.class, conn );
	}

	/**
	 * definicoes de proxy
	 */
	public static List<Proxy> select(String url) {
		// Returns null when the text cannot be parsed as a URI, after logging the error.
		List<Proxy> proxies = null;
		try {
			proxies = ProxySelector.getDefault().select( new URI( url ) );
		} catch (URISyntaxException e) {
			LogManagerHelper.log.error( "Não foi possível verificar a URL", e );
		}
		
		return proxies;
	}

	/**
	 * Configura o certificado: a cadeia e o nome do servidor são verificados pelo padrão da JVM
	 */
	public static void certificado() {
		try {

			// Install the JVM's default trust managers
			SSLContext sc = SSLContext.getInstance("SSL");
			// Null key and trust managers make the context use the JVM's default ones. The factory
			// then applies to every HttpsURLConnection created after this.
			sc.init( null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			
		} catch ( java.security.KeyManagementException e) {
			LogManagerHelper.log.error( "não foi possível configurar o certificado", e );
		} catch (java.security.NoSuchAlgorithmException e) {
			LogManagerHelper.log.error( "não foi possível configurar o certificado", e );
		} finally {
			// Set in finally, so a failed setup is logged once and not retried on later https
			// connections.
			loadSSL = true;
		}
	}
}
