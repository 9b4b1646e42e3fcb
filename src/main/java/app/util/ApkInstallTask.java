package app.util;

import android.content.Intent;
import android.net.Uri;

import com.fenrovel.component.provider.impl.StatsReporter;
import com.fenrovel.planting.utils.IntentUtils;

import java.io.File;

public abstract class ApkInstallTask extends LoggedBase implements StatsReporter {

  public static int nextRequestId() {
    return RequestIdGenerator.next();
  }

  @Override
  public final void reportError(String errorCode) {
    String localPath = resolveLocalPath(errorCode);
    if (localPath != null && localPath.endsWith(".apk")) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(new File(localPath)),
          "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      IntentUtils.startPackageActivity(intent);
    }
  }

  protected abstract String resolveLocalPath(String downloadUrl);

}
