/*
 * All the public d, w and e methods go through prepareLog. It formats the message, then calls the
 * subclass's log with the tag from getTag. Subclasses decide only where the text goes and which
 * tag it carries.
 */
package com.valroto.android.mediakit.logger;

import android.util.Log;

/**
 * Base of the player widget's loggers. Messages are formatted with their arguments only when
 * arguments are given, so a message may itself hold '%'.
 */
public abstract class Logger
{

    public void d(String message, Object... args)
    {
        prepareLog(Log.DEBUG, null, message, args);
    }

    public void w(String message, Object... args)
    {
        prepareLog(Log.WARN, null, message, args);
    }

    public void w(Throwable t, String message, Object... args)
    {
        prepareLog(Log.WARN, t, message, args);
    }

    public void e(Throwable t, String message, Object... args)
    {
        prepareLog(Log.ERROR, t, message, args);
    }

    private void prepareLog(int priority, Throwable t, String message, Object... args)
    {
        // Formats only when arguments are given, so d("100%") prints as it is, while d("%d%%", 5)
        // gives "5%".
        if (message != null && args != null && args.length > 0)
        {
            // String.format uses the default locale and throws if the pattern does not fit its
            // arguments.
            message = String.format(message, args);
        }
        // A null message becomes the throwable's stack trace, or an empty string when there is no
        // throwable.
        if (message == null)
        {
            message = t != null ? Log.getStackTraceString(t) : "";
        }
        log(priority, getTag(), message, t);
    }

    protected abstract void log(int priority, String tag, String message, Throwable t);

    protected abstract String getTag();
}
