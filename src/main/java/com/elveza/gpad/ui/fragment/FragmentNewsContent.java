/*
 * Shows one news article in a WebView and lets the user page through a list of articles passed in
 * the fragment arguments as parallel arrays (ids, titles, times, sources, authors) indexed by
 * articleNoInArr. The argument "state" picks how the body is fetched: -3 runs a SOAP call on a
 * worker thread and parses the XML reply; -4 first sends a binary NewInfoRequest (type 38) for a
 * stock code, whose reply switches state to 16; any other value downloads a .txt file over HTTP.
 * Text replies arrive in httpCompleted, where a 502/504 body makes getNewInfoContent retry the
 * same file on the next host (Dns, then Ip118, then Ip220). Every fetched body is cleaned by
 * contentFormat, wrapped by buildHtml and loaded with putIntoWeb. Font size and article index are
 * shared fields, so changing either re-renders or re-fetches the current article.
 */
package com.elveza.gpad.ui.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.app.Drawer;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.bean.info.InfoContent;
import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.data.SoapGetter;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.HtmlToStr;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.android.util.SdkVersion;
import com.cynono.android.util.log.Logger;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.news.handler.InfoContentHandler;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Network replies come back through the HttpListenerFragment callbacks below, for requests queued
 * with addRequest.
 */
public class FragmentNewsContent extends HttpListenerFragment {
    public static final String TAG_LABEL = "label";
    public static final String TAG_ARTICLE_ARR = "articleArr";
    /**
     * Bundle key for the fetch mode; the value may be stored as an Integer or as a numeric String.
     */
    public static final String TAG_STATE = "state";

    private RequestInterface infoRequest;
    /**
     * Preference key whose true value means the normal (smaller) body font; it defaults to true
     * when unset.
     */
    public static final String KEY_FONT = "info_content_font_size_normal";

    private String url;

    private String mUrl;

    private String mId;
    private String mLabel;

    private TextView mTxtLabel;

    private Button mBtnFont;

    private LinearLayout mLlInfoNewContent;

    private WebView mWebView;

    private ProgressDialog mypDialog;
    private boolean bNormalFontSize;

    private InfoContent mContent;
    private String from;
    private Bundle mBundle;
    private String[] articleArr;
    private String[] infoSourceArr;
    private String[] infoShowTimeArr;
    private String[] infoTitleArr;
    private String[] titleNameArr;
    private int articleNoInArr;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass()
            .getSimpleName());
    private PadApplication app_2 = PadApplication.getMyApp();

    private int version = SdkVersion.getSdkVersion();
    private int state;

    /**
     * Direction of the last page change, used only for logging in httpCompleted: -1 before any
     * change, 0 for previous, 1 for next.
     */
    private int upAndDown = -1;

    /**
     * Host used for the next text download; getData advances it on gateway errors and
     * changeNewPage resets it to Dns.
     */
    private AddressType mCurrentAddressType = AddressType.Dns;

    /**
     * Slot 0 is set to 1 when the current article is the first, and slot 2 is set to 1 when it is
     * the last; changeNewPage writes them and nothing here reads slot 1.
     */
    private final int[] clickable = new int[]{0, 0, 0};
    String[] bottomMenuName = {"上一篇", "分享", "下一篇"};

    private String[] infoAuthorArr;

    /**
     * Counters that are only logged by getData; total starts at 1 for the first article and grows
     * by one per page change.
     */
    private int total = 1;
    private int succeed = 0;
    private int failed = 0;
    private int error502 = 0;

    /**
     * Arguments must carry the keys read in initBundle before the fragment is attached.
     */
    public static FragmentNewsContent newInstace(Bundle args) {
        FragmentNewsContent instance = new FragmentNewsContent();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.infonewcontent, container,
                false);
        return contentView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preference is read before initTitle and buildHtml run, because both use it to pick
        // the button text and the font size.
        bNormalFontSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(KEY_FONT, true);
        dbHelper = new DatabaseHelper(getActivity());
        initBundle();
        initView();
        initCloseBtn();
        initTitle();
        // -3 and -4 are special modes, and every other state value goes straight to a text
        // download from the default host.
        if (state == -3) {
            showArticle();
        } else if (state == -4) {
            // The current entry is treated as a stock code here, not as an article id; the reply
            // is handled in httpMyStock.
            sendLandMine(16, 0, articleArr[articleNoInArr]);
        } else {
            getNewInfoContent(mCurrentAddressType);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The WebView is detached from its parent before destroy() so the layout no longer holds a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dbHelper != null) {
            dbHelper.close();
        }
        if (database != null) {
            database.close();
        }

        if (mypDialog != null) {
            mypDialog.cancel();
        }

        if (mLlInfoNewContent != null && mWebView != null) {
            mLlInfoNewContent.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

    }

    /**
     * Pops this fragment off the back stack; the activity check skips the click when the fragment
     * is already detached.
     */
    private void initCloseBtn() {
        Button btn = (Button) getView().findViewById(R.id.btnclose);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    LogEvent.w(getActivity(), "news_btn_back");
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

    }

    private void initTitle() {
        mTxtLabel = (TextView) getView().findViewById(R.id.txtLabel);
        mBtnFont = (Button) getView().findViewById(R.id.btnFont);

        if (null != mLabel) {
            mTxtLabel.setText(mLabel);
        }
        // The button shows the size it will switch to: "A+" while the normal font is active, "A-"
        // while the large one is.
        mBtnFont.setText(bNormalFontSize ? "A+" : "A-");

        View.OnClickListener pageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click source other than btnNext counts as "previous" (0).
                changeNewPage(v.getId() == R.id.btnNext ? 1 : 0);
            }
        };
        getView().findViewById(R.id.btnPrev).setOnClickListener(pageListener);
        getView().findViewById(R.id.btnNext).setOnClickListener(pageListener);

        mBtnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the toggle, so "news_nav_aplus" records a switch away
                // from the normal size; it is logged even when no content has loaded yet.
                logEventFont();
                // The toggle is ignored until an article has been loaded, so the stored preference
                // and the button text only change together with a re-render.
                if (null != mContent) {
                    bNormalFontSize = !bNormalFontSize;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(KEY_FONT, bNormalFontSize).commit();
                    mBtnFont.setText(bNormalFontSize ? "A+" : "A-");
                    putIntoWeb(mContent);
                }
            }
        });
    }

    protected void logEventFont() {
        if (bNormalFontSize) {
            LogEvent.w(getActivity(), "news_nav_aplus");
        } else {
            LogEvent.w(getActivity(), "news_nav_aminus");
        }
    }

    private enum AddressType {
        Dns, Ip118, Ip220

    }

    /**
     * Path for state 0. Integer division groups files by the id's block of 5000: id 123456 gives
     * "<host>/TxtFiles/0/MainPageNews/24/123456.txt".
     */
    private String pickUrl(int recordid, AddressType type) {

        return getAddress(type) + "/TxtFiles/0/MainPageNews/" + recordid / 5000
                + "/" + recordid + ".txt";
    }

    private String getAddress(AddressType type) {
        String result = null;
        switch (type) {
            case Dns:
                result = "txtapi.example";
                break;
            case Ip118:
                result = "203.0.113.18";
                break;
            case Ip220:
                result = "203.0.113.20";
                break;
            default:
                result = "txtapi.example";
                break;
        }
        return result;
    }

    /**
     * The state value is passed as type: 1 selects News, 2 Bulletin and 16 Report, each using the
     * same id/5000 folder scheme; any other type returns null.
     */
    private String pickUrl(long recordid, int type, AddressType addressType) {
        String address = getAddress(addressType);

        String result = null;

        if (type == 1) {
            result = address + "/TxtFiles/0/News/" + recordid / 5000 + "/"
                    + recordid + ".txt";
        } else if (type == 2) {
            result = address + "/TxtFiles/0/Bulletin/" + recordid / 5000 + "/"
                    + recordid + ".txt";
        } else if (type == 16) {
            result = address + "/TxtFiles/0/Report/" + recordid / 5000 + "/"
                    + recordid + ".txt";
        }
        return result;
    }

    /**
     * type 1 moves to the next article and 0 to the previous one. At either end the index stays
     * put, but the same article is still cleared and fetched again.
     */
    public void changeNewPage(final int type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                total++;
                // Each new article starts again from the DNS host, so a fallback used for one
                // article does not carry over to the next.
                mCurrentAddressType = AddressType.Dns;
                Logger.d(RobotiumLogMessage.InfoNewMain_ZXZW_updown + type);
                upAndDown = type;

                // The old article is wiped with a blank black page right away, so its text is not
                // left on screen while the next one loads.
                mWebView.scrollTo(0, 0);
                mWebView.loadUrl("about:blank");
                mWebView.loadDataWithBaseURL(buildBlank(), buildBlank(),
                        "text/html", "utf-8", buildBlank());

                if (articleNoInArr > 0 && type == 0) {
                    articleNoInArr--;
                } else if (articleNoInArr < articleArr.length - 1 && type == 1) {
                    articleNoInArr++;
                }
                // State -4 has already become 16 in httpMyStock by the time the user can page, so
                // only -3 needs the SOAP path here.
                if (state == -3) {
                    showArticle();
                } else {
                    getNewInfoContent(mCurrentAddressType);
                }

                // Worked example with 3 articles: index 0 sets slots 0 and 2 to 1 and 0, index 2
                // sets them to 0 and 1, and index 1 clears both. A single article sets both to 1.
                if (articleArr.length == 1) {// 只有一条新闻
                    clickable[0] = 1;
                    clickable[2] = 1;
                } else {// 有多条
                    if (articleNoInArr == 0) {// 第一条
                        clickable[2] = 0;
                        clickable[0] = 1;
                    } else if (articleNoInArr == (articleArr.length - 1)) {// 最后一条
                        clickable[0] = 0;
                        clickable[2] = 1;
                    } else if (articleNoInArr != 0 && articleNoInArr != (articleArr.length - 1)) {// 中间
                        clickable[0] = 0;
                        clickable[2] = 0;
                    }
                }

            }
        });

    }

    private void initView() {

        mLlInfoNewContent = (LinearLayout) getView().findViewById(
                R.id.ll_infonewcontent);
        mWebView = (WebView) getView().findViewById(R.id.WebView01);
        WebSettings settings = mWebView.getSettings();

        // SINGLE_COLUMN makes the body text wrap to the view width, and background colour 0 is
        // fully transparent so the page colours set by buildHtml show through.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setBackgroundColor(0);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link tapped inside an
                // article.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress shown by startProgress is closed here once a page finishes loading,
                // which covers successful downloads that getData does not close.
                closeProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mWebView.scrollTo(0, 0);
            }
        });

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Builds a share-service address from the given host/path and the current article's
     * titleNameArr entry, URL-encoded as UTF-8; if encoding fails, the address is returned without
     * the channel value.
     */
    private String getUrl(String url) {
        int position = articleNoInArr;
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("http://shareapi.example/sharetoweixin/cut?");
            sb.append("url=http://");
            sb.append(url);
            sb.append("&chanel=");
            sb.append(URLEncoder.encode(titleNameArr[position], "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String ret = sb.toString();
        Logger.d("Weixin" + ret);
        return ret;
    }

    /**
     * Without arguments every array stays null and state stays 0. Missing "state" and "position"
     * keys also leave 0, which means the MainPageNews path and the first article.
     */
    private void initBundle() {
        mBundle = getArguments();
        if (mBundle != null) {
            articleArr = mBundle.getStringArray(TAG_ARTICLE_ARR);
            infoSourceArr = mBundle.getStringArray("infoSourceArr");
            infoShowTimeArr = mBundle.getStringArray("infoShowTimeArr");
            infoTitleArr = mBundle.getStringArray("infoTitleOrgArr");
            titleNameArr = mBundle.getStringArray("titleNameArr");
            infoAuthorArr = mBundle.getStringArray("infoAuthorArr");
            mLabel = mBundle.getString(TAG_LABEL);
            from = mBundle.getString("from");
            // get() is used instead of getInt() because callers may store the state either as an
            // Integer or as a String; a non-numeric String throws NumberFormatException.
            Object _state = mBundle.get(TAG_STATE);

            if (_state instanceof Integer) {
                state = (Integer) _state;
            } else if (_state instanceof String) {
                state = Integer.parseInt((String) _state);
            }
            Logger.d("state=" + state);
            articleNoInArr = mBundle.getInt("position");
            Logger.d("articleNoInArr=" + articleNoInArr);
        }
    }

    /**
     * The click is recorded before fetching. The Handler is created on the calling thread (the UI
     * thread here), so the result is rendered there while the SOAP call and XML parsing run on the
     * new thread.
     */
    private void showArticle() {
        insertIntoDB();

        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mContent = (InfoContent) msg.obj;
                // A null result covers both a missing SOAP reply and a parse failure in
                // getContent, and both show the same timeout message.
                if (null == mContent) {
                    failProgress("连接超时");
                } else {
                    // The guidance line is the reformatted show time, two spaces, then the media
                    // name; an unparsable time makes convertTime return an empty string.
                    mContent.setGuidance(convertTime(mContent.getShowTime()) + "  " + mContent.getMediaName());
                    putIntoWeb(mContent);
                }
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {

                startProgress();
                String resultStr = SoapGetter
                        .getInfo(articleArr[articleNoInArr]);
                InfoContent content = getContent(resultStr);
                if (content != null) {
                    String str = contentFormat(content.getContent());
                    content.setContent(str);
                }
                Message msg = new Message();
                msg.obj = content;
                myHandler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * Reorders a "month/day/year time" string into "year-month-day time", so "a/b/c t" becomes
     * "c-a-b t". Any malformed input, including null or a value with no space, yields an empty
     * string instead of throwing.
     */
    public String convertTime(String orgTimeString) {
        String s = "";
        try {
            String[] temp = orgTimeString.split(" ")[0].split("/");
            s = temp[2] + "-" + temp[0] + "-" + temp[1] + " " + orgTimeString.split(" ")[1];
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Keeps the first three dash fields and the first time token, so "y-m-d t x" becomes "y-m-d
     * t". Malformed input throws; httpCompleted catches that and counts it as a failed load.
     */
    public String convertTime2(String orgTimeString) {
        String[] temp = orgTimeString.split(" ")[0].split("-");
        String s = temp[0] + "-" + temp[1] + "-" + temp[2] + " " + orgTimeString.split(" ")[1];
        return s;
    }

    private void insertIntoDB() {
        dbHelper.insertClicked(articleArr[articleNoInArr]);
    }

    /**
     * The prefix match is case-sensitive, unlike the "BI"/"BK" checks in sendLandMine, and a null
     * code throws.
     */
    public static boolean isBanKuai(String code) {
        boolean result = code.startsWith("BK") || code.startsWith("BI");
        return result;
    }

    /**
     * Returns null for null input and for any parse error. Errors are logged rather than thrown,
     * so the caller only needs a null check.
     */
    private InfoContent getContent(String downString) {

        InfoContent content = null;
        if (null != downString) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlreader = parser.getXMLReader();
                // Do not resolve external entities from downloaded content
                try {
                    // A parser that does not support these features throws SAXException, which is
                    // ignored so parsing still goes ahead.
                    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                InfoContentHandler contentHandler = new InfoContentHandler();
                xmlreader.setContentHandler(contentHandler);
                xmlreader.parse(new InputSource(new StringReader(downString)));
                content = contentHandler.getInfo();
            } catch (Exception ee) {
                log4j.error(ee, ee);
            }
        }
        return content;
    }


    private String buildBlank() {
        return "<html><body bgcolor=\"black\"> </body></html>";
    }

    private String buildHtml(InfoContent info) {

        // The body font is 18px for the normal setting and 20px otherwise, and paragraphs are
        // indented only for state 1.
        String htmlStr = "<html>"
                + "<style>"
                + "body{"
                + "background:#242424;"
                + "color:#b5b5b5;"
                + "}"
                + ".div{background:#242424;color:#b5b5b5;}"

                + ".mainTitle {"
                + "text-align:center;"
                + "font-size:21px;"
                + "color:#e2dbd8"
                + "}"

                + ".subTitle {"
                + "text-align:center;"
                + "font-size:15px;"
                + "color:#649fee;"
                + "margin-top:-12px;"
                + "white-space:nowrap;" + "overflow:hidden;" + "text-overflow:ellipsis;"
                + "}"

                + ".splitLine {" + "color:#545150;"
                + " height:1px;" + "}"

                + ".mainContent {"
                + "font-size:" + (bNormalFontSize ? 18 : 20) + "px;"
                + "color:#e2dbd8;"
                + "line-height:150%;"
                + "margin:0px 6px;"
                + (state == 1 ? "text-indent:2em;" : "") + "}"
                + "</style>"
                + "<body>" + "<div>";


        htmlStr += " <p class=\"mainTitle\">@1</p>";

        htmlStr += " <p class=\"subTitle\">@2</p>";
        htmlStr += " <hr noshade size=\"1\" color=\"#666\">";
        htmlStr += "<p  class=\"mainContent\">@3</p><br /><br /><br /></div></body></html>";

        if (info.getTitle() != null) {
            htmlStr = htmlStr.replace("@1", info.getTitle());
        }
        htmlStr = htmlStr.replace("@2", info.getGuidance());
        // Every paragraph in the body gets the mainContent class, and each closing tag gets an
        // extra empty paragraph in front of it.
        String content = info.getContent().replace(
                "<p", "<p class=\"mainContent\"");
        content = content.replace("</p>", "<p></p></p>");
        // On SDK versions below 8, except for state 16, the body goes through
        // HtmlToStr.htmlToStr2. Table cell ends become two line breaks plus a #nbsp# marker, which
        // is expanded to seven non-breaking spaces after conversion, and newlines in the whole
        // page become <br>.
        if (version < 8 && state != 16) {
            htmlStr = htmlStr
                    .replace("@3",
                            HtmlToStr.htmlToStr2(content.replace("</td>",
                                    "<br><br>#nbsp#")))
                    .replace("\n", "<br>")
                    .replace("#nbsp#", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        } else {
            htmlStr = htmlStr.replace("@3", content);
        }
        return htmlStr;
    }

    private String contentFormat(String content) {

        String str = content.trim();
        // Newlines are replaced first, so the anchor pattern below (where "." does not match "\n")
        // can also match links that spanned several lines.
        str = str.replace("\n", "<p/>");
        // Only lowercase six-digit hex colours match, and each one is forced to white for the dark
        // page background.
        str = str.replaceAll("color:(\\s)*#[a-f0-9]{6}", "color: #ffffff");
        // Each "<a href=...>text</a>" is replaced by its inner text, so "<a href='x'>Go</a>"
        // becomes "Go"; the two replacements below only affect anchors this pattern did not
        // remove.
        str = str.replaceAll("<a href=(.*?[>])(.*?)(</a>)", "$2");
        str = str.replaceAll("target='_blank'>",
                "target='_blank'><font color=#4773ae>");
        str = str.replaceAll("</a>", "</font></a>");
        return str;
    }

    /**
     * Shows the progress indicator, builds the .txt address for the current article on the given
     * host and queues the request; the reply comes back in httpCompleted. It runs again on every
     * host fallback, and each run records a click.
     */
    private void getNewInfoContent(AddressType type) {
        startProgress();
        if (state == 0) {

            // State 0 parses the id as an int, so ids beyond int range or non-numeric ids throw
            // here, while other states parse it as a long.
            mUrl = pickUrl(Integer.parseInt(articleArr[articleNoInArr]), type);

            infoRequest = new SpecialRequest(mUrl);
            ((SpecialRequest) infoRequest).encoding = "utf-8";
            addRequest(infoRequest);

        } else {

            mUrl = pickUrl(Long.parseLong(articleArr[articleNoInArr]), state, type);

            infoRequest = new SpecialRequest(mUrl);
            ((SpecialRequest) infoRequest).encoding = "utf-8";
            addRequest(infoRequest);
        }
        Logger.i("Info test send request:" + type + ",url=" + mUrl);
        insertIntoDB();
    }

    /**
     * Any exception while building or loading the HTML is swallowed, and the WebView keeps what it
     * showed before.
     */
    public void putIntoWeb(InfoContent info) {
        try {
            mWebView.loadDataWithBaseURL(buildBlank(), buildHtml(info), "text/html", "utf-8", buildBlank());
        } catch (Exception e) {

        }
    }

    /**
     * Renders mContent through a message. The Handler is bound to the thread that constructs the
     * fragment, so rendering happens there rather than inside the HTTP callback.
     */
    private Handler mWebViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            putIntoWeb(mContent);
        }
    };

    /**
     * Host fallback: a 502/504 on Dns retries on Ip118, and a 502/504 on Ip118 retries on Ip220. A
     * 502/504 on Ip220 falls through and is counted as failed, since succeedResponse is false in
     * that case.
     */
    private void getData(boolean succeedResponse, boolean isError502) {
        if (isError502) {
            Logger.i("Info test result:502 or 504 error");
            error502++;
            if (mCurrentAddressType == AddressType.Dns) {
                mCurrentAddressType = AddressType.Ip118;
                getNewInfoContent(mCurrentAddressType);
                return;
            }

            if (mCurrentAddressType == AddressType.Ip118) {
                mCurrentAddressType = AddressType.Ip220;
                getNewInfoContent(mCurrentAddressType);
                return;
            }
        }
        // Success leaves the progress open for onPageFinished to close, while failure closes it
        // here because no page will load.
        if (succeedResponse) {
            succeed++;
        } else {
            failed++;
            closeProgress();
        }
        Logger.i("Info test result:" + "total:" + total + ",succeed:" + succeed + ",failed:" + failed + ",502 error:" + error502);
    }

    /**
     * Transport errors only close the progress; the counters are not changed and no other host is
     * tried.
     */
    @Override
    public void exception(Exception e, HttpHandler handler) {
        closeProgress();
    }

    @Override
    public boolean acceptResponse(RequestInterface request) {

        return true;

    }

    /**
     * Text downloads arrive as SpecialResponse, and any other response type is assumed to be the
     * NewInfoResponse reply to sendLandMine.
     */
    @Override
    public void httpCompleted(ResponseInterface resp) {

        if (upAndDown == 0) {
            Logger.d(RobotiumLogMessage.InfoNewMain_ZXZW_up_complete);
        } else if (upAndDown == 1) {
            Logger.d(RobotiumLogMessage.InfoNewMain_ZXZW_down_complete);
        }
        if (resp == null) {
            Logger.i("info test content:null");
            getData(false, false);
        } else if (resp instanceof SpecialResponse) {
            String content = ((SpecialResponse) resp).content;
            // Gateway errors are recognised from the body text, because such an error page is
            // delivered like a normal reply.
            if (content.contains("502 Bad Gateway") || content.contains("504 Gateway Time-out")) {
                getData(false, true);
            } else {
                // The article's title, time and source come from the argument arrays at the
                // current index, not from the downloaded text; an index outside any of them throws
                // and is counted as a failure.
                String str = contentFormat(content);
                try {
                    InfoContent infoContent = new InfoContent();
                    infoContent.setContent(str);
                    infoContent.setTitle(infoTitleArr[articleNoInArr]);

                    infoContent.setGuidance(convertTime2(infoShowTimeArr[articleNoInArr]) + "  " + infoSourceArr[articleNoInArr]);
                    infoContent.setShowTime(convertTime2(infoShowTimeArr[articleNoInArr]));
                    // The author array is optional and may be shorter than the others, so it is
                    // read only when it covers the current index.
                    if (infoAuthorArr != null && infoAuthorArr.length > articleNoInArr) {
                        infoContent.setAuthorName(infoAuthorArr[articleNoInArr]);
                    }
                    mContent = infoContent;
                    mWebViewHandler.sendEmptyMessage(0);
                    getData(true, false);
                } catch (Exception e) {
                    Logger.i("info test content:exception");
                    log4j.error(e, e);
                    getData(false, false);
                }
            }
        } else {
            httpMyStock(resp);
        }
    }

    /**
     * Parses the binary reply to sendLandMine. An empty or missing payload returns without loading
     * anything, and only the first record is read even when count is greater than 1.
     */
    private void httpMyStock(ResponseInterface resp) {
        byte[] tmp2 = (((NewInfoResponse) resp).getData(38));

        if (tmp2 == null || tmp2.length == 0) {
            return;
        }

        StructResponse sin = new StructResponse(tmp2);

        int count = sin.readInt();

        if (count > 0) {

            InfoModel info = new InfoModel();
            info.setInfoCode("" + sin.readLong());
            info.setInfoType(sin.readInt());
            // Title, source and author are fixed-width GBK fields of 60, 30 and 30 bytes, trimmed
            // of padding.
            String title = sin.readStringFromByteArray(60, "gbk").trim();

            info.setInfoTitle(title);
            String source = sin.readStringFromByteArray(30, "gbk").trim();
            info.setInfoSource(source);
            // 作者
            String author = sin.readStringFromByteArray(30, "gbk").trim();
            info.setInfoAuthor(author);
            int pubDate = sin.readInt();// date
            int pubTime = sin.readInt(); // time

            StringBuffer sb = new StringBuffer();
            info.setInfoShowTime(sb.append(Drawer.formatDate(pubDate).trim())
                    .append(" ").append(Drawer.formatNewTime(pubTime).trim())
                    .toString());

            // One byte is skipped before the stock field so the reads stay aligned with the record
            // layout.
            sin.readByte();
            info.setInfoId(sin.readStock());
            // Switching to state 16 routes this and every later fetch to the Report folder and
            // skips the old-SDK conversion in buildHtml.
            state = 16;
            // The four lookup arrays are replaced with one-entry arrays holding this record, so
            // paging has nowhere to go. The author is kept only in info, so infoAuthorArr still
            // holds the values from the arguments.
            articleArr = new String[1];
            infoTitleArr = new String[1];
            infoShowTimeArr = new String[1];
            infoSourceArr = new String[1];

            articleArr[articleNoInArr] = info.getInfoCode();
            infoTitleArr[articleNoInArr] = info.getInfoTitle();
            infoShowTimeArr[articleNoInArr] = info.getInfoShowTime();
            infoSourceArr[articleNoInArr] = info.getInfoSource();
            getNewInfoContent(mCurrentAddressType);

        }
    }

    /**
     * Builds a binary request for one stock code: a short type, int 0, int 1, int 1, then the code
     * bytes and a market byte. The stock string needs at least two characters, and at least three
     * for BI/BK codes.
     */
    private void sendLandMine(int type, int page, String stock) {
        StructRequest output = new StructRequest();

        output.writeShort(type);
        output.writeInt(0);

        output.writeInt(1);
        output.writeInt(1);

        // 判断是不是大盘指数和板块类型
        String tempStockName = stock.substring(2);
        // The first two characters select the market, and the rest is the code sent as bytes in
        // the platform default charset.
        String tempPre = stock.substring(0, 2);

        // For BI/BK codes one more leading character is dropped and four zero bytes follow; other
        // codes get a single zero terminator. For example, "SH600000" sends "600000", one zero
        // byte, then market 1.
        if (tempPre.equalsIgnoreCase("BI") || tempPre.equalsIgnoreCase("BK")) {
            tempStockName = tempStockName.substring(1);
            for (byte a : tempStockName.getBytes()) {
                output.writeByte(a);
            }
            output.writeByte(0);
            output.writeByte(0);
            output.writeByte(0);
            output.writeByte(0);
        } else {
            for (byte a : tempStockName.getBytes()) {
                output.writeByte(a);
            }
            output.writeByte(0);
        }

        // SH maps to 1, BI and BK to 90, and SZ or any other prefix to 0.
        int marketType = 0;
        if (tempPre.equalsIgnoreCase("SH")) {
            marketType = 1;
        } else if (tempPre.equalsIgnoreCase("SZ")) {
            marketType = 0;
        } else if (tempPre.equalsIgnoreCase("BI")) {
            marketType = 90;
        } else if (tempPre.equalsIgnoreCase("BK")) {
            marketType = 90;
        }

        output.writeByte(marketType);

        // 38 is the same id httpMyStock passes to getData(38) to read the reply.
        NewInfoRequest mRequest = new NewInfoRequest(output, 38);
        this.addRequest(mRequest);
        output.cloese();
    }
}
