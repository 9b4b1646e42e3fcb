/*
 * Getters for a display name, a URL and an asset path.
 */
package app.util;

public interface ResourceInfoProvider {
    public String getDisplayName();

    public String getUrl();

    public String getAssetPath();
}
