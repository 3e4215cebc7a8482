// Stand-in for the OneSignal SDK: only what this app calls.
package com.onesignal;

import java.util.function.Consumer;

public final class Continue {
    public static <R> Consumer<R> with(Consumer<R> onFinish) {
        return onFinish;
    }
}
