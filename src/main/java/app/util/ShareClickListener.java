/*
 * Shares the wallpaper shown in the preview. A click logs a share event and checks that the
 * current file exists, then resolves a local image path. When nothing exists at the resolved path,
 * it copies the asset bytes to the share picture path. Share text is built from the stored name
 * and description, trimmed to fit, and ShareSelrorixWallpaperActivity is started with the text and
 * image path. When the file is unknown or missing, only a "please wait" toast is shown.
 */
package app.util;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;
import com.selrorix.homepage.ShareSelrorixWallpaperActivity;

import java.io.IOException;

final class ShareClickListener implements View.OnClickListener{
    final PreviewFragment fragment;
    ShareClickListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View paramView) {
        if (this.fragment.adapter == null) {
            PreviewFragment.logger.error("[shareListener] previewListAdapter == null");
        } else {
        String paperId = this.fragment.adapter.getCurrentPaperId();
            // Preview status 0 logs a transition-page share; any other status logs a comment-list
            // share.
            if (this.fragment.adapter.getPreviewPage(this.fragment.adapter.getCurrentPosition()).getPreviewStatus() == 0){
                UaTracker.log(UaEvent.transition_click_share, UaTracker.creatUaMap().append("id", paperId));
            }else {
                UaTracker.log(UaEvent.commentlist_click_share, UaTracker.creatUaMap().append("id", paperId));
            }
            // Stays false when there is no file data or the existence check throws, which leads to
            // the toast branch.
            boolean isFileExists = false;
            if (this.fragment.adapter.getCurrentFileData() == null) {
                PreviewFragment.logger.error("[shareListener] getFileData() == null");
            } else {
                try {
                    isFileExists = FileLoader.fileExists(this.fragment.adapter.getCurrentFileData().getPath());
                } catch (Exception localException1) {
                    PreviewFragment.logger.warn("share error e = {}",localException1);
                }
            }
            if (isFileExists) {
                String imageUrl = null;
                String path = FilePaths.resolvePath(this.fragment.adapter.getCurrentFileData().getPath());
                String imagePath= this.fragment.adapter.getCurrentFileData().getPath();
                WallpaperLocalData wallpaperLocalData = ProviderFactory.getDatabaseProvider().getDbReader().findByName(paperId);
                // If a file exists at the resolved path, it is shared directly; otherwise imageUrl
                // is set to the share picture path before the copy, so that path is passed even if
                // the copy fails.
                if (FileUtils.fileExists(path)) {
                    imageUrl = path;
                } else {
                    try {
                        imageUrl = FilePaths.getSharePicPath();
                        byte[] arrayOfByte = FileUtils.readStreamBytes(FileLoader.openAssetStream(imagePath));
                        FileUtils.writeBytes(arrayOfByte, imageUrl, true);
                    } catch (IOException localIOException) {
                        PreviewFragment.logger.warn("share e = {}",localIOException);
                    }
                }
                String name="";
                String description="";
                // Without a stored record, name and description stay empty strings.
                if (wallpaperLocalData != null) {
                     name = wallpaperLocalData.getName();
                     description = wallpaperLocalData.getDescription().replace("<br/>", "");
                }
                // Name and description are kept to 83 characters together. For example, a name of
                // 10 characters leaves 73, so a description of 73 or more is cut to 70 characters
                // plus "...". A name longer than 86 throws here.
                int spaceRest=83-name.length();
                if (description.length() >= spaceRest){
                    description = description.substring(0, spaceRest-3) + "...";
                }
                // The text is the first template string, the name, a space, the description and
                // the second template string.
                String weiboText = this.fragment.getResources().getString(R.string.share_to_weibo_text_one)+ name + " " + description + this.fragment.getResources().getString(R.string.share_to_weibo_text_two);
                PreviewFragment.logger.debug("[shareListener] imageUrl = {}", imageUrl);
                Intent intent = new Intent();
                intent.setClass(this.fragment.getActivity(),ShareSelrorixWallpaperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("weiboText", weiboText);
                intent.putExtra("imageUrl", imageUrl);
                IntentUtils.startPackageActivity(intent);
            } else {
                IntentUtils.makeToast(this.fragment.getActivity(),fragment.getResources().getString(R.string.please_wait_a_moument_then_share), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
