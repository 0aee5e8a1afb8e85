/*
 * Every backend call goes through send, which runs the HTTP call on the IO dispatcher and folds
 * any outcome into a Resource. The public methods post that Resource to a LiveData for the screens
 * to observe. prepare marks both setup results as loading before fetchSetup replaces them.
 * loadSetup and attach read back JSON saved in preferences instead of calling the backend. The
 * suspend submit methods use postValue, so any coroutine context may call them, while fetchSetup
 * sets values directly on viewModelScope's main dispatcher.
 */
package id.lanvira.privypass_liveness

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import id.lanvira.privypass_liveness.core.constant.LivenessLib
import id.lanvira.privypass_liveness.core.model.ApplicationMediaConfigs
import id.lanvira.privypass_liveness.core.model.ApplicationSetupData
import id.lanvira.privypass_liveness.core.model.ApplicationSetupMediaConfig
import id.lanvira.privypass_liveness.core.model.BaseResponse
import id.lanvira.privypass_liveness.core.model.LivenessResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.lang.reflect.Type

/**
 * The session's setup: the application setup and media setup config from the backend, with the
 * credentials in CredentialStore. A failed setup posts the backend's message to [errorMessage] (empty
 * when the backend could not be reached). The capture: its transaction, the submitted faces (an fc_token)
 * and the submitted video.
 */
class LivenessViewModel : ViewModel() {
    val setupResult = MutableLiveData<Resource<BaseResponse<ApplicationSetupData>>>()
    val mediaSetupResult = MutableLiveData<Resource<BaseResponse<ApplicationSetupMediaConfig>>>()
    val errorMessage = MutableLiveData<String>()
    val setupData = MutableLiveData<ApplicationSetupData>()
    val resultMessage = MutableLiveData<String>()
    val transactionIdData = MutableLiveData<Resource<BaseResponse<String>>>()
    val submitResult = MutableLiveData<Resource<BaseResponse<LivenessResponse>>>()
    val livenessState = MutableLiveData<Resource<BaseResponse<String>>>()
    val mediaConfig = MutableLiveData<ApplicationSetupMediaConfig>()
    var videoPath = ""
    var transactionId: String? = null
    /** Whether the setup asks for the video to be uploaded as media first. */
    var isMediaUploadEnabled = false

    /**
     * One client for the view model, shared by all its calls so they reuse its connection pool.
     */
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
            // The anonymous TypeToken subclass keeps the generic type at runtime. Gson needs it to
            // build BaseResponse with the right data type.
            val setup = get<ApplicationSetupData>(LivenessLib.endpointApplicationSetup(), object : TypeToken<BaseResponse<ApplicationSetupData>>() {}.type)
            // An HTTP error with a readable body still carries the backend's message, because send
            // keeps the parsed response even when the status is ERROR.
            if (setup.status == ResourceStatus.ERROR) errorMessage.value = setup.data?.message.orEmpty()
            // setupData changes whenever the body parsed with data, even when the call failed.
            setup.data?.data?.let { setupData.value = it }
            setupResult.value = setup
        }
    }

    /** The setup that preparation saved. */
    fun loadSetup(context: Context) {
        // Nothing happens when no setup was saved. Malformed JSON makes fromJson throw.
        AppUtils.getPref(context, "application_setup")?.let {
            setupData.value = gson.fromJson(it, ApplicationSetupData::class.java)
        }
    }

    /** The capture screen's setup and media config, as preparation saved them. */
    fun attach(activity: Activity) {
        AppUtils.getPref(activity, "application_media_setup_config")?.let {
            mediaConfig.value = gson.fromJson(it, ApplicationSetupMediaConfig::class.java)
        }
    }

    /** Shows the setup again, for the screen's workflow step. */
    fun startWorkflow(activity: Activity) = loadSetup(activity)

    fun setConfigs(configs: List<ApplicationMediaConfigs>?) {
        // This is true only if some entry has that key with enabled and value both exactly true. A
        // null list or null fields leave it false, and each call recomputes the value.
        isMediaUploadEnabled = configs.orEmpty().any { it.key == "liveness.media_upload" && it.enabled == true && it.value == true }
    }

    suspend fun requestSignature(signature: String) {
        val answer = send<String>(LivenessLib.endpointLivenessMediaTransaction(), signature, null, object : TypeToken<BaseResponse<String>>() {}.type)
        // On failure the message goes to resultMessage first. transactionIdData gets the Resource
        // either way.
        if (answer.status == ResourceStatus.ERROR) resultMessage.postValue(answer.data?.message.orEmpty())
        transactionIdData.postValue(answer)
    }

    /** The captured faces: the answer holds the session's fc_token. */
    suspend fun submitImages(signature: String, body: RequestBody) =
        submitResult.postValue(send(LivenessLib.endpointLiveness(), signature, body, object : TypeToken<BaseResponse<LivenessResponse>>() {}.type))

    suspend fun submitLiveness(signature: String, body: RequestBody) =
        livenessState.postValue(send(LivenessLib.endpointLivenessMedia(), signature, body, object : TypeToken<BaseResponse<String>>() {}.type))

    suspend fun uploadMedia(signature: String, body: RequestBody, video: String) =
        livenessState.postValue(send(LivenessLib.endpointLivenessMedia(), signature, body, object : TypeToken<BaseResponse<String>>() {}.type))

    private suspend fun <T> get(endpoint: String, type: Type): Resource<BaseResponse<T>> = send(endpoint, null, null, type)

    /** A GET, or with [body] a POST, signed with [signature] when given. */
    private suspend fun <T> send(endpoint: String, signature: String?, body: RequestBody?, type: Type): Resource<BaseResponse<T>> {
        // withContext moves the blocking execute off the caller's thread. runCatching turns any
        // thrown error, such as no network or a bad URL, into a failure.
        val answer = withContext(Dispatchers.IO) {
            runCatching {
                val request = Request.Builder().url(EnvironmentStore.baseUrl + endpoint)
                    .apply { if (body != null) post(body) }
                    .apply { if (signature != null) header("Signature", signature) }
                    .header("Authorization", CredentialStore.authorization)
                    .header("Application-Id", CredentialStore.applicationId)
                    .header("Merchant-Key", CredentialStore.merchantKey)
                    .build()
                // use closes the response. The body is read in full to a string inside the block
                // because it can't be read after closing.
                client.newCall(request).execute().use { Triple(it.isSuccessful, it.code, it.body!!.string()) }
            }
        }
        // A transport failure returns ERROR with no data, code or message, which callers turn into
        // an empty message.
        val (ok, code, text) = answer.getOrElse { return Resource(ResourceStatus.ERROR) }
        // A body that isn't valid JSON for the type yields null instead of throwing.
        val response = runCatching { gson.fromJson<BaseResponse<T>>(text, type) }.getOrNull()
        // SUCCESS needs both a 2xx code and a parsed body. For example, 500 with a JSON error body
        // gives ERROR with that body, code 500 and its message.
        return Resource(if (ok && response != null) ResourceStatus.SUCCESS else ResourceStatus.ERROR, response, code, response?.message)
    }
}
