/*
 * Presents a purchase screen for one book. It reads the book's name, price, id, source, play order
 * and entrance from the launching Intent, fetches details through BookApi, and makes sure an auth
 * token and an access token are stored before it shows the title and price. Each pay button calls
 * payOrder with a pay type code, which hands the order to PayHelper; PayHelper's onAddedOrder
 * callback keeps the order in the static currentOrder. When request 302 returns RESULT_OK,
 * uiHandler gets message 1 and queryOrderStatus asks OrderStatusChecker about that order. Its
 * callback records the purchase, sets result 333 or 555 and finishes the screen.
 */
package com.solletia.reader.activity.file.reader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.PlayerInfo;
import com.solletia.player.core.proxy.PlayerResult;
import com.solletia.player.core.proxy.PlayerResultExtended;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.platform.core.pay.OnPayListener;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.dialog.ProgressDialogs;
import com.solletia.reader.R;
import com.solletia.reader.account.TokenStore;
import com.solletia.reader.activity.file.reader.fragment.RetryListener;
import com.solletia.reader.core.api.BookApi;
import com.solletia.reader.core.api.PaymentApi;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.api.mapping.bean.OrderInfoParams;
import com.solletia.reader.core.book.BookRepository;
import com.solletia.reader.core.book.OrderStatusChecker;
import com.solletia.reader.core.book.PayHelper;
import com.solletia.reader.core.book.PayStatusListener;
import com.solletia.reader.core.book.PriceFormatter;
import com.solletia.reader.core.bookshelf.db.BookDao;

/**
 * 功能：商品购买界面；
 */
public class BuyBookActivity extends BookBaseActivity {
    private TextView titleView;
    private TextView priceView;
    private Button payButton1;
    private Button payButton2;
    private Button payButton3;

    private Button payButton4;

    private Button payButton5;

    private Button payButton6;


    /**
     * These are the Message.what values that uiHandler switches on; onActivityResult sends the
     * literal 1, which matches successCode.
     */
    private final int successCode = 1;
    private final int failCode = 0;
    View loadingView;
    Dialog progressDialog;
    /**
     * Static, so one value is seen by every instance. onAddedOrder sets it and onDestroy clears
     * it, and queryOrderStatus and uiHandler do nothing while it is null.
     */
    static OrderInfoParams currentOrder;//当前订单需要的参数
    String bookName;//商品名
    /**
     * Shown through PriceFormatter, but payOrder divides it by 100 before paying and notifyPaid
     * truncates it to int.
     */
    double bookPrice;//商品价格
    int bookId;//商品id
    /**
     * Passed on unchanged to getBookDetail and PayHelper.pay.
     */
    int source;

    /**
     * Not used here except to be echoed back in the result Intent under "playOrder".
     */
    int playOrder;
    /**
     * onCreate overwrites this with the "entrance" extra, whose default is 2; the value is only
     * sent to StatsReporter.
     */
    int entrance = 0;

    private void showBookInfo(Book book) {
        // Runs first so that a book already bought closes the screen with result 555 before its
        // details are used.
        finishIfPaid();
        bookName = book.getTitle();
        bookPrice = book.getPrice();
        titleView.setText(bookName);
        priceView.setText("¥" + PriceFormatter.format(bookPrice));
    }

    /**
     * 功能：显示加载状态；
     */
    private void showLoading() {
        setLoading(true, getWindow().getDecorView(), loadingView);
    }

    /**
     * 功能：隐藏加载状态；
     */
    final void hideLoading() {
        setLoading(false, getWindow().getDecorView(), loadingView);
    }

    /**
     * 功能：查询当前订单的支付状态；
     */
    final void queryOrderStatus() {
        // Without an order there is nothing to check, so the call only logs a warning.
        if (null != currentOrder) {
            //在查询订单状态之前，弹出进度条；
            showPayDialog();

            // A new checker is made for each query, and its answer arrives in
            // payStatusListener.onPayStatus.
            OrderStatusChecker checker = new OrderStatusChecker();
            checker.setListener(payStatusListener);
            checker.query(this, currentOrder.getOrderNum());
        } else {
            Log.w("BuyBookActivity", "requestOrderStatus>>>mOrderInfo is null");
        }
    }

    /**
     * 功能：显示支付时的进度条；
     */
    private void showPayDialog() {
        // A new dialog is built only when none is showing, so repeated status queries do not stack
        // dialogs.
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = ProgressDialogs.create(this, this.getString(R.string.progress_title_buy_book),
                    this.getString(R.string.progress_message_buy_book));
            progressDialog.show();

            // Nulling the field on dismiss lets the next call build a fresh dialog.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    progressDialog = null;
                }
            });
            // The buttons were disabled when the user clicked to pay, so canceling the wait gives
            // them back.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    setBuyEnabled(true);
                }
            });
        }
    }

    /**
     * 功能：请求当前书籍价格；
     */
    public void requestBookDetail(int source, int bookId) {
        Log.d("BuyBookActivity", "reqeustBookDetail");
        // The request is sent only when the base class showMessage, called with a null message,
        // returns true. The parameters shadow the fields of the same names, and the response goes
        // to requestListener.
        if (showMessage(this.getWindow().getDecorView(), findViewById(R.id.book_info_layout), null)) {
            setLoading(true, getWindow().getDecorView(), findViewById(R.id.book_info_layout));
            BookApi.getInstance().getBookDetail(this, bookId, source, requestListener);
        }
    }

    /**
     * 功能：发起支付；
     */
    public void payOrder(int payType, String bookName, String userName, double bookPrice, int bookId, int source) {
        // onClick has already disabled the buttons, so the offline path must enable them again or
        // the screen stays locked.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.toast_msg_neterror, Toast.LENGTH_SHORT).show();
            setBuyEnabled(true);
            return;
        } else {
            showLoading();
        }
        // The price is divided by 100 here: for example, bookPrice 250 is passed as 2.5. Order and
        // payment events come back through payListener.
        payHelper.pay(this, payType, bookPrice / 100, userName, bookId, bookName, source,
                payListener);
    }

    PayHelper payHelper;

    /**
     * Wrapper used from runnables posted to uiHandler, where a plain finish() call would bind to
     * the Runnable's scope.
     */
    final void exitActivity() {
        this.finish();
    }

    public void requestToken2(final Book book) {
        Log.d("BuyBookActivity", "requestToken>>>");
        final PlayerInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            Log.d("BuyBookActivity", "requestToken>>>userInfo is null");
        } else {
            Log.d("BuyBookActivity", "requestToken>>>userInfo userName=" + userInfo.userName);
        }
        // A null or empty user name or password is treated as not logged in: the user gets a toast
        // and the screen closes, with no token requested.
        if (userInfo == null || userInfo.userName == null || userInfo.password == null
                || userInfo.userName.equals("") || userInfo.password.equals("")) {
            Toast.makeText(this.getApplicationContext(),
                    R.string.toast_msg_usernameisnull, Toast.LENGTH_LONG).show();
            exitActivity();
            return;
        } else {
            Log.d("BuyBookActivity", "requestToken()");
            // Login runs on a new thread. Success stores the token and chains to
            // requestAccessToken, which starts a second thread; failure is posted to uiHandler so
            // the toast and finish run on the main thread.
            new Thread() {
                public void run() {
                    int loginType = userInfo.loginType;
                    PlayerResultExtended result = AccountManager.getInstance().login(userInfo.userName,
                            userInfo.password,
                            "YOUR_AUTH_APP_ID",
                            loginType);
                    if (result.success == true) {
                        Log.d("BuyBookActivity", "requestToken success!");
                        TokenStore.setAuthToken(result.token);
                        // The token is read back from TokenStore rather than taken from
                        // result.token.
                        requestAccessToken(TokenStore.getAuthToken(), book);
                    } else {
                        //这里主要还是在主线程里操作
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Log.d("BuyBookActivity", "requestToken fail!");
                                Toast.makeText(getApplicationContext(),
                                        R.string.toast_msg_requesttokenfail, Toast.LENGTH_LONG).show();
                                exitActivity();
                            }
                        });

                    }
                }
            }.start();
        }
    }

    public void requestAccessToken(final String authToken, final Book book) {
        // A null or empty token returns at once, with no change to the UI.
        if (authToken == null || authToken.equals("")) {
            return;
        } else {
            Log.d("BuyBookActivity", "request acess token!");
            new Thread() {
                public void run() {
                    // Inside the thread the token is read again from TokenStore; the authToken
                    // argument is used only for the check above.
                    String token = TokenStore.getAuthToken();
                    if (token == null || token.equals("")) {
                        return;
                    }
                    try {
                        PlayerResult result = AccountManager.getInstance().exchangeAccessToken(token,
                                "YOUR_AUTH_APP_ID", "YOUR_AUTH_APP_KEY");
                        if (result != null && result.success) {
                            Log.d("BuyBookActivity", "request acesstoken success!");
                            // The access token is stored before showing the book, so later clicks
                            // in this session skip the token exchange.
                            TokenStore.setAccessToken(result.data.accessToken);
                            // View work must run on the main thread, so hiding the loading state
                            // and showing the book are posted to uiHandler.
                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    setLoading(false, getWindow().getDecorView(),
                                            findViewById(R.id.book_info_layout));
                                    showBookInfo(book);
                                }
                            });
                        } else {
                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    Log.d("BuyBookActivity", "request acesstoken fail!");
                                    Toast.makeText(getApplicationContext(),
                                            R.string.toast_msg_requesttokenfail, Toast.LENGTH_LONG).show();
                                    exitActivity();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception from the exchange ends the screen too, with its own toast
                        // text.
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        R.string.toast_msg_requestaccesstokenfail, Toast.LENGTH_LONG).show();
                                exitActivity();
                            }
                        });

                    }
                }
            }.start();
        }
    }

    /**
     * Covers the six pay buttons and the cancel button, so while a payment is starting the user
     * cannot leave through cancel either.
     */
    public void setBuyEnabled(boolean enabled) {
        setButtonsEnabled(enabled);
        findViewById(R.id.btn_buy_cancle).setEnabled(enabled);
    }

    public void setButtonsEnabled(boolean enabled) {
        payButton1.setEnabled(enabled);
        payButton2.setEnabled(enabled);
        payButton3.setEnabled(enabled);
        payButton4.setEnabled(enabled);
        payButton5.setEnabled(enabled);
        payButton6.setEnabled(enabled);
    }

    public String getUserName2() {
        // Logged at error level, and AccountManager is asked twice, once for the log and once for
        // the return value.
        Log.e("BuyBookActivity", "getUserName() = " + AccountManager.getInstance().getUserName());
        return AccountManager.getInstance().getUserName();
    }

    /**
     * 功能：如果已购买，直接退出当前界面；
     */
    public void finishIfPaid() {
        // Already bought gives result 555 with isPaySuccess true and playOrder, the same extras
        // that the success path sends with code 333.
        if (BookRepository.isPurchased(bookId)) {
            Toast.makeText(this, R.string.toast_msg_bookispaid, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("isPaySuccess", true);
            intent.putExtra("playOrder", playOrder);
            setResult(555, intent);
            finish();
        }
    }

    @Override
    public void finish() {
        // Every close path, including back and cancel, goes through here and so gets the
        // slide-left animation.
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("BuyBookActivity", "onActivityResult>>>requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Request code 302 with RESULT_OK starts a status query through uiHandler message 1. Code
        // 302 with any other result does nothing, and all other request codes go to PayHelper.
        if (requestCode == 302) {
            if (resultCode == RESULT_OK)
            {
                Log.v("BuyBookActivity", "onActivityResult 支付成功");
                uiHandler.sendEmptyMessage(1);
            }
        } else {
            payHelper.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.buy_book_activity);
        bookName = getIntent().getStringExtra("name");
        // getFloatExtra is used, so the price extra must be a float; if it is absent the price is
        // 1.
        bookPrice = getIntent().getFloatExtra("price", 1f);
        // Read before finishIfPaid below, which checks the purchase state by this id; -1 is the
        // value when the extra is missing.
        bookId = getIntent().getIntExtra("bookid", -1);
        source = getIntent().getIntExtra("source", 1);
        playOrder = getIntent().getIntExtra("playOrder", 0);
        entrance = getIntent().getIntExtra("entrance", 2);

        // Runs before the views are wired, so a book already bought closes before any network
        // request.
        finishIfPaid();

        initViews();
        // This request starts before payHelper is created on the last line; payHelper is used only
        // by payOrder and onActivityResult.
        requestBookDetail(source, bookId);
        this.setRetryListener(reloadListener);

        payHelper = new PayHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because currentOrder is static, clearing it here keeps a later instance from querying
        // this screen's order.
        currentOrder = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish() is called, and the key is still passed to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Opening a screen slides right, while finish slides left.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.book_title_view);
        priceView = (TextView) findViewById(R.id.book_price_view);
        payButton1 = (Button) findViewById(R.id.pay_button_1);
        payButton2 = (Button) findViewById(R.id.pay_button_2);
        payButton3 = (Button) findViewById(R.id.pay_button_3);

        payButton4 = (Button) findViewById(R.id.pay_button_4);

        payButton5 = (Button) findViewById(R.id.pay_button_5);

        payButton6 = (Button) findViewById(R.id.pay_button_6);

        loadingView = findViewById(R.id.layout_loading);
        payButton1.setOnClickListener(clickListener);
        payButton2.setOnClickListener(clickListener);
        payButton3.setOnClickListener(clickListener);
        payButton4.setOnClickListener(clickListener);
        payButton5.setOnClickListener(clickListener);
        payButton6.setOnClickListener(clickListener);
        findViewById(R.id.btn_buy_cancle).setOnClickListener(clickListener);
        // The buttons start enabled; each pay click disables them again until an order callback, a
        // failure or a cancel.
        setBuyEnabled(true);
    }

    public RetryListener reloadListener = new RetryListener() {

        @Override
        public void onRetry() {
            // Re-requests with the fields set in onCreate, through the same requestListener path.
            requestBookDetail(source, bookId);
        }
    };

    /**
     * The handler is built while the activity is being created, so it binds to the main thread's
     * looper; every runnable posted to it runs on the UI thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the pay loading overlay first, whatever its code.
            setLoading(false, getWindow().getDecorView(), loadingView);
            switch (msg.what) {
                case failCode:
                    setBuyEnabled(true);
                    break;
                case successCode:
                    // 有订单时才查询支付状态
                    if (null != currentOrder) {
                        queryOrderStatus();
                    }
                    break;
                default:
                    setBuyEnabled(true);
                    break;
            }
        }
    };

    public OnRequestListener requestListener = new OnRequestListener() {

        @Override
        public void onResponse(String url, final int status, final Object result, int pageindex) {
            Log.d("BuyBookActivity", "url=" + url + " result : " + result);
            // The response is moved to the UI thread through the base class handler before any
            // view is touched.
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // Status 1 means a response arrived; 2 and any other value show different
                    // error texts and keep the details hidden.
                    if (status == 1) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        finishIfPaid();
                        Book book = (Book) result;
                        // A null result or a blank title is treated as no book, and the user sees
                        // a hint instead of the price.
                        if (result != null && book.getTitle() != null && !book.getTitle().trim().equals("")) {
                            String authToken = TokenStore.getAuthToken();
                            String authusername = TokenStore.getAuthUserName();
                            String username = AccountManager.getInstance().getUserName();
                            // A new login is done when there is no auth token or when the token
                            // belongs to a different user from the one now signed in.
                            if (authToken == null || authToken.equals("")
                                    || !authusername.equals(username)) {
                                Log.d("BuyBookActivity", "authToken is null! To requestToken");
                                requestToken2(book);
                            } else {
                                // With a valid auth token, only a missing access token needs an
                                // exchange; otherwise the book is shown at once.
                                String accessToken = TokenStore.getAccessToken();
                                if (accessToken == null || accessToken.equals("")) {
                                    requestAccessToken(TokenStore.getAuthToken(), book);
                                } else {
                                    setLoading(false, getWindow().getDecorView(),
                                            findViewById(R.id.book_info_layout));
                                    showBookInfo(book);
                                }
                            }
                        } else {
                            showMessage(getWindow().getDecorView(), findViewById(R.id.book_info_layout),
                                    getString(R.string.hint_no_nearby_books));
                        }
                    } else if (status == 2) {
                        setLoading(false, getWindow().getDecorView(), findViewById(R.id.book_info_layout));
                        showMessage(getWindow().getDecorView(), findViewById(R.id.book_info_layout),
                                getString(R.string.toast_msg_request_failed));
                    } else {
                        setLoading(false, getWindow().getDecorView(), findViewById(R.id.book_info_layout));
                        showMessage(getWindow().getDecorView(), findViewById(R.id.book_info_layout),
                                getString(R.string.hint_cannot_get_book_info));
                    }
                }
            });

        }
    };

    public PayStatusListener payStatusListener = new PayStatusListener() {
        int payType;

        @Override
        public void onPayStatus(final boolean isSuccess) {
            Log.i("BuyBookActivity", "OnPayStatusCallBack->isPaySuccess>>>isSuccess=" + isSuccess);
            if (isSuccess) {
                // On success the purchase flag is cleared in BookDao and the book is then marked
                // purchased in BookRepository. This runs on the callback's thread, before the UI
                // update is posted.
                int numAffected = BookDao.getInstance(BuyBookActivity.this).clearPurchaseFlag(bookId);
                Log.i("BuyBookActivity", "OnPayStatusCallBack->isPaySuccess>>>numAffected= " + numAffected);
                BookRepository.markPurchased(bookId);
                Log.i("BuyBookActivity", "OnPayStatusCallBack->isPaySuccess>>>check " + bookId + " purchased= " + BookRepository.isPurchased(bookId));

            }
            // The dialog, toasts and finish must run on the main thread, so they are posted to
            // uiHandler.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (isSuccess) {
                            Toast.makeText(getApplicationContext(), R.string.toast_msg_pay_success, Toast.LENGTH_LONG).show();
                            BookRepository.onPurchaseSuccess(BuyBookActivity.this);
                            if (null != currentOrder) {
                                // This switch has only a default branch, so every pay type reports
                                // to PaymentApi. The price is truncated to int first: for example,
                                // 250.7 is sent as 250.
                                switch (currentOrder.getPayType()) {
                                    default: {
                                        try {
                                            PaymentApi.getInstance(BuyBookActivity.this).notifyPaid(BuyBookActivity.this, bookId, (int) bookPrice, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    break;
                                }
                            }
                            Intent intent = new Intent();
                            intent.putExtra("isPaySuccess", true);
                            intent.putExtra("playOrder", playOrder);
                            // Success returns 333 with extras. Failure below returns 555 with no
                            // Intent, so the caller can tell the two apart by code alone.
                            setResult(333, intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.toast_msg_pay_failed, Toast.LENGTH_LONG).show();
                            setResult(555);
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Stats are reported for every status callback, success or failure, after the UI work
            // has been posted.
            Log.i("BuyBookActivity", "SendStatOrder : bookName=" + bookName + " bookId=" + bookId + " price=" + bookPrice + " entrance=" + entrance);
            StatsReporter.getInstance().reportOrder(getApplicationContext(), true, bookId, 1, bookName, 0,
                    entrance,
                    2, payType,
                    (float) bookPrice);
        }
    };
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String username = getUserName2();
            //没有登录的时候
            if (username == null || username.equals("")) {
                return;
            } else {
                // The buttons are disabled before dispatching, so a double tap cannot start two
                // orders.
                setBuyEnabled(false);
                // Pay type codes by button: button 1 gives 1, buttons 2 and 3 both give 9, and
                // buttons 4, 5 and 6 give 4, 5 and 6. The cancel button only closes the screen.
                if (v.getId() == R.id.pay_button_1)
                {
                    payOrder(1, bookName, username, bookPrice, bookId, source);
                } else if (v.getId() == R.id.pay_button_2)
                {
                    payOrder(9, bookName, username, bookPrice, bookId, source);
                } else if (v.getId() == R.id.pay_button_3)
                {
                    payOrder(9, bookName, username, bookPrice, bookId, source);
                } else if (v.getId() == R.id.btn_buy_cancle) {
                    finish();
                } else if (v.getId() == R.id.pay_button_4)
                {
                    payOrder(4, bookName, username, bookPrice, bookId, source);
                } else if (v.getId() == R.id.pay_button_5)
                {
                    payOrder(5, bookName, username, bookPrice, bookId, source);
                } else if (v.getId() == R.id.pay_button_6)
                {
                    payOrder(6, bookName, username, bookPrice, bookId, source);
                }
            }

        }
    };

    public OnPayListener payListener = new OnPayListener() {

        @Override
        public void onPayFinish(int payType, boolean isHandlerSuccess, int statusCode) {
            // These two callbacks only log; the screen reacts to onAddedOrder and to the 302
            // activity result.
            Log.v("BuyBookActivity", "onPayFinish - payType:" + payType + " - isHandlerSuc:" + isHandlerSuccess);
        }

        @Override
        public void onPayBegin() {
            Log.e("buyBook", "onPayBegin()");
        }

        @Override
        public void onAddedOrder(int orderType, final int statusCode) {
            Log.e("buyBook", "onAddedOrder - statusCode:" + statusCode);
            // The order is stored whatever the status code, so a later status query uses whatever
            // PayHelper returned.
            currentOrder = payHelper.getOrderInfo();
            // A nonzero status code means adding the order failed, and the user gets a toast.
            if (statusCode != 0) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BuyBookActivity.this, R.string.toast_msg_request_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
            // This is posted for every order callback, so the loading overlay always goes away and
            // the buttons are enabled once an order attempt ends.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    setBuyEnabled(true);
                }
            });
        }
    };
}
