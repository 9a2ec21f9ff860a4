package com.ixrotia.bootstrap.loader.utils;

/**
 * Verificações de tipo.
 */
public class ClassUtils {

	public static boolean isToAssignable(Class<?> type, Object value) {
		return value != null && type.isAssignableFrom(value.getClass());
	}

	/**
	 * O objeto convertido para o tipo, ou null quando não é desse tipo.
	 */
	public static <T> T toAssignable(Class<T> type, Object value) {
		return isToAssignable(type, value) ? type.cast(value) : null;
	}
}
