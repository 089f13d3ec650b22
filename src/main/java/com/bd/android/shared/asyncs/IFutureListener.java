/*
 * Callback for a finished task; it receives the task's value or null, together with one of the
 * integer codes below.
 */
package com.bd.android.shared.asyncs;

import android.support.annotation.Nullable;

public interface IFutureListener<V> {

    class RESULT_CODE {
        public static final int OK = 0;
        public static final int ERROR = 1;
        public static final int CANCELED = 2;
    }

    void onResult(@Nullable V result, int resultCode);
}
