/*
 * Plain stand-in for the ad-tracking SDK's logger interface; that SDK is not served by any
 * registry. See README (stubs).
 */
package com.bytedance.applog;

/**
 * Receives the tracking SDK's log lines.
 */
public interface ILogger {

    void log(String msg, Throwable throwable);
}
