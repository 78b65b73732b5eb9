/*
 * Storage contract for cookies: it can be iterated over, accepts a batch of cookies through
 * addAll, and can be emptied with clear.
 */
package com.quadarex.shuang.network.util.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

  void addAll(Collection<Cookie> cookies);

  void clear();
}
