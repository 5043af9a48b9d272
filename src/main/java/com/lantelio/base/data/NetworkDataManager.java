package com.lantelio.base.data;

import a.h.n.d_2;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.di.VersionName;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.vikycapi.api.ApiService;
import com.lantelio.vikycapi.api.model.FetchKycInfo;
import com.lantelio.vikycapi.api.model.InitiateSdk;
import com.lantelio.vikycapi.wedoapi.WedoApiService;

import f.c.b_2;
import f.c.h_2;

import i.i0.a_2;
import i.x;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import l.n;

public interface NetworkDataManager {

    /**
     * Builds the Retrofit services for the two backends, with the same client settings for each.
     */
    class NetworkDataManagerModule {

        // Version name without the suffix after '-'
        @VersionName
        public String versionName() {
            // Example: "4.2.0-GA" split on '-' gives "4.2.0".
            return "4.2.0-GA".split("-")[0];
        }

        public ApiService apiService() {
            x.b_2 httpClient = new x.b_2();
            a_2 logging = new a_2();
            // Logging level NONE, so request and response bodies are not logged.
            logging.a(a_2.a_3.NONE);
            httpClient.a(logging);

            // Sixty-second timeouts on the three client timeout settings; the wedo client uses the
            // same values.
            httpClient.a(60, TimeUnit.SECONDS);
            httpClient.c(60, TimeUnit.SECONDS);
            httpClient.b(60, TimeUnit.SECONDS);

            n.b_2 builder = new n.b_2();
            builder.a(API_URL);
            // Two converter or adapter factories are registered; Retrofit tries them in the order
            // they are added.
            builder.a(l.r.a.a_2.a());
            builder.a(l.q.a.h_2.a());
            builder.a(httpClient.a());

            // One client and one Retrofit instance are built per call, so each call returns a
            // separate service.
            n retrofit = builder.a();
            return retrofit.a(ApiService.class);
        }

        public WedoApiService wedoApiService() {
            x.b_2 httpClient = new x.b_2();
            a_2 logging = new a_2();
            logging.a(a_2.a_3.NONE);
            httpClient.a(logging);

            httpClient.a(60, TimeUnit.SECONDS);
            httpClient.c(60, TimeUnit.SECONDS);
            httpClient.b(60, TimeUnit.SECONDS);

            // The client is built before it is handed to the builder; the result is the same as
            // building it inline.
            x client = httpClient.a();

            n.b_2 builder = new n.b_2();
            builder.a(WEDO_API_URL);
            builder.a(l.r.a.a_2.a());
            builder.a(l.q.a.h_2.a());
            builder.a(client);

            n retrofit = builder.a();
            return retrofit.a(WedoApiService.class);
        }
    }

    /**
     * The parameter names here differ from the values DataManagerImpl passes in the same
     * positions; only the position order binds the two.
     */
    h_2<InitiateSdk.Res> initiateSdk(String agentId,
                                     String agentName,
                                     String userName,
                                     String apiKey,
                                     String hash,
                                     String userId,
                                     Map<String, String> filledFormWithErrors);

    h_2<FetchKycInfo.Res> fetchKycData(String sessionId,
                                       String userId,
                                       String apiKey,
                                       String hash);

    h_2<d_2<String, String>> initWedo();

    h_2<String> fetchWedoCaptcha(String captchaToken);

    h_2<String> getNewWedoCaptcha(String captchaToken);

    b_2 enterWedoInfo(String captcha,
                      String agentId,
                      String customerName,
                      String customerId);

    h_2<String> validateWedoOtp(String captcha, String agentId, String otp);

    b_2 storeWedoConsent(String captcha,
                         String agentId,
                         String optArgs,
                         String consentId,
                         String hash);

    b_2 generateEmailOtp(String captcha,
                         String agentId,
                         String optArgs,
                         String hash);

    b_2 resendEmailOtp(String captcha,
                       String agentId,
                       String optArgs,
                       String hash);

    b_2 generateMobileNoOtp(String captcha,
                            String agentId,
                            String optArgs,
                            String hash);

    b_2 resendMobileOtp(String captcha,
                        String agentId,
                        String optArgs,
                        String hash);


    b_2 addEditedKycInfo(String captcha,
                         String agentId,
                         String customerName,
                         String fhName,
                         String dob,
                         int age,
                         String maleFemale,
                         String address,
                         String pincode,
                         String mobile,
                         String email,
                         String reConfirmed,
                         String opt);

    b_2 addKycInfo(String requestId,
                   String customerId,
                   String sessionId,
                   String apiKey,
                   String clientCode,
                   String txnId,
                   DocScanner.DocType docType,
                   String salt,
                   String hash,
                   String declineCode,
                   int docClass,
                   Map<String, String> map);

    b_2 addFaceScanFailedOperation(String caf,
                                   String clientCode,
                                   String clientId,
                                   String cardNo,
                                   String cmif,
                                   String opt,
                                   String hash,
                                   String subOpt,
                                   String declineCode,
                                   int frsScore,
                                   int executionTime);

    h_2<Boolean> validateOtp(String caf,
                             String clientCode,
                             String clientId,
                             String cardNo);

    b_2 storeKycConsent(String caf,
                        String clientCode,
                        String clientId,
                        String cardNo);

    b_2 markTxnSuccessful(String caf,
                          String clientCode,
                          String clientId,
                          String cardNo,
                          String cmif,
                          String opt);

    b_2 uploadDocument(String sessionId,
                       String agentId,
                       String captcha,
                       String hash,
                       String photoChanged,
                       BaseConstants.AadhaarDocType aadhaarType,
                       String aadhaarFrontName,
                       String aadhaarFrontData,
                       String aadhaarBackName,
                       String aadhaarBackData,
                       String aadhaarMaskedOtp,
                       String aadhaarOtp);

    b_2 uploadSelfieImage(String sessionId,
                          String agentId,
                          String apiKey,
                          String hash,
                          String selfieFileName,
                          String selfieFileData,
                          String frsScore,
                          String cameraType);

    /**
     * Eleven-argument overload; the other overload adds a trailing int.
     */
    b_2 addFailedOperation(String captcha,
                           String agentId,
                           String optArgs,
                           String hash,
                           String downloadCode,
                           String shareCode,
                           DocScanner.DocType docType,
                           String phoneNo,
                           String aadhaarData,
                           String name,
                           int reqCode);

    b_2 addFailedOperation(String captcha,
                           String agentId,
                           String optArgs,
                           String hash,
                           String downloadCode,
                           String shareCode,
                           DocScanner.DocType docType,
                           String phoneNo,
                           String aadhaarData,
                           String name,
                           int reqCode,
                           int frsScore);

    /**
     * Base URL for ApiService; it ends with '/', as Retrofit requires for a base URL with a path.
     */
    public static final String API_URL = "https://backend.example/video-id-kyc/api/1.0/";
    /**
     * Base URL for WedoApiService; it also keeps its trailing slash.
     */
    public static final String WEDO_API_URL = "https://backend.example/assisted/";
}
