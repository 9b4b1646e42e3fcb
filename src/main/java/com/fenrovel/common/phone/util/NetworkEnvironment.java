/*
 * Holds network and cell details. It reads the channel and paper id once from an asset file,
 * builds a pooled Apache HttpClient setup on first use, reads the operator and cell location from
 * the telephony service, and maps the active connection to a NetStatus. Fields are filled as a
 * side effect of these calls and read through plain getters. A getter returns null or zero until
 * the call that fills its field has run: refreshLocation fills mcc, mnc, lac and cellId, and
 * getCurrentNetStatus fills netMode. No locking guards this state.
 */
package com.fenrovel.common.phone.util;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.fenrovel.component.provider.IStatusProvider.NetStatus;
import com.fenrovel.component.provider.ProviderFactory;

import java.util.Locale;

import app.util.ByteStrings;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("DefaultLocale")
class NetworkEnvironment {
    private static Logger logger = LoggerFactory.getLogger(NetworkEnvironment.class);

    private boolean ready;

    private String mcc;

    private String mnc;

    private String lac;

    private String cellId;

    private int paperId;

    private String netMode;

    private long channel;

    private HttpParams httpParams;

    private ClientConnectionManager connManager;

    /**
     * This flag is set before the asset is read, so the file is parsed at most once, even when
     * reading or parsing fails.
     */
    private boolean loaded;

    final boolean getReady() {
        return ready;
    }

    final int getPaperId() {
        return paperId;
    }

    final void setReady(boolean ready) {
        this.ready = ready;
    }

    final void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    final void setChannel(long channel) {
        this.channel = channel;
    }

    final String getMcc() {
        return this.mcc;
    }

    final String getMnc() {
        return this.mnc;
    }

    final String getLac() {
        return this.lac;
    }

    final String getCellId() {
        return this.cellId;
    }

    /**
     * Returns the channel and parses it from the asset on the first call. If the file holds a
     * channel tag, a value given to setChannel before that call is replaced; a paper_id tag does
     * the same to setPaperId.
     */
    final long getChannel() {
        if (!loaded) {
            loaded = true;
            try {
                byte[] data = FileLoader.readAssetBytes("local/channels.xml");
                if (data == null) {
                    // The second asset name is tried only when the first read gives null.
                    data = FileLoader.readAssetBytes("local/channles.xml");
                }

                if (data == null) {
                    logger.info("channel: file is null");
                } else {
                    String channelContent = ByteStrings.toUtf8String(data);
                    // The "<channle>" pair wins over "<channel>"; the second pair is looked up
                    // only when the first is not found.
                    int start = channelContent.indexOf("<channle>");
                    int end = channelContent.indexOf("</channle>");
                    if (start != -1 && end != -1) {
                        // Both tags are 9 characters long, so start + 9 is the first character of
                        // the value. For "<channel>42</channel>", start is 0 and the substring is
                        // "42". A value that does not parse gives 0.
                        channel = StringUtils.parseLongOrDefault(channelContent.substring(start + 9, end), 0L);
                    } else {
                        start = channelContent.indexOf("<channel>");
                        end = channelContent.indexOf("</channel>");
                        if (start != -1 && end != -1) {
                            channel = StringUtils.parseLongOrDefault(channelContent.substring(start + 9, end), 0L);
                        }
                    }
                    start = channelContent.indexOf("<paper_id>");
                    end = channelContent.indexOf("</paper_id>");
                    if (start != -1 && end != -1) {
                        // "<paper_id>" is 10 characters long, hence start + 10. A value that does
                        // not parse gives 0.
                        paperId = StringUtils.parseIntOrDefault(channelContent.substring(start + 10, end), 0);
                    }
                    logger.info("channel:{} paper_id:{} {}", channel, paperId, channelContent);
                }
            } catch (Throwable e) {
                // Any failure leaves channel and paperId as they were, and because loaded is
                // already true the read is not retried.
                logger.warn("error", e);
            }
        }
        return channel;
    }

    /**
     * The connection manager and its params are built once and kept. Each call returns a new
     * DefaultHttpClient over that same pool, so callers get separate clients that share
     * connections.
     */
    final HttpClient getHttpClient() {
        if (connManager == null) {
            try {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                httpParams = new BasicHttpParams();
                // A request waits up to 10 s for a pooled connection. The pool allows at most 10
                // connections per route and 30 in all.
                ConnManagerParams.setTimeout(httpParams, 10000);
                ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(10));
                ConnManagerParams.setMaxTotalConnections(httpParams, 30);
                HttpClientParams.setRedirecting(httpParams, true);
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
                // With stale checking off, pooled connections are reused without a probe before
                // each request.
                HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
                // A socket may wait 20 s for data, and opening a connection may take 30 s.
                HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
                HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
                HttpProtocolParams.setUserAgent(httpParams, "Android client");
                HttpConnectionParams.setTcpNoDelay(httpParams, true);
                HttpConnectionParams.setSocketBufferSize(httpParams, 10240);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));

                connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            } catch (Exception e) {
                logger.warn("", e);
            }
        }
        // Removes any default proxy left on the shared params, so every new client starts without
        // one.
        httpParams.removeParameter("http.route.default-proxy");
        return new DefaultHttpClient(connManager, httpParams);
    }

    /**
     * Reads the operator and cell. An operator string that is not exactly 5 characters long leaves
     * mcc and mnc unchanged. For example, "12345" gives mcc "123" and mnc "45".
     */
    final void refreshLocation() {
        try {
            TelephonyManager telMan = (TelephonyManager) ProviderFactory
                    .getContext().getSystemService("phone");
            String operator = telMan.getNetworkOperator();
            if (operator != null && operator.length() == 5) {
                mcc = operator.substring(0, 3);
                mnc = operator.substring(3);
            }

            // Any failure here, including a failed cast, is caught below and leaves the previous
            // cell values in place.
            GsmCellLocation location = (GsmCellLocation) telMan.getCellLocation();
            if (location != null) {
                cellId = location.getCid() + "";
                lac = location.getLac() + "";
            }
        } catch (Throwable e) {
            // Only the message is logged, not the exception.
            logger.error("get location error");
        }
        logger.info("refreshAPN mcc:{} mnc:{} lac:{} cellid:{}", mcc, mnc, lac, cellId);
    }

    @SuppressLint("DefaultLocale")
    final NetStatus getCurrentNetStatus() {
        try {
            ConnectivityManager conMan = (ConnectivityManager) ProviderFactory
                    .getContext().getSystemService("connectivity");
            if (conMan == null) {
                logger.info("currentApn: conMan is null");
                return NetStatus.APN_DISCONNECT;
            }
            NetworkInfo info = conMan.getActiveNetworkInfo();
            if (info == null) {
                logger.info("currentApn: info is null");
                return NetStatus.APN_DISCONNECT;
            }
            NetStatus status = NetStatus.APN_DISCONNECT;
            switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                status = NetStatus.APN_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // netMode is updated only on this branch, so after a Wi-Fi or other result it
                // still holds the last mobile value, or null.
                netMode = info.getExtraInfo();
                logger.info("netMode:" + netMode);
                if (netMode != null) {
                    // The value is lowercased before comparing, so "CMWAP" matches "cmwap". A null
                    // extra info counts as APN_NET.
                    netMode = netMode.toLowerCase(Locale.CHINA);
                    if (netMode.equals("cmwap") || netMode.equals("3gwap")
                            || netMode.equals("uniwap")) {
                        status = NetStatus.APN_WAP;
                    } else {
                        status = NetStatus.APN_NET;
                    }
                } else {
                    status = NetStatus.APN_NET;
                }
                break;
            default:
                status = NetStatus.APN_UNKOWN;
                break;
            }
            logger.info("currentApn:{}", status);
            return status;
        } catch (Throwable e) {
            logger.warn("", e);
            return NetStatus.APN_UNKOWN;
        }
    }

    public final String getNetMode() {
        return netMode;
    }
}
