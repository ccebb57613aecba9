/*
 * Sends one city hotel search as a hand-built SOAP request over HTTP POST and saves the raw
 * response body to a file in app storage. call takes every request field from the CitySearch,
 * escapes only the free-text hotel name, and adds the client IP that getCurrentIP fetches in a
 * separate GET before the POST. It logs a copy of the request with the API key masked. The
 * response, unzipped when the server says it is gzip, is streamed to menu/hotels.xml under the
 * app's files directory; the envelope argument is not read, so callers work from that file. On any
 * exception the file is deleted and the exception is rethrown.
 */
package hotel.org.ksoap2.mypack.transport;

import android.content.Context;

import com.brisatix.hotels.classes.CitySearch;
import com.brisatix.hotels.classes.Log;

import hotel.org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE extends Transport {
	private static final String TAG = "HttpTransportSE : ";
	public HttpTransportSE(String url) {
		super(url);
	}

	protected ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(this.url);
	}

	@Override
	public void call(String soapAction, SoapSerializationEnvelope envelope, CitySearch citySearch,Context context)
			throws IOException, XmlPullParserException {
		Log.v(TAG,"call : ");
		
			try {
			// Field values are concatenated as they are, so a null getter result appears as the
			// text null. getCurrentIP makes its own network request while this string is built, so
			// the POST waits for it.
			String soapRequest = "<soapenv:Envelope  xmlns:soapenv=" +
					"\"http://schemas.xmlsoap.org/soap/envelope/\"  " +
					"xmlns:tem=\"http://tempuri.org/\"" +
					"   xmlns:hot=\"http://schemas.datacontract.org/2004/07/HotelsCombined.WebServices.Version4\" " +
					"xmlns:arr=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\"> <soapenv:Header/>" +
					"<soapenv:Body>" +
					"<tem:CitySearch>" +
					"<tem:request>" +
					"<hot:ApiKey>" + citySearch.getApiKey() + "</hot:ApiKey>" +
					"<hot:AvailableOnly>" + citySearch.isAvailableOnly() + "</hot:AvailableOnly>" +
					"<hot:ChainIDFilter>" + citySearch.getChainIDFilter() + "</hot:ChainIDFilter>" +
					"<hot:Checkin>" + citySearch.getCheckin() + "</hot:Checkin>" +
					"<hot:Checkout>" + citySearch.getCheckout() + "</hot:Checkout>" +
					"<hot:CityID>" + citySearch.getCityID() + "</hot:CityID>" +
					"<hot:Detail>" + citySearch.getDetail() + "</hot:Detail>" +
					"<hot:DisplayCurrency>" + citySearch.getDisplayCurrency() + "</hot:DisplayCurrency>" +
					"<hot:Distance>" + citySearch.getDistance() + "</hot:Distance>" +
					"<hot:FacilityFilter>" + citySearch.getFacilityFilter() + "</hot:FacilityFilter>" +
					"<hot:Guests>" + citySearch.getGuests() + "</hot:Guests>" +
					"<hot:HotelIDFilter>" + citySearch.getHotelIDFilter() + "</hot:HotelIDFilter>" +
					"<hot:HotelNameContains>" + escapeXml(citySearch.getHotelNameContains()) + "</hot:HotelNameContains>" +
					"<hot:IncludeTaxInPrice>" + citySearch.getIncludeTaxInPrice() + "</hot:IncludeTaxInPrice>" +
					"<hot:LanguageCode>" + citySearch.getLanguageCode() + "</hot:LanguageCode>" +
					"<hot:Latitude>" + citySearch.getLatitude() + "</hot:Latitude>" +
					"<hot:LocationID>" + citySearch.getLocationID() + "</hot:LocationID>" +
					"<hot:Longitude>" + citySearch.getLongitude() + "</hot:Longitude>" +
					"<hot:MaxPrice>" + citySearch.getMaxPrice() + "</hot:MaxPrice>" +
					"<hot:MinPrice>" + citySearch.getMinPrice() + "</hot:MinPrice>" +
					"<hot:PageIndex>" + citySearch.getPageIndex() + "</hot:PageIndex>" +
					"<hot:PageSize>" + citySearch.getPageSize() + "</hot:PageSize>" +
					"<hot:PropertyTypeFilter>" + citySearch.getPropertyTypeFilter() + "</hot:PropertyTypeFilter>" +
					"<hot:Rooms>" + citySearch.getRooms() + "</hot:Rooms>" +
					"<hot:SortAscending>" + citySearch.isSortAscending() + "</hot:SortAscending>" +
					"<hot:SortField>" + citySearch.getSortField() + "</hot:SortField>" +
					"<hot:StarRatingFilter>" + citySearch.getStarRatingFilter() + "</hot:StarRatingFilter>" +
					"<hot:TimeOutInSeconds>" + citySearch.getTimeOutInSeconds() + "</hot:TimeOutInSeconds>" +
					"<hot:UserAgent>" + citySearch.getUserAgent() + "</hot:UserAgent>" +
					"<hot:UserID>" + citySearch.getUserID() + "</hot:UserID>" +
					"<hot:UserIPAddress>" + getCurrentIP() + "</hot:UserIPAddress>" +
					"</tem:request>" +
					"</tem:CitySearch>" +
					"</soapenv:Body>" +
					"</soapenv:Envelope>";
			// API key is masked before the request is logged
			String loggableRequest = soapRequest.replace("<hot:ApiKey>" + citySearch.getApiKey() + "</hot:ApiKey>",
					"<hot:ApiKey>***</hot:ApiKey>");
			Log.v(TAG,"soapRequest : "+loggableRequest);
		 	HttpClient httpclient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			// gzip is only requested; the Content-Encoding check below decides whether the body is
			// actually unzipped, since the server may still send it plain.
			request.addHeader("Accept-Encoding", "gzip");
			request.addHeader("User-Agent", "Internet Explorer");
			request.addHeader("Content-Type", "text/xml;charset=UTF-8");
			request.addHeader("Accept", "gzip");
			request.addHeader("Host", request.getURI().getHost());
			request.addHeader("SOAPAction", "http://tempuri.org/ISearchSoap/CitySearch");
			Log.v("BrisaTixHotels","SoapRequest: "+loggableRequest);
			// Encoding the entity as UTF-8 makes the body bytes match the charset declared in the
			// Content-Type header.
			request.setEntity(new StringEntity(soapRequest, "UTF-8"));

			HttpResponse response = httpclient.execute(request);

			InputStream is = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Only a gzip Content-Encoding wraps the stream; a missing header or any other value
			// leaves the bytes as received.
			if (contentEncoding != null) {
				if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(is);
				}
			}
			
			// The menu directory under getFilesDir is created on first use.
			File cacheDir = new File(context.getFilesDir(),"menu");
			if( !cacheDir.exists() ) {
				cacheDir.mkdirs();
				cacheDir.mkdir();
			}

			File downloadingFile = new File(cacheDir.getAbsolutePath(), "hotels.xml");
			Log.v(TAG, "File Path : " + downloadingFile.getAbsolutePath());
			// Any earlier hotels.xml is removed first, so the file holds only this response.
			if (downloadingFile.exists()) {
				downloadingFile.delete();
			}
			downloadingFile.createNewFile();
			FileOutputStream fs = new FileOutputStream(downloadingFile);
			byte[] buffer = new byte[2048];
			do {
				Log.v(TAG,"writing to the file : ");
				// The loop ends when read returns -1 at end of stream, and also on a count of 0;
				// each positive count is written before the next read. E.g. a 5000-byte body is
				// written as 2048, 2048 and 904 bytes.
				int readByteNumber = is.read(buffer, 0, buffer.length);
				if (readByteNumber > -1) {
					fs.write(buffer, 0, readByteNumber);
					System.out.print((char) readByteNumber);
				}
				if (readByteNumber <= 0) {
					break;
				}
			} while (true);
			fs.close();

			is.close();
			
				Log.v(TAG, "call : file downloaded and ready to use ");
			} catch (Exception ex) {
				ex.printStackTrace();
				// The caller learns of the failure, and no earlier or partial hotels.xml is left
				// to be read as this search's response
				new File(new File(context.getFilesDir(), "menu"), "hotels.xml").delete();
				// The original exception reaches the caller unchanged once the file is gone.
				throw ex;
		   }
	}

	// Escapes XML special characters of a free-text value placed in the request body
	private static String escapeXml(Object value) {
		// String.valueOf turns a null hotel name into the text null rather than throwing. & is
		// replaced first so that the & in the later &lt; and &gt; is not escaped again. Quotes
		// stay as they are, which is enough inside element text.
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Returns the whole body of a plain GET to an external address service as the device's public
	 * IP. Any failure is printed and yields null, which call then writes into UserIPAddress as the
	 * text null.
	 */
	public static String getCurrentIP(){
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://api.externalip.net/ip/");
			
			HttpResponse response = httpclient.execute(httpget);

			HttpEntity entity = response.getEntity();
			// A response without an entity also ends in the null return below.
			if (entity != null) {
			    String ip=EntityUtils.toString(entity);
			    Log.v("","My if address: "+ip);
			   return ip;
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}
}
