/*
 * Groups outgoing StructRequests by target server (windows, linux or history), sends each group as
 * one CommonRequest, and collects the replies in respMaps until they can be merged into one
 * CommonResponse. sendReqs sorts the requests and calls sendReqs2. sendReqs2 clears respMaps, puts
 * an empty response for every group that was not sent, and records the dealTogether mode.
 * Listeners then pass each reply to getResps or getResps2. getResps returns null until all three
 * server keys are filled, while getResps2 in per-reply mode returns a partial merge on every
 * reply. sendReqs2 has to run before any reply arrives, because it resets the shared map.
 */
package com.cynono.android.network.http;

import com.cynono.android.app.GameConst;

import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.EmNetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 三路数据 组织结果
 * 
 * 
 */
public class CommResps {
	private LoggerFile.Log4jWrapper log4j = LoggerFile
	.getLog4j("CommResps");
	/**
	 * Set by sendReqs only when reqs is non-null; it keeps the caller's array reference.
	 */
	private StructRequest[] lastSendStruckReqs;

	public StructRequest[] getLastSendStruckReqs() {
		return lastSendStruckReqs;
	}

	public void setLastSendStruckReqs(StructRequest[] lastSendStruckReqs) {
		this.lastSendStruckReqs = lastSendStruckReqs;
	}

	/**
	 * Keyed by getKey of a server type, plus a "dealTogether" marker entry; the synchronized send
	 * and receive methods share it.
	 */
	private Map<String, CommonResponse> respMaps = new HashMap<String, CommonResponse>();

	/**
	 * Only the three server keys count, and the "dealTogether" entry is ignored; placeholders put
	 * by sendReqs2 count as received.
	 */
	public boolean checkIsAllRespReceived() {
		CommonResponse r1 = respMaps.get(getKey(2));
		CommonResponse r2 = respMaps.get(getKey(3));
		CommonResponse r3 = respMaps.get(getKey(1));
		return (r1 != null && r2 != null && r3 != null);
	}

	/**
	 * Stores the reply under its server key, replacing an earlier reply of the same type, and
	 * merges only when all three keys are present, in the order windows, linux, history. It
	 * returns null for input that is not a CommonResponse or for an incomplete set. Clearing
	 * afterwards also drops the dealTogether marker, so getResps2 takes its per-reply branch until
	 * sendReqs2 runs again.
	 */
	public synchronized CommonResponse getResps(ResponseInterface re) {
		CommonResponse result = null;
		if (re instanceof CommonResponse) {
			CommonResponse resp = (CommonResponse) re;
			respMaps.put(getKey(resp.getServerTye()), resp);
			if (checkIsAllRespReceived()) {
				CommonResponse r1 = respMaps
						.get(getKey(2));
				CommonResponse r2 = respMaps
						.get(getKey(1));
				CommonResponse r3 = respMaps
						.get(getKey(3));
				CommonResponse reAll = new CommonResponse();
				reAll.mergeResp(r1, r2, r3);
				result = reAll;
				respMaps.clear();
			}
		}
		
		return result;
	}

	/**
	 * 是否一起返回
	 * @param re
	 * @return
	 */
	public synchronized CommonResponse getResps2(ResponseInterface re) {
		CommonResponse result = null;
		if (re instanceof CommonResponse) {
			// sendReqs2 stores an empty response under this key when dealTogether is true and a
			// null value otherwise, so a null result here means each reply is handled at once.
			if (respMaps.get("dealTogether")!=null){
				result=getResps(re);
			}else{
				CommonResponse resp = (CommonResponse) re;
				respMaps.put(getKey(resp.getServerTye()), resp);
					// Missing replies reach mergeResp as null. For example, if only the linux
					// reply has arrived, r1 and r3 are null unless sendReqs2 put placeholders for
					// them.
					CommonResponse r1 = respMaps
							.get(getKey(2));
					CommonResponse r2 = respMaps
							.get(getKey(1));
					CommonResponse r3 = respMaps
							.get(getKey(3));
					
					CommonResponse reAll = new CommonResponse();
					reAll.mergeResp(r1, r2, r3);
					result = reAll;
				
				// The map keeps earlier replies until every key is filled, so each later reply is
				// merged with them.
				if (checkIsAllRespReceived()){
					respMaps.clear();
				}
			}
		}
		return result;
	}

	// 2: windows, 1: linux, 3: history
	private String getKey(int serverType) {
		// Any other server type maps to the empty string, a key that checkIsAllRespReceived never
		// reads.
		return (serverType == 2 ? "_windows"
				: (serverType == 1 ? "_linux"
						: (serverType == 3 ? "_history"
								: "")));
	}

	/**
	 * 按服务器类型分组后发送请求
	 * 
	 * @param reqs
	 * @param activity
	 * @param dealTogether
	 * @return
	 */
	public HashMap<String, RequestInterface> sendReqs(StructRequest[] reqs,
			HttpListener activity, boolean dealTogether) {
		HashMap<String, RequestInterface> map = new HashMap<String, RequestInterface>();
		sendReqs(reqs, activity, dealTogether, map);
		return map;
	}

	/**
	 * As above, but the requests are put into map before they are sent, so a listener that checks
	 * map in acceptResponse finds them even when a reply comes at once.
	 */
	public void sendReqs(StructRequest[] reqs,
			HttpListener activity, boolean dealTogether, Map<String, RequestInterface> map) {
		List<StructRequest> iWindowsRequests = new ArrayList<StructRequest>();
		List<StructRequest> iLinuxRequests = new ArrayList<StructRequest>();

		List<StructRequest> iHistoryRequests = new ArrayList<StructRequest>();

		CommonRequest linuxReq = null;
		CommonRequest windowsReq = null;

		CommonRequest historyReq = null;
		if (reqs != null) {
			setLastSendStruckReqs(reqs);
		}
		for (StructRequest req : reqs) {
			if (req != null) {
				// An explicit server type of 1, 2 or 3 picks the group. Otherwise the request type
				// is checked against GameConst's realtime set and then its history set, and
				// anything else goes to windows. For example, serverType 0 with a type in
				// REALTIME_SERVER_TYPES lands in the linux group.
				byte serverType = req.getServerType();
				int type = req.getType();
				if (serverType == 1) {
					iLinuxRequests.add(req);
				} else if (serverType == 2) {
					iWindowsRequests.add(req);
				} else if (serverType == 3) {
					iHistoryRequests.add(req);
				} else if (GameConst.REALTIME_SERVER_TYPES.contains(type)) {
					iLinuxRequests.add(req);
				} else if (GameConst.HISTORY_SERVER_TYPES.contains(type)) {
					iHistoryRequests.add(req);
				} else {
					iWindowsRequests.add(req);
				}
			}

		}
		// Each non-empty group becomes one CommonRequest, and empty groups stay null so sendReqs2
		// marks them as already received. In map linux is keyed "2", windows "1" and
		// history "3".
		if (iLinuxRequests.size() > 0) {
			linuxReq = new CommonRequest(
					iLinuxRequests
							.toArray(new StructRequest[0]),
					0, true, true);
			map.put("2", linuxReq);
		}
		if (iWindowsRequests.size() > 0) {
			windowsReq = new CommonRequest(
					iWindowsRequests
							.toArray(new StructRequest[0]),
					0, true, true);
			map.put("1", windowsReq);
		}
		if (iHistoryRequests.size() > 0) {
			historyReq = new CommonRequest(
					iHistoryRequests
							.toArray(new StructRequest[0]),
					0, true, true);
			map.put("3", historyReq);
		}

		sendReqs2(windowsReq, linuxReq, historyReq, activity,dealTogether);
	}

	/**
	 * Uses dealTogether true, so replies are merged only after all three groups have answered.
	 */
	public HashMap<String, RequestInterface> sendReqs(StructRequest[] reqs,
			HttpListener activity) {
		return sendReqs(reqs, activity, true);

	}

	/**
	 * Uses the same default of dealTogether true as the two-argument sendReqs.
	 */
	public synchronized void sendReqs2(RequestInterface windowsReq,
			RequestInterface linuxReq, RequestInterface historyReq,
			HttpListener activity) {

		sendReqs2(windowsReq, linuxReq, historyReq, activity, true);
	}

	/**
	 * Any earlier partial set is discarded before sending. activity must be non-null whenever any
	 * request is non-null, since it is used for logging and receives the responses.
	 */
	public synchronized void sendReqs2(RequestInterface windowsReq,
			RequestInterface linuxReq, RequestInterface historyReq,
			HttpListener activity, boolean dealTogether) {
		// Clearing first drops replies from an earlier send, so they cannot be merged into this
		// one.
		respMaps.clear();
		// An absent group gets an empty placeholder, so checkIsAllRespReceived treats it as
		// answered. With only a linux request, the first linux reply completes the set.
		if (windowsReq == null) {
			respMaps.put(getKey(2),
					new CommonResponse());
		} else {
			log4j.info(activity.getClass().getSimpleName()
					+ " send windows request in commresps module ===>>>"
					+ windowsReq.getUrl() + ",hash code:"
					+ windowsReq.hashCode());
			EmNetManager.getInstance().addRequest(windowsReq, false, activity);
		}
		if (linuxReq == null) {
			respMaps.put(getKey(1),
					new CommonResponse());
		} else {
			log4j.info(activity.getClass().getSimpleName()
					+ " send linux request in commresps module ===>>>"
					+ linuxReq.getUrl() + ",hash code:" + linuxReq.hashCode());
			EmNetManager.getInstance().addRequest(linuxReq, false, activity);
		}
		if (historyReq == null) {
			respMaps.put(getKey(3),
					new CommonResponse());
		} else {
			log4j.info(activity.getClass().getSimpleName()
					+ " send history request in commresps module ===>>>"
					+ historyReq.getUrl() + ",hash code:"
					+ historyReq.hashCode());
			EmNetManager.getInstance().addRequest(historyReq, false, activity);
		}
		// HashMap accepts a null value, so the key exists but get returns null, which getResps2
		// reads as per-reply mode.
		if (dealTogether){
			respMaps.put("dealTogether",
					new CommonResponse());
		}else{

			respMaps.put("dealTogether",
					null);
		}
	}

}
