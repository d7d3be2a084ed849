/*
 * Decides whether a word, a site address or a hash appears in a downloaded block list, but only
 * when a remote switch says checking is on. The first getInstance call builds the single instance.
 * Its constructor starts a background thread that fetches the switch, then loads the list from a
 * private file, refreshing that file from the server when its Last-Modified header changes, and
 * retries the load once. The loaded list is split into three volatile fields: site names, hashes,
 * and every other tag as a word group. Until loading succeeds, each check returns false, and
 * isSensitiveHash also starts another background load.
 */
package com.solletia.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于判断一个播放资源是否有毒或者敏感。
 * 
 * 由于使用该类时需要一个Content，在应用开始的时候，创建一个Qvod110应用程序单例 
 * 流程
 * 1、判断110开关是否打开
 * 2、判断指纹是不是在指纹黑名单中
 * 3、判断关键字不应该存在
 * 4、判断播放源不是在播放黑名单中
 */
public class Qvod110 {
    /** 类单例 */
    private static Qvod110 instance = null;

    /** 是否完成了初始化 */
    private volatile boolean mIsInit = false;

    /** 获取的词库数据 */
    private volatile HashMap<String, String[]> mSensitiveWords = null;

    /** 获取的网站列表 */
    private volatile String[] mSensitiveWebs = null;

    /** 获取的磁力链接或者hash指纹 */
    private volatile String[] mSensitiveHashes = null;

    /** 网络超时设置 */
    private static final int TIMEOUT = 6000;

    /** 网络超时设置 */
    private static final int TIMEOUT_SOCKET = 9000;

    /** 110 是否打开 */
    private boolean mIs110Enabled = false;

    /** 可能存在的网站域名前缀 */
    private String[] mPrefixes = {"www.", "http://www.", "https://www.",
            "http://", "https://", "."};

    /**
     * 类构造函数
     * 
     * @param context 应用程序主要的上下文
     */
    private Qvod110(final Context context) {
        // Loading runs on a separate thread, so the constructor returns before any data is ready
        // and early checks answer false.
        startInit(context);
    }

    /** 开始初始化 */
    private void startInit(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The switch is fetched before initiate runs, because initiate reads mIs110Enabled
                // to decide whether to load at all.
                mIs110Enabled = is110Enabled(context);
                // 如果初始化没有成功，再初始化一次
                boolean initSuccess = initiate(context);
                // initiate returns true both on success and when the switch is off, so the second
                // attempt happens only when the switch is on and the list still lacks content1
                // entries.
                if (!initSuccess) {
                    initiate(context);
                }
            }
        }).start();
    }

    /**
     * 获取单例，首次调用时开始初始化110数据源
     */
    public static Qvod110 getInstance(final Context context) {
        // Only the context passed on the first call builds the instance; contexts passed on later
        // calls are not used here.
        if (instance == null) {
            instance = new Qvod110(context);
        }
        return instance;
    }

    /**
     * 初始化数据
     * 
     * @return 如果之前初始化成功，或者刚初始化成功，则返回true，否则返回false
     */
    private synchronized boolean initiate(final Context context) {
        // Once loading has succeeded, later calls return at once without touching the network or
        // the file.
        if (mIsInit) {
            return mIsInit;
        }
        // 判断开关是不是打开状态，关闭的状态则不需要初始化
        if (!mIs110Enabled) {
            // Returning true with the switch off stops the retry in startInit, while mIsInit stays
            // false; the checks return false on mIs110Enabled before they reach mIsInit anyway.
            return true;
        }

        // 开始初始化
        String localDir = context.getDir("qvod110", Context.MODE_PRIVATE).toString();
        // The list file lives in the app-private "qvod110" directory, so the same path is read and
        // overwritten across launches.
        localDir += "/sensitive.data";
        // 初始化敏感词和网站链接库
        loadSensitiveWordAndWebLib(localDir, context);
        return mIsInit;
    }

    /**
     * 110开关是否打开，如果打开，就是去初始化词库，否则，直接放过。
     * 
     * @return 如果110开关打开，需要初始化词库，则返回true，否则返回false
     */
    private synchronized boolean is110Enabled(Context context) {
        return get110SwitchStatus(context);
    }

    /**
     * 判断当前字符串是不是敏感词
     * 
     * @param word 判断字符串
     * @param context 应用程序主要的上下文
     * @return 如果当前字符串是一个敏感词，则为true，否则返回false
     */
    public boolean isSensitiveWord(String word, Context context) {
        // The checks run in order: switch, blank input, loaded flag, then data. Any failing step
        // yields false rather than an error.
        if (!mIs110Enabled) {
            return false;
        }
        if (word == null || word.trim().equals("")) {
            return false;
        }

        if (!mIsInit) {
            return false;
        }

        if (mSensitiveWords == null) {
            return false;
        }

        // 遍历敏感词，进行匹配
        Set<String> strings = mSensitiveWords.keySet();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            // Every key left after weburl and hash were removed is searched, including content1
            // and any other tag name from the list file.
            String[] strings2 = mSensitiveWords.get(next);
            if (strings2 == null) {
                continue;
            }
            for (String string : strings2) {
                // The match runs both ways. For the entry "bad", the word "very bad" matches
                // because it contains the entry, and the word "ba" matches because the entry
                // contains it.
                if (string != null
                        && (word.contains(string) || string.contains(word))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断当前网页是不是存在敏感内容
     * 
     * @param url 当前url
     * @param context 应用程序主要的上下文
     * @return 如果当前网站是敏感网站，返回true，否则返回false
     */
    public boolean isSensitiveWeb(String url, Context context) {
        if (!mIs110Enabled) {
            return false;
        }

        if (url == null || url.trim().equals("")) {
            return false;
        }

        if (!mIsInit) {
            return false;
        }

        // Any runtime exception during matching is swallowed and reported as not sensitive.
        try {
            String aurl = url;
            for (String prefix : mPrefixes) {
                if (aurl.startsWith(prefix)) {
                    aurl = aurl.substring(prefix.length());
                    break;
                }
            }

            // Cutting at the first "/" leaves just the host, turning "a.b.com/x" into "a.b.com".
            if (aurl != null && aurl.contains("/")) {
                int indexOf = aurl.indexOf("/");
                aurl = aurl.substring(0, indexOf);
            }

            if (mSensitiveWebs != null) {
                // aurl此时只剩主机名，与库中的域名逐个比较
                for (String understring : mSensitiveWebs) {
                    // A match needs the host to end with the entry and either equal it or have a
                    // dot just before it. The entry "b.com" matches "a.b.com" because index
                    // 7-5-1=1 holds '.', but "ab.com" does not match "xab.com" because index 0
                    // holds 'x'. Comparison is case-sensitive.
                    if (!aurl.endsWith(understring)) {
                        continue;
                    }
                    // 如果aurl长度和UnderString的长度相等，那么直接就是敏感词汇
                    if (aurl.length() == understring.length()) {
                        return true;
                    }

                    // 如果aurl倒数UnderString.length + 1个字符为'.'，则代表当前地址为敏感词库中的子域名，否则 ，代表当前域名不是敏感词汇
                    if (aurl.charAt(aurl.length() - understring.length() - 1) == '.') {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断当前字串是不是敏感哈希
     * 
     * @param hash 判断字符串
     * @param context 应用程序主要的上下文
     * @return 如果在敏感词库中，则为true，否则返回false
     */
    public boolean isSensitiveHash(String hash, Context context) {
        if (!mIs110Enabled) {
            return false;
        }

        if (hash == null || hash.trim().equals("")) {
            return false;
        }

        // Unlike the other checks, a missing list here starts a new background load on each call,
        // which also fetches the switch again; this call still answers false.
        if (!mIsInit) {
            startInit(context);
            return false;
        }

        if (mSensitiveHashes == null) {
            return false;
        }

        // Exact, case-sensitive equality is required, and neither side is trimmed.
        for (String hasString : mSensitiveHashes) {
            if (hasString == null) {
                continue;
            }
            if (hasString.equals(hash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化敏感词库和网站链接库
     * 
     * @param pathToSave 要去存储敏感词库文件的路径
     * @param context 应用程序主要的上下文
     */
    private void loadSensitiveWordAndWebLib(final String pathToSave,
            final Context context) {
        File file = new File(pathToSave);
        // 首先判断是不是存在可以使用的敏感词库，存在的话就加载进入内存，如果不存在的话，就先从网络上下载,并加载进入内存
        if (file.exists()) {
            // 首先加载旧的
            loadSensitiveFromFile(pathToSave);
            // 下载并保存新的
            boolean isNewOne = downloadSensitiveLib(pathToSave, context);
            // When the server's Last-Modified value equals the stored one, the data already loaded
            // from the old file is kept and the file is not reread.
            if (isNewOne) {
                // 加载入新的库
                loadSensitiveFromFile(pathToSave);
            }
        } else {
            // 直接下载
            downloadSensitiveLib(pathToSave, context);
            // 加载入库
            loadSensitiveFromFile(pathToSave);
        }

    }

    /**
     * 从指定的文件中加载进入敏感词库
     * 
     * @param filePath 敏感词库文件路径
     */
    private void loadSensitiveFromFile(String filePath) {
        // 文件加密传输，先解密，再继续导入
        String xml = QhtpEn_De.deocde(filePath);
        Log.i("Qvod110", xml);

        HashMap<String, String[]> libsMap = null;
        try {
            // A parse error leaves libsMap null, which sends control to the branch below that
            // empties all three lists.
            libsMap = parse(xml);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (libsMap != null) {
            // 网站列表
            String[] webs = libsMap.remove("weburl");
            if (webs == null) {
                webs = new String[0];
            }

            // 处理敏感网站地址，去掉末尾的“/”以及协议和www等前缀，只保留域名
            for (int i = 0; i < webs.length; i++) {
                String string = webs[i];
                if (string != null) {
                    string = string.trim();
                    if (string.endsWith("/")) {
                        string = string.substring(0, string.lastIndexOf("/"));
                    }

                    for (String prefix : mPrefixes) {
                        if (string.startsWith(prefix)) {
                            string = string.substring(prefix.length());
                            webs[i] = string;
                            break;
                        }
                    }
                    webs[i] = string;
                } else {
                    // Null entries are replaced with empty strings, so later loops over the site
                    // list see no null element.
                    webs[i] = "";
                }
            }
            // weburl and hash are taken out of the map before it becomes the word groups, so site
            // and hash entries are never matched as words. A list with no hash tag leaves
            // mSensitiveHashes null, which isSensitiveHash checks for.
            mSensitiveWebs = webs;
            // 敏感哈希列表
            mSensitiveHashes = libsMap.remove("hash");
            // 敏感词汇
            mSensitiveWords = libsMap;

            // Loading counts as done only when content1 has at least one entry. Otherwise mIsInit
            // stays false, and startInit's retry or a later isSensitiveHash call loads again.
            String[] content1 = libsMap.get("content1");
            if (content1 == null || content1.length == 0) {
                mIsInit = false;
            } else {
                mIsInit = true;
            }
        } else {
            // On a parse failure, all three lists are replaced by empty ones, including any data
            // loaded earlier.
            mSensitiveWebs = new String[0];
            mSensitiveHashes = new String[0];
            mSensitiveWords = new HashMap<String, String[]>(0);
            mIsInit = false;
        }

    }

    /**
     * 下载敏感词库
     * 
     * @param pathToSave 要去存储敏感词库文件的路径
     * @return 如果敏感词库已经更新，则为true，否则返回false
     */
    private static boolean downloadSensitiveLib(final String pathToSave,
            Context context) {
        String uri = "http://110.service.example/keywordsAP.xml";

        HttpGet httRequest = new HttpGet(uri);
        try {

            // Each call builds a new client with a 6000 ms connect timeout and a 9000 ms read
            // timeout.
            HttpClient httpclient = new DefaultHttpClient(getTimeOutParams());

            HttpResponse httpResponse = httpclient.execute(httRequest);
            // Any status other than 200 ends with false and leaves the file and the stored stamp
            // unchanged.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                Header header = httpResponse
                        .getFirstHeader("Last-Modified");
                // Without a Last-Modified header there is nothing to compare against, so the
                // response is treated as no update.
                if (header == null) {
                    return false;
                }
                String timeStamp = header.getValue();

                // 首先查看现在的tiemStamp
                SharedPreferences shp = context.getSharedPreferences(
                        "TimeStamp", Context.MODE_PRIVATE);
                String lastTimesStamp = shp.getString("time_stamp", "-100");
                // The server's value is compared as a plain string with the one saved after the
                // last full download; equal strings mean there is no new list.
                if (lastTimesStamp.equals(timeStamp)) {
                    return false;
                }

                // 删除旧的文件，保存新的文件
                File file = new File(pathToSave);
                if (file.exists()) {
                    file.delete();
                }

                InputStream in = httpResponse.getEntity().getContent();
                file = new File(pathToSave);
                FileOutputStream bufferedFileWriter = new FileOutputStream(
                        file);
                try {
                    BufferedInputStream sr = new BufferedInputStream(in);
                    int len;
                    byte[] data = new byte[1024];
                    while ((len = sr.read(data)) != -1) {
                        bufferedFileWriter.write(data, 0, len);
                    }
                    bufferedFileWriter.flush();

                    // The stamp is saved only after the whole body has been written and flushed,
                    // so a copy that fails partway does not mark that version as stored.
                    shp.edit().putString("time_stamp", timeStamp).commit();
                    return true;
                } catch (UnsupportedEncodingException e) {
                    // An I/O error during the copy falls through to the final false, and the stamp
                    // is not updated.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                        bufferedFileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception from the request, including a timeout, is swallowed here, and the method
        // reports no update.
        return false;
    }

    /**
     * 向服务器发送最后修改时间，如果时间没有变化，则直接去本地上读取关闭状态。否则，直接去请求服务器返回
     */
    private boolean get110SwitchStatus(Context context) {
        String uri = "http://110.service.example/AP110.xml";

        HttpGet httRequest = new HttpGet(uri);

        SharedPreferences shp = context.getSharedPreferences("TimeStamp",
                Context.MODE_PRIVATE);
        String lastTimesStamp = shp.getString("110_switch_time_stamp",
                "Tue, 14 Feb 2000 03:10:08 GMT");

        // Sending the stored stamp as If-Modified-Since lets the server answer 304 when the switch
        // file is unchanged. That status, and any other non-200 status, falls through to the
        // cached value at the end.
        httRequest.setHeader("If-Modified-Since", lastTimesStamp);

        try {

            HttpClient httpclient = new DefaultHttpClient(getTimeOutParams());

            HttpResponse httpResponse = httpclient.execute(httRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                Header header = httpResponse.getFirstHeader("Last-Modified");
                // 获取最新的修改时间，下次请求时用来填充http头域的If-Modified-Since
                if (header != null) {
                    String timeStamp = header.getValue();
                    // The new stamp is saved before the body is parsed, so it is kept even if
                    // parsing later throws.
                    shp.edit().putString("110_switch_time_stamp", timeStamp)
                            .commit();
                }

                InputStream in = httpResponse.getEntity().getContent();
                if (in != null) {
                    try {
                        BufferedInputStream bin = new BufferedInputStream(in);
                        boolean parseSwitchStatus = parseSwitchStatus(bin);
                        // The parsed value is cached so that a later 304 or network failure can
                        // reuse it.
                        shp.edit()
                                .putBoolean("110_switch_status",
                                        parseSwitchStatus).commit();
                        return parseSwitchStatus;
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
        }

        // With no cached value, the switch counts as off.
        return shp.getBoolean("110_switch_status", false);
    }

    /**
     * 从流中解析出开关结果
     * 
     * @param inputStream 开关配置的xml数据流
     * @return 如果keyword开关处于打开状态，则返回true，否则返回false
     */
    private static boolean parseSwitchStatus(InputStream inputStream)
            throws XmlPullParserException, IOException {
        XmlPullParser xmlpull;
        xmlpull = Xml.newPullParser();
        // The stream is decoded with the platform's default charset.
        xmlpull.setInput(inputStream, java.nio.charset.Charset.defaultCharset()
                .name());
        int eventCode;
        eventCode = xmlpull.getEventType();
        while (true) {
            if (eventCode == XmlPullParser.END_DOCUMENT) {
                break;
            } else
                switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String nameString = xmlpull.getName();
                    // Only the first keyword start tag counts. Its first attribute, whatever its
                    // name, turns the switch on only when it equals "1".
                    if ("keyword".equals(nameString)) {
                        String value = xmlpull.getAttributeValue(0);
                        if ("1".equals(value)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    break;
                }
            eventCode = xmlpull.next();
        }
        // A document with no keyword tag reads as switched off.
        return false;
    }

    /**
     * 解析指定的字符串,获取其中所定义的敏感词汇
     * 
     * @param xml 要解析的字符串
     * @return 如果解析成功，则返回关键字，否则返回null
     */
    private static HashMap<String, String[]> parse(String xml)
            throws XmlPullParserException, IOException {
        // The string is turned back into bytes and parsed with the platform's default charset on
        // both sides.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                xml.getBytes(java.nio.charset.Charset.defaultCharset().name()));
        XmlPullParser xmlpull;
        xmlpull = Xml.newPullParser();
        xmlpull.setInput(inputStream, java.nio.charset.Charset.defaultCharset()
                .name());
        int eventCode;
        eventCode = xmlpull.getEventType();
        HashMap<String, String[]> resHashMap = null;
        String contentValueString = null;
        while (true) {
            if (eventCode == XmlPullParser.END_DOCUMENT) {
                break;
            } else
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    // The map is created on START_DOCUMENT, the event the parser reports right
                    // after setInput, so the END_TAG case below has a map to write into.
                    resHashMap = new HashMap<String, String[]>(5);
                    break;
                case XmlPullParser.START_TAG:
                    // Text is reset at each start tag, so an element with no text of its own gets
                    // an empty array instead of earlier text.
                    contentValueString = null;
                    break;
                case XmlPullParser.TEXT:
                    contentValueString = xmlpull.getText();
                    break;
                case XmlPullParser.END_TAG:
                    if (contentValueString == null
                            || contentValueString.trim().equals("")) {
                        // A tag with blank text still gets a key, mapped to an empty array. A
                        // repeated tag name overwrites the earlier value.
                        resHashMap.put(xmlpull.getName(), new String[0]);
                        break;
                    }

                    String orString = contentValueString;
                    // Each char is turned back into one ISO-8859-1 byte, and the bytes are reread
                    // as GBK. The result is then split on ";" into entries, and String.split drops
                    // trailing empty entries.
                    String gbkString = new String(
                            orString.getBytes("ISO-8859-1"), "GBK");
                    resHashMap.put(xmlpull.getName(), gbkString.split(";"));
                    contentValueString = null;
                    break;
                }
            eventCode = xmlpull.next();
        }
        return resHashMap;
    }

    /**
     * 设置网络超时时间
     */
    private static HttpParams getTimeOutParams() {
        HttpParams httpParameters = new BasicHttpParams();
        // A request that stalls past these limits fails with an exception, which both network
        // methods swallow before falling back to their default result.
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
        return httpParameters;
    }
}
