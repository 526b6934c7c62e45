package com.valroto.android.services;

/**
 * Defines callback to be called by specific service request actions.
 *
 */

public interface FoxCallback<T> {
  /**
   * Callers should check exception, not result: on failure the feed requests pass an empty list, not
   * null.
   */
  public void onResult(T result, Exception exception);
}
