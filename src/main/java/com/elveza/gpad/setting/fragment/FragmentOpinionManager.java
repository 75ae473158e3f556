/*
 * Collects user feedback from four checkboxes and an optional free-text field, wraps it in a SOAP
 * envelope and POSTs it to a fixed web service, then reports the outcome in a dialog. The submit
 * click checks that at least one box is ticked and, when the fourth is ticked, that the typed text
 * is not blank, before starting send() on a worker thread. Validation prompts and the send result
 * both travel as a String in Message.obj through checkErrorHandler, which builds every dialog. The
 * fourth checkbox also toggles whether the text field is visible, and its label is replaced by the
 * typed text in the message.
 */
package com.elveza.gpad.setting.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentOpinionManager extends HttpListenerFragment {
	//选框
	private CheckBox[] opinions ;
	//选框ids
	private final int[] checkbox_ids = {R.id.cb1,R.id.cb2,R.id.cb3,R.id.cb4};
	//自己的意见
	private EditText et_self_opinion;
	//提交按钮
	private Button opinion_submit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_setting_opinion_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleView();
		initView();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleView(){
		RelativeLayout layout_title = (RelativeLayout)getView().findViewById(R.id.setting_title_comp);
		layout_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_setting_fragment_title));
		((Button)getView().findViewById(R.id.setting_left_btn)).setVisibility(View.GONE);
		TextView title = (TextView)getView().findViewById(R.id.setting_title);
		title.setText(R.string.setting_opinion);
		title.setTextColor(Color.WHITE);
		title.getPaint().setFakeBoldText(true);
		ImageButton rightBtn = (ImageButton)getView().findViewById(R.id.setting_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void initView(){
		et_self_opinion = (EditText)getView().findViewById(R.id.et_self_opinion);
		// Indices 0 to 3 are used directly below, so this id list must hold at least four entries.
		opinions = new CheckBox[checkbox_ids.length];
		for(int i=0;i<opinions.length;i++){
			opinions[i] = (CheckBox)getView().findViewById(checkbox_ids[i]);
		}
		opinions[3].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Visibility follows the box on each click; until the first click the field keeps
				// the visibility set in the layout.
				et_self_opinion.setVisibility(opinions[3].isChecked()?View.VISIBLE:View.GONE);
			}
		});
		opinion_submit = (Button)getView().findViewById(R.id.opinion_btn_submit);
		opinion_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, with only the second box ticked the message is sent, while with no
				// box ticked the tick-a-box prompt is shown instead.
				if(opinions[0].isChecked() || opinions[1].isChecked() || opinions[2].isChecked() || opinions[3].isChecked()){
					if(opinions[3].isChecked()){
						// The text is trimmed first, so input made only of spaces counts as empty
						// and brings up the enter-feedback prompt.
						if(et_self_opinion.getText().toString().trim()!=null && !et_self_opinion.getText().toString().trim().equals("")){
							sendInBackground();
						}else{
							Message msg = new Message();
							msg.obj = "请输入反馈意见";
							checkErrorHandler.sendMessage(msg);
						}
					}else{
						sendInBackground();
					}
				}else{
					Message msg = new Message();
					msg.obj = "请勾选反馈意见";
					checkErrorHandler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * 弹出提示框，显示消息内容
	 */
	private Handler checkErrorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The cast holds because every sender in this class puts a String in obj.
			String message = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message).setCancelable(false)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			super.handleMessage(msg);
		}
	};
	/**
	 * Reads versionName for the application's package; if the lookup throws, the fixed fallback is
	 * returned instead.
	 */
	private String getSoftVersion(){
		String version = "v4.4";
		try {
			version = getActivity().getPackageManager().getPackageInfo(PadApplication.getMyApp().getPackageName() , 0).versionName;
		} catch (Exception e) {
			version = "v4.4";
			e.printStackTrace();
		}
		return version;
	}
	private void getPadInfo(){

	}
	
	/**
	 * 转义XML特殊字符
	 */
	private static String escapeXml(String text){
		// & is replaced first so the entities added by the later replacements are not escaped
		// again; e.g. "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are, which element
		// content allows.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Android refuses network calls on the main thread, so the click sends from a worker. The
	 * dialog comes back through checkErrorHandler on the main thread.
	 */
	private void sendInBackground() {
		new Thread() {
			@Override
			public void run() {
				send();
			}
		}.start();
	}

	/**
	 * 发送服务
	 */
	private void send() {
		// Starts as the failure text and is replaced only on an HTTP 200 reply, so a thrown
		// exception or any other status reports failure.
		String result = "提交失败";
		try {
			StringBuffer sb = new StringBuffer();
			// Ticked boxes before the last add their label text and the last box adds the trimmed
			// typed text instead, all with no separator; with boxes 0 and 3 ticked and " slow "
			// typed, the content is box 0's label followed by "slow".
			for(int i=0;i<opinions.length;i++){
				if(opinions[i].isChecked())
					if(i<opinions.length-1){
						sb.append(opinions[i].getText());
					}else{
						sb.append(et_self_opinion.getText().toString().trim());
					}
			}
			Log.e("feedback", "message--->"+sb);
			 StringBuilder builder = new StringBuilder();
			 builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			 builder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
			 builder.append("<soap:Body>\n");
			 builder.append("<AddMessageByMobilePro xmlns=\"http://guestbook2.example\">\n");
			 builder.append("<m_title>"+"示例行情客户端"+"</m_title>\n");
			 builder.append("<m_name>"+"示例行情客户端"+"</m_name>\n");
			 builder.append("<m_email>"+""+"</m_email>\n");
			 builder.append("<m_tel>"+""+"</m_tel>\n");
			 builder.append("<m_ip>"+"172.0.0.1"+"</m_ip>\n");
			 builder.append("<m_qq>"+""+"</m_qq>\n");
			 builder.append("<m_msn>"+""+"</m_msn>\n");
			 builder.append("<m_ref>"+""+"</m_ref>\n");
			 // Only the content field carries user text, so it is the only value passed through
			 // escapeXml; the other fields are constants or the formatted date.
			 builder.append("<m_content>"+escapeXml(sb.toString())+"</m_content>\n");
			 // Yields fourteen digits in the order year, month, day, hour, minute, second.
			 builder.append("<m_date>"+DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString()+"</m_date>\n");
			 builder.append("<m_teltype>"+""+"</m_teltype>\n");
			 builder.append("<m_pp>"+""+"</m_pp>\n");
			 builder.append("<m_xh>"+""+"</m_xh>\n");
			 builder.append("<m_bb>"+""+"</m_bb>\n");
			 builder.append("</AddMessageByMobilePro>\n");
			 builder.append("</soap:Body>\n");
			 builder.append("</soap:Envelope>\n");
			URL url = new URL("http://203.0.113.10/GuestBookService2/Service1.asmx");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connection phase is bounded, at 5000 ms.
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.getOutputStream().write(builder.toString().getBytes());
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
			// the request goes out only when its reply is read
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = "提交成功";
			}
		} catch (OutOfMemoryError e) {
			// Caught separately because OutOfMemoryError is an Error, not an Exception; in both
			// catch paths result stays the failure text.
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after success and after either caught failure, so those cases each end in a
		// dialog.
		Message msg = new Message();
		msg.obj = result;
		checkErrorHandler.sendMessage(msg);
	}
	
	
	/**
	 * Left empty because send() uses HttpURLConnection directly rather than a request that reports
	 * back through this listener.
	 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
