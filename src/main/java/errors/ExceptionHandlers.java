package errors;

import context.EmptyContext;

public final class ExceptionHandlers {
    private ExceptionHandlers() {
    }

    /** Hands the throwable to the current thread's uncaught-exception handler. */
    public static void handle(EmptyContext context, Throwable throwable) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
    }
}
