/*
 * Subclasses call submitTask for their work and, from inside that task, notifyCallback to deliver
 * results. Which threads run each part, and in what order, depends entirely on the two executors
 * passed in.
 */
package com.garderio.media.domain.interactors;

import java.util.concurrent.Executor;

/**
 * Runs a use case's work on the worker executor and hands its results to the callback executor.
 */
public abstract class BaseInteractor {
    private Executor workerExecutor;
    private Executor callbackExecutor;

    protected BaseInteractor(Executor workerExecutor, Executor callbackExecutor) {
        this.workerExecutor = workerExecutor;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Returns as soon as the executor accepts the task; the task then runs wherever the worker
     * executor runs it.
     */
    protected void submitTask(Runnable task) {
        workerExecutor.execute(task);
    }

    protected void notifyCallback(Runnable callback) {
        callbackExecutor.execute(callback);
    }
}
