/*
 * Host fix for Robolectric (stubs/): android.util.Xml.parse(..., ContentHandler) needs the
 * device's native Expat parser, which Robolectric lacks. This hands it to the JDK's SAX parser,
 * namespace-aware as on a device, so "a:Foo" gives the local name "Foo".
 */
package com.brisatix.hotels.host;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class SaxXmlShadow {

	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws SAXException {
		try {
			parse(new InputSource(new StringReader(xml)), handler);
		} catch (IOException e) {
			// An IOException from the string reader comes back here as a SAXException, whereas
			// Android's Xml.parse(String, ...) throws an AssertionError in that case.
			throw new SAXException(e);
		}
	}

	@Implementation
	protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
		parse(new InputSource(in), handler);
	}

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
			throws IOException, SAXException {
		InputSource source = new InputSource(in);
		source.setEncoding(encoding.toString());
		parse(source, handler);
	}

	private static void parse(InputSource source, ContentHandler handler) throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(source);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
