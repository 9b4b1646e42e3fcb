package app.util;

import com.fenrovel.common.data.simple.util.OrderedMap;

import java.net.URL;

public class HttpUrl implements Cloneable {

    private static Logger log = LoggerFactory.getLogger(HttpUrl.class);

    private String scheme;
    private String host;
    private String path;
    private OrderedMap<String> queryParams = new OrderedMap<String>();

    public static HttpUrl parse(String urlstr) {
        try {
            HttpUrl httpUrl = new HttpUrl();
            URL url = new URL(urlstr);
            httpUrl.host = url.getHost();
            httpUrl.path = url.getPath();
            httpUrl.scheme = url.getProtocol();

            String query = url.getQuery();
            if (!StringUtils.isEmpty(query)) {
                String[] split = query.split("&");
                for (String qp : split) {
                    String[] hostkv = qp.split("=");
                    // Each pair must split into exactly two parts on '=', so "a=" or "a=b=c" makes
                    // the whole parse return null. The key must also pass isEncoded.
                    if (hostkv.length != 2 || !isEncoded(hostkv[0]) || !isEncoded(hostkv[0])) {
                        return null;
                    }
                    httpUrl.queryParams.put(StringUtils.urlDecode(hostkv[0]), StringUtils.urlDecode(hostkv[1]));
                }
            }

            return httpUrl;
        } catch (Exception e) {
            // A malformed URL, or a bad percent escape that urlDecode throws on, is logged and
            // yields null.
            log.error("", e);
            return null;
        }
    }

    /**
     * A string passes when its URL-encoded form ends with the string itself. For example, "page"
     * encodes to itself and passes, while "a+b" becomes "a%2Bb" and fails.
     */
    private static boolean isEncoded(String urlstr) {
        if (urlstr == null) {
            return false;
        }
        String encoded = StringUtils.urlEncode(urlstr);
        return encoded.endsWith(urlstr);
    }

    public final String getHost() {
        return host;
    }

    public final String getPath() {
        return path;
    }

    /**
     * This is the live map, so changes made through it appear in the next toUrlString.
     */
    public final OrderedMap<String> getQueryParams() {
        return queryParams;
    }

    /**
     * Keys and values are form-encoded, so a space comes out as '+'. The trailing '&' after the
     * last pair is cut off.
     */
    public final String toUrlString() {
        StringBuilder builder = new StringBuilder();
        builder.append(scheme).append("://").append(host).append(path);
        if (queryParams.size() != 0) {
            builder.append("?");
            for (String key : queryParams.keys()) {
                builder.append(StringUtils.urlEncode(key)).append("=")
                        .append(StringUtils.urlEncode(queryParams.get(key))).append("&");
            }
            String str = builder.toString();
            return str.substring(0, str.length() - 1);
        }
        return builder.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow: the copy shares the same queryParams instance, so a change
        // through one shows in the other.
        return super.clone();
    }
}
