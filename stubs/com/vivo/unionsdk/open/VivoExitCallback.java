// Stand-in for vivo's union SDK (store and sign-in service), which can't be had here.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
