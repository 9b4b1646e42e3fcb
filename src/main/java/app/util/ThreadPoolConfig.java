/*
 * Holds the sizing values that BoundedThreadPool reads through getters, with no setters. Defaults
 * come from the field initializers. The public constructor replaces every value but pins the core
 * size to a constant 3 instead of taking it as a parameter.
 */
package app.util;

/**
 * 线程池配置信息
 */
public final class ThreadPoolConfig {

	/** 默认线程池：最小线程个数 */
    private int corePoolSize   = 4;
    /** 默认线程池：最大线程个数 */
    private int maxPoolSize    = 8;
    /** 默认线程池：线程的空闲超时时间，超过则回收 */
    private int keepAliveSeconds = 5;
    /** 默认线程池：队列容量，线程数超过核心数时使用*/
    private int queueCapacity = 64;
    /** 默认线程池：线程池名称 */
    private String name = "default_threadPool";

    /**
     * Package-private, so only code in app.util can build the default config of core 4, max 8, 5
     * seconds keep-alive and queue 64.
     */
    ThreadPoolConfig(){}

    public ThreadPoolConfig(String name, int max, int keepAliveSeconds,
			int queueCapacity) {
    	this.name=name;
		// With the core fixed at 3, a max below 3 makes the ThreadPoolExecutor constructor throw
		// IllegalArgumentException.
		this.corePoolSize = 3;
		this.maxPoolSize = max;
		this.keepAliveSeconds = keepAliveSeconds;
		this.queueCapacity = queueCapacity;
	}

	public final String getName() {
        return name;
    }

    public final int getCorePoolSize() {
        return corePoolSize;
    }

    public final int getMaxPoolSize() {
        return maxPoolSize;
    }

    public final int getKeepAliveSeconds() {
        return keepAliveSeconds;
    }

    public final int getQueueCapacity() {
        return queueCapacity;
    }

}
