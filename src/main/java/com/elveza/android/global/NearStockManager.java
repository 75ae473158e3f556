/*
 * Keeps one static list of stocks and a cursor for stepping to the neighbouring stock. Callers
 * rebuild the list with init and add, set the cursor, and then move it with getPreviousStock or
 * getNextStock, which wrap around with modulo arithmetic.
 */
package com.elveza.android.global;

import com.elveza.android.berlin.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股页"上一只/下一只"用的相邻股票列表，按列表顺序循环：第一只的上一只是最后一只，最后一只的下
 * 一只是第一只。列表页点击第 n 行时先 setCurrentPosition(n)，再 getPreviousStock() 和
 * getNextStock() 取回第 n 只。
 */
public class NearStockManager {

	public static List<Stock> stockList = new ArrayList<Stock>();

	private static int currentPosition = 0;

	/** 列表刷新时重建；游标不动，打开的股票仍在原处 */
	public static void init() {
		stockList = new ArrayList<Stock>();
	}

	public static void add(String code, String name) {
		stockList.add(new Stock(code, name));
	}

	/**
	 * Only the price, change, rate and price colour are stored. The other arguments are accepted
	 * but not kept.
	 */
	public static void add(String code, String name, String currentPrice, String delta, String rate, String maxPrice,
			String minPrice, String changeHand, String totalHand, int highPriceColor, int lowPriceColor, int priceColor) {
		Stock stock = new Stock(code, name);
		stock.setCurrentPrice(currentPrice);
		stock.setDeltaPrice(delta);
		stock.setDeltaRate(rate);
		stock.setPriceColor(priceColor);
		stockList.add(stock);
	}

	public static void add(String code, String name, String currentPrice, String delta, String rate, String maxPrice,
			String minPrice, String changeHand, String totalHand, String pe, String totalShiZhi, String liuTongShiZhi,
			int highPriceColor, int lowPriceColor, int priceColor) {
		// Delegates to the shorter overload, so pe and the two market values are not stored
		// either.
		add(code, name, currentPrice, delta, rate, maxPrice, minPrice, changeHand, totalHand, highPriceColor,
				lowPriceColor, priceColor);
	}

	public static void setCurrentPosition(int position) {
		currentPosition = position;
	}

	/** 游标移到上一只并返回它，列表为空时返回 null */
	public static Stock getPreviousStock() {
		if (stockList.isEmpty()) {
			return null;
		}
		// Adding the size before the modulo keeps the result non-negative: with 5 stocks and
		// cursor 0, the cursor moves to 4.
		currentPosition = (currentPosition - 1 + stockList.size()) % stockList.size();
		return stockList.get(currentPosition);
	}

	/** 游标移到下一只并返回它，列表为空时返回 null */
	public static Stock getNextStock() {
		if (stockList.isEmpty()) {
			return null;
		}
		// The modulo also brings a cursor that is past the end of a shorter rebuilt list back into
		// range. For example, cursor 9 with 5 stocks moves to 0.
		currentPosition = (currentPosition + 1) % stockList.size();
		return stockList.get(currentPosition);
	}
}
