/*
 * Reports progress as a percentage, then a completion call.
 */
package app.util;

public interface ProgressCallback {

    void onProgress(int percent);

    void onComplete();
}
