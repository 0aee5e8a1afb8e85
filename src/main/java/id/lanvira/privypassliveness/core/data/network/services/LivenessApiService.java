package id.lanvira.privypassliveness.core.data.network.services;

import Xd.a_2;
import Xd.f_2;
import Xd.j_2;
import Xd.o_2;
import Xd.y_2;

import id.lanvira.privypassliveness.core.data.network.response.BaseResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.A_2;

import retrofit2.Response;

/**
 * Each method takes a Kotlin Continuation last and returns Object, so it is a suspend function; a
 * Java caller may receive a suspension marker instead of the Response.
 */
public interface LivenessApiService {

    /**
     * No method names a fixed path; the caller supplies the endpoint on every call.
     */
    @o_2
    Object postBody(
            @y_2 String endpoint,
            @a_2 A_2 body,
            Continuation<? super Response<BaseResponse<String>>> $completion);

    /**
     * Same parameters as postForm; only the response body type differs, Object here and String
     * there.
     */
    @o_2
    Object postWithHeaders(
            @y_2 String endpoint,
            @j_2 Map<String, String> headers,
            @a_2 A_2 body,
            Continuation<? super Response<BaseResponse<Object>>> $completion);

    @o_2
    Object postForm(
            @y_2 String endpoint,
            @j_2 Map<String, String> headers,
            @a_2 A_2 body,
            Continuation<? super Response<BaseResponse<String>>> $completion);

    /**
     * Raw variants return Response<Object> without the BaseResponse wrapper, so callers parse the
     * body themselves.
     */
    @o_2
    Object postRaw(
            @y_2 String endpoint,
            @a_2 A_2 body,
            Continuation<? super Response<Object>> $completion);

    @f_2
    Object fetchProfile(
            @y_2 String endpoint,
            Continuation<? super Response<BaseResponse<String>>> $completion);

    @f_2
    Object fetchStatus(
            @y_2 String endpoint,
            Continuation<? super Response<BaseResponse<Object>>> $completion);

    @f_2
    Object fetchVoid(
            @y_2 String endpoint,
            Continuation<? super Response<Object>> $completion);

    @f_2
    Object fetchResult(
            @y_2 String endpoint,
            Continuation<? super Response<BaseResponse<Object>>> $completion);

    @f_2
    Object fetchConfig(
            @y_2 String endpoint,
            Continuation<? super Response<BaseResponse<String>>> $completion);

    @f_2
    Object fetchWithQuery(
            @y_2 String endpoint,
            @j_2 Map<String, String> queryParams,
            Continuation<? super Response<BaseResponse<Object>>> $completion);

    @f_2
    Object fetchSessionToken(
            @y_2 String endpoint,
            Continuation<? super Response<BaseResponse<String>>> $completion);
}
