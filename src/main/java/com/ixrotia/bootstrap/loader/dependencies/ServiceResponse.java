/*
 * Holder that pairs a call's result value with any Throwable it raised, sent through
 * TransportCommon.
 */
package com.ixrotia.bootstrap.loader.dependencies;

public class ServiceResponse {
	public Object value;
	public Throwable throwable;
}
