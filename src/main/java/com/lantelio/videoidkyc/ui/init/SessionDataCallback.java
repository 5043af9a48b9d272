/*
 * Copies the session fields of an initiation response into the presenter's DataManager and stores
 * the client logo through storeClientLogo. It also picks the screen title and parses the OTP
 * timeouts.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.vikycapi.api.model.InitiateSdk;

import io.reactivex.functions.Consumer;

class SessionDataCallback implements Consumer<InitiateSdk.Res> {

    private InitContract.InitPresenterImpl presenter;

    SessionDataCallback(InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(InitiateSdk.Res res) {
        presenter.getDataManager().setSessionId(res.getSessionId());
        presenter.getDataManager().setUserId(res.getUserId());
        presenter.getDataManager().setClientName(res.getClientName());
        presenter.getDataManager().setFrsScanLicenseKey(res.getFrsScanLicenseKey());
        presenter.getDataManager().setFrsFaceLicenseKey(res.getFrsFaceLicenseKey());
        InitContract.InitPresenterImpl.storeClientLogo(presenter, res.getClientLogo());
        presenter.getDataManager().setWedoConsentMsg(res.getWedoConsentMsg());
        presenter.getDataManager().setConsentMessage(res.getConsentMsg());
        presenter.getDataManager().setTnc(res.getTermsAndConditions());
        // A missing flag counts as yes; only a non-null value other than "Y" in any letter case,
        // such as "N", hides the logo.
        presenter.getDataManager().setShowClientLogo(res.getShowLogo() == null || res.getShowLogo().equalsIgnoreCase("Y"));

        // A non-empty title from the host's init request wins. Otherwise the service code maps to
        // a fixed title, and any other code leaves the stored title unchanged. The service code
        // must then be non-null.
        if (presenter.getView().getDynamicTitle() != null &&
                !presenter.getView().getDynamicTitle().isEmpty()) {
            presenter.getDataManager().setScreenTitle(presenter.getView().getDynamicTitle());
        } else if (res.getServiceCode().equals("OFFLINE_KYC")) {
            presenter.getDataManager().setScreenTitle("Offline KYC");
        } else if (res.getServiceCode().equals("VIDEO_ID_KYC")) {
            presenter.getDataManager().setScreenTitle("Video ID KYC");
        }
        // Timeouts arrive as strings: null skips the setter, and non-numeric text throws
        // NumberFormatException out of accept.
        if (res.getOtpTimeout() != null) {
            presenter.getDataManager().setOtpTimeout(Integer.parseInt(res.getOtpTimeout()));
        }
        if (res.getUidaiOtpTimeout() != null) {
            presenter.getDataManager().setUIDAIOtpTimeout(Integer.parseInt(res.getUidaiOtpTimeout()));
        }
    }
}
