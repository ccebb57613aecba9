/*
 * Holds the endpoint url and an optional XML declaration for subclasses, which implement call to
 * post a SOAP envelope with the given action.
 */
package hotel.org.ksoap2.mypack.transport;

import android.content.Context;

import com.brisatix.hotels.classes.CitySearch;

import hotel.org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the transports that send a CitySearch to the SOAP service at url.
 */
public abstract class Transport {

	protected String url;

	/**
	 * Declaration written before a request; null when none was set.
	 */
	protected String xmlVersionTag;

	/**
	 * The url is kept exactly as given; nothing checks it until a subclass connects.
	 */
	public Transport(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		this.xmlVersionTag = tag;
	}

	/**
	 * Sends the search and keeps its response where the search screens read it.
	 */
	public abstract void call(String soapAction, SoapSerializationEnvelope envelope, CitySearch citySearch,
			Context context) throws IOException, XmlPullParserException;
}
