/*
 * Stores session and settings values in one private SharedPreferences file: the auth token, the
 * signed-in caller's name and phone, a message template, an API key, the last login phone, a page
 * size and a cached calls page as JSON text. Every writer uses apply(), which updates the
 * in-memory values at once and writes to disk in the background. Because everything shares one
 * file, clear removes all of it, settings included.
 */
package com.syreno.caller.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREF_NAME = "lead_caller_session";
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_CALLER_NAME = "key_caller_name";
    private static final String KEY_CALLER_PHONE = "key_caller_phone";
    private static final String KEY_TEMPLATE = "key_template";
    private static final String KEY_API_KEY = "key_api_key";
    private static final String KEY_LOGIN_PHONE = "key_login_phone";
    private static final String KEY_LOGIN_PASSWORD = "key_login_password";
    private static final String KEY_PAGE_SIZE = "key_page_size";
    private static final String KEY_CALLS_CACHE = "key_calls_cache";
    /**
     * getTemplateOrDefault returns this whenever no template is stored or the stored one is empty.
     */
    private static final String DEFAULT_TEMPLATE = "Hi {number}, thanks for calling us.";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        // putString with null removes the key, so saving a null token leaves getToken returning
        // null.
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void saveCaller(String name, String phone) {
        prefs.edit()
                .putString(KEY_CALLER_NAME, name)
                .putString(KEY_CALLER_PHONE, phone)
                .apply();
    }

    public String getCallerName() {
        return prefs.getString(KEY_CALLER_NAME, null);
    }

    public String getCallerPhone() {
        return prefs.getString(KEY_CALLER_PHONE, null);
    }

    public void saveTemplate(String template) {
        prefs.edit().putString(KEY_TEMPLATE, template).apply();
    }

    public String getTemplate() {
        return prefs.getString(KEY_TEMPLATE, null);
    }

    public String getTemplateOrDefault() {
        String value = getTemplate();
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return DEFAULT_TEMPLATE;
    }

    public String defaultTemplate() {
        return DEFAULT_TEMPLATE;
    }

    public void saveApiKey(String apiKey) {
        prefs.edit().putString(KEY_API_KEY, apiKey).apply();
    }

    public String getApiKey() {
        return prefs.getString(KEY_API_KEY, null);
    }

    /** Keeps the phone for the next sign-in. The password is not kept, and one kept before is removed. */
    public void saveLogin(String phone, String password) {
        prefs.edit()
                .putString(KEY_LOGIN_PHONE, phone)
                .remove(KEY_LOGIN_PASSWORD)
                .apply();
    }

    public String getLoginPhone() {
        return prefs.getString(KEY_LOGIN_PHONE, null);
    }

    /**
     * Returns null after saveLogin, which removes this key.
     */
    public String getLoginPassword() {
        return prefs.getString(KEY_LOGIN_PASSWORD, null);
    }

    public void savePageSize(int pageSize) {
        // There is no range check here: out-of-range values are stored and only corrected when
        // read.
        prefs.edit().putInt(KEY_PAGE_SIZE, pageSize).apply();
    }

    public int getPageSizeOrDefault() {
        // Falls back to 10 when nothing is stored or when the stored value lies outside 5 to 50
        // inclusive. For example, 60 or 3 gives 10, while 5 and 50 are kept.
        int value = prefs.getInt(KEY_PAGE_SIZE, 10);
        if (value < 5 || value > 50) return 10;
        return value;
    }

    public void saveCallsCache(String json) {
        prefs.edit().putString(KEY_CALLS_CACHE, json).apply();
    }

    public String getCallsCache() {
        return prefs.getString(KEY_CALLS_CACHE, null);
    }
}
