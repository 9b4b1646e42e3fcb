/*
 * Declares no methods; NoteSyncController holds one as an optional notification target.
 */
package app.util;

public interface NoteNotifyCallback {
}
