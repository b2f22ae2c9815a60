// Stand-in for Google sign-in (a sign-in service); see README.md.
package com.google.android.gms.tasks;

/** A task that has already ended, with a result or with an exception. */
public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(mException)) {
            throw exceptionType.cast(mException);
        }
        // An exception of another type is dropped here; the real Task rethrows it wrapped.
        return mResult;
    }
}
