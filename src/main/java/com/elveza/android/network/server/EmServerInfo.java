package com.elveza.android.network.server;

/**
 * 服务器测速类，默认实现了 Comparable接口，可依过测速数据进行比较
 * 
 * 
 */
public class EmServerInfo extends EmBaseServer implements Comparable<EmServerInfo> {

	// 测速超时设为5秒
	public static final int	MEASURE_TIMEOUT		= 5000;

	// 容错范围
	public static final long DT		= 50;

	/***
	 * 
	 * 认证通过的最慢延迟值
	 */
	public static final long	TV	= 200;
	
	public boolean measuring = false;
	
	public EmServerInfo(String address, int port, int serverType) {
		super(address, port, serverType);
	}

	/**
	 *  权重
	 */
	private int weight;
	
	public int getWeight() {
		return weight;
	}

	/**
	 * 权重的 setter
	 * @param weight
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 *  反映当前服务器延迟的变量
	 */
	private long lag;

	/**
	 * 延迟的 setter
	 * @param lag
	 */
	public void setLag(long lag) {
		this.lag = lag;
	}

	/**
	 * 延迟的 getter
	 * @return
	 */
	public long getLag() {
		return this.lag;
	}
	
	/**
	 * 以 文字的方式获取延迟 
	 * @return String
	 */
	public String getLagString() {
		// Lag 0 or less reads "未测速"; above MEASURE_TIMEOUT reads "超时"; otherwise the number
		// itself.
		return isLagVaild() ? lag + "" : (this.lag > MEASURE_TIMEOUT ? "超时" : "未测速");
	}
	/**
	 * 优先级
	 */
	private int priority;

	/**
	 * 优先级的 getter and setter
	 * @return
	 */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	@Override
	public int compareTo(EmServerInfo another) {
		// Lower priority value sorts first; lag only breaks ties.
		int compare = comparePriority(another);
		if (compare == 0) {
			compare = compareLag(another);
		}
		return compare;
	}

	/**
	 * 比延迟
	 * @param another
	 * @return
	 */
	private int compareLag(EmServerInfo another) {
		int compare = -1;// 说明x排在y的前面
		// A lag of zero or less puts this server first unless the other lag is also zero or
		// less; equal lags compare as 0.
		if (this.lag <= 0) {
			compare = another.getLag() <= 0 ? 0 : -1;
		} else if (this.lag > another.getLag()) {
			compare = 1;
		} else if (this.lag < another.getLag()) {
			compare = -1;
		} else {
			compare = 0;
		}
		return compare;
	}

	/**
	 * 比优先级
	 * @param another
	 * @return
	 */
	private int comparePriority(EmServerInfo another) {
		// Plain subtraction; priorities far enough apart to overflow int would flip the sign.
		return this.priority - another.getPriority();
	}

	/**
	 * 对方延迟加上容错范围仍小于当前延迟时返回 true
	 *
	 * @param another
	 * @return
	 */
	public boolean shiftIfNeeded(EmServerInfo another) {
		// With DT 50: other lag 100 and this lag 160 gives true; this lag 140 gives false.
		return another.getLag() + DT < this.lag;
	}
	
	public String toString() {
		String s = "[服务器延迟:" + getLagString() + "][服务器权重:" + weight + "][优先级:" + priority + "]";
		return super.toString() + s;
	}

	public String toString2() {
		// Always prints "未测速", whatever lag holds.
		String s = "[服务器延迟:未测速][服务器权重:" + weight + "][优先级:" + priority + "]";
		return super.toString() + s;
	}
	
	public String toSimpleString(){
		return this.getAddress() + ":" + this.getPort() + " " + this.getServerType() + " " + this.getLag();
	}
	
	public boolean isTimeout(){
		// Exactly 5000 ms is not a timeout.
		return lag>MEASURE_TIMEOUT;
	}
	
	public boolean isLagVaild(){
		// Valid means 0 < lag <= 5000.
		return lag > 0 && !isTimeout();
	}
	
	public boolean isLagCertificated(){
		// Certified means valid and under 200, e.g. 199 passes, 200 does not.
		return isLagVaild() && lag < TV;
	}
	
	public void updateLag(EmServerInfo server){
		// A null server leaves lag unchanged.
		if(server!=null)
			this.lag= server.getLag();
	}
	
	
	
}
