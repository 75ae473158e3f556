/*
 * Runs as an Android service that turns raw HTTP response text into result objects and posts them
 * back to the caller's Handler. onCreate installs the private DataHandler as Request.dmHandler,
 * onStart starts the shared static HttpRequester and onDestroy stops it. DataHandler picks a path
 * by the type of each message's obj. For an HttpRequest it chooses a parser by msg_id, fills a
 * fresh Message and sends it to the request's own handler. sendFeedBackInfo is the only method
 * here that builds a request, and it queues it through the same HttpRequester.
 */
package com.cynono.android.data;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cynono.android.guba.GubaHotChannelListHandler;
import com.cynono.android.guba.GubaItemListHandler;
import com.cynono.android.guba.GubaListHandler;
import com.cynono.android.guba.GubaListHandler2;
import com.cynono.android.guba.GubaSearchHandler;
import com.cynono.android.guba.model.GubaArticleInfo;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.guba.model.GubaItem;
import com.cynono.android.guba.model.GubaReplyInfo;
import com.cynono.android.gubaproj.guba.util.GubaReplyParser;
import com.elveza.android.network.HttpRequest;
import com.cynono.android.network.HttpRequester;
import com.elveza.android.network.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class DataManager extends Service {
	/**
	 * Static, so one requester and its started or stopped state are shared by every DataManager
	 * instance in the process.
	 */
	private static HttpRequester http = new HttpRequester();

	/**
	 * Returned from onBind so clients in the same process can cast the binder and call the service
	 * object directly.
	 */
	public class LocalBinder extends Binder {
		public DataManager getService() {
			return DataManager.this;
		}
	}

	private final class DataHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A message whose obj is neither a Request nor an HttpRequest is dropped with no
			// reply.
			if(msg.obj instanceof Request)
			{
				processRequest(msg);
			}
			else if(msg.obj instanceof HttpRequest)
			{
				processHttpRequest(msg);
			}
		}

		private void processRequest(Message msg) {
		}

		/**
		 * Each branch only fills msg_new, and the single send at the end delivers it to
		 * hr.handler. A branch that sets nothing, such as msg_id 10, still produces an empty
		 * reply.
		 */
		private void processHttpRequest(Message msg) {
			HttpRequest hr = (HttpRequest)msg.obj;
			// A new Message is needed because the Looper recycles msg once handleMessage returns,
			// so msg cannot be forwarded.
			Message msg_new = new Message();
			
			Log.i("DataManger msg.obj = ", hr.msg_id+"");
			switch((int)hr.msg_id)
			{
				//吧内条目列表
				case 15:
					new GubaItemListHandler();
					ArrayList<HashMap<String, String>> itemList = GubaItemListHandler.getContent(hr.response);
					msg_new.obj = itemList;
					break;
					
				//帖子列表
				case 3:
					GubaListHandler listHandler = new GubaListHandler();
					ArrayList<GubaArticleInfo> list = listHandler.getList(hr.response);
					
				    msg_new.obj = list;
					 break;
				//服务器返回ok即为成功
				case 5:
					// A null, blank or other response gives -1. Because the text is trimmed and
					// compared ignoring case, " ok " or "OK" gives 1.
					if(hr.response == null || !hr.response.trim().equalsIgnoreCase("ok"))
					{
						msg_new.arg1 = -1;
					}
					else
					{
						msg_new.arg1 = 1;
					}
					break;
					
				case 12:
					msg_new.obj = hr.response;
					break;
					
				//返回ok或含"垃圾"均视为成功
				case 8:
					// A null response gives -1. Otherwise trimmed text equal to ok in any case, or
					// text containing the marker string, gives 1.
					if(hr.response != null && (hr.response.trim().equalsIgnoreCase("ok") || hr.response.trim().contains("垃圾")))
					{
						msg_new.arg1 = 1;
					}
					else
					{
						msg_new.arg1 = -1;
					}
					break;
					
				//帖子列表及总数
				case 1:
					GubaListHandler2 l2 = new GubaListHandler2();
					ArrayList<GubaArticleInfo> list2 = l2.getList(hr.response);
					
					
					msg_new.obj = list2;
					
					// arg1 carries the total from a static call on GubaListHandler2, made after
					// getList has parsed this response.
					msg_new.arg1 = GubaListHandler2.getCount();
					break;
	
				case 7:
					GubaHotChannelListHandler gc = new GubaHotChannelListHandler();
					ArrayList<GubaHotChannel> channelList = gc.getList(hr.response);
					
					
					msg_new.obj = channelList;
					break;
					
				//帖子详情：标题、内容、发表时间及回复
				case 4:
					GubaListHandler detail = new GubaListHandler();
					HashMap<String,Object> hm = new HashMap<String,Object>();						
					hm.put("biaoti", detail.getContent(hr.response, "biaoti"));
					hm.put("huifu", detail.getContent(hr.response, "huifu"));
					// With a null response only the two getContent entries are set, and arg2 =
					// -9999 flags the missing body; pubtime and reply are then absent from the
					// map.
					if (hr.response == null) {
						msg_new.arg2 = -9999;
					} else {
						// Skips the marker plus the full-width colon (5 chars): a marker at index
						// 100 gives start 105. If the marker is missing, start stays -1 and
						// substring throws, which gives "unknow".
						int start = hr.response.indexOf("发表时间");
						if (start >= 0) start += "发表时间：".length();
						int end = hr.response.indexOf("</div>", start);
						try
						{
							hm.put("pubtime",hr.response.substring(start,end));
						}
						catch(Exception e)
						{
							hm.put("pubtime","unknow");
							e.printStackTrace();
						}
						
						GubaReplyParser gubaReplyParser    = new GubaReplyParser();
						ArrayList<GubaReplyInfo> replyList = gubaReplyParser.gubaReplyParser(hr.response);
							
							hm.put("reply", replyList);
					}
					
					msg_new.obj = hm;
					
					break;
					
				//不返回任何数据
				case 10:
					break;
				case 14:
					{
						String resultStr = hr.response;
						Log.v("DataManager", String.valueOf(resultStr));
						try{
							if (resultStr.contains("文件未找到")) {
								msg_new.arg1 = 0;
								msg_new.arg2 = 0;
							} else {
								// Expects name=value pairs split by ';', so "a=3;b=7" gives arg1 3
								// and arg2 7. A null response, a missing ';' or '=', or a
								// non-integer value all reach the catch and give 0 and 0, the same
								// as the not-found marker.
								msg_new.arg1 = Integer.parseInt(resultStr.split(";")[0].split("=")[1]);
								msg_new.arg2 = Integer.parseInt(resultStr.split(";")[1].split("=")[1]);
							}
						}catch(Exception e){
							msg_new.arg1 = 0;
							msg_new.arg2 = 0;
						}
					}
				break;
				case 17:
					GubaSearchHandler searchHandler = new GubaSearchHandler();
					ArrayList<GubaItem> iList = searchHandler.getContent(hr.response);
					
					msg_new.obj = iList;
					break;
				//反馈信息上报
				case 22:
					msg_new.obj = hr.response;
					Log.v("out", "return:"+hr.response);
					break;
				default:
					// Unknown ids hand back the whole HttpRequest, so the caller still gets the
					// raw response and its msg_id.
					msg_new.obj = hr;
					break;
			}
			
			hr.handler.sendMessage(msg_new);
		}
		
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the service, which is the main
	 * thread, so all parsing above runs there.
	 */
	private final DataHandler _dh = new DataHandler();

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		// Installs _dh as the static dmHandler of Request; if several DataManager instances are
		// created, the last one wins.
		com.elveza.android.network.Request.dmHandler = _dh;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		http.stop();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		http.start();
	}
	public void sendFeedBackInfo(Handler handler, String info, int type) {
		HttpRequest hr = new HttpRequest();
		hr.handler = handler;
		try {
			// If encoding fails, info stays as given and is still appended to the URL.
			info = URLEncoder.encode(info, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		hr.msg_id = 22;
		// Any type other than 1 to 4 leaves hr.url at whatever value HttpRequest starts with.
		if (type == 1) {
			hr.url = "http://stats.example/report/android_env?d="+info;
		}else if (type == 2){
			hr.url = "http://stats.example/report/android_action?d="+info;
		}else if (type == 3){
			hr.url = "http://stats.example/report/android_widget?d="+info;
		}else if (type == 4){
			hr.url = "http://stats.example/report/android_err?d="+info;
		}
		http.Request(hr,true);
	}
}
