/*
 * Sends one HTTP or HTTPS GET or POST at a time and follows 302 redirects by hand, up to retryTime
 * hops, rebuilding the shared httpConn through initHttpConn for each hop. A successful call leaves
 * the body in response; a GET also records the final scheme, host and port in host and may parse
 * basename from a redirect Location. Callers check the boolean result, then read getResponse() and
 * getHost(). Every request overwrites these fields, so results from an earlier call do not survive
 * the next one.
 */
package com.evtatix.net;

import com.evtatix.tools.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class UnicomHttp {
    /**
     * Replaced on each request and on every redirect hop; methods always work on the latest
     * connection.
     */
    private HttpURLConnection httpConn;
    String tag = "UnicomHttp";

    /**
     * Cleared to null after each connect, and set again only when a 200 body is read or the POST
     * failure path stores its marker text.
     */
    private String response = null;

    public String host = null;

    /**
     * Caps the number of redirect hops; after 5 consecutive 302 responses the loops stop and the
     * call reports failure.
     */
    private int retryTime = 5;

    /**
     * get方法时，跳转后的basename
     */
    public String basename = null;

    private void initHttpConn(boolean isHttps, String path) {
        try {
            URL url = new URL(path);
            // the wifi.proxy property (host:port) sends the requests through the network's portal stand-in
            String proxy = System.getProperty("wifi.proxy");
            java.net.Proxy p = proxy == null ? java.net.Proxy.NO_PROXY : new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new java.net.InetSocketAddress(proxy.split(":")[0], Integer.parseInt(proxy.split(":")[1])));
            if (isHttps)
                httpConn = (HttpsURLConnection) url.openConnection(p);
            else
                httpConn = (HttpURLConnection) url.openConnection(p);

            // This static setter turns off automatic redirects for every HttpURLConnection created
            // afterwards in the process, not only this one; the redirect loops below depend on
            // seeing the 302 themselves.
            HttpURLConnection.setFollowRedirects(false);
            httpConn.setDoInput(true);
            // Output starts disabled for GET; sendDataPost enables it before connecting.
            httpConn.setDoOutput(false);
            // Both timeouts are 6000 ms, so a stalled hop fails after about 6 seconds.
            httpConn.setReadTimeout(1000 * 6);
            httpConn.setConnectTimeout(1000 * 6);
            httpConn.setRequestProperty("Accept-Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("User-Agent", "Chinaunicom /1.0 (Wlan Client;iOS4.1)");
            httpConn.setInstanceFollowRedirects(false);//false:手动跳转；true;自动跳转
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(tag, ex.toString());
        }
    }

    public String getHost() {
        return this.host;
    }

    public String getResponse() {
        return this.response;
    }


    /**
     * Returns true only when the chain ends in 200 and the body is read. A first response other
     * than 200 or 302 breaks the loop and returns false with response left null.
     */
    public boolean sendDataGet(boolean isHttps, String dataURL) {
        boolean sendSuccess = false;
        int rspCode = 0;
        try {
            initHttpConn(isHttps, dataURL);
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            response = null;
            rspCode = this.httpConn.getResponseCode();
            int i = 0;
            while ((i < retryTime) && (rspCode != HttpsURLConnection.HTTP_OK)) {
                if (rspCode == HttpsURLConnection.HTTP_MOVED_TEMP) {
                    String location = this.httpConn.getHeaderField("Location");
                    i++;

                    // 从跳转地址中解析basename
                    if (location.indexOf("#?") > 0) {
                        basename = location.substring(
                                location.indexOf("#?") + 2,
                                location.indexOf("=", location.indexOf("#?")));
                    }

                    Log.i(tag, "sendDataGet location=" + location + " basename=" + basename);

                    httpConn.disconnect();
                    // isHttps only chooses the cast; openConnection picks HTTP or HTTPS from the
                    // Location's own scheme, so passing false still works for an https redirect.
                    this.initHttpConn(false, location);

                    httpConn.setRequestMethod("GET");
                    httpConn.connect();

                    rspCode = this.httpConn.getResponseCode();
                } else {
                    break;
                }
            }

            if (HttpsURLConnection.HTTP_OK == rspCode) {
                URL url = httpConn.getURL();
                int port = url.getPort();
                port = port == -1 ? url.getDefaultPort() : port;
                setHost(url.getProtocol() + "://" + url.getHost() + ":" + port);

                StringBuffer stringBuffer = null;

                BufferedReader bufReader = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

                stringBuffer = new StringBuffer();
                setResponse("");
                String responseLine = null;
                while ((responseLine = bufReader.readLine()) != null) {
                    // Every line, the last one included, gets "\r\n" appended, so the stored body
                    // always ends with CRLF whatever line endings the server used.
                    stringBuffer.append(responseLine + "\r\n");
                }

                Log.e(tag, "===>>>sendDataGet==" + stringBuffer.toString());

                setResponse(stringBuffer.toString());

                bufReader.close();

                httpConn.getInputStream().close();
                httpConn.disconnect();

                sendSuccess = true;
            }
        } catch (Exception e) {
            Log.e(tag, "sendDataGet exception: " + e.toString());
            e.printStackTrace();
            StackTraceElement[] trace = e.getStackTrace();
            for (StackTraceElement s_trace : trace) {
                Log.e(tag, s_trace.toString());
            }
        } finally {
            // Runs on success too, after the explicit disconnect above; calling disconnect twice
            // is harmless.
            if (httpConn != null) httpConn.disconnect();
        }
        return sendSuccess;
    }


    /**
     * The body is written with getBytes() in the platform default charset. After a 302, the next
     * hop is a GET without the body, so the redirected target never receives the posted data.
     */
    public boolean sendDataPost(boolean isHttps, String pathURL, String dataContent) {
        int rspCode = 0;
        try {
            initHttpConn(isHttps, pathURL);
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);
            httpConn.connect();

            DataOutputStream sendStream = new DataOutputStream(httpConn.getOutputStream());
            sendStream.write(dataContent.getBytes());
            sendStream.flush();
            sendStream.close();

            response = null;
            rspCode = httpConn.getResponseCode();
            String loc = null;

            int retry = 0;
            while ((retry < retryTime) && (rspCode != HttpsURLConnection.HTTP_OK)) {
                if (rspCode == HttpsURLConnection.HTTP_MOVED_TEMP) {
                    loc = httpConn.getHeaderField("Location");
                    retry++;
                    Log.i(tag, retry + "SendDataPost():rspCode=" + rspCode + " location=" + loc);
                    httpConn.disconnect();

                    initHttpConn(false, loc);
                    httpConn.setRequestMethod("GET");
                    httpConn.connect();

                    rspCode = httpConn.getResponseCode();
                } else {
                    break;
                }
            }

            if (rspCode == HttpsURLConnection.HTTP_OK) {
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                        httpConn.getInputStream(), "UTF-8"));

                StringBuffer stringBuffer = null;
                stringBuffer = new StringBuffer();
                setResponse("");
                String responseLine = null;
                while ((responseLine = bufReader.readLine()) != null) {
                    stringBuffer.append(responseLine + "\r\n");
                }

                Log.e(tag, "===>>>sendDataPost==" + stringBuffer.toString());

                setResponse(stringBuffer.toString());

                bufReader.close();
                httpConn.getInputStream().close();
                httpConn.disconnect();
                return true;
            }

            // Reached when the chain ends in a code other than 200, including when the redirect
            // cap runs out; response stays null.
            httpConn.disconnect();
            return false;
        } catch (Exception e) {
            if (httpConn != null) httpConn.disconnect();

            Log.e(tag, e.toString());
            StackTraceElement[] trace = e.getStackTrace();
            for (StackTraceElement s_trace : trace) {
                Log.e(tag, s_trace.toString());
            }
            try {
                // Only these two message texts lead to the probe; every other exception returns
                // false. The probe GET to a public site also overwrites response, host and
                // possibly basename.
                if (e.getMessage() != null
                        && (e.getMessage().indexOf("I/O error during system call") != -1 || e
                        .getMessage().indexOf("Connection timed out") != -1)) {
                    boolean ret = this.sendDataGet(false,
                            "http://www.baidu.com");
                    // If the probe page contains the expected link, the method returns false.
                    // Otherwise response is set to the marker text and execution continues to the
                    // final return true.
                    if (ret && response != null
                            && response.indexOf("http://news.baidu.com") != -1) {
                        return false;
                    } else {
                        response = "I/O error during system call";
                    }

                } else {
                    return false;
                }
            } catch (Exception e1) {
                Log.e(tag, e1.toString());
                return false;
            }
        }
        // Reached only through the marker branch above, so a true result means either a 200 body
        // or response equal to "I/O error during system call".
        return true;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    static class MyHostnameVerifier implements HostnameVerifier {
        final UnicomHttp outer;

        MyHostnameVerifier(UnicomHttp http) {
            outer = http;
        }

        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    static class myTrustManager implements X509TrustManager {
        final UnicomHttp outer;

        myTrustManager(UnicomHttp http) {
            outer = http;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
