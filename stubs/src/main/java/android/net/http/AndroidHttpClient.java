// Stand-in for android.net.http.AndroidHttpClient, which Android removed and android-all no longer holds: the type only.
package android.net.http;

public final class AndroidHttpClient {
}
