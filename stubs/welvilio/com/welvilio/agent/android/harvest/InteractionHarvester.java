/*
 * 代替：welvilio SDK 的 InteractionHarvester（原 SDK 未随应用带来）：上传中的交互数据（PBSDKData$InteractResult），
 * 这里放进自上次上传以来 MemorySampler 采到的内存/CPU 样本。
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.sdk.proto.PBSDKData$ActivityInfo$Builder;
import com.welvilio.sdk.proto.PBSDKData$InteractResult;
import com.welvilio.sdk.proto.PBSDKData$InteractResult$Builder;
import com.welvilio.sdk.proto.PBSDKData$MemoryCpuInfo$Builder;

public final class InteractionHarvester {
    private static final InteractionHarvester instance = new InteractionHarvester();

    public static InteractionHarvester getInstance() {
        return instance;
    }

    public void init(AgentContext context) {
        MemorySampler.getInstance();
    }

    public PBSDKData$InteractResult$Builder buildInteract(PBSDKData$ActivityInfo$Builder activity) {
        PBSDKData$InteractResult$Builder builder = PBSDKData$InteractResult.newBuilder();
        for (Object sample : MemorySampler.drainSamples()) {
            builder.addMemoryCpuInfo((PBSDKData$MemoryCpuInfo$Builder) sample);
        }
        return builder;
    }
}
