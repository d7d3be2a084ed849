/*
 * Fetches a URL with an HTTP GET through Apache HttpClient and returns the body as a string, or
 * the text of its first title element. fetchHtml runs the request and passes 200 responses with a
 * textual content type to readStream. readStream buffers the whole body in memory and decodes it
 * with a charset detected from the first chunk, falling back to UTF-8. downloadTitle applies
 * extractTitle to the result of download. Each failure path returns null instead of throwing.
 */
package com.solletia.player.utils.http;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.charset.CharsetDetector;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads web pages and extracts their titles.
 */
public class WebPageDownloader {

    private final static String TAG = "WebPageDownloader";

    /**
     * Reads the stream to its end into a byte array that doubles whenever it fills, so the body is
     * not limited to the initial 10 KB; returns null for a null stream.
     */
    private static String readStream(InputStream ips) throws IOException {
        String mainStream = null;
        if (ips != null) {
            boolean detCharset = false;
            byte tmpbuf[] = new byte[10 * 1024];
            int bufferSize = tmpbuf.length;
            byte buf[] = tmpbuf;
            int totalRead = 0;
            int offset = 0;
            int read = 0;
            String detectedCharset = null;
            // Each read fills only the free tail of buf; e.g. after 10240 bytes offset equals
            // bufferSize, the array grows to 20480, and the next read asks for up to 10240 more.
            while ((read = ips.read(buf, offset, bufferSize - offset)) > 0) {
                totalRead += read;
                offset += read;
                // the charset is detected from the first chunk only
                if (detCharset == false) {
                    detCharset = true;
                    detectedCharset = CharsetDetector.detectCharset(buf, read);
                }
                if (offset == bufferSize) {
                    bufferSize *= 2;
                    byte tmpbuf2[] = buf;
                    buf = new byte[bufferSize];
                    System.arraycopy(tmpbuf2, 0, buf, 0, tmpbuf2.length);
                }
            }
            Log.d(TAG, "totalRead: " + totalRead + " bufferSize: " + bufferSize);
            String charset = detectedCharset;
            if (charset == null) {
                charset = "utf-8";
            }
            Log.d(TAG, "charset: " + charset + " detCharset: " + detectedCharset);
            // Only totalRead bytes are decoded, so the unused tail of a grown buffer is left out.
            // An unsupported charset name throws here, fetchHtml catches it, and the caller gets
            // null.
            mainStream = new String(buf, 0, totalRead, charset);
        }
        return mainStream;
    }
    
    public static String download(String urlStr) {
        return fetchHtml(urlStr);
    }
    
    /**
     * Returns null when the download fails or the page has no title element; otherwise returns the
     * text between the first pair of title tags.
     */
    public static String downloadTitle(String urlStr) {
        String html = download(urlStr);
        if (html == null) {
            return null;
        }
        return extractTitle(html);
    }

    /**
     * Returns null for a null URL, a non-200 status, a missing content type, a content type
     * without "text" (compared in lower case, so "text/html" and "TEXT/plain" both pass), or any
     * exception, which is only logged.
     */
    private static String fetchHtml(String urlStr) {
        String html = null;
        if (urlStr != null) {
            InputStream inputStream = null;
            HttpClient httpClient = null;
            try {
                BasicHttpParams httpParams = new BasicHttpParams();
                // The connect and read timeouts are both 30000 ms, so a stalled server can block
                // the caller for up to 30 seconds on each wait.
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                httpClient = new DefaultHttpClient(httpParams);
                HttpGet httpGet = new HttpGet(urlStr);
                HttpResponse response = httpClient.execute(httpGet);
                int statuCode = response.getStatusLine().getStatusCode();
                Log.d(TAG, "statuCode: " + statuCode);
                HttpEntity httpEntity = response.getEntity();
                if (statuCode == 200) {
                    Header typeHeader = httpEntity.getContentType();
                    Log.d(TAG, "typeHeader: " + typeHeader);
                    if (typeHeader != null) {
                        Log.d(TAG, "typeHeader name: " + typeHeader.getName());
                        Log.d(TAG, "typeHeader value: " + typeHeader.getValue());
                        String contentType = typeHeader.getValue();
                        // only textual content is read
                        if (contentType != null && contentType.toLowerCase().contains("text")) {
                            inputStream = httpEntity.getContent();
                            html = readStream(inputStream);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.toString());
            } finally {
                // The stream is set only once content is read, so no stream is closed for rejected
                // responses; the client is shut down in every case.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e.toString());
                    }
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }

            }
        }
        return html;
    }

    private static String extractTitle(String srcHtml) {
        String titleStr = null;
        // The lazy [\s\S]*? spans newlines and stops at the first closing tag, so only the first
        // title element matches; e.g. "<TITLE>Home</title>" matches whole, and the tag pattern
        // below strips both tags, leaving "Home".
        final String regEx_title = "<\\s*?(title)\\s*?>[\\s\\S]*?" + "</\\s*?(title)\\s*?>";
        final String regEx_tag = "</?\\s*?(title)\\s*?>";
        Pattern p_title = null;
        Matcher m_title = null;

        Pattern p_tag = null;
        p_title = Pattern.compile(regEx_title, Pattern.CASE_INSENSITIVE);
        p_tag = Pattern.compile(regEx_tag, Pattern.CASE_INSENSITIVE);
        m_title = p_title.matcher(srcHtml);
        if (m_title.find()) {
            titleStr = m_title.group();
            System.out.println(" parseTitle title: " + titleStr);
            titleStr = p_tag.matcher(titleStr).replaceAll("");
        }
        Log.d(TAG, "getTitleFromHtml result: " + titleStr);
        return titleStr;
    }
}
