/*
 * A Thread that reads an InputStream line by line to its end, discards every line and then closes
 * the stream, so whatever writes into it is not held up by unread data. Errors while reading are
 * printed and errors while closing are ignored.
 */
package com.ralrobex.moblie.clean.common.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamDrainer extends Thread {
    InputStream stream;

    StreamDrainer(InputStream stream, String type) {
        this.stream = stream;
    }

    @Override
    public final void run() {
        try {
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(stream));
            while (true) {
                String str = reader.readLine();
                if (null == str)
                    break;
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
        finally {
            try {
                if(null != stream)
                    stream.close();
            }
            catch (Exception e) {
            }
        }
    }
}
