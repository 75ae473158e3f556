/*
 * Shows two index quotes in a bottom bar and keeps a few fields of the quote for code. launch
 * creates an HttpHandler, sends a 2203 request for code and stores it as the auto request, then
 * starts a thread that calls autoRepaint every 100 ms. autoRepaint resends that request after 100
 * ticks while TimeManager.isRunning() is true. Each response arrives in completed, which parses it
 * in httpCompleted, signals refreshHandler, formats four strings and posts them through setHandler
 * so setInfo updates the text views on that handler's thread. close stops the loop and the handler
 * and must only follow a launch.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.Connector;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.data.manager.StockManager;
import com.elveza.android.global.TimeManager;
import com.cynono.android.gubaproj.R;
import com.cynono.android.network.manager.HttpManager;
import com.cynono.android.util.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Hashtable;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BottomInfo extends LinearLayout implements HttpListener
{
	/**
	 * Filled from each 2203 response and handed out by getStockInfo.
	 */
	private int open, high, low, close;// 沪指
	private int money;

	private int oldprice;

	private TextView title1, price1, delta1;
	private TextView title2, price2, delta2;
	private ViewFlipper flipper;

	private HttpHandler httpHandler = null;
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();

	/**
	 * Counts the polling thread's 100 ms ticks; it resets to 0 on each send and on an exception,
	 * so the next send comes 100 ticks later.
	 */
	private int iFlashIndex = 0;// 每100次(约10秒)自动刷新一次
	/**
	 * Marked volatile so the polling thread sees the false written by close.
	 */
	private volatile boolean isRun = false;
	private String code = "SH600000";

	private Handler refreshHandler;

	public BottomInfo(Context cxt) {
		super(cxt);
		init(cxt);
	}

	public BottomInfo(Context cxt, AttributeSet as) {
		super(cxt, as);
		init(cxt);
	}

	public void setRefreshHandler(Handler handler) {
		this.refreshHandler = handler;
	}

	public void setTitle(String str1, String str2) {
		title1.setText(str1);
		title2.setText(str2);
	}

	public void netSatus(String arg0) {
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Resetting the counter delays the next automatic retry by a full 100 ticks.
		iFlashIndex = 0;
	}

	@Override
	public boolean acceptResponse(RequestInterface req) {

		return true;
	}

	@Override
	public void completed(ResponseInterface resp) {
		// Exceptions from parsing are swallowed, so a malformed response leaves the previous
		// values on screen.
		try {
			httpCompleted(resp);
		} catch (Exception e) {
			// do nothing
		}
	}
	
	private String getAdInfo() {
		HttpGet request = new HttpGet("http://toolbar.example/mobile_toolbar.txt");
		HttpParams httpParameters = new BasicHttpParams();
		// Connection and read timeouts are one second each; any failure, including a timeout,
		// makes the method return null.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 1000);
		String str = null;
		try {
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpHost proxy = Connector.getProxy();
			if (proxy != null) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			HttpResponse response = client.execute(request);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent() ,"GB2312"));
			StringBuilder sb = new StringBuilder();
			// The body is read as GB2312 text, and its lines are joined with no separator.
			String b = reader.readLine();
			while (b != null) {
				sb.append(b);
				b = reader.readLine();
			}
			str = sb.toString();
		} catch (Exception e) {
			// do nothing
		}
			return str;
	}

	public void autoRepaint() {
		iFlashIndex++;

		// Outside TimeManager.isRunning() the counter still resets but nothing is sent, so the
		// next check comes 100 ticks later.
		if (iFlashIndex >= 100) {
			iFlashIndex = 0;
			if (TimeManager.isRunning()) {
				autoSend();
			}
		}
	}

	private void autoSend() {
		RequestInterface req = null;
		try {
			// "0" is the only key used, so only the latest request passed to setAutoRequest is
			// repeated.
			req = autoHash.get("0");
		} catch (Exception e) {
			// do nothing
		}
		if (req != null) {
			sendRequest(req);
		}
	}

	public void setAutoRequest(RequestInterface aReq) {
		autoHash.put("0", aReq);
	}

	public void sendRequest(RequestInterface aReq) {
		httpHandler.sendRequest(aReq);
		iFlashIndex = 0;
	}

	private void send() {
		StructRequest sr = new StructRequest(2203);
		// Routes the request to the server type for code.
		sr.setServerType(StockManager.getServerType(code));
		sr.writeString(code);
		StructRequest[] subReqs = { sr };
		RequestInterface CommonRequest = new CommonRequest(subReqs, 0, true);
		sendRequest(CommonRequest);
		// Storing the request makes autoRepaint resend this same request later.
		setAutoRequest(CommonRequest);
		sr.cloese();
	}

	public StructRequest setRequest(String aCode) {
		// Only builds a request for the code: nothing is sent and the stored auto request is
		// unchanged. A null aCode keeps the current code.
		if (aCode != null) {
			code = aCode;
		}
		return HttpManager.createReq2203(code);
	}

	public StructRequest setRequest(String aCode, byte serverType) {
		if (aCode != null) {
			code = aCode;
		}
		return HttpManager.createReq2203(code, serverType);
	}

	/**
	 * 获取上显示的数据.注意,sub[0]固定为0
	 * 
	 * @return
	 */
	public int[] getStockInfo() {
		// Index 0 is always 0, followed by open, high, low, close, money and last close from the
		// latest response; all are 0 before the first response.
		int[] arr = { 0,
				open, high, low, close, money,
				oldprice // 昨收
		};
		return arr;// 沪市
	}

	public void httpCompleted(ResponseInterface paramResponse) {
		byte[] data = ((CommonResponse) paramResponse).getData(2203);
		if (data != null) {
			Logger.v("GubaHome", "BottomInfo");
			StructResponse pr = new StructResponse(data);
			// Reads must follow the response layout exactly; the unassigned readInt calls skip
			// fields to keep the position.
			close = pr.readInt();// 收盘
			pr.readInt();// 现价
			money = pr.readInt();// 金额
			high = pr.readInt();
			low = pr.readInt();
			open = pr.readInt();// 开盘
			oldprice = pr.readInt();// 昨收
			pr.readInt();
			pr.readInt();
			pr.readInt();
			int intSH = pr.readInt();
			int intSH_YestodayClosePrice = pr.readInt();
			int intSZ = pr.readInt();
			int intSZ_YestodayClosePrice = pr.readInt();

			// Sent after the fields above are updated, so a receiver that calls getStockInfo sees
			// the new values.
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessage(0);
			}

			String[] tempStr = new String[4];
			// 为了显示正负号，采用DecimalFormat
			DecimalFormat df2 = new DecimalFormat("#0.00");
			// Deltas carry a '+' when positive and values are in hundredths, so intSH 305012 with
			// a last close of 300000 gives "3050.12" and "+50.12". A last close of 0 or less gives
			// "—", and an equal price gives "0.00".
			df2.setPositivePrefix("+");
			// 涨跌
			if (intSH_YestodayClosePrice <= 0)
				tempStr[1] = "—";
			else if (intSH == intSH_YestodayClosePrice)
				tempStr[1] = "0.00";
			else
				tempStr[1] = df2.format((double) (intSH - intSH_YestodayClosePrice) / 100);

			// 涨跌
			if (intSZ_YestodayClosePrice <= 0)
				tempStr[3] = "—";
			else if (intSZ == intSZ_YestodayClosePrice)
				tempStr[3] = "0.00";
			else
				tempStr[3] = df2.format((double) (intSZ - intSZ_YestodayClosePrice) / 100);

			// 现价
			df2.setPositivePrefix("");// 现价则不需要加“+”
			// The prefix is cleared first so prices carry no plus sign.
			tempStr[0] = df2.format((double) intSH / 100);

			// 现价
			tempStr[2] = df2.format((double) intSZ / 100);
			
			// The text is posted through setHandler rather than set here, so the views are updated
			// on the thread setHandler belongs to.
			Message msg = new Message();
			String[] text = new String[4];
			text[0] = tempStr[0];
			text[1] = tempStr[1];
			text[2] = tempStr[2];
			text[3] = tempStr[3];
			msg.obj = text;
			setHandler.sendMessage(msg);
		}
		return;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it handles messages on the Looper of the
	 * thread that constructs this view.
	 */
	public Handler setHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] text = (String[])msg.obj;
			setInfo(text[0], text[1], text[2], text[3]);
		}
	};

	public void setInfo(String price1Text, String delta1Text, String price2Text, String delta2Text) {

		int color1 = Color.WHITE;
		int color2 = Color.WHITE;
		// The first character of the delta picks the color: '+' gives red, '-' followed by digits
		// gives green, and a lone '-', "—", "0.00" or anything else gives white. An empty string
		// throws here.
		if (delta1Text.charAt(0) == '+') color1 = Color.RED;
		else if (delta1Text.charAt(0) == '-'){
			if (delta1Text.length() == 1){
				color1 = Color.WHITE;
			} else {
				color1 = Color.GREEN;
			}
		}
		if (delta2Text.charAt(0) == '+') color2 = Color.RED;
		else if (delta2Text.charAt(0) == '-'){
			if (delta2Text.length() == 1){
				color2 = Color.WHITE;
			} else {
				color2 = Color.GREEN;
			}
		}

		price1.setTextColor(color1);
		price1.setText(price1Text);
		delta1.setTextColor(color1);
		delta1.setText(delta1Text);

		price2.setTextColor(color2);
		price2.setText(price2Text);
		delta2.setTextColor(color2);
		delta2.setText(delta2Text);
	}

	private void init(Context cxt) {
		LayoutInflater li = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.guba_bottominfo, this);

		title1 = (TextView) findViewById(R.id.infotitle1);
		price1 = (TextView) findViewById(R.id.infoprice1);
		delta1 = (TextView) findViewById(R.id.infodelta1);

		title2 = (TextView) findViewById(R.id.infotitle2);
		price2 = (TextView) findViewById(R.id.infoprice2);
		delta2 = (TextView) findViewById(R.id.infodelta2);

		flipper = (ViewFlipper) findViewById(R.id.flipper);
	}

	public void launch(String aCode) {
		// Each launch builds a new HttpHandler and starts another polling thread.
		httpHandler = new HttpHandler(this, 1000);
		code = aCode;
		send();
		isRun = true;

		new Thread(new AutoRepaintThread()).start();
	}

	public void launch() {
		httpHandler = new HttpHandler(this, 1000);
		send();
		isRun = true;
		
		new Thread(new AutoRepaintThread()).start();
	}

	public void close() {
		isRun = false;
		// Throws if launch has not run, since httpHandler is only created there.
		httpHandler.stop();
	}

	class AutoRepaintThread implements Runnable {

		@Override
		public void run() {
			// The loop ends within about one tick of close() setting isRun to false.
			while (isRun) {
				autoRepaint();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Restores the interrupt flag; only isRun ends the loop.
					Thread.currentThread().interrupt();
				}
			}
		}

	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the flipper's animation as the view leaves the window; the polling thread is
		// stopped only by close().
		flipper.stopFlipping();
		flipper.destroyDrawingCache();
		super.onDetachedFromWindow();
	}
}
