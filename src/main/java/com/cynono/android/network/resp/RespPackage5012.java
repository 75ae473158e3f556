/*
 * Decodes the 5012 response block, which holds one or more data blocks back to back, into a flat
 * list of Package5012 records. Each block header gives a type, a request type, a total count and
 * the number of records that follow. The request type picks which record layout is read. Every
 * record carries its block's request type and total count, and its numeric fields are stored as
 * decimal strings.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package5012;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RespPackage5012 {
	private static final String TAG = "RespPackage5012";

	public RespPackage5012() {

	}

	public static List<Package5012> getPackage5012(CommonResponse resp) {
		List<Package5012> result = null;
		byte[] tmp = resp.getData(5012);
		if (tmp != null) {
			// The result is null only when the block is missing; a present block with no records
			// gives an empty list.
			result = new ArrayList<Package5012>();
			StructResponse in = new StructResponse(tmp);
			// 每个数据块：类型、请求类型、总数、本块记录数，之后是记录列表
			while (in.getAvailable() > 0) {
				int type = in.readByte();
				int reqType = in.readByte();
				int totalCnt = in.readShort();
				int cnt = in.readShort();
				Logger.i("", "the type is==>>" + type + ",the total cnt==>>"
						+ totalCnt + ",the cnt is==>>" + cnt
						+ ",the reqType is==>>" + reqType);
				for (int i = 0; i < cnt; i++) {
					Package5012 pack = new Package5012();
					pack.setReqType(reqType);
					pack.setTotcalCnt(totalCnt);
					// Every layout starts with an 8-byte code, a name, a decimal count, a price
					// and a rate. Type 1 then reads three ints, types 5 and 10 read two, and any
					// type above 10 reads three shorts of red-day counts; other types add no
					// record.
					if(reqType == 1){
						byte[] codes = in.readByteArray(8);//股票代码
						Logger.v("SB123","reqtype==1");
						// trim strips the space or NUL padding of the fixed 8-byte code field; the
						// bytes are decoded with the platform default charset.
						String code = new String(codes).trim();
						String name = in.readString();//股票名称
						Logger
								.v("RespPackage5012", "name:" + "[" + name + "]");
						int acc = in.readByte();//相对昨收小数位数
						int price = in.readInt();//相对昨收
						int deltaRate = in.readInt();//涨速
						int ddx = in.readInt();//大单
						int ddy = in.readInt();//大单
						int ddZ = in.readInt();//大单
						pack.setDdx(String.valueOf(ddx));
						pack.setDdy(String.valueOf(ddy));
						pack.setDdz(String.valueOf(ddZ));
						// Price keeps the raw integer, so a read value of 1234 with acc 2 is
						// stored as "1234" and the scale lives only in decimalNum.
						pack.setPrice(String.valueOf(price));
						pack.setCode(code);
						pack.setName(name);
						pack.setDeltaRate(String.valueOf(deltaRate));
						pack.setDecimalNum(acc);

						result.add(pack);
					}else if(reqType == 5 || reqType == 10){
						byte[] codes = in.readByteArray(8);//股票代码
						Logger.v("SB123","reqtype==1");
						String code = new String(codes).trim();
						String name = in.readString();//股票名称
						
						int acc = in.readByte();//相对昨收小数位数
						int price = in.readInt();//相对昨收
						int deltaRate = in.readInt();//涨速
						int ddx = in.readInt();//大单
						int ddy = in.readInt();//大单
						pack.setDdx(String.valueOf(ddx));
						pack.setDdy(String.valueOf(ddy));
						pack.setPrice(String.valueOf(price));
						pack.setCode(code);
						pack.setName(name);
						pack.setDeltaRate(String.valueOf(deltaRate));
						pack.setDecimalNum(acc);
						result.add(pack);
					}else if(reqType > 10){
						byte[] codes = in.readByteArray(8);//股票代码
						Logger.v("SB123","reqtype==1");
						String code = new String(codes).trim();
						String name = in.readString();//股票名称
						int acc = in.readByte();//相对昨收小数位数
						int price = in.readInt();//相对昨收
						int deltaRate = in.readInt();//涨速
						int continueRedDay = in.readShort();
						int fiveRedDay = in.readShort();
						int tenRedDay = in.readShort();
						pack.setPrice(String.valueOf(price));
						pack.setCode(code);
						pack.setName(name);
						pack.setDeltaRate(String.valueOf(deltaRate));
						pack.setContinueDaysRed(continueRedDay);
						pack.setFiveDaysRed(fiveRedDay);
						pack.setTenDaysRed(tenRedDay);
						pack.setDecimalNum(acc);
						result.add(pack);
					}
				}
			}
		}

		return result;
	}

}
