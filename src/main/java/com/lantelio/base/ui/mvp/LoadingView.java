/*
 * View callbacks for a loading indicator with an optional message, toasts and error messages.
 */
package com.lantelio.base.ui.mvp;

import androidx.annotation.Nullable;

public interface LoadingView {
    void showLoading(@Nullable String message);
    void hideLoading();
    void showToast(String message);
    void showError(String errorMessage);
}
