/*
 * Runs one blocking HTTP GET for the request kind held in state and reports the parsed outcome
 * through the callback. A caller sets the state with setState and then calls performRequest with a
 * path. The state picks the host, and after the response arrives it also picks how the body is
 * read and what is handed to onResult. The callback runs on the calling thread before
 * performRequest returns. cancel may come from another thread: it marks shutdown and aborts the
 * client, which suppresses further callbacks for the request in flight.
 */
package com.dradenix.aqi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.dradenix.aqi.callback.HttpResult;
import com.dradenix.aqi.callback.HttpResultHandler;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.ui.IoUtils;
import com.dradenix.aqi.ui.NetworkUtil;

import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Http请求
 */
public final class HttpTask {

	/** Callback. */
	private HttpResultHandler callback;

	/** 状态 */
	private RequestState state = RequestState.EStateNone;

	/** http客户端. */
	private HttpClientWrapper httpClient;

	/** 正在取消. */
	private boolean shutdown;
	/** 应该取消. */
	private boolean cancelled;

	/** 域覆盖，取自系统属性aqi.server（如 127.0.0.1:8123），未设时用代码中的域 */
	private String hostOverride = null;

	/**
	 * HTTP status of the last response, reset to 0 at the start of each request, so failure
	 * callbacks raised before any response report 0.
	 */
	private int statusCode;

	  /**
	   * Sets shutdown before aborting, so performRequest sees the flag after execute returns or
	   * throws and skips every callback for the aborted request.
	   */
	  private void markShutdown()
	  {
	    this.shutdown = true;
	    if (this.httpClient != null)
	      this.httpClient.abort();
	  }
	  
	/**
	 * 设置取消
	 */
	public final synchronized void cancel() {
		this.cancelled = true;
		this.state = RequestState.EStateNone;

		markShutdown();
	}
	/**
	 * 返回处理
	 */
	public final void setCallback(HttpResultHandler callback) {
		this.callback = callback;
	}
	/**
	 * 设置状态
	 */
	public final void setState(RequestState state) {
		this.state = state;
	}

	/**
	 * 执行请求
	 */
	public final boolean performRequest(String path) {
		// All three fields are reset on each call, so one task object serves a whole chain of
		// requests.
		this.shutdown = false;
		this.statusCode = 0;
		this.cancelled = false;
		this.hostOverride = System.getProperty("aqi.server");

        // Returns at once, without any callback, when no network is available.
        boolean available = NetworkUtil.isNetworkAvailable(Gl.getContext());
        if (!available) // 网络不可用
        {
          return available;
        }
    	
		  this.httpClient = null;
	      // A fresh client is built for every request, and both timeouts are 30000 ms, so a
	      // stalled server fails after 30 s with an exception that becomes a failure callback.
	      this.httpClient = HttpClientWrapper.create("Apache-HttpClient/UNAVAILABLE (java 1.4)");
	      this.httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
	      this.httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(30000));
	      
      try {
    	  String host = "";
			// The host depends on state and debug mode: index updates and the default case use a
			// local host in debug mode, while the hot-link key always comes from its own auth
			// host.
			switch(this.state){
			case EStateUpdateIndex:
				if(Gl.isDebugMode())
					host = "192.168.1.197";
				else
					host = "static.provider.example";
				break;
			case EStateGetHotLinkProtection:
				host = "auth.provider.example";
				break;
			default:
				if(Gl.isDebugMode())
					host = "192.168.1.197";
				else
					host = "api.provider.example";break;
			}
			String targetHost;
		        // A non-empty override replaces every host chosen above, including the auth host.
		        if ((this.hostOverride == null) || (this.hostOverride.equals("")))
		          targetHost = host;
		        else
		          targetHost = this.hostOverride;

		        // 判断是否需要走WAP代理
		        Context context = Gl.getContext();
		        String apn;
		        // A default system proxy whose host:port text is non-empty is treated as a WAP
		        // APN; otherwise the APN is taken as direct.
		        if (Proxy.getDefaultHost() != null
		            && new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort()).toString().length() > 0)
		          apn = "cmwap";
		        else
		          apn = "cmnet";

		        boolean useProxy = false;
		        // Only WAP labels can enable the proxy, and an active Wi-Fi network still skips
		        // it: mobile data with a default proxy gives useProxy true, Wi-Fi gives false.
		        if ("cmwap".equals(apn) || "uniwap".equals(apn) || "3gwap".equals(apn))
		        {
		          NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		          useProxy = !(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
		        }

		        HttpResponse response;
		        if (!useProxy)
		        {
		          String url = "http://" + targetHost + (path.startsWith("/") ? "" : "/") + path;
		          HttpGet get = new HttpGet(url);
		          get.addHeader("Accept-Encoding", "gzip,deflate");
		          response = this.httpClient.execute(get);
		        }
		        else
		        {
		          // Through the proxy, the path is sent as a plain GET to the target host on port
		          // 80, routed via the system proxy or a fixed fallback proxy.
		          this.httpClient.getParams().setParameter("http.route.default-proxy",
		              Proxy.getDefaultHost() != null
		              ? new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort())
		              : new HttpHost("10.0.0.172", 80));
		          response = this.httpClient.execute(new HttpHost(targetHost, 80, "http"), new HttpGet(path));
		        }

		        // Read before the shutdown check, so a later parse exception still reports the
		        // real status.
		        this.statusCode = response.getStatusLine().getStatusCode();

		        // When cancel ran during execute, the response is dropped and no callback fires.
		        if (!this.shutdown)
		        {
		          String responseString;
		          // 处理请求结果
					switch (this.state) {

					// 获取验证返回
					case EStateRegister: {
						if (this.statusCode == 200) {
							// The first line is a numeric code: 0 means success with the second
							// line as content, and 1 means failure; a body "0\nabc" passes "abc".
							ArrayList listInfo = IoUtils.readLines(response.getEntity().getContent());
							int errCode = Integer.parseInt(((String) listInfo.get(0)));
							if (errCode == 0) {
								this.callback.onResult(this.statusCode, HttpResult.EHttpSucceed, this.state, listInfo.get(1));
							} else if (1 == errCode)
								this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
						} else {
							this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
						}
						break;
					}
					case EStateUpdateIndex: {
						if (this.statusCode == 200) {
							responseString = IoUtils.readText(HttpClientWrapper.entityContent(response.getEntity()));

							// An empty index body counts as failure even with status 200.
							if (responseString.length() > 0)
								this.callback.onResult(this.statusCode, HttpResult.EHttpSucceed, this.state, responseString);
							else
								this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
						} else {
							this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
						}
						break;
					}

					case EStateGetHotLinkProtection: {
						if (this.statusCode == 200) {

							responseString = IoUtils.readString(response.getEntity().getContent());
							// An empty key body is replaced by a fixed fallback string, so a 200
							// here always yields success.
							if (responseString.length() == 0)
								responseString = "DEFAULT_SECRET_PLACEHOLDER";
							this.callback.onResult(this.statusCode, HttpResult.EHttpSucceed, this.state, responseString);

						} else {
							this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
						}
						break;
					}
					case EStateSendSuggetion: {
						if (this.statusCode == 200) {
							responseString = IoUtils.readString(response.getEntity().getContent());
							// Only the first character is parsed: a body "1 ok" gives the Integer
							// 1, while a non-digit or empty body throws and reaches the catch
							// below as a failure.
							int result = Integer.parseInt(responseString.substring(0, 1));
							this.callback.onResult(this.statusCode, HttpResult.EHttpSucceed, this.state, result);
						} else {
							this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
						}
						break;
					}

					case EStateCheckNewVersion: {
						if (this.statusCode == 200) {
							ArrayList listInfo = IoUtils.readLines((response.getEntity().getContent()));
							int resultCode = Integer.parseInt(((String) listInfo.get(0)));
							// 第一行的数字为5时成功，返回名称和版本；为0时失败
							if (5 == resultCode) {
								// Name and version are the text after the first colon of lines two
								// and three: "name:Air" gives "Air". A line without a colon is
								// kept whole, since indexOf returns -1 and substring starts at 0.
								int nameStart = ((String) listInfo.get(1)).indexOf(":");
								String name = ((String) listInfo.get(1)).substring(nameStart + 1);
								String version = ((String) listInfo.get(2)).substring(((String) listInfo.get(2)).indexOf(":") + 1);
								ArrayList new_list = new ArrayList<String>();
								new_list.add(name);
								new_list.add(version);
								this.callback.onResult(this.statusCode, HttpResult.EHttpSucceed, this.state, new_list);

							} else if (0 == resultCode) {
								this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
							}
						} else {
							this.callback.onResult(this.statusCode, HttpResult.EHttpFaild, this.state, null);
						}
						break;
					}
					default:
						break;
				}
			}

		} catch (Exception e) {
			// Every exception, including parse errors from the branches above, ends here; the
			// failure callback is skipped when the request was cancelled.
			Log.e("HttpUtil", "Http Exception: ", e);

			if (!this.shutdown)
				this.callback.onResult(this.statusCode, HttpResult.EHttpFaild,
						this.state, null);
		} finally {
            // Each call consumes the state, so callers must set it again before the next
            // performRequest.
            this.state = RequestState.EStateNone;
          }

    	// 标记关闭
		this.markShutdown();
    return false;
	}


}
