/*
 * Stand-in (stubs/) for the SOAP library's SoapSerializationEnvelope, which no registry serves
 * under this package. It holds the outgoing request and the incoming response; the project's
 * HttpTransportSE writes the response to a file instead, so getResponse stays null here.
 * Called members only.
 */
package hotel.org.ksoap2.serialization;

public class SoapSerializationEnvelope {

	/** SOAP version, such as 110 for SOAP 1.1. */
	public final int version;

	/** Whether the service is a .NET one. */
	public boolean dotNet;

	private Object bodyOut;

	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Returns bodyIn as is, while ksoap2 returns its first property and throws on a fault.
	 */
	public Object getResponse() {
		return bodyIn;
	}
}
