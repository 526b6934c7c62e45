/*
 * Acquires DRM rights away from the calling path: acquireRights wraps the WidevineDrm call in a
 * task handed to submitTask, turns its int status into a boolean, and passes that boolean to the
 * listener through notifyCallback. The two executors given to the constructor go to
 * BaseInteractor, which these helpers rely on.
 */
package com.garderio.media.domain.interactors.impl;

import com.garderio.media.domain.interactors.BaseInteractor;
import com.garderio.media.domain.interactors.DrmRegisterUseCase;
import com.garderio.media.domain.interactors.WidevineDrm;
import com.garderio.media.domain.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.Executor;

public class DrmRegisterUseCaseImpl extends BaseInteractor implements DrmRegisterUseCase {
    private WidevineDrm widevineDrm;

    public DrmRegisterUseCaseImpl(WidevineDrm widevineDrm, Executor workerExecutor, Executor
                                  callbackExecutor){
        super(workerExecutor, callbackExecutor);
        this.widevineDrm = widevineDrm;
    }

    @Override
    public void acquireRights(final String assetUri,
                              final Map<String, String> drmParams,
                              final OnDrmInfoRequestFinishedListener onDrmInfoRequestFinishedListener) {
        // With a null or empty URI no task is scheduled, so the listener never hears back.
        if (StringUtils.isNotEmpty(assetUri)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int acquireRightResult = widevineDrm.acquireRights(assetUri, drmParams);
                    // Only a status of exactly 0 counts as acquired; -1 or any other code yields
                    // false.
                    final boolean drmTokenIsAcquired = (acquireRightResult == WidevineDrm
                            .DRM_ACQUIRE_RIGHT_SUCCESS);
                    // Without a listener the rights call still runs and its result is simply
                    // dropped.
                    if (onDrmInfoRequestFinishedListener != null) {
                        final boolean isSuccess = drmTokenIsAcquired;
                        notifyCallback(new Runnable() {
                            @Override
                            public void run() {
                                onDrmInfoRequestFinishedListener.onDrmInfoFinished(isSuccess);
                            }
                        });
                    }
                }
            };
            submitTask(runnable);
        }
    }
}
