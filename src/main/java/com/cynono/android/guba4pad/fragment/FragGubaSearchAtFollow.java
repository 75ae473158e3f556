/*
 * Lists the accounts the logged-in user follows so one can be picked as an @ mention. onCreateView
 * restores a per-user cache from SharedPreferences, builds the views, then shows the cached list
 * or, when it is empty, asks the server for up to PAGE_MAX followed users. httpCompleted replaces
 * mArrayUsers and posts to mDataHandler, which rebuilds the list, writes the cache and toggles the
 * empty view. Typing filters by nickname, and tapping a row sends "@name " to
 * FragGubaProjPostActivity.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.gubaproj.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class FragGubaSearchAtFollow extends GubaBasefragment implements
        HttpListener {
    public static final String TAG = FragGubaSearchAtFollow.class
            .getSimpleName();

    /**
     * Tags the follow-list request so httpCompleted can tell its response apart.
     */
    public static final int MSG_ID_MY_CARES = 1000;
    private View emptyView;
    private TextView tvEmpty;
    private ProgressBar pbEmpty;
    private View MainView;
    /**
     * Layout id stored in onCreate and read in onCreateView, which the fragment lifecycle calls
     * later.
     */
    int MainViewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gubaproj_at_follow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainView = inflater.inflate(getContentView(), container, false);
        // On a first view creation mUserListAdapter is still null here, so the notify inside
        // loading is skipped; setListData below shows the restored users.
        loadAtFollowData();
        initView2();
        // An empty cache triggers a network fetch; a non-empty one, e.g. 3 cached users, is shown
        // without any request.
        if (mArrayUsers != null && mArrayUsers.size() == 0)
            getAtFollows();
        else
            setListData();
        return MainView;
    }

    private int getContentView() {
        return MainViewId;
    }

    private void setContentView(int resId) {
        MainViewId = resId;
    }

    private View getMainView() {
        return MainView;
    }

    private View findViewById(int id) {
        return getMainView().findViewById(id);
    }

    private EditText edit;

    private ListView mList;

    private UserListAdapter mUserListAdapter;
    /**
     * Sent as the ps parameter of the follow-list request.
     */
    public int PAGE_MAX = 1000;

    /**
     * Full follow list that every adapter and search start from; begins empty, refilled in place
     * by loadAtFollowData or replaced whole by httpCompleted.
     */
    private ArrayList<GubaAccountInfo> mArrayUsers = new ArrayList<GubaAccountInfo>();

    private void initView2() {
        edit = (EditText) findViewById(R.id.searchbox);
        edit.setSingleLine(true);
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, re-runs the nickname filter and installs
                // a new adapter.
                doSearchLocal();
            }

        });

        mList = (ListView) findViewById(R.id.list);

        edit.setOnClickListener(clickHandler);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mActivity != null) {

                    // Reads from the adapter currently on the list, which may hold a filtered
                    // subset, so position indexes that subset.
                    GubaAccountInfo info = (GubaAccountInfo) mUserListAdapter
                            .getItem(position);
                    Logger.d("clicked position =" + position
                            + info.getmNickName());
                    ((FragGubaProjPostActivity) mActivity)
                            .onAtSelected("@" + info.getmNickName() + " ");
                }
            }

        });
        emptyView = findViewById(R.id.layout_listview_empty);
        tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        pbEmpty = (ProgressBar) emptyView.findViewById(R.id.pbEmpty);
        // The empty view is set up as a fixed message with its progress bar hidden;
        // updateEmptyView decides whether it is seen.
        pbEmpty.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText("没有关注的人");
    }

    /**
     * 更新empty view
     */
    public void updateEmptyView() {
        // Judges only mArrayUsers, not the search result on screen; null or empty hides the list.
        if (mArrayUsers != null && mArrayUsers.size() > 0) {
            mList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.deletetext) {
                edit.setText("");
            } else if (v.getId() == R.id.btnCancel) {

            }
        }
    };

    /**
     * A case-sensitive substring test on each nickname, which must not be null: with users Tom,
     * tommy and Ann and text om, Tom and tommy are kept. Empty text matches everyone.
     */
    protected void doSearchLocal() {
        ArrayList<GubaAccountInfo> list = new ArrayList<GubaAccountInfo>();
        if (mArrayUsers != null) {
            int SIZE = mArrayUsers.size();
            String result = edit.getText().toString();
            for (int i = 0; i < SIZE; i++) {
                if (mArrayUsers.get(i).getmNickName().contains(result)) {
                    list.add(mArrayUsers.get(i));
                }
            }
        }
        // Called even when mArrayUsers is null, which installs an adapter over an empty list.
        setListDataSearchResult(list);

    }

    Activity mActivity;

    private final int HANDLER_MSG_DATA = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void httpCompleted(ResponseInterface response) {
        if (response != null && response instanceof SpecialResponse) {

            SpecialResponse resp_ = (SpecialResponse) response;
            switch (resp_.msg_id) {
                case MSG_ID_MY_CARES:
                    try {
                        // Assigns a new list object instead of filling the existing one, so an
                        // adapter built on the old mArrayUsers keeps the old data until
                        // setListData makes a new one.
                        mArrayUsers = GubaAccountInfo.parseUserInfos(resp_.content);
                        if (mArrayUsers != null)
                            mDataHandler.sendEmptyMessage(HANDLER_MSG_DATA);
                        break;
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            break;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            break;
                        }
                    }

            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that constructed this fragment.
     */
    private Handler mDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_DATA:
                    setListData();
                    saveAtFollowData(mArrayUsers);
                    updateEmptyView();
                    break;
            }

        }
    };

    /**
     * Creates a new adapter over the current mArrayUsers and sets it on the current list view;
     * while the search box holds text, the search is run again over them instead.
     */
    protected void setListData() {
        if (mArrayUsers != null) {
            // Keeps an active search applied when new data arrives instead of showing the
            // unfiltered list.
            if (edit.length() > 0) {
                doSearchLocal();
                return;
            }
            mUserListAdapter = new UserListAdapter(getActivity());

            mList.setAdapter(mUserListAdapter);

            mUserListAdapter.notifyDataSetChanged();
        }

    }

    protected void setListDataSearchResult(ArrayList<GubaAccountInfo> list) {
        if (list != null) {
            mUserListAdapter = new UserListAdapter(getActivity(), list);

            mList.setAdapter(mUserListAdapter);
            mUserListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Uses Java serialization, so every element must be Serializable; the Base64 string goes to
     * the base64 preferences file under USER_@_LIST_ plus the user id, e.g. USER_@_LIST_42, so
     * each account keeps its own cache.
     */
    private void saveAtFollowData(Object result) {
        if (result != null) {
            try {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(result);
                SharedPreferences mySharedPreferences = getActivity()
                        .getSharedPreferences("base64", Context.MODE_PRIVATE);
                String productBase64 = new String(Base64.encodeBase64(baos
                        .toByteArray()));// 将字节流编码成base64的字符窜

                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("USER_@_LIST_" + MyApp.mUid, productBase64);// 将编码后的字符串写到base64.xml文件中
                editor.commit();
                Logger.d("保存成功");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        }
    }

    private void loadAtFollowData() {
        try {
            // Nothing is restored unless the app reports a logged-in user, since the key depends
            // on the user id.
            if (MyApp.getMyApp().isLogin()) {
                SharedPreferences mySharedPreferences = getActivity()
                        .getSharedPreferences("base64", // 与存储过程相同的storage
                                0); // 与存储过程相同的mode
                String productBase64 = mySharedPreferences.getString(
                        "USER_@_LIST_" + MyApp.mUid, ""); // 与存储过程相同的key

                // 对Base64格式的字符串进行解码
                byte[] base64Bytes = Base64.decodeBase64(productBase64
                        .getBytes());
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois;

                // Any read or deserialization problem ends in the catch below, before the clear,
                // so mArrayUsers keeps its contents.
                ois = new ObjectInputStream(bais);
                ArrayList<GubaAccountInfo> list = (ArrayList<GubaAccountInfo>) ois
                        .readObject(); // 从ObjectInputStream中得到Object
                // Replaces any current contents with the cached list.
                mArrayUsers.clear();
                mArrayUsers.addAll(list);
                // Only matters when an adapter already exists; a single-argument adapter shares
                // mArrayUsers and sees the refilled list.
                if (mUserListAdapter != null)
                    mUserListAdapter.notifyDataSetChanged();
                Logger.d("读取成功 size = " + mArrayUsers.size());
            }
        } catch (Exception e) { // ioException classCastException

            Logger.d(e.toString());
        }
    }

    /**
     * Adapts either the shared follow list or a filtered copy, inflating user_list_item_simple
     * rows that show only the nickname.
     */
    class UserListAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<GubaAccountInfo> listdata;

        UserListAdapter(final Context mContext) {
            this.mContext = mContext;
            // Captures the list object in mArrayUsers at construction; a later reassignment of
            // mArrayUsers is not seen.
            listdata = mArrayUsers;
        }

        UserListAdapter(Context mContext,
                        ArrayList<GubaAccountInfo> dataList) {
            this.mContext = mContext;
            listdata = dataList;
        }

        @Override
        public boolean isEmpty() {
            return listdata.size() == 0;
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            Holder holder;
            if (v == null) {
                // New rows are inflated without a parent; the Holder constructor tags the row so
                // recycled rows find their holder through getTag.
                v = getLayoutInflater(null).inflate(
                        R.layout.user_list_item_simple, null);

                holder = new Holder(v);
            } else
                holder = (Holder) v.getTag();

            GubaAccountInfo item = listdata.get(position);
            holder.tvName.setText(item.getmNickName());
            return v;
        }

    }

    public static class Holder {
        TextView tvName;

        public Holder(View v) {
            tvName = (TextView) v.findViewById(R.id.tvUserName);
            v.setTag(this);
        }
    }

    public void getAtFollows() {
        // When logged out no request is made and the empty view is shown.
        if (!MyApp.getMyApp().isLogin()) {
            Logger.e("未登录状态");
            updateEmptyView();
            return;
        }

        // For uid 42 this yields GubaAPI_UserInfo followed by ?type=gzgrlb&uid=42&ps=1000.
        String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=gzgrlb&uid=" + MyApp.mUid
                + "&ps=" + PAGE_MAX;
        SpecialRequest request;

        request = new SpecialRequest(mUrl, true, true);

        // Routes the response to the MSG_ID_MY_CARES case in httpCompleted.
        request.msg_id = MSG_ID_MY_CARES;
        EmNetManager.getInstance().addRequest(request, false, this);

    }
}
