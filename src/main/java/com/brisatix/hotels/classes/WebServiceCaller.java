/*
 * Sends one SOAP 1.1 request to the service at Common.API_URL and returns the response body as a
 * SoapObject, or null when the response is empty or any step throws.
 */
package com.brisatix.hotels.classes;

import android.content.Context;
import android.util.Log;

import com.brisatix.hotels.common.Common;

import hotel.org.ksoap2.mypack.transport.HttpTransportSE;
import hotel.org.ksoap2.serialization.SoapObject;
import hotel.org.ksoap2.serialization.SoapSerializationEnvelope;

public class WebServiceCaller {

	private static final String TAG = "WebServiceCaller : ";
	public static final String NAMESPACE = "http://tempuri.org/ISearchSoap/";

	/**
	 * Being static and synchronized, it locks on the class, so concurrent callers send their
	 * requests one at a time; the SOAP action is NAMESPACE followed by the method name.
	 */
	public synchronized static SoapObject callWebService(String methodName, SoapObject soapObject, CitySearch citySearch, Context context) 
	{
		Log.v(TAG, "callWebService : ");

		// 110 = SOAP 1.1 envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE aht = new HttpTransportSE(Common.API_URL);
		try {
			aht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			aht.call(NAMESPACE + methodName, envelope, citySearch, context);
			Object resultObj = envelope.getResponse();

			// A response that is not a SoapObject makes the cast throw ClassCastException inside
			// the try, so that case also ends in null.
			if (resultObj != null) {
				Log.v("callWebService : " + methodName, resultObj.toString());
				return (SoapObject) resultObj;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
