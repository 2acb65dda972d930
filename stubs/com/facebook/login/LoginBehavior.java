// Stand-in for the Facebook SDK's LoginBehavior: how LoginManager should sign in.
package com.facebook.login;

public enum LoginBehavior {
    /**
     * This stub has only one value, while the SDK's enum has others, such as WEB_ONLY.
     */
    NATIVE_WITH_FALLBACK
}
