package com.valroto.android.mediakit.player;

import android.support.annotation.NonNull;

import com.valroto.android.mediakit.logger.EmptyLogger;
import com.valroto.android.mediakit.logger.Logger;

/**
 * Configurations for the player widget
 */
public class PlayerWidgetConfiguration
{

    /**
     * A static singleton shared by every engine. It starts with an EmptyLogger until init()
     * supplies one.
     */
    private Logger logger;
    private final String userAgent;

    private static PlayerWidgetConfiguration sInstance;

    public PlayerWidgetConfiguration(String userAgent)
    {
        this.logger = new EmptyLogger();
        this.userAgent = userAgent;
    }

    /**
     * Initialize library with the proper configuration object. Otherwise the library
     * will not work.
     *
     * @param loggingEngine       A logger implementation for taking care of logs
     * @param httpUserAgentString This is used by the HTTP handler in order to identify the user-agent
     */
    public static void init(Logger loggingEngine, String httpUserAgentString)
    {
        // Repeat calls keep the first user agent but always replace the logger with the argument
        // given.
        if (sInstance == null)
        {
            sInstance = new PlayerWidgetConfiguration(httpUserAgentString);
        }

        sInstance.logger = loggingEngine;
    }

    public static PlayerWidgetConfiguration getInstance()
    {
        if (sInstance == null)
        {
            // Engines that take their logger from here fail with this exception until init() has
            // been called.
            throw new RuntimeException("Have you init player widget?");
        }
        return sInstance;
    }

    @NonNull
    public static Logger getLogger()
    {
        return getInstance().logger;
    }

    public static String getUserAgent()
    {
        return getInstance().userAgent;
    }
}
