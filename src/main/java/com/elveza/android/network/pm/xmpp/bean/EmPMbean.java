/*
 * Holds one push message as an immutable value. It can move between Android components as a
 * Parcelable or be stored through Java serialization. writeToParcel and the private Parcel
 * constructor mirror each other field by field, and CREATOR is how Android rebuilds instances.
 */
package com.elveza.android.network.pm.xmpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一条推送消息。type "1" 为个股提醒（股价到达），其它为股吧/公告消息；isMass 为群发资讯。
 * marketCode 为行情协议的市场号（1 沪，0 深），见 Stock.getStockMarket。
 */
public class EmPMbean implements Serializable, Parcelable {

	/**
	 * Declared explicitly, so stored instances stay compatible as long as the field list is
	 * unchanged, without depending on a computed default.
	 */
	private static final long serialVersionUID = 1L;

	private String stockCode;
	private String marketCode;
	private String type;
	private String typeName;
	private String messageText;
	/**
	 * Hour and minute are kept as strings exactly as received; nothing here parses them.
	 */
	private String hour;
	private String minute;
	private String newsUrl;
	private String windowTitle;
	private String gubaArticleId;
	private boolean mass;

	public EmPMbean(String stockCode, String marketCode, String type, String typeName, String messageText,
			String hour, String minute, String newsUrl, String windowTitle, String gubaArticleId, boolean mass) {
		this.stockCode = stockCode;
		this.marketCode = marketCode;
		this.type = type;
		this.typeName = typeName;
		this.messageText = messageText;
		this.hour = hour;
		this.minute = minute;
		this.newsUrl = newsUrl;
		this.windowTitle = windowTitle;
		this.gubaArticleId = gubaArticleId;
		this.mass = mass;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding or swapping a field on one side only
	 * shifts every later value.
	 */
	private EmPMbean(Parcel in) {
		stockCode = in.readString();
		marketCode = in.readString();
		type = in.readString();
		typeName = in.readString();
		messageText = in.readString();
		hour = in.readString();
		minute = in.readString();
		newsUrl = in.readString();
		windowTitle = in.readString();
		gubaArticleId = in.readString();
		// mass travels as an int: 1 for true, 0 for false, matching writeToParcel.
		mass = in.readInt() != 0;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public String getWindowTitle() {
		return windowTitle;
	}

	public String getGubaArticleId() {
		return gubaArticleId;
	}

	public boolean isMass() {
		return mass;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stockCode);
		dest.writeString(marketCode);
		dest.writeString(type);
		dest.writeString(typeName);
		dest.writeString(messageText);
		dest.writeString(hour);
		dest.writeString(minute);
		dest.writeString(newsUrl);
		dest.writeString(windowTitle);
		dest.writeString(gubaArticleId);
		dest.writeInt(mass ? 1 : 0);
	}

	/**
	 * Android finds this static field by name when unparceling, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<EmPMbean> CREATOR = new Parcelable.Creator<EmPMbean>() {
		@Override
		public EmPMbean createFromParcel(Parcel in) {
			return new EmPMbean(in);
		}

		@Override
		public EmPMbean[] newArray(int size) {
			return new EmPMbean[size];
		}
	};
}
