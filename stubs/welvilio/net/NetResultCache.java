/*
 * 代替：welvilio SDK 的 NetResultCache（原 SDK 未随应用带来）：已完成、待上传的网络请求记录。
 */
package welvilio.net;

import com.welvilio.sdk.proto.PBSDKData$NetResult$Builder;

import java.util.ArrayList;
import java.util.List;

public final class NetResultCache {
    private static final NetResultCache instance = new NetResultCache();
    private final List<PBSDKData$NetResult$Builder> results = new ArrayList<PBSDKData$NetResult$Builder>();

    public static NetResultCache getInstance() {
        return instance;
    }

    public synchronized void add(PBSDKData$NetResult$Builder result) {
        results.add(result);
    }

    /** 当前的记录（崩溃上报时带上，不取走） */
    public synchronized List<PBSDKData$NetResult$Builder> getNetResults() {
        return new ArrayList<PBSDKData$NetResult$Builder>(results);
    }

    /** 取走全部记录（定时上传用） */
    public synchronized ArrayList<PBSDKData$NetResult$Builder> drainResults() {
        ArrayList<PBSDKData$NetResult$Builder> drained = new ArrayList<PBSDKData$NetResult$Builder>(results);
        results.clear();
        return drained;
    }
}
