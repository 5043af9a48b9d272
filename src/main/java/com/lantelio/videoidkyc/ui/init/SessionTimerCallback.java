/*
 * Turns the response's session start and end times into a duration and resets the DataManager's
 * transaction timer with it. TimeUtil parse failures propagate out of accept.
 */
package com.lantelio.videoidkyc.ui.init;

import android.text.format.DateUtils;

import com.lantelio.base.util.TimeUtil;
import com.lantelio.vikycapi.api.model.InitiateSdk;

import io.reactivex.functions.Consumer;

import java.text.ParseException;

class SessionTimerCallback implements Consumer<InitiateSdk.Res> {

    private InitContract.InitPresenterImpl presenter;

    SessionTimerCallback(InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(InitiateSdk.Res res) throws ParseException {

        long sessionStartTimeMillis =
                TimeUtil.getTimeMilisec(res.getSessionStartTime());
        long sessionEndTimeMillis =
                TimeUtil.getTimeMilisec(res.getSessionEndTime());
        // The duration is floored at one second: an end 60000 ms before the start gives -60000, so
        // the timer gets 1000 ms.
        long timeDelta =
                Math.max(DateUtils.SECOND_IN_MILLIS, sessionEndTimeMillis - sessionStartTimeMillis);
        presenter.getDataManager().resetTxnTimer(timeDelta);
    }
}
