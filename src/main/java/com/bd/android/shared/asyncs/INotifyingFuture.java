/*
 * A runnable future that accepts a completion listener, optionally delivered through a given
 * looper instead of directly.
 */
package com.bd.android.shared.asyncs;

import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.concurrent.RunnableFuture;

public interface INotifyingFuture<V> extends RunnableFuture<V> {

    void setListener(IFutureListener<V> listener, @Nullable Looper dispatchHandler);

    void setListener(IFutureListener<V> listener);
}
