package com.ixvanex.orcas.camlite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for SDL's native side behind SDLActivity.nativeInit(); SDL's renderer is not rebuilt,
 * so nativeInit returns at once. Being shadowed, SDLActivity is instrumented, which makes its
 * System.loadLibrary("main") a no-op.
 */
@Implements(SDLActivity.class)
public class ShadowSDLActivity extends ShadowActivity {

    /** The thread that last ran nativeInit. */
    public static volatile Thread initThread;

    @Implementation
    protected static void nativeInit() {
        initThread = Thread.currentThread();
    }
}
