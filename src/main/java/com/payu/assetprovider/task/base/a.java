/*
 * Runs one background job per instance on its own single-thread executor and reports completion on
 * the main thread. a(Params...) requires status to still be PENDING, stores the arguments in the
 * callable d and submits the FutureTask e. d.call marks the task invoked, casts this object to
 * com.payu.assetprovider.task.a, calls its a with the arguments and always posts the outcome
 * through b. The posted runnable sets status to FINISHED, so a second a(...) call throws whether
 * the job is still running or already done.
 */
package com.payu.assetprovider.task.base;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import com.payu.assetprovider.model.ImageDetails;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class a<Params, Progress, Result> {
    public volatile c status = c.PENDING;
    /**
     * Set to true when the job throws.
     */
    public final AtomicBoolean b = new AtomicBoolean();
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public final Executor f = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final d<Params, Result> d = new d<Params, Result>() {
        @Override
        public Result call() throws Exception {
            a.this.taskInvoked.set(true);
            ImageDetails details = null;
            if (Thread.currentThread().isAlive()) {
                try {
                    a.this.status = c.RUNNING;
                    Params[] params = this.params;
                    com.payu.assetprovider.task.a imageTask = (com.payu.assetprovider.task.a) a.this;
                    details = imageTask.a((String[]) params);
                    Binder.flushPendingCommands();
                } catch (Throwable t) {
                    a.this.b.set(true);
                    throw t;
                } finally {
                    a.this.b((Result) details);
                }
                return (Result) details;
            }
            return null;
        }
    };
    /**
     * done runs whenever the future completes, including on cancellation, so a task cancelled
     * before it started still posts a result and status still reaches FINISHED.
     */
    public final FutureTask<Result> e = new FutureTask<Result>(d) {
        @Override
        public void done() {
            try {
                a<Params, Progress, Result> task = a.this;
                Result result = get();
                // Post the result only if the worker never got to run
                if (!task.taskInvoked.get()) {
                    task.b(result);
                    return;
                }
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                // A failure inside the job comes back here as an unchecked exception that carries
                // the original cause.
                throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                a<Params, Progress, Result> task = a.this;
                if (!task.taskInvoked.get()) {
                    task.b(null);
                }
            }
        }
    };

    public a() {
        this(null);
    }

    public static void a(a task, Object result) {
        task.a(result);
    }

    /**
     * Posts to the main-looper handler, so status becomes FINISHED on the main thread whichever
     * thread delivered the result.
     */
    public final void b(Result result) {
        handler.post(() -> a(this, result));
    }

    /**
     * The looper argument is ignored; handler always uses the main looper.
     */
    public a(Looper looper) {}

    public final a<Params, Progress, Result> a(Params... params) {
        if (this.status != c.PENDING) {
            if (this.status == c.RUNNING) {
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            }
            if (this.status == c.FINISHED) {
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        this.status = c.RUNNING;
        d.params = params;
        f.execute(e);
        return this;
    }

    private void a(Object result) {
        status = c.FINISHED;
    }

    public abstract static class d<Params, Result> implements Callable<Result> {
        public Params[] params;

        public d() {}
    }

    public enum c {
        PENDING,
        RUNNING,
        FINISHED;

        c() {}
    }
}
