/*
 * Holds HTTP cookies in a map keyed by cookie name and mirrors them to a PersistentPreferences
 * file at the configured cookie path. Each cookie is stored under "cookie_" plus its name as the
 * hex of a serialized SerializableCookie. The "names" entry lists all names joined by commas, and
 * the constructor uses that list to reload the cookies and then purge expired ones. addCookie,
 * clear and clearExpired all write the preferences back to the file after changing them. Keys are
 * names only, so same-named cookies from different domains or paths replace each other.
 */
package mobi.garrador.utils.http;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.garrador.pay.cmcc.settings.CMReadConstants;
import mobi.garrador.utils.PersistentPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class PersistentCookieStore implements CookieStore {

  public PersistentCookieStore() {
    cookiePrefs = new PersistentPreferences(new File(CMReadConstants.getCookiePath()));

    String cookieNames = cookiePrefs.get(COOKIE_NAME_STORE);

    if (cookieNames != null) {
      // Names with no stored entry, or whose data fails to decode, are skipped.
      for (String name : TextUtils.split(cookieNames, ",")) {
        String encodedCookie = cookiePrefs.get(COOKIE_NAME_PREFIX + name);

        if (encodedCookie != null) {
          Cookie decodedCookie = decodeCookie(encodedCookie);

          if (decodedCookie != null) {
            cookies.put(name, decodedCookie);
          }
        }
      }

      // clearExpired also saves the file, so building a store writes it whenever a name list was
      // found.
      clearExpired(new Date());
    }
  }

  /**
   * Adds a cookie, or removes it if it has already expired, and saves the store to file.
   *
   * @param cookie cookie to add
   */
  @Override
  public void addCookie(Cookie cookie) {
    String name = cookie.getName();

    // The name list below is rebuilt from the map after this change, so a removed name drops out
    // of it.
    if (!cookie.isExpired(new Date())) {
      cookies.put(name, cookie);
    } else {
      cookies.remove(name);
    }

    final String cookieNames = TextUtils.join(",", cookies.keySet());
    cookiePrefs.put(COOKIE_NAME_STORE, cookieNames);
    cookiePrefs.put(COOKIE_NAME_PREFIX + name, encodeCookie(new SerializableCookie(cookie)));

    cookiePrefs.saveSharedPreferencesToFile(new File(CMReadConstants.getCookiePath()));
  }

  /**
   * Each byte becomes two upper-case hex digits, with a leading zero below 16, so 0x0A gives "0A"
   * and -1 gives "FF".
   */
  protected String byteArrayToHexString(byte[] b) {
    StringBuffer sb = new StringBuffer(b.length * 2);
    for (byte element : b) {
      int v = element & 0xff;
      if (v < 16) {
        sb.append('0');
      }
      sb.append(Integer.toHexString(v));
    }
    return sb.toString()
        .toUpperCase();
  }

  /**
   * Removes all persisted cookies, and also clears any stored cookies.
   */
  @Override
  public void clear() {
    // Entries are removed before the map is cleared because their keys come from the map.
    for (String name : cookies.keySet()) {
      cookiePrefs.remove(COOKIE_NAME_PREFIX + name);
    }
    cookiePrefs.remove(COOKIE_NAME_STORE);
    cookiePrefs.saveSharedPreferencesToFile(new File(CMReadConstants.getCookiePath()));
    cookies.clear();
  }

  /**
   * Removes persisted cookies that have expired.
   *
   * @return <tt>true</tt> if any cookies were purged.
   */
  @Override
  public boolean clearExpired(Date date) {
    boolean modified = false;
    Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet()
        .iterator();
    // ConcurrentHashMap iterators tolerate removal during iteration, so removing by key inside the
    // loop does not throw.
    while (it.hasNext()) {
      Map.Entry<String, Cookie> entry = it.next();
      String name = entry.getKey();
      Cookie cookie = entry.getValue();
      if (cookie.isExpired(date)) {
        cookies.remove(name);
        cookiePrefs.remove(COOKIE_NAME_PREFIX + name);


        modified = true;
      }
    }

    // The name list is rewritten only when something was removed, but the file is saved in every
    // case.
    if (modified) {
      cookiePrefs.put(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
    }

    cookiePrefs.saveSharedPreferencesToFile(new File(CMReadConstants.getCookiePath()));

    return modified;
  }

  // Decodes a cookie from the hex string produced by encodeCookie; returns null on failure.
  protected Cookie decodeCookie(String cookieStr) {
    // Expects an even-length string as produced by byteArrayToHexString.
    byte[] bytes = hexStringToByteArray(cookieStr);
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
    Cookie cookie = null;
    try {
      ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
      // Deserializing runs SerializableCookie.readObject, which rebuilds a BasicClientCookie that
      // getCookie returns.
      cookie = ((SerializableCookie) objectInputStream.readObject()).getCookie();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return cookie;
  }

  // Serializes the cookie and encodes the bytes as an upper-case hex string.
  protected String encodeCookie(SerializableCookie cookie) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    try {
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(cookie);
    } catch (Exception e) {
      return null;
    }

    return byteArrayToHexString(byteArrayOutputStream.toByteArray());
  }

  /**
   * Linear scan by name that returns the first match or null; since map keys are names, this finds
   * the same cookie as a key lookup.
   */
  public Cookie getCookie(String name) {
    Cookie found = null;
    Iterator<Cookie> iterator = cookies.values()
        .iterator();
    while (iterator.hasNext()) {
      final Cookie cookie = iterator.next();
      if (cookie.getName()
          .equals(name)) {
        found = cookie;
        break;
      }
    }
    return found;
  }

  /**
   * Get a list of all stored cookies.
   */
  @Override
  public List<Cookie> getCookies() {
    // Returns a copy, so changing the list does not change the store.
    return new ArrayList<Cookie>(cookies.values());
  }

  protected byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      // Each pair of hex digits becomes one byte, so "0AFF" gives {10, -1}.
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
          s.charAt(i + 1), 16));
    }
    return data;
  }

  private static final String COOKIE_NAME_PREFIX = "cookie_";

  private static final String COOKIE_NAME_STORE = "names";

  private PersistentPreferences cookiePrefs;

  private final ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
}
