/*
 * Drops Throwable's stackTrace and suppressedExceptions fields from the XML, so serialized
 * exceptions carry their other fields but no stack frames.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import com.thoughtworks.xstream.XStream;

public class ThrowableCustomizer implements CodecCustomizer {

	@Override
	public void customize(XStream codec) {
		codec.omitField(Throwable.class, "suppressedExceptions");
		codec.omitField(Throwable.class, "stackTrace");
	}
}
