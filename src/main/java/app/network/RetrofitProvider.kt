/*
 * Adds the optional network interceptor to the given client once, then builds every Retrofit
 * instance on that client, so all APIs share its connection pool. instance is a lazily created
 * default with a fresh client and no interceptor.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the Retrofit clients of the provider servers, on one OkHttp client. */
class RetrofitProvider(client: OkHttpClient, interceptor: Interceptor?) {
    val client: OkHttpClient =
        if (interceptor == null) client else client.newBuilder().addNetworkInterceptor(interceptor).build()

    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * A new Retrofit is built on every call; callers that want reuse must keep the StreamApi.
     */
    fun api(baseUrl: String): StreamApi = retrofit(baseUrl).create(StreamApi::class.java)

    companion object {
        @JvmStatic
        val instance: RetrofitProvider by lazy { RetrofitProvider(OkHttpClient(), null) }
    }
}
