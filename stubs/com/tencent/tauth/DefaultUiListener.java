/* Replacement (stubs/) for the QQ open SDK (com.tencent.tauth), an outside sign-in/share service that no reachable registry serves: a plain stand-in with only the members the app calls; sharing answers that QQ is not available. */
package com.tencent.tauth;

/** An IUiListener that ignores everything; subclasses override what they need. */
public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
