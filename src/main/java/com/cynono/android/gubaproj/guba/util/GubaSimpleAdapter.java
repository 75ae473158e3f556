/*
 * Shows one page of a post as a list of string-keyed maps. Position 0 is a header with title,
 * click and reply counts and "page/total", and binding it records pageId. Later rows read pageId:
 * position 1 on page "1" is the main post with floor "1", author, time and content, and every
 * other row is a reply. Each reply row has an action panel that its reply button toggles, and
 * currentView tracks the one open panel. The support, neutral and oppose buttons carry the row
 * position and call the listener given to setReplyListener.
 */
package com.cynono.android.gubaproj.guba.util;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;

import java.util.List;
import java.util.Map;

public class GubaSimpleAdapter extends SimpleAdapter {
	LayoutInflater mInflater;

	/**
	 * Set only while row 0 is bound; if position 1 is bound first, pageId.equals throws, the catch
	 * swallows it, and the row comes back partly filled.
	 */
	String pageId ;
	
	public GubaSimpleAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mInflater =LayoutInflater.from(context);
		this.data = data;
	}

	public List<Map<String, Object>> getDataList() {
		return data;
	}

	String[] count;
	private List<Map<String, Object>> data;

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map; getDataList gives callers the maps.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			TextView title ;
			TextView click_reply;
			TextView pageCount;
			if(position == 0){
				if(convertView == null){
					convertView = mInflater.inflate(R.layout.gubacontent_listitem,null);
				}
				// Header and reply rows use different layouts, so a recycled view from the other
				// layout lacks this id and is replaced by a fresh inflate.
				if(convertView.findViewById(R.id.listitem_title)==null){
					convertView = mInflater.inflate(R.layout.gubacontent_listitem,null);	
				}
				title = (TextView) convertView.findViewById(R.id.listitem_title);	
				click_reply = (TextView) convertView.findViewById(R.id.listitem_click_reply);
				pageCount = (TextView) convertView.findViewById(R.id.listitem_page_count);

				title.setText(Html.fromHtml(data.get(position).get("title").toString()));
				click_reply.setText("点击："+data.get(position).get("click").toString().trim()+"  回复："+data.get(position).get("reply").toString().trim());

				pageCount.setText("页码:"+data.get(position).get("pageId").toString().trim()+"/"+data.get(position).get("totalPage").toString().trim());//1.存放页码
				pageId = data.get(position).get("pageId").toString();			
			}else{
				TextView floor ;
				TextView author;
				TextView pubTime;
				TextView info;
				LinearLayout replyLayout;
				Button replyButton;
				Button zhichiButton;
				Button buhaoshuoButton;
				Button fanduiButton;

				if(convertView == null){
					convertView = mInflater.inflate(R.layout.gubacontent_listitem3,null);
				}

				if(convertView.findViewById(R.id.listitem_floor)==null){
					convertView = mInflater.inflate(R.layout.gubacontent_listitem3,null);	
				}		
				floor = (TextView) convertView.findViewById(R.id.listitem_floor);
				author = (TextView) convertView.findViewById(R.id.listitem_author);
				pubTime = (TextView) convertView.findViewById(R.id.listitem_pubtime);
				info = (TextView) convertView.findViewById(R.id.listitem_content);
				replyLayout = (LinearLayout) convertView.findViewById(R.id.listitem_reply_layout);
				replyButton = (Button) convertView.findViewById(R.id.listitem_reply_button);
				zhichiButton = (Button) convertView.findViewById(R.id.listitem_reply_zhichi);
				buhaoshuoButton = (Button) convertView.findViewById(R.id.listitem_reply_buhaoshuo);
				fanduiButton = (Button) convertView.findViewById(R.id.listitem_reply_fandui);
				
				// Hidden on each bind so that a recycled row does not show a panel opened for
				// another position.
				replyLayout.setVisibility(View.INVISIBLE);
				
				replyButton.setTag(replyLayout);
				zhichiButton.setTag((Integer)position);
				buhaoshuoButton.setTag((Integer)position);
				fanduiButton.setTag((Integer)position);
				
				zhichiButton.setOnClickListener(mListener);			
				buhaoshuoButton.setOnClickListener(mListener);
				fanduiButton.setOnClickListener(mListener);
				
				replyButton.setOnClickListener(replyButtonListener);

				if(position == 1 && pageId.equals("1")){
					floor.setText("1");
					if(data.get(position).get("author")!= null && !data.get(position).get("author").equals("")){						
						author.setText("作者:"+data.get(position).get("author").toString());//2.存放作者
					}
					pubTime.setText(" 时间:"+data.get(position).get("time").toString());//3.存放时间
					String ccString = "内容："+data.get(position).get("content").toString();
					// Content of 20000 or more characters, counting the "内容：" prefix, is cut to
					// 20000 before HTML conversion and ends with "..."; shorter content first has
					// img and anchor tags turned into bold.
					if(ccString.length()>=20000){
						String str = Html.fromHtml(ccString.substring(0,20000)).toString().trim()+"...";
						info.setText(str);
					}else{
						String contentText = Html.fromHtml(ccString.replace("<img","<b").replace("<a ", "<b ").replace("<IMG", "<b").trim()).toString().trim();
						info.setText(contentText);//4.文章详细信息
					}	
					}else{
					floor.setText(data.get(position).get("floor").toString());

					// Full-width colons become ASCII, and "发表时间：" becomes "时间:", matching the main
					// post's labels.
					author.setText(data.get(position).get("author").toString().replace("：", ":"));//2.存放作者
					pubTime.setText(data.get(position).get("pubTime").toString().replace("发表时间：","时间:"));//3.存放时间
					info.setText(Html.fromHtml("回复："+data.get(position).get("info").toString()));//4.文章详细信息					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * The one panel left open, or null when none is.
	 */
	private LinearLayout currentView ;

	private View.OnClickListener mListener ;

	private View.OnClickListener replyButtonListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			System.out.println("clicked");
			LinearLayout view =  (LinearLayout)v.getTag();
			// Tapping the open panel's button closes it and clears currentView; tapping another
			// row's button closes the old panel and opens the new one.
			if(currentView!=null&&currentView.getVisibility()==View.VISIBLE){
				currentView.setVisibility(View.INVISIBLE);
				if(currentView.equals(view)){
					currentView = null ;
					return;
				}
			}
			currentView = view ;
			currentView.setVisibility(View.VISIBLE);
		}

	};

	public void setReplyListener(View.OnClickListener listener){
		mListener = listener ;
	}

	/**
	 * Closes the open panel, if any, and resets tracking, so the next tap on a reply button always
	 * opens.
	 */
	public void hideReplyButton(){
		if(currentView!=null&&currentView.getVisibility()==View.VISIBLE){
			currentView.setVisibility(View.INVISIBLE);
			currentView = null ;
		}
	}

}
