/*
 * Runs a task as a FutureTask and hands its outcome to a listener at most once, whether the task
 * finishes before or after the listener is set. done() notifies if a listener is already present,
 * and setListener notifies if the task is already done. An atomic flag lets only the first of
 * these two through. With a looper, the outcome is posted to a Handler on that looper; otherwise
 * the listener runs on the calling thread.
 */
package com.bd.android.shared.asyncs;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotifyingFuture<V> extends FutureTask<V> implements INotifyingFuture<V> {

    private static class TaskCompletionRunner<V> implements Runnable {
        private final RunnableFuture<V> future;
        private final IFutureListener<V> listener;

        public TaskCompletionRunner(final RunnableFuture<V> _future, final IFutureListener<V> _listener) {
            future = _future;
            listener = _listener;
        }

        @Override
        public void run() {
            callObservers(listener, future);
        }
    }

    private IFutureListener<V> listener = null;
    private Looper delegateLooper = null;
    /**
     * Set by the first notification, so a later done() or setListener call cannot notify again.
     */
    private final AtomicBoolean executed = new AtomicBoolean();

    public NotifyingFuture(final Runnable _runnable, final V _result) {
        super(_runnable, _result);
    }

    public NotifyingFuture(final Callable<V> _callable) {
        super(_callable);
    }

    @Override
    protected void done() {
        if (listener != null) {
            notifyListenerOnce();
        }
    }

    protected void notifyListenerOnce() {
        if (!executed.getAndSet(true)) {
            notifyListener();
        }
    }

    protected void notifyListener() {
        if (delegateLooper != null) {
            new Handler(delegateLooper).post(new TaskCompletionRunner<>(delegateFuture(), listener));
        } else {
            callObservers(listener, this);
        }
    }

    /**
     * Only the looper path reads the future through this hook; the direct path passes this object
     * itself.
     */
    protected RunnableFuture<V> delegateFuture() {
        return this;
    }

    @Override
    public void setListener(final IFutureListener<V> _observer, final Looper _staticDelegateLooper) {
        // Stored before the listener because setListener may notify right away when the task is
        // already done.
        delegateLooper = _staticDelegateLooper;
        setListener(_observer);
    }

    @Override
    public void setListener(final IFutureListener<V> _observer) {
        listener = _observer;
        runWhenDone();
    }

    protected void runWhenDone() {
        if (isDone()) {
            notifyListenerOnce();
        }
    }

    private static void callObservers(final IFutureListener _listener, final RunnableFuture _future) {
        // Checked before get(), which throws CancellationException on a cancelled task, and that
        // exception is not caught below.
        if (_future.isCancelled()) {
            _listener.onResult(null, IFutureListener.RESULT_CODE.CANCELED);
            return;
        }
        try {
            //noinspection unchecked
            _listener.onResult(_future.get(), IFutureListener.RESULT_CODE.OK);
        } catch (InterruptedException | ExecutionException e) {
            // Exceptions thrown by the task arrive wrapped in ExecutionException, so the listener
            // sees ERROR with a null value.
            _listener.onResult(null, IFutureListener.RESULT_CODE.ERROR);
        }
    }
}
