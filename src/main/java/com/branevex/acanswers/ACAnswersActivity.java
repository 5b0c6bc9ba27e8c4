/*
 * Shows the Q&A forum directory as an expandable list. handleCreate sends a forum-list request for
 * the current account. A successful ACAnswersResponse reaching inflateContentViews becomes one
 * ACAnswersGroup per top-level forum, and bindDatas builds the adapter, click listeners and list
 * view and puts them into mContentLayout. The adapter and the listeners share that group list and
 * index it by the positions the list view reports. Tapping a child forum, a group without children
 * or a group's img_to_bbs button opens BBSListActivity with that forum's fid.
 */
package com.branevex.acanswers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevex.acanswers.ACAnswersResponse.ACAnswersData;
import com.branevex.acanswers.bbs.BBSListActivity;
import com.branevex.acanswers.newposts.NewPostsActivity;
import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.BaseActivity;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.utils.FXConstants;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;
import java.util.List;

public class ACAnswersActivity extends BaseActivity {
	private LinearLayout mContentLayout;
	private boolean isOpen = true;

	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_qa);
		setTitleRightBackground(R.drawable.btn_reply_send);
		// The right title button is given its icon but left invisible; while it is hidden, its
		// onClickTitleRight handler cannot be tapped.
		setTitleRightVisibility(View.INVISIBLE);
		ACAnswersRequest request = new ACAnswersRequest("http://bbs.answers.example/api/mobile.php");
		// The account code goes out as username; action stays at ACAnswersRequest's default,
		// forumlist.
		request.username = FXAccountManager.getAccountCode();
		// The reply is requested as an ACAnswersResponse, the type that inflateContentViews looks
		// for.
		DataServer.asyncGetData(request, ACAnswersResponse.class, basicHandler);
	}
	
	@Override
	protected void onClickTitleRight(View v){
		super.onClickTitleRight(v);
		onStartActivity(NewPostsActivity.class);
	}
	
	@Override
	public View initContentView() {
		View mContentView = LayoutInflater.from(this).inflate(R.layout.acanswers_layout, null, false);
		mContentLayout = (LinearLayout) mContentView.findViewById(R.id.content_layout);
		return mContentView;
	}

	@Override
	protected void customOnClick(View v) {
	}
    @Override
    protected void inflateContentViews(Object o) {
    	super.inflateContentViews(o);
    	// Any other object passed here is handled only by the base class.
    	if (o instanceof ACAnswersResponse) {
            ACAnswersResponse aResp = (ACAnswersResponse) o;
            // Only an exact "success" result is used; any other value, null included, shows a
            // retry toast, while a success with null or empty data changes nothing on screen.
            if ("success".equals(aResp.result)) {
                ArrayList<ACAnswersData> datas = aResp.data;
                if (null != datas && datas.size() > 0) {
                    List<ACAnswersGroup<ACAnswersData, ACAnswersData>> aGroupDatas = new ArrayList<ACAnswersGroup<ACAnswersData, ACAnswersData>>();
                    for (int i = 0; i < datas.size(); i++) {
                        ACAnswersData group = datas.get(i);
                        // children may be null for a leaf forum; ACAnswersGroup turns that into an
                        // empty list, so the adapter's counts and lookups still work.
                        ArrayList<ACAnswersData> children = group.children;

                        aGroupDatas.add(new ACAnswersGroup<ACAnswersData, ACAnswersData>(group, children));
                    }

                    bindDatas(aGroupDatas);
                }
            } else {
                showToast("请求出错，请重试...");
            }
    	}
    }
    
	/**
	 * Each call builds a fresh adapter and list view over aGroupDatas and replaces whatever the
	 * content layout held before.
	 */
	public void bindDatas( final List<ACAnswersGroup<ACAnswersData, ACAnswersData>> aGroupDatas) {
        VExpandAdapter.Bind<ACAnswersData, ACAnswersData> binder = new VExpandAdapter.Bind<ACAnswersData, ACAnswersData>() {

            @Override
            public void bindGroupView(View groupItemView, final ACAnswersData groupItemData) {
            	
                TextView tv = (TextView) groupItemView.findViewById(R.id.group_title_tv);
                if (FXConstants.isSettingTypeEface) { //设置过字体大小
        			tv.setTextSize(FXConstants.TYPEFACE_SIZE);
        		}
                tv.setText(groupItemData.name);
                
                ImageView img = (ImageView) groupItemView.findViewById(R.id.children_img);
                ArrayList<ACAnswersData> datas = groupItemData.children;
                // The arrow image shows only for groups with at least one child, matching the
                // group click handler below.
                if (null != datas && datas.size() > 0) {
                	img.setVisibility(View.VISIBLE);
                } else {
                	img.setVisibility(View.INVISIBLE);
                }
                
                // This button opens the forum itself even when the group has children, while a tap
                // elsewhere on the row expands the group.
                groupItemView.findViewById(R.id.img_to_bbs).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	                    Intent intent = new Intent(ACAnswersActivity.this, BBSListActivity.class);
	                    intent.putExtra("fid", groupItemData.fid);
	                    startActivity(intent);
					}
				});
            }

            @Override
            public void bindChildView(View childItemView, ACAnswersData childItemData) {
                TextView tv = (TextView) childItemView.findViewById(R.id.children_title_tv);
                tv.setText(childItemData.name);
                if (FXConstants.isSettingTypeEface) { //设置过字体大小
        			tv.setTextSize(FXConstants.TYPEFACE_SIZE);
        		}
            }
        };
        
        ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions come from the list view and index the same aGroupDatas the adapter
                // renders; returning false leaves the default child-click handling in place.
                ACAnswersData aCAnswersData = aGroupDatas.get(groupPosition).getChildren().get(childPosition);
                Intent intent = new Intent(ACAnswersActivity.this, BBSListActivity.class);
                intent.putExtra("fid", aCAnswersData.fid);
                startActivity(intent);
                return false;
            }
        };
        // The default number of children shown and 0, the "more" button id, are used only by the
        // "more" feature, which the adapter keeps disabled.
        final VExpandAdapter<ACAnswersData, ACAnswersData> adapter = new VExpandAdapter<ACAnswersData, ACAnswersData>(this, VExpandAdapter.DEFAULT_CHILDREN_SIZE, aGroupDatas, 0, R.layout.acanswers_group_item,
                R.layout.acanswers_group_children_item, binder);

        ExpandableListView.OnGroupClickListener onGroupClick = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            	
            	ACAnswersData aACAnswersData = aGroupDatas.get(groupPosition).getGroup();
                ArrayList<ACAnswersData> aDatas = aACAnswersData.children;
                // A group with no children has nothing to expand, so the tap opens its forum
                // directly; the code below still runs and hides the arrow.
                if(null == aDatas || aDatas.size() == 0 ){
                	Intent intent = new Intent(ACAnswersActivity.this, BBSListActivity.class);
                    intent.putExtra("fid",aACAnswersData.fid);
                    startActivity(intent);
                }
                
            	// The clicked row v is passed as convertView, so the adapter rebinds and returns
            	// that same view rather than inflating a new one.
            	View mGroupItemView = adapter.getGroupView(groupPosition, true, v, parent);
            	ImageView img = (ImageView)mGroupItemView.findViewById(R.id.children_img);
            	
                if (null != aDatas && aDatas.size() > 0) {
                	img.setVisibility(View.VISIBLE);
                	// The click comes before the group expands or collapses, so a group that is
                	// not yet expanded gets the expanded icon.
                	if (!parent.isGroupExpanded(groupPosition)) {
						img.setImageResource(R.drawable.anniu_jianhao);
						isOpen = false;
					}else {
						img.setImageResource(R.drawable.anniu_jiaohao);
						isOpen = true;
					}
                }else{
                	img.setVisibility(View.INVISIBLE);
                }
                
                // Returning false keeps the list's own expand and collapse behavior.
                return false;
            }
        };
        // The final false makes VExpandableListView skip expandAll, so every group starts
        // collapsed.
        VExpandableListView<ACAnswersData, ACAnswersData> elv = new VExpandableListView<ACAnswersData, ACAnswersData>(this, adapter, onGroupClick,
                onChildClickListener, false);
        LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		mLp.weight = 1.0f;
		elv.setLayoutParams(mLp);
        if (mContentLayout != null) {
            // Clearing first keeps a repeated response from stacking a second list under the
            // first.
            mContentLayout.removeAllViews();
        }
		mContentLayout.addView(elv);
		
        // The default indicator is removed, and the row's own children_img shows the expand state
        // instead.
        elv.setGroupIndicator(null);
		elv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		elv.setDivider(getResources().getDrawable(R.drawable.common_line_c4c4c4));
		// A transparent cache color hint keeps the list background from being painted over while
		// scrolling.
		elv.setCacheColorHint(0x00000000);
    }
}
