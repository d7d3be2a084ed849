/*
 * Turns text into link entries and builds intents that open a link in an in-app browser activity.
 * parseLinks splits text on newlines and runs parseLink on each line, which separates any leading
 * text from the URL. openInBrowser starts whatever createBrowserIntent builds, and the
 * two-argument form passes false for the gift box animation extra.
 */
package com.solletia.player.scanmovie.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:BrowserLauncher.java </p>
 * <p>Description: 链接解析与浏览器跳转</p>
 */
public class BrowserLauncher {

    /**
     * 按行解析所有的链接
     * @param urlLink
     */
    public static List<LinkEntry> parseLinks(String urlLink) {
        //文件分隔参数
        String[] splitedLinks = urlLink.split("\n");
        LinkEntry  link;
        List<LinkEntry> links = new ArrayList<LinkEntry>();
        // Every line yields one entry, so text without a newline, even an empty string, gives a
        // list of one; urlLink must not be null.
        for (int i = 0; i < splitedLinks.length; i++) {
            link = parseLink(splitedLinks[i]);
            links.add(link);
        }
        return links;
    }

    /**
     * 在浏览器中打开链接
     * @param context 应用上下文
     * @param urlLink 链接
     */
    public static void openInBrowser(Context context, String urlLink){
        context.startActivity(createBrowserIntent(context, urlLink));
    }

    /**
     * 创建浏览器相关Intent，由activity打开
     * @param context 应用上下文
     * @param urlLink 点击链接
     */
    public static Intent createBrowserIntent(Context context, String urlLink){
        return createBrowserIntent(context, urlLink, false);
    }

    /**
     * 创建浏览器相关Intent，由activity打开
     * @param context   应用上下文
     * @param urlLink   点击链接
     * @param showGiftBoxAnim 是否显示礼盒动画
     */
    public static Intent createBrowserIntent(Context context, String urlLink, boolean showGiftBoxAnim) {
        // Returns null for a null or empty link or a null context instead of building an intent.
        if(null == urlLink || urlLink.length() == 0 || null == context){
            return null;
        }
        Intent intent = new Intent();
        //自动打开网页指定相应的网址
        intent.setData(Uri.parse(urlLink));
        intent.putExtra("gift_box_anim", showGiftBoxAnim);
        intent.setClassName("", "com.solletia.player.activity.website.BrowserActivity");
        return intent;
    }

    /**
     * 解析链接格式
     * @param urlLink 要解析的链接
     * @return 解析后的链接对象
     */
    public static LinkEntry parseLink(String urlLink) {
        LinkEntry link = new LinkEntry();
        // Lines with neither prefix are kept whole as text, and url keeps its default.
        if(!urlLink.contains("http://") && !urlLink.contains("https://")){
            link.text = urlLink;
        }else{
            int start = 0;
            if(urlLink.contains("http://")){
                start = urlLink.indexOf("http://");
            }
            if(urlLink.contains("https://")){
                start = urlLink.indexOf("https://");
            }
            if(start > 0){
                link.text = urlLink.substring(0,start);
                link.url = urlLink.substring(start, urlLink.length());
            }else{
                link.url = urlLink;
            }
        }
        return link;
    }
}
