package com.solletia.player.util;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solletia.player.htmldownloadparser.QvodHtmlParserManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Pattern;

public class QvodJavaScript {
    public static final String TAG = "QvodJavaScript";

    Timer timer = new Timer(true);

    private PlayerActivity mActivity;
    private WebView mWebView;
    /**
     * Starts as "UTF-8" and is changed only by getCharset, so a charset found on one page stays in
     * effect for later pages that declare no accepted charset.
     */
    private String mCharset;
    /**
     * Cleared at the start of each getUrl call and holds the first non-null result of the
     * extraction strategies.
     */
    private String mQvodUrl;

    /**
     * Returned by getIndexOfPlay when no episode number is found; resolveUrlList treats it like
     * any out-of-range index and falls back to the first entry.
     */
    public static final int ERROR_INDEX = 99999;

    public QvodJavaScript(PlayerActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        mCharset = "UTF-8";
        mQvodUrl = null;
    }

    public void play(String url) {
    }

    /**
     * Returns null for null input and on SDK levels below 8, which makes getUrlFromPage return
     * null as well.
     */
    private String preBase64(String html, String keyLookFor) {
        String qvodTemp = null;
        if (html == null || keyLookFor == null
                || Build.VERSION.SDK_INT < 8) {
            return qvodTemp;
        }
        // The marker itself is kept, because it is the start of the encoded text.
        qvodTemp = html.substring(html.indexOf(keyLookFor));
        Log.i(TAG, "qvodTemp:" + qvodTemp);
        // Cutting at the first single quote and then at the first double quote ends the token at
        // whichever quote comes first.
        if (qvodTemp.contains("'")) {
            qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("'"));
        }
        if (qvodTemp.contains("\"")) {
            qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("\""));
        }
        Log.i(TAG, "qvodTemp:" + qvodTemp);
        qvodTemp = JavaScriptUtil.base64Decode(qvodTemp);
        Log.i(TAG, "qvodTemp:" + qvodTemp);
        return qvodTemp;
    }

    /**
     * Reads an episode number from the last part of the page URL: for ".../show/123-4.html" the
     * text after the last "-" is "4.html", the extension is cut to give "4", and the result is 4.
     */
    private int getIndexOfPlay(String httpUrl) {
        Log.i(TAG, "getIndexOfPlay");
        int selectedIndex = ERROR_INDEX;
        String temp;
        // A "-" anywhere in the URL takes precedence, even when a "_" comes after it.
        if (httpUrl.contains("-")) {
            temp = httpUrl.substring(httpUrl.lastIndexOf("-") + 1);
        } else if (httpUrl.contains("_")) {
            temp = httpUrl.substring(httpUrl.lastIndexOf("_") + 1);
        } else {
            return selectedIndex;
        }
        if (temp.contains(".")) {
            temp = temp.substring(0, temp.indexOf("."));
        }
        // The value must be one to nine digits. This both rejects text such as "abc" and keeps the
        // number within int range.
        Pattern pattern = Pattern.compile("[0-9]{1,9}");
        if (pattern.matcher(temp).matches()) {
            selectedIndex = new Integer(temp);
        }
        Log.i(TAG, "getIndexOfPlay end: " + selectedIndex);
        return selectedIndex;
    }

    /**
     * Picks one entry from a decoded list: the entry whose index matches the episode number in the
     * current page URL, or entry 0 when the number is missing or too large. For example, with
     * three entries and a page ending "-5.html", index 5 is not below 3, so entry 0 is played.
     */
    private String resolveUrlList(String urllist) {
        Log.i(TAG, "resolveUrlList: ");
        ArrayList<String> qvodUrlList = null;

        if (urllist.contains("qvod://")) {
            qvodUrlList = resolveQvodUrlList(urllist);
        } else if (urllist.contains("http://")) {
            qvodUrlList = resolveHttpUrlList(urllist);
        } else {
            return null;
        }

        if (qvodUrlList == null || qvodUrlList.size() <= 0) {
            return null;
        }

        String url = mWebView.getUrl();
        int index = 0;
        if (null != url) {
            int temp = getIndexOfPlay(url);
            if (temp < qvodUrlList.size()) {
                index = temp;
            }
        }
        String qvodUrl = null;
        qvodUrl = qvodUrlList.get(index);
        Log.i(TAG, "qvodList:" + qvodUrl);
        return qvodUrl;
    }

    private ArrayList<String> resolveQvodUrlList(String urllist) {
        Log.i(TAG, "resolveQvodUrlList: ");
        String httpUrl = null;
        ArrayList<String> qvodUrlList = new ArrayList<String>();
        urllist = urllist.substring(urllist.indexOf("qvod://"));
        urllist = urllist.substring("qvod://".length());
        Log.i(TAG, "urllist:" + urllist);
        String[] qvodList = urllist.split("qvod://");
        Log.i(TAG, "qvodList count:" + qvodList.length);
        for (String item : qvodList) {
            Log.i(TAG, "qvodUrlItem:" + item);
            if (!item.contains("|")) {
                qvodUrlList = null;
                break;
            }
            if (item.contains("$")) {
                item = item.substring(0, item.indexOf("$"));
            }
            Log.i(TAG, "qvodUrlItem:" + item);
            httpUrl = JavaScriptUtil.resolveQvodUrl(item);
            if (httpUrl == null) {
                qvodUrlList = null;
                break;
            }
            qvodUrlList.add(httpUrl);
        }
        return qvodUrlList;
    }

    private ArrayList<String> resolveHttpUrlList(String urllist) {
        Log.i(TAG, "resolveHttpUrlList: ");
        String httpUrl = null;
        ArrayList<String> qvodUrlList = new ArrayList<String>();
        urllist = urllist.substring(urllist.indexOf("http://"));
        urllist = urllist.substring("http://".length());
        if (urllist.contains("]]]")) {
            urllist = urllist.substring(0, urllist.indexOf("]]]"));
        }
        Log.i(TAG, "urllist:" + urllist);
        String[] qvodList = urllist.split("http://");
        Log.i(TAG, "httpList count:" + qvodList.length);
        for (String item : qvodList) {
            Log.i(TAG, "qvodUrlItem:" + item);
            if (!item.contains("/")) {
                qvodUrlList = null;
                break;
            }
            if (item.contains("$")) {
                item = item.substring(0, item.indexOf("$"));
            }
            Log.i(TAG, "qvodUrlItem:" + item);
            httpUrl = JavaScriptUtil.resolveHttpUrl(item);
            if (httpUrl != null) {
                qvodUrlList.add(httpUrl);
            }
        }
        return qvodUrlList;
    }

    /**
     * Takes the text after the key and cuts it at a terminator chosen by the key: a double quote
     * for url_list and pp_url, "]]" for ['qvod', a single quote for 'qvod', and </script> for the
     * two JSON keys. If the terminator is absent it returns null.
     */
    private String getUrlFromList(String htmlContent, String matchString) {
        Log.i(TAG, "getUrlFromList " + matchString);
        int end = 0;
        String qvodTemp = htmlContent.substring(htmlContent
                .indexOf(matchString) + matchString.length());
        Log.i(TAG, "urlList: " + qvodTemp);
        // The branches compare by reference, so a key matches only when matchString is the
        // QVOD_KEY_OF_LIST element itself, as getUrl passes it.
        if (matchString == QVOD_KEY_OF_LIST[0] && qvodTemp.contains("\"")) {
            end = qvodTemp.indexOf("\"");
            qvodTemp = qvodTemp.substring(0, end);
        } else if (matchString == QVOD_KEY_OF_LIST[3] && qvodTemp.contains("]]")) {
            end = qvodTemp.indexOf("]]");
            qvodTemp = qvodTemp.substring(0, end);
        } else if (matchString == QVOD_KEY_OF_LIST[4] && qvodTemp.contains("'")) {
            end = qvodTemp.indexOf("'");
            qvodTemp = qvodTemp.substring(0, end);
        } else if (matchString == QVOD_KEY_OF_LIST[1] && qvodTemp.contains("</script>")) {
            end = qvodTemp.indexOf("</script>");
            qvodTemp = qvodTemp.substring(0, end);
        } else if (matchString == QVOD_KEY_OF_LIST[2] && qvodTemp.contains("</script>")) {
            end = qvodTemp.indexOf("</script>");
            qvodTemp = qvodTemp.substring(0, end);
        } else if (matchString == QVOD_KEY_OF_LIST[5] && qvodTemp.contains("\"")) {
            end = qvodTemp.indexOf("\"");
            qvodTemp = qvodTemp.substring(0, end);
        } else {
            return null;
        }
        // Unicode escapes are expanded before decrypting, and URL-decoding comes after, the same
        // order used in getUrlFromJs and getUrlFromPage.
        if (qvodTemp.contains("\\u")) {
            qvodTemp = JavaScriptUtil.toUnicode(qvodTemp);
        }
        Log.i(TAG, "urlList: " + qvodTemp);
        qvodTemp = JavaScriptUtil.decrypt(qvodTemp);
        try {
            // If decoding fails, the decrypted text is kept as it is and still passed on.
            qvodTemp = URLDecoder.decode(qvodTemp, mCharset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "urlList: " + qvodTemp);
        return resolveUrlList(qvodTemp);
    }

    private String getUrlFromJs(String htmlContent, String matchString) {
        Log.i(TAG, "getfromJs");
        // The offset 5 is the length of src=" and leaves the leading slash of the path in place.
        String qvodTemp = htmlContent.substring(htmlContent
                .indexOf(matchString) + 5);// skip src="
        qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("\""));
        String url = mWebView.getUrl();
        if (null == url) {
            return null;
        }
        // host of the current page
        qvodTemp = url.substring("http://".length());
        qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("/"));
        Log.i(TAG, "getfromJs tmpUrl:" + qvodTemp);
        StringBuffer qvodUrl = new StringBuffer();
        qvodUrl.append("http://");
        qvodUrl.append(qvodTemp);
        // The path is taken again from htmlContent, up to the closing quote of the attribute,
        // because qvodTemp now holds the host.
        qvodUrl.append(htmlContent.substring(htmlContent.indexOf(matchString)
                + 5, htmlContent.indexOf(matchString) + 5 + htmlContent.substring(htmlContent.indexOf(matchString) + 5).indexOf("\"")));

        StringBuffer turls = new StringBuffer();
        BufferedInputStream bis = null;
        qvodTemp = null;
        try {
            URL fileUrl = new URL(qvodUrl.toString());
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            // Waits up to 10 seconds to connect and 60 seconds to read. This runs on the thread
            // that called getUrl.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.connect();
            bis = new BufferedInputStream(conn.getInputStream());
            BufferedReader sr = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
            Log.i(TAG, "sr.ready():" + sr.ready());
            String line = "";
            // Lines are joined without separators, so line breaks in the script disappear before
            // decoding.
            while ((line = sr.readLine()) != null) {
                turls.append(line);
            }
            bis.close();
            conn.disconnect();
            qvodTemp = turls.toString();
            if (qvodTemp.contains("\\u")) {
                qvodTemp = JavaScriptUtil.toUnicode(qvodTemp);
            }
            Log.i(TAG, "qvodTemp:" + qvodTemp);
            qvodTemp = JavaScriptUtil.decrypt(qvodTemp);
            Log.i(TAG, "qvodTemp:" + qvodTemp);
            qvodTemp = URLDecoder.decode(qvodTemp, mCharset);
            Log.i(TAG, "qvodTemp:" + qvodTemp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bis = null;
            }
        }
        // qvodTemp is null if the download or decoding throws before it is assigned, and then no
        // list is resolved.
        if (qvodTemp != null) {
            return resolveUrlList(qvodTemp);
        } else {
            return null;
        }
    }

    /**
     * Handles a page that assigns a single address. The value after the key must end with ";",
     * otherwise the result is null. If the value contains one of four base64 markers, it is
     * trimmed and decoded by preBase64 before the usual unescape, decrypt and URL-decode steps.
     */
    private String getUrlFromPage(String htmlContent, String matchString) {
        Log.i(TAG, "getUrlFromPage matchString:" + matchString);
        String qvodTemp = null;
        if (matchString.equals("qvod://")) {
            qvodTemp = htmlContent.substring(htmlContent.indexOf(matchString));
        } else {
            qvodTemp = htmlContent.substring(htmlContent.indexOf(matchString) + matchString.length());
        }
        if (qvodTemp.contains(";")) {
            qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf(";"));
        } else {
            Log.i(TAG, "return null");
            return null;
        }

        // The markers are checked in order, and only the first one found is decoded.
        if (qvodTemp.contains("cXZvZDovLz")) {
            qvodTemp = preBase64(qvodTemp, "cXZvZDovLz");
        } else if (qvodTemp.contains("cXZvZCUzQS8v")) {
            qvodTemp = preBase64(qvodTemp, "cXZvZCUzQS8v");
        } else if (qvodTemp.contains("cXZvZCUzYSUyZiUyZ")) {
            qvodTemp = preBase64(qvodTemp, "cXZvZCUzYSUyZiUyZ");
        } else if (qvodTemp.contains("aHR0cDovL")) {
            qvodTemp = preBase64(qvodTemp, "aHR0cDovL");
        }

        if (qvodTemp == null) {
            return null;
        }
        if (qvodTemp.contains("\\u")) {
            qvodTemp = JavaScriptUtil.toUnicode(qvodTemp);
        }
        Log.i(TAG, "qvodTemp:" + qvodTemp);
        qvodTemp = JavaScriptUtil.decrypt(qvodTemp);
        try {
            qvodTemp = URLDecoder.decode(qvodTemp, mCharset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "qvodTemp:" + qvodTemp);
        String httpUrl = null;
        // If the decoded text has neither scheme, the result is null and getUrl moves on to the
        // next key.
        if (qvodTemp.contains("http://")) {
            httpUrl = JavaScriptUtil.resolveHttpUrl(qvodTemp);
        } else if (qvodTemp.contains("qvod://")) {
            httpUrl = JavaScriptUtil.resolveQvodUrl(qvodTemp);
        }
        return httpUrl;
    }

    /**
     * The text from the clsid onward is lowercased, so the param match ignores case, but the
     * extracted value is lowercased too.
     */
    private String getUrlFromCls(String htmlContent) {
        Log.i(TAG, "getUrlFromCls");
        String qvodTemp = htmlContent.substring(htmlContent
                .indexOf("clsid:F3D0D36F-23F8-4682-A195-74C92B03D4AF")).toLowerCase();
        if (qvodTemp.contains("param name=\"url\" value=")) {
            // The offset 24 skips the 23-character prefix param name="url" value= plus the opening
            // quote, so the value runs up to the next matching quote.
            qvodTemp = qvodTemp.substring(qvodTemp
                    .indexOf("param name=\"url\" value=") + 24);
            qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("\""));
        } else if (qvodTemp.contains("param name='url' value=")) {
            qvodTemp = qvodTemp.substring(qvodTemp
                    .indexOf("param name='url' value=") + 24);
            qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("'"));
        } else {
            Log.e(TAG, "return null");
            return null;
        }
        try {
            Log.i(TAG, "QvodJavaScript qvodurl mCharset :" + mCharset);
            qvodTemp = URLDecoder.decode(qvodTemp, mCharset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "QvodJavaScript qvodurl:" + qvodTemp);
        String httpUrl = null;
        if (qvodTemp.contains("http://"))
            httpUrl = JavaScriptUtil.resolveHttpUrl(qvodTemp);
        else if (qvodTemp.contains("qvod://"))
            httpUrl = JavaScriptUtil.resolveQvodUrl(qvodTemp);
        return httpUrl;
    }

    /**
     * The value after charset= runs to the next double quote. Only the four exact spellings utf-8,
     * UTF-8, gb2312 and GB2312 are accepted, and any other value leaves mCharset unchanged. A
     * match at position 0 is ignored because the check is index > 0.
     */
    private void getCharset(String htmlContent) {
        int index = htmlContent.indexOf("charset=");
        if (index > 0) {
            String temp = htmlContent.substring(index + 8);
            temp = temp.substring(0, temp.indexOf("\""));
            Log.i(TAG, "get charset: " + temp);
            if (temp.equals("utf-8") || temp.equals("UTF-8")
                    || temp.equals("gb2312") || temp.equals("GB2312")) {
                mCharset = temp;
            }
        }
    }
    /**
     * Keys for inline URL lists. getUrlFromList picks the terminator by position in this array, so
     * reordering it changes parsing. ['qvod' comes before 'qvod' so that the longer key is tried
     * first, since any page containing it also contains the shorter one.
     */
    public final static String[] QVOD_KEY_OF_LIST = {
        "url_list=\"",
        "VideoInfoList=",
        "VideoListJson=",
        "['qvod'",
        "'qvod'",
        "pp_url=\"",
    };

    /**
     * src attribute prefixes of scripts whose content getUrlFromJs downloads and decodes.
     */
    public final static String[] QVOD_KEY_OF_JS = {
        "src=\"/playdata/",
        "src=\"/playlist/",
        "src=\"/File/",
        "src=\"/video/playdata",
        "src=\"/7ku/playdata/",
        "src=\"/dvd/playdata",
        "src=\"/dy/playdata",
    };

    /**
     * Assignment prefixes of single addresses for getUrlFromPage; they are tried in this order.
     */
    public final static String[] QVOD_KEY_OF_PAGE = {
        "url=",
        "url =",
        "urldata=",
        "QvodUrls =",
        "playlist1 =",
        "qvod_url=",
        "deurl1=",
    };

    /**
     * Called from page JavaScript with the page's HTML. Strategies run from most specific to most
     * general, and each later one runs only while mQvodUrl is still null. Within a strategy, a key
     * whose extraction returns null lets the next key be tried.
     */
    @JavascriptInterface
    public void getUrl(String htmlContent) {
        // get charset
        getCharset(htmlContent);
        mQvodUrl = null;

        // clsid method
        if (htmlContent.contains("clsid:F3D0D36F-23F8-4682-A195-74C92B03D4AF")) {
            mQvodUrl = getUrlFromCls(htmlContent);
        }

        // html use js to get url
        if (mQvodUrl == null) {
            for (String matchString : QVOD_KEY_OF_JS) {
                if (htmlContent.contains(matchString)) {
                    mQvodUrl = getUrlFromJs(htmlContent, matchString);
                    if (mQvodUrl != null) {
                        break;
                    }
                }
            }
        }

        // get the url from a url list in the page
        if (mQvodUrl == null) {
            for (String matchString : QVOD_KEY_OF_LIST) {
                if (htmlContent.contains(matchString)) {
                    mQvodUrl = getUrlFromList(htmlContent, matchString);
                    if (mQvodUrl != null) {
                        break;
                    }
                }
            }
        }

        // get one url
        if (mQvodUrl == null) {
            for (String matchString : QVOD_KEY_OF_PAGE) {
                if (htmlContent.contains(matchString)) {
                    mQvodUrl = getUrlFromPage(htmlContent, matchString);
                    if (mQvodUrl != null) {
                        break;
                    }
                }
            }
        }

        if (mQvodUrl != null) {
            // Playback starts only if the address passes checkQvodUrl and this page URL has not
            // been played before. Recording the page before calling gotoPlay keeps a repeated call
            // for the same page from starting playback a second time.
            if (JavaScriptUtil.checkQvodUrl(mQvodUrl)) {
                Log.d(TAG, "Qvod Js goto play");
                QvodHtmlParserManager htmlParserManager = QvodHtmlParserManager
                        .getInstance(mActivity);
                if (htmlParserManager != null && !htmlParserManager.isPlayedHtml(mWebView.getUrl())) {
                    htmlParserManager.setPlayedHtml(mWebView.getUrl(), mQvodUrl);
                    JavaScriptUtil.gotoPlay(mQvodUrl, mActivity, mWebView.getUrl());
                }
            }
        }
    }
}
