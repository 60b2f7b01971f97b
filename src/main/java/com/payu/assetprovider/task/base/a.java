package com.payu.assetprovider.task.base;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.U;

import com.payu.assetprovider.model.ImageDetails;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class a<Params, Progress, Result> {
    public volatile c a_3 = c.PENDING;
    public final AtomicBoolean b = new AtomicBoolean();
    public final AtomicBoolean c_2 = new AtomicBoolean();
    public final Executor f = Executors.newSingleThreadExecutor();
    public final Handler g_2 = new Handler(Looper.getMainLooper());
    public final d<Params, Result> d = new d<Params, Result>() {
        @Override
        public Result call() throws Exception {
            a.this.c_2.set(true);
            ImageDetails details = null;
            if (Thread.currentThread().isAlive()) {
                try {
                    a.this.a_3 = c.RUNNING;
                    Params[] params = this.a_3;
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
    public final FutureTask<Result> e = new FutureTask<Result>(d) {
        @Override
        public void done() {
            try {
                a<Params, Progress, Result> task = a.this;
                Result result = get();
                // Post the result only if the worker never got to run
                if (!task.c_2.get()) {
                    task.b(result);
                    return;
                }
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                a<Params, Progress, Result> task = a.this;
                if (!task.c_2.get()) {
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

    public final void b(Result result) {
        g_2.post(new U(this, result, 13));
    }

    public a(Looper looper) {}

    public final a<Params, Progress, Result> a(Params... params) {
        Executor f = this.f;
        if (this.a_3 != c.PENDING) {
            int ordinal = this.a_3.ordinal();
            if (ordinal == 1) {
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            }
            if (ordinal == 2) {
                throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        this.a_3 = c.RUNNING;
        d.a_3 = params;
        f.execute(e);
        return this;
    }

    private void a(Object result) {
        a_3 = c.FINISHED;
    }

    public abstract static class d<Params, Result> implements Callable<Result> {
        public Params[] a_3;

        public d() {}
    }

    public enum c {
        PENDING,
        RUNNING,
        FINISHED;

        c() {}
    }
}
