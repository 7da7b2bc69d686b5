/*
 * Runs one HTTP request through a single process-wide pooled client and can add preemptive basic
 * authentication. The static block builds that client with 15-second connect and read timeouts and
 * a pool of at most 20 connections, 5 per route, for http on port 80 and https on 443. A
 * constructor given both a user and a password registers them for the request's host and port on
 * the shared client and installs PreemptiveAuthInterceptor, which attaches them before any
 * challenge. doRequest then executes the request, rethrowing any I/O failure, and stores the
 * status line, status code and entity for the getters.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.os.SystemClock;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpException;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpRequest;
import ch.boye.httpclientandroidlib.HttpRequestInterceptor;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.auth.AuthScope;
import ch.boye.httpclientandroidlib.auth.AuthState;
import ch.boye.httpclientandroidlib.auth.Credentials;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.CredentialsProvider;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.auth.BasicScheme;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

public class HttpWrapper {
    public static final int HTTP_PORT = 80;
    /**
     * Method codes turned into lowercase names by methodToString.
     */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    public static final int METHOD_PUT = 3;
    public static final int METHOD_DELETE = 4;
    public static final int METHOD_DEPRECATED = 5;
    /**
     * Read only by the static block, so changing it later does not alter the existing client's
     * timeouts.
     */
    public static int timeoutMillis;
    /**
     * Shared by all instances. Credentials added for one request stay in place for later ones.
     */
    public static DefaultHttpClient httpClient;

    static {
        timeoutMillis = 15000;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, timeoutMillis);
        HttpConnectionParams.setSoTimeout(basicHttpParams, timeoutMillis);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", HTTP_PORT, PlainSocketFactory.getSocketFactory()));
        schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
        // Pooled connections are kept for at most 60 seconds; at most 20 exist at once, no more
        // than 5 to the same route.
        PoolingClientConnectionManager poolingClientConnectionManager = new PoolingClientConnectionManager(schemeRegistry, 60, TimeUnit.SECONDS);
        poolingClientConnectionManager.setMaxTotal(20);
        poolingClientConnectionManager.setDefaultMaxPerRoute(5);
        httpClient = new DefaultHttpClient(poolingClientConnectionManager, basicHttpParams);
    }

    public String basicHttpAuthenticationPass;

    public String basicHttpAuthenticationUser;

    public HttpRequestBase httpRequest;

    public int resultCode;

    /**
     * Entity of the last response; with the pooled manager the connection stays leased until the
     * caller consumes this entity.
     */
    public HttpEntity response;

    public StatusLine statusLine;

    public String url;

    /**
     * The request is kept for doRequest; passing a null user or password skips authentication
     * entirely.
     */
    public HttpWrapper(HttpRequestBase httpRequestBase, String username, String password) {
        this.basicHttpAuthenticationPass = null;
        this.basicHttpAuthenticationUser = null;
        this.httpRequest = httpRequestBase;
        this.basicHttpAuthenticationUser = username;
        this.basicHttpAuthenticationPass = password;
        // Credentials are applied only when both the user and the password are non-null. Each such
        // construction puts the one interceptor back at the front of the shared client.
        if (this.basicHttpAuthenticationUser != null && this.basicHttpAuthenticationPass != null) {
            applyCredentials(httpClient);
        }
        init();
    }

    /**
     * Every caught failure is rethrown as the same exception object, so callers see its original
     * type; only when no exception occurs is the response returned.
     */
    public final HttpResponse executeRequest(HttpClient httpClient, HttpUriRequest httpUriRequest) throws IOException {
        HttpResponse httpResponse;
        httpUriRequest.getMethod();
        Throwable e = null;
        try {
            httpResponse = httpClient.execute(httpUriRequest);
        } catch (ClientProtocolException protocolException) {
            httpResponse = null;
            e = protocolException;
        } catch (SocketTimeoutException timeoutException) {
            httpResponse = null;
            e = timeoutException;
        } catch (IOException ioException) {
            httpResponse = null;
            e = ioException;
        }
        if (e != null) {
            httpUriRequest.getURI().toString();
            if (SocketTimeoutException.class.isAssignableFrom(e.getClass())) {
                throw ((SocketTimeoutException)e);
            } else if (ConnectionPoolTimeoutException.class.isAssignableFrom(e.getClass())) {
                throw ((ConnectionPoolTimeoutException)e);
            } else {
                throw ((IOException)e);
            }
        }
        return httpResponse;
    }

    public final void init() {
    }

    /**
     * Codes 1 to 4 map to get, post, put and delete; code 5 and any unknown code give an empty
     * string.
     */
    public static String methodToString(int i) {
        switch (i) {
            case METHOD_DEPRECATED /*5*/:
                return "";
            case METHOD_GET /*1*/:
                return "get";
            case METHOD_POST /*2*/:
                return "post";
            case METHOD_PUT /*3*/:
                return "put";
            case METHOD_DELETE /*4*/:
                return "delete";
            default:
                return "";
        }
    }

    /**
     * Registers the credentials on the client's credentials provider under the request URI's host
     * and port, and installs the interceptor that sends them on every matching request.
     */
    public final void applyCredentials(DefaultHttpClient defaultHttpClient) {
        HttpRequestInterceptor preemptiveInterceptor = new PreemptiveAuthInterceptor();
        Credentials usernamePasswordCredentials = new UsernamePasswordCredentials(basicHttpAuthenticationUser,
                basicHttpAuthenticationPass);
        URI requestUri = httpRequest != null ? httpRequest.getURI() : null;
        // A missing request or a URI without a host, such as a relative path, leaves the client's
        // credentials and interceptors untouched.
        if (requestUri == null || requestUri.getHost() == null) {
            return;
        }
        // A URI without an explicit port yields -1, which AuthScope treats as any port on that
        // host.
        AuthScope authScope = new AuthScope(requestUri.getHost(), requestUri.getPort());
        defaultHttpClient.getCredentialsProvider().setCredentials(authScope, usernamePasswordCredentials);
        // Index 0 places this interceptor ahead of the client's other request interceptors. It
        // looks up the credentials per host, so the shared client keeps only one of them.
        defaultHttpClient.removeRequestInterceptorByClass(PreemptiveAuthInterceptor.class);
        defaultHttpClient.addRequestInterceptor(preemptiveInterceptor, 0);
    }

    /**
     * Throws before any field is written, so after a failure the status line, code and response
     * keep their previous values.
     */
    public void doRequest() throws IOException {
        SystemClock.uptimeMillis();
        HttpResponse executeRequest = executeRequest(httpClient, this.httpRequest);
        this.statusLine = executeRequest.getStatusLine();
        this.resultCode = this.statusLine.getStatusCode();
        this.response = executeRequest.getEntity();
    }

    public String getBasicHttpAuthenticationPass() {
        return this.basicHttpAuthenticationPass;
    }

    public String getBasicHttpAuthenticationUser() {
        return this.basicHttpAuthenticationUser;
    }

    public HttpRequestBase getHttpRequest() {
        return this.httpRequest;
    }

    public HttpEntity getResponse() {
        return this.response;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public StatusLine getStatusLine() {
        return this.statusLine;
    }

    public String getUrl() {
        return this.url;
    }

    // Sends basic auth credentials with the first request instead of waiting for a challenge
    static class PreemptiveAuthInterceptor implements HttpRequestInterceptor {
        PreemptiveAuthInterceptor() {
        }

        public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
            // The three attributes are HttpClient's context keys for the target's auth state, the
            // credentials provider and the target host.
            AuthState authState = (AuthState) httpContext.getAttribute("http.auth.target-scope");
            CredentialsProvider credentialsProvider = (CredentialsProvider) httpContext.getAttribute("http.auth.credentials-provider");
            HttpHost httpHost = (HttpHost) httpContext.getAttribute("http.target_host");
            // Only acts when no scheme has been chosen yet, so an auth state set up earlier in the
            // same exchange is kept.
            if (authState.getAuthScheme() == null) {
                Credentials credentials = credentialsProvider.getCredentials(new AuthScope(httpHost.getHostName(),
                        httpHost.getPort()));
                // Hosts with no registered credentials are sent without authentication.
                if (credentials != null) {
                    authState.update(new BasicScheme(), credentials);
                }
            }
        }
    }
}
