/* Stand-in for vivo's account SDK, which cannot be had here: the exit dialog's callback. */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
