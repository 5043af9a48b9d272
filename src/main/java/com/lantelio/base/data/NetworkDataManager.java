/*
 * Declares the remote operations the data layer relies on, each returning an RxJava Single when a
 * value comes back or a Completable when only success or failure matters. The nested module class
 * assembles the Retrofit-backed ApiService and WedoApiService, each on its own OkHttpClient with
 * 60-second connect, write and read timeouts, Gson conversion and RxJava2 call adaptation, and it
 * also yields the version name. Base URLs come from the constants at the end of the interface,
 * which read JVM system properties once and fall back to built-in defaults when those properties
 * are unset.
 */
package com.lantelio.base.data;

import androidx.core.util.Pair;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.di.VersionName;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.vikycapi.api.ApiService;
import com.lantelio.vikycapi.api.model.FetchKycInfo;
import com.lantelio.vikycapi.api.model.InitiateSdk;
import com.lantelio.vikycapi.wedoapi.WedoApiService;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public interface NetworkDataManager {

    /**
     * Each method builds a new object on every call and nothing is cached, so sharing one client
     * or service is left to the caller.
     */
    class NetworkDataManagerModule {

        // Version name without the suffix after '-'
        @VersionName
        public String versionName() {
            // split keeps only the first piece, so "4.2.0-GA" gives "4.2.0"; a name with no hyphen
            // would come back whole.
            return "4.2.0-GA".split("-")[0];
        }

        public ApiService apiService() {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // At level NONE the interceptor logs neither headers nor bodies; raising it here turns
            // on HTTP logging for ApiService only.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            httpClient.addInterceptor(logging);

            // All three timeouts are 60 seconds and each applies to its own phase, not to the call
            // as a whole.
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);

            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit's baseUrl throws IllegalArgumentException unless the URL path ends in '/';
            // the relative endpoint paths in ApiService resolve against it.
            builder.baseUrl(API_URL);
            // Gson converts JSON bodies to and from model classes such as InitiateSdk.Res and
            // FetchKycInfo.Res.
            builder.addConverterFactory(GsonConverterFactory.create());
            // Lets ApiService methods declare RxJava2 Single or Completable return types instead
            // of Retrofit's Call.
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(httpClient.build());

            Retrofit retrofit = builder.build();
            // Returns a dynamic proxy implementing ApiService, whose method calls become HTTP
            // requests using the settings above.
            return retrofit.create(ApiService.class);
        }

        /**
         * Same client settings as apiService, but with a separately built OkHttpClient, the Wedo
         * base URL and the WedoApiService interface.
         */
        public WedoApiService wedoApiService() {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            httpClient.addInterceptor(logging);

            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(WEDO_API_URL);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(client);

            Retrofit retrofit = builder.build();
            return retrofit.create(WedoApiService.class);
        }
    }

    /**
     * Singles here emit one parsed response or an error; DataManagerImpl passes its arguments by
     * position, so the parameter order below is what fixes their meaning.
     */
    Single<InitiateSdk.Res> initiateSdk(String agentId,
                                     String agentName,
                                     String userName,
                                     String apiKey,
                                     String hash,
                                     String userId,
                                     Map<String, String> filledFormWithErrors);

    Single<FetchKycInfo.Res> fetchKycData(String sessionId,
                                       String userId,
                                       String apiKey,
                                       String hash);

    Single<Pair<String, String>> initWedo();

    Single<String> fetchWedoCaptcha(String captchaToken);

    Single<String> getNewWedoCaptcha(String captchaToken);

    Completable enterWedoInfo(String captcha,
                      String agentId,
                      String customerName,
                      String customerId);

    Single<String> validateWedoOtp(String captcha, String agentId, String otp);

    Completable storeWedoConsent(String captcha,
                         String agentId,
                         String optArgs,
                         String consentId,
                         String hash);

    Completable generateEmailOtp(String captcha,
                         String agentId,
                         String optArgs,
                         String hash);

    Completable resendEmailOtp(String captcha,
                       String agentId,
                       String optArgs,
                       String hash);

    Completable generateMobileNoOtp(String captcha,
                            String agentId,
                            String optArgs,
                            String hash);

    Completable resendMobileOtp(String captcha,
                        String agentId,
                        String optArgs,
                        String hash);


    Completable addEditedKycInfo(String captcha,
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

    Completable addKycInfo(String requestId,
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

    Completable addFaceScanFailedOperation(String caf,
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

    /**
     * Unlike the Completable operations, the result is an emitted Boolean.
     */
    Single<Boolean> validateOtp(String caf,
                             String clientCode,
                             String clientId,
                             String cardNo);

    Completable storeKycConsent(String caf,
                        String clientCode,
                        String clientId,
                        String cardNo);

    Completable markTxnSuccessful(String caf,
                          String clientCode,
                          String clientId,
                          String cardNo,
                          String cmif,
                          String opt);

    Completable uploadDocument(String sessionId,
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

    Completable uploadSelfieImage(String sessionId,
                          String agentId,
                          String apiKey,
                          String hash,
                          String selfieFileName,
                          String selfieFileData,
                          String frsScore,
                          String cameraType);

    /**
     * Overload pair: the second form adds a trailing int, and DataManagerImpl picks one by
     * argument count.
     */
    Completable addFailedOperation(String captcha,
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

    Completable addFailedOperation(String captcha,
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
     * Interface fields are implicitly static and final, so the value is read once when the
     * interface is initialised: setting the kyc.api.base.url system property before then overrides
     * the default, and later changes have no effect.
     */
    public static final String API_URL = System.getProperty("kyc.api.base.url", "https://backend.example/video-id-kyc/api/1.0/");
    /**
     * Same pattern for the Wedo service under the kyc.wedo.base.url property; both defaults end in
     * '/' as Retrofit's baseUrl requires.
     */
    public static final String WEDO_API_URL = System.getProperty("kyc.wedo.base.url", "https://backend.example/assisted/");
}
