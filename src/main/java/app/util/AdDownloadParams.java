/*
 * Preference store named "ad_download_params", obtained through getInstance, which delegates to
 * the inherited createInstance.
 */
package app.util;

public class AdDownloadParams extends BasePreference {
  public static AdDownloadParams getInstance() {
    return createInstance(AdDownloadParams.class);
  }
  
  public AdDownloadParams() {
    super("ad_download_params");
  }
}
