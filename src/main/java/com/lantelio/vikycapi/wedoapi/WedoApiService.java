/*
 * Retrofit interface: each method POSTs a JSON body to a path relative to the client's base URL
 * and returns an RxJava Single that emits the parsed reply once or an error. The models imply a
 * sequence: init returns a uuid and a captcha, and that uuid is sent back by fetchCaptcha,
 * getNewCaptcha, enterAadhaar and enterOtp.
 */
package com.lantelio.vikycapi.wedoapi;

import com.lantelio.vikycapi.wedoapi.model.EnterAadhaar;
import com.lantelio.vikycapi.wedoapi.model.EnterOtp;
import com.lantelio.vikycapi.wedoapi.model.FetchCaptcha;
import com.lantelio.vikycapi.wedoapi.model.GetNewCaptcha;
import com.lantelio.vikycapi.wedoapi.model.Init;
import com.lantelio.vikycapi.wedoapi.model.WedoApiRes;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WedoApiService {

    /**
     * A Single from Retrofit is cold: no request goes out until something subscribes, and each
     * subscription sends the request again.
     */
    @Headers({"Content-type: application/json", "Accept: application/json"})

    @POST("init")
    Single<Init.Res> init(@Body Init.Req req);

    @Headers({"Content-type: application/json", "Accept: application/json"})

    @POST("fetchCaptcha")
    Single<FetchCaptcha.Res> fetchCaptcha(@Body FetchCaptcha.Req req);

    @Headers({"Content-type: application/json", "Accept: application/json"})

    @POST("getNewCaptcha")
    Single<GetNewCaptcha.Res> getNewCaptcha(@Body GetNewCaptcha.Req req);

    /**
     * enterAadhaar is typed as the base WedoApiRes, so only the fields that base type declares are
     * read from its reply.
     */
    @Headers({"Content-type: application/json", "Accept: application/json"})

    @POST("enterAadhaar")
    Single<WedoApiRes> enterAadhaar(@Body EnterAadhaar.Req req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("enterOTP")
    Single<EnterOtp.Res> enterOtp(@Body EnterOtp.Req req);
}
