/*
 * Single-method callback that reports a boolean change flag.
 */
package app.util;

public interface BooleanCallback {

    public void onChanged(boolean changed);
}
