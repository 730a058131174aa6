/*
 * Builds and hands out one shared Retrofit client for the app's REST backend. The first call to
 * getInstance sets up the HTTP stack: an OkHttp client with long timeouts and a body logger that
 * logs nothing, plus a lenient Gson converter. It then creates the ApiService proxy from them. The
 * proxy is kept in a static field, so every caller of getService goes through the same OkHttp
 * client and the same base URL.
 */
package com.brabenor.app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.brabenor.app.config.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Static, so all callers share one proxy. It is assigned inside getInstance before instance,
     * so any ApiClient a caller can hold already has a non-null service.
     */
    private static ApiService service = null;
    private static ApiClient instance = null;

    private ApiClient() {

    }

    /**
     * Synchronized, so two threads calling first at the same time cannot both build a Retrofit
     * stack. Calls after the first skip the builder block and return the cached object.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .build();

            // Request and response bodies carry tokens and passwords, so nothing is logged
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // Lenient mode lets Gson accept JSON that strict parsing would reject, such as
            // unquoted names or strings.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // newBuilder copies the 5-minute timeouts set above and adds the interceptor to the
            // copy. The client built first is replaced.
            okHttpClient = okHttpClient.newBuilder().addInterceptor(httpLoggingInterceptor).build();

            // Retrofit needs a base URL that ends in '/'. The relative paths in ApiService, which
            // have no leading slash, are added after that base path.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            service = retrofit.create(ApiService.class);
            instance = new ApiClient();
        }

        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
