/*
 * Chooses server base addresses from the status provider's release type and the requested
 * SERVER_TYPE. Product, stage and all other release types each have their own table, and in the
 * stage and release tables front and default_server switch to partner addresses when
 * Product.sprint is enabled. A JVM system property can redirect any result to one local base. The
 * named getters are shortcuts for getUrl.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Product;

public final class PhoneSystemStatus {

    public static enum SERVER_TYPE {
        front, 
        default_download, 
        default_server, 
        default_front, 
        default_statistic, 
        public_page, 
        eshop;
    }
    

    /**
     * Filled on first use with the case numbers 1 to 7 used by the switches in getUrl, so the
     * cases follow this table rather than the enum order.
     */
    private static int[] serverTypeOrdinals;

    /**
     * Each entry is guarded, so a constant missing at run time leaves its slot 0, which matches no
     * case and leaves url null.
     */
    private static int[] getServerTypeOrdinals() {
        int[] a;
        if ((a = serverTypeOrdinals) == null) {
            a = new int[SERVER_TYPE.values().length];
            try {
                a[SERVER_TYPE.default_download.ordinal()] = 2;
            } catch (NoSuchFieldError localNoSuchFieldError1) {
            }
            try {
                a[SERVER_TYPE.default_front.ordinal()] = 4;
            } catch (NoSuchFieldError localNoSuchFieldError2) {
            }
            try {
                a[SERVER_TYPE.default_server.ordinal()] = 3;
            } catch (NoSuchFieldError localNoSuchFieldError3) {
            }
            try {
                a[SERVER_TYPE.default_statistic.ordinal()] = 5;
            } catch (NoSuchFieldError localNoSuchFieldError4) {
            }
            try {
                a[SERVER_TYPE.eshop.ordinal()] = 7;
            } catch (NoSuchFieldError localNoSuchFieldError5) {
            }
            try {
                a[SERVER_TYPE.front.ordinal()] = 1;
            } catch (NoSuchFieldError localNoSuchFieldError6) {
            }
            try {
                a[SERVER_TYPE.public_page.ordinal()] = 6;
            } catch (NoSuchFieldError localNoSuchFieldError7) {
            }
            serverTypeOrdinals = a;
        }
        return a;
    }

    public static String getPublicPageUrl() {
        return getUrl(SERVER_TYPE.public_page);
    }

    public static String getFrontUrl() {
        return getUrl(SERVER_TYPE.front);
    }

    public static String getStatisticUrl() {
        return getUrl(SERVER_TYPE.default_statistic);
    }

    public static String getDefaultFrontUrl() {
        return getUrl(SERVER_TYPE.default_front);
    }

    public static String getDefaultServerUrl() {
        return getUrl(SERVER_TYPE.default_server);
    }

    public static String getDefaultDownloadUrl() {
        return getUrl(SERVER_TYPE.default_download);
    }

    public static String getUrl(SERVER_TYPE serverType) {
        String url = null;
        // The type is read once so one table is chosen from a single value; release, close or a
        // null type all fall to the last table.
        final IStatusProvider.ReleaseType rt = getReleaseType();
        if (rt == IStatusProvider.ReleaseType.product) {
                // Example: front has case 1 here, so a product build asking for front gets the
                // first entry.
                switch (getServerTypeOrdinals()[serverType.ordinal()]) {
                    case 1:
                        url = "http://pn.platform.example/front/first/" ;
                        break;
                    case 2:
                        url = "http://203.0.113.19/product/fenrovel/";
                        break;
                    case 3:
                        url = "http://203.0.113.19/a/product/";
                        break;
                    case 4:
                        url = "http://203.0.113.19/front/product/";
                        break;
                    case 5:
                        url = "http://product.platform.example/a/1/stat/";
                        break;
                    case 6:
                        url = "http://wap.platform.example/admin1/wallpaper.html";
                        break;
                   case 7:
                        url = "http://stage.drupal.platform.example/";
                        break;
                        }
        } else if (rt == IStatusProvider.ReleaseType.stage) {
                switch (getServerTypeOrdinals()[serverType.ordinal()]) {
                    case 1:
                        url = Product.sprint.isEnable() ? "https://wp-live-stg.partner.example/front/" : "http://en.platform.example/front/first/";
                        break;
                    case 2:
                        url = "http://203.0.113.37/stage/fenrovel/";
                        break;
                    case 3:
                        url = Product.sprint.isEnable() ? "https://wp-live-stg.partner.example/a/1" : "http://203.0.113.37/a/stage/";
                        break;
                    case 4:
                        url = "http://203.0.113.37/front/stage/";
                        break;
                    case 5:
                        url = "http://stage.platform.example/a/1/stat/";
                        break;
                    case 6:
                        url = "http://wap.platform.example/admin1/wallpaper.html";
                        break;
                    case 7:
                        url = "http://stage.drupal.platform.example/";
                        break; 
                }
        } else {
                switch (getServerTypeOrdinals()[serverType.ordinal()]) {
                    case 1:
                        url = Product.sprint.isEnable() ? "https://wp-live-prod.partner.example/front/" : "http://bn.platform.example/front/";
                        break;
                    case 2:
                        url = "http://203.0.113.20/fenrovel/";
                        break;
                    case 3:
                        url = Product.sprint.isEnable() ? "https://wp-live-prod.partner.example/a/1" : "http://203.0.113.96/a/1/";
                        break;
                    case 4:
                        url = "http://203.0.113.200/front/";
                        break;
                    case 5:
                        url = "http://c1.platform.example/a/1/stat/";
                        break;
                    case 6:
                        url = "http://wap.theme.example/admin/wallpaper.html";
                        break;
                    case 7:
                        url = "http://shop.theme.example/";
                        break;
                }
        }

        // The system property selrorix.server (a base URL such as http://127.0.0.1:8080/) points
        // every address at one local server, keeping the path that follows the host.
        String local = System.getProperty("selrorix.server");
        if (local != null && url != null) {
            url = local + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
        }
        return url;
    }

    public static IStatusProvider.ReleaseType getReleaseType() {
        // Each call asks ProviderFactory's status provider again rather than caching the value.
        return ProviderFactory.getStatusProvider().getReleaseType();
    }

    public static String getProductName() {
        return ProviderFactory.getStatusProvider().getProductName();
    }
}
