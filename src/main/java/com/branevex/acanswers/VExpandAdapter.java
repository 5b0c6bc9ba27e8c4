/*
 * Feeds ACAnswersGroup data to an ExpandableListView. Group and child rows are recycled or
 * inflated from the given layouts and then filled by the Bind callbacks, while counts and items
 * are read straight from the data list. Ids are plain positions. The optional "more" button path
 * is gated by isNeedMore, which returns false, so isClickedMore stays null and clickMore is never
 * reached.
 */
package com.branevex.acanswers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述:扩展的可伸缩的BaseAdapter
 * 类型:适配器
 */

public class VExpandAdapter<GT, CT> extends BaseExpandableListAdapter {

	/**
	 * Default for how many children show before a "more" button; only the "more" path reads it.
	 */
	static final int DEFAULT_CHILDREN_SIZE = 3; 
	private int defaultChildrenDispSize = -1; // 默认显示的子项数量
	private List<ACAnswersGroup<GT, CT>> data = new ArrayList<ACAnswersGroup<GT, CT>>(); 

	private boolean[] isClickedMore; // 是否点击了更多的标记
	private int btnMoreResId; // 点击更多的按钮ID
	private int groupItemLayoutResId; // 分组项布局资源ID
	private int childItemLayoutResId; // 子项布局资源ID
	private Context context;
	private Bind<GT, CT> binder;
	private LayoutInflater inflater;
	
	public  VExpandAdapter(Context context
			,int defaultChildrenDispSize
			,List<ACAnswersGroup<GT, CT>> data 
			, int btnMoreResId
			, int groupItemLayoutResId
			, int childItemLayoutResId
			, Bind<GT, CT> binder) {
		this.context=context;
		this.defaultChildrenDispSize=defaultChildrenDispSize;
		// The caller's list is kept, not copied, so the activity's listeners and this adapter
		// index the same groups.
		this.data=data;
		this.btnMoreResId=btnMoreResId;
		this.groupItemLayoutResId=groupItemLayoutResId;
		this.childItemLayoutResId=childItemLayoutResId;
		this.binder=binder;
		this.inflater=LayoutInflater.from(this.context);
		// isClickedMore gets one flag per group only when "more" is on; clickMore indexes it by
		// group position.
		if (isNeedMore()) {
			this.isClickedMore = new boolean[data.size()];
			Arrays.fill(isClickedMore, false);
		}
		
	}

	// '更多' 功能未启用
	boolean isNeedMore() {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Relies on each group's children list being non-null, which ACAnswersGroup's constructor
		// ensures.
		return data.get(groupPosition).getChildren().size();
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupItemView = null;
		// A recycled row is reused as is and always rebound below, so it never shows the previous
		// group's data.
		if (convertView != null) {
			groupItemView = convertView;
		} else {
			groupItemView = inflater.inflate(groupItemLayoutResId, null);
		}
		if (binder != null) {
			binder.bindGroupView(groupItemView, data.get(groupPosition).getGroup());
		}
		return groupItemView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View childItemView = null;
		if (convertView != null) {
			childItemView = convertView;
		} else {
			childItemView = inflater.inflate(childItemLayoutResId, null);
		}
		if (binder != null) {
			List<CT> children = data.get(groupPosition).getChildren();
			binder.bindChildView(childItemView, children.get(childPosition));

		}
		if (isNeedMore()) {// 设置'更多'功能
			View btnMore = childItemView.findViewById(btnMoreResId);
			clickMore(btnMore, groupPosition, childPosition);
		}
		return childItemView;
	}

	/**
	 * * 更多按钮点击,及显示
	 * 
	 * @param btnMore
	 * @param groupPosition
	 * @param childPosition
	 */
	private void clickMore(View btnMore, final int groupPosition, int childPosition) {
		int childrenSize = data.get(groupPosition).getChildren().size();
		// With the default of 3, a group of 5 children gets its button on the child at position 2;
		// a group of 3 or fewer children gets none.
		if (childPosition == defaultChildrenDispSize - 1
				&& childrenSize > defaultChildrenDispSize) {
			// 已点击过更多的分组隐藏按钮
			btnMore.setVisibility(isClickedMore[groupPosition] ? View.GONE
					: View.VISIBLE);
			btnMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marking the group and refreshing makes the next bind hide this group's
					// button.
					isClickedMore[groupPosition] = true;
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * * ------------------------ get、set --------------------------
	 */
	public List<ACAnswersGroup<GT, CT>> getData() {
		return data;
	}

	public void setData(List<ACAnswersGroup<GT, CT>> data) {
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so a child's id is the same childPosition in every group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * * 绑定接口
	 * 
	 * @param <GT>
	 *            GroupData
	 * @param <CT>
	 *            子项ChildrenData
	 */
	public interface Bind<GT, CT> {
		void bindGroupView(View groupItemView, GT groupItemData);

		void bindChildView(View childItemView, CT childItemData);
	}

}
