/*
 * One-method callback signalling that some work has finished.
 */
package app.util;

public interface SimpleCallback {

    public void onFinish();
}
