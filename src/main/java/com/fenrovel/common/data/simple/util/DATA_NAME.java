/*
 * Names every kind of data node and ties each name to the fully qualified name of the class that
 * holds it. A constant's name() is what AbstractSimpleData.getNodeName returns, so renaming a
 * constant changes the node name produced for its class, and getClassName gives the class
 * registered under a name. The constants cover plain data records, mostly in the local package,
 * and request protocol classes from app.util, most of whose names begin with simple_.
 */
package com.fenrovel.common.data.simple.util;

import app.util.DocumentPath;
import app.util.FileInfo;
import app.util.PathStore;
import app.util.RechargeProtocol;
import app.util.ResourceUpdateProtocol;
import app.util.SuspensionViewProtocol;
import app.util.SwitchProtocol;
import app.util.TaskCommitProtocol;
import app.util.TaskCommitProtocol2;
import app.util.TaskListProtocol;
import app.util.UpdateProtocol;
import app.util.UserPointProtocol;
import app.util.UserPropertyUploadProtocol;
import app.util.WallpaperCheckUpdateProtocol;
import app.util.WallpaperDailyProtocol;
import app.util.WallpaperDownloadProtocol;
import app.util.WallpaperLikeProtocol;
import app.util.WallpaperListProtocol;
import app.util.WallpaperProtocol;
import app.util.WallpaperRecommendedProtocol;
import app.util.WallpaperShareProtocol;
import app.util.WallpaperSimpleListProtocol;
import app.util.WallpaperSourceProtocol;
import app.util.WallpaperTagsProtocol;
import app.util.WallpaperUpdateProtocol;
import app.util.WallpaperUploadProtocol;
import app.util.NotificationListProtocol;
import app.util.LiveWallpaperQuery;
import app.util.FlashContentListProtocol;
import app.util.PushProtocol;
import app.util.DdActionProtocol;
import app.util.PublicPageProtocol;
import app.util.CurlPageProtocol;
import app.util.LoadingProtocol;
import app.util.PluginQueryProtocol;
import app.util.PluginUpdateProtocol;
import app.util.PanelListProtocol;
import app.util.PanelOperateProtocol;
import app.util.CommentCommitProtocol;
import app.util.CommentPraiseProtocol;
import app.util.CommentListProtocol;
import app.util.CommentInfoProtocol;

import com.fenrovel.common.data.simple.local.CashSlideCommitData;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.data.simple.local.CommentData;
import com.fenrovel.common.data.simple.local.CommentInfoData;
import com.fenrovel.common.data.simple.local.CommentTopic;
import com.fenrovel.common.data.simple.local.FlashContent;
import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.common.data.simple.local.NotificationImage;
import com.fenrovel.common.data.simple.local.Panel;
import com.fenrovel.common.data.simple.local.Plugin;
import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.data.simple.local.SongInfoData;
import com.fenrovel.common.data.simple.local.SwitchData;
import com.fenrovel.common.data.simple.local.TaskCommitData;
import com.fenrovel.common.data.simple.local.ThirdBindData;
import com.fenrovel.common.data.simple.local.UpdateContentData;
import com.fenrovel.common.data.simple.local.UpdateItemData;
import com.fenrovel.common.data.simple.local.UpdateSoftData;
import com.fenrovel.common.data.simple.local.WallpaperData;
import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSimpleData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.local.WallpaperUpdate;
import com.fenrovel.common.data.simple.local.WallpaperUpdateContent;
import com.fenrovel.common.data.simple.parent.MapSimpleData;

public enum DATA_NAME {
    /**
     * unknown maps to MapSimpleData, the generic map-backed accessor. WallpaperSourceData and
     * WallpaperTagData also return wallpaper_source and wallpaper_tag from getDataName, so for
     * them the mapping holds in both directions.
     */
    unknown(MapSimpleData.class), file(FileInfo.class), paths(PathStore.class), path_file(DocumentPath.class), wallpaper_resource(
            WallpaperResourceData.class), wallpaper_item(WallpaperItemData.class), wallpaper(
            WallpaperData.class), wallpaper_source(WallpaperSourceData.class), update_soft(
            UpdateSoftData.class), update_item(UpdateItemData.class), update_content(
            UpdateContentData.class), wallpaper_local(WallpaperLocalData.class), wallpaper_tag(
            WallpaperTagData.class), notification(NotificationData.class), wallpaper_simple(
            WallpaperSimpleData.class), notification_image(NotificationImage.class), flash_content(
            FlashContent.class), push_message_data(PushMessageData.class), third_bind_data(
            ThirdBindData.class), wallpaper_update_content(WallpaperUpdateContent.class), wallpaper_update(
            WallpaperUpdate.class), sprint_song_info(SongInfoData.class),
    /**
     * Further data records, each constant naming a distinct class.
     */
    wallpaper_recommended_content(WallpaperRecommendedContentData.class),
    task_commit_data(TaskCommitData.class),
    switch_data(SwitchData.class),
    /**
     * Names the Plugin class used by the mainPlugin, extPlugin and pluginList fields of
     * WallpaperSourceData.
     */
    plugin(Plugin.class),

    wallpaper_daily_data(WallpaperDailyData.class),
    cash_slide_data(CashSlideData.class),

    cash_slide_commit_data(CashSlideCommitData.class),

    panel(Panel.class),

    comment_topic(CommentTopic.class),

    comment_data(CommentData.class),

    comment_info_data(CommentInfoData.class),

    /**
     * From here on the constants name protocol classes imported from app.util rather than local
     * data records.
     */
    simple_notification_list(NotificationListProtocol.class),
    simple_wallpaper_simple_list(WallpaperSimpleListProtocol.class),
    simple_query_wallpaper(LiveWallpaperQuery.class),
    simple_wallpaper_share(WallpaperShareProtocol.class),
    simple_flash_content_list(FlashContentListProtocol.class),
    simple_push_message(PushProtocol.class),
    /**
     * Lacks the simple_ prefix used by its neighbours; since name() is returned as the node name,
     * it must stay as written to keep the same node name.
     */
    dd_action_protocol(DdActionProtocol.class),
    simple_recharge(RechargeProtocol.class),
    simple_upload_user_property(UserPropertyUploadProtocol.class),
    simple_public_page_protocol(PublicPageProtocol.class),
    simple_suspension_view_protocol(SuspensionViewProtocol.class),
    simple_wallpaper_update(WallpaperUpdateProtocol.class),
    simple_wallpaper_recommended_protocol(WallpaperRecommendedProtocol.class),
    simple_curl_page_protocol(CurlPageProtocol.class),
    simple_task_commit_protocol(TaskCommitProtocol.class),
    simple_user_point_protocol(UserPointProtocol.class),
    simple_switch_protocol(SwitchProtocol.class),
    simple_loading_protocol(LoadingProtocol.class),
    simple_plugin_query_protocol(PluginQueryProtocol.class),
    simple_plugin_update_protocol(PluginUpdateProtocol.class),

    simple_wallpaper_daily_protocol(WallpaperDailyProtocol.class),

    simple_wallpaper_check_update_protocol(WallpaperCheckUpdateProtocol.class),
    /**
     * The cashslide constants map to TaskListProtocol and TaskCommitProtocol2, whose class names
     * do not follow the constant names; this table is where the pairing is recorded.
     */
    simple_cashslide_list(TaskListProtocol.class), simple_cashslide_commit(
            TaskCommitProtocol2.class),

    simple_panel_protocol(PanelListProtocol.class), simple_panel_operate_protocol(
            PanelOperateProtocol.class), simple_comment_commit_protocol(
            CommentCommitProtocol.class), simple_comment_praise_protocol(
            CommentPraiseProtocol.class), simple_comment_list_protocol(
            CommentListProtocol.class),

    /**
     * get_update, which maps to UpdateProtocol, is the other protocol constant without the simple_
     * prefix.
     */
    simple_wallpaper_tags(WallpaperTagsProtocol.class), simple_wallpaper_upload(
            WallpaperUploadProtocol.class), simple_resource_update(
            ResourceUpdateProtocol.class), simple_wallpaper_list(
            WallpaperListProtocol.class), get_update(
            UpdateProtocol.class),
    simple_wallpaper_source(WallpaperSourceProtocol.class),
    simple_wallpaper(WallpaperProtocol.class), simple_wallpaper_download(
            WallpaperDownloadProtocol.class), simple_wallpaper_like(
            WallpaperLikeProtocol.class),
            simple_comment_info_protocol(CommentInfoProtocol.class);

    /**
     * Stored as the class name string, taken once from the Class object when the constant is
     * created.
     */
    private final String className;

    private DATA_NAME(Class<?> cls) {
        this.className = cls.getName();
    }

    /**
     * Returns the fully qualified name, for example
     * "com.fenrovel.common.data.simple.local.WallpaperTagData" for wallpaper_tag.
     */
    public final String getClassName() {
        return className;
    }
}
