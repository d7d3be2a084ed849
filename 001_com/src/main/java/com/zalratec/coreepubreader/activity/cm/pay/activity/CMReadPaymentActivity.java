/*
 * Shows an order screen for buying either one chapter or a whole book, then runs the purchase on a
 * background PayThread when the pay button is tapped. The order details come from the
 * CMReadFetchChapterVO passed in the launching intent as "param". That object is displayed, used
 * to build the payment request, and put back into every result intent. PayThread fetches the
 * payment URL and hands the response to payThreadDidFinished, which asks CMReadPageLogic to
 * classify it. The outcome is either sending an SMS and retrying, recording a successful purchase
 * and returning RESULT_OK, or returning RESULT_CANCELED.
 */
package com.zalratec.coreepubreader.activity.cm.pay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalratec.Globe;
import com.zalratec.coreepubreader.R;
import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadPageLogic.ContentType;
import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.cm.utils.Common;
import com.zalratec.epubreader.cm.utils.SMS;
import com.zalratec.epubreader.cm.utils.SMSInterface;
import com.zalratec.epubreader.utils.getStaic.GetStatic;
import com.zalratec.epubreader.utils.http.CMHttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;
import com.zalratec.epubreader.vo.CMStatic;

import java.io.File;
import java.io.IOException;

/**
 * 支付中心页面
 */
public class CMReadPaymentActivity extends Activity {
    /**
     * Extra keys of the broadcast sent after a successful purchase; each names one field copied
     * from param.
     */
    public static final String INTENT_PARAM_CHAPTER_ID = "chapterid";
    public static final String INTENT_PARAM_BOOKNAME = "name";
    public static final String INTENT_PARAM_BOOK_PRICE = "price";
    public static final String INTENT_PARAM_BOOKID = "bookid";
    public static final String INTENT_PARAM_ENTRANCE = "entrance";
    public static final String INTENT_PARAM_BUY_WAY = "buyway";

    /**
     * Purchase description read in onCreate and shared with PayThread; every result path attaches
     * it under the "param" extra so the caller receives it with the result.
     */
    CMReadFetchChapterVO param;
    private TextView title;
    private TextView wxTip;
    private TextView wxTipContent;
    /**
     * Created on each pay tap and dismissed from the result paths; it is still null before the
     * first tap, which is why several paths check it before dismissing.
     */
    ProgressDialog progressDialog;
    private Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rd_cm_pay_payment_activity);
        //默认输入框隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Later lines call methods on param with no null check, so the launching intent must carry
        // a CMReadFetchChapterVO under "param".
        param = (CMReadFetchChapterVO) getIntent().getParcelableExtra("param");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView)findViewById(R.id.title);
        title.setText(R.string.rd_CMReadPaymentActivity_order);
        wxTip = (TextView)findViewById(R.id.wx_tip);
        wxTip.setText(R.string.rd_CMReadPaymentActivity_order_tip);
        wxTipContent = (TextView)findViewById(R.id.wx_tip_content);
        String chapterName = param.getChapterName();
        String bookName = param.getBookName();
        String p_price = param.getPrice();
        // The price string is divided by 100, so "250" shows as ￥2.5. A zero value and a string
        // that fails to parse both keep the 0.1 default, so they show as ￥0.1.
        float price = 0.1f;
        try{
        	float parsed = Float.parseFloat(p_price);
        	price = parsed != 0 ? parsed/100 : 0.10f;
        }catch(Exception ex){
        	
        }
        //设置价格
        TextView tvN = (TextView)findViewById(R.id.tvN);
        TextView tvB = (TextView)findViewById(R.id.chapater_name);
        // A buy way of 0 shows the chapter name with a red chapter tip; any other value is shown
        // as a whole-book order with the book name and a black tip.
        if(param.getBuyway() == 0){
        	tvN.setText(R.string.rd_CMReadPaymentActivity_order_chapater);
        	tvB.setText(chapterName);
        	wxTip.setTextColor(Color.RED);
        	wxTipContent.setTextColor(Color.RED);
        	wxTipContent.setText(R.string.rd_CMReadPaymentActivity_order_chapater_tip);
        }else{
        	tvN.setText(R.string.rd_CMReadPaymentActivity_order_book);
        	tvB.setText(bookName);
        	wxTip.setTextColor(Color.BLACK);
        	wxTipContent.setTextColor(Color.BLACK);
        	wxTipContent.setText(R.string.rd_CMReadPaymentActivity_order_book_tip);
        }
        TextView tv = (TextView)findViewById(R.id.chapater_price);
        String txtPrice = "￥" + price;
        tv.setText(txtPrice);
        //设置点击支付事件
        final Button payBtn = (Button) findViewById(R.id.payBtn);
        payBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Resources res = getResources();
                progressDialog = ProgressDialog.show(CMReadPaymentActivity.this,
                        res.getString(R.string.rd_cmlogic_dialog_handing), res.getString(R.string.rd_cmlogic_dialog_waiting),
                        true, false);
                progressDialog.setCancelable(true);
                // The button stays disabled after the tap, so this button cannot start a second
                // request while one is running; nothing in this class enables it again.
                payBtn.setEnabled(false);
                new PayThread().start();
            }
        });
    }

    /**
     * Called from PayThread, not the UI thread, with the raw response of the payment request.
     * CMReadPageLogic classifies it using the response and param. Only the recharge branch returns
     * early without finishing, which leaves the activity open while the SMS is sent.
     */
    final void payThreadDidFinished(String payResult) {
        CMReadPageLogic pl = new CMReadPageLogic(this, payResult, param);
        ContentType ct = pl.getContentType();
        switch (ct) {
            case ContentType_CZZT://充值中心
                // The SMS callback decides the next step. Result code 0 starts a new PayThread
                // with the same payment URL, so a successful recharge retries the purchase. Any
                // other code cancels with param, dismisses the dialog on the UI thread and
                // finishes.
                SMS sms = new SMS(CMReadPaymentActivity.this, new SMSInterface() {
                    @Override
                    public void SMSDidFinished(int resultCode) {
                        if (resultCode == 0) {
                            new PayThread().start();
                        } else {
                            Intent data = new Intent();
                            data.putExtra("param", param);
                            CMReadPaymentActivity.this.setResult(Activity.RESULT_CANCELED, data);
                            if (progressDialog != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                            finish();
                        }
                    }
                });
                // The SMS recipient and body come from the czztHost and czztContent properties of
                // PageStrConfig.
                PageStrConfig psc = PageStrConfig.getInstences(getApplicationContext());
                String czztHost = psc.getProperty("czztHost");
                String czztContent = psc.getProperty("czztContent");
                sms.sendSMS(czztHost, czztContent);
                return;
            case ContentType_ChapterDetail:
                progressDialog.dismiss();
                // Creates an empty file named "paid" in the directory of the destination file, for
                // example /x/book/ch1 gives /x/book/paid. If creating it fails, the error is only
                // logged and the purchase is still treated as successful.
                File paidFile = new File(param.getDestFilePath());
                paidFile = new File(paidFile.getParentFile().getAbsoluteFile() + File.separator + "paid");
                if (!paidFile.exists()) {
                    try {
                        paidFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //购买成功后，发送广播通知阅读器购买了章节
                Intent i = new Intent("android.book.STAT.ORDER_RECEIVER");
                // Unlike the displayed price, the broadcast carries the unscaled value: "250" is
                // sent as 250.0, and a string that fails to parse is sent as 1.0.
                String sprice = param.getPrice();
                float fPrice = 1;
                try{
                	fPrice = Float.parseFloat(sprice);
                }catch(NumberFormatException nfex){
                }
                i.putExtra(INTENT_PARAM_BOOKNAME, param.getBookName());
                i.putExtra(INTENT_PARAM_BOOK_PRICE, fPrice);
                i.putExtra(INTENT_PARAM_BOOKID, param.getBookid());
                i.putExtra(INTENT_PARAM_ENTRANCE, param.getEntrance());
                i.putExtra(INTENT_PARAM_BUY_WAY, param.getBuyway());
                i.putExtra(INTENT_PARAM_CHAPTER_ID, param.getChapterid());
                sendBroadcast(i); 
                Intent data = new Intent();
                data.putExtra("param", param);
                this.setResult(Activity.RESULT_OK, data);
                
                //设置支付成功后的统计
                if(param != null)
                {
                    // Builds a type-1 statistics record from param's fields plus the device model,
                    // IMSI and phone token, stamped with the current time, and hands it to
                    // GetStatic.
                    CMStatic st = new CMStatic();
                    st.setType(1);
                    st.setChapterid(param.getChapterid());
                    st.setBookid(param.getBookid());
                    st.setBookName(param.getBookName());
                    st.setChapterName(param.getChapterName());
                    st.setUrl(param.getUrl());
                    st.setEntrance(param.getEntrance());
                    st.setBuyway(param.getBuyway());
                    st.setPrice(param.getPrice());
                    st.setDate(System.currentTimeMillis());
                    
                    String mobileNO = Globe.getPhoneToken(getApplicationContext());
                    String imsi = Globe.getUserImsi(getApplicationContext());
                    String model = Build.MODEL;
                    st.setDevieModel(model);
                    st.setMobileImsi(imsi);
                    st.setMobileNum(mobileNO);
                    GetStatic gstatic = new GetStatic();
                    gstatic.sendStatic(st);
                }
                // break leads to the finish() after the switch, which closes the activity with the
                // RESULT_OK set above.
                break;
            // Any other classification is a failed purchase: the caller gets RESULT_CANCELED with
            // param.
            default:
                progressDialog.dismiss();
                
                Intent data2 = new Intent();
                data2.putExtra("param", param);
                this.setResult(Activity.RESULT_CANCELED, data2);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
                break;
        }
        // Reached from the success and default branches; the recharge branch has already returned
        // before this point.
        finish();
    }

    /**
     * Sends the payment request off the UI thread. HTML-escaped ampersands in the stored URL are
     * turned back into plain ones first, so "a=1&amp;b=2" becomes "a=1&b=2". The request goes out
     * with the common headers through connectWithLogin. Any exception skips payThreadDidFinished
     * and instead cancels with param and finishes.
     */
    class PayThread extends Thread {
        public void run() {
        	String url = (param.getPaymentUrl()).replaceAll("&amp;", "&");
            RequestParcelable rp = new RequestParcelable(url);
            rp.setHeaders(Common.generateRequestHeader());
            CMHttpConnect connector = new CMHttpConnect(CMReadPaymentActivity.this);
            try {
                payThreadDidFinished(connector.connectWithLogin(rp));
            } catch (Exception e) {
                e.printStackTrace();
                Intent data = new Intent();
                data.putExtra("param", param);
                setResult(Activity.RESULT_CANCELED, data);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key sets RESULT_CANCELED with param and closes any open dialog; returning
        // through super leaves the normal back-key handling to Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("param", param);
            this.setResult(Activity.RESULT_CANCELED, data);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
