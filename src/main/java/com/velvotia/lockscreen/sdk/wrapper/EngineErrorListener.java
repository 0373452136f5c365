package com.velvotia.lockscreen.sdk.wrapper;

/**
 * Told by the wrapper's callback handler when the framework reports an engine error.
 */
public interface EngineErrorListener
{
    /**
     * @param error
     * 		what failed, as the framework reported it
     */
    void onEngineError(String error);
}
