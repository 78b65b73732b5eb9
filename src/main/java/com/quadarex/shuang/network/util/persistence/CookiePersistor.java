/*
 * Defines how OkHttp cookies are stored: load every saved cookie, save or remove a batch, or clear
 * them all.
 */
package com.quadarex.shuang.network.util.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
