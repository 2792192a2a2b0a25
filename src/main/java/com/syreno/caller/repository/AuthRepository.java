/*
 * Signs a caller in and out against the API and mirrors the result into SessionManager
 * preferences. login sends phone and password, and on success it stores the returned token and the
 * caller's name and phone. logout asks the server to end the session, then wipes every stored
 * preference. Both use execute(), so they block and must run off the main thread, where Android
 * rejects network work.
 */
package com.syreno.caller.repository;

import android.content.Context;
import android.util.Log;

import com.syreno.caller.network.ApiClient;
import com.syreno.caller.network.ApiService;
import com.syreno.caller.network.dto.CallerDto;
import com.syreno.caller.network.dto.LoginResponse;
import com.syreno.caller.session.SessionManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class AuthRepository {

    private static final String TAG = "AuthRepository";
    private final ApiService apiService;
    private final SessionManager sessionManager;

    public AuthRepository(Context context) {
        this.apiService = ApiClient.service();
        this.sessionManager = new SessionManager(context);
    }

    public SessionManager session() {
        return sessionManager;
    }

    /**
     * Returns true only for a 2xx response with a body. HTTP errors and IOException are logged and
     * return false, while other exceptions propagate. If the body has no caller, the name and
     * phone stored earlier stay in place.
     */
    public boolean login(String phone, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("password", password);

        try {
            Response<LoginResponse> response = apiService.login(body).execute();
            if (response.isSuccessful() && response.body() != null) {
                sessionManager.saveToken(response.body().token);
                CallerDto caller = response.body().caller;
                if (caller != null) {
                    sessionManager.saveCaller(caller.name, caller.phone);
                }
                return true;
            }
            String error = response.code() + " " + response.message();
            Log.w(TAG, "Login failed: " + error);
            return false;
        } catch (IOException e) {
            Log.e(TAG, "Login error", e);
            return false;
        }
    }

    /**
     * The server result and any exception are ignored. clear sits in finally, so local data is
     * wiped even when the device is offline or the request fails.
     */
    public void logout() {
        try {
            apiService.logout().execute();
        } catch (Exception ignored) {
        } finally {
            sessionManager.clear();
        }
    }
}
