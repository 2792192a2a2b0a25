/*
 * Wraps the call endpoints in blocking methods that turn Retrofit responses into plain results and
 * log network errors instead of throwing them. fetchCalls reports the page, the HTTP code and
 * error text, while the other fetchers return null or an empty list on failure. Statuses live in a
 * static list shared by every instance; loadStatuses refreshes it and getCachedStatuses reads it.
 * decodeCachedCalls and encodeCallsCache convert a call page from and to a JSON string.
 */
package com.syreno.caller.repository;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syreno.caller.network.ApiClient;
import com.syreno.caller.network.ApiService;
import com.syreno.caller.network.dto.CallDto;
import com.syreno.caller.network.dto.CallerCallResponse;
import com.syreno.caller.network.dto.PagedResponse;
import com.syreno.caller.network.dto.StatusDto;
import com.syreno.caller.network.dto.StatusLogDto;
import com.syreno.caller.network.dto.UpdateStatusResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class CallRepository {

    private static final String TAG = "CallRepository";
    private final ApiService apiService;
    private final Gson gson = new Gson();
    /**
     * Static, so statuses loaded through one repository are seen by every instance. The list is
     * replaced whole on a successful load and handed out only as copies.
     */
    private static List<StatusDto> statusCache = new ArrayList<>();

    public CallRepository() {
        this.apiService = ApiClient.service();
    }

    // ---------- CACHE ----------
    public PagedResponse<CallDto> decodeCachedCalls(String cacheJson) {
        try {
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds CallDto
            // items rather than generic maps. Malformed JSON throws, and the catch turns it into
            // null.
            Type t = new TypeToken<PagedResponse<CallDto>>() {}.getType();
            return gson.fromJson(cacheJson, t);
        } catch (Exception e) {
            Log.e(TAG, "Decode cache error", e);
            return null;
        }
    }

    /**
     * A null page gives null rather than the JSON text null, and a serialization failure also
     * gives null.
     */
    public String encodeCallsCache(PagedResponse<CallDto> page) {
        if (page == null) return null;
        try {
            return gson.toJson(page);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------- CALLS LIST ----------
    public static class CallPageResult {
        public PagedResponse<CallDto> page;
        /**
         * Stays 0 when no HTTP response arrived. So code 0 together with an error marks a
         * transport failure rather than an HTTP error.
         */
        public int code = 0;
        public String error;
    }

    /**
     * perPage is boxed into the Integer query, so it is always sent. A 2xx response fills page,
     * which may be null, and code. Any other status fills code and error with the server's error
     * body, or with text such as Request failed with 500 when that body is empty.
     */
    public CallPageResult fetchCalls(int page, Integer statusId, String search, int perPage) {
        CallPageResult result = new CallPageResult();
        try {
            Response<PagedResponse<CallDto>> response =
                    apiService.calls(page, statusId, search, perPage).execute();
            if (response.isSuccessful()) {
                result.page = response.body();
                result.code = response.code();
            } else {
                result.code = response.code();
                String body = response.errorBody() != null ? response.errorBody().string() : null;
                result.error = (body != null && !body.isEmpty())
                        ? body
                        : "Request failed with " + response.code();
                Log.w(TAG, "Fetch calls failed: " + response.code() + " " + result.error);
            }
        } catch (IOException e) {
            Log.e(TAG, "Fetch calls error", e);
            result.error = e.getMessage();
        }
        return result;
    }

    // ---------- CALL DETAILS ----------
    public CallerCallResponse fetchCall(int callId) {
        // Returns the body for a 2xx response, which may be null. It returns null for an HTTP
        // error or an IOException, so the result alone doesn't tell these cases apart.
        try {
            Response<CallerCallResponse> response = apiService.call(callId).execute();
            if (response.isSuccessful()) {
                return response.body();
            }
            Log.w(TAG, "Fetch call failed: " + response.code());
        } catch (IOException e) {
            Log.e(TAG, "Fetch call error", e);
        }
        return null;
    }

    // ---------- STATUSES ----------
    public List<StatusDto> loadStatuses(boolean force) {
        // Without force, a non-empty cache answers with no request. With force, or while the cache
        // is empty, the server is asked. A copy is returned so callers cannot change the shared
        // cache.
        if (!force && !statusCache.isEmpty()) {
            return new ArrayList<>(statusCache);
        }
        try {
            Response<Map<String, List<StatusDto>>> resp =
                    apiService.statuses().execute();
            if (resp.isSuccessful() && resp.body() != null) {
                List<StatusDto> data = resp.body().get("data");
                if (data != null) {
                    // Only a successful response carrying a data list replaces the cache, so any
                    // failure leaves the previous statuses in place.
                    statusCache = new ArrayList<>(data);
                    return new ArrayList<>(data);
                }
            }
            Log.w(TAG, "Statuses load failed: " + (resp != null ? resp.code() : "unknown"));
        } catch (IOException e) {
            Log.e(TAG, "Statuses load error", e);
        }
        // On failure this immutable empty list is returned even if the cache still holds statuses.
        // Those remain available from getCachedStatuses.
        return Collections.emptyList();
    }

    /**
     * Never makes a request, and returns an empty copy until loadStatuses has succeeded in this
     * process.
     */
    public List<StatusDto> getCachedStatuses() {
        return new ArrayList<>(statusCache);
    }

    // ---------- TIMELINE ----------
    public List<StatusLogDto> loadTimeline(int callId) {
        // A non-2xx response returns an empty list without logging; only an IOException is logged.
        // The list returned is the response's own, not a copy.
        try {
            Response<Map<String, List<StatusLogDto>>> resp =
                    apiService.timeline(callId).execute();
            if (resp.isSuccessful() && resp.body() != null) {
                List<StatusLogDto> data = resp.body().get("data");
                return data != null ? data : Collections.emptyList();
            }
        } catch (IOException e) {
            Log.e(TAG, "Timeline load error", e);
        }
        return Collections.emptyList();
    }

    // ---------- UPDATE STATUS ----------
    public UpdateStatusResponse updateStatus(int callId, int statusId, String note,
                                             String contactName, String followUpAt) {
        // status_id is always sent. note, contact_name and follow_up_at are added only when
        // non-null and non-empty, so an empty string counts as no value. For example, an empty
        // note with a contactName sends only status_id and contact_name.
        Map<String, Object> body = new HashMap<>();
        body.put("status_id", statusId);
        if (contactName != null && !contactName.isEmpty()) body.put("contact_name", contactName);
        if (note != null && !note.isEmpty()) body.put("note", note);
        if (followUpAt != null && !followUpAt.isEmpty()) body.put("follow_up_at", followUpAt);

        try {
            Response<UpdateStatusResponse> resp =
                    apiService.updateStatus(callId, body).execute();
            if (resp.isSuccessful()) {
                return resp.body();
            }
            Log.w(TAG, "Update status failed: " + resp.code());
        } catch (IOException e) {
            Log.e(TAG, "Update status error", e);
        }
        return null;
    }
}
