/*
 * Callbacks a view implements to enter and leave a loading state.
 */
package com.garderio.media.common.view;

public interface BaseLoadingView {
  void onLoading();

  void onLoadFinished();
}
