/*
 * Caches EmPMbean objects in the empmbean preferences file as Base64 text of their Java serialised
 * form. saveEMPMBean writes each bean under its market prefix plus stock code. getEMPMBean reads a
 * key back and deserialises it, delBean blanks a key, and clearAll empties the file. An empty
 * string counts as absent, so a deleted entry and a missing one both read as null.
 */
package com.elveza.android.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.pm.xmpp.bean.EmPMbean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NotificationStorage {
	/**
	 * 清空所有缓存
	 * 
	 * @param context
	 */
	public static void clearAll(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("empmbean", Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();
	}

	public static EmPMbean getEMPMBean(String cacheId, Context mcontext) {
		EmPMbean kk;
		try {
			SharedPreferences mSharedPreferences ;
			mSharedPreferences = mcontext.getSharedPreferences("empmbean", Context.MODE_PRIVATE);
			String productBase64 = mSharedPreferences.getString(cacheId, "");
			// Both missing keys and keys blanked by delBean take this branch.
			if (productBase64.equals("")){
				return null;
			} else {
				// Flag 0 decodes the same Base64 form that saveEMPMBean writes; a corrupt string
				// or an incompatible class makes readObject throw, and the catch returns null.
				byte[] base64Bytes = Base64.decode(productBase64.getBytes(), 0);
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				kk = (EmPMbean) ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
			kk = null;
		}
		return kk;
	}

	public static void delBean(String cacheId, Context mcontext) {
		
		SharedPreferences mSharedPreferences ;
		mSharedPreferences = mcontext.getSharedPreferences("empmbean",
				Context.MODE_PRIVATE);
		// Stores an empty string rather than removing the key; getEMPMBean treats that as absent.
		mSharedPreferences.edit().putString(cacheId, "").commit();
		
		return ;
	}

	/**
	 * 存储EmPMbean
	 * 
	 * @param mstock
	 * @param mcontext
	 */
	public static void saveEMPMBean(EmPMbean mstock, Context mcontext) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = mcontext.getSharedPreferences("empmbean",
				Context.MODE_PRIVATE);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(mstock);
			String productBase64 = new String(Base64.encode(baos.toByteArray(),
					0));
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			// Callers must pass this same key, Stock.getStockMarket(marketCode) followed by the
			// stock code, to getEMPMBean or delBean.
			editor.putString(Stock.getStockMarket(mstock.getMarketCode()) + mstock.getStockCode(),
					productBase64);
			// commit writes synchronously; if serialisation throws an IOException, nothing is
			// written for this bean.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
