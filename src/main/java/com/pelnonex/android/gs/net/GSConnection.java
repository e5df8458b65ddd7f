/*
 * Wraps HttpURLConnection for one request at a time. Callers set the URL, method, headers,
 * parameters and limits, call open, read the body once through one of the get methods, then call
 * close. open builds the URL, can add a cache-busting query value, writes form-encoded parameters
 * as the request body and records the response code, which getInputStream checks before handing
 * out the stream. Parameters come from either a single map or a list of maps; paramsBuilder joins
 * them and toEncodedParams escapes them.
 */
package com.pelnonex.android.gs.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class GSConnection {
	private HashMap<String, String> params;
	/**
	 * Used only when params is null; each map contributes its own run of key=value pairs.
	 */
	private ArrayList<HashMap<String, String>> paramsList;
	/**
	 * Charset name for URLEncoder; null falls back to the single-argument encode, which uses the
	 * platform default.
	 */
	private String encoding;
	private HashMap<String, String> property;
	private String requestMethod;
	private String requestUrl;
	private int limitTime;
	private int bufferSize;
	
	private final String NO_CACHE = "noCache=%1$s";
	
	/**
	 * Fallback of 180000 ms, three minutes, used for both timeouts whenever limitTime is zero or
	 * negative.
	 */
	private final int LIMIT_TIME = 180000;
	/**
	 * Fallback buffer size in bytes for the readers when bufferSize is zero or negative.
	 */
	private final int BUFFER_SIZE = 8192;
	
	private HttpURLConnection httpConnection;
	private InputStream in;
	private OutputStreamWriter osw;
	private int responseCode;
	
	private boolean noCache = false;
	
	public final static String GET = "GET";
	public final static String POST = "POST";
	
	public GSConnection() {
		requestUrl = null;
	}
	
	public GSConnection(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public HashMap<String, String> getRequestProperty() {
		return property;
	}

	public void setRequestProperty(HashMap<String, String> property) {
		this.property = property;
	}
	
	/**
	 * Copies the header map onto the live connection and skips null values. It must run after
	 * openConnection and before the body is written or connect is called.
	 */
	private void setRequestProperty() {
		if(property != null) {
			Set<String> keys = property.keySet();

			for(String key : keys) {
				String value = property.get(key);
				
				if(value != null) {
					httpConnection.setRequestProperty(key, value);
				}
			}
		}
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
	
	public ArrayList<HashMap<String, String>> getParamsList() {
		return paramsList;
	}

	public void setParamsList(ArrayList<HashMap<String, String>> paramsList) {
		this.paramsList = paramsList;
	}

	/**
	 * params 값을 String 으로 만들어주는 메소드 
	 */
	public static String paramsBuilder(HashMap<String, String> params) {
		// Entries come out in HashMap iteration order, not insertion order, and a null value
		// becomes empty: {a=1, b=null} gives a=1&b= or b=&a=1. A null map gives an empty string.
		StringBuilder sb = new StringBuilder("");
		
		if(params != null) {
			Set<String> keys = params.keySet();
			
			int counter = 0;
			int keysSize = keys.size();
			
			for(String key : keys) {
				String value = params.get(key);
				
				sb.append(key).append("=").append((value == null ? "" : value));
				
				if(++counter < keysSize) {
					sb.append("&");
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Each map's string is joined with &, even when the map is empty, so [{a=1}, {}] gives "a=1&".
	 */
	public static String paramsBuilder(ArrayList<HashMap<String, String>> paramsList) {
		StringBuilder sb = new StringBuilder("");
		
		if(paramsList != null) {
			int paramsListSize = paramsList.size();
			
			for(int i = 0; i < paramsListSize; i++) {
				sb.append(paramsBuilder(paramsList.get(i)));
				
				if(i < (paramsListSize - 1)) {
					sb.append("&");
				}
			}
		}
		
		return sb.toString();
	}
	
	public String paramsBuilder() {
		// params wins when both are set; if both are null the list overload returns an empty
		// string.
		return params != null ? paramsBuilder(params) : paramsBuilder(paramsList);
	}
	
	/**
	 * encodeing parameter 대로 encoding 처리한 paramsStr 을 리턴한다.
	 * @param paramsStr
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public String toEncodedParams(String paramsStr) throws UnsupportedEncodingException {
		return toEncodedParams(paramsStr, encoding);
	}
	
	/**
	 * encodeing parameter 대로 encoding 처리한 paramsStr 을 리턴한다.
	 * static method 임으로 class instance 사용여부와 무관하게 적용하여 사용할 수 있다. 
	 * @param paramsStr
	 * @param String encodingParam
	 * @return String 
	 * @throws UnsupportedEncodingException
	 */
	public final static String toEncodedParams(String paramsStr, String encodingParam) throws UnsupportedEncodingException {
		// Each &-separated part is split at its first = only and both halves are escaped, so q=a
		// b&x=1=2 becomes q=a+b&x=1%3D2. A part with no = still gets one appended, so flag becomes
		// flag=.
		StringBuilder sb = new StringBuilder();
		String[] parts = paramsStr.split("&");
		
		int partsLength = parts.length;
		
		for(int i = 0; i < partsLength; i++) {
			String[] keyValue = parts[i].split("=", 2); // a value may hold "=" itself
			
			int keyValueLength = keyValue.length;
			
			for(int j = 0; j < keyValueLength; j++) {
				if(encodingParam == null) {
					sb.append(URLEncoder.encode(keyValue[j]));
				} else {
					sb.append(URLEncoder.encode(keyValue[j], encodingParam));
				}
				
				if(j == 0) {
					sb.append("=");
				}
			}
			
			if(i < (partsLength - 1)) {
				sb.append("&");
			}
		}
		
		return sb.toString();
	}
	
	public boolean isNoCache() {
		return noCache;
	}

	public void setNoCache(boolean noCache) {
		this.noCache = noCache;
	}

	/**
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws Exception  
	 */
	public void open() throws SocketTimeoutException, NullPointerException, IOException, Exception {
		StringBuilder requestUrlBuilder = new StringBuilder(requestUrl);
		
		// The current time in milliseconds makes each URL distinct: a URL that already holds ?
		// gets &noCache=<millis> appended, and any other URL gets ?noCache=<millis>.
		if(noCache) {
			String noCache = String.format(NO_CACHE, System.currentTimeMillis());
			
			if(requestUrl.contains("?")) {
				requestUrlBuilder = requestUrlBuilder.append("&").append(noCache);
			} else {
				requestUrlBuilder = requestUrlBuilder.append("?").append(noCache);
			}
		}
		
		URL url = new URL(requestUrlBuilder.toString());
		URLConnection connection = url.openConnection();
		httpConnection = (HttpURLConnection)connection;
		
		httpConnection.setConnectTimeout(limitTime > 0 ? limitTime : LIMIT_TIME); // 접속 제한시간
		httpConnection.setReadTimeout(limitTime > 0 ? limitTime : LIMIT_TIME); // 읽어오는 제한시간
		httpConnection.setDoOutput(true); // POST 데이터를 OutputStream으로 넘겨주겠다는 설정
		httpConnection.setDoInput(true); // InputStream으로 서버로부터 응답을 받겠다는 설정
		httpConnection.setRequestMethod(requestMethod == null ? GET : requestMethod); // GET, POST, PUT 등
		
		setRequestProperty();
		
		// The body is written only when a parameter map or list is set, and it is flushed before
		// connect and getResponseCode send the request.
		if(params != null || paramsList != null) {
			osw = new OutputStreamWriter(httpConnection.getOutputStream());
			osw.write(toEncodedParams(paramsBuilder()));
			osw.flush(); // POST 전송
		}
		
		httpConnection.connect();
		
		// getResponseCode completes the exchange and blocks until the status line arrives; the
		// value is kept for getInputStream.
		responseCode = httpConnection.getResponseCode();
		
		// -1: 유효하지 않은 HTTP 응답, 다시 접속
		if(responseCode == -1) {
			// Retrying reruns the whole open sequence, so the URL gets a fresh noCache stamp and
			// the body is written again.
			open();
		}
	}
	
	/**
	 * 서버와 접속을 끊음 
	 */
	public void close() throws IOException {
		// Each field is nulled after it is closed, so calling close a second time does nothing.
		if(osw != null) {
			osw.close();
			osw = null;
		}
		
		if(in != null) {
			in.close();
			in = null;
		}
		
		if(httpConnection != null) {
			httpConnection.disconnect();
			httpConnection = null;
		}
	}
	
	/**
	 * Resets only the request settings; noCache, responseCode and any open connection remain, so
	 * close must still be called separately.
	 */
	public void clear() {
		requestMethod = null;
		requestUrl = null;
		property = null;
		params = null;
		paramsList = null;
		encoding = null;
		limitTime = 0;
		bufferSize = 0;
	}
	
	public int getResponseCode() {
		return responseCode;
	}

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}
	
	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	/**
	 * close(); 을 반드시 호출해 주어야 한다. 
	 */
	public InputStream getInputStream() throws SocketTimeoutException, NullPointerException, IOException, Exception {
		in = null;
		
		// Returns null for any status other than 200. In getString that null makes the
		// InputStreamReader constructor throw NullPointerException.
		if(responseCode == HttpURLConnection.HTTP_OK) {
			in = httpConnection.getInputStream();
		}
		
		return in;
	}
	
	public Element getElement() throws SocketTimeoutException, NullPointerException, ParserConfigurationException, SAXException, IOException, Exception {
		in = getInputStream();
		// The buffer size falls back to BUFFER_SIZE when bufferSize is zero or negative, and every
		// reader below uses the same rule.
		BufferedInputStream buffer = new BufferedInputStream(in, bufferSize > 0 ? bufferSize : BUFFER_SIZE);
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false); // 서버 XML 의 entity 는 펼치지 않음
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(buffer);
		Element el = dom.getDocumentElement();
		
		// Closing the buffer also closes the underlying stream, but the in field still refers to
		// it until close runs.
		buffer.close();
		
		return el;
	}
	
	public String getString() throws SocketTimeoutException, NullPointerException, IOException, Exception {
		StringBuilder sb = new StringBuilder();
		in = getInputStream();
		// The body is always decoded as UTF-8, whatever the encoding field holds, because that
		// field only affects parameter escaping.
		InputStreamReader isr = new InputStreamReader(in, "UTF-8");
		BufferedReader buffer = new BufferedReader(isr, bufferSize > 0 ? bufferSize : BUFFER_SIZE);
		String line = null;
		
		// readLine drops line terminators, so a body with the lines a and b comes back as ab.
		while((line = buffer.readLine()) != null) {
			sb.append(line);
		}
		
		buffer.close();
		isr.close();
		
		return sb.toString();
	}
	
	public Bitmap getBitmap()  throws SocketTimeoutException, NullPointerException, IOException, Exception {
		in = getInputStream();
		BufferedInputStream buffer = new BufferedInputStream(in, bufferSize > 0 ? bufferSize : BUFFER_SIZE);
		
		// decodeStream returns null when the bytes are not a decodable image.
		Bitmap bitmap = BitmapFactory.decodeStream(buffer);
		
		buffer.close();
		
		return bitmap;
	}
	
	public Drawable getDrawable()  throws SocketTimeoutException, NullPointerException, IOException, Exception {
		in = getInputStream();
		BufferedInputStream buffer = new BufferedInputStream(in, bufferSize > 0 ? bufferSize : BUFFER_SIZE);
		
		// The second argument is only a source name given to the drawable.
		Drawable drawable = Drawable.createFromStream(buffer, "src");
		
		buffer.close();
		
		return drawable;
	}
}
