/*
 * Splits a task into a worker-thread half and a main-thread half that receives the worker's
 * result.
 */
package nl.selvoto.travelguide.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a new worker thread, then hands its result to onPostExecute on the main
 * thread (which may touch views). Callers start it with run().
 */
public abstract class BackgroundThread implements Runnable {

    public abstract Object doInBackground();

    public void onPostExecute(Object result) {
    }

    @Override
    public void run() {
        // The handler is bound to the main looper, so onPostExecute runs there whichever thread
        // calls run(); each call starts a new thread, and if doInBackground throws, onPostExecute
        // is never called.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Object result = doInBackground();
            mainHandler.post(() -> onPostExecute(result));
        }).start();
    }
}
