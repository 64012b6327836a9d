/*
 * Installed on AgentCore's config thread. Any throwable escaping that thread is logged together
 * with the thread, and the agent is then shut down through shutdown2.
 */
package welvilio.com.welvilio.agent.android;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private AgentCore agent;

    UncaughtHandler(AgentCore agent) {
        this.agent = agent;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        AgentCore.log.error("I have gotten " + thread + " exception:\n", throwable);
        agent.shutdown2();
    }
}
