package com.ixrotia.bootstrap.loader.manager.http;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Extensao do Authenticator
 */
public class AuthenticatorExtension extends Authenticator {

	/**
	 * usuario
	 */
	private String proxyUser;
	
	/**
	 * senha
	 */
	private String proxyPass;
	
	/**
	 * construtor
	 * 
	 * @param proxyUser
	 * @param proxyPass
	 */
	public AuthenticatorExtension(String proxyUser, String proxyPass) {
		super();
		this.proxyUser = proxyUser;
		this.proxyPass = proxyPass;
	}

	/* (non-Javadoc)
	 * @see java.net.Authenticator#getPasswordAuthentication()
	 * Usuario e senha do proxy vao somente ao proxy, nunca ao servidor que os peca.
	 */
	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		if( getRequestorType() != RequestorType.PROXY ){
			return null;
		}
		return new PasswordAuthentication( proxyUser, proxyPass.toCharArray() );
	}
	
	/**
	 * @return the proxyUser
	 */
	public String getProxyUser() {
		return proxyUser;
	}

	/**
	 * @return the proxyPass
	 */
	public String getProxyPass() {
		return proxyPass;
	}
}
