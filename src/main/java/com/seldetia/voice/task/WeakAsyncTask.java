/*
 * AsyncTask base that holds its target only through a WeakReference, so a running task does not
 * keep the target reachable. Each final lifecycle method reads the reference first and forwards to
 * the target-taking variant only while the target still exists. Subclasses implement
 * doInBackground(target, params) and may override the other two hooks.
 */
package com.seldetia.voice.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            this.onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        // When the target has been collected, no work runs and the task's result is null.
        return target != null ? this.doInBackground(target, params) : null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            this.onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {
    }

    abstract protected Result doInBackground(WeakTarget target,
            Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {
    }
}
