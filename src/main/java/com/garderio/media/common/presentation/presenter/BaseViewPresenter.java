/*
 * Holds a view of type V that subclasses reach through the protected field once setView is called.
 */
package com.garderio.media.common.presentation.presenter;

public class BaseViewPresenter<V> {

  protected V view;

  public void setView(V view) {
    this.view = view;
  }
}
