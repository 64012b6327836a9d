/*
 * Forwards every Logger call to a replaceable delegate while holding this object's monitor,
 * starting from a NoopLogger instance, and also carries a set of static helpers. The helpers turn
 * a config response code either into another code or into a status text that is logged and handed
 * to MessageUtil.show, read and write private SharedPreferences values, decide from two stored
 * values whether the config has expired, gzip and un-gzip streams or byte arrays, check bytes for
 * well-formed UTF-8, build MD5 hex strings and parse hex text into a long. The byte-array gzip
 * methods run the stream versions against in-memory streams. The delegate field is the only
 * instance state, while the static helpers share state only through SharedPreferences files, for
 * example the interval key that saveIntPref can write and isConfigExpired reads back through
 * getIntPref. Log output reaches a real logger only after setDelegate has installed one.
 */
package welvilio.com.welvilio.agent.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentRuntime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import welvilio.bytes.ByteSequence;
import welvilio.com.welvilio.agent.android.harvest.HarvestState;
import welvilio.com.welvilio.agent.android.util.MessageUtil;
import welvilio.log.Logger;
import welvilio.log.NoopLogger;
import welvilio.traffic.TrafficState;

/**
 * 日志代理类
 * @see NoopLogger
 */
public class DelegatingLogger implements Logger {
    /**
     * The logger that receives every forwarded call. It is read and written only inside
     * synchronized (this) blocks, so a swap made on one thread is seen by the next logging call on
     * any other thread.
     */
    private Logger delegate;

    /**
     * Starts with a NoopLogger instance so the field is non-null from construction. Calls made
     * before setDelegate are therefore forwarded to that instance instead of throwing
     * NullPointerException.
     */
    public DelegatingLogger()
    {
        delegate = new NoopLogger();
    }

    /**
     * The level goes only to the delegate installed at the time of the call. setDelegate does not
     * re-apply it, so a logger installed later keeps whatever level it already had unless setLevel
     * is called again.
     */
    @Override
    public final void setLevel(int level) {
        synchronized (this) {
            delegate.setLevel(level);
        }
    }

    /**
     * 设置不同的Logger实现类
     *
     * @param delegate The new {@link Logger} implementation to delegate calls to.
     */
    public final void setDelegate(Logger delegate) {
        // Taking the same monitor as the forwarding methods means a swap cannot land in the middle
        // of a forwarded call, and the new reference is visible to later callers. Every forwarding
        // method dereferences the field without a null check, so callers must pass a non-null
        // logger.
        synchronized (this) {
            this.delegate = delegate;
        }
    }

    /**
     * Translates a response code through a fixed table and returns the second argument for any
     * code that is not in the table. Trace: mapResponseCode(110, 600) gives 615,
     * mapResponseCode(5, 600) gives 600 because 5 has no case, and mapResponseCode(0, 600) gives 0
     * whatever the second argument is.
     */
    public static int mapResponseCode(int responseCode, int scene) {
        // Each case returns at once, so there is no fall-through between cases and only unmatched
        // codes reach the return after the switch.
        switch (responseCode) {
            // Zero is mapped to itself instead of falling back to the second argument, so a caller
            // passing any default still gets 0 back for code 0.
            case 0:
                return 0;
            // Codes 102, 103, 104, 110, 111 and 113 are moved into the 612–617 range in that
            // order, for example 104 becomes 614 and 113 becomes 617.
            case 102:
                return 612;
            case 103:
                return 613;
            case 104:
                return 614;
            case 110:
                return 615;
            case 111:
                return 616;
            case 113:
                return 617;
            // From here on, 700–704 and 751–765 map to themselves. They are listed explicitly so
            // that they keep their own value instead of being replaced by the second argument;
            // removing a case would change that code's result to the default.
            case 700:
                return 700;
            case 701:
                return 701;
            case 702:
                return 702;
            case 703:
                return 703;
            case 704:
                return 704;
            case 751:
                return 751;
            case 752:
                return 752;
            case 753:
                return 753;
            case 754:
                return 754;
            case 755:
                return 755;
            case 756:
                return 756;
            case 757:
                return 757;
            case 758:
                return 758;
            case 759:
                return 759;
            case 760:
                return 760;
            case 761:
                return 761;
            case 762:
                return 762;
            case 763:
                return 763;
            case 764:
                return 764;
            case 765:
                return 765;
        }
        // 未列出的响应码返回传入的默认值
        return scene;
    }

    /**
     * Reads an int from the named private preferences file and returns -1 when the key is absent.
     * Callers such as isConfigExpired treat -1 as "not set", so a stored value of -1 cannot be
     * told apart from a missing key.
     */
    public static int getIntPref(Context context, String pref, String key) {
        // MODE_PRIVATE keeps the file readable only by this app; getSharedPreferences creates the
        // file on first use if it does not exist yet.
        return context.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * Writes one int into the named private preferences file, creating the file if needed. Writing
     * to the key that getIntPref reads changes later results of isConfigExpired when the file and
     * key are the ones it uses.
     */
    public static void saveIntPref(Context context, String pref, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit() writes synchronously before returning, so a read made right after this call
        // sees the new value; its boolean success result is ignored here.
        editor.commit();
    }

    /**
     * Writes one string under the given key in the named private preferences file, replacing any
     * earlier value of that key.
     */
    public static void saveStringPref(Context context, String pref, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() blocks until the write finishes, which matters if the value must be on disk
        // before the process may be stopped; the success flag is discarded.
        editor.commit();
    }

    /**
     * Writes one boolean under the given key in the named private preferences file; like the other
     * save helpers it opens a fresh editor per call.
     */
    public static void saveBooleanPref(Context context, String pref, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // Synchronous commit, with the same ordering guarantee and ignored return value as the
        // other save helpers.
        editor.commit();
    }

    /**
     * Copies all of in through a GZIPOutputStream wrapped around out, producing one complete gzip
     * member. The input stream is left open for the caller, while out is closed along with the
     * gzip stream at the end.
     */
    public static void gzipCompress(InputStream in, OutputStream out) throws IOException {
        GZIPOutputStream gos = new GZIPOutputStream(out);
        // A 1024-byte chunk buffer bounds memory use regardless of input size; a 10,000-byte input
        // is copied in ten reads, nine full and one of 784 bytes.
        byte[] buffByte = new byte[1024];
        int size = 0;
        // Only the first size bytes of the buffer are written each round, because a read may
        // return fewer than 1024 bytes; -1 marks the end of input, and an empty input still yields
        // a valid gzip header and trailer.
        while ((size = in.read(buffByte, 0, 1024)) != -1) {
            gos.write(buffByte, 0, size);
        }
        // Closing finishes the deflater and writes the gzip trailer; without it the output would
        // be truncated and could not be decompressed. The close also closes out.
        gos.flush();
        gos.close();
    }

    /**
     * Returns false only when a stored interval exists and the time since the stored config
     * response time is shorter than that interval. The interval is read in minutes from the
     * ConIntervalSP file and the response time in milliseconds from configResponseTimeSP.
     */
    public static boolean isConfigExpired(Context context) {
        // -1 from getIntPref means no interval has been stored, and in that case the method skips
        // straight to reporting the config as expired.
        int nextConInterval = getIntPref(context, "ConIntervalSP", "nextConInterval");
        if (nextConInterval != -1) {
            // Read directly with getLong because getIntPref only handles ints; a missing value
            // gives -1, which makes the elapsed time equal the current epoch millis plus one, so
            // the config is treated as expired.
            long configResTime = context.getSharedPreferences("configResponseTimeSP", Context.MODE_PRIVATE).getLong("configResponseTime", -1L);
            // Minutes are converted to milliseconds before comparing. Example: an interval of 30
            // gives 1,800,000 ms, so a response stored 600,000 ms ago is still fresh and the
            // method returns false, while one stored 2,000,000 ms ago falls through to true. A
            // stored time later than now gives a negative difference, which also counts as fresh.
            if (System.currentTimeMillis() - configResTime < nextConInterval * 60 * 1000) {
                return false;
            }
        }
        // Reached when no interval is stored or the interval has elapsed, so callers should
        // refetch the config whenever they see true.
        return true;
    }

    /**
     * Walks the sequence once and checks each multi-byte sequence against the UTF-8
     * well-formedness rules: valid lead byte ranges, continuation bytes in 128–191, and no
     * overlong, surrogate or above-U+10FFFF encodings. An empty sequence returns true. Only
     * length() and byteAt() of ByteSequence are used.
     */
    public static boolean isValidUtf8(ByteSequence data) {
        int length = data.length();
        for (int index = 0; index < length; ) {
            // Masking with 0xFF turns the signed Java byte into 0–255, so a byte read as -61 is
            // compared as 195.
            int first = data.byteAt(index++) & 0xFF;
            // Bytes below 128 are single-byte ASCII characters and need no further check.
            if (first < 128)
                continue;
            // Rejects 128–193 as lead bytes: 128–191 are continuation bytes that cannot start a
            // character, and 192 or 193 could only start an overlong two-byte form. Anything above
            // 244 would encode past U+10FFFF.
            if (first < 194 || first > 244)
                return false;
            // A lead byte at the very end means its sequence is truncated; for example the single
            // byte 195 on its own returns false here instead of reading past the end.
            if (index == length)
                return false;
            // The second byte is read for every multi-byte lead. For 195,169 the lead is 195 and
            // the continuation 169 is inside 128–191, and since 195 is not above 223 the pair is
            // accepted as one two-byte character.
            int second = data.byteAt(index++) & 0xFF;
            if ((second < 128) || (second > 191))
                return false;
            // Leads 224–239 start three-byte sequences and 240–244 start four-byte ones; leads
            // 194–223 are complete after the second byte.
            if (first > 223) {
                if (index == length)
                    return false;
                // Same end-of-input guard and continuation range as for the second byte. Example
                // 226,130,172: the lead 226 is above 223, the third byte 172 passes, and since 226
                // is neither 224 nor 237 the sequence is valid.
                int third = data.byteAt(index++) & 0xFF;
                if ((third < 128) || (third > 191))
                    return false;
                // Only leads 240–244 reach this branch, and they need one more continuation byte.
                if (first > 239) {
                    if (index == length)
                        return false;
                    // Fourth byte check. With 240,144,128,128 every continuation is in range and
                    // 144 meets the lead-240 lower bound, so this smallest four-byte form passes.
                    int fourth = data.byteAt(index++) & 0xFF;
                    if ((fourth < 128) || (fourth > 191))
                        return false;
                    // After lead 240 a second byte below 144 would encode a code point under
                    // U+10000, which three bytes can already hold, so it is an overlong form.
                    if ((first == 240) && (second < 144))
                        return false;
                    // After lead 244 a second byte above 143 would encode a code point above
                    // U+10FFFF, the upper limit of Unicode.
                    if ((first == 244) && (second > 143))
                        return false;
                }
                else {
                    // After lead 224 a second byte below 160 would encode a code point under
                    // U+0800, which two bytes can hold, so it is overlong.
                    if ((first == 224) && (second < 160))
                        return false;
                    // After lead 237 a second byte above 159 would encode U+D800–U+DFFF, the
                    // surrogate range. Example 237,160,128 returns false at this check.
                    if ((first == 237) && (second > 159))
                        return false;
                }
            }
        }
        // Reached only when every sequence was complete and in range, including the empty case
        // where the loop never runs.
        return true;
    }

    /**
     * Wraps the stream version around in-memory streams and returns the whole gzip output as a new
     * array. A zero-length input still returns a non-empty array holding the gzip header and
     * trailer.
     */
    public static byte[] gzipCompress(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The stream version closes the gzip stream before returning, so the trailer is already in
        // baos when the bytes are taken on the next line; taking them any earlier would give
        // truncated data.
        gzipCompress(bais, baos);
        // toByteArray still works after the close done inside gzipCompress, because closing a
        // ByteArrayOutputStream has no effect on its buffer.
        byte[] zippedData = baos.toByteArray();
        // flush and close on byte-array streams do nothing, so these calls release nothing and
        // cannot fail in practice.
        baos.flush();
        baos.close();
        bais.close();
        return zippedData;
    }

    /**
     * Logs a line for the given config response code through AgentRuntime.log.info and hands a
     * status text to MessageUtil.show together with TrafficState.getContext(). Every branch builds
     * the text the same way: a header, the app key, the config URL, the agent and class rewriter
     * versions, then the code and a description that matches the logged one. Codes without a case,
     * such as 15–19, 28–29, 36–39, 43–49 and 56–59, go to the default branch.
     */
    public static void logResponseCode(int code) {
        // Assigned in every branch before use; a branch may replace the builder entirely, which is
        // why it is a variable and not built in one chain.
        StringBuilder message;
        // The log prefix sorts codes into groups: 40–42 and 60–64 log TRUE, 13 and unknown codes
        // log TRUE/FALSE, and every other listed code logs FALSE. The text handed to
        // MessageUtil.show carries no such label.
        switch (code) {
            // Code 0 is the template that every later branch repeats; to change the layout of the
            // shown text, each branch has to be edited the same way.
            case 0:
                // The log line and the tail of the shown text carry the same description, so a
                // change in wording should be made in both places.
                AgentRuntime.log.info("response code==FALSE(" + code + ": Not http request)");
                // The header says that the config connection succeeded, and it starts the text for
                // every code, including the ones that log FALSE.
                message = new StringBuilder().append("Config连接成功\n");
                // When capture is disabled a new builder replaces the header with a line saying
                // that the server returned "do not capture data". Because this check comes first,
                // the crash note below is never added while capture is off.
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    // Added only when capture is enabled and AgentRuntime reports
                    // crash-collect-only mode; the note says that the previous run ended in a
                    // crash and that only crash collection is started this time.
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                // The app key, config URL and both version strings are read from their sources at
                // the moment of the call, so the shown text reflects current runtime values and
                // not those of the config request.
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" Not http request)").toString());
                // Without the break, control would fall into case 1 and a second log line and text
                // would be produced for the same code.
                break;
            // Same layout as code 0; only the log description and the text tail differ.
            case 1:
                AgentRuntime.log.info("response code==FALSE(" + code + ": The content length of Request is zero)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" The content length of Request is zero)").toString());
                break;
            case 2:
                AgentRuntime.log.info("response code==FALSE(" + code + ": Read the content abnormal)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" Read the content abnormal)").toString());
                break;
            // The description here covers both a channel read failure and a thread pool failure,
            // so code 3 alone does not tell which of the two happened.
            case 3:
                AgentRuntime.log.info("response code==FALSE(" + code + ": The channel reads data or the thread pool is experiencing an exception)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" The channel reads data or the thread pool is experiencing an exception)").toString());
                break;
            case 4:
                AgentRuntime.log.info("response code==FALSE(" + code + ": Protocol resolution exception)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" Protocol resolution exception)").toString());
                break;
            case 5:
                AgentRuntime.log.info("response code==FALSE(" + code + ": Server internal exception)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" Server internal exception)").toString());
                break;
            case 6:
                AgentRuntime.log.info("response code==FALSE(" + code + ": Protocol configRequest is missing required parameters)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" Protocol configRequest is missing required parameters)").toString());
                break;
            case 7:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App does not exist)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App does not exist)").toString());
                break;
            case 8:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App user does not exist)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App user does not exist)").toString());
                break;
            // Codes 7–12 each describe a different kind of missing app or user record; their
            // branches differ only in those descriptions.
            case 9:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App belongs to the user level does not exist)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App belongs to the user level does not exist)").toString());
                break;
            case 10:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App belongs to monthly control user does not exist)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App belongs to monthly control user does not exist)").toString());
                break;
            case 11:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App Monthly control User status does not exist)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App Monthly control User status does not exist)").toString());
                break;
            case 12:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App user status does not exist)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App user status does not exist)").toString());
                break;
            // Unlike the other branches, code 13's text has no opening parenthesis before the
            // status code label and no closing one after the description, and its log line uses
            // the TRUE/FALSE label.
            case 13:
                AgentRuntime.log.info("response code==TRUE/FALSE(" + code + ": Return the response to redis cache)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\nconfig返回状态码为：")
                        .append(code)
                        .append(" Return the response to redis cache")
                        .toString());
                break;
            // Code 14's description tells the reader that a further interface call is needed to
            // obtain the real IP address; this method only reports it and takes no such action.
            case 14:
                AgentRuntime.log.info("response code==FALSE(" + code + ": Need to call the interface (config server return) to obtain a real ip address)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" Need to call the interface (config server return) to obtain a real ip address)").toString());
                break;
            // Codes 20–25 cover the not enabled, expired and frozen states, first for the monthly
            // control user (20–22) and then for the app user (23–25).
            case 20:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App Monthly control user is not enabled)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App Monthly control user is not enabled)").toString());
                break;
            case 21:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App Monthly control user has expired)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App Monthly control user has expired)").toString());
                break;
            case 22:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App Monthly control user has frozen)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App Monthly control user has frozen)").toString());
                break;
            case 23:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App user is not enabled)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App user is not enabled)").toString());
                break;
            case 24:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App user has expired)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App user has expired)").toString());
                break;
            case 25:
                AgentRuntime.log.info("response code==FALSE(" + code + ": App user has been frozen)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" App user has been frozen)").toString());
                break;
            // Codes 26 and 27 report that the client was filtered out, by a blacklist and by SDK
            // version respectively.
            case 26:
                AgentRuntime.log.info("response code==FALSE(" + code + ": The client in the app client blacklist is filtered)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" The client in the app client blacklist is filtered)").toString());
                break;
            case 27:
                AgentRuntime.log.info("response code==FALSE(" + code + ": The sdk version is less than or equal to the configuration sdk version is filtered)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" The sdk version is less than or equal to the configuration sdk version is filtered)")
                        .toString());
                break;
            // Codes 30–35 are server-side filter outcomes that all log FALSE.
            case 30:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Does not meet the filter conditions directly return)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Does not meet the filter conditions directly return)").toString());
                break;
            // The description for code 31 is the same one used for code 50, so the shown text
            // alone does not tell these two codes apart; only the number does.
            case 31:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live)")
                        .toString());
                break;
            case 32:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living)")
                        .toString());
                break;
            case 33:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live)")
                        .toString());
                break;
            // Code 34 is the no-retry counterpart of code 41: both concern a day that has already
            // been sampled with repeats not allowed, but 34 logs FALSE and 41 logs TRUE.
            case 34:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> The day has been sampled and does not allow repeated sampling and is not retry)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> The day has been sampled and does not allow repeated sampling and is not retry)")
                        .toString());
                break;
            case 35:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day)")
                        .toString());
                break;
            // Codes 40, 41 and 42 start the first group that logs TRUE.
            case 40:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——> The day has been sampled and allowed to repeat sampling)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> The day has been sampled and allowed to repeat sampling)")
                        .toString());
                break;
            case 41:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——> The day has been sampled and does not allow repeated sampling and is retry)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> The day has been sampled and does not allow repeated sampling and is retry)")
                        .toString());
                break;
            case 42:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——> The day is not involved in sampling and the number of samples is all)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> The day is not involved in sampling and the number of samples is all)")
                        .toString());
                break;
            // Codes 50, 51 and 52 reuse the descriptions of codes 31, 32 and 33 word for word.
            case 50:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live)")
                        .toString());
                break;
            case 51:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living)")
                        .toString());
                break;
            case 52:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live)")
                        .toString());
                break;
            // Code 53 is the counterpart of code 61: both concern repeat sampling not being
            // allowed, 53 without retry logging FALSE and 61 with retry logging TRUE.
            case 53:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry)")
                        .toString());
                break;
            case 54:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured)")
                        .toString());
                break;
            // Code 55 carries exactly the same description as code 54, in both the log line and
            // the shown text.
            case 55:
                AgentRuntime.log.info("response code==FALSE(" + code + ": redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured)")
                        .toString());
                break;
            // Codes 60–64 form the second group that logs TRUE.
            case 60:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——> Has been involved in sampling and allowed to repeat sampling)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> Has been involved in sampling and allowed to repeat sampling)")
                        .toString());
                break;
            case 61:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry)")
                        .toString());
                break;
            // Code 62 is the only description that mentions a custom split scheme; otherwise it
            // matches code 63's condition that fewer than the configured number of samples have
            // been taken.
            case 62:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured)")
                        .toString());
                break;
            case 63:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured)")
                        .toString());
                break;
            case 64:
                AgentRuntime.log.info("response code==TRUE(" + code + ": redis filter——> No sample is sampled and the number of samples is all)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" redis filter——> No sample is sampled and the number of samples is all)")
                        .toString());
                break;
            // Any code without its own case, including negative values, lands here and still
            // produces a full text with the connection-success or no-capture header.
            default:
                AgentRuntime.log.info("response code==TRUE/FALSE(" + code + ": no such resposeCode)");
                message = new StringBuilder().append("Config连接成功\n");
                if (!HarvestState.isCaptureEnabled()) {
                    message = new StringBuilder("服务器返回不抓数据\n");
                } else if (AgentRuntime.getInstance().isCrashCollectOnly()) {
                    message.append("\n上次app发生lumora崩溃，本次只启动崩溃收集功能");
                }
                MessageUtil.show(TrafficState.getContext(), message.append("appkey为:")
                        .append(AgentRuntime.getInstance().getAppKey())
                        .append("\nconfig地址为:")
                        .append(AgentRuntime.getInstance().getConfigUrl())
                        .append("\nsdk版本号为:")
                        .append(Agent.getAgentVersion())
                        .append("/")
                        .append(Agent.getClassRewriterVersion())
                        .append("\n(config返回状态码为：")
                        .append(code)
                        .append(" no such resposeCode)")
                        .toString());
        }
    }

    /**
     * Reads gzip data from in and writes the decompressed bytes to out in 1024-byte chunks. It
     * closes in through the gzip stream but leaves out open and unflushed, so the caller owns out.
     */
    public static void gzipDecompress(InputStream in, OutputStream out) throws IOException {
        // The constructor reads the gzip header at once, so input that is not gzip fails here with
        // a ZipException, which is an IOException, before any byte is written to out.
        GZIPInputStream gis = new GZIPInputStream(in);
        byte[] buffByte = new byte[1024];
        int size = 0;
        // Reads until the gzip stream reports its end; input cut off before the trailer ends with
        // an EOFException instead of a silent partial result.
        while ((size = gis.read(buffByte, 0, 1024)) != -1) {
            out.write(buffByte, 0, size);
        }
        // Closing the gzip stream also closes the underlying in.
        gis.close();
    }

    /**
     * Wraps the stream version in memory and returns the whole decompressed content as one array,
     * so the result must fit in memory. IOException from malformed data reaches the caller.
     */
    public static byte[] gzipDecompress(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Written bytes collect in baos; because the stream version does not close out, the buffer
        // is intact for the next line either way.
        gzipDecompress(bais, baos);
        // Taken after decompression completes, so the array holds every decompressed byte; the
        // close calls that follow have no effect on byte-array streams.
        byte[] dezippedData = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return dezippedData;
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex characters. If MD5 is
     * unavailable or the encoding fails, the input string itself is returned instead of a hash, so
     * callers cannot rely on the result always being a hash. A null argument throws
     * NullPointerException.
     */
    public static String md5Hex(String str) {
        MessageDigest digest;
        try {
            // MD5 is one of the algorithms every Java platform must provide, so this fallback is
            // normally not taken.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Returns the original text unchanged, which callers see as an ordinary string and not
            // as a failure signal.
            return str;
        }
        try {
            // Encoding as UTF-8 makes the hash independent of the platform default charset, so the
            // same text hashes the same on every device.
            digest.update(str.getBytes("UTF-8"));
        } catch (IOException e) {
            // UnsupportedEncodingException is a subclass of IOException, so this catch covers a
            // missing UTF-8 charset; the input is returned unchanged as above.
            return str;
        }
        // digest() finishes the hash and yields 16 bytes, which the loop turns into 32 hex
        // characters.
        byte[] md5Bytes = digest.digest();
        StringBuffer hexValue = new StringBuffer();
        // Each of the 16 bytes becomes exactly two characters, which keeps the output length fixed
        // at 32.
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking maps the signed byte into 0–255; without it the byte -1 would print as
            // ffffffff instead of ff.
            int val = md5Bytes[i] & 0xFF;
            // Integer.toHexString drops leading zeros, so a byte of 5 gives "5" and is padded to
            // "05"; a byte of 240 gives "f0" and is appended as is.
            if (Integer.toHexString(val).length() == 1)
                hexValue.append("0").append(Integer.toHexString(val));
            else
                hexValue.append(Integer.toHexString(val));
        }
        // StringBuffer is synchronized, but it is used only locally here, so its locking has no
        // effect on the result.
        return hexValue.toString();
    }

    /**
     * Parses hex text from the rightmost character leftward, adding each digit times a place value
     * that grows by a factor of 16. Example "1A": A becomes 10 and adds 10, then 1 adds 16, giving
     * 26. An empty string returns 0, a null argument throws NullPointerException, and any
     * character other than 0–9 or a–f in either case makes Long.parseLong throw
     * NumberFormatException.
     */
    public static long hexToLong(String hex) {
        // The letter table is indexed so that its position j gives the digit value 10 + j, for
        // example "f" at position 5 becomes "15".
        String[] HexDigis = {"a", "b", "c", "d", "e", "f"};
        // Place value of the current digit, starting at 16^0 for the rightmost character.
        long radix = 1;
        long outlong = 0L;
        // With 16 digits the leftmost place value is 2^60, so a leading digit of 8–f sets the sign
        // bit and "ffffffffffffffff" comes out as -1. Beyond 16 digits the place value has shifted
        // to 0, so further digits to the left add nothing.
        for (int i = hex.length() - 1; i >= 0; i--) {
            String temp = hex.substring(i, i + 1);
            // A letter is rewritten as its two-digit decimal value, such as "a" becoming "10";
            // later passes of the loop compare "10" with the letters, find no match and leave it
            // alone.
            for (int j = 0; j < HexDigis.length; j++)
                if (temp.equalsIgnoreCase(HexDigis[j]))
                    temp = "1" + j;
            // Decimal digits parse directly, while rewritten letters parse to 10–15, so each step
            // adds a value in 0–15 times the place value.
            outlong += Long.parseLong(temp) * radix;
            // A four-bit shift multiplies the place value by 16 before the next character to the
            // left.
            radix <<= 4;
        }
        // Additions wrap silently in long arithmetic, so the result carries the low 64 bits of the
        // parsed value.
        return outlong;
    }

    /**
     * Like every forwarding method here, this holds the monitor for the whole delegate call, so
     * calls from different threads reach the delegate one at a time and a slow delegate delays
     * other threads that log.
     */
    @Override
    public final void debug(String message) {
        synchronized (this) {
            delegate.debug(message);
        }
    }

    /**
     * The message and the cause go to the delegate unchanged; this class adds no formatting.
     */
    @Override
    public final void error(String message, Throwable cause) {
        synchronized (this) {
            delegate.error(message, cause);
        }
    }

    /**
     * Forwards to the delegate's info under the shared monitor.
     */
    @Override
    public final void info(String message) {
        synchronized (this) {
            delegate.info(message);
        }
    }

    /**
     * Calls the delegate's info and not a method of the same name, so these messages look the same
     * as ordinary info output to the delegate.
     */
    @Override
    public final void infoBfc(String message) {
        synchronized (this) {
            delegate.info(message);
        }
    }

    /**
     * Also goes to the delegate's info, so infoBfc, infoDhx and info all produce the same kind of
     * output.
     */
    @Override
    public final void infoDhx(String message) {
        synchronized (this) {
            delegate.info(message);
        }
    }

    /**
     * Forwards the warning under the same monitor used by setDelegate, so it reaches whichever
     * delegate is installed when the lock is acquired.
     */
    @Override
    public final void warn(String message) {
        synchronized (this) {
            delegate.warn(message);
        }
    }

    /**
     * Forwarded as errorMessage, which takes no Throwable, unlike error(String, Throwable).
     */
    @Override
    public final void errorMessage(String message) {
        synchronized (this) {
            delegate.errorMessage(message);
        }
    }
}
