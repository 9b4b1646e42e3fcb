/*
 * Screen that shows a full-screen background preview with two buttons and steers the user either
 * into setting this app's live wallpaper or to a Google Play page. onCreate reads ids and store
 * links from manifest meta-data, starts the StartApp ad SDK with a splash named after the current
 * wallpaper, records a first-run status in SoloRecordPreference, and lays out the view. Each
 * onResume recomputes a success flag from that status and from whether two packages are installed.
 * The preview button acts on that flag: it sets the wallpaper when the flag is true and otherwise
 * opens a store page. The suicide flag is switched on in onResume and off in onDestroy.
 */
package com.selrorix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.IOException;
import java.io.InputStream;

import app.util.Logger;
import app.util.LoggerFactory;

public class ShowSetWallpaperActivity extends SelrorixRootActivity {

    private Logger logger = LoggerFactory
            .getLogger(ShowSetWallpaperActivity.class);

    private Button previewButton;

    private Button downloadButton;

    /**
     * Both ids come from the solo_developer_id and solo_app_id meta-data entries and are passed to
     * StartAppSDK.init as decimal strings.
     */
    private int soloDeveloperId;

    private int soloAppId;

    /**
     * Assigned in initRecordStatus during onCreate; judgeHandleNext and the preview click both
     * dereference it, so they depend on onCreate having run first.
     */
    private SoloRecordPreference recordPreference = null;

    private boolean hasGooglePlay = false;

    /**
     * Each flag is true when its package is absent and the device runs API 14 or later. They are
     * set on the first run in initRecordStatus and refreshed on every onResume.
     */
    private boolean needInstallSolo = false;

    private boolean needInstallSelrorix = false;

    /**
     * Set to true once a Google account is found and never reset to false; it is only logged.
     */
    private boolean hasGoogleAccount = false;

    /**
     * Store links from the google_uri and offical_uri meta-data keys. googleUri is what the
     * download button and the status-2 preview path open; selrorixOfficeUri is only logged.
     */
    private String googleUri = null;

    private String selrorixOfficeUri = null;

    private Bitmap previewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each meta-data lookup repeats getApplicationInfo, and only NameNotFoundException is
        // caught. When it is thrown, the remaining lookups, the SDK init and the splash are
        // skipped, but the layout below still loads.
        try {
            googleUri = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("google_uri");
            selrorixOfficeUri = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("offical_uri");
            soloDeveloperId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("solo_developer_id");
            soloAppId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("solo_app_id");
            StartAppSDK.init(this, soloDeveloperId + "", soloAppId + "", true);
            String wallpaperId = WallpaperSetting.getWallpaper();
            logger.debug("adDeveloperID 1 wallpaperId={}", wallpaperId);
            // The record is looked up by the id WallpaperSetting currently holds, and its name
            // becomes the splash app name.
            WallpaperSourceData wallpaper = WallpaperXmlParser
                    .getWallpaperSourceData(
                            wallpaperId);
            logger.debug("adDeveloperID 2 localData={}", wallpaper != null);
            // wallpaper.getName() is called without a null check, so this log line and the splash
            // both need getWallpaperSourceData to return a record for the current id.
            logger.debug(
                    "onCreate adDeveloperID={}, adAppID={}, googleUri={}, selrorixOfficeUri={}, wallpaperName={}",
                    soloDeveloperId, soloAppId, googleUri, selrorixOfficeUri, wallpaper.getName());
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.SKY)
                            .setLogo(R.drawable.icon)
                            .setAppName(wallpaper.getName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // initRecordStatus runs before InitView. Click listeners are attached later in onResume,
        // once previewButton and downloadButton have been found.
        setContentView(R.layout.activity_show_set_wallpaper);
        initRecordStatus();
        InitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // judgeHandleNext refreshes both install flags and the stored success flag on every return
        // to the screen, for example after the user installs a package from the store. setListener
        // then attaches new listeners, replacing the previous ones.
        ProviderFactory.getSuicideManagerProvider().setSuicideEnabled(true);
        judgeHandleNext();
        setListener();
    }

    private void setListener() {
        previewButton
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int soloStatus = recordPreference.getSoloRecordResult();

                        logger.debug(
                                "startApp soloStatus={},needInstallSolo={},needInstallSelrorix={}, success={}",
                                soloStatus, needInstallSolo, needInstallSelrorix,
                                recordPreference.isSoloSuccessStatus());
                        // A true success flag skips the store entirely and goes straight to
                        // setting the wallpaper.
                        if (recordPreference.isSoloSuccessStatus()) {
                            WallpaperHelper.gotoSetWallpaper2(ProviderFactory
                                    .getContext());
                        } else {
                            // This branch covers status 1, and also any status while the first
                            // package is still installable, such as status 2 with that package
                            // missing; it opens the market page from getSoloMarketUrl. Status 2 on
                            // its own opens googleUri. Status 0 never reaches this point, because
                            // judgeHandleNext always marks it as success.
                            if (needInstallSolo || soloStatus == 1) {
                                hasGooglePlay = WallpaperHelper.isPackageInstalled(
                                        ProviderFactory.getContext(),
                                        "com.android.vending");
                                Account[] accounts = AccountManager.get(
                                        ShowSetWallpaperActivity.this)
                                        .getAccountsByType("com.google");
                                if (accounts != null && accounts.length > 0) {
                                    hasGoogleAccount = true;
                                }
                                logger.debug("startApp isHasGoogleAccount={}",
                                        hasGoogleAccount);
                                // Without the Play Store app only a toast is shown. The else-if
                                // tests the opposite, so exactly one of the two runs.
                                if (!hasGooglePlay) {
                                    Toast.makeText(ProviderFactory.getContext(),
                                            R.string.google_play_not_install,
                                            Toast.LENGTH_LONG).show();
                                } else if (hasGooglePlay) {
                                    String soloUri = WallpaperHelper.getSoloMarketUrl();
                                    WallpaperHelper.openGooglePlay(
                                            ShowSetWallpaperActivity.this, soloUri);
                                }
                            } else if (soloStatus == 2) {
                                hasGooglePlay = WallpaperHelper.isPackageInstalled(
                                        ProviderFactory.getContext(),
                                        "com.android.vending");
                                Account[] accounts = AccountManager.get(
                                        ShowSetWallpaperActivity.this)
                                        .getAccountsByType("com.google");
                                if (accounts != null && accounts.length > 0) {
                                    hasGoogleAccount = true;
                                }
                                logger.debug("startApp isHasGoogleAccount={}",
                                        hasGoogleAccount);
                                if (!hasGooglePlay) {
                                    Toast.makeText(ProviderFactory.getContext(),
                                            R.string.google_play_not_install,
                                            Toast.LENGTH_LONG).show();
                                } else if (hasGooglePlay) {
                                    WallpaperHelper.openGooglePlay(
                                            ShowSetWallpaperActivity.this,
                                            googleUri);
                                }
                            }
                        }
                    }

                });
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The download button ignores the recorded status and targets googleUri whenever
                // the Play Store app is installed.
                hasGooglePlay = WallpaperHelper.isPackageInstalled(
                        ProviderFactory.getContext(),
                        "com.android.vending");
                Account[] accounts = AccountManager.get(
                        ShowSetWallpaperActivity.this).getAccountsByType(
                        "com.google");
                if (accounts != null && accounts.length > 0) {
                    hasGoogleAccount = true;
                }
                logger.debug("startApp isHasGoogleAccount={}", hasGoogleAccount);
                if (!hasGooglePlay) {
                    Toast.makeText(ProviderFactory.getContext(),
                            R.string.google_play_not_install, Toast.LENGTH_LONG)
                            .show();
                } else if (hasGooglePlay) {
                    WallpaperHelper.openGooglePlay(
                            ShowSetWallpaperActivity.this, googleUri);
                }
            }
        });
    }

    private void InitView() {
        previewButton = (Button) findViewById(R.id.preview_btn);
        downloadButton = (Button) findViewById(R.id.preview_btn_show_download);
        ImageView mBgImageView = (ImageView) findViewById(R.id.back_ground);
        mBgImageView.setDrawingCacheEnabled(false);
        mBgImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The screen size in pixels is the target the background is scaled to cover.
        float scaleWidth = getResources().getDisplayMetrics().widthPixels;
        float scaleHeight = getResources().getDisplayMetrics().heightPixels;
        Matrix matrix = new Matrix();
        try {
            InputStream stream = null;
            // A failure to open the saved default background is logged and treated like a missing
            // file, so the bundled show_set_wallpaper_bg drawable is decoded instead.
            try {
                stream = FileLoader.openFileStream(FilePaths.getDefaultBgName());
            } catch (Exception e) {
                logger.error("", e);
            }
            if (stream == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inDither = true;
                previewBitmap = BitmapLoader.decodeResource(ProviderFactory
                        .getContext().getResources(),
                        R.drawable.show_set_wallpaper_bg, opts);
            } else {
                previewBitmap = BitmapLoader.decodeStream(stream,
                        FilePaths.getDefaultBgName());
                stream.close();
            }
        } catch (IOException e) {
            logger.error("", e);
        }
        if (previewBitmap != null) {
            logger.info("bitmaptostring" + previewBitmap.toString());
            mBgImageView.setImageBitmap(previewBitmap);
            float curH = previewBitmap.getHeight();
            float curW = previewBitmap.getWidth();
            // Scaling uses the larger ratio and centres the result, cropping the overflow. On a
            // 1080x1920 screen a 1000x1000 bitmap gives ratios 1.08 and 1.92, so 1.92 is used: the
            // bitmap becomes 1920x1920 and is shifted -420 on x and 0 on y. A bitmap exactly the
            // screen size is left unscaled.
            if (curH != scaleHeight || curW != scaleWidth) {
                float XScale = scaleWidth / curW;
                float YScale = scaleHeight / curH;
                // scale to cover the screen
                if (!(XScale > YScale)) {
                    XScale = YScale;
                }
                matrix.setScale(XScale, XScale);
                matrix.postTranslate((scaleWidth - curW * XScale) / 2,
                        (scaleHeight - curH * XScale) / 2);
                mBgImageView.setImageMatrix(matrix);
            }
        }
    }

    private void initRecordStatus() {
        recordPreference = SoloRecordPreference.get();
        // The had_set_solo marker limits this to the first visit. On that visit the status becomes
        // 1 if the first package is installable, else 2 if com.selrorix is, and otherwise it stays
        // at its default 0.
        boolean hadRun = recordPreference.hadSetSolo();
        logger.debug("initRecordStatus hadRun={}", hadRun);

        if (!hadRun) {
            recordPreference.markHadSetSolo();
            needInstallSolo = WallpaperHelper.isSoloInstallable(
                    ProviderFactory.getContext(), "home.solo.launcher.free");
            needInstallSelrorix = WallpaperHelper.isSoloInstallable(
                    ProviderFactory.getContext(), "com.selrorix");
            if (needInstallSolo) {
                // need goto download solo page;
                recordPreference.setSoloRecordResult(1);
            } else if (needInstallSelrorix) {
                // need goto download selrorix page;
                recordPreference.setSoloRecordResult(2);
            }
        }
    }

    private void judgeHandleNext() {
        needInstallSolo = WallpaperHelper.isSoloInstallable(
                ProviderFactory.getContext(), "home.solo.launcher.free");
        needInstallSelrorix = WallpaperHelper.isSoloInstallable(
                ProviderFactory.getContext(), "com.selrorix");
        int soloStatus = recordPreference.getSoloRecordResult();
        logger.debug(
                "judgeHandleNext needInstallSelrorix={}, needInstallSolo={}, soloStatus={}",
                needInstallSelrorix, needInstallSolo, soloStatus);
        // Success holds when the status is 0, when it is 1 and the first package is no longer
        // installable, or when it is 2 and neither package is installable. Example: status 2 with
        // the first package present but com.selrorix missing gives false, so the preview opens
        // googleUri. Any other stored value also gives false.
        if ((soloStatus == 0)
                || (!needInstallSolo && (soloStatus == 1 || (soloStatus == 2 && !needInstallSelrorix)))) {
            logger.debug("setSuccessStatus true");
            recordPreference.setSoloSuccessStatus(true);
        } else {
            logger.debug("setSuccessStatus false");
            recordPreference.setSoloSuccessStatus(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.debug("onStop");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the setSuicideEnabled(true) made in onResume.
        ProviderFactory.getSuicideManagerProvider().setSuicideEnabled(false);
        logger.debug("onDestroy");
    }

}
