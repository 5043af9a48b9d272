/*
 * A single callback that receives the parsed configuration reply.
 */
package com.beltavex.wifianalyser.sdk.model.configuration;

/** Reply of ALL_CONFIGURATION. */
public interface ConfigurationList {
    void onConfigurationList(ConfigurationResModel configurationResModel);
}
