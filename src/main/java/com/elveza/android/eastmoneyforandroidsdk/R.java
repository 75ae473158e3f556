package com.elveza.android.eastmoneyforandroidsdk;

public final class R {
    public static final class attr {
        /**  the array resource whose elements are inserted into the tag group 
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int itemsArray = 0x7f010000;
        /**  the drawable resource which is used as background of selected element
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int selectedBackground = 0x7f010001;
        /**  the element to be selected by default when starting 
         <p>An integer value, such as "<code>100</code>".
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int selectedIndex = 0x7f010002;
        /**  the same thing as itemsArray except of this is a direct string, but not a reference
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int strArray = 0x7f010003;
        /**  If true, swipe gesture is still available even if ViewHolder has an openable view on long click 
         <p>An integer value, such as "<code>100</code>".
         <p>Must be one of the following constant values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <thead>
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         </thead>
         <tr><td><code>false</code></td><td>0</td><td></td></tr>
         <tr><td><code>true</code></td><td>1</td><td></td></tr>
         </table>
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int swipeOpenOnLongPress = 0x7f010004;
        /**  animation time  openable and close view*/
        public static final int swipeAnimationTime = 0x7f010005;
        /**  it is used when using offsetFromLeft and offsetFromRight to set custom offset from left and right side of view */
        public static final int swipeOffsetLeft = 0x7f010006;
        /**  Default is same of offsetLeft */
        public static final int swipeOffsetRight = 0x7f010007;
        /**  If true, close all items when user start to move item list 
         <p>An integer value, such as "<code>100</code>".
         <p>Must be one of the following constant values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <thead>
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         </thead>
         <tr><td><code>false</code></td><td>0</td><td></td></tr>
         <tr><td><code>true</code></td><td>1</td><td></td></tr>
         </table>
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int swipeCloseAllItemsWhenMoveList = 0x7f010008;
        /**  front view resource id */
        public static final int swipeFrontView = 0x7f010009;
        /**  back view resource id */
        public static final int swipeBackView = 0x7f01000a;
        /**  none, left, right, both 
         <p>An integer value, such as "<code>100</code>".
         <p>Must be one of the following constant values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <thead>
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         </thead>
         <tr><td><code>none</code></td><td>0</td><td></td></tr>
         <tr><td><code>left</code></td><td>1</td><td></td></tr>
         <tr><td><code>right</code></td><td>2</td><td></td></tr>
         <tr><td><code>both</code></td><td>3</td><td></td></tr>
         </table>
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int swipeMode = 0x7f01000b;
        /** What to do when main item swiped in left 
         <p>An integer value, such as "<code>100</code>".
         <p>Must be one of the following constant values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <thead>
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         </thead>
         <tr><td><code>reveal</code></td><td>0</td><td></td></tr>
         <tr><td><code>dismiss</code></td><td>1</td><td></td></tr>
         </table>
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int swipeActionLeft = 0x7f01000c;
        /** What to do when main item swiped in right 
         <p>An integer value, such as "<code>100</code>".
         <p>Must be one of the following constant values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <thead>
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         </thead>
         <tr><td><code>reveal</code></td><td>0</td><td></td></tr>
         <tr><td><code>dismiss</code></td><td>1</td><td></td></tr>
         </table>
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
         or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int swipeActionRight = 0x7f01000d;
    }
    public static final class color {
        public static final int background_app = 0x7f070000;
        public static final int background_list_back = 0x7f070001;
        public static final int background_list_front = 0x7f070002;
        public static final int line = 0x7f070005;
        public static final int text_description = 0x7f070004;
        public static final int text_title = 0x7f070003;
    }
    public static final class dimen {
        public static final int font_size_description = 0x7f080007;
        public static final int font_size_title = 0x7f080006;
        public static final int height_list = 0x7f080004;
        public static final int line_default = 0x7f080003;
        public static final int margin_default = 0x7f080002;
        public static final int margin_setting = 0x7f080008;
        public static final int padding_default = 0x7f080001;
        public static final int radius_default = 0x7f080000;
        public static final int size_list_image = 0x7f080005;
    }
    public static final class drawable {
        public static final int bluebg5 = 0x7f02004f;
        public static final int circular_border = 0x7f02006c;
        public static final int common_slider_background = 0x7f02006f;
        public static final int common_slider_controler = 0x7f020070;
        public static final int common_slider_controler_selected = 0x7f020071;
        public static final int common_slider_frame = 0x7f020072;
        public static final int common_slider_mask = 0x7f020073;
        public static final int notification = 0x7f02021a;
        public static final int triangle = 0x7f0202ac;
    }
    public static final class id {
        public static final int both = 0x7f060001;
        public static final int dailog_content_tv = 0x7f060078;
        public static final int dismiss = 0x7f060005;
        public static final int left = 0x7f060003;
        public static final int none = 0x7f060000;
        public static final int reveal = 0x7f060004;
        public static final int right = 0x7f060002;
    }
    public static final class layout {
        public static final int dialog_default_view = 0x7f03000e;
    }
    public static final class raw {
        public static final int market_info_v2 = 0x7f050000;
        public static final int markets_define = 0x7f050001;
        public static final int stock = 0x7f050003;
        public static final int vaction_days = 0x7f050004;
    }
    public static final class string {
        public static final int app_name = 0x7f090000;
        public static final int close = 0x7f090005;
        public static final int data_empty = 0x7f090006;
        public static final int data_error = 0x7f090007;
        public static final int dialog_cancel = 0x7f090003;
        public static final int dialog_close = 0x7f090004;
        public static final int dialog_ok = 0x7f090002;
        public static final int dialog_title = 0x7f090001;
        public static final int login_waiting = 0x7f09000b;
        public static final int network_connect_error = 0x7f090008;
        public static final int network_connect_error_retry = 0x7f090009;
        public static final int network_connect_timeout = 0x7f09000a;
    }
    public static final class style {
        public static final int Line = 0x7f0a0009;
        public static final int ListBackContent = 0x7f0a0000;
        public static final int ListButtonAction = 0x7f0a0005;
        public static final int ListDescription = 0x7f0a0004;
        public static final int ListFrontContent = 0x7f0a0001;
        public static final int ListImage = 0x7f0a0002;
        public static final int ListTitle = 0x7f0a0003;
        public static final int SettingContent = 0x7f0a0007;
        public static final int SettingText = 0x7f0a0008;
        public static final int SettingTitle = 0x7f0a0006;
        /**  App Defined Theme 
         */
        public static final int Theme_CustomDialog2 = 0x7f0a000a;
    }
    public static final class styleable {
        /** 
              <p>Includes the following attributes:</p>
              <table>
              <colgroup align="left" />
              <colgroup align="left" />
              <thead>
              <tr><th>Attribute</th><th>Description</th></tr>
              </thead>
              <tr><td><code>{@link #SwipeListView_swipeActionLeft com.elveza.android.eastmoneyforandroidsdk:swipeActionLeft}</code></td><td> What to do when main item swiped in left </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeActionRight com.elveza.android.eastmoneyforandroidsdk:swipeActionRight}</code></td><td> What to do when main item swiped in right </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeAnimationTime com.elveza.android.eastmoneyforandroidsdk:swipeAnimationTime}</code></td><td> animation time  openable and close view</td></tr>
              <tr><td><code>{@link #SwipeListView_swipeBackView com.elveza.android.eastmoneyforandroidsdk:swipeBackView}</code></td><td> back view resource id </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeCloseAllItemsWhenMoveList com.elveza.android.eastmoneyforandroidsdk:swipeCloseAllItemsWhenMoveList}</code></td><td> If true, close all items when user start to move item list </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeFrontView com.elveza.android.eastmoneyforandroidsdk:swipeFrontView}</code></td><td> front view resource id </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeMode com.elveza.android.eastmoneyforandroidsdk:swipeMode}</code></td><td> none, left, right, both </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeOffsetLeft com.elveza.android.eastmoneyforandroidsdk:swipeOffsetLeft}</code></td><td> it is used when using offsetFromLeft and offsetFromRight to set custom offset from left and right side of view </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeOffsetRight com.elveza.android.eastmoneyforandroidsdk:swipeOffsetRight}</code></td><td> Default is same of offsetLeft </td></tr>
              <tr><td><code>{@link #SwipeListView_swipeOpenOnLongPress com.elveza.android.eastmoneyforandroidsdk:swipeOpenOnLongPress}</code></td><td> If true, swipe gesture is still available even if ViewHolder has an openable view on long click </td></tr>
              </table>
              @see #SwipeListView_swipeActionLeft
              @see #SwipeListView_swipeActionRight
              @see #SwipeListView_swipeAnimationTime
              @see #SwipeListView_swipeBackView
              @see #SwipeListView_swipeCloseAllItemsWhenMoveList
              @see #SwipeListView_swipeFrontView
              @see #SwipeListView_swipeMode
              @see #SwipeListView_swipeOffsetLeft
              @see #SwipeListView_swipeOffsetRight
              @see #SwipeListView_swipeOpenOnLongPress
             */
        public static final int[] SwipeListView = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          *  What to do when main item swiped in left
          * 
          * <p>Must be one of the following constant values.</p>
          * 
          * <table>
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          * <tr><td><code>reveal</code></td><td>0</td><td></td></tr>
          * <tr><td><code>dismiss</code></td><td>1</td><td></td></tr>
          * </table>
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeActionLeft
          */
        public static final int SwipeListView_swipeActionLeft = 8;
        /**
          *  What to do when main item swiped in right
          * 
          * <p>Must be one of the following constant values.</p>
          * 
          * <table>
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          * <tr><td><code>reveal</code></td><td>0</td><td></td></tr>
          * <tr><td><code>dismiss</code></td><td>1</td><td></td></tr>
          * </table>
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeActionRight
          */
        public static final int SwipeListView_swipeActionRight = 9;
        /**
          *  animation time  openable and close view
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeAnimationTime
          */
        public static final int SwipeListView_swipeAnimationTime = 1;
        /**
          *  back view resource id
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeBackView
          */
        public static final int SwipeListView_swipeBackView = 6;
        /**
          *  If true, close all items when user start to move item list
          * 
          * <p>Must be one of the following constant values.</p>
          * 
          * <table>
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          * <tr><td><code>false</code></td><td>0</td><td></td></tr>
          * <tr><td><code>true</code></td><td>1</td><td></td></tr>
          * </table>
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeCloseAllItemsWhenMoveList
          */
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        /**
          *  front view resource id
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeFrontView
          */
        public static final int SwipeListView_swipeFrontView = 5;
        /**
          *  none, left, right, both
          * 
          * <p>Must be one of the following constant values.</p>
          * 
          * <table>
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          * <tr><td><code>none</code></td><td>0</td><td></td></tr>
          * <tr><td><code>left</code></td><td>1</td><td></td></tr>
          * <tr><td><code>right</code></td><td>2</td><td></td></tr>
          * <tr><td><code>both</code></td><td>3</td><td></td></tr>
          * </table>
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeMode
          */
        public static final int SwipeListView_swipeMode = 7;
        /**
          *  it is used when using offsetFromLeft and offsetFromRight to set custom offset from left and right side of view
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeOffsetLeft
          */
        public static final int SwipeListView_swipeOffsetLeft = 2;
        /**
          *  Default is same of offsetLeft
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeOffsetRight
          */
        public static final int SwipeListView_swipeOffsetRight = 3;
        /**
          *  If true, swipe gesture is still available even if ViewHolder has an openable view on long click
          * 
          * <p>Must be one of the following constant values.</p>
          * 
          * <table>
          * <colgroup align="left" />
          * <colgroup align="left" />
          * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          * <tr><td><code>false</code></td><td>0</td><td></td></tr>
          * <tr><td><code>true</code></td><td>1</td><td></td></tr>
          * </table>
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:swipeOpenOnLongPress
          */
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        /** 
              <p>Includes the following attributes:</p>
              <table>
              <colgroup align="left" />
              <colgroup align="left" />
              <thead>
              <tr><th>Attribute</th><th>Description</th></tr>
              </thead>
              <tr><td><code>{@link #ToolbarGroup_itemsArray com.elveza.android.eastmoneyforandroidsdk:itemsArray}</code></td><td> the array resource whose elements are inserted into the tag group </td></tr>
              <tr><td><code>{@link #ToolbarGroup_selectedBackground com.elveza.android.eastmoneyforandroidsdk:selectedBackground}</code></td><td> the drawable resource which is used as background of selected element </td></tr>
              <tr><td><code>{@link #ToolbarGroup_selectedIndex com.elveza.android.eastmoneyforandroidsdk:selectedIndex}</code></td><td> the element to be selected by default when starting </td></tr>
              <tr><td><code>{@link #ToolbarGroup_strArray com.elveza.android.eastmoneyforandroidsdk:strArray}</code></td><td> the same thing as itemsArray except of this is a direct string, but not a reference </td></tr>
              </table>
              @see #ToolbarGroup_itemsArray
              @see #ToolbarGroup_selectedBackground
              @see #ToolbarGroup_selectedIndex
              @see #ToolbarGroup_strArray
             */
        public static final int[] ToolbarGroup = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          *  the array resource whose elements are inserted into the tag group
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:itemsArray
          */
        public static final int ToolbarGroup_itemsArray = 0;
        /**
          *  the drawable resource which is used as background of selected element
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:selectedBackground
          */
        public static final int ToolbarGroup_selectedBackground = 1;
        /**
          *  the element to be selected by default when starting
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:selectedIndex
          */
        public static final int ToolbarGroup_selectedIndex = 2;
        /**
          *  the same thing as itemsArray except of this is a direct string, but not a reference
          * 
          * 
          * @attr name com.elveza.android.eastmoneyforandroidsdk:strArray
          */
        public static final int ToolbarGroup_strArray = 3;
    };
}
