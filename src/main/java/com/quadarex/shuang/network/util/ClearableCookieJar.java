package com.quadarex.shuang.network.util;

import okhttp3.CookieJar;

/**
 * A persistent cookie jar that allows clearing a session.
 */
public interface ClearableCookieJar extends CookieJar {

  /**
   * Clears session cookies.
   */
  void clearSession();

  /**
   * Clears all the cookies from the cookie jar.
   */
  void clear();
}
