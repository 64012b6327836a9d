/*
 * Uploads queued HttpUploadMessage objects over plain HTTP POST, in queue order. sendQueue peeks
 * at the head, posts it through postMessage and polls it only after a success. Each message gets
 * two attempts against its own URL, with a ten-second pause after each failure, and then one pass
 * over the fallback hosts from UrlStore. The serverUrl field is shared by both methods, which is
 * why sendQueue rewrites it before each post.
 */
package welvilio.transport;

import android.os.Build;

import welvilio.com.welvilio.agent.android.util.AgentException;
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
import java.util.Queue;

public final class HttpMessageSender {
    private static Logger logger = Logs.getLogger();
    /**
     * With 3, loop indexes 0 and 1 post to the message's own URL and index 2 is the fallback pass,
     * so this one value sets both.
     */
    private int retryCount = 3;
    /**
     * Successful sends left before the config URL is reparsed; it is reset to 60 each time it
     * reaches zero.
     */
    private int reparseCountdown = 60;
    private String serverUrl;
    private int connectTimeout = 10000;
    private int readTimeout = 30000;

    /**
     * Posts one message to the current serverUrl and returns the full response body from
     * readStream. I/O failures propagate to sendQueue, which decides whether to retry.
     */
    private byte[] postMessage(HttpUploadMessage uploadMessage) throws IOException, AgentException {
        logger.info("send msg use URLConnection");
        String urlValue = this.serverUrl + "?key=" + uploadMessage.getName();
        URL url = new URL(urlValue);
        logger.info("Upload URL : " + urlValue);
        String server = url.getHost();
        logger.info("Host : " + server);
        URLConnection urlConnection = (HttpURLConnection) url.openConnection();

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        ((HttpURLConnection) urlConnection).setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        urlConnection.setRequestProperty("Host", server);
        urlConnection.setRequestProperty("brkey", uploadMessage.getKey());

        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        InputStream inputStream = null;
        byte[] result = null;
        OutputStream outputStream = null;
        if (AgentConfig.debugMode) {
            logger.info("Upload connect to server : " + url.getHost());
        }
        urlConnection.connect();

        outputStream = urlConnection.getOutputStream();
        outputStream.write(uploadMessage.getData());
        outputStream.flush();
        // Opening the input stream sends the request and waits for the response, so the timing
        // below covers only reading the body.
        inputStream = urlConnection.getInputStream();
        long sendBeginTime = System.currentTimeMillis();
        logger.debug("sendBeginTime" + sendBeginTime);
        result = readStream(inputStream);
        long totalTime = System.currentTimeMillis() - sendBeginTime;
        logger.info(String.format("Https client process data complete, time: %d", new Object[]{Long.valueOf(totalTime)}));

        if (outputStream != null) {
            outputStream.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        if (urlConnection != null) {
            ((HttpURLConnection) urlConnection).disconnect();
        }
        return result;
    }

    /**
     * Copies the stream one byte at a time until read returns -1, then closes it. An empty body
     * yields a zero-length array, not null.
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

    public final byte[] sendQueue(Queue list) {
        byte[] resultData = null;
        while (list.size() > 0) {
            try {
                // Peek rather than poll keeps the message queued until it is confirmed sent.
                HttpUploadMessage uploadMessage = (HttpUploadMessage) list.peek();
                // Each message carries its own target, so serverUrl is reset here, dropping any
                // fallback host chosen for the previous message.
                serverUrl = uploadMessage.getServerUrl();
                logger.info("Get server from stream : " + serverUrl);

                boolean errorTag = false;
                IOException exception = null;
                String[] uploadUrls = null;
                int versionValue = Build.VERSION.SDK_INT;
                for (int i = 0; i < retryCount; i++) {
                    if (i != this.retryCount - 1) {
                        try {
                            resultData = postMessage(uploadMessage);
                            errorTag = false;
                            break;
                        } catch (IOException e) {
                            exception = e;
                            logger.error("BRSDK-HTTP", exception);
                            logger.errorMessage("Socket error retry ... " + i);
                            // Waits ten seconds before the next attempt; an interrupt here ends
                            // the drain through the outer catch.
                            Thread.sleep(10000);
                            errorTag = true;
                        } catch (AgentException e) {
                            logger.error("BRSDK-HTTP", e);
                            logger.errorMessage("Socket error retry ... " + i);
                            Thread.sleep(10000);
                            errorTag = true;
                        }
                    } else {
                        // SDK level 11 and up read fallback hosts with getUrls, older levels with
                        // getUrlsLegacy, and an empty result fails the message.
                        if (versionValue >= 11) {
                            uploadUrls = UrlStore.getUrls("uploadUrl");
                        } else {
                            uploadUrls = UrlStore.getUrlsLegacy("uploadUrl");
                        }
                        if (uploadUrls == null || uploadUrls.length <= 0) {
                            errorTag = true;
                            break;
                        }
                        for (int j = 0; j < uploadUrls.length; j++) {
                            serverUrl = "http://" + uploadUrls[j];
                            try {
                                resultData = postMessage(uploadMessage);
                                errorTag = false;
                                break;
                            } catch (IOException e) {
                                exception = e;
                                logger.error("BRSDK-HTTP", exception);
                                logger.errorMessage("Socket error retry ... " + i + "-" + j);
                                errorTag = true;
                            } catch (AgentException e) {
                                logger.error("BRSDK-HTTP", e);
                                logger.errorMessage("Socket error retry ... " + i + "-" + j);
                                errorTag = true;
                            }
                        }
                    }
                }
                // The failed message stays at the head, so nothing queued behind it is sent in
                // this call.
                if (errorTag) {
                    logger.info("Send failed, break!");
                    break;
                }
                logger.info("Send success, remove the head of this queue");
                list.poll();
                reparseCountdown--;
                // After every 60 successful sends in this instance, the config URL is reparsed
                // from the host last used, which may be a fallback host.
                if (reparseCountdown == 0) {
                    reparseCountdown = 60;
                    logger.info("Reparse config url after 60 times ...");
                    AgentConfig.reparseConfigUrl(serverUrl, 0, true);
                }

            } catch (Exception exception) {
                logger.error("Exception", exception);
                if (exception instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                break;
            }
        }
        // The response of the last successful post in this call, or null if none succeeded.
        return resultData;
    }
}
