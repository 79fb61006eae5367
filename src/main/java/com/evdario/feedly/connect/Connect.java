/*
 * Sends one HTTP request and gathers its status, headers and body into a Response. request builds
 * the URL with Url.build, sets the method and headers, connects, writes the optional body, then
 * reads the status code, header fields and body in that order before disconnecting. Bodies are
 * written and read as UTF-8. The static block turns off keep-alive when the class loads, so each
 * request opens a new connection.
 */
package com.evdario.feedly.connect;

import com.evdario.feedly.data.Data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Connect {
	
	public static class SCHEME {
		public static final String HTTP = "http";
		public static final String HTTPS = "https";
	}
	
	public static class METHOD {
		public static final String GET = "GET";
		public static final String POST = "POST";
		public static final String PUT = "PUT";
		public static final String DELETE = "DELETE";
		public static final String HEAD = "HEAD";
	}
	
	private static final int BUFFER = 8192;
	private static final String CHARSET = "UTF-8";
	
	static {
		// These are JVM-wide system properties, so they also affect any other HttpURLConnection in
		// the same process.
		System.setProperty("http.keepAlive", "false");
		System.setProperty("https.keepAlive", "false");
	}
	
	/* ----------------------------------------------------------------------
	 * create : for base process.
	 * ----------------------------------------------------------------------
	 */
	
	public static final Response request(String method, String scheme, String domain, Path path, Param param, Header header, String text) throws Exception {
		Response rtn;
		
		HttpURLConnection conn = null;
		try {
			URL url = Url.build(scheme, domain, path, param);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			// Output is enabled only when there is a body, so a GET with null text sends nothing.
			conn.setDoOutput(text != null);
			// Headers must be set before connect(), because HttpURLConnection rejects request
			// properties once it is connected.
			setHeader(conn, header);
			conn.connect();
			// The body goes out after connect() but before getResponseCode(), which finishes the
			// request and reads the reply.
			setText(conn, text);
			int code = conn.getResponseCode();
			// Reassigning the parameter leaves the caller's request Header as it was; the response
			// headers get a new Header.
			header = getHeader(conn);
			text = getText(conn);
			rtn = new Response(code, header, text);
		}
		finally {
			// Runs on success and on failure alike, and an exception from any step above still
			// propagates after the disconnect.
			if ( conn != null ) conn.disconnect();
		}
		
		return rtn;
	}
	
	/* ----------------------------------------------------------------------
	 * get : for connector member.
	 * ----------------------------------------------------------------------
	 */
	
	private static final void setHeader(URLConnection conn, Header header) {
		if ( header != null ) {
			Iterator<Map.Entry<String, List<String>>> it = header.entrySet().iterator();
			while ( it.hasNext() ) {
				Map.Entry<String, List<String>> item = it.next();
				String key = item.getKey();
				List<String> value = item.getValue();
				for ( String text : value ) conn.addRequestProperty(key, text);
			}
		}
	}
	
	private static final Header getHeader(URLConnection conn) {
		// NOFLAG (false) keeps header names in the server's case. The status line's null key is
		// copied over unchanged.
		return Header.build(conn.getHeaderFields(), Data.NOFLAG);
	}
	
	private static final void setText(URLConnection conn, String text) throws Exception {
		if ( text != null ) write(conn.getOutputStream(), text);
	}
	
	private static final String getText(HttpURLConnection conn) throws Exception {
		String rtn = Data.NOTEXT;
		try {
			// getInputStream throws IOException for error statuses such as 404, so the error body
			// is read instead.
			rtn = read(conn.getInputStream());
		}
		catch ( IOException ie ) {
			try {
				// getErrorStream can return null. The NullPointerException from read is then
				// swallowed, and the result stays NOTEXT (null).
				rtn = read(conn.getErrorStream());
			}
			catch ( Exception e ) {}
		}
		
		return rtn;
	}
	
	private static final void write(OutputStream os, String text) throws Exception {
		BufferedWriter bw = null;
		try {
			// Closing the writer also closes the connection's output stream, which ends the
			// request body.
			bw = new BufferedWriter(new OutputStreamWriter(os, CHARSET));
			bw.write(text);
			bw.flush();
		}
		finally {
			if ( bw != null ) bw.close();
		}
	}
	
	private static final String read(InputStream is)
			throws Exception {
		StringBuilder sb = null;
		BufferedReader br = null;
		try {
			sb = new StringBuilder();
			br = new BufferedReader(new InputStreamReader(is, CHARSET));
			// Reads up to BUFFER (8192) chars at a time until read returns -1 at end of stream.
			char[] buff = new char[BUFFER];
			while ( true ) {
				int size = br.read(buff);
				if ( size < 0 ) break;
				sb.append(buff, 0, size);
			}
			
			return sb.toString();
		}
		finally {
			// Runs after toString() has built the result, so clearing the builder leaves the
			// returned text intact.
			if ( sb != null ) sb.setLength(0);
			if ( br != null ) br.close();
		}
	}
	
	
}
