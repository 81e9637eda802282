/*
 * Builds the expanded floating menu: it inflates a left or right layout depending on which side
 * FloatManager reports the view is on, then shows FloatManager's title items in a horizontal
 * RecyclerView. Tapping an item opens W43AccountCenterActivity with that item's id as the "pos"
 * extra, then closes the menu through the same path as tapping the content image. The RecyclerView
 * width is set from the measured width of one item layout.
 */
package com.obtazo.sdk.sdk_core.module.ui.floatveiw;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.ui.floatveiw.adapter.FloatPopRvAdapter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoundWindowBigView extends LinearLayout{
	
	private Context context;
	private List<CommonItemBean> list;
	private FloatPopRvAdapter adapter;
	private int itemWidth;
	private ImageView iv_content;
	private Intent starter;
	private RecyclerView rv;

	public RoundWindowBigView(Context context) {
		super(context);
		this.context = context;
		if (FloatManager.getInstance().isViewOnLeft()) {
			LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_float_pop_left"), this);
		} else {
			LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_float_pop_right"), this);
		}
		iv_content = findViewById(ResourceUtil.getId(context, "w43_iv_content"));
		rv = findViewById(ResourceUtil.getId(context, "w43_rv_pop"));

		list = FloatManager.getInstance().titleData();
		// Items are sorted by id in place: ascending on the left, descending on the right, so ids
		// 1,2,3 show as 1,2,3 on the left and 3,2,1 on the right.
		if (FloatManager.getInstance().isViewOnLeft()) {
			Collections.sort(list,new Comparator<CommonItemBean>() {
				@Override
				public int compare(CommonItemBean o1, CommonItemBean o2) {
					return o1.getId() - o2.getId();
				}
			});
		} else {
			Collections.sort(list,new Comparator<CommonItemBean>() {
				@Override
				public int compare(CommonItemBean o1, CommonItemBean o2) {
					return o2.getId() - o1.getId();
				}
			});
		}

		// This item view is inflated only so its width can be measured; it is never attached.
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_item_float"), null);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv.setLayoutManager(manager);
		adapter = new FloatPopRvAdapter(context,list, new FloatPopRvAdapter.OnClickListener() {
			@Override
			public void onClick(int pos) {
				// One Intent is created on the first click and reused; each click overwrites its
				// "pos" extra.
				if (starter == null) {
					starter = new Intent(AppInfo.getInstance().getActivity(), W43AccountCenterActivity.class);
				}
				starter.putExtra("pos",list.get(pos).getId());
				AppInfo.getInstance().getActivity().startActivity(starter);
				// Reuses iv_content's click listener so that picking an item also hides the menu.
				iv_content.callOnClick();
			}
		});
		rv.setAdapter(adapter);

		// itemWidth must be set before setListViewOnChildren, which uses it to compute the width.
		itemWidth = DisplayUtil.getMeasuredWidth(view);
		setListViewOnChildren(list);
		setupViews();
	}
	
	private void setupViews() {
		iv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting defers hideMenu until the current click dispatch has finished.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						FloatManager.getInstance().hideMenu();
					}
				});
			}
		});
	}
	
	/**
	 * Description:显示或消失大悬浮框
	 * @param isVisibility
	 */
	public void setVisibilityState(int isVisibility) {
		setVisibility(isVisibility);
	}

	public void setListViewOnChildren(List<CommonItemBean> list) {
		// Example: itemWidth 60px, 4 items and 80dp at density 2 (160px) give 400px.
		int width = (itemWidth * list.size() + DisplayUtil.dp2px(context,80));
		ViewGroup.LayoutParams params = rv.getLayoutParams();
		params.width = width;
		rv.setLayoutParams(params);
		adapter.notifyDataSetChanged();
	}
}
