/*
 * Turns a subclass-supplied list of source objects into GubaInfoData rows for a GubaListAdapter,
 * copying fields by reflection. The subclass supplies the source list, its item class, the item
 * count and a map from GubaInfoData field names to source field names. Some target names get text,
 * time or picture conversion along the way. setListAdapter must run first, because it creates the
 * targetList and listAdapter that the notify methods use, and len records how many source items
 * are already copied so that later refreshes append only new ones.
 */
package com.cynono.android.list;

import android.content.Context;
import android.os.Handler;

import com.cynono.android.util.log.Logger;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.guba.util.GubaTimeFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DataAdapter {
	private Context mContext;

	private List sourceList;
	private ArrayList<GubaInfoData> targetList;
	
	private GubaListAdapter listAdapter;
	
	/**
	 * Number of source items already copied into targetList. The next notifyDataSetChanged starts
	 * copying at this index.
	 */
	private int len=0;
	
	private void copySource2Target() throws Exception{
		ArrayList<GubaInfoData> _targetList = new ArrayList<GubaInfoData>();
	
		sourceList = getList();
		
		// Reset before copying, so if any field lookup or conversion throws, len stays 0.
		// targetList also gets nothing, because rows are added only after the loop ends.
		len =0;
		
		for (int i=0, outLen = getCount(); i<outLen; i++) {// 按列表数据遍历
			GubaInfoData uo = new GubaInfoData();
			
			Class c1 = GubaInfoData.class;
			Class c2 = getClazz();
			HashMap<String,String> map = getMap();
		
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			
			while (iter.hasNext()) {
				
				Map.Entry<String,String> entry =  iter.next();
				
				String post_fieldName=entry.getKey();
				String post_sourceName=entry.getValue();

				// getDeclaredField sees only fields declared on that exact class, not inherited
				// ones. A map entry naming an inherited or absent field throws
				// NoSuchFieldException and stops the whole copy.
				Field f1 = c1.getDeclaredField(post_fieldName);
				Field f2 = c2.getDeclaredField(post_sourceName);
				f1.setAccessible(true);
				f2.setAccessible(true);

				Object obj = f2.get(sourceList.get(i));
				
				// The names tested here differ from those in the next chain, so each field gets at
				// most one conversion.
				if (post_fieldName.equals("text")||post_fieldName.equals("textSource")||post_fieldName.equals("titleSource")) { // 正文、标题

					obj = SpannableUtil.handText(null, (String) obj);

				} else if (post_fieldName.equals("publishTime")||post_fieldName.equals("publishTimeSource")) { // 发布时间
					obj = GubaInfoUtil.getPublishTime((String)obj);
				}

				if (post_fieldName.equals("thumbnailPic")) { // 缩略图片

					// The original picture address is saved on the row first; the field itself
					// then receives the thumbnail address derived from it.
					String firstPicUrl = GubaInfoUtil.getFirstPicUrl((String)obj);// 取出第一张图片的地址,
													// 并保存下来
					uo.setOriginalPic(firstPicUrl);

					obj = (Object)GubaInfoUtil.getThumbPicUrl(firstPicUrl);

				
				} else if (post_fieldName.equals("thumbnailPicSource")) { // 缩略图片

					String firstPicUrl = GubaInfoUtil.getFirstPicUrl((String)obj);// 取出第一张图片的地址,
													// 并保存下来
					uo.setOriginalPicSource(firstPicUrl);

					obj = (Object)GubaInfoUtil.getThumbPicUrl(firstPicUrl);

				} else if (post_fieldName.equals("lastReplyTime") && post_sourceName.equals("publishTime")) { // 发布时间
					obj = GubaTimeFormat.getTime((String)obj);
				} else if (post_fieldName.equals("lastReplyTime")) { // 最后回复时间
					obj = GubaInfoUtil.getLastReplyTime((String)obj);
				}
				
				f1.set(uo, obj);
			}
			_targetList.add(uo);
		}
		this.targetList.addAll(_targetList);
		len = _targetList.size();
	}
	
	
	private ArrayList<GubaInfoData> addList2Target() throws Exception{
		ArrayList<GubaInfoData> _targetList = new ArrayList<GubaInfoData>();
		
		sourceList = getList();
		
		// Starts at len. For example, with len 20 and getCount() 30, only source items 20 to 29
		// are converted and len becomes 30.
		for (int i=len, outLen = getCount(); i<outLen; i++) {// 按列表数据遍历
			GubaInfoData uo = new GubaInfoData();
			
			Class c1 = GubaInfoData.class;
			Class c2 = getClazz();
			HashMap<String,String> map = getMap();
		
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			
			while (iter.hasNext()) {
				
				Map.Entry<String,String> entry =  iter.next();
				
				String post_fieldName=entry.getKey();
				String post_sourceName=entry.getValue();

				Field f1 = c1.getDeclaredField(post_fieldName);
				Field f2 = c2.getDeclaredField(post_sourceName);
				f1.setAccessible(true);
				f2.setAccessible(true);

				Object obj = f2.get(sourceList.get(i));
				
						
				if (post_fieldName.equals("text")||post_fieldName.equals("textSource")||post_fieldName.equals("titleSource")) { // 正文、标题

					obj = SpannableUtil.handText(null, (String) obj);
										
				} else if (post_fieldName.equals("publishTime")||post_fieldName.equals("publishTimeSource")) { // 发布时间
					obj = GubaInfoUtil.getPublishTime((String)obj);
				}
				
				if (post_fieldName.equals("thumbnailPic")) { // 缩略图片

					String firstPicUrl = GubaInfoUtil.getFirstPicUrl((String)obj);// 取出第一张图片的地址,
													// 并保存下来
					uo.setOriginalPic(firstPicUrl);

					obj = (Object)GubaInfoUtil.getThumbPicUrl(firstPicUrl);

				
				} else if (post_fieldName.equals("thumbnailPicSource")) { // 缩略图片

					String firstPicUrl = GubaInfoUtil.getFirstPicUrl((String)obj);// 取出第一张图片的地址,
													// 并保存下来
					uo.setOriginalPicSource(firstPicUrl);

					obj = (Object)GubaInfoUtil.getThumbPicUrl(firstPicUrl);

				} else if (post_fieldName.equals("lastReplyTime") && post_sourceName.equals("publishTime")) { // 发布时间
					obj = GubaTimeFormat.getTime((String)obj);
				} else if (post_fieldName.equals("lastReplyTime")) { // 最后回复时间
					obj = GubaInfoUtil.getLastReplyTime((String)obj);
				}
				
				
				f1.set(uo, obj);
			}
			_targetList.add(uo);
		}
		// Set only after the loop, so a failure leaves len unchanged and the next refresh retries
		// the same items.
		len=getCount();
		return _targetList;
	}
	
	private GubaInfoData changeDataType(Object source) throws Exception{
		GubaInfoData uo = new GubaInfoData();
		
		
		Class c1 = GubaInfoData.class;
		Class c2 = getClazz();
		
		HashMap<String,String> map = getMap();
		
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		
		while (iter.hasNext()) {
			
			Map.Entry<String,String> entry =  iter.next();
			
			String post_fieldName=entry.getKey();
			String post_sourceName=entry.getValue();
			
			Field f1 = c1.getDeclaredField(post_fieldName);
			Field f2 = c2.getDeclaredField(post_sourceName);
			f1.setAccessible(true);
			f2.setAccessible(true);

			Object obj = f2.get(source);
			
			if (post_fieldName.equals("text")||post_fieldName.equals("textSource")||post_fieldName.equals("titleSource")) { // 正文、标题

				// Unlike the bulk copy methods, single-item conversion passes text through
				// handCounterfeitText rather than handText.
				obj = SpannableUtil.handCounterfeitText((String)obj);
				
			} else if (post_fieldName.equals("publishTime")||post_fieldName.equals("publishTimeSource")) { // 发布时间
				obj = GubaInfoUtil.getPublishTime((String)obj);
			}
			
			if (post_fieldName.equals("thumbnailPic")) { // 缩略图片

				String firstPicUrl = GubaInfoUtil.getFirstPicUrl((String)obj);// 取出第一张图片的地址,
												// 并保存下来
				uo.setOriginalPic(firstPicUrl);

				obj = (Object)GubaInfoUtil.getThumbPicUrl(firstPicUrl);

			
			} else if (post_fieldName.equals("thumbnailPicSource")) { // 缩略图片

				String firstPicUrl = GubaInfoUtil.getFirstPicUrl((String)obj);// 取出第一张图片的地址,
												// 并保存下来
				uo.setOriginalPicSource(firstPicUrl);

				obj = (Object)GubaInfoUtil.getThumbPicUrl(firstPicUrl);

			} else if (post_fieldName.equals("lastReplyTime") && post_sourceName.equals("publishTime")) { // 发布时间
				obj= GubaTimeFormat.getTime((String)obj);
			} else if (post_fieldName.equals("lastReplyTime")) { // 最后回复时间
				
				obj= GubaInfoUtil.getLastReplyTime((String)obj);
			}
			
			
			f1.set(uo, obj);
		}
	
		return uo;
	}
	
	
	/**
	 * Expects the new item to be at source index 0 already, with getCount() grown by one. For
	 * example, len 10 becomes 11, so a later notifyDataSetChanged loops from 11 to 11 and does not
	 * copy the item again.
	 */
	public void notifyDataAdd2First(){
		try {
			// Inserts source item 0 at the front of the list and counts it in len.
			targetList.add(0, changeDataType(sourceList.get(0)));
			len++;
			this.listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Takes source item i and places it at target position i, so both lists must share indexes up
	 * to i. An out-of-range i throws inside the try and is only printed.
	 */
	public void notifyDataAdd2Index(int i){
		try {
			targetList.add(i, changeDataType(sourceList.get(i)));
			len++;
			this.listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void notifyDataSetChanged() {
	

		try {
			ArrayList<GubaInfoData> _targetList = addList2Target();
			// The list adapter is notified only when new rows were added.
			if(_targetList.size()>0){
				targetList.addAll(_targetList);
				this.listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	
		
	}
	
	
	/**
	 * Reports non-empty regardless of what the list holds.
	 */
	public boolean isEmpty() {
		return false;
	}
	
	/**
	 * Must be called before any notify method; otherwise those methods hit a null targetList or
	 * listAdapter.
	 */
	public void setListAdapter(Context cx, Handler handler){
		this.mContext=cx;
		// A new list is made on every call, discarding earlier items. If copying fails,
		// listAdapter is still set, but its list holds no items.
		targetList=new ArrayList<GubaInfoData>();
		listAdapter = new GubaListAdapter(mContext,targetList);
	
		try {
			copySource2Target();
			
		} catch (Exception e) {
			Logger.d("setListAdapter Error:" + e.toString());
		}
		
		
	}
	
	/**
	 * Keys are GubaInfoData field names and values are field names on getClazz(). Each entry
	 * copies one field into every row.
	 */
	public abstract HashMap<String, String> getMap();

	public abstract Class getClazz();
	
	/**
	 * Treated as the number of valid items in getList(). A count above the list size makes
	 * sourceList.get throw.
	 */
	public abstract int getCount();

	public abstract List getList();

	public GubaListAdapter getListAdapter() {
		return listAdapter;
	}

}
