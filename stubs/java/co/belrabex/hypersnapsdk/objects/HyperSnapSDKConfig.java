/* Stand-in for the capture SDK core's config object (vendor binary): holds the credentials. */
package co.belrabex.hypersnapsdk.objects;

public final class HyperSnapSDKConfig {
    private String appId;
    private String appKey;
    private String accessToken;
    private HyperSnapParams.Region region;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public HyperSnapParams.Region getRegion() { return region; }
    public void setRegion(HyperSnapParams.Region region) { this.region = region; }
}
