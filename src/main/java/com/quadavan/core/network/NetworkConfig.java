package com.quadavan.core.network;

/**
 * Settings of the SDK's HTTP layer: the User-Agent sent with every request.
 */
public final class NetworkConfig {

    /** Gives the User-Agent at the time of each request (null: none is sent). */
    public interface UserAgentProvider {
        String getUserAgent();
    }

    public static volatile UserAgentProvider userAgentProvider;

    private NetworkConfig() {
    }

    public static String getUserAgent() {
        UserAgentProvider provider = userAgentProvider;
        return provider != null ? provider.getUserAgent() : null;
    }
}
