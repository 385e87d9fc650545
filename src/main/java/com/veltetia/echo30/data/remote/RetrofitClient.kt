package com.veltetia.echo30.data.remote

import com.veltetia.echo30.BuildConfig
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object RetrofitClient {
    // The system property echo30.server.url overrides the built-in server address
    internal val baseUrl: String =
        (System.getProperty("echo30.server.url")?.takeIf { it.isNotBlank() } ?: BuildConfig.SERVER_URL)
            .let { if (it.endsWith("/")) it else "$it/" }

    private val json = Json { ignoreUnknownKeys = true }

    internal val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            // The token is read on every request, so login and logout take effect at once
            val token = AuthTokenHolder.token
            val request = if (token.isNullOrBlank()) {
                chain.request()
            } else {
                chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            }
            chain.proceed(request)
        }
        .build()

    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(ApiService::class.java)
}
