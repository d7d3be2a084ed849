/*
 * Static helpers for the phone-bill payment pages. They sort an 11-digit number into a carrier by
 * its prefix, name a carrier code, and open the device SMS composer with a body chosen by carrier.
 * Carrier codes are 0, 1 and 2 throughout, matching the radio mapping in SPayActivity.
 */
package com.solletia.player.activity.payment.sp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public class SpPhoneUtils
{
    /**
     * 获取电话号码SP运营商
     * 
     * @param phone
     * @return 0:mobile(及未匹配的号码) 1:unicom 2:telecom -1: invalid number
     */
    public static int getPhoneOperator(String phone)
    {
        // Starts at 0, so an 11-character number that matches none of the three patterns still
        // returns 0, as the doc comment notes.
        int operator = 0;
        if (phone == null || phone.equals(""))
        {
            return -1;
        }

        if (phone.length() != 11)
        {
            operator = -1;
        }
        else
        {
            // The checks run mobile, then unicom, then telecom, and the first match decides; 153
            // is in both the mobile and unicom lists, so 15300000000 yields 0.
            if (isChinaMobileNumber(phone))
            {
                operator = 0;
            }
            else if (isChinaUnicomNumber(phone))
            {
                operator = 1;
            }
            else if (isChinaTelecomNumber(phone))
            {
                operator = 2;
            }
        }
        return operator;
    }

    public static String getOperatorName(int spType)
    {
        // Codes outside 0 to 2 fall through to "mobile".
        String spName = "mobile";
        switch (spType)
        {
        case 0:
            spName = "mobile";
            break;
        case 1:
            spName = "unicom";
            break;
        case 2:
            spName = "telecom";
            break;
        }
        return spName;
    }

    /**
     * 发送短信到运营商
     * 
     * @param act
     * @param spType
     * @param requestCode
     */
    public static void sendSmsToOperator(Activity act, int spType,
            int requestCode)
    {
        // SpSmsSendActivity.onCreate repeats this carrier-to-body mapping, so the two must change
        // together; any other spType keeps the initial value.
        String sendToNum = "";
        if (spType == 0)
        {
            sendToNum = "MA";
        }
        else if (spType == 1)
        {
            sendToNum = "CBD";
        }
        else if (spType == 2)
        {
            sendToNum = "CBD";
        }

        final String SEND_TO = "10600000";

        Uri smsToUri = Uri.parse("smsto:" + SEND_TO);
        // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to that number, and sms_body
        // fills in the text. The result returns to the caller's onActivityResult under the given
        // requestCode.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", sendToNum);
        act.startActivityForResult(sendIntent, requestCode);
    }

    /**
     * 中国移动电话号码
     * 
     * @param phone
     * @return
     */
    public static boolean isChinaMobileNumber(String phone)
    {
        // A listed three-digit prefix plus exactly eight digits; matches() requires the whole
        // string, so only 11-digit strings pass. The pattern is compiled again on every call.
        String regex = "(134|135|136|137|138|139|150|151|152|153|156|157|158|159|180|182|183|186|187|188|189|145|147)\\d{8}";
        return Pattern.compile(regex).matcher(phone).matches();
    }

    /**
     * 中国联通电话号码
     * 
     * @param phone
     * @return
     */
    public static boolean isChinaUnicomNumber(String phone)
    {
        String regex = "(130|131|132|133|145|147|152|153|155|156|180|183|185|186|189)\\d{8}";
        return Pattern.compile(regex).matcher(phone).matches();
    }

    /**
     * 中国电信电话号码
     * 
     * @param phone
     * @return
     */
    public static boolean isChinaTelecomNumber(String phone)
    {
        String regex = "(133|153|189|180)\\d{8}";
        return Pattern.compile(regex).matcher(phone).matches();
    }
}
