/*
 * Stand-in (stubs/) for the hotel search service, the hotel data API, the image hosts and the
 * address echo, which cannot be had here. One small HTTP server on 127.0.0.1:80 (the hosts file
 * sends their host names here); every answer is computed from the request and the data file
 * (stubs/hotels-data.tsv, or the file named by the system property stubs.data).
 */
package com.brisatix.hotels.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubServer {

	private static final double EARTH_RADIUS_MILES = 3958.8;
	private static final BigDecimal TAX_RATE = new BigDecimal("0.12");
	private static final String[] CITY_KEYS = { "CityID", "Latitude", "LocationID", "LocationName",
			"LocationType", "Longitude", "createdate" };
	private static final String[] GEOGRAPHY_KEYS = { "CityID", "CityFileName", "CityName", "CityCenterLatitude",
			"CityCenterLongitude", "StateID", "StateFileName", "StateName", "CountryCode", "CountryFileName",
			"CountryName", "createdate" };
	private static final String[] FACILITY_KEYS = { "FacilityID", "FacilityName", "createdate" };
	private static final String[] DETAIL_KEYS = { "address", "chainID", "cityFileName", "cityId", "cityName",
			"cleanlinessRating", "consumerRating", "countryCode", "countryFileName", "countryName", "currencyCode",
			"description", "description_name", "diningRating", "facilities", "facilitiesRating", "hotelFileName",
			"hotelId", "hotelName", "id", "imageId", "latitude", "locationRating", "longitude", "lowRate", "minRate",
			"numberOfReviews", "overallRating", "popularity", "propertyType", "rating", "roomsRating",
			"serviceRating", "starRating", "stateFileName", "stateId", "stateName", "xmlImageIds" };
	/** Pairs: hotel details key, geography column. */
	private static final String[] DETAIL_GEOGRAPHY = { "cityFileName", "CityFileName", "cityName", "CityName",
			"countryCode", "CountryCode", "countryFileName", "CountryFileName", "countryName", "CountryName",
			"stateFileName", "StateFileName", "stateId", "StateID", "stateName", "StateName" };

	private static boolean started;
	private static volatile Map<String, List<Map<String, String>>> tables;

	/** Starts the server once per JVM, with the data file of the system property stubs.data. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		load(System.getProperty("stubs.data", "stubs/hotels-data.tsv"));
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		} catch (BindException e) {
			System.err.println("StubServer: 127.0.0.1:80 already in use (" + e.getMessage() + "), not started again");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		started = true;
	}

	/** (Re)reads the data file that answers are computed from. */
	public static synchronized void load(String dataFile) {
		Map<String, List<Map<String, String>>> read = new HashMap<String, List<Map<String, String>>>();
		try {
			List<Map<String, String>> rows = null;
			String[] header = null;
			for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					rows = new ArrayList<Map<String, String>>();
					read.put(line.substring(1, line.length() - 1).trim(), rows);
					header = null;
				} else if (rows == null) {
					throw new IOException(dataFile + ": row outside a [table]: " + line);
				} else if (header == null) {
					header = line.split("\t", -1);
				} else {
					String[] cells = line.split("\t", -1);
					Map<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < header.length; i++) {
						row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
					}
					rows.add(row);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		tables = read;
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("stubs.data", args[0]);
		}
		start();
	}

	/** Routes by path only (every host name lands here). */
	private static void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			boolean get = method.equals("GET");
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String act = value(query, "act");
			String imageId = path.matches("/H[TI][0-9]+\\.jpg") ? path.substring(3, path.length() - 4) : "";
			String providerCode = path.startsWith("/Images/") && path.endsWith("-big.gif")
					? path.substring(8, path.length() - 8) : "";
			if (method.equals("POST") && path.equals("/api/SearchSoap.svc")) {
				String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
				byte[] xml = citySearch(readAll(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
				send(ex, 200, "text/xml; charset=utf-8", xml, accept != null && accept.contains("gzip"));
			} else if ((get || method.equals("POST")) && path.equals("/hotelApi.php")
					&& (act.equals("GetUpdates") || act.equals("GetHotelDetails"))) {
				String json = act.equals("GetUpdates") ? updates(value(query, "lastupdated"))
						: hotelDetails(value(query, "hotelid"));
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), false);
			} else if (get && imageIds().contains(imageId)) {
				boolean thumb = path.charAt(2) == 'T';
				// Each picture is one flat colour taken from the id's hash, at fixed sizes, where
				// the real image hosts serve the actual hotel photos and provider images.
				send(ex, 200, "image/jpeg", picture(imageId, thumb ? 120 : 640, thumb ? 90 : 480, "jpg"), false);
			} else if (get && find("provider", "ProviderCode", providerCode) != null) {
				send(ex, 200, "image/gif", picture(providerCode, 100, 40, "gif"), false);
			} else if (get && path.equals("/ip/")) {
				String address = ex.getRemoteAddress().getAddress().getHostAddress();
				send(ex, 200, "text/plain; charset=utf-8", address.getBytes(StandardCharsets.UTF_8), false);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
		} finally {
			ex.close();
		}
	}

	// ---- CitySearch (SOAP)

	private static class Priced {
		Map<String, String> rate;
		BigDecimal price, taxes, convertedPrice, convertedTaxes, total;
	}

	private static class Found {
		Map<String, String> hotel;
		double distance;
		List<Priced> rates = new ArrayList<Priced>();
		BigDecimal total;
	}

	private static String citySearch(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		String cityId = field(doc, "CityID");
		String nameContains = field(doc, "HotelNameContains").toLowerCase(Locale.ROOT);
		Set<String> stars = new HashSet<String>();
		NodeList starFilter = doc.getElementsByTagNameNS("*", "StarRatingFilter");
		if (starFilter.getLength() > 0) {
			NodeList ints = ((Element) starFilter.item(0)).getElementsByTagNameNS("*", "int");
			for (int i = 0; i < ints.getLength(); i++) {
				stars.add(ints.item(i).getTextContent().trim());
			}
		}
		double maxDistance = number(field(doc, "Distance"), 1000);
		double fromLat = number(field(doc, "Latitude"), 0);
		double fromLon = number(field(doc, "Longitude"), 0);
		String locationId = field(doc, "LocationID");
		Map<String, String> location = find("location", "LocationID", locationId);
		if (!locationId.equals("-1") && location != null) {
			fromLat = number(location.get("Latitude"), 0);
			fromLon = number(location.get("Longitude"), 0);
		}
		String checkin = field(doc, "Checkin");
		long nights = ChronoUnit.DAYS.between(LocalDate.parse(checkin), LocalDate.parse(field(doc, "Checkout")));
		BigDecimal multiplier = BigDecimal.valueOf(Math.max(1, nights) * Math.max(1, (long) number(field(doc, "Rooms"), 1)));
		String currency = field(doc, "DisplayCurrency").toUpperCase(Locale.ROOT);
		Map<String, String> currencyRow = find("currency", "CurrencyCode", currency);
		if (currencyRow == null) {
			currency = "USD";
		}
		BigDecimal perUsd = currencyRow == null ? BigDecimal.ONE : new BigDecimal(currencyRow.get("PerUSD"));
		double minPrice = number(field(doc, "MinPrice"), 0);
		double maxPrice = number(field(doc, "MaxPrice"), Double.POSITIVE_INFINITY);

		int totalResults = 0;
		BigDecimal lowest = null;
		BigDecimal highest = null;
		List<Found> found = new ArrayList<Found>();
		for (Map<String, String> hotel : rows("hotel")) {
			if (!value(hotel, "cityId").equals(cityId)) {
				continue;
			}
			totalResults++;
			Found f = new Found();
			f.hotel = hotel;
			f.distance = miles(fromLat, fromLon, number(hotel.get("latitude"), 0), number(hotel.get("longitude"), 0));
			if (!value(hotel, "hotelName").toLowerCase(Locale.ROOT).contains(nameContains)
					|| (!stars.isEmpty() && !stars.contains(value(hotel, "starRating")))
					|| (maxDistance != 1000 && f.distance > maxDistance)) {
				continue;
			}
			for (Map<String, String> rate : rows("rate")) {
				if (value(rate, "hotelId").equals(hotel.get("hotelId"))) {
					Priced p = new Priced();
					p.rate = rate;
					p.price = money(new BigDecimal(rate.get("PerNightUSD")).multiply(multiplier));
					p.taxes = money(p.price.multiply(TAX_RATE));
					p.convertedPrice = money(p.price.multiply(perUsd));
					p.convertedTaxes = money(p.taxes.multiply(perUsd));
					p.total = p.convertedPrice.add(p.convertedTaxes);
					f.rates.add(p);
				}
			}
			if (f.rates.isEmpty()) {
				continue;
			}
			Collections.sort(f.rates, (a, b) -> a.total.compareTo(b.total));
			f.total = f.rates.get(0).total;
			lowest = lowest == null || f.total.compareTo(lowest) < 0 ? f.total : lowest;
			highest = highest == null || f.total.compareTo(highest) > 0 ? f.total : highest;
			if (f.total.doubleValue() >= minPrice && f.total.doubleValue() <= maxPrice) {
				found.add(f);
			}
		}
		final String sortField = field(doc, "SortField");
		final boolean ascending = Boolean.parseBoolean(field(doc, "SortAscending"));
		Collections.sort(found, (a, b) -> {
			int c = Double.compare(sortKey(a, sortField), sortKey(b, sortField));
			return c != 0 ? (ascending ? c : -c) : Double.compare(number(a.hotel.get("hotelId"), 0),
					number(b.hotel.get("hotelId"), 0));
		});
		long pageSize = Math.max(0, (long) number(field(doc, "PageSize"), 0));
		long from = Math.min(found.size(), Math.max(0, (long) number(field(doc, "PageIndex"), 0)) * pageSize);
		List<Found> page = found.subList((int) from, (int) Math.min(found.size(), from + pageSize));

		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		x.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>");
		x.append("<CitySearchResponse xmlns=\"http://tempuri.org/\"><CitySearchResult"
				+ " xmlns:a=\"http://schemas.datacontract.org/2004/07/HotelsCombined.WebServices.Version4\">");
		element(x, "Currency", currency);
		x.append("<a:Statistics>");
		statistic(x, "Counts", "TotalResults", String.valueOf(totalResults));
		statistic(x, "Counts", "TotalFilteredResults", String.valueOf(found.size()));
		statistic(x, "Rates", "LowestTotalRate", money(lowest == null ? BigDecimal.ZERO : lowest).toPlainString());
		statistic(x, "Rates", "HighestTotalRate", money(highest == null ? BigDecimal.ZERO : highest).toPlainString());
		x.append("</a:Statistics><a:Hotels>");
		for (Found f : page) {
			x.append("<a:Hotel>");
			element(x, "Distance", money(BigDecimal.valueOf(f.distance)).toPlainString());
			element(x, "ID", f.hotel.get("hotelId"));
			x.append("<a:Rates>");
			for (Priced p : f.rates) {
				Map<String, String> provider = find("provider", "ProviderCode", p.rate.get("ProviderCode"));
				x.append("<a:Rate>");
				element(x, "Currency", currency);
				element(x, "Price", p.price.toPlainString());
				element(x, "Taxes", p.taxes.toPlainString());
				element(x, "ConvertedPrice", p.convertedPrice.toPlainString());
				element(x, "ConvertedTaxes", p.convertedTaxes.toPlainString());
				element(x, "Name", p.rate.get("Name"));
				element(x, "Description", provider == null ? "" : provider.get("ProviderName"));
				element(x, "Provider", p.rate.get("ProviderCode"));
				element(x, "Key", p.rate.get("ProviderCode") + "-" + f.hotel.get("hotelId") + "-" + checkin);
				x.append("</a:Rate>");
			}
			x.append("</a:Rates></a:Hotel>");
		}
		x.append("</a:Hotels></CitySearchResult></CitySearchResponse></s:Body></s:Envelope>");
		return x.toString();
	}

	private static double sortKey(Found f, String sortField) {
		return sortField.equals("MinRate") ? f.total.doubleValue()
				: sortField.equals("Rating") ? number(f.hotel.get("starRating"), 0)
				: sortField.equals("Distance") ? f.distance : number(f.hotel.get("popularity"), 0);
	}

	/** Text of the first element with this local name, in any namespace; "" when absent. */
	private static String field(Document doc, String localName) {
		NodeList list = doc.getElementsByTagNameNS("*", localName);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static void statistic(StringBuilder x, String group, String name, String value) {
		x.append("<a:Statistic>");
		element(x, "Group", group);
		element(x, "Name", name);
		element(x, "Value", value);
		x.append("</a:Statistic>");
	}

	private static void element(StringBuilder x, String name, String text) {
		x.append("<a:").append(name).append('>');
		x.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		x.append("</a:").append(name).append('>');
	}

	// ---- hotel data API (JSON)

	private static String updates(String lastUpdated) {
		StringBuilder j = new StringBuilder("{");
		updatedRows(j, "city", "location", CITY_KEYS, lastUpdated);
		j.append(',');
		updatedRows(j, "geography", "geography", GEOGRAPHY_KEYS, lastUpdated);
		j.append(',');
		updatedRows(j, "facility", "facility", FACILITY_KEYS, lastUpdated);
		return j.append('}').toString();
	}

	private static void updatedRows(StringBuilder j, String name, String table, String[] keys,
			String lastUpdated) {
		jsonString(j, name);
		j.append(":[");
		for (Map<String, String> row : rows(table)) {
			if (value(row, "createdate").compareTo(lastUpdated) >= 0) {
				jsonObject(j, row, keys);
			}
		}
		j.append(']');
	}

	private static String hotelDetails(String hotelIds) {
		StringBuilder j = new StringBuilder("[");
		for (String id : hotelIds.split(",")) {
			Map<String, String> hotel = find("hotel", "hotelId", id.trim());
			if (hotel == null) {
				continue;
			}
			Map<String, String> geo = find("geography", "CityID", hotel.get("cityId"));
			if (geo == null) {
				geo = new HashMap<String, String>();
			}
			BigDecimal low = null;
			for (Map<String, String> rate : rows("rate")) {
				if (value(rate, "hotelId").equals(hotel.get("hotelId"))) {
					BigDecimal perNight = new BigDecimal(rate.get("PerNightUSD"));
					low = low == null || perNight.compareTo(low) < 0 ? perNight : low;
				}
			}
			String lowRate = money(low == null ? BigDecimal.ZERO : low).toPlainString();
			Map<String, String> d = new HashMap<String, String>(hotel);
			for (int i = 0; i < DETAIL_GEOGRAPHY.length; i += 2) {
				d.put(DETAIL_GEOGRAPHY[i], value(geo, DETAIL_GEOGRAPHY[i + 1]));
			}
			d.put("currencyCode", "USD");
			d.put("description_name", "English");
			d.put("hotelFileName", value(hotel, "hotelName").replace(' ', '_'));
			d.put("id", hotel.get("hotelId"));
			d.put("lowRate", lowRate);
			d.put("minRate", lowRate);
			jsonObject(j, d, DETAIL_KEYS);
		}
		return j.append(']').toString();
	}

	/** Appends {"key":"value",...}, after a comma unless it opens the array. */
	private static void jsonObject(StringBuilder j, Map<String, String> row, String[] keys) {
		j.append(j.charAt(j.length() - 1) == '[' ? "{" : ",{");
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				j.append(',');
			}
			jsonString(j, keys[i]);
			j.append(':');
			jsonString(j, value(row, keys[i]));
		}
		j.append('}');
	}

	private static void jsonString(StringBuilder j, String s) {
		j.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				j.append('\\').append(c);
			} else if (c < 0x20) {
				j.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			} else {
				j.append(c);
			}
		}
		j.append('"');
	}

	// ---- images

	private static Set<String> imageIds() {
		Set<String> ids = new HashSet<String>();
		for (Map<String, String> hotel : rows("hotel")) {
			for (String id : value(hotel, "xmlImageIds").split("\\|")) {
				ids.add(id.trim());
			}
		}
		ids.remove("");
		return ids;
	}

	private static byte[] picture(String seed, int width, int height, String format) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color((seed.hashCode() * 0x9E3779B1) >>> 8));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	// ---- helpers

	private static List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = tables.get(table);
		return rows == null ? Collections.<Map<String, String>>emptyList() : rows;
	}

	private static Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : rows(table)) {
			if (value(row, column).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static String value(Map<String, String> map, String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	private static double number(String text, double fallback) {
		try {
			return text == null || text.trim().isEmpty() ? fallback : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static BigDecimal money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP);
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return query;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body, boolean gzip)
			throws IOException {
		if (gzip) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(packed);
			zip.write(body);
			zip.close();
			body = packed.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
