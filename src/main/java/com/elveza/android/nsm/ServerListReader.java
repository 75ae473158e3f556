/*
 * Downloads a server list file over HTTP, undoes a per-block byte reversal, inflates the result
 * with zlib and parses the text into an SGroup of EmServerInfo entries. getRemoteServerList()
 * chains getRemoteServerFile(), which runs getRemoteBytes and then readRemoteBytes (reverse, then
 * decompress), into parse(). Each stage returns null on failure and the next stage passes that
 * null on. So an exception during download, a failed decompression or a parse exception all end as
 * a null SGroup. parse also writes per-address weights into the static EmNetHelper.AddressWeight
 * map.
 */
package com.elveza.android.nsm;

import com.elveza.android.network.http.Connector;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.SGroup;
import com.elveza.android.network.server.EmServerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 远程服务器列表读取类
 * 
 * 
 */
public class ServerListReader {
	/**
	 * 读取产品的服务器列表文件名称
	 */
	public static final String FILENAME = "serverlist6.dat";
	
	/**
	 * 前缀
	 */
	private static final String PREFIX = "http://download.example/sj/android/";
	/**
	 * 处理数据单元的长度
	 */
	private final int UNIT_LEN_MOD = 20;

	/**
	 * 获取服务器地址列表
	 * 
	 * @param fileName
	 *            服务器列表文件内容
	 * @return 服务器地址列表
	 */
	public SGroup getRemoteServerList(String fileName) {
		// Passes false for logon, so entries parsed here never get a fake lag.
		return parse(fileName, false);
	}

	/**
	 * 获取服务器地址列表
	 * 
	 * @return 服务器地址列表
	 */
	public SGroup  getRemoteServerList() {
		// Makes a blocking network request on the calling thread; if the file content is null,
		// parse returns null.
		return getRemoteServerList(getRemoteServerFile());
	}

	/**
	 * 读取远程服务器文件
	 * 
	 * @return 远程服务器文件内容
	 */
	public String getRemoteServerFile() {
		// Null here means the request threw; readRemoteBytes returns null for both null and empty
		// arrays.
		byte[] bytesIn = getRemoteBytes();
		// todo: 下载失败的情况该如何处理
		String content = readRemoteBytes(bytesIn);
		return content;
	}

	/**
	 * 读取远程服务文件
	 * 
	 * @return 远程服务文件
	 */
	private byte[] getRemoteBytes() {
		HttpGet httpGet = new HttpGet(PREFIX + FILENAME);
		HttpParams httpParams = new BasicHttpParams();
		// Both timeouts are 5000 ms, so a stalled connect or a blocked read fails after about 5
		// seconds and lands in the catch block.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		byte[] bytesIn = null;
		DefaultHttpClient client = null;
		try {
			client = new DefaultHttpClient(httpParams);
			// When Connector supplies a proxy, it becomes the client's default route, so the
			// request goes through it.
			HttpHost proxy = Connector.getProxy();
			if (proxy != null) {
				client.getParams().setParameter("http.route.default-proxy", proxy);
			}
			HttpResponse response = client.execute(httpGet);
			// The body is read without checking the HTTP status, so whatever body the server sends
			// goes on to decoding.
			bytesIn = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {
			bytesIn = null;
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Shutting down the connection manager releases the client's connections whether
				// the request succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}
		return bytesIn;
	}

	/**
	 * 读取远程服务文件
	 * 
	 * @param bytesIn
	 *            加密文件byte数组
	 * @return 远程服务文件内容
	 */
	private String readRemoteBytes(byte[] bytesIn) {
		String content = null;
		if (bytesIn != null && bytesIn.length != 0) {
			try {
				// The blocks are mirrored back first because decompress expects the restored byte
				// order.
				byte[] errorByteContent = reverse(bytesIn, bytesIn.length);
				byte[] temp = decompress(errorByteContent);
				// If decompress returned null, this String constructor throws and the catch makes
				// the result null. CRLF line ends are turned into LF here.
				content = new String(temp, "utf-8").replaceAll("\\\r\\\n", "\\\n");
			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 反转内容
	 * 
	 * @param temp
	 *            待反转文件内容
	 * @param iLen
	 *            文件长度
	 * @return 反转后的文件内容
	 */
	private byte[] reverse(byte[] temp, int iLen) {
		// 已经反转的数据
		byte[] result = new byte[iLen];
		// 单元大小
		int UNIT_LEN = iLen % UNIT_LEN_MOD + 20;

		// 获取单元总共个数
		int iUnit = (iLen + UNIT_LEN - 1) / UNIT_LEN;

		// Block size is iLen % 20 + 20, so it ranges from 20 to 39. For example, iLen = 45 gives
		// UNIT_LEN 25 and iUnit = (45 + 24) / 25 = 2: a block of 25 bytes, then a last block of
		// min(25, 20) = 20 bytes.
		for (int i = 0; i < iUnit; i++) {
			// 获取当前的单元大小
			int iTempLen = Math.min(UNIT_LEN, iLen - i * UNIT_LEN);
			for (int x = 0; x < iTempLen; x++) {
				// Byte x of a block takes the byte at the same distance from the block's end, so
				// each block is mirrored within its own length.
				result[i * UNIT_LEN + x] = temp[i * UNIT_LEN
						+ (iTempLen - x - 1)];
			}
		}
		// The block size depends only on the unchanged length, so applying this twice restores the
		// input.
		return result;
	}

	/**
	 * 解压数据
	 * 
	 * @param data
	 *            待解压数据
	 * @return 解压后的数据内容
	 */
	private byte[] decompress(byte[] data) {
		byte[] output = null;

		// Null or empty input gives null, the same result as a stream that fails to inflate.
		if (data == null || data.length == 0) {
			return null;
		} else {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
					data.length);

			Inflater decompresser = new Inflater();
			decompresser.setInput(data, 0, data.length);
			try {
				byte[] buf = new byte[1024];
				while (!decompresser.finished()) {
					int i = decompresser.inflate(buf);
					// Zero bytes inflated while the Inflater needs more input or a preset
					// dictionary means the stream cannot finish; throwing here keeps the loop from
					// spinning forever.
					if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
						throw new DataFormatException("incomplete data");
					}
					outputStream.write(buf, 0, i);
				}
				output = outputStream.toByteArray();
			} catch (DataFormatException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// end() frees the Inflater's native memory and runs after both success and a caught
			// DataFormatException.
			decompresser.end();
		}
		// Null when inflation failed, because output is only set after the loop completes.
		return output;
	}

	/**
	 * 服务器地址列表解析处理
	 * 
	 * @param str
	 *            服务器地址列表文件
	 * @param logon
	 *            <b>true：需要设置虚拟延时
	 * @return 服务器地址列表
	 */
	public SGroup parse(String str, boolean logon) {
		if(null == str){
			return null;
		}
		SGroup groupList ;
		try {
			groupList = new SGroup();
			int iStat = 0;
			int iNetModel = 0;

			// Each line is either a [section] header that sets the operator and mode for the
			// entries after it, or a key=value entry holding comma-separated host:port[:weight]
			// addresses.
			String[] apw = str.split("\\r?\\n");
			for (int j = 0; j < apw.length; j++) {
				String str2 = apw[j];
				if (str2.matches("\\[(.+)\\]")) {
					String matcStr1 = str2.replaceFirst("\\[(.+)\\]", "$1");
					// [test] sets operator 9 and mode 0.
					if (matcStr1.equals("test")) {
						iStat = 9;
						iNetModel = 0;
					} else if (matcStr1.matches(".+_.+")) {
						int ai = matcStr1.indexOf('_');
						String name = matcStr1.substring(0, ai);
						String net = matcStr1.substring(ai + 1);
						if (name.equals("wt")) {
							iStat = 2;
						} else if (name.equals("dx")) {
							iStat = 3;
						} else if (name.equals("yd")) {
							iStat = 1;
						} else if (name.equals("tt")) {
							iStat = 4;
						} else if (name.equals("jyw")) {
							iStat = 5;
						} else {
							iStat = 0;
						}
						if (net.equals("f")) {
							iNetModel = 2;
						} else if (net.equals("p")) {
							iNetModel = 1;
						} else {
							iNetModel = 0;
						}
					}
				} else if (str2.matches(".*=.*")) {
					// Entries under a section with mode 1 (suffix p) are skipped.
					if (iNetModel == 1) {
						continue;
					}
					int ai = str2.indexOf('=');
					String s1 = str2.substring(0, ai);
					String s2 = str2.substring(ai + 1);

					int iServerType = 0;

					// The key picks the server type: lvs1 gives 2, lvs2 gives 1, lvs3 to lvs6 give
					// their own digit, jjlvs1 gives 11, and anything else gives 0.
					if (s1.equals("lvs1")) {
						iServerType = 2;
					} else if (s1.equals("lvs2")) {
						iServerType = 1;
					} else if (s1.equals("lvs3")) {
						iServerType = 3;
					} else if (s1.equals("lvs4")) {
						iServerType = 4;
					} else if (s1.equals("lvs5")) {
						iServerType = 5;
					} else if (s1.equals("lvs6")) {
						iServerType = 6;
					} else if (s1.equals("jjlvs1")) {
						iServerType = 11;
					} else {
						iServerType = 0;
					}

					// For example, lvs1=a:80:3,b:81 yields two type-2 servers on ports 80 and 81
					// with weights 3 and 0. A missing or non-numeric port throws, and the outer
					// catch then nulls the whole result rather than skipping that address.
					String[] apw2 = s2.split(",");
					for (int i = 0; i < apw2.length; i++) {
						String[] apw3 = apw2[i].split(":");
						String s = apw3[0];
						int p = Integer.valueOf(apw3[1]);

						EmServerInfo si = new EmServerInfo(s, p, iServerType);

						int weigth = 0;
						if (apw3.length >= 3) {
							weigth = Integer.valueOf(apw3[2]);
							// The weight is also stored as its raw string in the static
							// AddressWeight map, keyed by this server object.
							EmNetHelper.AddressWeight.put(si, apw3[2]);
						}

						si.setOperator(iStat); // 运营商
						si.setF(iNetModel); // 电信/网通
						si.setWeight(weigth); // 权重
						// A random lag is set only in logon mode and only for entries whose
						// operator is nonzero.
						if (logon && si.getOperator() != 0) {
							//虚拟延时
							si.setLag(randomFakeLag());
						}

						groupList.add(si);
					}
				}
			}
		} catch (Exception e) {
			// Any exception discards the entries already parsed.
			groupList = null;
			e.printStackTrace();

		}
		return groupList;
	}
	
	/**
	 * 虚拟延时
	 * 随机200ms~300ms之间
	 * 
	 * @Title: randomFakeLag
	 * @return
	 */
	private long randomFakeLag() {
		// nextInt(100) gives 0 to 99, so the lag ranges from 200 to 299 ms inclusive.
		return new Random().nextInt(100) + 200;
	}

}
