/*
 * Describes one server endpoint on top of AP's address and port, adding a network type, a fee
 * class, an operator and a server type, each an int code from the constants below. The setters
 * accept a code only if it appears in the matching lookup array and otherwise store the unknown
 * code, while the constructor stores serverType as given. The static name helpers turn codes into
 * the labels that toString prints. Equality and hashing add serverType to AP's own comparison.
 */
package com.elveza.android.network.server;

public class EmBaseServer extends AP {
	
	public static final int				OPERATOR_UNKNOWN	= 0;
	public static final int				OPERATOR_YD	= 1;
	public static final int				OPERATOR_WT	= 2;
	public static final int				OPERATOR_DX	= 3;
	public static final int				OPERATOR_TT	= 4;
	public static final int				OPERATOR_JYW	= 5;
	public static final int				OPERATOR_TEST	= 9;

	public static final int SERVER_TYPE_UNKNOWN = 0;
	public static final int					SERVER_TYPE_LINUX	= 1;
	public static final int					SERVER_TYPE_WINDOWS	= 2;
	public static final int					SERVER_TYPE_INFO	= 3;
	public static final int					SERVER_TYPE_HISTORY	= 4;
	public static final int					SERVER_TYPE_PUSH	= 5;
	public static final int					SERVER_TYPE_PASSPORT	= 6;
	public static final int					SERVER_TYPE_HTTP	= 8;
	
	public static final int				F_UNKNOWN			= 0;
	public static final int				F_FEE				= 1;		// 计费
	public static final int				F_FREE				= 2;		// 免费
	
	public static final int				TYPE_UNKNOWN			= 0;
	public static final int				TYPE_MOBILE				= 1;
	public static final int				TYPE_WIFI				= 2;
	
	
	/**
	 * The setters check codes against these arrays; a code missing from the relevant array is
	 * stored as that group's unknown value.
	 */
	public static final int[]				TYPES					= new int[] {
		TYPE_MOBILE,				TYPE_WIFI };
	public static final int[]	OPERATORS		= new int[] { OPERATOR_YD, OPERATOR_WT, OPERATOR_DX, OPERATOR_TT, OPERATOR_JYW,
		OPERATOR_TEST };
	
	public static final int[]			FS			= new int[] {
		F_FEE, F_FREE };
	
	/**
	 * SERVER_TYPE_HTTP and JJ_SERVER_TYPE_DEFAULT are not listed here, so setServerType(8) stores
	 * SERVER_TYPE_UNKNOWN, even though both name helpers handle those codes.
	 */
	public static final int[]			SERVER_TYPES			= new int[] {
		SERVER_TYPE_LINUX, SERVER_TYPE_WINDOWS, SERVER_TYPE_INFO, SERVER_TYPE_HISTORY, SERVER_TYPE_PUSH, SERVER_TYPE_PASSPORT,
		};
	
	public static final int				JJ_SERVER_TYPE_DEFAULT	= 11;
	/**
	 * Kept apart from SERVER_TYPES, so setServerType rejects 11.
	 */
	public static final int[]			JJ_SERVER_TYPES			= new int[] {
		JJ_SERVER_TYPE_DEFAULT };	// 基金专用
	
	/**
	 * 当前类的计费类型 setter and getter 接口 <br>
	 * 设置，必须是系统支持的计费类
	 * @param f
	 */
	public void setF(int f) {
		// Linear scan over FS; for example, setF(2) stores F_FREE, while setF(7) stores F_UNKNOWN.
		for (int i = 0; i < FS.length; i++) {
			if (f == FS[i]) {
				this.fee = f;
				return;
			}
		}
		this.fee = F_UNKNOWN;
	}

	public int getF() {
		return this.fee;
	}
	
	
	/**
	 * 网络类型 setter and getter 接口 <br>
	 * 设置，取值须在 OPERATORS 中
	 * @param type
	 */
	public void setType(int type) {
		for (int i = 0; i < OPERATORS.length; i++) {
			if (type == OPERATORS[i]) {
				this.type = type;
				return;
			}
		}
		this.type = TYPE_UNKNOWN;
	}

	public int getType() {
		return this.type;
	}
	
	/**
	 * 设置服务器的类型 （linux ，Windows)
	 * @param st
	 */
	public void setServerType(int st) {
		// Checks against SERVER_TYPES; the constructor does not run this check.
		for (int i = 0; i < SERVER_TYPES.length; i++) {
			if (st == SERVER_TYPES[i]) {
				this.serverType = st;
				return;
			}
		}
		this.serverType = SERVER_TYPE_UNKNOWN;
	}
	
	public int getServerType() {
		return this.serverType;
	}

	/**
	 * 运营商 接口 <br>
	 * 必须是系统支持的
	 * @param operator
	 */
	public void setOperator(int operator) {
		for (int i = 0; i < OPERATORS.length; i++) {
			if (operator == OPERATORS[i]) {
				this.operator = operator;
				return;
			}
		}
		this.operator = OPERATOR_UNKNOWN;
	}

	
	public int getOperator() {
		return this.operator;
	}

	/**
	 * 获取运营商的 名
	 * @param operator
	 * @return
	 */
	public static String getOperatorName(int operator) {
		// Any code not matched here, including OPERATOR_UNKNOWN, falls through to the unknown
		// label.
		switch (operator) {
			case OPERATOR_YD:
				return "移";
			case OPERATOR_WT:
				return "网";
			case OPERATOR_DX:
				return "电";
			case OPERATOR_TT:
				return "铁";
			case OPERATOR_JYW:
				return "教";
			case OPERATOR_TEST:
				return "测";
		}
		return "未知";
	}
	
	/**
	 * Returns a lowercase ASCII label; unlike SERVER_TYPES, this switch also covers
	 * SERVER_TYPE_HTTP and JJ_SERVER_TYPE_DEFAULT.
	 */
	public static String getServerName(int serverType){
		switch(serverType){
			case SERVER_TYPE_LINUX:
				return "linux";
			case SERVER_TYPE_WINDOWS:
				return "windows";
			case SERVER_TYPE_INFO:
				return "info";
			case SERVER_TYPE_HISTORY:
				return "history";
			case SERVER_TYPE_PUSH:
				return "push";
			case SERVER_TYPE_PASSPORT:
				return "passport";
			case SERVER_TYPE_HTTP:
				return "http";
			case JJ_SERVER_TYPE_DEFAULT:
				return "jj";
		}
		return "unknown";
	}
	
	public static String getServerChineseName(int serverType){
		switch(serverType){
			case SERVER_TYPE_LINUX:
				return "沪深行情";
			case SERVER_TYPE_WINDOWS:
				return "外盘行情";
			case SERVER_TYPE_INFO:
				return "资讯";
			case SERVER_TYPE_HISTORY:
				return "历史";
			case SERVER_TYPE_PUSH:
				return "推送";
			case SERVER_TYPE_PASSPORT:
				return "通行证";
			case SERVER_TYPE_HTTP:
				return "http";
			case JJ_SERVER_TYPE_DEFAULT:
				return "基金";
		}
		return "未知";
	}
	

	
	
	/**
	 * Until a setter runs, these int fields default to 0, which equals each group's unknown code.
	 */
	private int type;			// 网络类型类型（Mobile|WiFi）
	private int fee;
	private int operator;		// 运营商
	private int serverType;		// 服务器类型
	
	public EmBaseServer(String address, int port, int serverType) {
		super(address, port);
		
		// Assigned directly rather than through setServerType, so a code outside SERVER_TYPES,
		// such as 8 or 11, is kept as it is.
		this.serverType = serverType;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("][运营商:");
		sb.append(getOperatorName(operator));
		sb.append("][计费情况:");
		// Fee codes other than F_FEE and F_FREE print as unknown.
		switch (fee) {
			case F_FEE:
				sb.append("收费");
				break;
			case F_FREE:
				sb.append("免费");
				break;
			case F_UNKNOWN:
			default:
				sb.append("未知");
				break;
		}
		sb.append("][服务器类型:");
		sb.append(getServerChineseName(serverType));
		sb.append("]");
		// The bracketed fields are appended directly after AP's own text.
		return super.toString() + sb.toString();

	}
	
	public static String getNetTypeName(int type) {
		switch (type) {
			case TYPE_MOBILE:
				return "移动网络";
			case TYPE_WIFI:
				return "无线网络";
		}
		return "未知网络";
	}
	

	
	public String getOperatorName() {
		return getOperatorName(operator);
	}
	
	@Override
	public int hashCode() {
		// Combines AP's hash with serverType, which keeps it consistent with equals, since equals
		// also compares serverType.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + serverType;
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so an EmServerInfo never equals a plain EmBaseServer that
		// holds the same values.
		if (getClass() != obj.getClass())
			return false;
		EmBaseServer other = (EmBaseServer) obj;
		if (serverType != other.serverType)
			return false;
		return true;
	}
	
}
