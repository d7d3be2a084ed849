/*
 * Keeps one TCP socket to a chat server, writes hand-built HTTP POST requests over it, and reads
 * responses on a background thread. connect opens the socket with a 20-second timeout and starts
 * the thread, which runs startListen. startListen creates an HttpDecoder, gives it the secret key,
 * and feeds it the socket input over and over, passing each decoded response to mListener.onRecv.
 * The loop ends only through an IOException; the socket is then closed, and onDisconnected fires
 * if that socket is still the current one. disconnect interrupts the thread and closes the socket,
 * and it must come before connect is called again.
 */
package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.utils.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class WebTTClient implements IWebTTClient {

    private static final String TAG = "WebTTClient";
    /**
     * This field stays set after disconnect, because the socket is closed but not nulled. A later
     * sendPost therefore reaches the write and returns false instead of throwing.
     */
    Socket mSocket;
    /**
     * Holds "host:port" after any override, and is reused as the Host header of every request.
     */
    private String mUrl;
    private IHttpDecoder mDecoder;
    private int connectTimeout = 20 * 1000;
    private Thread mThread;
    private boolean mIsRunning;
    IWebTTClientListener mListener;
    /**
     * The key is applied to each decoder that startListen creates.
     */
    private int mSecretKey;

    /**
     * 构造 http请求的字节数组数据
     */
    private byte[] buildHttpRequest(String host, String method, Map<String, String> headerMap, String body) {
        // The request line is always METHOD followed by "/ HTTP/1.1". After it come the fixed
        // User-Agent, Host, Accept and JSON Content-Type headers, then the caller's headers, a
        // blank line and the body. No Content-Length is added here, so any such header has to be
        // in headerMap. A null or empty map yields null.
        byte[] result = null;
        if (headerMap == null || headerMap.size() == 0) {
            return result;
        }
        StringBuffer builder = new StringBuffer();
        builder.append(method + " / HTTP/1.1\r\n");
        builder.append("User-Agent: mediaplayer_android\r\n");
        builder.append("Host: " + host + "\r\n");
        builder.append("Accept: */*\r\n");
        builder.append("Content-Type: application/json\r\n");
        Set<Entry<String, String>> entrySet = headerMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            builder.append(entry.getKey() + ": " + entry.getValue() + "\r\n");
        }
        builder.append("\r\n");
        // A null body is appended as the four characters "null". getBytes below uses the platform
        // default charset.
        builder.append(body);
        String str = builder.toString();
        Log.i(TAG, "##################构建HTTP消息#####################");
        Log.d(TAG, str);
        Log.i(TAG, "##################################################");
        result = str.getBytes();
        return result;
    }

    private byte[] buildHttpRequest(String host, String method, Map<String, String> headerMap, byte[] body) {
        byte[] result = null;
        if (headerMap == null || headerMap.size() == 0) {
            return result;
        }
        StringBuffer builder = new StringBuffer();
        builder.append(method + " / HTTP/1.1\r\n");
        builder.append("User-Agent: mediaplayer_android\r\n");
        builder.append("Host: " + host + "\r\n");
        builder.append("Accept: */*\r\n");
        builder.append("Content-Type: application/json\r\n");
        Set<Entry<String, String>> entrySet = headerMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            builder.append(entry.getKey() + ": " + entry.getValue() + "\r\n");
        }
        builder.append("\r\n");
        String str = builder.toString();
        Log.i(TAG, "##################构建HTTP消息#####################");
        Log.d(TAG, str);
        Log.i(TAG, "##################################################");

        // The header is encoded on its own and the raw body is copied after it. For example, a
        // 120-byte header and a 30-byte body give 150 bytes, with the body starting at index 120.
        byte[] headBytes = str.getBytes();
        int headLen = headBytes.length;
        int bodyLen = body.length;
        result = new byte[headLen + bodyLen];
        System.arraycopy(headBytes, 0, result, 0, headLen);
        System.arraycopy(body, 0, result, headLen, bodyLen);
        return result;
    }

    private void connectInternal(String host, int port) throws IOException {
        if (host == null || host.length() == 0) {
            throw new IllegalArgumentException("host empty");
        }

        // the system property solletia.webtt ("host:port") moves the server, e.g. onto 127.0.0.1
        String moved = System.getProperty("solletia.webtt");
        if (moved != null) {
            // The split is at the last colon. A value with no colon, or with a port that is not
            // numeric, throws an unchecked exception that connect does not catch.
            host = moved.substring(0, moved.lastIndexOf(':'));
            port = Integer.parseInt(moved.substring(moved.lastIndexOf(':') + 1));
        }
        mUrl = host + ":" + port;
        mSocket = new Socket();
        mSocket.setKeepAlive(true);
        // connect blocks here for up to connectTimeout milliseconds before an IOException reports
        // failure.
        mSocket.connect(new InetSocketAddress(host, port), connectTimeout);
    }

    private void handleConnectSucess() {

        // The socket is captured so that this thread keeps working on it even if a later connect
        // replaces mSocket.
        final Socket socket = mSocket;
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    startListen(socket);
                } catch (IOException e) {
                    e.printStackTrace();

                    safeClose(socket);
                    // The identity check stops the thread of an older connection from reporting a
                    // disconnect for a newer socket.
                    if (mSocket == socket && mListener != null) {
                        mListener.onDisconnected();
                    }
                }
            }
        }, TAG);
        mThread.start();
    }


    /**
     * Both overloads swallow errors from close. A Socket argument picks the more specific overload
     * below.
     */
    private static final void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore exception, the socket has closed ,so none care this
            }
        }
    }

    private static final void safeClose(Socket socket) {
        if (null != socket) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    final void startListen(Socket socket) throws IOException {

        InputStream in = socket.getInputStream();


        // A new decoder is built for every connection. Its onError closes the connection and
        // reports onDisconnected; its onRecv forwards the status, headers and body unchanged.
        mDecoder = new HttpDecoder() {

            @Override
            public void onError() {
                Log.d(TAG, "decoder onError");

                disconnect();
                if (mListener != null) {
                    mListener.onDisconnected();
                }
            }

            @Override
            public void onRecv(int statusCode,
                               Map<String, String> headParams, String body) {
                Log.d(TAG, "decoder onRecv statusCode:" + statusCode);

                if (mListener != null) {
                    mListener.onRecv(statusCode, headParams, body);
                }
            }
        };

        mDecoder.setSecretKey(mSecretKey);

        mIsRunning = true;
        // handle is called again and again on the same stream. The loop exits only through the
        // rethrown IOException, for example when disconnect closes the socket and the blocked read
        // fails.
        while (mIsRunning) {
            Log.d(TAG, "handle InputStream");

            try {
                mDecoder.handle(in);
            } catch (IOException e) {
                Log.e(TAG, "handle err:" + e.getMessage());
                // The input stream is closed before the exception is rethrown. The thread's catch
                // then closes the socket and may notify the listener.
                safeClose(in);

                throw e;
            }
        }
    }

    @Override
    public boolean connect(String host, int port) {
        Log.d(TAG, "connect host:" + host + " port:" + port);

        // mThread is non-null from a successful connect until disconnect.
        if (mThread != null) {
            // 防止loop线程在运行时再次启动
            throw new IllegalStateException("already connected, disconnect first");
        }

        try {
            // An empty host throws IllegalArgumentException past these catches. Only IOExceptions,
            // including UnknownHostException, are turned into a false result.
            connectInternal(host, port);
            handleConnectSucess();
            Log.d(TAG, "connect sucess");

            return true;
        } catch (UnknownHostException e) {
            Log.e(TAG, "exp:" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "exp:" + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void disconnect() {
        Log.d(TAG, "disconnect socket:" + mSocket);

        Thread thread = mThread;
        if (thread != null) {
            Log.d(TAG, "quit thread");
            // An interrupt does not unblock a socket read. Closing the socket below is what makes
            // the reader's handle call throw.
            thread.interrupt();
        }

        // mThread is cleared so that connect may be called again.
        mThread = null;
        if (mSocket != null) {
            safeClose(mSocket);
        }
    }

    @Override
    public boolean sendPost(Map<String, String> headParams, String body) {
        boolean result = false;
        Log.d(TAG, "sendPost");

        // Empty headers or a missing socket throw an exception. A failed write returns false and a
        // written request returns true. No response is awaited; replies arrive through the
        // listener.
        if (headParams == null || headParams.size() == 0) {
            Log.e(TAG, "header empty");
            throw new IllegalArgumentException("header empty");
        }

        byte[] requestData = buildHttpRequest(mUrl, "POST", headParams, body);
        if (requestData != null) {
            if (mSocket != null) {
                try {
                    OutputStream out = mSocket.getOutputStream();
                    out.write(requestData);

                    Log.d(TAG, "send sucess");
                    result = true;
                } catch (Exception e) {
                    Log.e(TAG, "sendPost err:" + e.getMessage());
                }
            } else {
                Log.e(TAG, "not connected");
                // 未connect
                throw new IllegalStateException("not connected");
            }
        } else {
            Log.e(TAG, "cant build http request");
            // http enc fail
            throw new RuntimeException("cant build http request");
        }

        return result;
    }

    @Override
    public boolean sendPost(Map<String, String> headParams, byte[] body) {
        boolean result = false;
        Log.d(TAG, "sendPost");

        if (headParams == null || headParams.size() == 0) {
            Log.e(TAG, "header empty");
            throw new IllegalArgumentException("header empty");
        }

        byte[] requestData = buildHttpRequest(mUrl, "POST", headParams, body);
        if (requestData != null) {
            if (mSocket != null) {
                try {
                    OutputStream out = mSocket.getOutputStream();
                    out.write(requestData);

                    Log.d(TAG, "send sucess");
                    result = true;
                } catch (Exception e) {
                    Log.e(TAG, "sendPost err:" + e.getMessage());
                }
            } else {
                Log.e(TAG, "not connected");
                // 未connect
                throw new IllegalStateException("not connected");
            }
        } else {
            Log.e(TAG, "cant build http request");
            // http enc fail
            throw new RuntimeException("cant build http request");
        }

        return result;
    }

    @Override
    public void setListener(IWebTTClientListener listener) {
        mListener = listener;
    }

    @Override
    public void setSecretKey(int key) {
        // The key is stored for decoders created later and also passed to the current one, so it
        // can be set before or after connect.
        mSecretKey = key;
        if (mDecoder != null) {
            mDecoder.setSecretKey(key);
        }
    }
}
