/*
 * Acts as the SDK's single data facade: transaction state lives in the TxnManager obtained from
 * the Application, Uri queries go to a FileUtil, and remote operations are delegated to the
 * injected NetworkDataManager. Methods returning Single or Completable hand back the network
 * layer's object without subscribing to it. Most getters and setters read or write a string
 * parameter under a fixed key, so a value written by one caller is seen by any later caller using
 * the same TxnManager. Typed values (ints, Integer, enums) are converted to and from text here,
 * and each getter has its own fallback when the key is absent.
 */
package com.lantelio.base.data;

import androidx.core.util.Pair;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.LocalClientConfig;
import com.lantelio.base.flow.graph.FlowGraph;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.base.flow.txnmanager.TxnManager;
import com.lantelio.base.util.FileUtil;
import com.lantelio.base.util.Util;
import com.lantelio.vikycapi.api.model.FetchKycInfo;
import com.lantelio.vikycapi.api.model.FlowHierarchy;
import com.lantelio.vikycapi.api.model.InitiateSdk;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public class DataManagerImpl implements DataManager {
    /**
     * Log tag derived from this instance by Util.getLogTag; only the error logs in
     * getFileExtension and getFileName use it.
     */
    private final String TAG = Util.getLogTag(this);
    /**
     * Receives every call that returns a Single or Completable; it is injected rather than built
     * here.
     */
    private NetworkDataManager networkDataManager;
    /**
     * Serves the Uri-based queries: Base64 content, extension, name and size.
     */
    private FileUtil fileUtil;
    /**
     * Holds the state behind the accessors: string params keyed by name, plus typed slots for the
     * client config, logo, logo-banner flag and document scanner results.
     */
    private TxnManager txnManager;

    /**
     * TxnManager comes from TxnManager.getInstance and FileUtil is built over the same
     * Application, so only the network layer is supplied from outside; DataManagerImpl_Factory
     * calls this constructor in exactly that shape.
     */
    public DataManagerImpl(Application application, NetworkDataManager networkDataManager) {
        this.networkDataManager = networkDataManager;
        this.txnManager = TxnManager.getInstance(application);
        this.fileUtil = new FileUtil(application);
    }

    @Override
    public void addApiKey(String apiKey) {
        // Uses the camelCase key "apiKey", as addClientCode does with "clientCode", while most
        // other params use snake_case keys; getApiKey and getClientCode must keep the same
        // spelling or they look up a different key.
        txnManager.addTxnParam("apiKey", apiKey);
    }

    @Override
    public void addClientCode(String clientCode) {
        txnManager.addTxnParam("clientCode", clientCode);
    }

    @Override
    public void addCustomerId(String customerId) {
        // Writes the same "customer_id" key that getCustomerId reads.
        txnManager.addTxnParam("customer_id", customerId);
    }

    @Override
    public void addDocScannerResult(int docId, DocScanner.DocScannerResult docScannerResult) {
        // Results are kept per docId in TxnManager and read back by getDocScannerResult with the
        // same id.
        txnManager.addDocScannerResult(docId, docScannerResult);
    }

    @Override
    public Completable addEditedKycInfo(String requestId, String userId, String sessionId, String aadhaarName, String aadhaarDob, int aadhaarAge, String aadhaarGender, String aadhaarAddress, String aadhaarPostalCode, String mobile, String email, String remarks, String viFieldsJson) {
        // Arguments are forwarded positionally to NetworkDataManager.addEditedKycInfo, so its
        // parameter order, not the names here, decides what each value means on the network side;
        // aadhaarAge is the only int.
        return networkDataManager.addEditedKycInfo(requestId, userId, sessionId, aadhaarName, aadhaarDob
                , aadhaarAge, aadhaarGender, aadhaarAddress, aadhaarPostalCode, mobile, email, remarks, viFieldsJson);
    }

    @Override
    public Completable addFaceScanFailedOperation(String requestId, String userId,
                                          String sessionId, String apiKey,
                                          String clientCode, String txnId,
                                          String salt, String hash, String declineCode,
                                          int declineCode1, int executionTime) {
        // declineCode is a String while declineCode1 and executionTime are ints; all three are
        // forwarded unchanged.
        return networkDataManager.addFaceScanFailedOperation(requestId, userId, sessionId, apiKey, clientCode
                , txnId, salt, hash, declineCode, declineCode1, executionTime);
    }

    @Override
    public Completable addFailedOperation(String requestId, String userId,
                                  String sessionId, String apiKey,
                                  String clientCode, String txnId,
                                  DocScanner.DocType docType, String salt,
                                  String hash, String declineCode,
                                  int declineCode1) {
        // This overload and the next differ only by the trailing execution time; each maps to the
        // network overload with the same arity, 11 or 12 arguments.
        return networkDataManager.addFailedOperation(requestId, userId, sessionId, apiKey, clientCode, txnId,
                docType, salt, hash, declineCode, declineCode1);
    }

    @Override
    public Completable addFailedOperation(String requestId, String userId,
                                  String sessionId, String apiKey,
                                  String clientCode, String txnId,
                                  DocScanner.DocType docType, String salt,
                                  String hash, String declineCode,
                                  int declineCode1, int exectionTime) {
        return networkDataManager.addFailedOperation(requestId, userId, sessionId, apiKey, clientCode, txnId,
                docType, salt, hash, declineCode, declineCode1, exectionTime);
    }

    @Override
    public Completable addKycInfo(String requestId,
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
                          Map<String, String> map) {
        // Pass-through to the network layer; the returned Completable is handed straight back to the
        // caller.
        return networkDataManager.addKycInfo(requestId, customerId, sessionId, apiKey, clientCode,
                txnId, docType, salt, hash, declineCode, docClass, map);
    }


    @Override
    public void addLocation(String location) {
        txnManager.addTxnParam("location", location);
    }

    @Override
    public void addMobileNumber(String mobile) {
        txnManager.addTxnParam("mobile", mobile);
    }

    @Override
    public void addPurpose(String purpose) {
        txnManager.addTxnParam("purpose", purpose);
    }

    @Override
    public void addRequestId(String requestId) {
        // Writes the "request_id" key that getRequestId reads.
        txnManager.addTxnParam("request_id", requestId);
    }

    @Override
    public void addSalt(String salt) {
        txnManager.addTxnParam("salt", salt);
    }

    @Override
    public void cancelTxnTimer() {
        // Counterpart of resetTxnTimer; the timer itself is handled inside TxnManager.
        txnManager.cancelTxnTimer();
    }

    @Override
    public String convertUriToBase64(Uri uri) {
        // No exception handling here, unlike getFileExtension and getFileName; whatever FileUtil
        // throws reaches the caller.
        return fileUtil.convertUriToBase64(uri);
    }

    @Override
    public void destroyTxnManager() {
        // Tears down TxnManager state; the field keeps pointing at the same TxnManager afterwards,
        // so later calls on this object still go to it.
        txnManager.destroy();
    }

    @Override
    public Completable enterWedoInfo(String sessionId,
                             String agentId,
                             String userName,
                             String userId) {
        return networkDataManager.enterWedoInfo(sessionId, agentId, userName, userId);
    }

    @Override
    public Single<FetchKycInfo.Res> fetchKycData(String requestId, String userId, String sessionId, String salt) {
        return networkDataManager.fetchKycData(requestId, userId, sessionId, salt);
    }

    @Override
    public Single<String> fetchWedoCaptcha(String sessionId) {
        return networkDataManager.fetchWedoCaptcha(sessionId);
    }

    @Override
    public Completable generateEmailOtp(String requestId, String userId, String email, String sessionId) {
        return networkDataManager.generateEmailOtp(requestId, userId, email, sessionId);
    }

    @Override
    public Completable generateMobileNoOtp(String requestId, String userId, String mobile, String sessionId) {
        return networkDataManager.generateMobileNoOtp(requestId, userId, mobile, sessionId);
    }

    @Override
    public String getAgentId() {
        // Reads the "agent_id" param written by setAgentId.
        return txnManager.getTxnParam("agent_id");
    }

    @Override
    public String getAgentName() {
        return txnManager.getTxnParam("agent_name");
    }

    @Override
    public String getApiKey() {
        return txnManager.getTxnParam("apiKey");
    }

    @Override
    public String getAutoEmail() {
        // Paired with setAutoEmail through the "auto_email" key.
        return txnManager.getTxnParam("auto_email");
    }

    @Override
    public String getAutoMobileNumber() {
        // Paired with setAutoMobileNumber through the "auto_mobile" key.
        return txnManager.getTxnParam("auto_mobile");
    }

    @Override
    public BaseConstants.OtpType getAutoOtpType() {
        // An absent key yields null. valueOf expects the constant's name, which setAutoOtpType
        // writes through toString unless the enum overrides it; any other text makes valueOf throw
        // IllegalArgumentException.
        String val = txnManager.getTxnParam("auto_otp_type");
        if (val != null) {
            return BaseConstants.OtpType.valueOf(val);
        }
        return null;
    }

    @Override
    public String getCAFNumber() {
        return txnManager.getTxnParam("caf_number");
    }

    @Override
    public String getClientCode() { return txnManager.getTxnParam("clientCode"); }

    @Override
    public LocalClientConfig getClientConfig() {
        // Typed slot in TxnManager, filled through setClientConfig; getFlowGraph and
        // getFlowHierarchy dereference the same config without a null check.
        return txnManager.getLocalClientConfig();
    }

    @Override
    public Bitmap getClientLogo() {
        // Bitmap slot in TxnManager, separate from the string params and filled through
        // setClientLogo.
        return txnManager.getClientLogo();
    }

    @Override
    public String getClientName() {
        return txnManager.getTxnParam("client_name");
    }

    @Override
    public String getConsentMessage() {
        return txnManager.getTxnParam("consent_msg");
    }

    @Override
    public String getCustomerId() {
        return txnManager.getTxnParam("customer_id");
    }

    @Override
    public String getCustomerName() {
        return txnManager.getTxnParam("cust_name");
    }

    @Override
    public DocScanner.DocScannerResult getDocScannerResult(int docId) {
        // Looks up the scanner result stored for docId by addDocScannerResult.
        return txnManager.getDocScannerResult(docId);
    }

    @Override
    public String getEmail() {
        return txnManager.getTxnParam("email");
    }

    @Override
    public String getFileExtension(Uri uri) {
        // Only IllegalStateException from FileUtil is caught: it is printed, logged with the Uri
        // and turned into a null result, while other runtime exceptions reach the caller.
        try {
            return fileUtil.getFileExtension(uri);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "getFileExtension: Could not get the file extension for file uri " + uri + ".", e);
            return null;
        }
    }

    @Override
    public String getFileName(Uri uri) {
        try {
            // Same handling as getFileExtension: an IllegalStateException becomes a null name
            // after logging.
            return fileUtil.getFileName(uri);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "getFileName: Could not get the file name for file uri " + uri + ".", e);
            return null;
        }
    }

    @Override
    public String getFilePath(Uri uri) {
        return null;
    }

    @Override
    public Long getFileSize(Uri uri) {
        // No catch here, so an exception from FileUtil.getFileSize propagates; the boxed Long is
        // returned as FileUtil gives it.
        return fileUtil.getFileSize(uri);
    }

    @Override
    public FlowGraph getFlowGraph(int flowId) {
        // Looks up the graph for flowId in the client config's id-to-flow map; setClientConfig
        // must have stored a config first, because getLocalClientConfig's result is dereferenced
        // directly.
        return txnManager.getLocalClientConfig().getIdFlowMap().get(flowId);
    }

    @Override
    public List<FlowHierarchy> getFlowHierarchy() {
        // Same precondition as getFlowGraph: the config is dereferenced without a check.
        return txnManager.getLocalClientConfig().getFlowHierarchy();
    }

    @Override
    public String getFrsFaceLicenseKey() {
        return txnManager.getTxnParam("frs_face_license_key");
    }

    @Override
    public String getFrsScanLicenseKey() {
        return txnManager.getTxnParam("frs_scan_license_key");
    }

    @Override
    public String getHash() {
        return txnManager.getTxnParam("hash");
    }

    @Override
    public BaseConstants.KycResult getKycResult() {
        // An absent key yields SUCCESS, not null, so an unset result reads as a success. Stored
        // text such as "SUCCESS" goes through valueOf, which throws IllegalArgumentException for
        // any string that is not a constant name.
        String val = txnManager.getTxnParam("kyc_result");
        if (val != null) {
            return BaseConstants.KycResult.valueOf(val);
        }
        return BaseConstants.KycResult.SUCCESS;
    }

    @Override
    public int getKycResultCode() {
        // setKycResultCode stores the int as decimal text, so 1001 becomes "1001" and parses back
        // to 1001; with nothing stored the SDK default error code is returned, and non-numeric
        // text throws NumberFormatException.
        String val = txnManager.getTxnParam("kyc_result_code");
        if (val != null) {
            return Integer.parseInt(val);
        }
        return BaseConstants.DEFAULT_SDK_ERROR_CODE;
    }

    @Override
    public String getKycResultMessage() {
        return txnManager.getTxnParam("kyc_result_message");
    }

    @Override
    public DocScanner.DocScannerResult getLastDocScannerResult() {
        // Which result counts as the last one is decided inside TxnManager, independent of the
        // docId passed to getDocScannerResult.
        return txnManager.getLastDocScannerResult();
    }

    @Override
    public String getLocation() {
        return txnManager.getTxnParam("location");
    }

    @Override
    public String getMobileNumber() {
        return txnManager.getTxnParam("mobile");
    }

    @Override
    public Single<String> getNewWedoCaptcha(String sessionId) {
        return networkDataManager.getNewWedoCaptcha(sessionId);
    }

    @Override
    public String getOptionCode() {
        return txnManager.getTxnParam("option_code");
    }

    @Override
    public int getOtpTimeout() {
        // The param is looked up twice, once for the null check and once to parse; after
        // setOtpTimeout(30) the text "30" parses to 30, and without it the result is 45.
        if (txnManager.getTxnParam("otp_timeout") != null) {
            return Integer.parseInt(txnManager.getTxnParam("otp_timeout"));
        }
        return 45;
    }

    @Override
    public BaseConstants.OtpType getOtpType() {
        // Same conversion as getAutoOtpType but on the "otp_type" key: null when absent, valueOf
        // otherwise.
        String val = txnManager.getTxnParam("otp_type");
        if (val != null) {
            return BaseConstants.OtpType.valueOf(val);
        }
        return null;
    }

    @Override
    public String getPlmaRequired() {
        // Kept as raw text; no boolean conversion is done at this layer.
        return txnManager.getTxnParam("plma_required");
    }

    @Override
    public String getPurpose() {
        return txnManager.getTxnParam("purpose");
    }

    @Override
    public String getRequestId() {
        return txnManager.getTxnParam("request_id");
    }

    @Override
    public int getResultCode() {
        // Unlike getKycResultCode, a missing "result_code" yields 0 rather than the SDK default
        // error code.
        if (txnManager.getTxnParam("result_code") != null) {
            return Integer.parseInt(txnManager.getTxnParam("result_code"));
        } else {
            return 0;
        }
    }

    @Override
    public String getSalt() {
        return txnManager.getTxnParam("salt");
    }

    @Override
    public String getScreenTitle() {
        return txnManager.getTxnParam("screen_title");
    }

    @Override
    public Integer getSelectedFlowId() {
        // Returns a boxed Integer so that an unset flow is null; a caller that unboxes it into an
        // int without checking gets a NullPointerException.
        String val =  txnManager.getTxnParam("selected_flow_id");
        if (val != null) {
            return Integer.parseInt(val);
        }
        return null;
    }

    @Override
    public String getSessionId() {
        return txnManager.getTxnParam("session_id");
    }

    @Override
    public boolean getShowClientLogo() {
        // Stored as a boolean in TxnManager rather than as a string param, so there is no absent
        // state to fall back from.
        return txnManager.getShowLogoBanner();
    }

    @Override
    public String getSubOptionCode() {
        return txnManager.getTxnParam("sub_option_code");
    }

    @Override
    public String getTnc() {
        return txnManager.getTxnParam("tnc");
    }

    @Override
    public String getTxnId() {
        return txnManager.getTxnParam("txn_id");
    }

    @Override
    public int getUIDAIOtpTimeout() {
        // Same double lookup as getOtpTimeout, but the fallback is 60 when "uidai_otp_timeout" is
        // unset.
        if (txnManager.getTxnParam("uidai_otp_timeout") != null) {
            return Integer.parseInt(txnManager.getTxnParam("uidai_otp_timeout"));
        }
        return 60;
    }

    @Override
    public String getUserId() {
        return txnManager.getTxnParam("user_id");
    }

    @Override
    public String getWedoConsentMsg() {
        return txnManager.getTxnParam("wedo_consent_msg");
    }

    @Override
    public String getWedoUuid() {
        return txnManager.getTxnParam("wedo_uuid");
    }

    @Override
    public Single<Pair<String, String>> initWedo() {
        // The pair of strings comes straight from the network layer; nothing about it is stored in
        // TxnManager here.
        return networkDataManager.initWedo();
    }

    @Override
    public Single<InitiateSdk.Res> initiateSdk(String requestId, String caf, String clientCode, String clientId, String cardNo, String cmif, Map<String, String> paramMap) {
        // paramMap is forwarded as the Map argument and the six strings follow in the order given.
        return networkDataManager.initiateSdk(requestId, caf, clientCode, clientId, cardNo, cmif, paramMap);
    }

    @Override
    public Completable markTxnSuccessful(String apiKey, String customerId, String requestId, String clientCode, String txnId, String hash) {
        // Forwards the six identifiers unchanged; no transaction param is updated here when the
        // call completes.
        return networkDataManager.markTxnSuccessful(apiKey, customerId, requestId, clientCode, txnId, hash);
    }

    @Override
    public Completable resendEmailOtp(String requestId, String userId, String email, String sessionId) {
        return networkDataManager.resendEmailOtp(requestId, userId, email, sessionId);
    }

    @Override
    public Completable resendMobileOtp(String requestId, String userId, String mobile, String sessionId) {
        return networkDataManager.resendMobileOtp(requestId, userId, mobile, sessionId);
    }


    @Override
    public void resetTxnTimer(long timeoutMillis) {
        // The timeout is forwarded unchanged and its interpretation belongs to TxnManager;
        // cancelTxnTimer is the matching stop call.
        txnManager.resetTxnTimer(timeoutMillis);
    }

    @Override
    public void setAgentId(String agentId) {
        txnManager.addTxnParam("agent_id", agentId);
    }

    @Override
    public void setAgentName(String agentName) {
        txnManager.addTxnParam("agent_name", agentName);
    }

    @Override
    public void setAutoEmail(String email) {
        txnManager.addTxnParam("auto_email", email);
    }

    @Override
    public void setAutoMobileNumber(String mobileNumber) {
        txnManager.addTxnParam("auto_mobile", mobileNumber);
    }

    @Override
    public void setAutoOtpType(BaseConstants.OtpType otpType) {
        // The null guard stores a null value instead of throwing NullPointerException from
        // toString on a null type.
        txnManager.addTxnParam("auto_otp_type", otpType != null ? otpType.toString() : null);
    }

    @Override
    public void setCAFNumber(String cafNumber) {
        txnManager.addTxnParam("caf_number", cafNumber);
    }

    @Override
    public void setClientConfig(LocalClientConfig localClientConfig) {
        // Must happen before getFlowGraph or getFlowHierarchy, which use the stored config without
        // checking it.
        txnManager.setLocalClientConfig(localClientConfig);
    }

    @Override
    public void setClientLogo(Bitmap clientLogo) {
        txnManager.setClientLogo(clientLogo);
    }

    @Override
    public void setClientName(String clientName) {
        txnManager.addTxnParam("client_name", clientName);
    }

    @Override
    public void setConsentMessage(String consentMessage) {
        txnManager.addTxnParam("consent_msg", consentMessage);
    }

    @Override
    public void setCustomerName(String customerName) {
        txnManager.addTxnParam("cust_name", customerName);
    }

    @Override
    public void setEmail(String email) {
        txnManager.addTxnParam("email", email);
    }

    @Override
    public void setFrsFaceLicenseKey(String frsFaceLicenseKey) {
        txnManager.addTxnParam("frs_face_license_key", frsFaceLicenseKey);
    }

    @Override
    public void setFrsScanLicenseKey(String frsScanLicenseKey) {
        txnManager.addTxnParam("frs_scan_license_key", frsScanLicenseKey);
    }

    @Override
    public void setHash(String hash) {
        txnManager.addTxnParam("hash", hash);
    }

    @Override
    public void setKycResult(BaseConstants.KycResult kycResult) {
        // Unlike the OTP type setters there is no null guard: a null kycResult throws
        // NullPointerException at toString. The stored text is what getKycResult later passes to
        // valueOf.
        txnManager.addTxnParam("kyc_result", kycResult.toString());
    }

    @Override
    public void setKycResultCode(int kycResultCode) {
        // Concatenating with "" stores the decimal form, so -1 becomes "-1", which
        // Integer.parseInt in getKycResultCode accepts.
        txnManager.addTxnParam("kyc_result_code", "" + kycResultCode);
    }

    @Override
    public void setKycResultMessage(String message) {
        txnManager.addTxnParam("kyc_result_message", message);
    }

    @Override
    public void setOptionCode(String optionCode) {
        txnManager.addTxnParam("option_code", optionCode);
    }

    @Override
    public void setOtpTimeout(int otpTimeout) {
        // Stored as decimal text, for example 30 as "30", which getOtpTimeout parses back.
        txnManager.addTxnParam("otp_timeout", "" + otpTimeout);
    }

    @Override
    public void setOtpType(BaseConstants.OtpType otpType) {
        // Same null guard as setAutoOtpType, on the "otp_type" key.
        txnManager.addTxnParam("otp_type", otpType != null ? otpType.toString() : null);
    }

    @Override
    public void setPlmaRequied(String plmaRequied) {
        // Writes the same "plma_required" key that getPlmaRequired reads.
        txnManager.addTxnParam("plma_required", plmaRequied);
    }

    @Override
    public void setResultCode(int resultCode) {
        // Decimal text such as "0" or "7" is what getResultCode parses back.
        txnManager.addTxnParam("result_code", "" + resultCode);
    }

    @Override
    public void setScreenTitle(String screenTitle) {
        txnManager.addTxnParam("screen_title", screenTitle);
    }

    @Override
    public void setSelectedFlowId(Integer selectedFlowId) {
        // A null id is stored as null, which getSelectedFlowId turns back into null; 3 is stored
        // as "3" and read back as 3.
        txnManager.addTxnParam("selected_flow_id", selectedFlowId != null ? selectedFlowId.toString() : null);
    }

    @Override
    public void setSessionId(String sessionId) {
        txnManager.addTxnParam("session_id", sessionId);
    }

    @Override
    public void setShowClientLogo(boolean showClientLogo) {
        // Writes the boolean slot read by getShowClientLogo, not a string param.
        txnManager.setShowLogoBanner(showClientLogo);
    }

    @Override
    public void setSubOptionCode(String subOptionCode) {
        txnManager.addTxnParam("sub_option_code", subOptionCode);
    }

    @Override
    public void setTnc(String tnc) {
        txnManager.addTxnParam("tnc", tnc);
    }

    @Override
    public void setTxnId(String txnId) {
        txnManager.addTxnParam("txn_id", txnId);
    }

    @Override
    public void setUIDAIOtpTimeout(int uidaiOtpTimeout) {
        // Stored as decimal text, which getUIDAIOtpTimeout parses back; 90 round-trips as "90".
        txnManager.addTxnParam("uidai_otp_timeout", "" + uidaiOtpTimeout);
    }

    @Override
    public void setUserId(String userId) {
        txnManager.addTxnParam("user_id", userId);
    }

    @Override
    public void setWedoConsentMsg(String wedoConsentMsg) {
        txnManager.addTxnParam("wedo_consent_msg", wedoConsentMsg);
    }

    @Override
    public void setWedoUuid(String wedoUuid) {
        txnManager.addTxnParam("wedo_uuid", wedoUuid);
    }

    @Override
    public Completable storeKycConsent(String caf, String clientCode, String clientId, String cardNo) {
        // The four identifiers are forwarded in the same order to the network layer.
        return networkDataManager.storeKycConsent(caf, clientCode, clientId, cardNo);
    }

    @Override
    public Completable storeWedoConsent(String agentId, String sessionId, String apiKey, String hash, String captcha) {
        return networkDataManager.storeWedoConsent(agentId, sessionId, apiKey, hash, captcha);
    }

    @Override
    public Completable uploadDocument(String requestId,
                              String userId,
                              String sessionId,
                              String captcha,
                              String agentId,
                              BaseConstants.AadhaarDocType docType,
                              String name,
                              String otp,
                              String authXml,
                              String secret,
                              String doc,
                              String docExt) {
        // Twelve arguments are forwarded positionally; docType is the only one that is not a
        // String.
        return networkDataManager.uploadDocument(requestId, userId, sessionId,
                captcha, agentId, docType, name, otp, authXml,
                secret, doc, docExt);
    }

    @Override
    public Completable uploadSelfieImage(String sessionId,
                                 String agentId,
                                 String apiKey,
                                 String hash,
                                 String profileImage,
                                 String frsScore,
                                 String selfieImage,
                                 String cameraType) {
        return networkDataManager.uploadSelfieImage(sessionId, agentId, apiKey, hash, profileImage,
                frsScore, selfieImage, cameraType);
    }

    @Override
    public Single<Boolean> validateOtp(String sessionId, String captcha, String agentId, String otp) {
        // The outcome arrives as an emitted Boolean, whereas the Completable methods only signal
        // completion or error.
        return networkDataManager.validateOtp(sessionId, captcha, agentId, otp);
    }

    @Override
    public Single<String> validateWedoOtp(String sessionId, String captcha, String agentId) {
        // Emits a String result from the network layer rather than a Boolean as validateOtp does.
        return networkDataManager.validateWedoOtp(sessionId, captcha, agentId);
    }
}
