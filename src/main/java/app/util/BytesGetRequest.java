package app.util;

import com.fenrovel.component.provider.impl.HttpResponseParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class BytesGetRequest implements HttpResponseParser<byte[]> {
  private final String url;
  private final List<BasicNameValuePair> headers;
  private final int connectTimeout;
  private final int socketTimeout;
  final HttpTransport transport;

  BytesGetRequest(HttpTransport transport, String url) {
    this.transport = transport;
    this.url = url;
    this.headers = null;
    this.connectTimeout = 0;
    this.socketTimeout = 0;
  }

  @Override
  public final byte[] parseResponse(HttpResponse response) throws IOException {
    HttpEntity entity = HttpTransport.checkResponse(response);
    return EntityUtils.toByteArray(entity);
  }

  @Override
  public final HttpUriRequest buildRequest(HttpParams params) {
    HttpGet request = new HttpGet(this.url);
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
