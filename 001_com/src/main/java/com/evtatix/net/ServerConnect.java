/*
 * Builds SOAP request envelopes for account, login, points and heartbeat operations, posts them
 * through a NetWorkConnect, and turns the XML replies into string maps with pull parsers.
 * Endpoints come from the JNI singleton: the distribution server URL and log URL are read once in
 * the constructor, while the user, points, account-update and upload URLs are fetched on each
 * call. Distribution operations pair formatDistributionParams with parserParent, and user
 * operations pair formatParamsWithNamespace with parserServerResponse. getAccountUpdate decrypts a
 * JSON reply, stores its account version and rebuilds a response-shaped XML with makeXML, which it
 * passes to JNI.updateAccount. map_result and xml are instance fields that each call overwrites.
 */
package com.evtatix.net;

import android.content.Context;

import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.core.Const;
import com.evtatix.core.SoFiPreferences;
import com.evtatix.core.WiFiinPreferences;
import com.evtatix.entity.ClientAccount;
import com.evtatix.entity.Fields;
import com.evtatix.entity.ServiceDate;
import com.evtatix.jni.JNI;
import com.evtatix.tools.Log;
import com.evtatix.tools.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServerConnect {

    /**
     * Static, so every constructor call replaces it with jni.getURLLog() and the most recently
     * built instance decides the value all callers see.
     */
    public static String url_log = ""; // 记录日志url
    String tag = "ServerConnect";
    private String url = "";
    public NetWorkConnect netWorkConnect = null;
    private JNI jni = JNI.getInstance();
    /**
     * Holds the map from the latest getApAccount, logoutClient or sendHeart call; each call
     * replaces it rather than merging into it.
     */
    Map<String, String> map_result = new HashMap<String, String>();

    /**
     * Set by parserLog and parserParent to the response they are parsing; no other method in this
     * class reads it.
     */
    String xml = "";

    // 获取积分失败时的默认结果
    Map defaultResult = new HashMap();

    // 更新账号信息相关
    List<ClientAccount> clientAccountList = new ArrayList<ClientAccount>();
    List<com.evtatix.model.List> modelList = new ArrayList<com.evtatix.model.List>();

    /**
     * formatParamsWithNamespace appends a "/" to this value, so the envelope declares the
     * namespace with a trailing slash.
     */
    private String xmlns_web_login="http://webservice.user.evtatix.com";

    /**
     * The JNI lookups here must run before any distribution call, because getApAccount,
     * logoutClient and sendHeart read url and never fetch it again.
     */
    public ServerConnect() {
        // 初始化
        netWorkConnect = new NetWorkConnect();
        // Whether distribution calls use HTTPS is decided from this value's prefix at each call,
        // not fixed here.
        url = jni.getURL(0);
        Log.e(tag, "server url=" + url);
        url_log = jni.getURLLog();

    }

    /**
     * 获取积分
     *
     * @param params
     * @return
     */
    public Map<String, String> earnPoints(Map<String, String> params) {
        // post
        String responseString = netWorkConnect.sendDataPost(true,
                jni.getRefreshCoins(0), formatParamsEarnPoints("refresh",
                        "user", params));

        // Only null or "" count as failure here; any non-empty body is handed to the parser, even
        // if it is not XML.
        if (isContinueXML(responseString))
            return parserEarnPoins(responseString);
        else {
            // defaultResult is one shared field, so repeated failures return the same map
            // instance, and changes a caller makes to it show up in later failure results.
            this.defaultResult.put("res", "0");
            this.defaultResult.put("msg", "");

            return this.defaultResult;
        }
    }


    /**
     * 更新密码
     */
    public Map<String, String> forgetPassword(Map<String, String> params) {
        // post
        String responseString = netWorkConnect.sendDataPost(true,
                jni.getUserURL(0), formatParamsWithNamespace("forgetPassword", params, xmlns_web_login));

        // 解析
        return parserServerResponse(responseString);
    }

    /**
     * 打包数据---获取ap
     *
     * @param op
     * @param params
     * @return
     */
    public String formatDistributionParams(String op, Map<String, String> params) {
        // Each params entry becomes <key>value</key> inside <param>, in the map's iteration order;
        // for example op "heartbeat" with {ses=abc} gives
        // <op>heartbeat</op><param><ses>abc</ses></param>. The op and the keys are inserted raw,
        // and the tab characters in the literals become part of the payload.
        StringBuffer sb = new StringBuffer();
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.distribution.account.evtatix.com/\">");
        sb.append("	<soapenv:Header/>");
        sb.append("	<soapenv:Body>");
        sb.append("		<web:invoke>");
        sb.append("		<op>" + op + "</op>");
        sb.append("			<param>");
        for (String key : params.keySet()) {
            String value = params.get(key);
            // String.valueOf turns a null value into the text "null" before escaping, so null
            // values are sent as that word rather than as an empty element.
            sb.append("			<" + key + ">" + escapeXml(String.valueOf(value)) + "</" + key + ">");
        }
        sb.append("			</param>");
        sb.append("		</web:invoke>");
        sb.append("	</soapenv:Body>");
        sb.append("</soapenv:Envelope>");

        return sb.toString();
    }


    /**
     * 打包数据---获取ap
     *
     * @param op
     * @param params
     * @return
     */
    public String formatParamsWithNamespace(String op, Map<String, String> params,String xmlns) {
        StringBuffer sb = new StringBuffer();
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\""+xmlns+"/\">");
        sb.append("	<soapenv:Header/>");
        sb.append("	<soapenv:Body>");
        sb.append("		<web:invoke>");
        sb.append("		<op>" + op + "</op>");
        sb.append("			<param>");
        for (String key : params.keySet()) {
            String value = params.get(key);
            sb.append("			<" + key + ">" + escapeXml(String.valueOf(value)) + "</" + key + ">");
        }
        sb.append("			</param>");
        sb.append("		</web:invoke>");
        sb.append("	</soapenv:Body>");
        sb.append("</soapenv:Envelope>");

        return sb.toString();
    }

    /**
     * 获取积分需要的协议
     */
    public String formatParamsEarnPoints(String op, String service,
                                         Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice."
                + service + ".wifiin.com/\">");
        sb.append("	<soapenv:Header/>");
        sb.append("	<soapenv:Body>");
        sb.append("		<web:invoke>");
        sb.append("		<op>" + op + "</op>");
        sb.append("			<param>");
        for (String key : params.keySet()) {
            String value = params.get(key);
            sb.append("			<" + key + ">" + escapeXml(String.valueOf(value)) + "</" + key + ">");
        }
        sb.append("			</param>");
        sb.append("		</web:invoke>");
        sb.append("	</soapenv:Body>");
        sb.append("</soapenv:Envelope>");

        // Logs the whole envelope, including every parameter value, at error level.
        Log.e(tag, "formatParams2====>>>>\r\n" + sb.toString());
        return sb.toString();
    }

    /**
     * 根据读取的版本号拉取数据
     */
    public void getAccountUpdate(Context context, String versionString) {
        // versionString is sent as the body exactly as given; the reply comes back encrypted and
        // is decrypted below before any parsing.
        String responseString = netWorkConnect.sendDataPostWithHeader(true,
                jni.getAccountUpdateURL(0), versionString);

        Log.e(tag, "netWorkConnect.sendDataPostWithHeader----"
                + responseString);

        // 解析fields字段
        if (responseString != null) {
            try {
                // A body that decrypts to null or "" returns here, before isContonueJSON runs, so
                // neither the update time nor the stored version changes.
                responseString = Utils.getEncryptordec(responseString);
                if ((responseString == null) || "".equals(responseString))
                    return;
                Log.e(tag, "更新客户端认证权限--");
                // Besides deciding whether to continue, isContonueJSON clears the accountUpdate
                // flag and records updatelasttime whenever the reply carries a status, even when
                // this branch is skipped.
                if (isContonueJSON(context, responseString)) {
                    ServiceDate serviceDate = WifiinJsonUtils.JsonToObj(
                            responseString, ServiceDate.class);
                    Fields fields = serviceDate.getFields();
                    // The version is trimmed and parsed as an int, so " 7 " stores "7". A
                    // non-numeric value throws NumberFormatException, which the catch below
                    // absorbs, so neither the preference nor the native account list is updated.
                    int acc = Integer.parseInt(fields.getAccountVersion()
                            .toString().trim());
                    Log.e(tag, "acc----" + acc);
                    // This write must come before makeXML, because makeXML reads
                    // clientAccountsVersion back from preferences and would otherwise embed the
                    // old version.
                    WiFiinPreferences.setPreference(context,
                            "clientAccountsVersion", acc + "");
                    clientAccountList = fields.getClientAccountList();// 帐号信息的集合
                    // The new account list replaces clientAccountList and is wrapped in the same
                    // response shape parserParent reads, with res fixed at 1.
                    String xmlAccountUpdateString = this.makeXML(context,
                            this.clientAccountList);
                    Log.e(tag, "--xmlAccountUpdateString");
                    // 更新账号
                    JNI.getInstance().updateAccount(xmlAccountUpdateString,
                            xmlAccountUpdateString.length());
                }
            } catch (Exception e) {
                // Every failure, including JSON mapping errors and a null serviceDate or fields,
                // ends here; the method returns void, so callers cannot tell an update from a
                // failure.
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取ap帐户
     *
     * @param context
     * @param params
     * @return
     */
    public Map<String, String> getApAccount(Context context,
                                            Map<String, String> params) {
        // post
        String url_app = url;
        String responseString = netWorkConnect.sendDataPost(url.startsWith("https://"), url_app,
                formatDistributionParams("retriveAccount", params));

        // 解析
        map_result = parserParent(responseString);

        // Logged after parsing, so it appears even when map_result is null from a failed parse.
        Log.e(tag, "--url-doinbackground" + url);
        return map_result;
    }

    /**
     * Checks only for null or empty; the content is not validated as XML.
     */
    public boolean isContinueXML(String responseString) {
        if (responseString == null || "".equals(responseString))
            return false;
        else {
            return true;
        }
    }


    /**
     * Parses the body into a ServiceDate and returns true only when its status parses to 1 and it
     * has non-null fields with a non-null client account list. A non-null status of any value
     * clears the accountUpdate preference and stores the current time as updatelasttime first. A
     * non-numeric status throws NumberFormatException to the caller.
     */
    public boolean isContonueJSON(Context context, String responseString) {
        if (responseString != "" || responseString != null) {
            ServiceDate serviceDate = WifiinJsonUtils.JsonToObj(responseString, ServiceDate.class);
            int resStatus;
            if (serviceDate.getStatus() != null) {
                resStatus = Integer.parseInt(serviceDate.getStatus());
                WiFiinPreferences.setPreference(context, "accountUpdate", false);
                SoFiPreferences pre = SoFiPreferences.getInstance(context);
                pre.setPreferences("updatelasttime", String.valueOf(System.currentTimeMillis()));
                if (resStatus == 1) {
                    Fields fields = serviceDate.getFields();
                    if ((fields != null)
                            && (fields.getClientAccountList() != null)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 用户登入
     *
     * @param params
     * @return
     */
    public Map<String, String> loginSDK(Map<String, String> params) {
        // post
        String responseString = netWorkConnect.sendDataPost(true,
                jni.getUserURL(0), formatParamsWithNamespace("loginSdk", params,xmlns_web_login));

        // 解析
        return parserServerResponse(responseString);
    }

    /**
     * Same flow as loginSDK with op "loginPhone"; the local url hides the field, so the
     * distribution URL is not used here.
     */
    public Map<String, String> loginUser(Map<String, String> params) {
        // post
        String url = jni.getUserURL(0);
        String responseString = netWorkConnect.sendDataPost(true, url,
                formatParamsWithNamespace("loginPhone", params,xmlns_web_login));

        // 解析
        return parserServerResponse(responseString);
    }

    /**
     * 注销
     *
     * @param params
     * @return
     */
    public Map<String, String> logoutClient(Map<String, String> params) {
        // 退出情况1

        String url_app = url;

        // Sends op "offline" to the distribution server; like sendHeart, the parsed map replaces
        // map_result.
        String responseString = netWorkConnect.sendDataPost(url.startsWith("https://"), url_app,
                formatDistributionParams("offline", params));

        // 解析
        map_result = parserParent(responseString);
        return map_result;
    }


    /**
     * 退出登录
     *
     * @param params
     * @return
     */
    public Map<String, String> logoutUser(Map<String, String> params) {
        // post
        String responseString = netWorkConnect.sendDataPost(true,
                jni.getUserURL(0), formatParamsWithNamespace("logout", params,xmlns_web_login));

        // 解析
        return parserServerResponse(responseString);
    }


    /**
     * "&" is replaced first so that the "&" in the entities added by the later replacements is not
     * escaped again; "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, which is enough
     * for element text.
     */
    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds an envelope with the same tags parserParent reads, with res fixed at 1, filled from
     * stored user info, stored credentials and the given accounts. acc, ses and pwd are decoded
     * with Utils.decode, and each one, like clientAccountsVersion, falls back to a fixed
     * placeholder when the stored value is empty.
     */
    public String makeXML(Context context, List<ClientAccount> clientAccounts) {
        Map map = WiFiinPreferences.getUserInfo(context);
        String userId = (String) map.get("userId");
        String lv = (String) map.get("lv");
        String points = (String) map.get("points");

        StringBuffer xml = new StringBuffer();


        String acc = Utils.decode(WiFiinPreferences.getPreference(context, Const.key_acc));
        if (acc.equals("")) {
            acc = "13000000000";
        }

        String ses = Utils.decode(WiFiinPreferences.getPreference(context, Const.key_ses));
        if ("".equals(ses)) {
            ses = "00000000-0000-0000-0000-000000000000";
        }
        String pwd = Utils.decode(WiFiinPreferences.getPreference(context, Const.key_userPwd));
        if ("".equals(pwd)) {
            pwd = "123456";
        }
        // Written by getAccountUpdate; read here without decoding, unlike the three values above.
        String clientAccountsVersion = WiFiinPreferences.getPreference(context, "clientAccountsVersion");
        if (clientAccountsVersion.equals("")) {
            clientAccountsVersion = "5";
        }

        xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        xml.append("<soap:Body>");
        xml.append("<ns2:invokeResponse xmlns:ns2=\"http://webservice.distribution.account.evtatix.com/\">");

        xml.append("<result>");

        xml.append("<acc>").append(String.valueOf(acc)).append("</acc>");
        // Emits one <clientAccounts> block per account in list order; an empty list emits none and
        // still produces a complete document.
        for (int i = 0; i < clientAccounts.size(); i++) {
            int apid = clientAccounts.get(i).getApid();
            String name = clientAccounts.get(i).getAccount();
            String apPwd = clientAccounts.get(i).getPassword();
            xml.append("<clientAccounts>");
            xml.append("<apid>").append(String .valueOf(apid)).append("</apid>");
            // Only name and password pass through escapeXml; acc, pwd, ses and userId are appended
            // as stored.
            xml.append("<name>").append(escapeXml(String.valueOf(name))).append("</name>");
            xml.append("<password>").append(escapeXml(String.valueOf(apPwd))).append("</password>");
            xml.append("</clientAccounts>");
        }

        xml.append("<clientAccountsVersion>").append(String.valueOf(clientAccountsVersion)).append("</clientAccountsVersion>");
        // lv and points come from getUserInfo through String.valueOf, so a missing entry is
        // written as the text "null".
        xml.append("<lv>").append(String.valueOf(lv)).append("</lv>");
        xml.append("<points>").append(String.valueOf(points)).append("</points>");
        xml.append("<pwd>").append(pwd).append("</pwd>");
        xml.append("<res>1</res>");
        xml.append("<ses>").append(ses).append("</ses>");
        xml.append("<userId>").append(userId).append("</userId>");

        xml.append("</result>");

        xml.append("</ns2:invokeResponse>");
        xml.append("</soap:Body>");
        xml.append("</soap:Envelope>");

        return xml.toString();
    }


    /**
     * 修改密码
     *
     * @param params
     * @return
     */
    public Map<String, String> modifyPassword(Map<String, String> params) {
        // post
        String responseString = netWorkConnect.sendDataPost(true,
                jni.getUserURL(0), formatParamsWithNamespace("changePassword", params,xmlns_web_login));

        // 解析
        return parserServerResponse(responseString);
    }


    /**
     * 解析积分
     *
     * @param responseString
     * @return
     */
    public Map<String, String> parserEarnPoins(String responseString) {
        // Collects the text of userId, lv and points start tags into the map; a repeated tag
        // overwrites the earlier value. Any parse error, or a null responseString making getBytes
        // throw inside the try, makes the method return null instead of a partial map.
        Log.e(tag, "parserEarnPoints====>>>>\r\n" + responseString);
        Map<String, String> result = new HashMap<String, String>();

        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(
                    responseString.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pp;
            pp = factory.newPullParser();
            pp.setInput(byteIn, "utf-8");
            // 第一个事件
            int eventType = pp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // getName() is null for non-tag events; the equals checks put the literal first,
                // so a null name simply matches nothing.
                String nodeName = pp.getName();

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("userId".equals(nodeName)) {
                            // nextText() leaves the parser on the END_TAG, and the next() at the
                            // loop's end moves past it.
                            String userId = pp.nextText();
                            result.put("userId", userId);
                        } else if ("lv".equals(nodeName)) {
                            String lv = pp.nextText();
                            result.put("lv", lv);
                        } else if ("points".equals(nodeName)) {
                            String points = pp.nextText();
                            result.put("points", points);
                        }
                        break;
                }

                eventType = pp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Maps "result" to the text of a <result> element. If <result> contains child elements,
     * nextText throws and the whole method returns null.
     */
    public Map<String, String> parserLog(String responseString) {
        this.xml = responseString;
        Map<String, String> result = new HashMap<String, String>();

        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(this.xml
                    .getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pp;
            pp = factory.newPullParser();
            pp.setInput(byteIn, "utf-8");
            // 第一个事件
            int eventType = pp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String nodeName = pp.getName();

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("result".equals(nodeName)) {
                            String acc = pp.nextText();
                            result.put("result", acc);
                        }
                        break;
                }

                eventType = pp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Reads the distribution reply fields into the map under their tag names. A null response
     * makes getBytes throw inside the try, so the method returns null, and the distribution calls
     * pass that null on as their result.
     */
    public Map<String, String> parserParent(String responseString) {
        this.xml = responseString;
        Map<String, String> result = new HashMap<String, String>();

        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(this.xml
                    .getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pp;
            pp = factory.newPullParser();
            pp.setInput(byteIn, "utf-8");
            // 第一个事件
            int eventType = pp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String nodeName = pp.getName();

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("res".equals(nodeName)) {
                            String res = pp.nextText();
                            result.put("res", res);
                        } else if ("acc".equals(nodeName)) {
                            String acc = pp.nextText();
                            // Only acc and pwd are decrypted with Utils.getEncryptordec; every
                            // other field is stored as received.
                            acc = Utils.getEncryptordec(acc);

                            result.put("acc", acc);
                        } else if ("pwd".equals(nodeName)) {
                            String pwd = pp.nextText();
                            pwd = Utils.getEncryptordec(pwd);

                            result.put("pwd", pwd);
                        } else if ("clientAccounts".equals(nodeName)) {
                            // Only records that at least one clientAccounts element exists, as an
                            // empty value; the apid, name and password tags inside it match no
                            // branch and are skipped.
                            result.put("clientAccounts", "");
                        } else if ("clientAccountsVersion".equals(nodeName)) {
                            String non_exist = pp.nextText();
                            result.put("clientAccountsVersion", non_exist);
                        } else if ("msg".equals(nodeName)) {
                            String msg = pp.nextText();
                            result.put("msg", msg);
                        } else if ("upurl".equals(nodeName)) {
                            String upurl = pp.nextText();
                            result.put("upurl", upurl);
                        } else if ("userId".equals(nodeName)) {
                            String userId = pp.nextText();
                            result.put("userId", userId);
                        } else if ("ses".equals(nodeName)) {
                            String ses = pp.nextText();
                            result.put("ses", ses);
                        }
                        break;
                }

                eventType = pp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Stores every start tag that is not one of the wrapper names, keyed by its tag name, so
     * <result><res>1</res><msg>ok</msg></result> yields {res=1, msg=ok}. The parser is not set to
     * be namespace-aware, so tag names keep their prefix and only the "soap:" and "ns2:" prefixes
     * are treated as wrappers. Any other element with child elements makes nextText throw, and the
     * method returns null.
     */
    public Map<String, String> parserServerResponse(String responseString) {
        if (responseString == null || "".equals(responseString)) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(
                    responseString.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pp;
            pp = factory.newPullParser();
            pp.setInput(byteIn, "utf-8");
            // 第一个事件
            int eventType = pp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String nodeName = pp.getName();

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!("soap:Envelope".equals(nodeName)
                                || "soap:Body".equals(nodeName)
                                || "ns2:invokeResponse".equals(nodeName)
                                || "result".equals(nodeName) || "soap:Envelope"
                                .equals(nodeName))) {

                            String text = pp.nextText();
                            result.put(nodeName, text);
                        }
                        break;
                }

                eventType = pp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Reads only res and signedData; it fails the same way as the other parsers, returning null on
     * any exception.
     */
    public Map<String, String> parserSignParams(String responseString) {
        Log.e(tag, "parserEarnPoints====>>>>\r\n" + responseString);
        Map<String, String> result = new HashMap<String, String>();

        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(responseString.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pp;
            pp = factory.newPullParser();
            pp.setInput(byteIn, "utf-8");
            // 第一个事件
            int eventType = pp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String nodeName = pp.getName();

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("res".equals(nodeName)) {
                            String res = pp.nextText();
                            result.put("res", res);
                        } else if ("signedData".equals(nodeName)) {
                            String signedData = pp.nextText();
                            result.put("signedData", signedData);
                        }

                        break;
                }

                eventType = pp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * 心跳
     *
     * @param params
     * @return
     */
    public Map<String, String> sendHeart(Map<String, String> params) {
        // 心跳 1
        // 判断url是不是https

        String url_app = url;

        // Sends op "heartbeat"; the scheme is taken from url on every call, as in getApAccount.
        String responseString = netWorkConnect.sendDataPost(url.startsWith("https://"), url_app,
                formatDistributionParams("heartbeat", params));

        // 解析
        map_result = parserParent(responseString);
        return map_result;
    }

    /**
     * 上传ap信息
     *
     */
    public String upLoadApInfo(String str) {

        // Unlike the SOAP calls, str is posted unchanged with the header variant, and the raw
        // reply is decrypted before it is returned.
        String ap_url = jni.getUpLoadApInfoURL(0);

        String responseString = netWorkConnect.sendDataPostWithHeader(true,
                ap_url, str);

        return Utils.getEncryptordec(responseString);

    }

}
