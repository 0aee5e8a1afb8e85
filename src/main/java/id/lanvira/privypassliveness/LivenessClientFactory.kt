/*
 * Builds a liveness repository by layering a Retrofit API service over a configured OkHttp client.
 * Each call creates a fresh client and Retrofit instance, then wraps the API in a network data
 * source and that source in a repository.
 */
package id.lanvira.privypassliveness

import android.content.Context
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.data.network.LivenessNetworkDataSource
import id.lanvira.privypassliveness.core.data.network.SignatureInterceptor
import id.lanvira.privypassliveness.core.data.network.services.LivenessApiService
import id.lanvira.privypassliveness.core.data.repository.LivenessRepository
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal abstract class LivenessClientFactory {

    companion object {
        @JvmStatic
        fun createRepository(context: Context) : LivenessRepository {
            val baseUrl = LivenessConfig.baseUrl

            // Every request passes through SignatureInterceptor as an application interceptor
            // before being sent.
            val interceptors: List<Interceptor> = listOf(
                SignatureInterceptor()
            )

            val okHttpClientBuilder = OkHttpClient.Builder()
            for (interceptor in interceptors) {
                okHttpClientBuilder.addInterceptor(interceptor)
            }
            // Read, write and connect each time out after 30 seconds.
            okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
            okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)
            okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
            val okHttpClient = okHttpClientBuilder.build()

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val api = retrofit.create(LivenessApiService::class.java)

            return LivenessRepository(LivenessNetworkDataSource(api))
        }
    }

}
