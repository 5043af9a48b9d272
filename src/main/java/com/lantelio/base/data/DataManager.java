/*
 * Contract for the KYC session store. It extends the network contract with getters and setters for
 * result, transaction, agent, customer, flow, OTP, license-key and UI state. It also declares
 * helpers that read a content Uri and return a scanned-document result by its docId.
 */
package com.lantelio.base.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.LocalClientConfig;
import com.lantelio.base.flow.graph.FlowGraph;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.vikycapi.api.model.FlowHierarchy;

import java.util.List;

public interface DataManager extends NetworkDataManager {

    /**
     * Each abstract method takes a concrete implementation and returns the interface it fulfils,
     * which ties DataManagerImpl and NetworkDataManagerImpl to their contracts for injection.
     */
    abstract class DataManagerModule {
        public abstract NetworkDataManager ndm(NetworkDataManagerImpl dm);

        public abstract DataManager dm(DataManagerImpl dm);
    }

    /**
     * The outcome is kept as three separate values: the enum result, an int code and a message.
     * Callers set each one on its own, so a reader should not assume the three were updated
     * together.
     */
    void setKycResult(BaseConstants.KycResult kycResult);

    BaseConstants.KycResult getKycResult();

    int getKycResultCode();

    void setKycResultCode(int kycResultCode);

    void setKycResultMessage(String kycResultMessage);

    String getKycResultMessage();

    void setTxnId(String txnId);

    String getTxnId();

    void setAgentId(String agentId);

    String getAgentId();

    void setAgentName(String agentName);

    String getAgentName();

    void setUserId(String userId);

    String getUserId();

    String getCustomerId();

    void setClientName(String clientName);

    String getClientName();

    void setCAFNumber(String cafNumber);

    String getCAFNumber();

    String getCustomerName();

    void setCustomerName(String customerName);

    String getMobileNumber();

    void setEmail(String email);

    String getEmail();

    /**
     * The boxed Integer lets the flow id be null before a flow has been chosen. Callers unboxing
     * it must first check for null.
     */
    void setSelectedFlowId(Integer selectedFlowId);

    Integer getSelectedFlowId();

    void setClientConfig(LocalClientConfig clientConfig);

    LocalClientConfig getClientConfig();

    void setOptionCode(String optionCode);

    String getOptionCode();

    String getSubOptionCode();

    void setSubOptionCode(String subOptionCode);

    void setPlmaRequied(String plmaRequied);

    String getPlmaRequired();

    void setSessionId(String sessionId);

    String getSessionId();

    /**
     * A timer bound to the transaction. The interface lets callers restart it with a fresh
     * duration, cancel it, or tear down the whole manager through destroyTxnManager.
     */
    void resetTxnTimer(long millis);

    void cancelTxnTimer();

    void destroyTxnManager();

    List<FlowHierarchy> getFlowHierarchy();

    void setAutoOtpType(BaseConstants.OtpType autoOtpType);

    BaseConstants.OtpType getAutoOtpType();

    void setAutoMobileNumber(String autoMobileNumber);

    String getAutoMobileNumber();

    void setAutoEmail(String autoEmail);

    String getAutoEmail();

    /**
     * Helpers that read the file behind a content Uri. getFileSize returns a boxed Long, so its
     * result may be null and callers must handle that.
     */
    String getFileName(Uri uri);

    String getFilePath(Uri uri);

    Long getFileSize(Uri uri);

    String getFileExtension(Uri uri);

    String convertUriToBase64(Uri uri);

    /**
     * Takes a primitive int, while getSelectedFlowId returns a nullable Integer, so a null
     * selection must be dealt with before this call.
     */
    FlowGraph getFlowGraph(int flowId);

    void setResultCode(int resultCode);

    int getResultCode();

    void setFrsScanLicenseKey(String frsScanLicenseKey);

    void setFrsFaceLicenseKey(String frsFaceLicenseKey);

    String getFrsScanLicenseKey();

    String getFrsFaceLicenseKey();

    void setTnc(String tncStr);

    String getTnc();

    String getConsentMessage();

    void setConsentMessage(String consentMessage);

    /**
     * Scan results are stored per docId through addDocScannerResult and getDocScannerResult. This
     * getter returns the most recent one, whatever its docId.
     */
    DocScanner.DocScannerResult getLastDocScannerResult();

    Bitmap getClientLogo();

    void setClientLogo(Bitmap bitmap);

    boolean getShowClientLogo();

    void setShowClientLogo(boolean showClientLogo);

    void addDocScannerResult(int docId, DocScanner.DocScannerResult result);

    DocScanner.DocScannerResult getDocScannerResult(int docId);

    /**
     * The add* methods write values that the get* methods further down read back, such as
     * addClientCode and getClientCode.
     */
    void addClientCode(String clientCode);

    void addCustomerId(String customerId);

    void addSalt(String salt);

    void addRequestId(String requestId);

    void addPurpose(String purpose);

    void addApiKey(String apiKey);

    void addLocation(String location);

    void addMobileNumber(String mobileNumber);

    String getClientCode();

    String getPurpose();

    String getRequestId();

    String getApiKey();

    String getLocation();

    String getSalt();

    String getHash();

    void setHash(String hash);

    /**
     * Two separate timeouts are kept as plain ints: one general OTP timeout and one for UIDAI. The
     * interface does not state their unit.
     */
    void setOtpTimeout(int otpTimeout);

    int getOtpTimeout();

    void setUIDAIOtpTimeout(int uidaiOtpTimeout);

    int getUIDAIOtpTimeout();

    void setOtpType(BaseConstants.OtpType otpType);

    BaseConstants.OtpType getOtpType();

    String getWedoUuid();

    void setWedoUuid(String wedoUuid);

    String getWedoConsentMsg();

    void setWedoConsentMsg(String wedoConsentMsg);

    void setScreenTitle(String screenTitle);

    String getScreenTitle();
}
