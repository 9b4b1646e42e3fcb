/*
 * A share chooser: four image buttons sit over a full-size container. onCreate starts an opening
 * animation on the first image, and closeShareView starts a closing one. Each of the eight
 * AnimationListener fields is built with this activity. Tapping a button records it as a
 * user-action event and passes intent extras to a ShareProvider call. Tapping the container, or
 * the first back press, starts the closing animation instead.
 */
package com.selrorix.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.selrorix.R;

import app.util.Logger;
import app.util.LoggerFactory;

public class ShareSelrorixWallpaperActivity extends SelrorixRootActivity implements View.OnClickListener {

    private Logger log = LoggerFactory.getLogger(ShareSelrorixWallpaperActivity.class);

    private RelativeLayout container;

    ImageView weixinImage;
    ImageView weiboImage;
    ImageView qqImage;
    ImageView weixinFriendsImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_wallpaper_activity);
        weixinImage = (ImageView) findViewById(R.id.share_to_weixin_image);
        weiboImage = (ImageView) findViewById(R.id.share_to_weibo_image);
        qqImage = (ImageView) findViewById(R.id.share_to_qq_image);
        weixinFriendsImage = (ImageView) findViewById(R.id.share_to_weixin_friends_image);
        container = (RelativeLayout) findViewById(R.id.share_wallpaper_container);
        
        weixinImage.setOnClickListener(this);
        weiboImage.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        weixinFriendsImage.setOnClickListener(this);
        container.setOnClickListener(this);
        
        // The animation runs only on the first image; openAnimationListener takes it from there.
        Animation animation = AnimationUtils.loadAnimation(this, com.selrorix.R.anim.share_wallpaper_image_open_animation);
        animation.setAnimationListener(openAnimationListener);
        weixinImage.startAnimation(animation);
    }
    
    /**
     * 关闭分享策略选择框
     */
    private void closeShareView() {
        Animation animation = AnimationUtils.loadAnimation(this, com.selrorix.R.anim.share_wallpaper_image_close_animation);
        animation.setAnimationListener(closeAnimationListener);
        weixinImage.startAnimation(animation);
    }

    /**
     * Field initializers run before onCreate even though this field comes after it in the source,
     * so the listener is already set when onCreate uses it.
     */
    private Animation.AnimationListener openAnimationListener = new OpenAnimationListener(this);

    Animation.AnimationListener imageOpenEndListener = new ImageOpenEndListener(this);

    Animation.AnimationListener imageScaleListener = new ShareWallpaperOpenListener(this);

    Animation.AnimationListener imageFadeListener = new ImageFadeListener(this);

    private Animation.AnimationListener closeAnimationListener = new CloseAnimationListener(this);

    Animation.AnimationListener imageMoveListener = new ImageMoveListener(this);

    Animation.AnimationListener imageRotateListener = new ShareWallpaperCloseListener(this);

    Animation.AnimationListener imageAlphaListener = new ImageAlphaListener(this);


    @Override
    public void onClick(View view) {
        // Runs for every tap, including a tap on the container that only closes the chooser.
        ProviderFactory.getStatusProvider().setShareClicked(true);
        // The map gets a ua_action value in each button branch. The container branch returns
        // before 635, so a close logs no share event.
        IUaMap map = UaTracker.creatUaMap();
            
        int viewId = view.getId();
        if (viewId == R.id.share_to_weixin_image) {
            map.append("ua_action", "weixin");
            String imageUrl = getIntent().getStringExtra("imageUrl");
            log.debug("shareToWeixin() imageUrl = {}", imageUrl);

            // Login state picks the call. Logged in with a URL, deleteFile is called. Logged in
            // without one, an error is logged. Logged out with a URL, createDir is called. Logged
            // out without one, nothing is done.
            if (ProviderFactory.getUserProvider().isLoggedIn()) {
                if (imageUrl != null) {
                    ProviderFactory.getShareProvider().deleteFile(imageUrl);
                } else {
                    log.error("shareToWeixin failed");
                }
            } else {
                if (imageUrl != null) {
                    ProviderFactory.getShareProvider().createDir(imageUrl);
                }
            }
        } else if (viewId == R.id.share_to_weibo_image) {
            map.append("ua_action", "weibo");
            Intent intent = getIntent();
            String weiboText = intent.getStringExtra("weiboText");
            String weiboImageUrl = intent.getStringExtra("imageUrl");
            // The call happens only when both weiboText and imageUrl are present; otherwise an
            // error is logged.
            if (weiboText != null && weiboImageUrl != null) {
                ProviderFactory.getShareProvider().copyFile(weiboText, weiboImageUrl);
            } else {
                log.error("shareToWeibo failed");
            }
        } else if (viewId == R.id.share_to_qq_image) {
            map.append("ua_action", "qq");
            String qqImageUrl = getIntent().getStringExtra("imageUrl");
            if (qqImageUrl != null) {
                ProviderFactory.getShareProvider().removeDir(qqImageUrl);
            } else {
                log.error("shareToQQ failed");
            }
        } else if (viewId == R.id.share_to_weixin_friends_image) {
            map.append("ua_action", "friends");
            String title = getResources().getString(R.string.selrorix_lighten_your_screen);
            // decodeResource returns null when the drawable can't be decoded as a bitmap, which
            // the check below covers.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            if (bitmap != null ) {
                ProviderFactory.getShareProvider().saveBitmap(title, "www.vlifepaper.com", bitmap);
            } else {
                log.error("shareToWeixinFriends failed");
            }
        } else if (viewId == R.id.share_wallpaper_container) {
            closeShareView();
            return;
        }
        UaTracker.log(UaEvent.share, map);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back event, with repeat count 0, closes the chooser. Returning true
        // consumes it, so the default back handling does not run. Repeats from a held key and all
        // other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            closeShareView();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
