/*
 * An immutable address-and-port pair with value equality, so it can be used as a map key or set
 * element.
 */
package com.elveza.android.network.server;

/**
 * 一个服务器地址：ip（或主机名）加端口。地址与端口相同即相等。
 */
public class AP {

	private String address;
	private int port;

	public AP(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	/**
	 * "ip:port"
	 */
	public String getAddressAndPort() {
		return address + ":" + port;
	}

	/**
	 * 不带右括号，子类接着追加 "][..."
	 */
	public String toString() {
		// Subclasses build on this unclosed prefix, so adding a closing bracket here would break
		// their output.
		return "[服务器地址:" + getAddressAndPort();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash combines the same two fields that equals compares, with a null address hashing
		// as 0, so objects that are equal always hash alike.
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + port;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The test uses instanceof, so a subclass instance equals a plain AP that has the same
		// address and port.
		if (obj == null || !(obj instanceof AP))
			return false;
		AP other = (AP) obj;
		if (address == null ? other.address != null : !address.equals(other.address))
			return false;
		return port == other.port;
	}
}
