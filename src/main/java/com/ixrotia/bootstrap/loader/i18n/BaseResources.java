package com.ixrotia.bootstrap.loader.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class BaseResources {

	/**
	 * Cria o {@link ResourceBundle} de mensagens.
	 * @return ResourceBundle
	 */
	protected ResourceBundle createResourceBundle(String baseName) {
		return ResourceBundle.getBundle(baseName);
	}

	protected abstract ResourceBundle getResourceBundle();

	/**
	 * Recupera a mensagem associada à chave.
	 * @param key A chave.
	 * @param arguments Parâmetros da mensagem.
	 * @return String
	 */
	public String getMessage(String key, Object... arguments) {
		// A missing key gives "??key??" instead of an exception.
		if (!containsKey(key)) {
			return "??" + key + "??";
		}
		
		String msgValue = getResourceBundle().getString(key);

		// Without arguments the pattern is returned raw, so quotes and braces are left
		// unprocessed.
		if ((arguments == null) || (arguments.length == 0)) {
			return msgValue;
		}
		
		// Arguments become strings, so MessageFormat applies no number or date formatting: 1000
		// prints as "1000", not "1,000".
		Object[] values = new Object[arguments.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = arguments[i] != null ? arguments[i].toString() : null;
		}
		return MessageFormat.format(msgValue, values);
	}

	/**
	 * Recupera a mensagem associada à chave.
	 * @param key A chave.
	 * @return String
	 */
	public String getMessage(String key) {
		return getMessage(key, new Object[0]);
	}

	/**
	 * Avalia se a chave é uma mensagem válida.
	 * @param key A chave.
	 * @return boolean
	 */
	public boolean containsKey(String key) {
		// Any failure, including a null key, counts as absent.
		try {
			getResourceBundle().getString(key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	
}
