/*
 * Maps quote-protocol field numbers to public String fields and turns their raw integer text into
 * display strings. getType looks a number up in TYPES. getFieldValue reads the matching s-field by
 * reflection. getFieldValueParsed picks a formatter from the type's kind and takes the decimal
 * count from getDecimal. The s-fields and decimalNum or iDecLen must be set before reading. Values
 * that are missing, empty or not numeric come back unformatted.
 */
package com.elveza.android.beanPad.stock;

import com.cynono.android.app.Drawer;

import java.text.DecimalFormat;

/**
 * 一行行情的各字段，按行情协议的字段号存取（5028 请求的字段号，如 3 最新价、4 涨跌幅）。
 * 每个字段存服务器给的原始整数文本：价格类、百分比类和每股指标按 decimalNum/iDecLen 位小数放大，
 * 量为原值（手、股），金额和股本 22、47、52 以万为单位。字段号 n 对应 public 字段 "s" + getType(n).name 去掉 "F_"。
 */
public class CommonStock {

	/**
	 * Kind codes stored in FieldType.kind. getFieldValueParsed switches on them, and TEXT and INT
	 * fall to the default branch, which returns the raw text.
	 */
	private static final int TEXT = 0;
	private static final int PRICE = 1;
	private static final int DELTA = 2;
	private static final int RATE = 3;
	private static final int PERCENT = 4;
	private static final int PERSHARE = 5;
	private static final int VOLUME = 6;
	private static final int HAND = 7;
	private static final int MONEY = 8;
	private static final int INT = 9;

	/**
	 * One row of TYPES: the protocol field number, the name from which the Java field name is
	 * derived, and the kind that selects the formatter.
	 */
	public static class FieldType {
		final int id;
		public final String name;
		final int kind;

		FieldType(int id, String name, int kind) {
			this.id = id;
			this.name = name;
			this.kind = kind;
		}
	}

	/**
	 * getType searches this table linearly and returns the first row with a matching id. Any row
	 * added here needs a public field named "s" plus the name without "F_", or getFieldValue
	 * returns null for it.
	 */
	private static final FieldType[] TYPES = {
			new FieldType(1, "F_CODE", TEXT),
			new FieldType(2, "F_NAME", TEXT),
			new FieldType(3, "F_LASTSALE", PRICE),
			new FieldType(4, "F_PARENTCHG", RATE),
			new FieldType(5, "F_NETCHG", DELTA),
			new FieldType(8, "F_INDUSTRY", TEXT),
			new FieldType(9, "F_GROWTH", VOLUME),
			new FieldType(10, "F_TURNOVER", HAND),
			new FieldType(11, "F_AMOUNT", MONEY),
			new FieldType(12, "F_DBVAL", PERCENT),
			new FieldType(13, "F_VOLUME", PERCENT),
			new FieldType(14, "F_VALUE", PERCENT),
			new FieldType(15, "F_VOLRATIO", PERCENT),
			new FieldType(18, "F_HIGH", PRICE),
			new FieldType(19, "F_LOW", PRICE),
			new FieldType(20, "F_AMPLITUDE", PERCENT),
			new FieldType(21, "F_PB", PERCENT),
			new FieldType(22, "F_TOTALSHARE", MONEY),
			new FieldType(23, "F_TOTALVALUE", MONEY),
			new FieldType(24, "F_LTSHARE", VOLUME),
			new FieldType(25, "F_LTGVALUE", MONEY),
			new FieldType(26, "F_OUTERVOL", VOLUME),
			new FieldType(27, "F_INNERVOL", VOLUME),
			new FieldType(32, "F_EPS", PERSHARE),
			new FieldType(33, "F_ROE", PERCENT),
			new FieldType(34, "F_LISTDATE", TEXT),
			new FieldType(35, "F_EQUITY", MONEY),
			new FieldType(36, "F_EQUITYRATIO", PERCENT),
			new FieldType(37, "F_PROFITYOY", PERCENT),
			new FieldType(38, "F_RESERVEPS", PERSHARE),
			new FieldType(39, "F_NAVPS", PERSHARE),
			new FieldType(40, "F_UPDATEDATE", TEXT),
			new FieldType(41, "F_GROSSMARGIN", PERCENT),
			new FieldType(42, "F_REVENUEYOY", PERCENT),
			new FieldType(43, "F_DEBTRATIO", PERCENT),
			new FieldType(44, "F_LONGDEBT", MONEY),
			new FieldType(45, "F_RESERVE", MONEY),
			new FieldType(46, "F_FIXEDASSET", MONEY),
			new FieldType(47, "F_HSHARE", MONEY),
			new FieldType(48, "F_NETPROFIT", MONEY),
			new FieldType(50, "F_CURDEBT", MONEY),
			new FieldType(51, "F_CURASSET", MONEY),
			new FieldType(52, "F_BSHARE", MONEY),
			new FieldType(53, "F_AVGHOLD", VOLUME),
			new FieldType(56, "F_INTANGIBLE", MONEY),
			new FieldType(58, "F_REVENUE", MONEY),
			new FieldType(59, "F_TOTALDEBT", MONEY),
			new FieldType(60, "F_TOTALASSET", MONEY),
			new FieldType(61, "F_ASHARE", VOLUME),
			new FieldType(62, "F_ZC1", PERCENT),
			new FieldType(63, "F_PM1", INT),
			new FieldType(64, "F_PMCHG1", INT),
			new FieldType(65, "F_ZF1", PERCENT),
			new FieldType(66, "F_ZC3", PERCENT),
			new FieldType(67, "F_PM3", INT),
			new FieldType(68, "F_PMCHG3", INT),
			new FieldType(69, "F_ZF3", PERCENT),
			new FieldType(70, "F_ZC5", PERCENT),
			new FieldType(71, "F_PM5", INT),
			new FieldType(72, "F_PMCHG5", INT),
			new FieldType(73, "F_ZF5", PERCENT),
			new FieldType(74, "F_ZC10", PERCENT),
			new FieldType(75, "F_PM10", INT),
			new FieldType(76, "F_PMCHG10", INT),
			new FieldType(77, "F_ZF10", PERCENT),
			new FieldType(78, "F_MAININ", MONEY),
			new FieldType(79, "F_AUCTION", MONEY),
			new FieldType(80, "F_SUPERIN", MONEY),
			new FieldType(81, "F_SUPEROUT", MONEY),
			new FieldType(82, "F_SUPERNET", MONEY),
			new FieldType(83, "F_SUPERRATIO", PERCENT),
			new FieldType(84, "F_MIDIN", MONEY),
			new FieldType(85, "F_MIDOUT", MONEY),
			new FieldType(86, "F_MIDNET", MONEY),
			new FieldType(87, "F_MIDRATIO", PERCENT),
			new FieldType(88, "F_SMALLIN", MONEY),
			new FieldType(89, "F_SMALLOUT", MONEY),
			new FieldType(90, "F_SMALLNET", MONEY),
			new FieldType(91, "F_SMALLRATIO", PERCENT),
			new FieldType(144, "F_UNDISTPS", PERSHARE),
			new FieldType(167, "F_BIGIN", MONEY),
			new FieldType(168, "F_BIGOUT", MONEY),
			new FieldType(169, "F_BIGNET", MONEY),
			new FieldType(170, "F_BIGRATIO", PERCENT),
			new FieldType(176, "F_WEIBI", PERCENT),
			new FieldType(189, "F_INVESTINCOME", MONEY),
			new FieldType(190, "F_OPPROFIT", MONEY),
			new FieldType(191, "F_TOTALPROFIT", MONEY),
			new FieldType(192, "F_UNDISTPROFIT", MONEY)
	};

	/** 价格小数位数 */
	public int decimalNum;
	/**
	 * In getDecimal this takes precedence over decimalNum whenever it is positive; zero or a
	 * negative value falls back to decimalNum.
	 */
	public int iDecLen;

	/** 1 代码 */
	public String sCODE;
	/** 2 名称 */
	public String sNAME;
	/** 3 最新价 */
	public String sLASTSALE;
	/** 4 涨跌幅 */
	public String sPARENTCHG;
	/** 5 涨跌额 */
	public String sNETCHG;
	/** 8 所属行业 */
	public String sINDUSTRY;
	/** 9 总手 */
	public String sGROWTH;
	/** 10 现手（高两位为内外盘标志） */
	public String sTURNOVER;
	/** 11 成交金额 */
	public String sAMOUNT;
	/** 12 市盈率 */
	public String sDBVAL;
	/** 13 涨速 */
	public String sVOLUME;
	/** 14 换手率 */
	public String sVALUE;
	/** 15 量比 */
	public String sVOLRATIO;
	/** 18 最高 */
	public String sHIGH;
	/** 19 最低 */
	public String sLOW;
	/** 20 振幅 */
	public String sAMPLITUDE;
	/** 21 市净率 */
	public String sPB;
	/** 22 总股本 */
	public String sTOTALSHARE;
	/** 23 总市值 */
	public String sTOTALVALUE;
	/** 24 流通股本 */
	public String sLTSHARE;
	/** 25 流通市值 */
	public String sLTGVALUE;
	/** 26 外盘 */
	public String sOUTERVOL;
	/** 27 内盘 */
	public String sINNERVOL;
	/** 32 每股收益 */
	public String sEPS;
	/** 33 加权净资产收益率 */
	public String sROE;
	/** 34 上市日期 */
	public String sLISTDATE;
	/** 35 股东权益 */
	public String sEQUITY;
	/** 36 股东权益比 */
	public String sEQUITYRATIO;
	/** 37 净利润同比 */
	public String sPROFITYOY;
	/** 38 每股公积金 */
	public String sRESERVEPS;
	/** 39 每股净资产 */
	public String sNAVPS;
	/** 40 更新日期 */
	public String sUPDATEDATE;
	/** 41 销售毛利率 */
	public String sGROSSMARGIN;
	/** 42 营业收入同比 */
	public String sREVENUEYOY;
	/** 43 资产负债率 */
	public String sDEBTRATIO;
	/** 44 长期负债 */
	public String sLONGDEBT;
	/** 45 公积金 */
	public String sRESERVE;
	/** 46 固定资产 */
	public String sFIXEDASSET;
	/** 47 H股 */
	public String sHSHARE;
	/** 48 净利润 */
	public String sNETPROFIT;
	/** 50 流动负债 */
	public String sCURDEBT;
	/** 51 流动资产 */
	public String sCURASSET;
	/** 52 流通B股 */
	public String sBSHARE;
	/** 53 人均持股数 */
	public String sAVGHOLD;
	/** 56 无形资产 */
	public String sINTANGIBLE;
	/** 58 营业收入 */
	public String sREVENUE;
	/** 59 总负债 */
	public String sTOTALDEBT;
	/** 60 总资产 */
	public String sTOTALASSET;
	/** 61 流通A股 */
	public String sASHARE;
	/** 62 当日增仓占比 */
	public String sZC1;
	/** 63 当日排名 */
	public String sPM1;
	/** 64 当日排名变化 */
	public String sPMCHG1;
	/** 65 当日涨幅 */
	public String sZF1;
	/** 66 3日增仓占比 */
	public String sZC3;
	/** 67 3日排名 */
	public String sPM3;
	/** 68 3日排名变化 */
	public String sPMCHG3;
	/** 69 3日涨幅 */
	public String sZF3;
	/** 70 5日增仓占比 */
	public String sZC5;
	/** 71 5日排名 */
	public String sPM5;
	/** 72 5日排名变化 */
	public String sPMCHG5;
	/** 73 5日涨幅 */
	public String sZF5;
	/** 74 10日增仓占比 */
	public String sZC10;
	/** 75 10日排名 */
	public String sPM10;
	/** 76 10日排名变化 */
	public String sPMCHG10;
	/** 77 10日涨幅 */
	public String sZF10;
	/** 78 主力净流入 */
	public String sMAININ;
	/** 79 集合竞价 */
	public String sAUCTION;
	/** 80 超大单流入 */
	public String sSUPERIN;
	/** 81 超大单流出 */
	public String sSUPEROUT;
	/** 82 超大单净额 */
	public String sSUPERNET;
	/** 83 超大单净占比 */
	public String sSUPERRATIO;
	/** 84 中单流入 */
	public String sMIDIN;
	/** 85 中单流出 */
	public String sMIDOUT;
	/** 86 中单净额 */
	public String sMIDNET;
	/** 87 中单净占比 */
	public String sMIDRATIO;
	/** 88 小单流入 */
	public String sSMALLIN;
	/** 89 小单流出 */
	public String sSMALLOUT;
	/** 90 小单净额 */
	public String sSMALLNET;
	/** 91 小单净占比 */
	public String sSMALLRATIO;
	/** 144 每股未分配利润 */
	public String sUNDISTPS;
	/** 167 大单流入 */
	public String sBIGIN;
	/** 168 大单流出 */
	public String sBIGOUT;
	/** 169 大单净额 */
	public String sBIGNET;
	/** 170 大单净占比 */
	public String sBIGRATIO;
	/** 176 委比 */
	public String sWEIBI;
	/** 189 投资收益 */
	public String sINVESTINCOME;
	/** 190 营业利润 */
	public String sOPPROFIT;
	/** 191 利润总额 */
	public String sTOTALPROFIT;
	/** 192 未分配利润 */
	public String sUNDISTPROFIT;

	/** 字段号对应的类型；没有的字段号给一个无对应字段的类型 */
	public static FieldType getType(int index) {
		for (FieldType type : TYPES) {
			if (type.id == index) {
				return type;
			}
		}
		// Unknown numbers get a fresh TEXT type named "F_" plus the number. For example 7 gives
		// "F_7", so parsing returns the raw text and the lookup of a field "s7" fails.
		return new FieldType(index, "F_" + index, TEXT);
	}

	/** 原始值，没有时为 null */
	public String getFieldValue(int index) {
		try {
			// The field name is built by replacing "F_" with "s", e.g. 3 → "F_LASTSALE" →
			// "sLASTSALE". A field that does not exist, or any other reflection failure, is caught
			// and yields null, as does a field that was never set.
			return (String) CommonStock.class.getField(getType(index).name.replace("F_", "s")).get(this);
		} catch (Exception e) {
			return null;
		}
	}

	/** 显示用的值：价格带小数，百分比两位小数，量和金额以万、亿为单位 */
	public String getFieldValueParsed(int index) {
		String value = getFieldValue(index);
		// Null and empty values are returned unchanged before any parsing is tried.
		if (value == null || value.length() == 0) {
			return value;
		}
		try {
			// The price, delta and percentage kinds parse as int, so a value beyond the int range
			// throws NumberFormatException and the raw text is returned. The volume kinds parse as
			// long.
			switch (getType(index).kind) {
			case PRICE:
			case PERSHARE:
				return Drawer.formatPrice(Integer.parseInt(value), getDecimal());
			case DELTA:
				return Drawer.format(Integer.parseInt(value), getDecimal());
			case RATE:
			case PERCENT:
				return Drawer.formatWithTwoDecimal(Integer.parseInt(value), getDecimal());
			case VOLUME:
				return formatUnit(Long.parseLong(value));
			case MONEY:
				// MONEY values arrive in units of ten thousand, so they are scaled up before
				// formatUnit. For example, raw "1234" becomes 12,340,000 and prints as "1234.00万".
				return formatUnit(Long.parseLong(value) * 10000);
			case HAND:
				// The mask keeps the low 30 bits and drops the top two flag bits. For example,
				// 0x40000064 (flags 01, volume 100) prints "100".
				return formatUnit(Long.parseLong(value) & 0x3FFFFFFF);
			default:
				return value;
			}
		} catch (NumberFormatException e) {
			return value;
		}
	}

	private int getDecimal() {
		return iDecLen > 0 ? iDecLen : decimalNum;
	}

	/** 1234 为 "1234"，123456 为 "12.35万"，1234567890 为 "12.35亿" */
	private static String formatUnit(long value) {
		// Only the magnitude chooses the unit, while the signed value is divided, so the sign is
		// kept: -123456 gives "-12.35万". DecimalFormat rounds to two decimal places.
		long abs = Math.abs(value);
		DecimalFormat df = new DecimalFormat("#0.00");
		if (abs < 10000) {
			return String.valueOf(value);
		} else if (abs < 100000000) {
			return df.format(value / 10000d) + "万";
		}
		return df.format(value / 100000000d) + "亿";
	}
}
