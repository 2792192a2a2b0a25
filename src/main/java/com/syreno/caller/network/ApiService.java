/*
 * Retrofit declaration of the caller HTTP endpoints: sign-in, sign-out, paged call listing,
 * single-call detail, status list, call timeline and status update. Each method returns an
 * unexecuted Call, which AuthRepository and CallRepository run synchronously with execute(). Paths
 * are relative and resolve against the client's base URL.
 */
package com.syreno.caller.network;

import com.syreno.caller.network.dto.CallDto;
import com.syreno.caller.network.dto.CallerCallResponse;
import com.syreno.caller.network.dto.LoginResponse;
import com.syreno.caller.network.dto.PagedResponse;
import com.syreno.caller.network.dto.StatusDto;
import com.syreno.caller.network.dto.StatusLogDto;
import com.syreno.caller.network.dto.UpdateStatusResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @POST("caller/login")
    Call<LoginResponse> login(@Body Map<String, String> body);

    @POST("caller/logout")
    Call<ResponseBody> logout();

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null statusId or search
     * sends no filter.
     */
    @GET("caller/calls")
    Call<PagedResponse<CallDto>> calls(
            @Query("page") int page,
            @Query("status_id") Integer statusId,
            @Query("search") String search,
            @Query("per_page") Integer perPage
    );

    @GET("caller/calls/{id}")
    Call<CallerCallResponse> call(@Path("id") int id);

    /**
     * This endpoint and timeline wrap their array in a map, and CallRepository reads the list
     * under the key data.
     */
    @GET("caller/statuses")
    Call<Map<String, List<StatusDto>>> statuses();

    @GET("caller/calls/{id}/timeline")
    Call<Map<String, List<StatusLogDto>>> timeline(@Path("id") int id);

    /**
     * CallRepository always puts status_id in the body map and adds the optional fields only when
     * they have text.
     */
    @POST("caller/calls/{id}/status")
    Call<UpdateStatusResponse> updateStatus(@Path("id") int id, @Body Map<String, Object> body);
}
