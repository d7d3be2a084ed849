/*
 * Sends one blocking HTTP GET or POST with the Apache HttpClient and keeps the decoded response
 * body as a string. The get and post helpers fill a new RequestParams and call Request. Request
 * builds a new client and applies the shared cookie store if one is set. It then builds the
 * request with query or form data plus default, Referer and custom headers, executes it, and reads
 * the body only for status 200, unzipping gzip. The result, response and headers stay in fields
 * read through getters, so each call overwrites the previous outcome. The connection manager is
 * shut down after the exchange, whether it succeeded or threw.
 */
package mobi.garrador.utils.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpStringUtil {
    private static final String TAG = "HttpStringUtil";

    /**
     * Headers of the latest response, replaced each time a request gets a response.
     */
    private Header[] responseheaders;
    /**
     * Rebuilt by init on every Request call, so a client never serves more than one call.
     */
    protected DefaultHttpClient httpClient;
    protected HttpUriRequest request;
    private HttpResponse response;
    /**
     * Decoded body of the last status-200 response; null when params are missing, the status is
     * anything else, or any exception occurs.
     */
    private String result;
    /**
     * Sent as the Referer header when non-null; Request reads this field, not the refererUrl held
     * in RequestParams.
     */
    private String refererurl;
    /**
     * Created anew in init and exposed by getHttpContext; execute is called without it.
     */
    private HttpContext httpContext;
    public HttpStringUtil() {
    }
    /**
     * Stores the params for a later Request call.
     */
    public HttpStringUtil(RequestParams params, Context context) {
        this.params = params;
    }


    /**
     * 构造默认请求头
     */
    private Header[] getDefaultHeaders() {
        // Built from the device's OS release and model, so a device reporting release 4.4 sends a
        // User-Agent containing "Android 4.4".
        String useragent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; zh-cn; " + Build.MODEL
                + "; AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        // The gzip Accept-Encoding lets servers compress, which Request later unwraps; setHeaders
        // replaces every header already on the request, so Referer and custom headers must be set
        // after this array.
        Header[] headers = {
                new BasicHeader("Accept-Encoding", "gzip"),
                new BasicHeader("Accept-Language", "zh-CN, en-US"),
                new BasicHeader("User-Agent", useragent),
                new BasicHeader("Accept", "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5"),
                new BasicHeader("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7")
        };
        return headers;

    }

    /**
     * 将输入流按请求字符集转换成字符串，并关闭输入流
     */
    private String convertStreamToString(InputStream is) throws IOException {
        // readLine drops line terminators and each line gets "\n" appended, so "a\r\nb" becomes
        // "a\nb\n"; a null stream yields "" rather than null.
        String line;
        StringBuilder sb = new StringBuilder();
        if (is != null) {
            try {
                // Decodes with the params charset, so params must be set before this is called.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, params.getCharset()));

                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

            } finally {
                // The stream is closed even if decoding throws; the IOException still reaches
                // Request, whose catch sets result to null.
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }
    /**
     * Replaced by each get or post helper and by setParams; Request makes no request while it is
     * null.
     */
    private RequestParams params;

    /**
     * 初始化httpclient
     */
    private void init(boolean setRetry) {
        BasicHttpParams params = new BasicHttpParams();
        // One 20-second value bounds the wait for a pooled connection, the connect and each socket
        // read.
        long timeout = 20000L;
        ConnManagerParams.setTimeout(params, timeout);
        // The pool allows at most 15 connections per route and 15 in total.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(15));
        ConnManagerParams.setMaxTotalConnections(params, 15);
        HttpConnectionParams.setConnectionTimeout(params, (int) timeout);
        HttpConnectionParams.setSoTimeout(params, (int) timeout);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain and TLS sockets on their standard ports 80 and 443.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpContext = new BasicHttpContext();
        httpClient = new DefaultHttpClient(manager, params);
        if (setRetry) {
            // Request always passes true, so every call installs this retry handler.
            httpClient.setHttpRequestRetryHandler(new RetryHandler(1));
        }
    }

    /**
     * 按当前参数发起请求，结果保存在result中（失败时为null）
     */
    public void Request(boolean isheader) {
        // Without params no client is created and the result stays null.
        if (params == null) {
            result = null;
            return;
        }
        result = null;
        try {
            //初始化httpclient
            init(true);
            //httpclient设置cookiestore
            if (cookieStore != null) {
                // Sharing a PersistentCookieStore keeps server cookies across calls and instances;
                // otherwise each new client starts with its own default store.
                httpClient.setCookieStore(cookieStore);
            }
            request = null;
            Log.i(TAG, "Request>>url:" + params.getUrl());
            // 处理参数
            Map<String, String> mapparams = params.getParams();

            List<NameValuePair> dataparams = null;
            // A null or empty map leaves dataparams null, so no query string or form entity is
            // added.
            if (mapparams != null && mapparams.size() > 0) {
                dataparams = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : mapparams.entrySet()) {
                    dataparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    Log.i(TAG, "Request>>dataparams:" + entry.getKey() + "=" + entry.getValue());
                }
            }

            //请求方法处理
            if (params.getMethod() == RequestParams.GET) {
                String url = params.getUrl();
                StringBuilder sb = new StringBuilder(url);
                if (dataparams != null) {
                    if (!url.contains("?")) {
                        sb.append('?');
                    } else {
                        sb.append("&");
                    }
                    // Form-encodes in the params charset, so a value "a b" is sent as "a+b".
                    sb.append(URLEncodedUtils.format(dataparams, params.getCharset()));
                }
                request = new HttpGet(sb.toString());
            } else if (params.getMethod() == RequestParams.POST) {
                HttpPost post = new HttpPost(params.getUrl());
                if (dataparams != null) {
                    post.setEntity(new UrlEncodedFormEntity(dataparams, params.getCharset()));
                }
                byte[] poststream = params.getPostStream();
                // A non-empty post stream replaces the form entity set above, so raw bytes win
                // when both are given.
                if (poststream != null && poststream.length > 0) {
                    InputStream input = new ByteArrayInputStream(poststream);
                    InputStreamEntity entity = new InputStreamEntity(input, poststream.length);
                    post.setEntity(entity);
                }
                request = post;
            }
            // 配置请求头部信息
            if (isheader) {
                // With isheader false only the client's own defaults are sent, and gzip is not
                // requested.
                request.setHeaders(getDefaultHeaders());
            }
            // 配置来源
            if (refererurl != null) {
                request.setHeader(new BasicHeader("Referer", refererurl));
            }
            // 生成自定义头部信息
            Map<String, String> headerparams = params.getHeaders();
            if (headerparams != null && headerparams.size() > 0) {
                for (Map.Entry<String, String> entry : headerparams.entrySet()) {
                    // setHeader replaces any header of the same name, so an entry such as
                    // "User-Agent" overrides the default one.
                    request.setHeader(entry.getKey(), entry.getValue());
                }
            }
            for (Header header : request.getAllHeaders()) {
                Log.i(TAG, "request>>header:" + header.getName() + "=" + header.getValue());
            }
            //发起请求
            if (request != null) {
                response = httpClient.execute(request);
                for (Cookie cook : httpClient.getCookieStore().getCookies()) {
                }
                responseheaders = response.getAllHeaders();
                for (Header header : responseheaders) {
                }
                //获取请求返回值
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    InputStream is = null;
                    Header header = response.getFirstHeader("encoding-type");
                    // Because && binds tighter than ||, either an "encoding-type" response header
                    // containing gzip or a gzip entity Content-Encoding on its own is enough to
                    // unzip.
                    if (header != null && header.getValue().contains("gzip") ||
                            (response.getEntity().getContentEncoding() != null && response
                                    .getEntity().getContentEncoding().getValue().contains("gzip"))
                            ) {
                        is = new GZIPInputStream(response.getEntity().getContent());
                    } else {
                        is = response.getEntity().getContent();
                    }
                    result = convertStreamToString(is);
                    Log.i(TAG, "response>>result:" + result);
                    is.close();
                }
            }
            //关闭
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            // Timeouts, I/O and decoding errors all end here with a null result; the response
            // field may still hold a response if reading its body failed.
            result = null;
            //关闭
            httpClient.getConnectionManager().shutdown();
        }
    }

    public String get(String url) {
        // Uses utf-8 and no query parameters.
        return get(url, "utf-8", null);
    }

    public String get(String url, String charset) {
        return get(url, charset, null);
    }

    public String get(String url, String charset, Map<String, String> formatValue) {
        // A new RequestParams each time discards headers or other settings given earlier through
        // setParams; a null charset keeps its utf-8 default.
        params = new RequestParams(url);
        if (charset != null) {
            params.setCharset(charset);
        }
        params.setParams(formatValue);
        params.setMethod(RequestParams.GET);
        Request(true);
        return result;
    }

    public PersistentCookieStore getCookieStore() {
        return cookieStore;
    }

    public HttpContext getHttpContext() {
        return httpContext;
    }

    public RequestParams getParams() {
        return params;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public Header[] getResponseheaders() {
        return responseheaders;
    }

    public String getResult() {
        return result;
    }

    public String post(String url, String value) {
        params = new RequestParams(url);
        params.setMethod(RequestParams.POST);
        // getBytes uses the platform default charset, not params.getCharset, and the bytes are
        // sent as the raw body.
        params.setPostStream(value.getBytes());
        Request(true);
        return result;
    }

    public String post(String url, Map<String, String> value) {
        params = new RequestParams(url);
        params.setMethod(RequestParams.POST);
        // The map is sent as a URL-encoded form in the default utf-8 charset.
        params.setParams(value);
        Request(true);
        return result;
    }

    /**
     * Null unless setCookieStore is called before Request, in which case every client this
     * instance creates uses it.
     */
    private PersistentCookieStore cookieStore;

    public void setCookieStore(PersistentCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public void setParams(RequestParams params) {
        // Set params this way and then call Request directly to use custom headers or a raw body.
        this.params = params;
    }

    public void setRefererurl(String refererurl) {
        this.refererurl = refererurl;
    }
}
