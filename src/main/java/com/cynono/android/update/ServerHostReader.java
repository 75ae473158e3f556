/*
 * Downloads an INI server list over HTTP, flattens every section/key pair into the "server_list"
 * SharedPreferences, and then republishes the lists as host arrays. initServerList retries the
 * download, saves it, and then calls loadSvrInfo. loadSvrInfo builds name/address tables for four
 * server types into ChooseServer and replaces MyApp's URL arrays whenever a stored list exists.
 * Preference keys take the form section_key, and each value is a comma-separated host list.
 * saveSvrInfo and getSvrInfos both synchronize on the singleton, so reads never interleave with a
 * write in progress.
 */
package com.cynono.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.elveza.android.network.http.Connector;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.stockquery.ChooseServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ServerHostReader
{
	private static final String TAG = "ServerHostReader" ;
	/**
	 * These type codes select both the "lvsN" suffix in getSvrKey and the row index that
	 * loadSvrInfo fills in ChooseServer.
	 */
	public static final byte SERVER_TYPE_OLD = 0x00 ;
	public static final byte SERVER_TYPE_NEW = 0x01 ;
	public static final byte SERVER_TYPE_INFO = 0x02 ;
	public static final byte SERVER_TYPE_HISTORY = 0x03 ;
	private static final String URL = "http://cdn.example/sj/android/" ;
	private static final String SVR_LIST_NAME_OLD = "serverlist2.ini" ;
	private static final String SVR_LIST_NAME_NEW = "serverlist.ini" ;
	private static final int CHECK_UPDATE_TRY_TIMES = 5 ;
	
	private static ServerHostReader instance = null ;
	
	/**
	 * Lazy singleton without synchronization.
	 */
	public static ServerHostReader getInstance()
	{
		if(instance==null)
			instance = new ServerHostReader() ;
		return instance;
	}
	
	/**
	 * Makes up to CHECK_UPDATE_TRY_TIMES download attempts and sleeps 1.5 s after each one,
	 * including a successful one, before the loop checks for success. Each attempt can block for
	 * the 1 s connect and read timeouts. If every attempt fails, the stored preferences and the
	 * current server arrays are left unchanged.
	 */
	public void initServerList()
	{
		IniReader iniReader = null ;
		for(int i=0;i<CHECK_UPDATE_TRY_TIMES;i++)
		{
			if(iniReader!=null)
				break;
			iniReader = getSvrIpInfo() ;
			try
			{
				Thread.sleep(1500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if(iniReader!=null)
		{
			saveSvrInfo(iniReader) ;
			loadSvrInfo() ;
		}
	}
	
	/**
	 * Returns null on any non-200 status or exception. The reader is parsed into IniReader before
	 * the finally block closes it. A proxy from Connector is used when one is set, and the
	 * connection manager is always shut down.
	 */
	private IniReader getSvrIpInfo()
	{
		IniReader iniReader = null ;
		HttpGet get = new HttpGet(URL+SVR_LIST_NAME_OLD);
		HttpParams httpParameters = new BasicHttpParams(); 
        HttpConnectionParams.setConnectionTimeout(httpParameters, 1000); 
        HttpConnectionParams.setSoTimeout(httpParameters, 1000); 
		HttpClient client = null ;
		BufferedReader bufferedReader = null ;
		try
		{
			client = new DefaultHttpClient(httpParameters); 
			HttpHost proxy = Connector.getProxy() ;
	    	if(proxy!=null)
	    	{
	    		client.getParams().setParameter(
	    				ConnRoutePNames.DEFAULT_PROXY, proxy) ;
	    	}
			HttpResponse response = client.execute(get) ;
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				iniReader = new IniReader(bufferedReader) ;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(bufferedReader!=null)
			{
				try
				{
					bufferedReader.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			if(client!=null)
				client.getConnectionManager().shutdown();
		}
		return iniReader;
	}
	
	/**
	 * Flattens every key of every section into one preference named section + "_" + key, holding
	 * the raw value. commit writes synchronously. Keys are only added or overwritten, never
	 * removed.
	 */
	private void saveSvrInfo(IniReader iniReader)
	{
		synchronized (this) 
		{
			SharedPreferences preferences = 
				MyApp.getMyApp().getSharedPreferences("server_list", Context.MODE_PRIVATE) ;
	        Editor editor = preferences.edit();
			for(String section: iniReader.getSections())
			{
				Properties properties = iniReader.getProperties(section) ;
				{
					for(Object objKey: properties.keySet())
					{
						String key = (String)objKey ;
						editor.putString(
								section+"_"+key, iniReader.getValue(section, key)) ;
					}
				}
			}
	        editor.commit();
		}
	}
	
	/**
	 * Splits the stored comma list. For example, "h1,h2" gives {"h1","h2"}. A missing or empty
	 * value gives null rather than an empty array.
	 */
	private String[] getSvrInfos(String serverKey)
	{
		synchronized (this) 
		{
			SharedPreferences preferences = 
				MyApp.getMyApp().getSharedPreferences("server_list", Context.MODE_PRIVATE) ;
			String hosts = preferences.getString(serverKey, "") ;
			String[] result = null ;
			if(hosts.length()>0)
				result = hosts.split(",") ;
			return result;
		}
	}
	
	/**
	 * Builds a key in the same section_key form that saveSvrInfo stores. For example, dx=true,
	 * free=false and SERVER_TYPE_NEW give "dx_p_lvs2". An unknown type returns null.
	 */
	private static String getSvrKey(boolean dx, boolean free, byte serverType)
	{
		String result = "" ;
		result += dx?"dx":"wt" ;
		result += "_" ;
		result += free?"f":"p" ;
		result += "_" ;
		switch(serverType)
		{
		case SERVER_TYPE_OLD:
			result += "lvs1" ;
			break ;
		case SERVER_TYPE_NEW:
			result += "lvs2" ;
			break ;
		case SERVER_TYPE_INFO:
			result += "lvs3" ;
			break ;
		case SERVER_TYPE_HISTORY:
			result += "lvs4" ;
			break ;
		default:
			return null ;
		}
		return result ;
	}
	
	/**
	 * 获取服务器的所有信息
	 * 一次性全部获取
	 * 二维的
	 */
	public String[][] getSomeSvrAllInfos(byte serverType)
	{
		String section = "" ;
		String name = "" ;
		switch(serverType)
		{
		case SERVER_TYPE_OLD:
			section = "lvs1" ;
			name += "旧服务器" ;
			break ;
		case SERVER_TYPE_NEW:
			section = "lvs2" ;
			name += "新服务器" ;
			break ;
		case SERVER_TYPE_INFO:
			section = "lvs3" ;
			name += "资讯服务器" ;
			break ;
		case SERVER_TYPE_HISTORY:
			section = "lvs4" ;
			name += "历史服务器" ;
			break ;
		default:
			break ;
		}
		String[][] result = null ;
		List<ServerInfo> svrInfoList = new LinkedList<ServerInfo>() ;
		String str = null ;
		str = getSvrKey(true, true, serverType) ;
		addInfo2List(svrInfoList, getSvrInfos(str), "电信免费"+name) ;
		str = getSvrKey(false, true, serverType) ;
		addInfo2List(svrInfoList, getSvrInfos(str), "网通免费"+name) ;
		str = getSvrKey(true, false, serverType) ;
		addInfo2List(svrInfoList, getSvrInfos(str), "电信收费"+name) ;
		str = getSvrKey(false, false, serverType) ;
		addInfo2List(svrInfoList, getSvrInfos(str), "网通收费"+name) ;
		addInfo2List(svrInfoList, getSvrInfos("test_"+section), "测试"+name) ;
		// The column count equals the total number of hosts collected across all five lists.
		result = new String[2][svrInfoList.size()] ;
		int pos = 0 ;
		for(ServerInfo svrInfo: svrInfoList)
		{
			result[0][pos] = svrInfo.name ;
			result[1][pos++] = svrInfo.address ;
		}
		return result;
	}
	
	private static class ServerInfo
	{
		public String name ;
		public String address ;
	}
	
	private static int getArrayLength(Object[] objs)
	{
		return objs==null?0:objs.length ;
	}
	
	/**
	 * A null host array counts as length 0, so missing preferences are skipped.
	 */
	private void addInfo2List(List<ServerInfo> svrInfoList, String[] hosts, String name)
	{
		int length = getArrayLength(hosts) ;
		for(int i=0;i<length;i++)
		{
			ServerInfo svrInfo = new ServerInfo() ;
			svrInfo.name = name ;
			svrInfo.address = hosts[i] ;
			svrInfoList.add(svrInfo) ;
		}
	}
	
	/**
	 * Fills ChooseServer rows 0 to 3 in type order: old, new, info and history. These rows are
	 * replaced even when empty.
	 */
	private void loadSvrInfo()
	{
		String[][] svrInfos ;
		svrInfos = getSomeSvrAllInfos(SERVER_TYPE_OLD) ;
		ChooseServer.SERVER_NAMES[0] = svrInfos[0] ;
		ChooseServer.SERVER_HOSTS[0] = svrInfos[1] ;
		svrInfos = getSomeSvrAllInfos(SERVER_TYPE_NEW) ;
		ChooseServer.SERVER_NAMES[1] = svrInfos[0] ;
		ChooseServer.SERVER_HOSTS[1] = svrInfos[1] ;
		svrInfos = getSomeSvrAllInfos(SERVER_TYPE_INFO) ;
		ChooseServer.SERVER_NAMES[2] = svrInfos[0] ;
		ChooseServer.SERVER_HOSTS[2] = svrInfos[1] ;
		svrInfos = getSomeSvrAllInfos(SERVER_TYPE_HISTORY) ;
		ChooseServer.SERVER_NAMES[3] = svrInfos[0] ;
		ChooseServer.SERVER_HOSTS[3] = svrInfos[1] ;
		
		// Each MyApp array is replaced only when the matching preference holds a list. Otherwise
		// the existing value is kept. The lookup is performed twice, once for the test and once
		// for the value.
		MyApp.OTHER_SVR_DX_URLS = getSvrInfos(getSvrKey(true, true, SERVER_TYPE_OLD))==null
				?MyApp.OTHER_SVR_DX_URLS:getSvrInfos(getSvrKey(true, true, SERVER_TYPE_OLD)) ;
		MyApp.OTHER_SVR_WT_URLS = getSvrInfos(getSvrKey(false, true, SERVER_TYPE_OLD))==null
				?MyApp.OTHER_SVR_WT_URLS:getSvrInfos(getSvrKey(false, true, SERVER_TYPE_OLD)) ;
		MyApp.OTHER_SVR_DX_URLS_P = getSvrInfos(getSvrKey(true, false, SERVER_TYPE_OLD))==null
				?MyApp.OTHER_SVR_DX_URLS_P:getSvrInfos(getSvrKey(true, false, SERVER_TYPE_OLD)) ;
		MyApp.OTHER_SVR_WT_URLS_P = getSvrInfos(getSvrKey(false, false, SERVER_TYPE_OLD))==null
				?MyApp.OTHER_SVR_WT_URLS_P:getSvrInfos(getSvrKey(false, false, SERVER_TYPE_OLD)) ;
		MyApp.REALTIME_SVR_DX_URLS = getSvrInfos(getSvrKey(true, true, SERVER_TYPE_NEW))==null
				?MyApp.REALTIME_SVR_DX_URLS:getSvrInfos(getSvrKey(true, true, SERVER_TYPE_NEW)) ;
		MyApp.REALTIME_SVR_WT_URLS = getSvrInfos(getSvrKey(false, true, SERVER_TYPE_NEW))==null
				?MyApp.REALTIME_SVR_WT_URLS:getSvrInfos(getSvrKey(false, true, SERVER_TYPE_NEW)) ;
		MyApp.REALTIME_SVR_DX_URLS_P = getSvrInfos(getSvrKey(true, false, SERVER_TYPE_NEW))==null
				?MyApp.REALTIME_SVR_DX_URLS_P:getSvrInfos(getSvrKey(true, false, SERVER_TYPE_NEW)) ;
		MyApp.REALTIME_SVR_WT_URLS_P = getSvrInfos(getSvrKey(false, false, SERVER_TYPE_NEW))==null
				?MyApp.REALTIME_SVR_WT_URLS_P:getSvrInfos(getSvrKey(false, false, SERVER_TYPE_NEW)) ;
		MyApp.HISTORY_SVR_DX_URLS = getSvrInfos(getSvrKey(true, true, SERVER_TYPE_HISTORY))==null
				?MyApp.HISTORY_SVR_DX_URLS:getSvrInfos(getSvrKey(true, true, SERVER_TYPE_HISTORY)) ;
		MyApp.HISTORY_SVR_WT_URLS = getSvrInfos(getSvrKey(false, true, SERVER_TYPE_HISTORY))==null
				?MyApp.HISTORY_SVR_WT_URLS:getSvrInfos(getSvrKey(false, true, SERVER_TYPE_HISTORY)) ;
		MyApp.HISTORY_SVR_DX_URLS_P = getSvrInfos(getSvrKey(true, false, SERVER_TYPE_HISTORY))==null
				?MyApp.HISTORY_SVR_DX_URLS_P:getSvrInfos(getSvrKey(true, false, SERVER_TYPE_HISTORY)) ;
		MyApp.HISTORY_SVR_WT_URLS_P = getSvrInfos(getSvrKey(false, false, SERVER_TYPE_HISTORY))==null
				?MyApp.HISTORY_SVR_WT_URLS_P:getSvrInfos(getSvrKey(false, false, SERVER_TYPE_HISTORY)) ;
		// Only the free dx and wt lists are applied for the info type, and no paid variant is
		// assigned here.
		MyApp.NEWS_SVR_DX_URLS = getSvrInfos(getSvrKey(true, true, SERVER_TYPE_INFO))==null
				?MyApp.NEWS_SVR_DX_URLS:getSvrInfos(getSvrKey(true, true, SERVER_TYPE_INFO)) ;
		MyApp.NEWS_SVR_WT_URLS = getSvrInfos(getSvrKey(false, true, SERVER_TYPE_INFO))==null
				?MyApp.NEWS_SVR_WT_URLS:getSvrInfos(getSvrKey(false, true, SERVER_TYPE_INFO)) ;
	}
	
}
