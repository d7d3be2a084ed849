/*
 * Turns caller values into stat parameter objects and passes them to StatSender, either to be
 * stored for later or sent right away. Most methods build a new param and fill it. They pass it
 * through StatSender.toSendParam with a context, then hand the result to saveOffline. The ad
 * methods and the success branch of saveRadarUse post at once. saveBookOrder and
 * saveCooperationLogin leave the send-or-save choice to StatSender.sendOrSave. All request-timing
 * stats go through saveStatTime, which keeps a record only when isSampled passes for that param's
 * own send ratio.
 */
package com.solletia.player.core.api.stat;

import android.content.Context;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.params.BookOrderParam;
import com.solletia.player.core.api.mapping.params.BookUserCountParam;
import com.solletia.player.core.api.mapping.params.ChinaNetWifiUserCountParam;
import com.solletia.player.core.api.mapping.params.CommonStatBaseParam;
import com.solletia.player.core.api.mapping.params.CooperationLoginParam;
import com.solletia.player.core.api.mapping.params.FreeWifiConnectParam;
import com.solletia.player.core.api.mapping.params.IntoLiveRoomParam;
import com.solletia.player.core.api.mapping.params.LanTTUserCountParam;
import com.solletia.player.core.api.mapping.params.OpenBookShopParam;
import com.solletia.player.core.api.mapping.params.PageIntoStatParam;
import com.solletia.player.core.api.mapping.params.PluginUseStatParam;
import com.solletia.player.core.api.mapping.params.RadarUseParam;
import com.solletia.player.core.api.mapping.params.StatAdParam;
import com.solletia.player.core.api.mapping.params.TTDisconnectRoomParam;
import com.solletia.player.core.api.mapping.params.TVLiveStatParam;
import com.solletia.player.core.api.mapping.params.TimeLiveRoomParam;
import com.solletia.player.core.api.mapping.params.TimeLoginParam;
import com.solletia.player.core.api.mapping.params.TimeParam;
import com.solletia.player.core.api.mapping.params.TimePayParam;
import com.solletia.player.core.api.mapping.params.TimePictureScanParam;
import com.solletia.player.core.api.mapping.params.TimeRadarNodeParam;
import com.solletia.player.core.api.mapping.params.TimeRadarScanParam;
import com.solletia.player.core.api.mapping.params.TimeRequestFlvcd;
import com.solletia.player.core.api.mapping.params.TimeWebTTScanParam;
import com.solletia.player.core.api.mapping.params.UdiskInstallAppStatParam;
import com.solletia.player.core.api.mapping.params.UdiskUseStatParam;
import com.solletia.player.core.api.mapping.params.UrlParseTimeStatParam;
import com.solletia.player.core.api.mapping.params.WebTTUserCountParam;
import com.solletia.player.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and no field exists, so calls share no state here and can come in any
 * order.
 */
public class StatApi
{
    /**
     * 发送获取广告统计
     * 
     * @param adId
     *            广告id
     */
    public static void sendAdGetStat(int adId)
    {
        Logger.e(
            "StatApi", "sendStatOpenAd 获取广告： " + adId);

        // Type 19 marks this record and immediate is false; sendAdOpenStat uses the same path with
        // 20 and true.
        sendAdStat(
            19, adId, false);
    }

    /**
     * 发送打开广告统计
     */
    public static void sendAdOpenStat(int adId)
    {
        Logger.e(
            "StatApi", "sendStatOpenAd 打开广告： " + adId);

        sendAdStat(
            20, adId, true);
    }

    /**
     * 发送广告统计
     */
    private static void sendAdStat(int type, int adId, boolean immediate)
    {
        StatAdParam param = new StatAdParam();

        param.setType(type);

        param.adId = adId;

        // The one filled param becomes a one-element list for buildSendParam and is posted with
        // the caller's immediate flag. The context comes from PlayerApplication because the public
        // ad methods take none.
        StatSender.postObject(immediate, StatSender.buildSendParam(
            java.util.Collections.singletonList(StatSender.toSendParam(PlayerApplication.getGlobalContext(), param))));
    }

    public static void saveBookUserCount(Context context, int entrys)
    {
        BookUserCountParam param = new BookUserCountParam();
        param.entrys = entrys;
        // The object returned by toSendParam replaces the local before saveOffline gets it. Most
        // save methods below follow this fill, prepare, store-offline pattern.
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void savePageInto(Context context, int pageName, int entrys)
    {
        PageIntoStatParam param = new PageIntoStatParam();
        param.pageName = pageName;
        param.entrys = entrys;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveOpenBookShop(Context context, int entryMode,
        int entrys)
    {
        OpenBookShopParam param = new OpenBookShopParam();
        param.entryMode = entryMode;
        param.entrys = entrys;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveTTDisconnectRoom(Context context, int connTime,
        int disconnReason, int houseStatus)
    {
        TTDisconnectRoomParam param = new TTDisconnectRoomParam();
        param.connTime = connTime;
        param.disconnReason = disconnReason;
        param.houseStatus = houseStatus;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveUrlParseTime(Context context, int parseWay,
        long parseTime)
    {
        // This save method alone returns early on a null context, so nothing is recorded; the
        // others pass context straight to toSendParam.
        if (context == null)
        {
            return;
        }

        UrlParseTimeStatParam param = new UrlParseTimeStatParam();
        param.setParseWay(parseWay);
        param.setParseTime(parseTime);

        param = StatSender.toSendParam(context, param);

        StatSender.saveOffline(param);

    }

    public static void saveWebTTUserCount(Context context, int intoCount,
        int houseCount, boolean isUsed)
    {
        WebTTUserCountParam param = new WebTTUserCountParam();
        param.intoCount = intoCount;
        param.houseCount = houseCount;
        // The boolean is stored as an int: true becomes 1, false becomes 0, as in the other isUsed
        // and connResult fields below.
        param.isUsed = isUsed == true ? 1 : 0;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveLanTTUserCount(Context context, int intoCount,
        int houseCount, boolean isUsed)
    {
        LanTTUserCountParam param = new LanTTUserCountParam();
        param.intoCount = intoCount;
        param.houseCount = houseCount;
        param.isUsed = isUsed == true ? 1 : 0;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveTVLiveStat(Context context, long timestampPlay,
        int channelId, int programId, int bufCount, int bufTime, int playSecond)
    {
        // Play timestamp, ids and buffering counters are copied as passed; no unit conversion or
        // range check happens here.
        TVLiveStatParam param = new TVLiveStatParam();
        param.timestampPlay = timestampPlay;
        param.channelId = channelId;
        param.programId = programId;
        param.playSecond = playSecond;
        param.bufCount = bufCount;
        param.bufTime = bufTime;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    /**
     * 保存直播间请求耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimeLiveRoom(Context context,
        long requestTime, boolean isRequestSuc)
    {
        Logger.e("StatApi",
            "saveStatTimeLiveRoom requestTime:" + requestTime
                + " - isRequestSuc:" + isRequestSuc);
        // This timing param gets no extra fields, so only the request time and result set in
        // saveStatTime are filled.
        TimeParam param = new TimeLiveRoomParam();
        saveStatTime(context, param, requestTime, isRequestSuc);
    }

    /**
     * 保存计费接口请求耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimePay(Context context,
        long requestTime, boolean isRequestSuc, int apiId)
    {
        Logger.e("StatApi",
            "saveStatTimePay requestTime:" + requestTime
                + " - isRequestSuc:" + isRequestSuc + " - apiId:" + apiId);
        // apiId goes into interfaceId before the shared timing path, so records for different
        // billing calls carry their own id.
        TimePayParam param = new TimePayParam();
        param.interfaceId = apiId;
        saveStatTime(context, param, requestTime, isRequestSuc);
    }

    /**
     * 保存图片扫描耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimePictureScan(Context context, long requestTime, boolean isRequestSuc,
        int interfaceId,int failType)
    {
        Logger.e("StatApi",
            "saveStatTimePictureScan requestTime:" + requestTime
                + " - isRequestSuc:" + isRequestSuc + " - interfaceId:" +interfaceId);
        TimePictureScanParam param = new TimePictureScanParam();
        param.interfaceId = interfaceId;
        // failType is stored but left out of the log line above. Both fields are set before
        // saveStatTime, which may still drop the record by sampling.
        param.failType = failType;
        saveStatTime(context, param, requestTime, isRequestSuc);
    }

    public static void sendCommonStat(Context context, CommonStatBaseParam param)
    {
        if (param != null)
        {
            // The return value of toSendParam is not kept here. saveOffline gets the same param
            // object that came in, so a null param records nothing.
            StatSender.toSendParam(context, param);
            StatSender.saveOffline(param);
        }
    }

    /**
     * 保存请求的耗时
     * 
     * @param context
     *            上下文
     * @param param
     *            封装所需要的数据结构
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTime(Context context, TimeParam param,
        long requestTime, boolean isRequestSuc)
    {
        if (param != null)
        {
            // Each TimeParam subtype supplies its own ratio through getSendRatio. A failed draw
            // returns before any field is set, so the record is neither filled nor stored.
            if (!isSampled(param.getSendRatio()))
            {
                Logger.i("StatApi",
                    "saveStatRequestTime 不统计，不到统计比例, 该统计比例为: "
                        + param.getSendRatio());
                return;
            }

            // reqResult is 1 for a successful request and 0 otherwise; reqTime is stored exactly
            // as the caller measured it.
            int result = isRequestSuc ? 1 : 0;
            param.reqTime = requestTime;
            param.reqResult = result;
            StatSender.toSendParam(context, param);
            StatSender.saveOffline(param);
        }
    }

    public static void saveIntoLiveRoomList(Context context,
        List<IntoLiveRoomParam> list)
    {
        // A null or empty list records nothing and skips the batch save.
        if (list == null || list.size() == 0)
        {
            return;
        }
        for (IntoLiveRoomParam intoLiveRoomParam : list)
        {
            // Each element is prepared on its own and the return value is ignored, so the list
            // keeps its original objects.
            StatSender
                .toSendParam(context, intoLiveRoomParam);
        }

        // The whole list is stored in one saveBatchLocally call rather than one saveOffline per
        // element.
        StatSender.saveBatchLocally(list);

    }

    public static void saveChinaNetWifiUserCount(Context context, boolean isUsed)
    {
        ChinaNetWifiUserCountParam param = new ChinaNetWifiUserCountParam();
        param.isUsed = isUsed == true ? 1 : 0;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveFreeWifiConnect(Context context,
        boolean connResult, int netType, int reason)
    {
        FreeWifiConnectParam param = new FreeWifiConnectParam();
        param.connResult = connResult == true ? 1 : 0;
        param.netType = netType;
        param.reason = reason;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveBookOrder(Context context, boolean isSuccess,
        int bookid, int bookisp, String bookname, int booktype, int buypos,
        int buytype, int paytype, float payamount)
    {
        BookOrderParam param = new BookOrderParam();
        param.bookid = bookid;
        param.bookisp = bookisp;
        param.bookname = bookname;
        param.booktype = booktype;
        param.buypos = buypos;
        param.buytype = buytype;
        param.paytype = paytype;
        param.payamount = payamount;
        // The prepared object gets a new local name. Its channelType is cleared after toSendParam,
        // so whatever value it held then is not passed on.
        BookOrderParam temp = StatSender.toSendParam(context, param);
        temp.channelType = null;
        // isSuccess is handed to sendOrSave, which makes the send-or-save choice; this method
        // itself never branches on it.
        StatSender.sendOrSave(context, isSuccess, temp);

    }

    public static void saveCooperationLogin(Context context,
        boolean isSuccess, int accountType, String account, int islogin,
        int entry, int coProject)
    {
        CooperationLoginParam param = new CooperationLoginParam();
        param.account = account;
        param.accountType = accountType;
        param.islogin = islogin;
        param.entry = entry;
        param.coProject = coProject;
        param = StatSender.toSendParam(context, param);
        // As with book orders, the caller's isSuccess goes straight to sendOrSave, and account is
        // passed on as given, null included.
        StatSender.sendOrSave(context, isSuccess, param);
    }

    public static void saveRadarUse(Context context,
        boolean isSuccess, RadarUseParam param)
    {
        // Unlike the other methods, this one never calls toSendParam, so the caller-built param
        // goes out as is; a null param does nothing.
        if (param != null)
        {
            if (isSuccess)
            {
                List list = new ArrayList();

                list.add(param);

                // On success a one-element raw List is wrapped by buildEncryptParam and posted
                // with immediate set to false.
                StatSender.postObject(
                    false, StatSender.buildEncryptParam(context, list));

                Logger.d("StatApi",
                    "发送雷达使用统计： " + param.radarUseCount);
            }
            else
            {
                // On failure the param is stored offline instead, and the boolean that saveOffline
                // returns is only logged.
                boolean result = StatSender.saveOffline(param);

                Logger.d("StatApi",
                    "保存是否成功： " + result);
            }
        }
    }

    public static void saveUdiskUse(Context context, int entrys)
    {
        UdiskUseStatParam param = new UdiskUseStatParam();
        param.entrys = entrys;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    public static void saveUdiskInstallApp(Context context, int urlid)
    {
        UdiskInstallAppStatParam param = new UdiskInstallAppStatParam();
        // urlid is copied as given; no lookup or check happens before the offline save.
        param.urlid = urlid;
        param = StatSender.toSendParam(context, param);
        StatSender.saveOffline(param);
    }

    /**
     * 保存雷达加载节点请求的耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimeRadarNode(
        Context context, long requestTime, boolean isRequestSuc)
    {
        Logger.e("StatApi", "saveStatTimeRadarNode requestTime:" + requestTime
            + " - isRequestSuc:" + isRequestSuc);
        TimeParam param = new TimeRadarNodeParam();
        saveStatTime(context, param, requestTime, isRequestSuc);
    }

    /**
     * 保存FLVCD请求的耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimeFlvcd(
        Context context, long requestTime, boolean isRequestSuc,
        int interfaceId)
    {
        Logger.e("StatApi", "saveStatTimeFLVCD requestTime:" + requestTime
            + " - isRequestSuc:" + isRequestSuc + " - interfaceId:"
            + interfaceId);
        // The local is typed as TimeParam, so a cast is needed to set interfaceId before the
        // shared timing path.
        TimeParam param = new TimeRequestFlvcd();
        ((TimeRequestFlvcd)param).interfaceId = interfaceId;
        saveStatTime(context, param, requestTime, isRequestSuc);
    }

    /**
     * 保存登录请求的耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimeLogin(
        Context context, long requestTime, boolean isRequestSuc)
    {
        Logger.e("StatApi", "saveStatTimeLogin requestTime:" + requestTime
            + " - isRequestSuc:" + isRequestSuc);
        TimeParam param = new TimeLoginParam();
        saveStatTime(context, param, requestTime, isRequestSuc);
    }

    /**
     * 保存WebTT扫描请求的耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimeWebTT(
        Context context, long requestTime, boolean isRequestSuc, int interfaceId)
    {
        Logger.e("StatApi", "saveStatTimeWebTT requestTime:" + requestTime
            + " - isRequestSuc:" + isRequestSuc + " - interfaceId:"
            + interfaceId);
        // Same shape as saveStatTimeFlvcd: cast to reach interfaceId, then sample and store
        // through saveStatTime.
        TimeParam param = new TimeWebTTScanParam();
        ((TimeWebTTScanParam)param).interfaceId = interfaceId;
        saveStatTime(context, param, requestTime, isRequestSuc);
    }

    /**
     * 是否进行统计 按比例进行统计
     * 
     * @param sampledRatio
     *            统计比例（百分比）
     * 
     * @return true是 false不是
     */
    public static boolean isSampled(int sampledRatio)
    {
        // Scales a draw in [0,1) by 100/ratio and keeps the record when it truncates to 0.
        // Example: ratio 25 gives 4 times the draw, in [0,4), which is 0 for draws below 0.25, so
        // about 25% pass. Ratio 100 or more always passes. Ratio 0 gives Infinity, which casts to
        // Integer.MAX_VALUE, so it fails unless the draw is exactly 0.
        int random = (int)(100.0 / sampledRatio * Math.random());

        if (random == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 保存插件使用统计
     * 
     * @param context
     *            应用上下文对象
     * @param pluginType
     *            插件类型
     */
    public static void savePluginUse(Context context, int pluginType)
    {
        PluginUseStatParam param = new PluginUseStatParam();
        param.pluginType = pluginType;
        // platform is fixed at 4 for every plugin record, and callers cannot change it.
        param.platform = 4;
        // This uses fillBaseParam rather than toSendParam, and casts the result back to
        // PluginUseStatParam before the offline save.
        param =
            (PluginUseStatParam)StatSender.fillBaseParam(
                context, param);
        StatSender.saveOffline(param);
    }

    /**
     * 保存雷达扫描耗时
     * 
     * @param context
     *            上下文
     * @param requestTime
     *            请求耗时
     * @param isRequestSuc
     *            是否请求成功
     */
    public static void saveStatTimeRadarScan(
        Context context, long requestTime, boolean isRequestSuc)
    {
        Logger.e("StatApi", "saveStatTimeRadarScan requestTime:" + requestTime
            + " - isRequestSuc:" + isRequestSuc);
        // No extra fields are set, so sampling in saveStatTime alone decides whether this scan
        // timing is stored.
        TimeParam param = new TimeRadarScanParam();
        saveStatTime(context, param, requestTime, isRequestSuc);
    }
}
