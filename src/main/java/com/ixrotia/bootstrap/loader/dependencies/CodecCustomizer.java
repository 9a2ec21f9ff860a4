/*
 * Hook that adjusts an XStream instance; ServiceCodec applies each registered customizer before
 * its own security and alias settings.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import com.thoughtworks.xstream.XStream;

public interface CodecCustomizer {

	public void customize(XStream codec);

}
