// Stand-in for the Facebook SDK's FacebookCallback: how login and game request results are answered.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
