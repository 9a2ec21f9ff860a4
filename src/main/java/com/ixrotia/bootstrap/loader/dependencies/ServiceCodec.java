/*
 * Singleton that turns objects into XML object streams and back through XStream. Each read or
 * write without an explicit XStream builds a new configured instance. That instance applies the
 * customizers, enables XStream's default security and allows com.ixrotia types plus the Throwable
 * and Date hierarchies. It also maps the com.ixrotia.updater class names and short aliases to the
 * local entity classes. Checked I/O and class-lookup errors are rethrown as RuntimeException.
 */
package com.ixrotia.bootstrap.loader.dependencies;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceCodec {
	private static Logger log = LoggerFactory.getLogger(ServiceCodec.class);
	private final static ServiceCodec INSTANCE = new ServiceCodec();

	private ServiceCodec() {
	// DO NOTHING
	}

	public static ServiceCodec getInstance() {
		return INSTANCE;
	}

	private Collection<CodecCustomizer> customizers;

	/**
	 * Built on first use and reused by every later XStream configuration.
	 */
	protected Collection<CodecCustomizer> getCustomizers() {
		if (customizers == null) {
			try {
				List<CodecCustomizer> list = new ArrayList<CodecCustomizer>();
				list.add(new ThrowableCustomizer());
				list.add(new DateLongConverter());
				customizers = list;
			} catch (Exception e) {
				log.error("serviceCodec", e);
			}
		}
		return customizers;
	}

	protected XStream newXStream() {
		return configStream(new XStream());
	}

	public XStream configStream(XStream xml) {
		for (CodecCustomizer customizer : getCustomizers()) {
			customizer.customize(xml);
		}
		// The allow calls must come after this, because setupDefaultSecurity resets permissions to
		// a deny-all baseline and would erase anything allowed earlier.
		XStream.setupDefaultSecurity(xml);
		xml.allowTypesByWildcard(new String[] { "com.ixrotia.**" });
		xml.allowTypeHierarchy(Throwable.class);
		xml.allowTypeHierarchy(Date.class);
		// Lets XML that names the com.ixrotia.updater classes deserialize into these local
		// classes; the alias lines add short element names.
		xml.aliasType("com.ixrotia.updater.SystemVersionEntity", SystemVersionEntity.class);
		xml.aliasType("com.ixrotia.updater.DependecyVersionEntity", DependecyVersionEntity.class);
		xml.alias("SystemVersionEntity", SystemVersionEntity.class);
		xml.alias("DependecyVersionEntity", DependecyVersionEntity.class);
		return xml;
	}

	public Object read(Reader reader) {
		return read(reader, newXStream());
	}

	/**
	 * Reads only the first object in the stream; closing the object stream happens even when
	 * reading fails.
	 */
	public Object read(Reader reader, XStream xml) {
		try {
			ObjectInputStream ois = xml.createObjectInputStream(reader);
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		}
	}

	public void write(Writer writer, Object o) {
		write(writer, o, newXStream());
	}

	public void write(Writer writer, Object o, XStream xml) {
		try {
			// Wraps the written object in a root element named "data", which read expects back.
			ObjectOutputStream oos = xml.createObjectOutputStream(writer, "data");
			try {
				oos.writeObject(o);
			} finally {
				oos.close();
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
}
