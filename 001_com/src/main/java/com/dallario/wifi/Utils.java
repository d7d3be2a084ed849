/*
 * Holds static helpers for the service and its callbacks: mapping DKF status strings to numeric
 * error codes and those codes to user messages, formatting the current time, MD5 hashing, a
 * blocking reachability probe, and string storage in a private SharedPreferences file.
 * getErrorCode only yields numbers that codeMessage handles, so the two can be chained to turn a
 * DKFResponse status into a message. No state is held, and the private constructor prevents
 * instantiation.
 */
package com.dallario.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.dallario.wifi.network.DKFResponse;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class Utils implements IConstants {
   private Utils() {
   }

   /**
    * Numbers that are not listed, such as 35 to 49, anything above 50 or negatives, fall to the
    * default and get the same text as code 1.
    */
   static String codeMessage(int code) {
      switch (code) {
      case 0:
         return "操作成功";
      case 1:
         return "网络信号不稳定";
      case 2:
         return "GPRS不能打开";
      case 3:
         return "GPRS连接超时";
      case 4:
         return "当前ChinaNet 热点信号强度太弱";
      case 5:
         return "正在连接中，稍后重试";
      case 6:
         return "当前没有ChinaNet热点或热点信号强度太弱";
      case 7:
         return "DKF 开卡失败或其他错误";
      case 8:
         return "DKF 未订购套餐";
      case 9:
         return "DKF 账号已用完";
      case 10:
         return "DKF 超过最大连接终端数";
      case 11:
         return "DKF 超过最大连接应用数";
      case 12:
         return "DKF 会员已存在，不需要重复注册";
      case 13:
         return "DKF 时间格式不正确";
      case 14:
         return "DKF 激活失败";
      case 15:
         return "正在断开连接，稍后重试";
      case 16:
         return "连接超时";
      case 17:
         return "当前手机为飞行模式";
      case 18:
         return "需要先进行手机短信验证";
      case 19:
         return "当前热点故障";
      case 20:
         return "正常使用Wifi中，无需重新登陆";
      case 21:
         return "TCJTZTDG!";
      case 22:
         return "TCTZDG!";
      case 23:
         return "该会员超过最大使用时间!";
      case 24:
         return "应用厂商不允许开卡！";
      case 25:
         return "试用期的终端数已经过期!";
      case 26:
         return "电信开卡失败!";
      case 27:
         return "从卡池获取卡号失败!";
      case 28:
         return "试用期的终端数已经过期!";
      case 29:
         return "客户端没有激活!";
      case 30:
         return "该会员无效或套餐已经过期!";
      case 31:
         return "会员订单已存在!";
      case 32:
         return "无需求继续发送心跳!";
      case 33:
         return "请使用GPRS方式连接!";
      case 34:
         return "网络中断";
      case 50:
         return "登录电信服务器失败";
      default:
         return "网络信号不稳定";
      }
   }

   /**
    * Returns the current time in the pattern below: dashes between year, month and day, and colons
    * between the time fields.
    */
   public static String dateFormat() {
      return dateFormat(new Date());
   }

   private static String dateFormat(String format, Date date) {
      return DateFormat.format(format, date).toString();
   }

   private static String dateFormat(Date date) {
      return dateFormat("yyyy-MM-dd kk:mm:ss", date);
   }

   /**
    * Returns null when the key was never saved or was removed by save with a null value.
    */
   public static String get(Context context, String key) {
      return getPreferences(context).getString(key, null);
   }

   /**
    * Compares the string against each known status in turn, and null or any unlisted string yields
    * 1. For example, "0000" gives 0 and "0019" gives 32. equals is called on the literal, so a
    * null status never throws.
    */
   static int getErrorCode(String statusCode) {
      return "0000".equals(statusCode) ? 0 : ("0001".equals(statusCode) ? 7
            : ("0009".equals(statusCode) ? 8 : ("0003".equals(statusCode) ? 9
                  : ("0004".equals(statusCode) ? 10 : ("0005".equals(statusCode) ? 11
                        : ("0006".equals(statusCode) ? 12
                              : ("0007".equals(statusCode) ? 13
                                    : ("0020".equals(statusCode) ? 21
                                          : ("0021".equals(statusCode) ? 22
                                                : ("0012".equals(statusCode) ? 23
                                                      : ("0010".equals(statusCode) ? 24
                                                            : ("0011".equals(statusCode) ? 25
                                                                  : ("0013".equals(statusCode) ? 26
                                                                        : ("0014".equals(statusCode) ? 27
                                                                              : ("0015".equals(statusCode) ? 28
                                                                                    : ("0016".equals(statusCode) ? 29
                                                                                          : (DKFResponse.ERROR_NO_EXIST_ORDER
                                                                                                .equals(statusCode) ? 30
                                                                                                : ("0008".equals(statusCode) ? 31
                                                                                                      : (("0019".equals(statusCode) ? 32
                                                                                                            : 1))))))))))))))))))));
   }

   /**
    * Hashes the UTF-8 bytes of str and returns 32 hex digits in upper case. If MD5 or UTF-8 is
    * unavailable, the empty string comes back instead. A null str throws NullPointerException,
    * which is not caught here.
    */
   public static String getMD5Str(String str) {
       MessageDigest messageDigest = null;       
       String ret = "";
       try {
           messageDigest = MessageDigest.getInstance("MD5");
           messageDigest.reset();
           messageDigest.update(str.getBytes("UTF-8"));
           byte[] byteArray = messageDigest.digest();
           
           StringBuffer md5StrBuff = new StringBuffer();
           for (int i = 0; i < byteArray.length; i++) {
                      // The mask turns a signed byte such as -1 into 255, so toHexString gives
                      // "ff" rather than eight digits. Bytes below 0x10 produce one digit and get
                      // a leading zero, so 0x0A becomes "0a" and every byte keeps two digits.
                      if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                             md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                      else
                             md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
          }           
          ret = md5StrBuff.toString();
       } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
       }

       return ret.toUpperCase(Locale.getDefault());
    }
   
   /**
    * Every get and save uses this one file, opened in private mode.
    */
   private static SharedPreferences getPreferences(Context context) {
      return context.getSharedPreferences("chinanet_wifi", Context.MODE_PRIVATE);
   }

   public static boolean isEmpty(String str) {
      return str == null || str.length() == 0;
   }

   /**
    * 网络状态判断
    */
   public static boolean isNetworkConnect() {
      // Performs a blocking HTTP GET and returns true only for a 200 reply whose body contains
      // "baidu". Any exception, including a connect that fails within the timeout, returns false.
      HttpGet httpGet = new HttpGet("http://www.baidu.com");
      HttpClient httpClient = new DefaultHttpClient();
      HttpResponse response = null;
      try {
         // This 10 000 ms limit applies only to establishing the connection.
         httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
         response = httpClient.execute(httpGet);
         if (response.getStatusLine().getStatusCode() == 200) {
            String body = EntityUtils.toString(response.getEntity());
            if (body.contains("baidu")) {
               return true;
            }
         }
      } catch (Exception e) {
         return false;
      } finally {
         // Runs on every path, including the early returns, so the client's connections are always
         // released.
         httpClient.getConnectionManager().shutdown();
      }
      return false;
   }

   public static void save(Context context, String key, String value) {

      // A null value deletes the key instead of storing it. commit writes synchronously, and its
      // boolean result is ignored.
      if (value != null) {
         getPreferences(context).edit().putString(key, value).commit();
      } else {
         getPreferences(context).edit().remove(key).commit();
      }
   }
}
