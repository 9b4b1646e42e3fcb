/*
 * Queues a wallpaper download and supplies the toast shown when one is queued. enqueueDownload
 * clears the wallpaper's backup flag in the database, then hands DownloadManager2 the caller's
 * callback together with an internal one. The internal callback refreshes the user after a
 * wallpaper-type download finishes, and the method returns the resulting DownloadTaskHandler.
 */
package app.util;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.IUserProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.ToastFactory;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

import java.util.ArrayList;

@SuppressLint("ShowToast")
public final class WallpaperDownloadTask implements ToastFactory {

    public final DownloadTaskHandler enqueueDownload(WallpaperLocalData wallpaper, AbstractTaskCallback callback) {
        wallpaper.getDownloadParam();
        ProviderFactory.getDatabaseProvider().getDbBackup().setFlag(wallpaper.getId(), false);
        ArrayList<DownloadCallback<DownloadTaskHandler>> arrayList = new ArrayList<>();
        // The caller's callback is placed ahead of the internal one in the list passed to
        // DownloadManager2.
        arrayList.add(callback);
        arrayList.add(new AbstractTaskCallback() {
            @Override
            public final void onFinish(Object data) {
                // onFinish casts its data to DownloadTaskHandler, and only wallpaper downloads
                // trigger refreshUser.
                if (((DownloadTaskHandler) data).getDownloadType() == EnumUtil.DownloadType.wallpaper) {
                    IUserProvider provider = ProviderFactory.getUserProvider();
                    IUserProvider.UserEvent event = IUserProvider.UserEvent.download_wallpaper;
                    provider.refreshUser();
                }
            }
        });
        return DownloadManager2.getInstance().startDownload(wallpaper, arrayList);
    }

    @Override
    public final Toast makeShortToast(String message) {
        // The message argument is not used; the toast always shows the already-queued string
        // resource with duration argument 1.
        return IntentUtils.makeToastResource(ProviderFactory.getContext(), R.string.already_add_to_download_queue_check_notification, 1);
    }

    @Override
    public final Toast makeLongToast(String message) {
        return null;
    }
}
