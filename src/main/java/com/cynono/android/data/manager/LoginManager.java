/*
 * Runs the tablet's watch-list sync as a chain of asynchronous requests on one HttpHandler, with
 * completed() dispatching each reply by its type and msg_id. A good login answer (case 2001)
 * stores the cid and sends the topic-stock and group-id queries. A group id (case 1001) leads to
 * the list query, and the stored list (case 1002) is turned into a quote request (command 2113).
 * That request's CommonResponse is parsed and published as the app's list by setFinalData.
 * Failures go through failSyncDialog to the Handler given to Login(), and the singleton's fields
 * carry state from one reply to the next.
 */
package com.cynono.android.data.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.bean.stocksync.SyncStockConst;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaPI;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.network.bean.Package351;
import com.elveza.android.network.req.SyncRequest;
import com.cynono.android.network.resp.RespFirstLoginValid;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LoginManager implements HttpListener{

    private static final String TAG = "LoginManager";
    /**
     * True once a group id was parsed or a 1005–1007 reply finished; cleared only by reset().
     */
    private boolean isLogon = false;
    private static LoginManager mInstance;
    /**
     * Created lazily by Login() and stopped and nulled by exception() or setFinalData(), so each
     * finished sync ends its session.
     */
    private HttpHandler httpHandler;
    /**
     * Receives the failure ids -1 (bad login) and -2 (sync failure) through failSyncDialog.
     */
    private Handler mHandler;
    /**
     * Raw body of the last list reply (case 1002); cases 1005–1007 parse this instead of their own
     * reply body.
     */
    private String SourceFreeStock = "";
    /**
     * Set once the group-id query has been re-sent in this sync round; reset by Login().
     */
    private boolean mGroupIdRetried = false;
    /**
     * Rebuilt by setFinalData as {code, name} pairs and handed to PadApplication; the next field
     * holds the codes alone for MyApp.
     */
    private Vector<String[]> mFreeStockArrList = new Vector<String[]>();
    private Vector<String> mFreeStockCodeList = new Vector<String>();
    /**
     * Last parsed quote list; setData either replaces it or empties it in place before
     * setFinalData copies it out.
     */
    private List<StockInfo> copyList = new ArrayList<StockInfo>();

    /**
     * Sum of the two total fields read by parseDetailData.
     */
    private int mTotalCount;
    public boolean isLogon() {
        return this.isLogon;
    }

    public void reset() {
        isLogon = false;
    }

    /**
     * Synchronized so that two first calls cannot build two instances.
     */
    public synchronized static LoginManager getInstance() {
        if (mInstance == null)
            mInstance = new LoginManager();
        return mInstance;
    }

    /**
     * 捞取自选股代码--请求入口
     */
    public void Login(Handler mHandler) {
        // The tablet keeps its login in PadApplication; MyApp's fields are loaded from it first.
        MyApp.getMyApp().initLoginData();
        // Unless fPassAuLogin is set, nothing is sent and mHandler is not replaced.
        if (MyApp.fPassAuLogin) {
            this.mHandler = mHandler;
            mGroupIdRetried = false;

            // An existing handler is reused; one dropped by exception() or setFinalData() is null
            // here and is rebuilt.
            if (httpHandler == null) {
                httpHandler = new HttpHandler(this);
            }

            Logger.v(TAG, "Start Login, UserName:" + MyApp.mUser.getUserName());
            sendLogin(MyApp.mUser.getUserName(),MyApp.mUser.getUserPswd());
        }
    }

    /**
     * 向服务器发送用户登录请求
     * 
     * @param iUsrName
     *            用户名
     * @param iUsrPswd
     *            用户密码
     */
    private void sendLogin(String iUsrName, String iUsrPswd) {
        // Both credentials are trimmed, so neither may be null.
        RequestInterface iLoginRequest = SyncRequest.loginVerify(iUsrName.trim(), iUsrPswd.trim());
        httpHandler.sendRequest(iLoginRequest);
    }

    /**
     * 向服务器发送查询用户GID-权限请求
     */
    public void sendGroupId() {
        // Sent after a good login, and at most once more by failSyncDialog on a -2 failure;
        // httpHandler must be non-null.
        RequestInterface iGroupIdRequest = SyncRequest.queryGroupId();
        httpHandler.sendRequest(iGroupIdRequest);
    }

    /**
     * 向同步服务器查询自选股列表（客户号、分组号须已取得）
     */
    private void sendStockList() {
        httpHandler.sendRequest(SyncRequest.queryStockList());
    }

    /**
     * 查询话题关注股票的sc码
     */
    private void sendTopicStockList() {
        // The query values are fixed; msg_id 3002 routes the reply to parseTopicGuba in
        // completed().
        String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=scgblb&uid=" + MyApp.mUid + "&ps=500&p=1";
        SpecialRequest request = new SpecialRequest(mUrl);
        request.msg_id = 3002;
        httpHandler.sendRequest(request);
    }

    /**
     * 自选股同步--删除步骤请求
     * 
     * @param iCodeStream
     */
    private void senddelStockList(String iCodeStream) {
        RequestInterface iStockListRequest = SyncRequest.delStockList(iCodeStream);
        httpHandler.sendRequest(iStockListRequest);
    }

    /**
     * 自选股同步--增加步骤请求
     * 
     * @param iCodeStream
     */
    private void sendaddStockList(String iCodeStream) {
        RequestInterface iStockListRequest = SyncRequest.addStockList(iCodeStream);
        httpHandler.sendRequest(iStockListRequest);
    }

    /**
     * 向服务器发送自选股数据
     * 
     * @param iCodeStream
     */
    private void sendsaveStockList(String iCodeStream) {
        RequestInterface iStockListRequest = SyncRequest.saveStockList(iCodeStream);
        httpHandler.sendRequest(iStockListRequest);
    }

    /**
     * 获取自选股报文
     *
     * @param vec
     */
    public void sendFreeStockList(Vector<String> vec) {
        // Builds one command-2113 StructRequest for each non-empty vector from
        // getNewOldServerVector, tags it with server type index+1 (first vector 1, second 2), and
        // sends them all in one CommonRequest. If every vector is empty, nothing is sent and no
        // quote reply reaches setData.
        List<StructRequest> structList = new ArrayList<StructRequest>();
        Vector<String>[] stockVectors = StockManager.getInstance().getNewOldServerVector(vec);
        for (int i = 0; i < stockVectors.length; i++) {
            Vector<String> stockVector = stockVectors[i];
            if (stockVector.size() <= 0) {
                continue;
            }
            StructRequest output = new StructRequest(2113);
            // Fixed header bytes and a zero short, then the stock count written twice, then the
            // codes.
            output.writeByte(2);
            output.writeByte(0);
            output.writeByte(0);
            output.writeShort(0);
            int stockNum = stockVector.size();
            output.writeShort(stockNum);
            output.writeShort(stockNum);
            output.writeSelfStockVector(stockVector);
            output.setServerType((byte) (i + 1));
            structList.add(output);
        }
        if (structList.size() == 0) {
            return;
        }
        RequestInterface request = new CommonRequest(structList.toArray(new StructRequest[0]), 0, true, true);
        httpHandler.sendRequest(request);
        // Each request is closed right after sendRequest returns.
        for (StructRequest output : structList) {
            output.cloese();
        }
    }

    @Override
    public void exception(Exception ex, HttpHandler httpHandler) {
        // Any transport error stops and drops the handler without notifying mHandler; the next
        // Login() builds a new one.
        if (this.httpHandler != null) {
            this.httpHandler.stop();
            this.httpHandler = null;
        }
    }

    @Override
    public boolean acceptResponse(RequestInterface request) {
        // Every response is accepted.
        return true;
    }

    @Override
    public void completed(ResponseInterface resp) {

        if (resp != null && resp instanceof CommonResponse) {
            // A CommonResponse carrying Package351 updates the user's permission data; any other
            // CommonResponse is checked for a 2113 block of quotes.
            Package351 package351 = RespFirstLoginValid.getPackage351(resp);
            if (package351 != null) {
                MyApp.mUser.setPermissionStatus(package351.getLID());//第一次收到服务器返回用户权限的状态
                MyApp.mUser.setPermissionStartDate(package351.getValidStartTime());
                MyApp.mUser.setPermissionEndDate(package351.getValidEndTime());
                MyApp.mUser.setPermissionStatus(package351.getUserPermmision());
            } else {
                CommonResponse response = (CommonResponse)resp;
                // With no 2113 block, the list is left as it is.
                byte[] tmp = response.getData(2113);
                if (tmp != null) {
                    this.setData(tmp);
                }
            }
        }

        if (resp != null && resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            int iRequestID = response.msg_id;
            switch (iRequestID) {
                //发送GID请求后的返回
                case 1001:
                    try {
                        Logger.v(TAG, "GID:" + getGroupId(response.content));
                        SyncStockConst.mGID = getGroupId(response.content);
                        // With the cid and this group id known, StockSyncManager sends the user's changes.
                        isLogon = SyncStockConst.mGID != null;
                        // Failure code -2 re-sends the group-id query once per Login(), then
                        // notifies mHandler.
                        if (SyncStockConst.mGID == null) {// 如果得到的GID为空，则查询失败
                            failSyncDialog("自选股同步失败，请重试。", -2);
                        } else {
                            sendStockList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failSyncDialog("自选股同步失败，请重试。", -2);
                    }
                    break;
                //先收到服务器返回的自选股列表
                case 1002: {
                    try {
                        // Kept because cases 1005–1007 parse this body again.
                        SourceFreeStock = response.content;
                        parseFreeStock(SourceFreeStock);
                    } catch (Exception e) {
                        failSyncDialog("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                }
                //发送添加自选股请求后的返回
                case 1005: {
                    try {
                        // Parses the list saved from case 1002, not this reply's body; an exact
                        // "{}\n" (empty server list) marks the user logged on and takes the -1
                        // path.
                        String content = this.SourceFreeStock;
                        if ("{}\n".equals(content)) {
                            isLogon = true;
                            Message msg = new Message();
                            msg.what = -1;
                            SyncSuccessHandler(msg);
                            break;
                        }
                        // Example: {"k":"a,b"} loses its braces and quotes to k:a,b, and
                        // split(":") gives [k, a,b], so code is "a,b"; a body without ':' throws
                        // here and is reported as -2.
                        content = content.replace("{", "");
                        content = content.replace("\"", "");
                        content = content.replace("}", "");
                        String[] temparr = content.split(":");
                        String code = temparr[1];
                        code = code.trim();
                        // The codes go to the local form and back to web form before being saved.
                        Vector<String> vCode = SyncStockUtil.ConvertToLocal(code);
                        String strCode = SyncStockUtil.ConvertToWeb(vCode);
                        sendsaveStockList(strCode);
                    } catch (Exception e) {
                        failSyncDialog("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                }
                // 发送添加自选股的第一步--比较本地自选股和服务器自选股
                case 1006: {
                    try {
                        String content = this.SourceFreeStock;
                        if ("{}\n".equals(content)) {
                            isLogon = true;
                            Message msg = new Message();
                            msg.what = -1;
                            SyncSuccessHandler(msg);
                            break;
                        }
                        content = content.replace("{", "");
                        content = content.replace("\"", "");
                        content = content.replace("}", "");
                        String[] temparr = content.split(":");
                        String code = temparr[1];
                        code = code.trim();
                        // The filter receives the raw stored body, not the trimmed code; an empty
                        // result means nothing needs adding.
                        String filtrateCode = SyncStockUtil.selectAddStocks("603", "SB", "ST", SourceFreeStock);
                        // 有需添加的股票时，进行第二步服务器数据更新
                        if (!"".equals(filtrateCode)) {
                            sendaddStockList(filtrateCode);
                            break;
                        }
                        // 若不需要，则直接回显
                        isLogon = true;
                        Message msg = new Message();
                        // Stores the codes as the app's list now, then requests their quotes
                        // through case 0 of SyncSuccessHandler.
                        MyApp.getMyApp().setVecFreeStock(SyncStockUtil.ConvertToLocal(code));
                        Vector<String> vCode = SyncStockUtil.ConvertToLocal(code);
                        msg.obj = vCode;
                        msg.what = 0;
                        SyncSuccessHandler(msg);
                    } catch (Exception e) {
                        failSyncDialog("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                }
                // 发送添加自选股的第二步--返回结果后保存在本地，回显
                case 1007: {
                    try {
                        String content = this.SourceFreeStock;
                        isLogon = true;
                        if ("{}\n".equals(content)) {
                            Message msg = new Message();
                            msg.what = -1;
                            SyncSuccessHandler(msg);
                            break;
                        }
                        // Same extraction as in case 1005.
                        content = content.replace("{", "");
                        content = content.replace("\"", "");
                        content = content.replace("}", "");
                        String[] temparr = content.split(":");
                        String code = temparr[1];
                        code = code.trim();
                        Message msg = new Message();
                        MyApp.getMyApp().setVecFreeStock(SyncStockUtil.ConvertToLocal(code));
                        Vector<String> vCode = SyncStockUtil.ConvertToLocal(code);
                        msg.obj = vCode;
                        msg.what = 0;
                        SyncSuccessHandler(msg);
                    } catch (Exception e) {
                        failSyncDialog("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                }
                // 先收到服务器返回的权限验证结果，后发送查询自选股请求
                case 2001: {
                    try {
                        String result = response.content;
                        // Besides returning the result, DealLoginResult stores the cid.
                        boolean rs = DealLoginResult(result);
                        if (rs == true) {
                            // The queries go out together and their replies may arrive in any order;
                            // the watch list is asked for once the group id is known.
                            sendTopicStockList();
                            sendGroupId();
                        } else {
                            // -1 reaches mHandler directly, because failSyncDialog retries only
                            // -2.
                            failSyncDialog("用户名或密码错误，请重新登录。", -1);
                        }
                    } catch (Exception e) {
                        // Any exception raised while handling this reply is reported as bad
                        // credentials.
                        failSyncDialog("用户名或密码错误，请重新登录。", -1);
                    }
                    break;
                }
                // 收到查询话题关注股票的返回
                case 3002: {
                    Logger.v(TAG, "topic guba list:" + response.content);
                    // Each parsed stock number is added to the app's topic stocks.
                    parseTopicGuba(response.content);

                    break;
                }
                // 收到股吧PI的返回
                case 3001: {
                    Logger.v(TAG, "guba pi:" + response.content);
                    GubaPI mPi = GubaPI.parse(response.content);
                    // A null parse result leaves the stored PI unchanged.
                    if (mPi != null) {
                        String PI = mPi.getmPI();
                        MyApp.mUser.setPI(PI);
                    }
                }
                default:
                    break;

            }
            

        }
    }

    private void parseTopicGuba(String content) {
        ArrayList<Stock> list = GubaSearchStock.parse(content);
        int SIZE = list.size();
        for (int i = 0; i < SIZE; i++) {
            MyApp.getMyApp().addTopicStock(list.get(i).getStockNum());
        }
    }

    /**
     * The sync server's list {"k":"code,code"}: its quotes give the names, then setFinalData makes
     * it the app's list. An empty server list ("{}\n") or another answer leaves the app's list as it is.
     */
    private void parseFreeStock(String sourceFreeStock2) {
        // Starts as -1, so a body without a "k" string, including "{}\n", takes the empty path of
        // SyncSuccessHandler.
        Message msg = new Message();
        msg.what = -1;
        try {
            msg.obj = SyncStockUtil.ConvertToLocal(new JSONObject(sourceFreeStock2).getString("k"));
            msg.what = 0;
        } catch (JSONException e) {
            Logger.v(TAG, "no stored list: " + sourceFreeStock2);
        }
        SyncSuccessHandler(msg);
    }

    /**
     * 处理后台返回的登录结果
     * 
     * @param result
     */
    private boolean DealLoginResult(String result) {
        // Returns true only when rc is the string "0" and data.cid exists, and then MyApp.mCid
        // holds that cid. Any other rc, or a missing key (JSONException), gives false and leaves
        // mCid untouched.
        boolean rv = false;
        try {
            String RC = new JSONObject(result).getString("rc");
            if ("0".equals(RC)) {
                String cid = new JSONObject(result).getJSONObject("data").getString("cid");
                MyApp.mCid = cid;
                rv = true;
            } else {
                return rv;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rv;
    }

    /**
     * 解析XML
     * 
     * @param mXmlStr
     *            获取的XML
     * @param mTag
     *            标签
     * @return
     */
    private String parseXML(String mXmlStr, String mTag) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        ByteArrayInputStream stream = new ByteArrayInputStream(mXmlStr.getBytes());
        Document doc = builder.parse(stream);
        String result = doc.getElementsByTagName(mTag).item(0).getFirstChild().getNodeValue();
        return result;
    }

    /**
     * 处理后台返回的GID 解析JSON
     * 
     * @param result
     */
    private String getGroupId(String result) {
        // Reads "order"; without a comma, that whole string is the group id. With commas, each
        // listed id's value, read as a string, becomes a key mapped back to its id, and the id
        // whose value prints as ["自选股"] is returned. Example: order "1,2", "1":["自选股"], "2":["x"]
        // gives "1". A missing "order", no match, or "," alone (empty split) gives null.
        String strGroupIdSteam = null;
        try {
            JSONObject jo = new JSONObject(result);
            HashMap<String, String> hs = new HashMap<String, String>();
            strGroupIdSteam = jo.getString("order");
            String[] mGID;
            String[] mGName;
            if (strGroupIdSteam == null) {
                return null;
            }
            if (strGroupIdSteam.contains(",")) {
                mGID = strGroupIdSteam.split(",");
                if (mGID.length == 0)
                    return null;
                mGName = new String[mGID.length];

                int len = mGName.length;
                for (int i = 0; i < len; i++) {
                    try {
                        // Ids without a value are skipped; if two ids share a value, the later one
                        // wins.
                        hs.put(jo.getString(mGID[i]), mGID[i]);
                    } catch (Exception e) {
                    }
                }
                strGroupIdSteam = hs.get("[\"自选股\"]");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strGroupIdSteam;
    }

    /**
     * 获取自选股数据
     *
     * @param data
     */
    private void setData(byte[] data) {
        // A null or empty parse empties copyList in place; otherwise copyList becomes the parsed
        // list. Either way setFinalData publishes it, so an empty quote reply yields an empty app
        // list.
        List<StockInfo> list = parseDetailData(data);

        int len = list == null ? 0 : list.size();

        if (len != 0 ) {
            copyList = list;
        } else {
            copyList.clear();
        }
        setFinalData();
    }

    /**
     * 解析数据
     *
     * @param _data
     */
    private List<StockInfo> parseDetailData(byte[] _data) {
        // Reads up to two sections, each made of a short count, that many records, and then a
        // short total; the second section is read only if bytes remain. Each record is code, name,
        // a decimal-length byte, one ignored byte and ten ints, of which the last is ignored. The
        // two totals are summed into mTotalCount, and mergeList gets null for a section whose
        // count is not positive.
        StructResponse in = new StructResponse(_data);
        int count = 0;
        count = in.readShort();
        List<StockInfo> list1 = null;
        List<StockInfo> list2 = null;
        int totalCount = 0;
        if (count > 0) {
            list1 = new ArrayList<StockInfo>();
            for (int i = 0; i < count; i++) {
                String code = in.readString();
                String name = in.readString();
                int decLen = (byte) in.readByte();
                byte b = (byte) in.readByte();
                int currentPrice = in.readInt();
                int upRate = in.readInt();
                int upPrice = in.readInt();
                int changeHand = in.readInt();
                int totalHand = in.readInt();
                int upMax = in.readInt();
                int dpMin = in.readInt();
                int upSpeed = in.readInt();
                int ShiYing = in.readInt();
                in.readInt();
                StockInfo info = new StockInfo(code, name, (byte) decLen, currentPrice, upRate, upPrice, changeHand, totalHand, upMax, dpMin, upSpeed, ShiYing, null);
                list1.add(info);
            }
        }
        totalCount += in.readShort();

        if (in.isAvailable()) {
            count = in.readShort();
            if (count > 0) {
                list2 = new ArrayList<StockInfo>();
                for (int i = 0; i < count; i++) {
                    String code = in.readString();
                    String name = in.readString();
                    int decLen = (byte) in.readByte();
                    byte b = (byte) in.readByte();
                    int currentPrice = in.readInt();
                    int upRate = in.readInt();
                    int upPrice = in.readInt();
                    int changeHand = in.readInt();
                    int totalHand = in.readInt();
                    int upMax = in.readInt();
                    int dpMin = in.readInt();
                    int upSpeed = in.readInt();
                    int ShiYing = in.readInt();
                    in.readInt();
                    StockInfo info = new StockInfo(code, name, (byte) decLen, currentPrice, upRate, upPrice, changeHand, totalHand, upMax, dpMin, upSpeed, ShiYing, null);
                    list2.add(info);
                }
            }

            totalCount += in.readShort();
        }
        mTotalCount = totalCount;
        return StockManager.getInstance().mergeList(list1, list2, true, 0, true);
    }

    /**
     * 将获得的数据设置为最终的数据
     */
    private void setFinalData() {
        // Both vectors are cleared and then refilled from copyList in the same order.
        mFreeStockArrList.clear();
        mFreeStockCodeList.clear();
        int len = copyList.size();
        for (int i = 0; i < len; i++) {
            mFreeStockArrList.add(new String[]{copyList.get(i).getCode(),copyList.get(i).getName()});
            mFreeStockCodeList.add(copyList.get(i).getCode());
        }
        PadApplication.getMyApp().setSelfStockList(mFreeStockArrList);
        MyApp.getMyApp().setVecFreeStock(mFreeStockCodeList);
        MyApp.isNeedWrite = false;
        StockManager.getInstance().setContext(MyApp.getMyApp()).writeToFile();

        Logger.v(TAG, "后台同步成功");
        if (!MyApp.getMyApp().getVecFreeStock().isEmpty()) {
            Logger.v(TAG,"同步成功后，第一个元素为:"+MyApp.getMyApp().getVecFreeStock().get(0));
        }
        // A later Login() creates a fresh handler.
        if (httpHandler != null) {
            httpHandler.stop();
            httpHandler = null;
        }
        // RECEIVE_REFRESH is broadcast only after the list is stored and written to file.
        Intent intent = new Intent();
        intent.setAction("RECEIVE_REFRESH");
        MyApp.getMyApp().sendBroadcast(intent);
    }

    /**
     * 同步成功后，对返回消息进行处理
     *
     * @param msg
     *            同步成功后，返回消息
     */
    public void SyncSuccessHandler(Message msg) {
        // what 0 requests quotes for the codes in msg.obj, which must be a Vector<String>. -1
        // clears both vectors and sends an empty request, which sends nothing if
        // getNewOldServerVector returns only empty vectors. Any other value does nothing.
        int iSyncType = msg.what;
        Vector<String> vec;
        switch (iSyncType) {
            case 0:
                vec = (Vector<String>) msg.obj;
                sendFreeStockList(vec);

                break;
            case -1:
                mFreeStockArrList.clear();
                mFreeStockCodeList.clear();
                vec = new Vector<String>();
                sendFreeStockList(vec);
                break;
        }
    }

    /**
     * 同步失败后，弹出同步失败的Dialog
     * @param iMsg  显示的字符串内容
     * @param iMsgId  handler发送时的消息id
     */
    private void failSyncDialog(String iMsg, int iMsgId) {
        // iMsg is not shown to the user; other ids and a repeated -2 go to mHandler, which is set only by Login().
        if (iMsgId == -2 && !mGroupIdRetried) {//如果是GID，则重试获取
            mGroupIdRetried = true;
            sendGroupId();
        } else {
            mHandler.sendEmptyMessage(iMsgId);
        }
    }

    /**
     * 自选股同步  错误返回的地址处理
     */
    public void setGoBack() {
        // needClean is set to true and back2 is set from the tablet's last activity (every tablet
        // activity records itself there; MyApp.lastActivity is set by forum screens only).
        Bundle gobackBundle = new Bundle();
        gobackBundle.putBoolean("needClean", true);
        // PadApplication.lastActivity must be non-null, because toString() is called on it.
        gobackBundle.putString("back2", PadApplication.lastActivity.toString());
        GoBack.push(gobackBundle);
    }
}
