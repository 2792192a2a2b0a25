package com.syreno.caller.network;

import android.content.Context;

import com.syreno.caller.BuildConfig;
import com.syreno.caller.session.SessionManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit ApiService. Each request carries the JSON accept header, the caller API
 * key (the saved one, else the built-in one) and, while the session holds a token, the bearer
 * token.
 */
public final class ApiClient {
    /** System property that points the client at another server than BuildConfig's. */
    public static final String BASE_URL_PROPERTY = "caller.api.url";

    private static ApiService service;

    private ApiClient() {
    }

    public static void initialize(Context context) {
        SessionManager session = new SessionManager(context.getApplicationContext());
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String apiKey = session.getApiKey();
                    Request.Builder request = chain.request().newBuilder()
                            .header("Accept", "application/json")
                            .header("X-Api-Key", apiKey != null ? apiKey : BuildConfig.CALLER_API_KEY);
                    String token = session.getToken();
                    if (token != null) {
                        request.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, BuildConfig.API_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** Returns null until initialize has run. */
    public static ApiService service() {
        return service;
    }
}
