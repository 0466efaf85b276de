package com.renmemex.autovideo.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit instance per process, built on first access to this object.
 */
object AutoVideoApiManager {
    // The JVM property autovideo.api points runs and tests at the API stand-in on this machine.
    private var base_Url = System.getProperty("autovideo.api", "https://api.example")
    /**
     * Lenient parsing accepts responses that are not strict JSON.
     */
    var gson = GsonBuilder().setLenient().create()
    private var retrofit : Retrofit

    init {
        retrofit = Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson)).client(OkHttpClient()).baseUrl(base_Url).build()
    }

    /**
     * Each call builds a new service proxy over the shared Retrofit and client.
     */
    fun exe():AutoVideoApiService{
        return retrofit.create(AutoVideoApiService::class.java)
    }
}
