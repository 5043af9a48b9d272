/*
 * Declares the backend operations as Retrofit methods returning RxJava Single, so no request is
 * sent until a caller subscribes. Each operation pairs a Req type from the model package with
 * either a typed Res or EmptyResponseData. Only fetchKycInfo, initiateSdk and matchFace return
 * data. The interface enforces no order between the calls, so any required sequence, such as
 * initiating before other calls, is left to the callers.
 */
package com.lantelio.vikycapi.api;

import com.lantelio.vikycapi.api.model.AddDeclaredKycInfo;
import com.lantelio.vikycapi.api.model.AddOperationInfo;
import com.lantelio.vikycapi.api.model.FetchKycInfo;
import com.lantelio.vikycapi.api.model.IdentifyAndAuthenticateUser;
import com.lantelio.vikycapi.api.model.InitiateSdk;
import com.lantelio.vikycapi.api.model.MatchFace;
import com.lantelio.vikycapi.api.model.ProcessKycDocument;
import com.lantelio.vikycapi.api.model.RegisterVikClient;
import com.lantelio.vikycapi.api.model.StoreConsent;
import com.lantelio.vikycapi.api.model.UpdateTransactionStatus;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface. Every call is a JSON POST to a path relative to the base URL, sends an
 * ApiRequest envelope and returns an ApiResponse wrapped in Single.
 */
public interface ApiService {

    /**
     * The paths are relative, so the base URL given to Retrofit must end with a slash for them to
     * be appended rather than replace its last segment.
     */
    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("addDeclaredKYCInfo")
    Single<ApiResponse<ApiResponse.EmptyResponseData>> addDeclaredKycInfo(@Body ApiRequest<AddDeclaredKycInfo.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("addOperationInfo")
    Single<ApiResponse<ApiResponse.EmptyResponseData>> addOperationInfo(@Body ApiRequest<AddOperationInfo.Req> req);

    /**
     * A reply whose response_status is FAIL still arrives as a successful Single, because only
     * HTTP and parsing errors reach onError, so callers must check getResponseStatus before using
     * the data.
     */
    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("fetchKYCInfo")
    Single<ApiResponse<FetchKycInfo.Res>> fetchKycInfo(@Body ApiRequest<FetchKycInfo.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("identifyAndAuthenticateUser")
    Single<ApiResponse<ApiResponse.EmptyResponseData>> identifyAndAuthenticateUser(@Body ApiRequest<IdentifyAndAuthenticateUser.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("initiateSDK")
    Single<ApiResponse<InitiateSdk.Res>> initiateSdk(@Body ApiRequest<InitiateSdk.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("matchFace")
    Single<ApiResponse<MatchFace.Res>> matchFace(@Body ApiRequest<MatchFace.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("processKYCDocument")
    Single<ApiResponse<ApiResponse.EmptyResponseData>> processKycDocument(@Body ApiRequest<ProcessKycDocument.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("registerVIKClient")
    Single<ApiResponse<ApiResponse.EmptyResponseData>> registerVikClient(@Body ApiRequest<RegisterVikClient.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("storeConsent")
    Single<ApiResponse<ApiResponse.EmptyResponseData>> storeConsent(@Body ApiRequest<StoreConsent.Req> req);

    @Headers({"Content-type: application/json", "Accept: application/json"})
    @POST("updateTransactionStatus")
    Single<ApiResponse<ApiResponse.EmptyResponseData>> updateTransactionStatus(@Body ApiRequest<UpdateTransactionStatus.Req> req);
}
