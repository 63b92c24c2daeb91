/*
 * Base for the network presenters: it builds one OkHttpClient with body-level request logging and
 * 30-second connect, read and write timeouts, and a Retrofit instance on it. That instance's Gson
 * converter writes nulls and skips final, transient and static fields. Subclasses call
 * retrofit.create on the shared retrofit field to get API proxies.
 */
package com.solnevel.situutpl.Presenter;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Presenter {
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(interceptor.setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The base URL comes from the situ.api.url system property, falling back to a fixed default
     * when it is unset.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("situ.api.url", "http://server.example:8080"))
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .serializeNulls()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create()))
            .client(client)
            .build();

    public Presenter() {
    }

    /**
     * Field initializers run first, so client already exists here; the default retrofit is built
     * anyway and then replaced by one on baseUrl with the same Gson settings.
     */
    public Presenter(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .serializeNulls()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .create()))
                .client(client)
                .build();
    }
}
