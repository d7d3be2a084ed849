/*
 * Collects per-project login state for partner client apps and turns it into one statistics
 * request to StatService. Callers record an entry point and a signed-in user name per project ID,
 * and mark user names as newly registered. sendStat then reads both maps for the given project,
 * classifies the account as new (1) or existing (2), fills defaults and starts the service with an
 * Intent. The three collections are plain, unsynchronized fields shared by every call. sendStat
 * consumes the project's user name and the user's registration mark, so a second send for the same
 * project reports an anonymous, existing user unless setUserName is called again.
 */
package com.solletia.player.core.platform.internal;

import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方应用注册，登陆统计信息
 */
class PartnerAppStatController {
    
    private final static String TAG = "PartnerAppStatController";
    
    // 记录
    private List<String> registeredUsers = new ArrayList<String>();
    /**
     * Entry point per project ID; sendStat never removes it, so later sends for the same project
     * reuse it.
     */
    private Map<Integer, Integer> entries = new HashMap<Integer, Integer>();
    /**
     * Signed-in user name per project ID; sendStat removes the entry after sending it.
     */
    private Map<Integer, String> userNames = new HashMap<Integer, String>();
    
    private Context context;
    
    public PartnerAppStatController(Context context) {
        this.context = context;
    }
    
    /**
     * 设置第三方客户端的入口
     * @param proj 第三方客户端项目ID
     * @param entry 入口
     */
    public void setEntry(int proj, int entry) {
        Logger.log(TAG, "setEntry proj:" + proj + " entry:" + entry);
        entries.put(proj, entry);
    }

    /**
     * 设置项目对应的用户名
     * @param proj 第三方客户端项目ID
     * @param userName 用户名
     */
    public void setUserName(int proj, String userName) {
        Logger.log(TAG, "setUserName proj:" + proj + " userName:" + userName);
        userNames.put(proj, userName);
    }
    
    /**
     * 用户账号不在列表添加用户到表
     * @param userName 用户名
     */
    public void addRegisteredUser(String userName) {
        Logger.log(TAG, "addRegistedUser:" + userName);
        // Null and empty names are ignored and duplicates are skipped, so each name appears at
        // most once.
        if (userName != null
        && !userName.equals("")
        && !registeredUsers.contains(userName)) {
            registeredUsers.add(userName);
        }
    }

    /**
     * 发送统计服务
     * @param isSend 是否发送
     * @param isSendInTask 是否在任务中发送
     * @param coProj 第三方客户端项目ID
     */
    public void sendStat(boolean isSend,
            boolean isSendInTask, int coProj) {
        Logger.log(TAG, "sendStat isSend:" + isSend + " isSendInTask:" + isSendInTask + " coPorj:" + coProj);
        int accountType = 2;//默认为老用户
        String userName = userNames.get(coProj);
        // 1.用户是否登陆
        int isLogin = (userName != null && !userName.equals("")) ? 1 : 0;
        if (userName == null || userName.equals("")) {
            // 1.1 没有登陆
            Logger.log(TAG, "no logined userName");
            // Anonymous sends carry the name "0" with isLogin 0 and accountType 2.
            userName = "0";
        } else if (registeredUsers.contains(userName)) {
            // 1.2 已登陆，判断用户是否为新用户   
            Logger.log(TAG, "have register record, " +
                    "set type as new register");
            // 在注册列表中则统计为新用户，并从列表中移除用户
            registeredUsers.remove(userName);
            // Example: setUserName(5, "a"), addRegisteredUser("a"), then sendStat(.., 5) sends
            // accountType 1, isLogin 1 and entry 3 if none was set. A second sendStat(.., 5) sends
            // "0", isLogin 0 and accountType 2.
            accountType = 1;
        }
        Integer entry = entries.get(coProj);
        if (entry == null) {
            // entry为空则设置为：ENTRY_LAUNCHER_SHORTCUT 3
            Logger.log(TAG, "entry is null set as ENTRY_LAUNCHER_SHORTCUT");
            entry = 3;
        }
        Logger.log(TAG, "send PartnerAppStat" +
                        " isSendInTask:" + isSendInTask +
                        " accountType:" + accountType +
                        " userName:" + userName+
                        " isLogin:" + isLogin +
                        " entry:" + entry +
                        " coProj:" + coProj);
        Intent intent = new Intent(context, StatService.class);
        intent.setAction("QvodPlayer.ACTION_PARTNER_APP_STAT");
        intent.putExtra("account_type", accountType);
        intent.putExtra("co_proj", coProj);
        intent.putExtra("entry", entry);
        intent.putExtra("is_login_Int", isLogin);
        intent.putExtra("user_name", userName);
        context.startService(intent);
        // Clearing the name means the next send for this project counts as not logged in.
        userNames.remove(coProj);
    }

    /**
     * 判断用户是否在新注册用户列表中
     * @param userName 用户名
     * @return 是否为新用户
     */
    public boolean isNewRegisteredUser(String userName) {
        // Returns false once sendStat has reported this user, because sendStat removes the name
        // from the list.
        Logger.log(TAG, "isNewGegistedUser:" + userName);
        return userName != null
        && !userName.equals("")
        && registeredUsers.contains(userName);
    }

}
