/*
 * Lays out the floating ball with a horizontal list of menu entries beside it, inside one inflated
 * layout. The constructor sets up an adapter over a shared list, starts with the menu collapsed
 * and picks the ball icon from the red bag config. showMenuView refills the list from
 * FloatManager.titleData, sizes it, and mirrors the layout to the side FloatManager reports;
 * hideMenuView collapses it back to the bare ball. Tapping an entry opens the account center for
 * that entry's id and then clicks the ball so FloatManager closes the menu.
 */
package com.obtazo.sdk.sdk_core.module.ui.floatveiw;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;
import com.obtazo.sdk.sdk_core.module.ui.floatveiw.adapter.FloatPopRvAdapter;
import com.obtazo.sdk.sdk_core.module.ui.user.view.activity.W43AccountCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FloatMenuView extends LinearLayout {
    private ImageView iv_ball;
    private RecyclerView rv_menu;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<CommonItemBean> list = new ArrayList<>();
    private FloatPopRvAdapter adapter;
    private Context context;
    /**
     * A detached item view inflated once only to measure the width of one entry.
     */
    private View convertView;
    /**
     * Taken from the inflated views and edited in place, with alignment rules swapped on each
     * open.
     */
    private RelativeLayout.LayoutParams params_ball;
    private RelativeLayout.LayoutParams params_menu;
    private int itemWidth;
    /**
     * Reused across taps; putExtra overwrites "pos" each time.
     */
    private Intent starter;

    public FloatMenuView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_float_pop"), this);
        iv_ball = findViewById(ResourceUtil.getId(context, "w43_iv_float"));
        rv_menu = findViewById(ResourceUtil.getId(context, "w43_rv_pop"));

        params_ball = (RelativeLayout.LayoutParams) iv_ball.getLayoutParams();
        params_menu = (RelativeLayout.LayoutParams) rv_menu.getLayoutParams();

        convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "w43_item_float"), null);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_menu.setLayoutManager(manager);

        adapter = new FloatPopRvAdapter(context, list, new FloatPopRvAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (starter == null) {
                    starter = new Intent(AppInfo.getInstance().getActivity(), W43AccountCenterActivity.class);
                }
                // The position indexes the list after sorting, so the id sent matches the tapped
                // entry on either side.
                starter.putExtra("pos", list.get(position).getId());
                AppInfo.getInstance().getActivity().startActivity(starter);
                // Runs FloatManager's click listener, which closes the open menu and schedules the
                // tuck-away.
                iv_ball.callOnClick();
            }
        });

        rv_menu.setAdapter(adapter);
        hideMenuView();
        // The icon is chosen once, when the view is built.
        if (TextUtils.isEmpty(ConfigInfo.getInstance().getRed_bag_active())) {
            Drawable ball = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "w43_ico_floatview"));
            iv_ball.setImageDrawable(ball);
        } else {
            Drawable ball = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "w43_ico_red_floatview"));
            iv_ball.setImageDrawable(ball);
        }
    }

    public void showMenuView() {
        list.clear();
        list.addAll(FloatManager.getInstance().titleData());
        // Re-measured on each open from the spare item view and used by setListViewOnChildren for
        // the list width.
        itemWidth = DisplayUtil.getMeasuredWidth(convertView);
        setListViewOnChildren(list);
        if (FloatManager.getInstance().isViewOnLeft()) {
            //如果view在左侧，则popup显示在右侧=>列表按升序排数据
            Collections.sort(list, new Comparator<CommonItemBean>() {
                @Override
                public int compare(CommonItemBean o1, CommonItemBean o2) {
                    return o1.getId() - o2.getId();
                }
            });
            // The opposite rule is removed before adding the new one, since aligning to both
            // parent edges would stretch the view across its parent.
            params_ball.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_menu.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_ball.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params_menu.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // 60 dp on the ball side keeps the first entry clear of the ball, and 20 dp on the far
            // side; together they make the 80 dp that setListViewOnChildren adds.
            rv_menu.setPadding(DisplayUtil.dp2px(context, 60), 0, DisplayUtil.dp2px(context, 20), 0);
        } else {
            //如果view在右侧，则popup显示在左侧=>列表按降序排数据
            Collections.sort(list, new Comparator<CommonItemBean>() {
                @Override
                public int compare(CommonItemBean o1, CommonItemBean o2) {
                    return o2.getId() - o1.getId();
                }
            });
            params_ball.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params_menu.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params_ball.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_menu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rv_menu.setPadding(DisplayUtil.dp2px(context, 20), 0, DisplayUtil.dp2px(context, 60), 0);
        }
        rv_menu.setLayoutParams(params_menu);
        rv_menu.setVisibility(VISIBLE);
        adapter.notifyDataSetChanged();
        iv_ball.setLayoutParams(params_ball);
        // The 3 dp padding and background frame the ball only while the menu is open, and alpha 1
        // undoes the dimming from the hide animation.
        iv_ball.setPadding(DisplayUtil.dp2px(context, 3), DisplayUtil.dp2px(context, 3)
                , DisplayUtil.dp2px(context, 3), DisplayUtil.dp2px(context, 3));

        iv_ball.setBackgroundResource(ResourceUtil.getDrawableId(context, "w43_drawable_floatview"));
        iv_ball.setAlpha(1f);

    }

    public void hideMenuView() {
        // Drops only the right-align rule, leaving the ball at the left of its container, and
        // clears the padding and background that showMenuView set.
        rv_menu.setVisibility(GONE);
        params_ball.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_ball.setLayoutParams(params_ball);
        iv_ball.setPadding(0, 0, 0, 0);
        iv_ball.setBackgroundResource(0);
    }

    public void setVisibilityState(int visibility) {
        setVisibility(visibility);
    }

    public ImageView BallView() {
        return iv_ball;
    }

    public RecyclerView menuView() {
        return rv_menu;
    }

    public void setListViewOnChildren(List<CommonItemBean> list) {
        //宽度 = 每项宽度 × 项数 + 左右内边距之和(60dp + 20dp)
        int width = itemWidth * list.size() + DisplayUtil.dp2px(context, 80);
        ViewGroup.LayoutParams params = rv_menu.getLayoutParams();
        params.width = width;
        rv_menu.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }

}
