/*
 * Shows an app task's detail page in a WebView, with a button that downloads, installs or
 * registers the app and a progress area with pause and resume for downloads. initTaskData reads
 * the intent's cashSlideData bundle, takes the matching AppTask from TaskManager and makes this
 * activity its listener. onResume then sets up the task's state, draws the controls and loads the
 * page. The task's listener callbacks and the two click handlers redraw the controls through
 * updateTaskButton or showProgress, and onDestroy or a new intent detaches the activity from its
 * old task.
 */
package com.selrorix.cashslide.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.selrorix.R;
import com.selrorix.cashslide.task.AppTask;
import com.selrorix.cashslide.task.TaskManager;
import com.selrorix.cashslide.util.CashSlideDataUtil;
import com.selrorix.cashslide.util.CashWebViewClient;
import com.selrorix.cashslide.util.WebViewConfigurator;
import com.selrorix.homepage.view.Titlebar;

public class AppDetailActivity extends SelrorixRootActivity implements CashSlideViewListener {

    private Logger log = LoggerFactory.getLogger(AppDetailActivity.class);

    private WebView webView;

    /**
     * Task for the data in the latest intent; this activity is its listener from initTaskData
     * until a new intent arrives or onDestroy runs.
     */
    AppTask task;

    /**
     * Created in onCreate, so it posts to the UI thread; it carries the progress text and the
     * redraw after onClose.
     */
    private Handler handler;

    private ProgressBar progressBar;

    private Button downloadButton;

    private ImageView downloadIcon;
    private TextView progressText;

    private View downloadLayout;

    /**
     * url and title come from the latest intent's data; onResume loads url and shows title in the
     * title bar.
     */
    private String url;

    private String title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.debug("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_layout);
        // Must run before onResume, which uses task, url and title.
        initTaskData(getIntent());
        handler = new Handler();
        progressBar = (ProgressBar) findViewById(R.id.id_cashslide_download_progress_bar);
        webView = (WebView) findViewById(R.id.app_detail_webview);
        downloadIcon = (ImageView) findViewById(R.id.id_cashslide_download);
        downloadLayout = findViewById(R.id.id_cashslide_download_layout);
        progressText = (TextView) findViewById(R.id.id_cashslide_download_progress);
        downloadButton = (Button) findViewById(R.id.id_doTask);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the task, then redraws the controls from the state it is left in.
                task.execute(AppDetailActivity.this);
                updateTaskButton();
            }
        });
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles a download: downloading pauses, paused resumes, and any other state only
                // redraws.
                if (task.getState().equals(AppTask.TaskState.downloading)) {
                    task.pause();
                } else if (task.getState().equals(AppTask.TaskState.downloadPaused)) {
                    task.resume();
                }
                updateTaskButton();
            }
        });
        CashWebViewClient webViewClient = new CashWebViewClient(this);
        webViewClient.prepare();
        WebViewConfigurator.configure(this, webView, webViewClient);
        log.debug("onCreate[end]");
    }

    @Override
    public void onResume() {
        log.debug("onResume");
        super.onResume();
        Titlebar titlebar = (Titlebar) findViewById(R.id.web_titlebar);
        titlebar.setLeftButtonResouce(
                R.drawable.icon_return_arrow_p, title,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });
        // State is set up again on every resume before the controls are drawn, and the page for
        // the current url is reloaded each time.
        task.initState(this);
        updateTaskButton();
        webView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log.debug("onNewIntent");
        super.onNewIntent(intent);
        initTaskData(intent);
        // Android calls onResume after onNewIntent when it reuses the activity, so the blank page
        // is soon replaced by the new url loaded there.
        webView.loadUrl("about:blank");
    }

    @Override
    public void onDestroy() {
        log.debug("onDestroy");
        super.onDestroy();
        // Detaching keeps the task from calling back into a destroyed activity.
        task.setListener(null);
    }

    private void initTaskData(Intent intent) {
        Bundle bundleExtra = intent.getBundleExtra("cashSlideData");
        CashSlideData cashSlideData = CashSlideDataUtil.bundleToCashSlideData(bundleExtra);
        url = (String) cashSlideData.getParameters().get("url");
        title = cashSlideData.getName();
        log.debug("initTaskData url={},title={}",url,title);
        // The cast assumes an AppTask exists for this data; the listener set on any previous task
        // is cleared first.
        if (task != null) {
            task.setListener(null);
        }
        task = (AppTask) TaskManager.getInstance().findOrCreateTask(cashSlideData);
        task.setListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("DefaultLocale")
    private void showProgress(final int progress) {
        // The bar shows at least 1 even at 0, while the text uses the raw value. Progress is taken
        // as a percentage: with 25 and an apk of 40 the text reads 10.00Mb/40.00Mb. %.2f formats
        // with the default locale, so the decimal mark follows the device.
        int actualProgress = progress <= 0 ? 1 : progress;
        progressBar.setProgress(actualProgress);
        float apkSize = CashSlideDataUtil.getApkLength(task.getTaskData());
        final String text = String.format("%.2fMb/%.2fMb", progress * apkSize / 100f, apkSize);
        // The text is set through the handler, while the bar above is set on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressText.setText(text);
            }
        });
    }

    final void updateTaskButton() {
        // Each call starts from the default look, with the button shown and the progress area
        // hidden, and the switch then adjusts it; states without a case keep that look and the
        // button's previous text.
        downloadButton.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.INVISIBLE);
        AppTask.TaskState state = task.getState();
        log.debug("updateTaskButton state={}", state);
        switch (state) {
            case install:
                downloadButton.setText(R.string.cashslide_install);
                break;
            case download:
                downloadButton.setText(R.string.cashslide_download);
                break;
            // Paused and downloading both hide the button and show the progress; only the icon
            // differs, continue for paused and pause for downloading.
            case downloadPaused:
                downloadButton.setVisibility(View.INVISIBLE);
                showProgress(task.getProgress());
                downloadIcon.setImageResource(R.drawable.icon_continue_selector);
                downloadLayout.setVisibility(View.VISIBLE);
                break;
            case registration:
                downloadButton.setText(R.string.cashslide_registration);
                break;
            case downloading:
                downloadButton.setVisibility(View.INVISIBLE);
                showProgress(task.getProgress());
                downloadLayout.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.icon_pause_selector);
                log.debug("updateTaskButton1");
                break;
            default:
                break;
        }

    }

    @Override
    public final void onOpen() {
        log.debug("downloadBegin");
        updateTaskButton();
    }

    @Override
    public final void onProgress(int progress) {
        log.debug("mimi-downloadProgress progress=" + progress);
        showProgress(progress);
    }

    @Override
    public final void onClose() {
        log.debug("downloadFinish");
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateTaskButton();
            }
        });
    }

}
