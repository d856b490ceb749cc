/*
 * An Apache HttpClient interceptor that logs a description of each outgoing request through the
 * wrapper's LogConfig when one is set and loggable. Requests that are not HttpUriRequest are
 * skipped.
 */
package com.dradenix.aqi.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class RequestInterceptor
  implements HttpRequestInterceptor
{
  private HttpClientWrapper httpClient;

  RequestInterceptor(HttpClientWrapper httpClient)
  {
    this.httpClient = httpClient;
  }

  public final void process(HttpRequest request, HttpContext context)
  {
    LogConfig logConfig = this.httpClient.logConfig;
    if (logConfig != null && logConfig.isLoggable() && request instanceof HttpUriRequest)
      logConfig.log(HttpClientWrapper.describeRequest((HttpUriRequest)request));
  }
}
