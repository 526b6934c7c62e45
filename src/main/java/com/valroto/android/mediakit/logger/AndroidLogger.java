/*
 * Writes every message under one fixed tag, at the priority the base Logger chose.
 */
package com.valroto.android.mediakit.logger;

import android.util.Log;

/**
 * A {@link Logger} writing to android.util.Log.
 */
public class AndroidLogger extends Logger
{

    private static final String TAG = "PlayerWidget";

    @Override
    protected void log(int priority, String tag, String message, Throwable t)
    {
        if (t != null)
        {
            // A throwable's stack trace is appended after a newline so it prints under the
            // message.
            message = message + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, message);
    }

    @Override
    protected String getTag()
    {
        return TAG;
    }
}
