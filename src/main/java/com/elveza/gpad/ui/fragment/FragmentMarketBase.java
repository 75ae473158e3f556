package com.elveza.gpad.ui.fragment;

import android.widget.Toast;

import com.elveza.gpad.ui.TableView;

/**
 * 分页、可排序、交易时间内自动刷新的行情列表的基类。
 * <p>
 * 列表每次只取一段：mRequestPosition 起 mRequestCount 条，当前显示的一段从 mItemStartPosition 开始，
 * 总条数 mTotalCount 由应答给出；每页条数 mCacheDataCount 按表格能显示的行数定为 10 或 20。
 */
public abstract class FragmentMarketBase extends AbsBaseQuoteFragment {

	/** 各列表共用一个提示，滚动时只更新其文字 */
	protected static Toast sToast;

	protected TableView mTableView;
	/** 每页条数，为 0 时不发请求 */
	protected int mCacheDataCount = 0;
	/** 当前显示的数据在整个列表中的起始位置 */
	protected int mItemStartPosition = 0;
	/** 本次请求的起始位置 */
	protected int mRequestPosition = 0;
	/** 本次请求的条数 */
	protected int mRequestCount = 0;
	/** 列表总条数 */
	protected int mTotalCount = 0;
	/** 0：降序 1：升序 */
	protected byte sortType = 0;
	/** 排序字段，0 为默认顺序 */
	protected byte sortIndex = 0;

	/**
	 * 换了排序后从头取第一页，下次刷新表格时回到顶部
	 */
	protected void resetTableViewVerticleScroller() {
		mRequestPosition = 0;
		mRequestCount = mCacheDataCount;
		if (mTableView != null) {
			mTableView.setNeedResetVerticlePosition(true);
		}
	}

	/**
	 * 手工拼的 2113 请求发往哪类服务器：港股（35）和人气排行（102）在 windows 行情服务器（2），其余在 linux
	 * 实时服务器（1）
	 */
	protected byte getServerType(byte listRange) {
		return listRange == 35 || listRange == 102 ? (byte) 2 : (byte) 1;
	}
}
