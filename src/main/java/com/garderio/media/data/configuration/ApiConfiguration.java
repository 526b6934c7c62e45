/*
 * Holds the settings that HTTP services read: three endpoint URLs, the response converter and a
 * thread pool executor. The constructor fills the URLs and the converter, and every field also has
 * a setter, so any value can change after construction.
 */
package com.garderio.media.data.configuration;

import com.garderio.media.data.api.ResponseConverter;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Settings used by HTTP operations,
 * such as: api urls, converter type and executor
 */
public class ApiConfiguration {

    /**
     * The constructor does not set this, so it stays null until setExecutor is called.
     */
    private ThreadPoolExecutor executor;

    private String allMoviesUrl;
    private String allSeriesUrl;
    private String seriesInfoUrl;
    private ResponseConverter converter;

    /**
     * The arguments map in order to the movies list, series list and series detail URLs, and none
     * of them is checked for null.
     */
    public ApiConfiguration(String mediasUrl, String seriesUrl, String seriesDetailUrl,
                            ResponseConverter responseConverter) {
        allMoviesUrl = mediasUrl;
        allSeriesUrl = seriesUrl;
        seriesInfoUrl = seriesDetailUrl;
        converter = responseConverter;
    }

    public String getAllMoviesUrl() {
        return allMoviesUrl;
    }

    public void setAllMoviesUrl(String allMoviesUrl) {
        this.allMoviesUrl = allMoviesUrl;
    }

    public ResponseConverter getConverter() {
        return converter;
    }

    public void setConverter(ResponseConverter converter) {
        this.converter = converter;
    }

    public String getAllSeriesUrl() {
        return allSeriesUrl;
    }

    public void setAllSeriesUrl(String allSeriesUrl) {
        this.allSeriesUrl = allSeriesUrl;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public String getSeriesInfoUrl() {
        return seriesInfoUrl;
    }

    public void setSeriesInfoUrl(String seriesInfoUrl) {
        this.seriesInfoUrl = seriesInfoUrl;
    }
}
