package com.valroto.android.mediakit.logger;

/**
 * A {@link Logger} with no operation
 */
public class EmptyLogger extends Logger
{

    /**
     * Discards every message, so a logger that never produces output can be plugged in without
     * null checks.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t)
    {
        // no-op
    }

    /**
     * Returns null because no tag is ever used by log() here.
     */
    @Override
    protected String getTag()
    {
        return null;
    }
}
