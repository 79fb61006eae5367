/*
 * Reads a whole input stream as text, line by line, and closes it.
 */
package com.evdario.soline.common.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UtilityText {

    public static final String read(InputStream is) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader( new InputStreamReader( is ) );
            StringBuilder text = new StringBuilder();
            for(;;) {
                String line = in.readLine();
                if( line == null )
                    break;
                // Every line, the last included, gets a trailing newline, and \r\n endings become
                // \n, e.g. "a\r\nb" reads as "a\nb\n".
                text.append( line ).append( "\n" );
            }
            return text.toString();
        } finally {
            // Closing the reader also closes the caller's stream.
            if( in != null )
                in.close();
        }
    }

}
