package com.ixvanex.orcas.camlite;

/**
 * Runs SDL's native initialisation.
 */
class SDLMain implements Runnable {
    @Override
    public void run() {
        // run returns only once SDLActivity.nativeInit returns.
        SDLActivity.nativeInit();
    }
}
