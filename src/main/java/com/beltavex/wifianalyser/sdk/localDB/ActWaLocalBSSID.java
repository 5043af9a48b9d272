/*
 * Plain data holder that pairs a MAC address with a login name and a success flag. ActWaLocalStore
 * serialises lists of it to JSON with Gson under a single preference key.
 */
package com.beltavex.wifianalyser.sdk.localDB;

public class ActWaLocalBSSID {

  private String macAddress;
  private String loginName;
  /**
   * Boxed Boolean, so it can be null, and unboxing getSuccessful() into a boolean then throws
   * NullPointerException.
   */
  private Boolean isSuccessful;

  public String getMacAddress() {
    return macAddress;
  }

  public void setMacAddress(String macAddress) {
    this.macAddress = macAddress;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public Boolean getSuccessful() {
    return isSuccessful;
  }

  public void setSuccessful(Boolean successful) {
    isSuccessful = successful;
  }

  public ActWaLocalBSSID(String macAddress, String loginName, Boolean isSuccessful) {
    this.macAddress = macAddress;
    this.loginName = loginName;
    this.isSuccessful = isSuccessful;
  }
}
