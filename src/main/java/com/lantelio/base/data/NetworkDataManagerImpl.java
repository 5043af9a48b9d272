/*
 * Wraps two remote services behind the NetworkDataManager interface as RxJava Single and
 * Completable calls. Each ApiService method builds a request body and wraps it in an ApiRequest.
 * The headers carry a client code, and most also carry a sub-client code and channel version; some
 * add a function code. The request is then sent, and the reply goes through apiResponseInterceptor
 * so a FAIL status becomes an error before the payload is extracted or discarded. The
 * WedoApiService methods send bare request objects and pass replies through
 * wedoApiResponseInterceptor, which fails on any non-zero code. The only state is the three
 * constructor-injected fields, which no method reassigns.
 */
package com.lantelio.base.data;

import androidx.core.util.Pair;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.di.VersionName;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.base.util.TimeUtil;
import com.lantelio.vikycapi.api.ApiException;
import com.lantelio.vikycapi.api.ApiRequest;
import com.lantelio.vikycapi.api.ApiResponse;
import com.lantelio.vikycapi.api.ApiService;
import com.lantelio.vikycapi.api.model.AddDeclaredKycInfo;
import com.lantelio.vikycapi.api.model.AddOperationInfo;
import com.lantelio.vikycapi.api.model.FetchKycInfo;
import com.lantelio.vikycapi.api.model.IdentifyAndAuthenticateUser;
import com.lantelio.vikycapi.api.model.InitiateSdk;
import com.lantelio.vikycapi.api.model.MatchFace;
import com.lantelio.vikycapi.api.model.ProcessKycDocument;
import com.lantelio.vikycapi.api.model.StoreConsent;
import com.lantelio.vikycapi.api.model.UpdateTransactionStatus;
import com.lantelio.vikycapi.wedoapi.WedoApiException;
import com.lantelio.vikycapi.wedoapi.WedoApiService;
import com.lantelio.vikycapi.wedoapi.model.EnterAadhaar;
import com.lantelio.vikycapi.wedoapi.model.EnterOtp;
import com.lantelio.vikycapi.wedoapi.model.FetchCaptcha;
import com.lantelio.vikycapi.wedoapi.model.GetNewCaptcha;
import com.lantelio.vikycapi.wedoapi.model.Init;
import com.lantelio.vikycapi.wedoapi.model.WedoApiRes;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Holds no per-call state, so each method builds its request from its own arguments plus the
 * injected fields. Nothing in this class enforces an order between calls such as generating and
 * then validating an OTP; that order is left to callers.
 */
public class NetworkDataManagerImpl implements NetworkDataManager {
    /**
     * Client for the client-code-based calls. Every response from it goes through
     * apiResponseInterceptor before a caller sees any data.
     */
    private ApiService apiService;
    /**
     * Client for the uuid-based calls. All its responses go through wedoApiResponseInterceptor,
     * and none of its requests carry ApiRequest headers.
     */
    private WedoApiService wedoApiService;
    /**
     * Sent as the channelVersion header on every ApiService request except fetchKycData. The Wedo
     * requests never use it.
     */
    private String versionName;

    public NetworkDataManagerImpl(ApiService apiService, WedoApiService wedoApiService, @VersionName String versionName) {
        this.apiService = apiService;
        this.wedoApiService = wedoApiService;
        this.versionName = versionName;
    }

    // Turns a FAIL response status into an ApiException error.
    private <T> Single<ApiResponse<T>> apiResponseInterceptor(final ApiResponse<T> apiResponse) {
        // Single.fromCallable defers the status check until subscription, which in every caller
        // here happens inside flatMap after the network reply has arrived. An exception thrown in
        // call() reaches subscribers as onError rather than escaping to the caller.
        return Single.fromCallable(new Callable<ApiResponse<T>>() {
            @Override
            public ApiResponse call() throws ApiException {
                // Only FAIL is rejected, so any other status value passes through unchanged. The
                // server's code and message are copied into the exception so downstream error
                // handlers can read them.
                if (apiResponse.getResponseStatus().getStatus() == ApiResponse.ResponseStatus.Status.FAIL) {
                    throw new ApiException(apiResponse.getResponseStatus().getCode(), apiResponse.getResponseStatus().getMessage());
                }
                // The same object is passed on, so the following map step can unwrap its payload.
                return apiResponse;
            }
        });
    }

    // Turns a non-zero response code into a WedoApiException error.
    private <T extends WedoApiRes> Single<T> wedoApiResponseInterceptor(final T wedoApiResponse) {
        // Uses the same deferred pattern as apiResponseInterceptor: nothing is checked until the
        // returned Single is subscribed, and a thrown exception becomes onError.
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Zero is the only success value. A code of 0 returns the response, while 1 or -1
                // both become a WedoApiException carrying that code and the server message.
                if (wedoApiResponse.getCode() != 0) {
                    throw new WedoApiException(wedoApiResponse.getCode(), wedoApiResponse.getMessage());
                }
                return wedoApiResponse;
            }
        });
    }

    @Override
    public Single<InitiateSdk.Res> initiateSdk(String clientCode, String requestId, String sessionId, String userId, String productCode, String partnerName, Map<String, String> metadata) {
        // The request is built eagerly when this method is called, before anything subscribes, and
        // its third constructor argument is passed as null.
        InitiateSdk.Req initateSdkReq = new InitiateSdk.Req(requestId, sessionId, null, userId, productCode, partnerName);
        // A null metadata map is skipped and an empty one adds nothing. Each key is looked up
        // again with get, so an entry mapped to null is forwarded as a null value.
        if (metadata != null) for (String key : metadata.keySet()) {
            initateSdkReq.addMetadataParam(key, metadata.get(key));
        }

        // The sub-client code is set to the same value as clientCode, as in most calls here, and
        // channelVersion carries the injected versionName.
        ApiRequest<InitiateSdk.Req> initiateSdkApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                initateSdkReq);

        // Control runs from the network call to the status check to payload extraction. A FAIL
        // status or transport error stops the chain before map runs, so map only ever sees
        // accepted responses.
        return apiService.initiateSdk(initiateSdkApiReq)
                .flatMap(new Function<ApiResponse<InitiateSdk.Res>, Single<ApiResponse<InitiateSdk.Res>>>() {
                    @Override
                    public Single<ApiResponse<InitiateSdk.Res>> apply(ApiResponse<InitiateSdk.Res> apiRes) {
                        return apiResponseInterceptor(apiRes);
                    }
                })
                .map(new Function<ApiResponse<InitiateSdk.Res>, InitiateSdk.Res>() {
                    @Override
                    public InitiateSdk.Res apply(ApiResponse<InitiateSdk.Res> initiateSdkApiRes) {
                        // RxJava 2 does not allow null from map, so an accepted response with no
                        // data fails the Single with a NullPointerException instead of emitting
                        // null.
                        return initiateSdkApiRes.getResponseData();
                    }
                });
    }

    @Override
    public Single<FetchKycInfo.Res> fetchKycData(String clientCode, String requestId, String sessionId, String transactionId) {
        // Unlike the other requests, this body holds only requestId, sessionId and transactionId,
        // with no user id.
        FetchKycInfo.Req fetchKycInfo = new FetchKycInfo.Req(requestId, sessionId, transactionId);

        // Only clientCode is set in these headers; subClientCode and channelVersion are not set
        // here, unlike in the other ApiService calls.
        ApiRequest<FetchKycInfo.Req> fetchKycInfoReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .build(),
                fetchKycInfo);

        // Follows the same three-step chain as initiateSdk: network call, FAIL check, then
        // unwrapping getResponseData.
        return apiService.fetchKycInfo(fetchKycInfoReq)
                .flatMap(new Function<ApiResponse<FetchKycInfo.Res>, Single<ApiResponse<FetchKycInfo.Res>>>() {
                    @Override
                    public Single<ApiResponse<FetchKycInfo.Res>> apply(ApiResponse<FetchKycInfo.Res> fetchKycInfoRes) {
                        return apiResponseInterceptor(fetchKycInfoRes);
                    }
                })
                .map(new Function<ApiResponse<FetchKycInfo.Res>, FetchKycInfo.Res>() {
                    @Override
                    public FetchKycInfo.Res apply(ApiResponse<FetchKycInfo.Res> fetchKycInfoRes) {
                        return fetchKycInfoRes.getResponseData();
                    }
                });
    }

    @Override
    public Completable resendEmailOtp(String clientCode, String requestId, String sessionId, String email) {
        // The four send and resend methods differ only in channel (EMAIL or MOBILE) and
        // functionCode (RESEND_OTP or GENERATE_OTP). The last slot, the OTP, is null here, whereas
        // validateOtp fills only that slot.
        IdentifyAndAuthenticateUser.Req identifyAndAuthenticateUserReq =
                new IdentifyAndAuthenticateUser.Req(requestId, sessionId, "EMAIL", email, null);

        ApiRequest<IdentifyAndAuthenticateUser.Req> identifyAndAuthenticateUserApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .functionCode("RESEND_OTP")
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                identifyAndAuthenticateUserReq);

        // ignoreElement drops the empty payload. The Completable completes on any non-FAIL status
        // and errors with ApiException on FAIL or with a transport error.
        return apiService.identifyAndAuthenticateUser(identifyAndAuthenticateUserApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> identifyAndAuthenticateUserApiRes) {
                        return apiResponseInterceptor(identifyAndAuthenticateUserApiRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable resendMobileOtp(String clientCode, String requestId, String sessionId, String mobileNumber) {
        // Mobile counterpart of resendEmailOtp: the channel is MOBILE and the value is the mobile
        // number.
        IdentifyAndAuthenticateUser.Req identifyAndAuthenticateUserReq =
                new IdentifyAndAuthenticateUser.Req(requestId, sessionId, "MOBILE", mobileNumber, null);

        ApiRequest<IdentifyAndAuthenticateUser.Req> identifyAndAuthenticateUserApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .functionCode("RESEND_OTP")
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                identifyAndAuthenticateUserReq);

        // Gives the same completion and error behaviour as resendEmailOtp.
        return apiService.identifyAndAuthenticateUser(identifyAndAuthenticateUserApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> identifyAndAuthenticateUserApiRes) {
                        return apiResponseInterceptor(identifyAndAuthenticateUserApiRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable generateEmailOtp(String clientCode, String requestId, String sessionId, String email) {
        // The body is identical to resendEmailOtp; only the GENERATE_OTP function code in the
        // headers below differs.
        IdentifyAndAuthenticateUser.Req identifyAndAuthenticateUserReq =
                new IdentifyAndAuthenticateUser.Req(requestId, sessionId, "EMAIL", email, null);

        ApiRequest<IdentifyAndAuthenticateUser.Req> identifyAndAuthenticateUserApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .functionCode("GENERATE_OTP")
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                identifyAndAuthenticateUserReq);

        return apiService.identifyAndAuthenticateUser(identifyAndAuthenticateUserApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> identifyAndAuthenticateUserApiRes) {
                        return apiResponseInterceptor(identifyAndAuthenticateUserApiRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable generateMobileNoOtp(String clientCode, String requestId, String sessionId, String mobileNumber) {
        // The body is identical to resendMobileOtp; the headers carry GENERATE_OTP instead of
        // RESEND_OTP.
        IdentifyAndAuthenticateUser.Req identifyAndAuthenticateUserReq =
                new IdentifyAndAuthenticateUser.Req(requestId, sessionId, "MOBILE", mobileNumber, null);

        ApiRequest<IdentifyAndAuthenticateUser.Req> identifyAndAuthenticateUserApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .functionCode("GENERATE_OTP")
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                identifyAndAuthenticateUserReq);

        // Completes on a non-FAIL status; a FAIL status arrives as ApiException through onError.
        return apiService.identifyAndAuthenticateUser(identifyAndAuthenticateUserApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> identifyAndAuthenticateUserApiRes) {
                        return apiResponseInterceptor(identifyAndAuthenticateUserApiRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Single<Boolean> validateOtp(String clientCode, String requestId, String sessionId, String otp) {
        // Channel and value are null and only the OTP is filled, so this request names no email or
        // mobile number of its own; requestId and sessionId are the only other fields sent.
        IdentifyAndAuthenticateUser.Req identifyAndAuthenticateUserReq = new IdentifyAndAuthenticateUser.Req(requestId, sessionId, null, null, otp);

        ApiRequest<IdentifyAndAuthenticateUser.Req> identifyAndAuthenticateUserApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .functionCode("VALIDATE_OTP")
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                identifyAndAuthenticateUserReq);

        // A rejected OTP can only surface as an ApiException error, because the map below turns
        // every reply that passes the FAIL check into TRUE.
        return apiService.identifyAndAuthenticateUser(identifyAndAuthenticateUserApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> identifyAndAuthenticateUserRes) {
                        return apiResponseInterceptor(identifyAndAuthenticateUserRes);
                    }
                })
                .map(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Boolean>() {
                    @Override
                    public Boolean apply(ApiResponse<ApiResponse.EmptyResponseData> identifyAndAuthenticateUserRes) {
                        // Always returns the constant TRUE, so this Single never emits FALSE.
                        // Callers must tell success from rejection by onSuccess versus onError.
                        return Boolean.TRUE;
                    }
                });
    }

    @Override
    public Completable markTxnSuccessful(String sessionId, String clientCode, String userId, String transactionId, String statusCode, String statusMessage) {
        // This method takes sessionId before clientCode, unlike the other methods, and sends no
        // requestId. The status code and message are forwarded exactly as passed, so this call
        // records whatever status the caller supplies.
        UpdateTransactionStatus.Req updateTxnReq = new UpdateTransactionStatus.Req(sessionId, transactionId, statusCode, statusMessage, userId);

        ApiRequest<UpdateTransactionStatus.Req> updateTxnApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                updateTxnReq);

        // Only the FAIL check matters; the empty reply is dropped by ignoreElement.
        return apiService.updateTransactionStatus(updateTxnApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> updateTxnRes) {
                        return apiResponseInterceptor(updateTxnRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable storeKycConsent(String clientCode, String requestId, String sessionId, String responseData) {

        // KYC consent is stored with a null uuid and tagged ConsentFor.KYC. responseData is
        // forwarded as the given string.
        StoreConsent.Req storeConsentReq = new StoreConsent.Req(requestId, sessionId, null, responseData, StoreConsent.ConsentFor.KYC);

        ApiRequest<StoreConsent.Req> storeConsentApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                storeConsentReq);

        return apiService.storeConsent(storeConsentApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> storeConsentRes) {
                        return apiResponseInterceptor(storeConsentRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable storeWedoConsent(String clientCode, String requestId, String sessionId, String uuid, String responseData) {

        // Uses the same endpoint as storeKycConsent but is tagged ConsentFor.WEDO and carries a
        // uuid, the same kind of parameter the Wedo calls below take.
        StoreConsent.Req storeConsentReq = new StoreConsent.Req(requestId, sessionId, uuid, responseData, StoreConsent.ConsentFor.WEDO);

        ApiRequest<StoreConsent.Req> storeConsentApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                storeConsentReq);

        return apiService.storeConsent(storeConsentApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> storeConsentRes) {
                        return apiResponseInterceptor(storeConsentRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable addKycInfo(String clientCode, String requestId, String sessionId, String userId, String optionCode, String subOptionCode, DocScanner.DocType docType, String partnerCode,
                                  String txnStartTime, String txnEndTime, int attemptNo, Map<String, String> extractedData) {
        // All values are read eagerly. A null extractedData or docType throws NullPointerException
        // from this method itself rather than through the returned Completable, while missing map
        // keys just pass null to the builder. For a docType whose toString is X, operationCode
        // becomes X_SCAN. The request's docType field receives optionCode; the docType argument
        // only shapes the operation codes and image labels.
        AddOperationInfo.Req.Builder builder = new AddOperationInfo.Req.Builder(requestId, sessionId, userId)
                .optionCode(optionCode)
                .subOptionCode(subOptionCode)
                .optionStatus("INPROGRESS")
                .operationCode(docType.toString() + "_SCAN")
                .operationStatus("SUCCESS")
                .attemptNo(attemptNo)
                .partnerCode(partnerCode)
                .txnStartTime(txnStartTime)
                .txnEndTime(txnEndTime)
                .name(extractedData.get("name"))
                .fatherName(extractedData.get("father_name"))
                .motherName(extractedData.get("mother_name"))
                .docType(optionCode)
                .documentId(extractedData.get("doc_no_1"))
                .gender(extractedData.get("gender"))
                .dob(extractedData.get("dob"))
                .address(extractedData.get("address"))
                .dateOfIssue(extractedData.get("doi"))
                .placeOfIssue(extractedData.get("poi"))
                .dateOfExpiry(extractedData.get("doe"))
                .docFace(extractedData.get("doc_face"))
                .phone(extractedData.get("phone"))
                .email(extractedData.get("email"));

        // Each image is attached only when its key is present, in front, back, then face order,
        // with format PNG. For docType X the labels are X_FRONT, X_BACK and X_FACE.
        if (extractedData.get("doc_front") != null) {
            builder.operationData(docType.toString() + "_FRONT", "PNG", extractedData.get("doc_front"), null);
        }

        if (extractedData.get("doc_back") != null) {
            builder.operationData(docType.toString() + "_BACK", "PNG", extractedData.get("doc_back"), null);
        }

        // When present, doc_face is sent twice: once as the docFace field set above and once as
        // this operation-data entry.
        if (extractedData.get("doc_face") != null) {
            builder.operationData(docType.toString() + "_FACE", "PNG", extractedData.get("doc_face"), null);
        }

        // The builder is only built here, after all optional images have been added.
        ApiRequest<AddOperationInfo.Req> addOperationInfoReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                builder.build());

        // A scan is reported as operation SUCCESS while the option status stays INPROGRESS. The
        // reply body is discarded.
        return apiService.addOperationInfo(addOperationInfoReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> addKycInfoRes) {
                        return apiResponseInterceptor(addKycInfoRes);
                    }
                }).ignoreElement();
    }

    // Reports the failure with a status code of 0.
    @Override
    public Completable addFailedOperation(String clientCode, String requestId, String sessionId, String userId, String optionCode, String subOptionCode, DocScanner.DocType docType,
                                          String partnerCode, String txnStartTime, String txnEndTime, int attemptNo) {
        // The full overload takes responseCode before attemptNo, so the literal 0 goes in the
        // second-to-last position and attemptNo stays last.
        return addFailedOperation(clientCode, requestId, sessionId, userId, optionCode, subOptionCode, docType, partnerCode, txnStartTime, txnEndTime, 0, attemptNo);
    }

    @Override
    public Completable addFailedOperation(String clientCode, String requestId, String sessionId, String userId, String optionCode, String subOptionCode, DocScanner.DocType docType,
                                          String partnerCode, String txnStartTime, String txnEndTime, int responseCode, int attemptNo) {
        // The response code is recorded twice, as the numeric operationStatusCode and as the
        // string partnerResponseCode, so a code of 404 yields 404 and "404". No extracted fields
        // or images are sent for a failed scan.
        AddOperationInfo.Req.Builder builder = new AddOperationInfo.Req.Builder(requestId, sessionId, userId)
                .optionCode(optionCode)
                .subOptionCode(subOptionCode)
                .optionStatus("INPROGRESS")
                .operationCode(docType.toString() + "_SCAN")
                .operationStatus("FAIL")
                .operationStatusCode(responseCode)
                .attemptNo(attemptNo)
                .partnerCode(partnerCode)
                .txnStartTime(txnStartTime)
                .txnEndTime(txnEndTime)
                .partnerResponseCode(String.valueOf(responseCode))
                .partnerResponseStatus("FAIL");

        ApiRequest<AddOperationInfo.Req> addOperationInfoReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                builder.build());

        // Fails with ApiException on a FAIL status; otherwise it completes, and the reply is
        // discarded.
        return apiService.addOperationInfo(addOperationInfoReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> addKycInfoRes) {
                        return apiResponseInterceptor(addKycInfoRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable uploadSelfieImage(String clientCode, String requestId, String sessionId, String userId, String selfie, String txnStartTime, String txnEndTime,
                                         String partnerCode) {
        // The selfie string and timing values are forwarded as given; this method neither encodes
        // nor checks them.
        MatchFace.Req matchFaceReq = new MatchFace.Req(requestId, sessionId, userId, selfie, txnStartTime, txnEndTime, partnerCode);

        ApiRequest<MatchFace.Req> matchFaceApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                matchFaceReq);

        // ignoreElement discards MatchFace.Res, so any result fields in the reply never reach the
        // caller. Only a FAIL status or transport error does.
        return apiService.matchFace(matchFaceApiReq)
                .flatMap(new Function<ApiResponse<MatchFace.Res>, Single<ApiResponse<MatchFace.Res>>>() {
                    @Override
                    public Single<ApiResponse<MatchFace.Res>> apply(ApiResponse<MatchFace.Res> matchFaceRes) {
                        return apiResponseInterceptor(matchFaceRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable addEditedKycInfo(String clientCode, String requestId, String sessionId, String userId, String partnerCode, int attemptNo, String documentId,
                                        String name, String fatherName, String motherName, String gender, String dob, String address) {
        // Sends user-edited values as a declared-info record. partnerCode and attemptNo go to the
        // builder constructor, and each field setter receives its argument even when null.
        AddDeclaredKycInfo.Req addDeclaredKycInfoReq = new AddDeclaredKycInfo.Req.Builder(requestId, sessionId, userId, partnerCode, attemptNo)
                .documentId(documentId)
                .name(name)
                .fatherName(fatherName)
                .motherName(motherName)
                .gender(gender)
                .dob(dob)
                .address(address)
                .build();

        ApiRequest<AddDeclaredKycInfo.Req> addDeclaredKycInfoApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                addDeclaredKycInfoReq);

        // Completes on any non-FAIL status; there is no payload to read.
        return apiService.addDeclaredKycInfo(addDeclaredKycInfoApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> addDeclaredKycInfoRes) {
                        return apiResponseInterceptor(addDeclaredKycInfoRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Completable addFaceScanFailedOperation(String clientCode, String requestId, String sessionId, String userId, String optionCode, String subOptionCode, String partnerCode,
                                                  String txnStartTime, String txnEndTime, int responseCode, int attemptNo) {
        // Mirrors the docType overload of addFailedOperation, but uses the fixed operation code
        // SELFIE and takes no docType. responseCode again fills both operationStatusCode and
        // partnerResponseCode.
        AddOperationInfo.Req.Builder builder = new AddOperationInfo.Req.Builder(requestId, sessionId, userId)
                .optionCode(optionCode)
                .subOptionCode(subOptionCode)
                .optionStatus("INPROGRESS")
                .operationCode("SELFIE")
                .operationStatus("FAIL")
                .operationStatusCode(responseCode)
                .attemptNo(attemptNo)
                .partnerCode(partnerCode)
                .txnStartTime(txnStartTime)
                .txnEndTime(txnEndTime)
                .partnerResponseCode(String.valueOf(responseCode))
                .partnerResponseStatus("FAIL");

        ApiRequest<AddOperationInfo.Req> addOperationInfoReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                builder.build());

        // Routed through the same addOperationInfo endpoint as the document-scan reports.
        return apiService.addOperationInfo(addOperationInfoReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> addKycInfoRes) {
                        return apiResponseInterceptor(addKycInfoRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Single<Pair<String, String>> initWedo() {
        // The only request field is the current time in milliseconds, converted to its decimal
        // string, so a time of 12345 is sent as "12345".
        Init.Req initReq = new Init.Req("" + TimeUtil.getCurTimeMilisec());

        // The reply must pass the zero-code check before its fields are read.
        return wedoApiService.init(initReq)
                .flatMap(new Function<Init.Res, Single<Init.Res>>() {
                    @Override
                    public Single<Init.Res> apply(Init.Res initRes) {
                        return wedoApiResponseInterceptor(initRes);
                    }
                })
                .map(new Function<Init.Res, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(Init.Res res) {
                        // The pair holds uuid first and captcha second; callers reading first and
                        // second depend on this order.
                        return new Pair<>(res.getUuid(), res.getCaptcha());
                    }
                });
    }

    @Override
    public Completable uploadDocument(String clientCode, String requestId, String sessionId, String userId, String transactionId,
                                      BaseConstants.AadhaarDocType aadhaarDocType, String documentId, String frontImage, String backImage,
                                      String selfieImage, String txnStartTime, String txnEndTime) {
        // aadhaarDocType is converted with String.valueOf, so a null type becomes the text "null"
        // in both the body and the functionSubCode header instead of throwing.
        ProcessKycDocument.Req uploadAadhaarImageReq = new ProcessKycDocument.Req(requestId, sessionId, userId, transactionId, String.valueOf(aadhaarDocType),
                documentId, frontImage, backImage, selfieImage, txnStartTime, txnEndTime);

        ApiRequest<ProcessKycDocument.Req> uploadAadhaarImageApiReq = new ApiRequest<>(
                new ApiRequest.Headers.Builder()
                        .functionCode("AADHAAR")
                        .functionSubCode(String.valueOf(aadhaarDocType))
                        .clientCode(clientCode)
                        .subClientCode(clientCode)
                        .channelVersion(versionName)
                        .build(),
                uploadAadhaarImageReq);

        // Only the status is used; the empty payload is dropped.
        return apiService.processKycDocument(uploadAadhaarImageApiReq)
                .flatMap(new Function<ApiResponse<ApiResponse.EmptyResponseData>, Single<ApiResponse<ApiResponse.EmptyResponseData>>>() {
                    @Override
                    public Single<ApiResponse<ApiResponse.EmptyResponseData>> apply(ApiResponse<ApiResponse.EmptyResponseData> processKycDocRes) {
                        return apiResponseInterceptor(processKycDocRes);
                    }
                }).ignoreElement();
    }

    @Override
    public Single<String> validateWedoOtp(String uuid, String otp, String captcha) {
        // The uuid, OTP and captcha go out in a single request, and a non-zero reply code fails
        // the Single.
        EnterOtp.Req enterOtpReq = new EnterOtp.Req(uuid, otp, captcha);

        return wedoApiService.enterOtp(enterOtpReq)
                .flatMap(new Function<EnterOtp.Res, Single<EnterOtp.Res>>() {
                    @Override
                    public Single<EnterOtp.Res> apply(EnterOtp.Res enterOtpRes) {
                        return wedoApiResponseInterceptor(enterOtpRes);
                    }
                })
                .map(new Function<EnterOtp.Res, String>() {
                    @Override
                    public String apply(EnterOtp.Res enterOtpRes) {
                        // On success the result is the response's XML text, returned as a string
                        // without parsing. A null value would fail the Single, because RxJava 2
                        // map rejects null.
                        return enterOtpRes.getXml();
                    }
                });
    }

    @Override
    public Single<String> getNewWedoCaptcha(String uuid) {
        // getNewWedoCaptcha and fetchWedoCaptcha have the same shape and differ only in which
        // endpoint they call; both emit just the captcha string.
        GetNewCaptcha.Req getNewCaptchaReq = new GetNewCaptcha.Req(uuid);

        return wedoApiService.getNewCaptcha(getNewCaptchaReq)
                .flatMap(new Function<GetNewCaptcha.Res, Single<GetNewCaptcha.Res>>() {
                    @Override
                    public Single<GetNewCaptcha.Res> apply(GetNewCaptcha.Res getNewCaptchaRes) {
                        return wedoApiResponseInterceptor(getNewCaptchaRes);
                    }
                })
                .map(new Function<GetNewCaptcha.Res, String>() {
                    @Override
                    public String apply(GetNewCaptcha.Res getNewCaptchaRes) {
                        return getNewCaptchaRes.getCaptcha();
                    }
                });
    }

    @Override
    public Single<String> fetchWedoCaptcha(String uuid) {
        // Like getNewWedoCaptcha, this keeps only the captcha from an accepted reply.
        FetchCaptcha.Req fetchCaptchaReq = new FetchCaptcha.Req(uuid);

        return wedoApiService.fetchCaptcha(fetchCaptchaReq)
                .flatMap(new Function<FetchCaptcha.Res, Single<FetchCaptcha.Res>>() {
                    @Override
                    public Single<FetchCaptcha.Res> apply(FetchCaptcha.Res fetchCaptchaRes) {
                        return wedoApiResponseInterceptor(fetchCaptchaRes);
                    }
                })
                .map(new Function<FetchCaptcha.Res, String>() {
                    @Override
                    public String apply(FetchCaptcha.Res fetchCaptchaRes) {
                        return fetchCaptchaRes.getCaptcha();
                    }
                });
    }

    @Override
    public Completable enterWedoInfo(String uuid, String aadhaarNumber, String mobileNumber, String captcha) {
        // The Aadhaar number, mobile number and captcha are sent together with the uuid in one
        // request.
        EnterAadhaar.Req enterAadhaarReq = new EnterAadhaar.Req(uuid, aadhaarNumber, mobileNumber, captcha);

        // The reply is read only as the base WedoApiRes, so only its code is checked and nothing
        // else from it is kept.
        return wedoApiService.enterAadhaar(enterAadhaarReq)
                .flatMap(new Function<WedoApiRes, Single<WedoApiRes>>() {
                    @Override
                    public Single<WedoApiRes> apply(WedoApiRes enterAadhaarRes) {
                        return wedoApiResponseInterceptor(enterAadhaarRes);
                    }
                }).ignoreElement();
    }
}
