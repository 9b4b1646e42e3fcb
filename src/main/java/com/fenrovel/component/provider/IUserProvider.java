package com.fenrovel.component.provider;

/**
 * User module contract. UserEvent lists the user actions the module tells apart.
 */
public interface IUserProvider extends IModuleProvider {
    public static enum UserEvent{
        first_login,//首登
        use_target_wallpaper,//使用指定的壁纸
        use_wallpaper_reach_condition,//使用壁纸达到一定数量
        sign,//点签到
        lottery,//进行中和开奖后点奖券
        first_use_wallpaper,//第一次使用壁纸
        first_use_userpoint,//第一次点币
        download_wallpaper,//下载壁纸
        unlock_times,//上屏次数
        share_apk, //分享APK
        flip_times//翻牌子次数
    }
    public boolean isLoggedIn();//是否登录
    public int getUserPoints();//获取当前账户的分币
    public void refreshUser();//刷新账户header和分币点信息
}
