package app.ads;

public interface ResultCallback<T> {
	/**
     * Called, if and when an asynchronous static or non-static method returns successfully.
     * 
     * @param result
     *            the result of the method invocation
     */
    void onSuccess(T result);

    /**
     * Called, if and when an asynchronous static or non-static method fails.
     * 
     * @param exception
     *            the exception that occurred
     */
    void onError(Exception exception);

    /**
     * Shared callback that ignores both success and error. Its private constructor keeps it the
     * only instance.
     */
    static final ResultCallback NO_OP = new NoOpCallback();

    static class NoOpCallback implements ResultCallback<Object> {
        private NoOpCallback() {
        }

        public void onSuccess(Object result) {
        }

        public void onError(Exception exception) {
        }

    }
}
