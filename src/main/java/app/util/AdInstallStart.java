/*
 * Preference store named "ADVERTISE_INSTALL_START", obtained through getInstance, which delegates
 * to the inherited createInstance.
 */
package app.util;

public class AdInstallStart extends BasePreference {
  public static AdInstallStart getInstance() {
    return createInstance(AdInstallStart.class);
  }
  
  public AdInstallStart() {
    super("ADVERTISE_INSTALL_START");
  }
}
