/*
 * Posts a configuration request body to a config server over HTTP or HTTPS and returns the raw
 * response bytes, retrying on failure. fetchConfig drives the attempts through postConfig, which
 * makes one round trip: it installs an SSL socket factory, sets the Host header, writes the body
 * and reads the whole reply through readStream. The final attempt overwrites serverUrl with each
 * fallback URL in turn and never restores it, so later calls start from the last fallback URL.
 */
package welvilio.transport;

import android.os.Build;

import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.UrlStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpsConfigSender {
    /**
     * Timeouts are in milliseconds: 10 s to connect and 30 s to read.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 30000;
    /**
     * The number of outer attempts in fetchConfig; the last attempt is spent on the fallback URL
     * list.
     */
    private int retryCount = 3;
    private String serverUrl;
    /**
     * The pause in milliseconds after each failed post, including each failed fallback URL.
     */
    private long retryDelay = 10000L;
    Logger logger = Logs.getLogger();
    private static HostnameVerifier hostnameVerifier = new ConfigHostnameVerifier();

    public HttpsConfigSender(String host) {
        serverUrl = host;
    }

    /**
     * Copies the stream one byte at a time until read() returns -1, then closes it; an empty body
     * gives a zero-length array.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // 创建一个Buffer字符串
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int readValue = 0;
        while ((readValue = inputStream.read()) != -1) {
            bos.write(readValue);
        }
        byte[] data = bos.toByteArray();
        // 关闭输出流
        bos.close();
        if (inputStream != null) {
            inputStream.close();
        }
        return data;
    }

    private byte[] postConfig(byte[] requestData, boolean urlConfig) throws IOException {
        // The factory becomes the default for every HttpsURLConnection created afterwards in the
        // process, not only this one; if setup fails, the error is only printed and the previous
        // default stays.
        TrustManager[] tm = {new ConfigTrustManager(this)};
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        URL url = new URL(serverUrl);
        logger.info("Config URL : " + serverUrl);
        String server = url.getHost();
        // For fallback URLs, urlConfig is false, so the Host header takes AgentConfig's config
        // host instead of the URL's own host.
        if (!urlConfig) {
            server = AgentConfig.getConfigHost();
        }
        logger.info("Host : " + server);
        URLConnection urlConnection;
        boolean isHttp = url.toString().startsWith("http://");
        if (isHttp) {
            urlConnection = (HttpURLConnection) url.openConnection();
        } else {
            urlConnection = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
        }
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        if (isHttp) {
            ((HttpURLConnection) urlConnection).setRequestMethod("POST");
        } else {
            ((HttpsURLConnection) urlConnection).setRequestMethod("POST");
        }
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        urlConnection.setRequestProperty("Host", server);

        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        InputStream inputStream = null;
        byte[] responseData = null;
        OutputStream outputStream = null;
        if (AgentConfig.debugMode) {
            logger.info("Config connect to server : " + url.getHost());
        }
        // The body is written and flushed before getInputStream(), which completes the request and
        // waits for the response; an error status makes it throw IOException.
        urlConnection.connect();
        outputStream = urlConnection.getOutputStream();
        outputStream.write(requestData);
        outputStream.flush();
        inputStream = urlConnection.getInputStream();
        // Timing starts after getInputStream() returns, so totalTime covers only reading the body.
        long sendBeginTime = System.currentTimeMillis();
        logger.debug("sendBeginTime" + sendBeginTime);
        responseData = readStream(inputStream);
        long totalTime = System.currentTimeMillis() - sendBeginTime;
        logger.info(String.format("Https client process data complete, time: %d", new Object[]{Long.valueOf(totalTime)}));

        if (outputStream != null) {
            outputStream.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        if (urlConnection != null) {
            if (isHttp) {
                ((HttpURLConnection) urlConnection).disconnect();
            } else {
                ((HttpsURLConnection) urlConnection).disconnect();
            }
        }
        return responseData;
    }

    /**
     * Returns the first successful response, or null if every attempt fails or no fallback URLs
     * are stored. With retryCount 3, i=0 and i=1 post to serverUrl and sleep 10 s after each
     * failure, and i=2 tries each fallback URL in turn.
     */
    public final byte[] fetchConfig(byte[] requestData) throws InterruptedException {
        byte[] responseData = null;
        for (int i = 0; i < retryCount; i++) {
            Exception exception;
            if (i == retryCount - 1) {
                int versionValue = Build.VERSION.SDK_INT;
                String[] configUrls = null;
                // getUrls is used from API level 11 and getUrlsLegacy below it.
                if (versionValue >= 11) {
                    configUrls = UrlStore.getUrls("configUrl");
                } else {
                    configUrls = UrlStore.getUrlsLegacy("configUrl");
                }
                if (configUrls == null || configUrls.length <= 0) {
                    break;
                }
                for (int j = 0; j < configUrls.length; j++) {
                    serverUrl = "https://" + configUrls[j];
                    if (AgentConfig.useHttp) {
                        serverUrl = "http://" + configUrls[j];
                    }
                    try {
                        responseData = postConfig(requestData, false);
                        // This leaves only the inner loop, but since i is the last index, the
                        // outer loop ends too.
                        break;
                    } catch (IOException e) {
                        exception = e;
                        logger.error("BRSDK-HTTPS", exception);
                        logger.info("Socket error retry ... " + i + "-" + j);
                        // The sleep runs even after the last fallback URL fails, adding one more
                        // delay before null is returned.
                        Thread.sleep(retryDelay);
                    } catch (Exception e) {
                        exception = e;
                        logger.error("BRSDK-HTTPS", exception);
                        logger.info("Socket error retry ... " + i + "-" + j);
                        Thread.sleep(retryDelay);
                    }
                }
            } else {
                try {
                    responseData = postConfig(requestData, true);
                    break;
                } catch (IOException e) {
                    exception = e;
                    logger.error("BRSDK-HTTPS", exception);
                    logger.info("Socket error retry ... " + i);
                    Thread.sleep(retryDelay);
                } catch (Exception e) {
                    exception = e;
                    logger.error("BRSDK-HTTPS", exception);
                    logger.info("Socket error retry ... " + i);
                    Thread.sleep(retryDelay);
                }
            }
        }
        return responseData;
    }
}
