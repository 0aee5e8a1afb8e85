package id.lanvira.privypass_liveness

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import id.lanvira.privypass_liveness.core.constant.LivenessLib
import id.lanvira.privypass_liveness.core.model.ApplicationSetupData
import id.lanvira.privypass_liveness.core.model.ApplicationSetupMediaConfig
import id.lanvira.privypass_liveness.core.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.lang.reflect.Type

/**
 * The session's setup: the application setup and media setup config from the backend, with the
 * credentials in CredentialStore. A failed setup posts the backend's message to [errorMessage] (empty
 * when the backend could not be reached).
 */
class LivenessViewModel : ViewModel() {
    val setupResult = MutableLiveData<Resource<BaseResponse<ApplicationSetupData>>>()
    val mediaSetupResult = MutableLiveData<Resource<BaseResponse<ApplicationSetupMediaConfig>>>()
    val errorMessage = MutableLiveData<String>()
    val setupData = MutableLiveData<ApplicationSetupData>()

    private val client = OkHttpClient()
    private val gson = Gson()

    fun prepare() {
        setupResult.value = Resource(ResourceStatus.LOADING)
        mediaSetupResult.value = Resource(ResourceStatus.LOADING)
    }

    fun fetchSetup() {
        viewModelScope.launch {
            // The media config first: preparation moves on (and closes) as soon as the setup is in.
            mediaSetupResult.value = get(LivenessLib.endpointApplicationMediaSetupConfig(), object : TypeToken<BaseResponse<ApplicationSetupMediaConfig>>() {}.type)
            val setup = get<ApplicationSetupData>(LivenessLib.endpointApplicationSetup(), object : TypeToken<BaseResponse<ApplicationSetupData>>() {}.type)
            if (setup.status == ResourceStatus.ERROR) errorMessage.value = setup.data?.message.orEmpty()
            setup.data?.data?.let { setupData.value = it }
            setupResult.value = setup
        }
    }

    /** The setup that preparation saved. */
    fun loadSetup(context: Context) {
        AppUtils.getPref(context, "application_setup")?.let {
            setupData.value = gson.fromJson(it, ApplicationSetupData::class.java)
        }
    }

    private suspend fun <T> get(endpoint: String, type: Type): Resource<BaseResponse<T>> {
        val answer = withContext(Dispatchers.IO) {
            runCatching {
                val request = Request.Builder().url(EncryptionStore.baseUrl + endpoint)
                    .header("Authorization", CredentialStore.authorization)
                    .header("Application-Id", CredentialStore.applicationId)
                    .header("Merchant-Key", CredentialStore.merchantKey)
                    .build()
                client.newCall(request).execute().use { it.isSuccessful to it.body!!.string() }
            }
        }
        val (ok, body) = answer.getOrElse { return Resource(ResourceStatus.ERROR) }
        val response = runCatching { gson.fromJson<BaseResponse<T>>(body, type) }.getOrNull()
        return Resource(if (ok && response != null) ResourceStatus.SUCCESS else ResourceStatus.ERROR, response)
    }
}
