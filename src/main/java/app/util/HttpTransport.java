package app.util;

import com.fenrovel.component.provider.impl.HttpClientHelper;
import com.fenrovel.component.provider.impl.HttpResponseParser;
import com.fenrovel.connection.http.task.DefaultTaskHandler;
import com.fenrovel.connection.http.task.HttpCodeException;
import com.fenrovel.connection.http.task.TaskHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpTransport implements HttpClientHelper {
  private static Logger logger = LoggerFactory.getLogger(HttpTransport.class);
  private final TaskHandler httpTask;

  public HttpTransport() {
    this.httpTask = new DefaultTaskHandler();
  }

  @Override
  public final String fetchText(String url) throws IOException {
    TextGetRequest request = new TextGetRequest(this, url);
    return (String) this.httpTask.execute(request);
  }

  @Override
  public final byte[] fetchBytes(String url) throws IOException {
    BytesGetRequest request = new BytesGetRequest(this, url);
    return (byte[]) this.httpTask.execute(request);
  }

  @Override
  public final HttpResponse postBytes(String url, byte[] body, List<BasicNameValuePair> headers)
      throws IOException {
    ByteArrayEntity entity = new ByteArrayEntity(body);
    entity.setChunked(false);
    PostRequest request = new PostRequest(this, url, entity, headers);
    logger.info("http post url:{}", url);
    return (HttpResponse) this.httpTask.execute(request);
  }

  @Override
  public final String fetchWithParams(String url, List<BasicNameValuePair> params) {
    if (url != null) {
      String p = null;
      if (params == null) {
        p = "";
      } else {
        p = "?" + URLEncodedUtils.format(params, "UTF-8");
      }
      if (!url.startsWith("http://") && !url.startsWith("https://")) {
        url = "http://" + url + p;
      } else {
        url = url + p;
      }
    }
    return url;
  }

  @Override
  public final boolean downloadToFile(String url, final String name) {
    HttpResponseParser<Boolean> request = new HttpResponseParser<Boolean>() {
      @Override
      public final HttpUriRequest buildRequest(HttpParams params) {
        return new HttpGet(url);
      }

      @Override
      public final Boolean parseResponse(HttpResponse response) throws IOException {
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          HttpEntity entity = HttpTransport.checkResponse(response);
          String tempName = name + ".tmp";
          File tmp = new File(tempName);
          tmp.delete();
          FileUtils.copyStreamToFile(entity.getContent(), tempName);
          File f = new File(name);
          f.delete();
          return tmp.renameTo(f);
        }
        return false;
      }
    };
    boolean f = false;
    try {
      f = (Boolean) this.httpTask.execute(request);
    } catch (Exception e) {
    }
    return f;
  }

  /**
   * 状态码为200或206时返回响应实体，否则抛出带响应内容的HttpCodeException。
   */
  public static HttpEntity checkResponse(HttpResponse response) throws IOException {
    HttpEntity entity = response.getEntity();
    int statusCode = response.getStatusLine().getStatusCode();

    logger.debug("response code:{}", statusCode);

    if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
      String body = EntityUtils.toString(entity);
      throw new HttpCodeException(statusCode, body);
    }

    return entity;

  }
}
