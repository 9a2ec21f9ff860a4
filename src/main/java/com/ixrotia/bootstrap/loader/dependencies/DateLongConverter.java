package com.ixrotia.bootstrap.loader.dependencies;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.SingleValueConverter;

import java.util.Date;

/**
 * Grava as datas como milissegundos desde 1970.
 */
public class DateLongConverter implements CodecCustomizer, SingleValueConverter {

	@Override
	public void customize(XStream codec) {
		codec.registerConverter(this);
	}

	@Override
	public boolean canConvert(Class type) {
		return Date.class.equals(type);
	}

	@Override
	public String toString(Object obj) {
		return String.valueOf(((Date) obj).getTime());
	}

	@Override
	public Object fromString(String str) {
		return new Date(Long.parseLong(str));
	}
}
