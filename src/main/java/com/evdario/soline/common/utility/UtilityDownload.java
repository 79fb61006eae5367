/*
 * Copies a resource named by a URL string to a local file path. download picks a transport by
 * scheme: http and https go through an HttpURLConnection GET, while file, content and
 * android.resource are opened through the ContentResolver. Both paths end in a shared
 * stream-to-file copy that closes the streams. Any other scheme does nothing and raises no error.
 * Keep-alive is turned off for HTTP when the class loads.
 */
package com.evdario.soline.common.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("unused")
public class UtilityDownload {

    // Initialize
    static {
        // These are process-wide system properties, so they affect every HTTP connection made
        // later in the same process.
        System.setProperty("http.keepAlive" , "false");
        System.setProperty("https.keepAlive" , "false");
    }

    // Download Process
    public static final void download(Context context,String url,String path) throws Exception {
        // Schemes are compared case-sensitively against lowercase constants, so an uppercase
        // scheme matches none and nothing is written.
        String scheme = Uri.parse( url ).getScheme();
        if( SCHEME.HTTP.equals( scheme ) )
            http( url , path );
        else
        if( SCHEME.HTTPS.equals( scheme ) )
            http( url , path );
        else
        if( SCHEME.FILE.equals( scheme ) )
            content( context , url , path );
        else
        if( SCHEME.CONTENT.equals( scheme ) )
            content( context , url , path );
        else
        if( SCHEME.ARES.equals( scheme ) )
            content( context , url , path );
    }

    private static final void http(String url,String path) throws Exception {
        HttpURLConnection conn = null;
        try {
            URL loc = new URL( url );
            conn = (HttpURLConnection)loc.openConnection();
            conn.setRequestMethod( "GET" );
            // Caching is turned off so each call fetches the content again.
            conn.setUseCaches( false );
            conn.connect();
            int code = conn.getResponseCode();
            // Any status other than 200 throws with the code in the message, before the file is
            // created.
            switch( code ) {
            case HttpURLConnection.HTTP_OK:
                download( conn.getInputStream() , path );
                break;
            default:
                throw new RuntimeException( "status code " + code );
            }
        } finally {
            // The connection is disconnected in finally, on success and on failure alike.
            if( conn != null )
                conn.disconnect();
        }
    }

    private static final void content(Context context,String url,String path) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        InputStream is = resolver.openInputStream( Uri.parse( url ) );
        download( is , path );
    }

    private static final void download(InputStream is,String path) throws Exception {
        FileOutputStream os = null;
        try {
            // The destination is created or truncated before any byte is read, so a failed read
            // can leave a partial file.
            os = new FileOutputStream( path );
            byte[] buff = new byte[ 8192 ];
            int size;
            while( true ) {
                // read returns -1 at the end of the stream, which ends the loop.
                size = is.read( buff );
                if( size < 0 ) break;
                os.write( buff , 0 , size );
            }
        } finally {
            if( os != null ) {
                // The output is flushed and closed first; the input stream is closed as well, for
                // both the HTTP and the resolver source.
                os.flush(); os.close();
            }
            if( is != null ) {
                is.close();
            }
        }
    }

    // Scheme
        // Scheme 定数値クラス
    private static final class SCHEME {

        public static final String HTTP = "http";
        public static final String HTTPS = "https";
        public static final String FILE = "file";
        public static final String CONTENT = "content";
        public static final String ARES = "android.resource";

    }
}
