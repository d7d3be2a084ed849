/*
 * Supplies a display title for the domain of a URL, using a title cache and a requested-domain set
 * that all instances share. getDomainTitle returns whatever is cached. When nothing is cached and
 * the domain was never requested, it marks the domain and starts a TitleRequestTask. The task
 * later calls onTitleFetched, which caches a non-null title and tells this instance's
 * TitleListener. The first lookup for a domain therefore returns null, and the title arrives later
 * through the listener.
 */
package com.solletia.player.core.website;

import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 网页标题获取器
 * 
 * 
 */
public class WebTitleHelper {
    // 已获取到的标题的缓存
    private static HashMap<String, String> titleCache = new HashMap<String, String>();
    // 已经请求过的域名
    private static HashSet<String> requestedDomains = new HashSet<String>();
    // 监听器
    private TitleListener listener;

    /**
     * 增加一个网络标题
     * 
     * @param domain
     *            域名
     * @param title
     *            标题
     */
    private void putTitle(String domain, String title) {
        // Locks on the string literal, a single object for all instances because literals are
        // interned. The lock guards the static title cache.
        synchronized ("WebTitleHelper") {
            titleCache.put(domain, title);
        }
    }

    /**
     * 通过网络请求标题
     * 
     * @param domain
     *            域名
     */
    private void requestTitle(String domain) {
        if (domain == null) {
            return;
        }
        // The domain is marked before the task starts, so repeated lookups during the fetch start
        // no second request. A fetch that yields no title is not retried.
        markRequested(domain);
        AsyncTasks.execute(new TitleRequestTask(this, domain));
    }

    /**
     * 获取到网页标题的回调
     * 
     * @param domain
     *            域名
     * @param title
     *            标题
     */
    final void onTitleFetched(String domain, String title) {
        // Runs on whatever thread executes the TitleRequestTask, so the listener is called there
        // rather than on the caller's thread.
        if (domain != null && title != null) {
            putTitle(domain, title);
            notifyListener(domain, title);
        }
    }

    /**
     * 标记已请求过
     * 
     * @param domain
     *            域名
     */
    private void markRequested(String domain) {
        if (domain != null) {
            // The set is static, so a domain requested through one helper is not requested again
            // through any other.
            requestedDomains.add(domain);
        }
    }

    /**
     * 调用监听器
     * 
     * @param domain
     *            域名
     * @param title
     *            标题
     */
    private void notifyListener(String domain, String title) {
        if (listener != null) {
            listener.onTitleReady(domain, title);
        }
    }

    /**
     * 查看是否已经请求过
     * 
     * @param domain
     *            域名
     * @return 是否请求过
     */
    private boolean isRequested(String domain) {
        if (domain != null) {
            return requestedDomains.contains(domain);
        }
        return false;
    }

    /**
     * 获取缓存的标题
     * 
     * @param domain
     *            域名
     * @return 缓存中的标题，可能为空
     */
    private String getCachedTitle(String domain) {
        String title = null;
        if (domain != null) {
            synchronized ("WebTitleHelper") {
                title = titleCache.get(domain);
            }
        }
        return title;
    }

    /**
     * 获取网址所在域名对应的标题
     * 
     * @param url
     *            网址
     * @return 域名对应的标题，可能为空
     */
    public String getDomainTitle(String url) {
        // URLs on the same domain share one cache entry and one request.
        String domain = StringUtils.getDomain(url, true);
        Log.d("WebTitleHelper", "getDomainTitle url: " + url + " domain:"
                + domain);
        String title = null;
        if (domain == null) {
            return title;
        }
        title = getCachedTitle(domain);
        boolean hasRequest = isRequested(domain);
        Log.d("WebTitleHelper", "getDomainTitle title: " + title
                + " hasRequest:" + hasRequest);
        // A cached title is returned at once without a request. A domain requested earlier with no
        // title yet returns null and waits for the listener.
        if (title == null && !hasRequest) {
            requestTitle(domain);
        }
        return title;
    }

    public void setListener(TitleListener listener) {
        this.listener = listener;
    }

}
