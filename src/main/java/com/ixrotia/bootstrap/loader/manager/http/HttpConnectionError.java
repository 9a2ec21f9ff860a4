/*
 * Turns a network exception into a user-facing message for the loader: each branch tests the
 * throwable with ClassUtils.isToAssignable against one exception type, and the first branch that
 * matches decides the result. The host, refused and not-found cases build a localized message
 * through LoaderResourcesHelper.msg, while the other listed types just pass on the exception's own
 * localized message.
 */
package com.ixrotia.bootstrap.loader.manager.http;

import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;
import com.ixrotia.bootstrap.loader.utils.ClassUtils;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/**
 * Classe para traduzir as excecoes
 */
public class HttpConnectionError {
 
	/**
	 * traduz uma excecao
	 */
	public static String translate( Throwable e, String baseUrl ){
		// Unknown host and not-found put the exception's own message into the localized text, but
		// the refused case below uses baseUrl instead, so callers must pass the address they
		// tried.
		if( ClassUtils.isToAssignable( UnknownHostException.class, e )){
			return LoaderResourcesHelper.msg.getMessage( "error.net.host", e.getLocalizedMessage() );
		} else if( ClassUtils.isToAssignable( ConnectException.class, e )){
			// ConnectException and SocketTimeoutException give the same message, so a timeout from
			// the 30000 ms limits set in HttpConnectionHelper reads to the user like a refused
			// connection.
			return LoaderResourcesHelper.msg.getMessage( "error.net.refused", baseUrl );
		} else if( ClassUtils.isToAssignable( SocketTimeoutException.class, e )){
			return LoaderResourcesHelper.msg.getMessage( "error.net.refused", baseUrl );
		} else if( ClassUtils.isToAssignable( FileNotFoundException.class, e )){
			return LoaderResourcesHelper.msg.getMessage( "error.net.notFound",  e.getLocalizedMessage() );
		} else if( ClassUtils.isToAssignable( BindException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( HttpRetryException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( MalformedURLException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( NoRouteToHostException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( PortUnreachableException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( ProtocolException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( SocketException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( SocketTimeoutException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( UnknownServiceException.class, e )){
			return e.getLocalizedMessage();
		} else if( ClassUtils.isToAssignable( URISyntaxException.class, e )){
			return e.getLocalizedMessage();
		} else {
			// Returns null for any type not listed, so callers need their own fallback text.
			return null;
		}
	
	}
}
