/*
 * Compose screen that sends a new post, a reply or a repost, chosen by the intent_type_post extra.
 * onCreate reads the extras and, for replies and reposts, hides the bar picker, the title field
 * and the photo button. It also wires a bottom panel whose three fragments are created once and
 * then shown or hidden. Pressing send runs doSend, which checks login and input and then, on a
 * worker thread, uploads the photo for a new post and calls sendRequest. httpCompleted and
 * exception report to mHandler, which clears the progress, unblocks the send key and finishes with
 * a result. A successful new post is also kept in mLastArticle for one later getArticle call.
 */
package com.cynono.android.guba4pad.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba.model.Result;
import com.cynono.android.guba.model.UploadImgResult;
import com.cynono.android.guba4pad.fragment.FragFace;
import com.cynono.android.guba4pad.fragment.FragGubaSearchAtFollow;
import com.cynono.android.guba4pad.observer.ArticlePostResult;
import com.cynono.android.guba4pad.observer.KeyBlocker;
import com.cynono.android.guba4pad.observer.onClickBlockListener;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaLoginActivity;
import com.cynono.android.gubaproj.guba.activity.GubaSearchStockBarActivity;
import com.cynono.android.gubaproj.guba.activity.UpLoadImageViewActivity;
import com.cynono.android.gubaproj.guba.util.PostByteImage;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.util.PostPamams;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;
import com.elveza.android.util.MD5;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发帖页：intent_type_post 0 发新帖（intent_guba_code、intent_guba_name，没有时先选股吧），
 * 1 回复（intent_arti_tid、intent_arti_hid、intent_reply_name），
 * 2 转发（intent_arti_yid、intent_reply_title、intent_reply_add_text）。
 * 下方面板依次放选股吧、@关注的人、表情。
 */
public class FragGubaProjPostActivity extends BaseFragActivity implements ArticlePostResult {

	/**
	 * These are the values of intent_type_post, and they also index the title array in
	 * initTitleBar.
	 */
	public static final int TYPE_POST = 0;
	public static final int TYPE_REPLY = 1;
	public static final int TYPE_REFER = 2;

	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_PHOTO_VIEW = 2;
	/**
	 * Tags the send request, so httpCompleted ignores responses to other requests.
	 */
	private final short MSG_ID_SEND = 5100;

	/**
	 * Panel indexes 0, 1 and 2 map to the bar picker, the @ list and the faces. Each tag is also
	 * the fragment's tag in the fragment manager.
	 */
	private static final String[] PANEL_TAGS = { "guba", "at", "face" };

	/** 待上传的图片，UpLoadImageViewActivity 预览的也是它 */
	public static Bitmap photo;

	/** 最近一次发出的新帖，getArticle() 取一次后清空 */
	private static GubaArticle mLastArticle;

	public EditText tvGubaName;
	private GubaTitleBar mTitleBar;
	private EditText etTitle;
	private EditText etContent;
	private TextView tvReplyTo;
	private ImageView imgPhoto;

	private int mType;
	private String mGubaCode;
	private String mGubaName;
	private String mTid;
	private String mHid;
	private String mYid;

	private String mSendTitle;
	private String mSendText;
	private String mPicUrl = "";
	private String mPanelTag;
	/**
	 * Shared blocker: the send button's onClickBlockListener blocks it, and it is unblocked in
	 * onCreate, when doSend returns false, and when mHandler handles a result.
	 */
	private KeyBlocker mBlocker = KeyBlocker.getKeyBlocker();

	/**
	 * 取走最近一次发出的新帖；取过一次即为null
	 */
	public static synchronized GubaArticle getArticle() {
		// Reading and clearing happen together under the class lock, so two getArticle callers can
		// never both receive the same article.
		GubaArticle article = mLastArticle;
		mLastArticle = null;
		return article;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gubaproj_post_article);
		// Login data is loaded before anything reads MyApp.mUid or MyApp.mUser.
		MyApp.getMyApp().initLoginData();
		photo = null;
		// Clears any block left over from an earlier page, so the send button responds here.
		mBlocker.unBlock(this);

		Intent intent = getIntent();
		mType = intent.getIntExtra("intent_type_post", TYPE_POST);
		mGubaCode = intent.getStringExtra("intent_guba_code");
		mGubaName = intent.getStringExtra("intent_guba_name");
		mTid = intent.getStringExtra("intent_arti_tid");
		mHid = intent.getStringExtra("intent_arti_hid");
		mYid = intent.getStringExtra("intent_arti_yid");

		tvGubaName = (EditText) findViewById(R.id.tvGubaName);
		etTitle = (EditText) findViewById(R.id.etPostTitle);
		etContent = (EditText) findViewById(R.id.etPostContent);
		tvReplyTo = (TextView) findViewById(R.id.tvPostReplyTo);
		imgPhoto = (ImageView) findViewById(R.id.imgPostPhoto);
		initTitleBar();
		initToolBar();

		if (mType == TYPE_POST) {
			// With no bar code, the bar picker opens at once. A bar passed in is shown and the
			// field is disabled, so it cannot be changed.
			if (StrUtils.isEmpty(mGubaCode)) {
				showPanel(0);
			} else {
				// 从某个吧进来的，吧已选定
				tvGubaName.setText(StrUtils.endWithBar(mGubaName));
				tvGubaName.setEnabled(false);
			}
		} else {
			findViewById(R.id.llPostGuba).setVisibility(View.GONE);
			etTitle.setVisibility(View.GONE);
			tvReplyTo.setVisibility(View.VISIBLE);
			if (mType == TYPE_REPLY) {
				tvReplyTo.setText("回复 " + intent.getStringExtra("intent_reply_name"));
			} else {
				tvReplyTo.setText(intent.getStringExtra("intent_reply_title"));
				String addText = intent.getStringExtra("intent_reply_add_text");
				if (StrUtils.isNotEmpty(addText)) {
					etContent.setText(addText);
				}
			}
			// 图片只随新帖上传，回复和转发不带图片
			findViewById(R.id.btnPostPhoto).setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		mTitleBar = (GubaTitleBar) findViewById(R.id.postTitleBar);
		String[] titles = { "发帖", "回复", "转发" };
		// An out-of-range type falls back to the first title; for example, type 5 shows "发帖".
		mTitleBar.setTitleName(titles[mType >= 0 && mType < titles.length ? mType : 0]);
		mTitleBar.setLeftButtonVisibility(View.VISIBLE);
		mTitleBar.leftButton.setText("取消");
		mTitleBar.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// When doSend does not start a send, the key is unblocked so the user can tap again.
		// Otherwise mHandler unblocks it after the result arrives.
		mTitleBar.setCustomRightButton(R.drawable.guba_btn_titlebar_xml, "发送", new onClickBlockListener(mBlocker) {
			@Override
			public void onBlockClick(View v) {
				if (!doSend()) {
					mBlocker.unBlock(FragGubaProjPostActivity.this);
				}
			}
		});
		mTitleBar.setRightButtonVisibility(View.VISIBLE);
	}

	private void initToolBar() {
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vid = v.getId();
				if (vid == R.id.btnPostFace) {
					togglePanel(2);
				} else if (vid == R.id.btnPostAt) {
					togglePanel(1);
				} else if (vid == R.id.btnPostPhoto) {
					// Opens a system picker for any image type. The chosen image comes back in
					// onActivityResult under REQUEST_PHOTO.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_PHOTO);
				} else if (vid == R.id.imgPostPhoto) {
					// Tapping the thumbnail opens the preview, which can remove the photo by
					// returning RESULT_OK under REQUEST_PHOTO_VIEW.
					startActivityForResult(new Intent(FragGubaProjPostActivity.this, UpLoadImageViewActivity.class),
							REQUEST_PHOTO_VIEW);
				} else if (vid == R.id.tvGubaName) {
					showPanel(0);
				}
			}
		};
		findViewById(R.id.btnPostFace).setOnClickListener(l);
		findViewById(R.id.btnPostAt).setOnClickListener(l);
		findViewById(R.id.btnPostPhoto).setOnClickListener(l);
		imgPhoto.setOnClickListener(l);
		tvGubaName.setOnClickListener(l);
	}

	private void togglePanel(int index) {
		// Tapping the button for the panel already shown hides it; any other button switches to
		// its own panel.
		if (PANEL_TAGS[index].equals(mPanelTag)) {
			hidePanel();
		} else {
			showPanel(index);
		}
	}

	/**
	 * 面板里的fragment只建一次，之后只做显示和隐藏
	 */
	private void showPanel(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Every other panel fragment that exists is hidden. The chosen one is added on first use
		// or shown again, so each keeps its state between switches.
		for (String tag : PANEL_TAGS) {
			Fragment f = fm.findFragmentByTag(tag);
			if (f != null && !tag.equals(PANEL_TAGS[index])) {
				ft.hide(f);
			}
		}
		Fragment fragment = fm.findFragmentByTag(PANEL_TAGS[index]);
		if (fragment == null) {
			if (index == 0) {
				fragment = new GubaSearchStockBarActivity();
			} else if (index == 1) {
				fragment = new FragGubaSearchAtFollow();
			} else {
				fragment = new FragFace();
			}
			ft.add(R.id.flPostPanel, fragment, PANEL_TAGS[index]);
		} else {
			ft.show(fragment);
		}
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, at the cost of not being restored with that state.
		ft.commitAllowingStateLoss();
		findViewById(R.id.flPostPanel).setVisibility(View.VISIBLE);
		mPanelTag = PANEL_TAGS[index];
	}

	private void hidePanel() {
		findViewById(R.id.flPostPanel).setVisibility(View.GONE);
		// Only the container is hidden; the fragments stay added, so the next showPanel reuses
		// them.
		mPanelTag = null;
	}

	/**
	 * 选股吧面板选中一个吧
	 */
	public void onGubaSelected(Stock stock) {
		// The chosen code is what doSend checks and what sendRequest posts as code for a new post.
		mGubaCode = stock.getGubaId();
		mGubaName = stock.getStockName();
		hidePanel();
	}

	/**
	 * 表情面板选中一个表情，插入到光标处
	 */
	public void onFaceSelected(SpannableString face) {
		insertText(face);
	}

	/**
	 * 选中@的人，插入"@昵称 "
	 */
	public void onAtSelected(String at) {
		insertText(at);
		hidePanel();
	}

	private void insertText(CharSequence text) {
		// getSelectionStart returns -1 when the field has no cursor. Clamping to 0 then inserts at
		// the start instead of throwing.
		int start = Math.max(etContent.getSelectionStart(), 0);
		etContent.getText().insert(start, text);
	}

	/**
	 * 检查后发出；返回false表示没有发出
	 */
	private boolean doSend() {
		// When the user is not logged in, the login page opens and false is returned, so the click
		// listener unblocks the button.
		if (openLoginDialog()) {
			return false;
		}
		mSendText = etContent.getText().toString().trim();
		mSendTitle = etTitle.getText().toString().trim();
		if (mType == TYPE_POST && StrUtils.isEmpty(mGubaCode)) {
			showToast("请选择要发帖的股吧");
			return false;
		}
		// A new post needs a title or a body, and a reply needs a body. A repost passes these
		// checks even when empty.
		if (mType == TYPE_POST && StrUtils.isEmpty(mSendTitle) && StrUtils.isEmpty(mSendText)) {
			showToast("帖子内容不能为空");
			return false;
		}
		if (mType == TYPE_REPLY && StrUtils.isEmpty(mSendText)) {
			showToast("回复内容不能为空");
			return false;
		}
		// The progress indicator starts here and is closed only in mHandler, on success or
		// failure.
		mTitleBar.startTitleProgress();
		// 图片先上传，拿到地址再发帖；上传是阻塞的，放在线程里
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only new posts upload a photo. A failed upload returns before sendRequest, so
				// the post is not sent without its picture.
				if (mType == TYPE_POST && photo != null && !uploadPhoto()) {
					mHandler.obtainMessage(HANDLER_FAIL, "图片上传失败").sendToTarget();
					return;
				}
				sendRequest();
			}
		}).start();
		return true;
	}

	private boolean uploadPhoto() {
		try {
			Hashtable<String, String> ps = new Hashtable<String, String>();
			ps.put("uid", MyApp.mUid);
			UploadImgResult result = UploadImgResult.parse(PostByteImage.post(GubaApiConstants.GubaAPI_Upload_PIC, ps,
					AsynImageLoader.Bitmap2Bytes(photo)));
			// Only a result code of 1 is treated as success, and the returned file name becomes
			// the pic parameter in sendRequest.
			if (result != null && result.getResult() == 1) {
				mPicUrl = result.getFilename();
				return true;
			}
		} catch (Exception e) {
			Logger.e("upload " + e);
		}
		// An exception or any other result code counts as a failed upload.
		return false;
	}

	private void sendRequest() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		String url;
		// Each type uses its own endpoint and IDs. hid is added only when it is non-empty.
		if (mType == TYPE_REPLY) {
			url = GubaApiConstants.GubaAPI_Reply_MainPost;
			params.put("tid", enc(mTid));
			if (StrUtils.isNotEmpty(mHid)) {
				params.put("hid", enc(mHid));
			}
		} else if (mType == TYPE_REFER) {
			url = GubaApiConstants.GubaAPI_Refer_MainPost;
			params.put("yid", enc(mYid));
		} else {
			url = GubaApiConstants.GubaAPI_Publish_Article;
			params.put("code", enc(mGubaCode));
			params.put("title", enc(mSendTitle));
			params.put("pic", enc(mPicUrl));
		}
		// Fields common to all three types: user id, body, an empty yzm, PI, and the MD5 of the
		// stored password as key.
		params.put("uid", enc(MyApp.mUid));
		params.put("text", enc(mSendText));
		params.put("yzm", "");
		params.put("pi", enc(MyApp.mUser.getPI()));
		params.put("key", MD5.toMD5(MyApp.mUser.getUserPswd()));
		SpecialRequest request = new SpecialRequest(url, true, true);
		request.postParams = PostPamams.getParams(params);
		request.msg_id = MSG_ID_SEND;
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	private static String enc(String s) {
		try {
			// A null value becomes "". Every value except yzm and key is URL-encoded as UTF-8
			// before PostPamams builds the body.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Only responses tagged MSG_ID_SEND are handled; others are ignored.
		if (resp instanceof SpecialResponse && ((SpecialResponse) resp).msg_id == MSG_ID_SEND) {
			Result result = Result.parse(((SpecialResponse) resp).content);
			// Code 1 is treated as success. For a new post the article is built before the success
			// message, so onArticlePost can put it into the result.
			if (result != null && result.getCode() == 1) {
				if (mType == TYPE_POST) {
					mLastArticle = buildArticle(result.getMainPostId());
				}
				mHandler.sendEmptyMessage(HANDLER_SUCCESS);
			} else {
				// Uses the server's message when there is one, and the generic failure text
				// otherwise.
				String me = result == null || StrUtils.isEmpty(result.getMessage()) ? "发送失败" : result.getMessage();
				mHandler.obtainMessage(HANDLER_FAIL, me).sendToTarget();
			}
		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Any network exception produces the same connection-failure toast and releases the button
		// through mHandler.
		mHandler.obtainMessage(HANDLER_FAIL, "网络连接失败，请稍后再试").sendToTarget();
	}

	/**
	 * 用发出的内容拼成与帖子列表相同的一条，交给 GubaArticle.parse 生成显示字段
	 */
	private GubaArticle buildArticle(int mainPostId) {
		// Wraps the sent fields in the same {"count","re":[...]} shape as a list response, so
		// GubaArticle.parse formats the post the way it formats loaded posts. The publish time is
		// TimeManager's clock formatted as yyyy-MM-dd HH:mm:ss.
		try {
			JSONObject o = new JSONObject();
			o.put("main_post_id", mainPostId);
			o.put("stockbar_code", mGubaCode);
			o.put("stockbar_name", StrUtils.isEmpty(mGubaName) ? "" : mGubaName);
			o.put("user_id", MyApp.mUid);
			o.put("user_nickname", MyApp.mUser.getNickName());
			o.put("v_user", MyApp.mUser.getVUser());
			o.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(TimeManager.getTime().toMillis(true))));
			o.put("title", mSendTitle);
			o.put("text", mSendText);
			o.put("has_pic", StrUtils.isEmpty(mPicUrl) ? 0 : 1);
			o.put("pic_url", mPicUrl);
			o.put("source_id", 0);
			JSONObject jo = new JSONObject();
			jo.put("count", 1);
			jo.put("re", new JSONArray().put(o));
			ArrayList<GubaArticle> list = GubaArticle.parse(jo.toString());
			// Returns null when parse yields no items or building fails; onArticlePost then puts a
			// null ARTICLE extra.
			return list.size() > 0 ? list.get(0) : null;
		} catch (Exception e) {
			Logger.e("buildArticle " + e);
			return null;
		}
	}

	private static final int HANDLER_SUCCESS = 0;
	private static final int HANDLER_FAIL = 1;

	/**
	 * Created with the activity on the UI thread, so results from the worker and network threads
	 * reach the views through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Progress and key block are cleared for both outcomes before the toast is chosen.
			mTitleBar.closeTitleProgress();
			mBlocker.unBlock(FragGubaProjPostActivity.this);
			if (msg.what == HANDLER_SUCCESS) {
				showToast(mType == TYPE_POST ? "发帖成功" : (mType == TYPE_REPLY ? "回复成功" : "转发成功"));
				onArticlePost();
			} else {
				showToast((String) msg.obj);
			}
		}
	};

	/**
	 * 发送成功：新帖带回"ARTICLE"，回复带回"intent_reply_content"
	 */
	@Override
	public void onArticlePost() {
		Intent data = new Intent();
		if (mType == TYPE_POST) {
			// mLastArticle is not cleared here, so the receiving page can get the post either from
			// this extra or from getArticle.
			data.putExtra("ARTICLE", mLastArticle);
		} else if (mType == TYPE_REPLY) {
			data.putExtra("intent_reply_content", mSendText);
		}
		// A repost returns RESULT_OK with no extras.
		setResult(RESULT_OK, data);
		photo = null;
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or preview leaves the current photo as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PHOTO && data != null && data.getData() != null) {
			setPhoto(data.getData());
		} else if (requestCode == REQUEST_PHOTO_VIEW) {
			// 预览页点了删除
			photo = null;
			imgPhoto.setImageBitmap(null);
			imgPhoto.setVisibility(View.GONE);
		}
	}

	private void setPhoto(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// The image is decoded at full size. A stream that is not an image leaves photo null,
			// and a toast is shown.
			photo = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			photo = null;
		}
		if (photo != null) {
			imgPhoto.setImageBitmap(photo);
			imgPhoto.setVisibility(View.VISIBLE);
		} else {
			showToast("无法读取图片");
		}
	}

	private boolean openLoginDialog() {
		// Returns false when the user is logged in; returns true after opening the login page.
		if (MyApp.getMyApp().isLogin()) {
			return false;
		}
		// 论坛的登录入口，由它转到应用的登录页
		startActivity(new Intent(this, GubaLoginActivity.class));
		return true;
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
