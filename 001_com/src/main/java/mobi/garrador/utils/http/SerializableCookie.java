/*
 * Wraps an Apache Cookie so it can pass through Java serialization. writeObject writes the
 * cookie's fields one by one, and readObject reads them back in the same order into a
 * BasicClientCookie. getCookie returns the rebuilt cookie after deserialization and the wrapped
 * one otherwise.
 */
package mobi.garrador.utils.http;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {
  public SerializableCookie(Cookie cookie) {
    this.cookie = cookie;
  }

  public Cookie getCookie() {
    Cookie bestCookie = cookie;
    if (clientCookie != null) {
      bestCookie = clientCookie;
    }

    return bestCookie;
  }

  /**
   * Reads in exactly the order writeObject wrote: name, value, comment, domain, expiry, path,
   * version, secure; no other cookie attributes are carried.
   */
  private void readObject(ObjectInputStream in) {
    try {
      String name = (String) in.readObject();
      String value = (String) in.readObject();
      clientCookie = new BasicClientCookie(name, value);
      clientCookie.setComment((String) in.readObject());
      clientCookie.setDomain((String) in.readObject());
      clientCookie.setExpiryDate((Date) in.readObject());
      clientCookie.setPath((String) in.readObject());
      clientCookie.setVersion(in.readInt());
      clientCookie.setSecure(in.readBoolean());
    } catch (Throwable t) {
      // Checked stream errors propagate undeclared; decodeCookie catches them and returns null.
      throw rethrow(t);
    }
  }

  private void writeObject(ObjectOutputStream out) {
    try {
      out.writeObject(cookie.getName());
      out.writeObject(cookie.getValue());
      out.writeObject(cookie.getComment());
      out.writeObject(cookie.getDomain());
      out.writeObject(cookie.getExpiryDate());
      out.writeObject(cookie.getPath());
      out.writeInt(cookie.getVersion());
      out.writeBoolean(cookie.isSecure());
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Transient, so only the custom format above is stored; it is null in a deserialized instance,
   * where clientCookie is used instead.
   */
  private final transient Cookie cookie;

  private transient BasicClientCookie clientCookie;

  /**
   * A fixed ID keeps previously stored hex data readable as long as the field order stays the
   * same.
   */
  private static final long serialVersionUID = 6374381828722046732L;
}
