package app.util;

import com.fenrovel.component.provider.impl.HttpResponseParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

final class PostRequest implements HttpResponseParser<HttpResponse> {
  private final String url;
  private final HttpEntity entity;
  private final List<BasicNameValuePair> headers;
  private final int connectTimeout;
  private final int socketTimeout;
  final HttpTransport transport;

  PostRequest(HttpTransport transport, String url, HttpEntity entity, List<BasicNameValuePair> headers) {
    this.transport = transport;
    this.url = url;
    this.entity = entity;
    this.headers = headers;
    this.connectTimeout = 0;
    this.socketTimeout = 0;
  }

  @Override
  public final HttpResponse parseResponse(HttpResponse response) throws IOException {
    return response;
  }

  @Override
  public final HttpUriRequest buildRequest(HttpParams params) {
    HttpPost request = new HttpPost(this.url);
    request.setEntity(this.entity);
    if (headers != null) {
      for (BasicNameValuePair nameValuePair : this.headers) {
        request.addHeader(nameValuePair.getName(), nameValuePair.getValue());
      }
    }
    int socketTimeout = this.socketTimeout == 0 ? 30000 : this.socketTimeout;
    params.setIntParameter(
        CoreConnectionPNames.CONNECTION_TIMEOUT, this.connectTimeout == 0 ? 15000
            : this.connectTimeout);
    params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
    return request;
  }
}
