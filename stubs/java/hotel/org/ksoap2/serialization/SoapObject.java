/*
 * Stand-in (stubs/) for the SOAP library's SoapObject, which no registry serves under this
 * package: the request object the search screens hand to WebServiceCaller. Called members only.
 */
package hotel.org.ksoap2.serialization;

public class SoapObject {

	private final String namespace;
	private final String name;

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	@Override
	public String toString() {
		// Braces hold the namespace here, where ksoap2 lists the object's properties.
		return name + "{" + namespace + "}";
	}
}
