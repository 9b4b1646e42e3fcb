package app.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads one url into a file through xUtils' HttpUtils; init() must run before download().
 */
public class HttpDownloader {
    private HttpUtils httpUtils;

    public final void init() {
        this.httpUtils = new HttpUtils();
    }

    /**
     * Starts the download in the background and returns its handler; progress and the result go
     * to the callback. With autoResume a partial target file is continued instead of replaced.
     */
    public final HttpHandler<File> download(String url, String target, RequestParams params,
            boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return this.httpUtils.download(url, target, params, autoResume, autoRename, callback);
    }
}
