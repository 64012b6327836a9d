package lib.core.util;

/**
 * 任务实体类
 */
public class TimedTask
{
	private TaskScheduler scheduler; // 调度器
	public String name; // 任务名称
	public long remainingMillis; // 剩余毫秒数
	public boolean paused = true; // 暂停标志
	private TickListener listener; // 状态更新监听

	/**
	 * 任务状态更新监听回调
	 */
	public interface TickListener
	{
		/**
		 * @param remainingMillis 剩余毫秒
		 */
		public void onTick(long remainingMillis);
	}

	/**
	 * 构造函数
	 * @param ts 调度器
	 */
	public TimedTask(TaskScheduler ts)
	{
		this.scheduler = ts;
	}

	/**
	 * 开始任务
	 */
	public void start()
	{
		paused = false;
		scheduler.start();
	}

	/**
	 * 暂停任务
	 */
	public void pause()
	{
		paused = true;
	}

	/**
	 * 更新剩余时间
	 * @param rm 剩余毫秒
	 */
	public void updateRemaining(long rm)
	{
		remainingMillis = rm;
		if (null != listener)
		{
			listener.onTick(rm);
		}
	}
	/**
	 * 设置监听器
	 * @param ltr 监听
	 */
	public void setListener(TickListener ltr)
	{
		this.listener = ltr;
	}
}
