/*
 * Asks an HTTP endpoint whether ads are enabled for this app, through one lazily created shared
 * instance. fetchAdsEnabled sends a POST that carries the app's SMID and a "get" request code as
 * headers. It reads the response body to its end and then returns the value of one response
 * header. The finally block closes the input stream, output stream and connection whether the call
 * returns or throws.
 */
package com.dortavex.runonlne;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppInfo;

public final class AdsClient {

    private String adsUrl = "http://ads.example/vAppAdsController";

    private static AdsClient instance;

    public static AdsClient getInstance() {
        if (instance == null) {
            instance = new AdsClient();
        }
        return instance;
    }

    /**
     * Returns null when the response has no such header. Connection and read errors propagate to
     * the caller; RunOnLineMidlet ignores them and treats the result as an empty reply.
     */
    public final String fetchAdsEnabled() throws IOException {

        HttpConnection hc = null;
        OutputStream os = null;
        InputStream dis = null;
      
        try {
            hc = (HttpConnection) Connector.open(adsUrl);     
            hc.setRequestMethod(HttpConnection.POST);
 hc.setRequestProperty("smAppId",AppInfo.SMID);
            hc.setRequestProperty("RequestCode", "get");           
            os = hc.openOutputStream();

               StringBuffer dataBuf = new StringBuffer();
                        int read;
                        dis=hc.openDataInputStream();
                        // The body is drained one byte at a time until read returns -1, before the
                        // header is taken.
                        while ((read = dis.read()) != -1) {
                            dataBuf.append((char) read);
                        }
            return hc.getHeaderField("VservAppAdsEnabled");
        } finally {
            if (dis != null) {
                dis.close();
            }
            if (os != null) {
                os.close();
            }

            if (hc != null) {
                hc.close();
            }
        }
    }
}
