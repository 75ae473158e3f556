/*
 * Holds one row of a stock quote table. The constructors take raw integer quote fields plus a
 * count of implied decimal places, and init turns them into display strings in info and text
 * colours in color, both indexed by table column. Renderers read cells through getInfo and
 * getColor, and getBackgroundColor highlights the price columns when the price moved. gt and
 * anyToInt parse the display strings back into scaled numbers for sorting.
 */
package com.cynono.android.bean.stock;

import com.cynono.android.app.Drawer;
import com.cynono.android.data.manager.StockManager;
import com.cynono.android.stocktable.bean.IAnnouncementInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StockInfo implements InfoInterface,StockManager.Comparable,IAnnouncementInfo
{
	private String code;
	private String name;
	protected boolean hasAnnouncement = false;
	private int price;
	private String currentPrice;
	private String rate;
	private String delta;
	private String totalTradeVolume;
	private String highPrice;
	private String lowPrice;
	private String change;
	private String changeSpeed;
	private String PE;
	/**
	 * Set only by constructors given a non-null previous price that differs from the current one,
	 * and never cleared afterwards.
	 */
	private boolean hasChanged = false;
	/**
	 * Both arrays are column-indexed as init fills them: 0 name, 1 price, 2 rate, 3 delta, 4
	 * volume, 5 high, 6 low, 7 change, 8 PE, 9 change speed.
	 */
	private int[] color = new int[10];
	private String[] info = new String[10]; 
	private static final String TAG = "StockInfo";

	
	/**
	 * Builds a placeholder row that shows only the name. info[9] stays null and colours 1 to 9
	 * stay 0 until init runs, and a null name throws from trim.
	 */
	public StockInfo(String code,String name)
	{
		super();
		this.code = code;
		this.name = name.trim();
		color[0] = -1;
		info[0] = this.name;
		info[1] = "";
		info[2] = "";
		info[3] = "";
		info[4] = "";
		info[5] = "";
		info[6] = "";
		info[7] = "";
		info[8] = "";
	}
	/**
	 * 
	 * @param code
	 * @param name
	 * @param decPlaces小数位数
	 * @param currentPrice
	 * @param rate
	 * @param delta
	 * @param change
	 * @param m5_M5_speed
	 * @param totalTradeVolume
	 * @param highPrice
	 * @param lowPrice
	 * @param previousPrice
	 */
	public StockInfo(String code,String name,byte decPlaces,int currentPrice,int rate,int delta,int change,int totalTradeVolume,int highPrice,int lowPrice,int m5_M5_speed,int P_E,Integer previousPrice)
	{
		super();
		// Without a previous price the row is never highlighted; for example, a previous price of
		// 1000 and a current price of 1010 set hasChanged.
		if(previousPrice!=null)
		{
			int prePrice = previousPrice.intValue();
			if(prePrice != currentPrice)
			{
				hasChanged = true;
			}
		}
		init(  code,  name,  decPlaces,  currentPrice,  rate,  delta,  change,  totalTradeVolume,  highPrice,  lowPrice,  m5_M5_speed,P_E);
	}
	


	/**
	 * 总市值 iTotalShiZhi, 流通市值 iLiuTongShiZhi
	 */
	public StockInfo(String code,String name,byte decPlaces,int currentPrice,int rate,int delta,
	      int change,int totalTradeVolume,int highPrice,int lowPrice,int m5_M5_speed,
	      int P_E,Integer previousPrice,long iTotalShiZhi,long iLiuTongShiZhi)
	{
		super();
		if(previousPrice!=null)
		{
			int prePrice = previousPrice.intValue();
			if(prePrice != currentPrice)
			{
				hasChanged = true;
			}
		}
		init(  code,  name,  decPlaces,  currentPrice,  rate,  delta,
		         change,  totalTradeVolume,  highPrice,  lowPrice,
		         m5_M5_speed,  P_E, iTotalShiZhi,  iLiuTongShiZhi);
	}
	

	/**
	 * 带成交额 iAmount 的行情行；成交额不在本行的显示列中。
	 */
	public StockInfo(String code,String name,byte decPlaces,int currentPrice,int rate,int delta,
	      int change,int totalTradeVolume,int iAmount,int highPrice,int lowPrice,int m5_M5_speed,
	      int P_E,Integer previousPrice,long iTotalShiZhi,long iLiuTongShiZhi)
	{
		this(code, name, decPlaces, currentPrice, rate, delta, change, totalTradeVolume, highPrice,
				lowPrice, m5_M5_speed, P_E, previousPrice, iTotalShiZhi, iLiuTongShiZhi);
	}

	@Override
	public String getName()
	{
		return name;
	}
	 
	@Override
	public boolean hasAnnouncement()
	{
		return hasAnnouncement;
	}
	@Override
	public void setHasAnnouncement(Boolean has)
	{
		this.hasAnnouncement=(has==null?false:has.booleanValue());
	}
	@Override
	public int getBackgroundColor(int position)
	{
		// Only columns 1 to 3 (price, rate and delta) get the highlight; every other column
		// returns 0.
		if(position >0 && position < 4 && hasChanged )
		{
			return 0xff00006a;
		}
		else
		{
			return 0;
		}
	}
	
	
	public void init(String code,String name,byte decPlaces,int currentPrice,int rate,int delta,
		      int change,int totalTradeVolume,int highPrice,int lowPrice,int m5_M5_speed,
		      int P_E,long iTotalShiZhi,long iLiuTongShiZhi)
	{
		init(  code,  name,  decPlaces,  currentPrice,  rate,  delta,
		         change,  totalTradeVolume,  highPrice,  lowPrice,
		         m5_M5_speed,  P_E);
	}
	 
	/**
	 * Can be called again on an existing row to refresh it: it overwrites every info and color
	 * slot but leaves hasChanged and hasAnnouncement as they were.
	 */
	public void init(String code,String name,byte decPlaces,int currentPrice,int rate,int delta,
			int change,int totalTradeVolume,int highPrice,int lowPrice,int m5_M5_speed,int P_E)
	{
		this.code = code;
		this.name = name.trim();
		this.price =currentPrice;
		this.currentPrice =  Drawer.formatPrice(currentPrice, decPlaces);
		this.rate = formatWithTwoDecimal(rate,currentPrice,decPlaces);
		this.delta = format(delta,currentPrice,decPlaces);
		this.totalTradeVolume = formatVol(code,totalTradeVolume);
		this.highPrice = Drawer.formatPrice(highPrice, decPlaces);
		this.lowPrice = Drawer.formatPrice(lowPrice, decPlaces);
		this.change = Drawer.format( change,decPlaces);
		this.changeSpeed = Drawer.format( m5_M5_speed, decPlaces);
		this.PE = Drawer.formatPrice(P_E, decPlaces);
		// The previous close is recovered as current minus delta, for example 1010 - 10 = 1000.
		// High and low are coloured against that value, while price, rate and delta share the
		// colour of the delta.
		int yesterday = currentPrice - delta;
		this.color[0] = -1;
		this.color[1] = color[2] = color[3] = Drawer.getColor(delta);
		this.color[4] = 0xFFFFFF00;
		this.color[5] = Drawer.getColor(highPrice,yesterday);
		this.color[6] = Drawer.getColor(lowPrice,yesterday);
		this.color[7] =  0xFFFFFF00;
		this.color[8] =  -1;
		this.color[9] =  -1;
		this.info[0] = this.name;
		this.info[1] = this.currentPrice;
		this.info[2] = this.rate;
		this.info[3] = this.delta;
		this.info[4] = this.totalTradeVolume;
		this.info[5] = this.highPrice;
		this.info[6] = this.lowPrice;
		this.info[7] = this.change;//换手率
		this.info[8] = this.PE;
		this.info[9] = this.changeSpeed;
	}
	
	@Override
	public String getCode()
	{
		return code;
	}
	public int getPrice()
	{
		return price;
	}
	@Override
	public int getColor(int index)
	{
		// The index must be from 0 to 9, or an ArrayIndexOutOfBoundsException is thrown.
		return color[index];
	}
	@Override
	public String getInfo(int index)
	{
		return info[index];
	}
	/**
	 * 格式化指数、股价、
	 * @param v
	 * @param current
	 * @return
	 */
	private String format(int v,int current,int decPlaces)
	{
		return format(v, decPlaces);
	}
	/**
	 * 格式化涨幅度
	 * @param v
	 * @param current
	 * @return
	 */
	private String formatWithTwoDecimal(int v,int currentPrice,int decPlaces)
	{
		return formatWithTwoDecimal(v, decPlaces);
	}
	
	//小数位多于两位时四舍五入到两位
	public static String formatWithTwoDecimal(int v,int decPlaces)
	{
		 
		// Example: v 12345 with 3 places gives "12.345", which half-up rounding turns into
		// "12.35"; with 2 or fewer places the string is returned unchanged.
		String temp = StockInfo.format(v,decPlaces);
		if(decPlaces>2){
			temp = "" + new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP);
	  
		}
		return temp;
	}

	public static String format(int v,int decPlaces)
	{
		String s = String.valueOf(Math.abs(v));
		// Left-pads with zeros until at least one digit sits before the point. Example: v -5 with
		// 2 places turns "5" into "005", then "-005", which splits as "-0" + "." + "05" = "-0.05".
		while(s.length() <= decPlaces)
		{
			s = "0"+s;
		}
		if(v < 0)
		{
			s = "-"+s;
		}
		return s.substring(0, s.length()-decPlaces)+"."+s.substring(s.length()-decPlaces);
	}

	private String formatVol(String code,int vol){
		String returnValue="";
		String totalhand=String.valueOf(vol);
		// A volume of zero or less is shown as a dash.
		if(vol<=0)
		{
			returnValue = "—";
		}
		else
		{
				// Seven or more digits give whole 万 by integer division (1234567 gives "123万");
				// exactly six digits keep one decimal (123456 gives "12.3万"); shorter values are
				// shown as they are.
				if(totalhand.length()>6)
				{
					returnValue = vol/10000+"万";
				}
				else if(totalhand.length()==6)
				{
					DecimalFormat df = new DecimalFormat("#0.0");
					returnValue = df.format(vol/10000.0)+"万";
				}
				else
				{
					returnValue = totalhand;
				}
		}
		return returnValue;
	}
	public String getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(String currentPrice) {
		// The setters for price, rate and delta also write the matching info slot so the rendered
		// cells follow, but the colours are not recomputed.
		this.currentPrice = currentPrice;
		this.info[1] = currentPrice;
	}
	public String getDelta() {
		return delta;
	}
	public void setDelta(String delta) {
		this.delta = delta;
		this.info[3] = delta;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
		this.info[2] = rate;
	}
	public String getTotalTradeVolume() {
		return totalTradeVolume;
	}
	public String getHighPrice() {
		return highPrice;
	}
	public String getLowPrice() {
		return lowPrice;
	}
	public String getChange() {
		return change;
	}
	public String getChangeSpeed() {
		return changeSpeed;
	}
	public String getPE() {
		return PE;
	}
	public boolean isHasChanged() {
		return hasChanged;
	}
	/**
	 * Returns the internal arrays themselves, so changes made by the caller alter this row.
	 */
	public int[] getColor() {
		return color;
	}
	public String[] getInfo() {
		return info;
	}
	 
	
	@Override
	public boolean gt(StockManager.Comparable object, int type, boolean desc) {
		// Example with desc true: if this PE is 0 and the other is 15000, the result is false;
		// with desc false it is true.
		if(type==7){
			// 市盈率为“—”(值为0)时排到表格最后
			if(anyToInt(type, desc)==0 && object.anyToInt(type, desc)!=0){
				return !desc;
			}else if(anyToInt(type, desc)!=0 && object.anyToInt(type, desc)==0){
				return desc;
			}else{
				return anyToInt(type, desc)>object.anyToInt(type, desc);
			}
			
		}
		return anyToInt(type, desc)>object.anyToInt(type, desc);
	}
	@Override
	public long anyToInt(int type, boolean desc){
		long  thisType  =0;
		switch(type){
			case 0:
				thisType = (currentPrice == null || "—".equals(currentPrice)) ? 0 : (int)(Double.parseDouble(currentPrice)*1000);
				break;
			case 1:
				thisType = (rate == null || "—".equals(rate)) ? 0 : (int)(Double.parseDouble(rate)*1000);
				break;
			case 2:
				thisType = (delta == null || "—".equals(delta)) ? 0 : (int)(Double.parseDouble(delta)*1000);
				break;
			case 3:
				if(totalTradeVolume != null && !("—".equals(totalTradeVolume))){
					String totalHand = totalTradeVolume;
					// Volume strings made by formatVol are expanded back, so "12.3万" becomes
					// 123000; digits dropped during formatting cannot be recovered.
					if(totalHand.contains("万")){
						float fTotalHand = Float.parseFloat(totalHand.replace("万", ""));
						thisType = (int)((fTotalHand*10000));
					}else{
						thisType = Integer.parseInt(totalHand);
					}
				}
				break;
			case 4:
				thisType = (highPrice == null || "—".equals(highPrice)) ? 0 : (int)(Double.parseDouble(highPrice)*1000);
				break;
			case 5:
				thisType = (lowPrice == null || "—".equals(lowPrice)) ? 0 : (int)(Double.parseDouble(lowPrice)*1000);
				break;
			case 6:
				thisType = (change == null || "—".equals(change)) ? 0 : (int)(Double.parseDouble(change)*1000);
				break;
			case 7:
				thisType = (PE == null || "—".equals(PE)) ? 0 : (int)(Double.parseDouble(PE)*1000);
				break;
		}
		return thisType;
	}
	@Override
	public int[] getChangeFields() {
		return null;
	}

	 
}
