/*
 * Shows a user's profile, looked up by the uid passed in the intent, and can let the user replace
 * their head picture. initView2 reads the extras and calls sendPersonRequest, which queues a
 * request tagged MSG_USERINFO. httpCompleted parses the reply into mUserInfo and signals
 * mUserInfoHandler, which fills the views through setUserInfoData. When head updates are enabled,
 * tapping the header row opens a camera or gallery chooser. onActivityResult puts the chosen
 * picture in photo, then UploadImageTask posts it with UID and refreshes the cached head image if
 * the upload succeeds.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba.model.UploadHeadResult;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.guba.util.PostByteImage;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.util.BitmapUtils;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.util.Hashtable;

/**
 * Implements GoBackable so that setGoBack records this class in GoBack before another app is
 * opened, and back presses are routed through GoBack.goBack in onKeyDown.
 */
public class GubaUserInfoActivity extends GubaBaseActivity implements GoBackable,
        View.OnClickListener {
    private static final String TAG = GubaUserInfoActivity.class
            .getSimpleName();
    /**
     * Intent extra keys read in initView2; callers must use these exact strings.
     */
    public static final String PARAM_USER_UID = "param_user_id";
    public static final String PARAM_USER_HEAD_UPDATE = "is_head_need_update";

    /**
     * Set from the intent. When true, the header row becomes clickable and the update label is
     * shown in place of the arrow.
     */
    private boolean bHeadUpdate = false;
    private GubaTitleBar mGTitleBar;
    private ImageView imgHead;
    private ImageView imgVuser;
    private ImageView imgArraw;
    private TextView tvUpdate;
    private TextView tvUserName, tvUserIntro, tvUserGender, tvUserArea;
    private RelativeLayout rlHeadInfo;
    /**
     * Written by UploadImageTask.doInBackground and read in onPostExecute, where it supplies the
     * server's error text on failure.
     */
    UploadHeadResult result;

    /**
     * Request codes given to startActivityForResult and told apart again in onActivityResult.
     */
    private static final int IMAGE_FROM_CAMERA = 1;
    private static final int IMAGE_FROM_PHOTOS = 2;
    public String root = "/sdcard";
    private String picData;
    /**
     * Picture to upload. It is filled by the camera or picker result, then read by
     * UploadImageTask.
     */
    public Bitmap photo;

    private String UID;
    /**
     * Stays null until the profile reply parses, so header taps do nothing before then.
     */
    private GubaAccountInfo mUserInfo;
    AsynImageLoader asynImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.v(TAG, "oncreate");
        setContentView(R.layout.guba_user_more_info);
        super.onCreate(savedInstanceState);

        asynImageLoader = AsynImageLoader.getInstance(this);

        initView2();

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        GoBack.push(bundle);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Binds the views, reads the extras and starts the profile request. The click handler for head
     * changes is attached only when the head-update flag is set.
     */
    protected void initView2() {
        mGTitleBar = (GubaTitleBar) findViewById(R.id.titleBar);
        mGTitleBar.setActivity(this);
        mGTitleBar.setTitleName("个人简介");
        mGTitleBar.hideQueryStock();
        mGTitleBar.setLeftButtonVisibility(View.VISIBLE);

        imgHead = (ImageView) findViewById(R.id.imgHead);
        imgHead.setOnClickListener(this);
        imgArraw = (ImageView) findViewById(R.id.arraw);
        imgVuser = (ImageView) findViewById(R.id.imgVuser);
        rlHeadInfo = (RelativeLayout) findViewById(R.id.rlHeadInfo);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserIntro = (TextView) findViewById(R.id.tvUserIntroduce);
        tvUserGender = (TextView) findViewById(R.id.tvUserGender);
        tvUserArea = (TextView) findViewById(R.id.tvUserArea);
        tvUpdate = (TextView) findViewById(R.id.tvUpdate);

        Intent intent = getIntent();
        if (intent != null) {
            bHeadUpdate = intent.getBooleanExtra(PARAM_USER_HEAD_UPDATE, false);
            UID = intent.getStringExtra(PARAM_USER_UID);

            // Sent whether or not editing is enabled. sendPersonRequest returns without a request
            // when UID is empty.
            sendPersonRequest();
            if (bHeadUpdate) {
                imgArraw.setVisibility(View.INVISIBLE);
                tvUpdate.setVisibility(View.VISIBLE);
                rlHeadInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mUserInfo != null) {
                            // Any non-zero V type blocks the head change, not only the types 1 and
                            // 2 that setUserInfoData draws an icon for.
                            if (mUserInfo.getmVUserType() != 0) {//判别加V用户
                                showVuserWarning();
                            } else {
                                doShowSetHeadDialog();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 弹出层加V用户提示
     */
    protected void showVuserWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您好，加V用户暂不能更换头像~")
                .setCancelable(true)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called only through mUserInfoHandler after mUserInfo has parsed as non-null, so mUserInfo is
     * not null here.
     */
    private void setUserInfoData() {
        tvUserName.setText(mUserInfo.getmNickName());
        tvUserIntro.setText(mUserInfo.getmIntroduce());
        tvUserGender.setText(mUserInfo.getmGender());
        // Province and city are joined with no separator between them.
        tvUserArea.setText(mUserInfo.getmProvince() + mUserInfo.getmCity());

        // Type 2 shows the personal V icon and type 1 the company icon. Any other value leaves
        // imgVuser as the layout sets it.
        if (mUserInfo.getmVUserType() == 2) {
            imgVuser.setVisibility(View.VISIBLE);
            imgVuser.setBackgroundResource(R.drawable.guba_icon_v_pers);
        } else if (mUserInfo.getmVUserType() == 1) {
            imgVuser.setVisibility(View.VISIBLE);
            imgVuser.setBackgroundResource(R.drawable.guba_icon_v_comp);
        }

        // The head URL comes only from UID, which is the same key that UploadImageTask overwrites
        // after a successful upload.
        asynImageLoader.showImageAsyn(imgHead, GubaInfoUtil.getImgHeadUrl(UID),
                R.drawable.guba_icon_default_head, 4);
    }

    private void doShowSetHeadDialog() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this,
                android.R.style.Theme_Light);
        String[] items = {"相机拍摄", "本地图片"};
        ListAdapter adapter = new ArrayAdapter<String>(
                ctw,
                android.R.layout.simple_list_item_1,
                items);
        AlertDialog.Builder b = new AlertDialog.Builder(ctw);
        b.setTitle("设置头像");
        // Passing -1 means no item starts checked. The value of which is the index into items, so
        // 0 is the camera and 1 is local pictures.
        b.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // The camera writes its output file to external storage, so the
                                // camera is opened only when that storage is mounted; otherwise a
                                // toast is shown.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED))
                                    getFromCamera();
                                else {
                                    Toast.makeText(GubaUserInfoActivity.this,
                                            "没有发现存储卡,打开相机失败。", 1000).show();
                                }
                                break;
                            case 1:
                                getFromPhotos();
                            default:
                                break;
                        }
                    }
                }
        );

        b.create().show();
    }

    private void getFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File myCameraImage = new File(Environment
                    .getExternalStorageDirectory().toString()
                    + "/eastmoney_guba/images/camera_temp.jpg");
            // This temp.jpg path must match the path rebuilt in onActivityResult for
            // IMAGE_FROM_CAMERA, or the captured picture will not be found.
            Uri imageUri = Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "temp.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, IMAGE_FROM_CAMERA);
            // Records this activity in GoBack after the camera activity has been started.
            setGoBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFromPhotos() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // These extras ask the picker for a 1:1 crop scaled to 90 by 90 and returned inline.
        // onActivityResult reads the result from the "data" extra.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 90);
        intent.putExtra("outputY", 90);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, IMAGE_FROM_PHOTOS);
        setGoBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_FROM_CAMERA:
                    // The camera returns no bitmap here, so the picture is read back from the file
                    // named in EXTRA_OUTPUT.
                    String pathString = Environment.getExternalStorageDirectory() + "/temp.jpg";
                    this.setPicBitmap(pathString);
                    break;
                case IMAGE_FROM_PHOTOS:
                    try {
                        // A missing intent or a missing "data" extra returns before the upload, so
                        // nothing is sent.
                        Bitmap picked = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                        if (picked == null) {
                            return;
                        }
                        photo = picked;
                        imgHead.setBackgroundDrawable(null);
                        imgHead.setImageBitmap(photo);
                        // The picker's 90 by 90 crop is shown with CENTER_INSIDE, while camera
                        // pictures use CENTER_CROP in setPicBitmap.
                        imgHead.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imgHead.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Runs for every RESULT_OK except a picker result without a picture, and uploads
            // whatever `photo` currently holds.
            doImageUpdate();
        }
    }

    public void doImageUpdate() {
        Logger.d("doImageUpdate...");
        // The single empty string argument is not read by doInBackground.
        new UploadImageTask().execute("");
    }

    /**
     * Brackets the upload with startProgress and closeProgress. It returns 1 on success and 0 on
     * failure.
     */
    class UploadImageTask extends AsyncTask<String, String, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgress();
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            // ret stays 0 if the post or parse throws, or if parsing yields null. Only a parsed
            // result of exactly 1 makes it 1; for example, a result of 2 gives 0.
            int ret = 0;
            String content;
            String url = GubaApiConstants.GubaAPI_Upload_HEAD;
            Hashtable<String, String> ps = new Hashtable<String, String>();
            try {
                ps.put("uid", UID);
                content = PostByteImage.post(url, ps,
                        AsynImageLoader.Bitmap2Bytes(photo));
                result = UploadHeadResult.parse(content);
                if (result != null) {
                    ret = result.getResult() == 1 ? 1 : 0;
                }
            } catch (Exception e) {
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer rc) {
            super.onPostExecute(rc);
            closeProgress();
            if (rc == 1) {
                Toast.makeText(GubaUserInfoActivity.this, "头像上传成功", 500).show();
                // Replaces the cached image under the head URL so that later loads show the new
                // picture instead of the old download.
                asynImageLoader.overWrittenImage(photo,
                        GubaInfoUtil.getImgHeadUrl(UID));
            } else {
                // A parsed reply that did not succeed shows the server's error text; an exception
                // or unparsable reply shows the generic failure message.
                if (result != null) {
                    Toast.makeText(GubaUserInfoActivity.this, result.getError(), 500).show();
                } else {
                    Toast.makeText(GubaUserInfoActivity.this, "上传头像失败", 500).show();
                }
            }
        }

    }

    public void setPicBitmap(String path) {
        // The camera file is loaded through BitmapUtils.scaleFile with bounds of 600 and 600, not
        // at its full size.
        photo = BitmapUtils.scaleFile(path, 600, 600);
        imgHead.setBackgroundDrawable(null);
        imgHead.setImageBitmap(photo);
        imgHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgHead.setVisibility(View.VISIBLE);
    }

    public void sendPersonRequest() {

        // An empty UID logs and returns before startProgress, so no progress indicator is left
        // open.
        if (StrUtils.isEmpty(UID)) {
            Logger.e("Uid is Empty");
            return;
        }

        startProgress();

        String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=yhgrxx&uid="
                + UID;
        SpecialRequest request = new SpecialRequest(mUrl, true, true);
        // The tag lets httpCompleted pick out this reply; replies with any other msg_id are
        // ignored there.
        request.msg_id = MSG_USERINFO;
        EmNetManager.getInstance().addRequest(request, true, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true without calling super while the activity is finishing, so keys are consumed
        // then. A back press goes to GoBack.goBack instead of the default handling.
        boolean bRet = true;
        if (!isFinishing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                GoBack.goBack(this);
            } else {
                bRet = super.onKeyDown(keyCode, event);
            }
        }
        return bRet;
    }

    @Override
    public void httpCompleted(ResponseInterface resp) {
        // Ignores null responses and responses that are not SpecialResponse instances.
        if (resp == null) {
            return;
        }
        if (resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            switch (response.msg_id) {
                case MSG_USERINFO: {
                    try {
                        // The progress indicator is closed before parsing, so it closes even if
                        // parseUserInfo throws.
                        closeProgress();
                        mUserInfo = GubaAccountInfo
                                .parseUserInfo(response.content);
                        // A null parse leaves the views as they were and keeps header taps inert.
                        if (mUserInfo != null) {
                            mUserInfoHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Tag value shared by sendPersonRequest and httpCompleted.
     */
    private final int MSG_USERINFO = 1111;
    /**
     * The Handler is created when the activity is constructed and uses that thread's looper, so
     * setUserInfoData runs on that thread whatever thread httpCompleted ran on.
     */
    private Handler mUserInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setUserInfoData();
        }

    };
}
