/*
 * Maps an SDK initiation response to a LocalClientConfig inside an RxJava chain, accepting the
 * client config only when Util approves its version string. A rejected version is logged and
 * raises InvalidFlowException, which ends the stream with an error. An accepted config is paired
 * with the presenter's availableModules, so that list must be filled before this mapper runs.
 */
package com.lantelio.videoidkyc.ui.init;

import android.util.Log;

import com.lantelio.base.flow.InvalidFlowException;
import com.lantelio.base.flow.LocalClientConfig;
import com.lantelio.base.util.Util;
import com.lantelio.vikycapi.api.model.InitiateSdk;

import io.reactivex.functions.Function;

class ClientConfigMapper implements Function<InitiateSdk.Res, LocalClientConfig> {

    private InitContract.InitPresenterImpl presenter;

    ClientConfigMapper(InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public LocalClientConfig apply(InitiateSdk.Res response) throws Exception {
        new StringBuilder("initiateSession: Config json version = ").append(response
                .getClientConfig().getVersion());
        if (Util.isValidConfigJsonVersion(response
                .getClientConfig().getVersion())) {
            return new LocalClientConfig(response.getClientConfig(),
                    presenter.availableModules);
        } else {
            Log.e(presenter.logTag, "initiateSession: Invalid config json version " +
                    response.getClientConfig().getVersion() + " for sdk version 4.2.0-GA.");
            throw new InvalidFlowException("You have invalid config! Please contact support.");
        }
    }
}
