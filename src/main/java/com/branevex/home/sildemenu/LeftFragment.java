/*
 * Builds the home screen's slide-out left menu: a username label, a settings button and a list of
 * sixteen rows, each with an icon and a label. A tap on a row is mapped by its position to the
 * activity to open, so the row order in both list builders must match the switch in onItemClick.
 * The adapter and the username view are kept in static fields so other code can refresh the unread
 * count or the text size through the static methods. Before onCreateView has run, those static
 * methods do nothing.
 */
package com.branevex.home.sildemenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branevex.about.AboutActivity;
import com.branevex.acanswers.ACAnswersActivity;
import com.branevex.article.ArticleActivity;
import com.branevex.course.CourseActivity;
import com.branevex.education.LineEducationActivity;
import com.branevex.exam.ExamActivity;
import com.branevex.favourite.MyFavouriteActivity;
import com.branevex.frame.FXAccountManager;
import com.branevex.login.LoginActivity;
import com.branevex.message.MessageActivity;
import com.branevex.myfile.FileListActivity;
import com.branevex.myvideo.VideoListActivity;
import com.branevex.rule.RuleActivity;
import com.branevex.setting.SettingActivity;
import com.branevex.tax.TaxActivity;
import com.branevex.taxcpanotes.TaxCpaNotesActivity;
import com.branevex.taxnotes.TaxNotesActivity;
import com.branevex.utils.FXConstants;
import com.branevex.xiaowei.XiaoWeiActivity;

import fxl.mobile.branevex.com.R;

import java.util.ArrayList;

public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Static so notifyDataFromLeft can reach it without an instance; it stays null until
	 * onCreateView first runs.
	 */
	private static HomeLeftAdapter mAdapter;
	/**
	 * Static for setUserTextSize; it is set in onCreateView and read by the null check there.
	 */
	private static TextView mTvUsername;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.home_sildemenu_left, null);
		mTvUsername = (TextView) view.findViewById(R.id.username_tv);
		// Runs only after mTvUsername is assigned, so the null check in setUserTextSize passes and
		// any saved size takes effect on creation.
		setUserTextSize();
		mTvUsername.setText(FXAccountManager.getAccountCode());
		view.findViewById(R.id.btn_setting).setOnClickListener(mOnClickListener);
		ListView listView = (ListView) view.findViewById(R.id.left_listview);
		listView.setOnItemClickListener(this);
		// The first list comes from string resources through getLeftDatas, which needs the
		// fragment to be attached to an activity.
		mAdapter = new HomeLeftAdapter(getActivity(), getLeftDatas());
		listView.setAdapter(mAdapter);
		return view;

	}

	/**
	 * 设置了字体大小时应用到用户名
	 */
	public static void setUserTextSize() {
		// The size is applied only when the size setting flag is on and the label exists;
		// otherwise the label keeps its layout size.
		if (FXConstants.isSettingTypeEface && mTvUsername != null) {
			mTvUsername.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
	}

	/**
	 * 刷新左侧菜单数据
	 */
	public static void notifyDataFromLeft() {
		if (mAdapter != null) {
			// The whole list is rebuilt rather than only the first row, so the badge on row 0
			// picks up the current FXConstants.UNREAD_MSG_COUNT.
			mAdapter.setLeftDatas(getLeftDatasNotify());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the settings screen from the button found in onCreateView.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			gotoActivity(SettingActivity.class);
		}
	};

	/**
	 * 获取左侧菜单
	 */
	public static ArrayList<LeftContentBean> getLeftDatasNotify() {
		// Static, so it cannot reach resources and uses literal labels; the sixteen rows keep the
		// same order as getLeftDatas so positions still match onItemClick.
		ArrayList<LeftContentBean> aDatas = new ArrayList<LeftContentBean>();
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_message, "通知提示", FXConstants.UNREAD_MSG_COUNT));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_xiaowei, "小微优惠"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_yingyeshui, "营改增"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_luxianjiaoyu, "路线教育"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_xuexikecheng, "学习课程"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_caijingbaike, "政策法规"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_lianxituku, "练习题库"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_zhishuilianxi, "注税练习"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_zhukuailianxi, "注会练习"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_jiaoliudayi, "交流答疑"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_wo_de_shiping, "我的视频"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_shitishouchang, "我的收藏"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_wodewenjian, "我的文件"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_shiyongtiaokuan, "使用条款"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_about, "关于我们"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_tuichudenglu, "退出登录"));
		return aDatas;
	}

	/**
	 * Instance method because getString and getResources need the attached fragment.
	 */
	private ArrayList<LeftContentBean> getLeftDatas() {
		ArrayList<LeftContentBean> aDatas = new ArrayList<LeftContentBean>();
		// The unread count is read once, here, when the list is built; later changes show only
		// after notifyDataFromLeft.
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_message, getResources().getString(R.string.index_text_message), FXConstants.UNREAD_MSG_COUNT));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_xiaowei, "小微优惠"));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_yingyeshui, getString(R.string.index_text_business_tax_to_tax)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_luxianjiaoyu, getString(R.string.index_text_directions_education)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_xuexikecheng, getString(R.string.index_text_course)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_caijingbaike, getString(R.string.index_text_rule)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_lianxituku, getString(R.string.index_text_exam)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_zhishuilianxi, getString(R.string.index_text_note_tax_practice)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_zhukuailianxi, getString(R.string.index_text_note_tax_cpa_practice)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_jiaoliudayi, getString(R.string.index_text_qa)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_wo_de_shiping, getString(R.string.index_text_myvideo)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_shitishouchang, getString(R.string.index_text_mycollection)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_wodewenjian, getString(R.string.index_text_myfile)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_shiyongtiaokuan, getString(R.string.index_text_article)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_about, getString(R.string.index_text_about)));
		aDatas.add(new LeftContentBean(R.drawable.img_home_left_tuichudenglu, getString(R.string.index_text_logout)));
		return aDatas;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is the row index in the list; for example, row 0 opens messages and row 15, the
		// last, logs out.
		switch (position) {
		case 0:
			gotoActivity(MessageActivity.class);
			break;
		case 1:
			gotoActivity(XiaoWeiActivity.class);
			break;
		case 2:
			gotoActivity(TaxActivity.class);
			break;
		case 3:
			gotoActivity(LineEducationActivity.class);
			break;
		case 4:
			gotoActivity(CourseActivity.class);
			break;
		case 5:
			gotoActivity(RuleActivity.class);
			break;
		case 6:
			gotoActivity(ExamActivity.class);
			break;
		case 7:
			gotoActivity(TaxNotesActivity.class);
			break;
		case 8:
			gotoActivity(TaxCpaNotesActivity.class);
			break;
		case 9:
			gotoActivity(ACAnswersActivity.class);
			break;
		case 10:
			gotoActivity(VideoListActivity.class);
			break;
		case 11:
			gotoActivity(MyFavouriteActivity.class);
			break;
		case 12:
			gotoActivity(FileListActivity.class);
			break;
		case 13:
			gotoActivity(ArticleActivity.class);
			break;
		case 14:
			gotoActivity(AboutActivity.class);
			break;
		case 15:
			// Logout opens the login screen with "from" set to "outLogin" so it fills in the saved
			// account, marks the account logged off, then finishes the host activity.
			Intent aIntent = new Intent(getActivity(), LoginActivity.class);
			aIntent.putExtra("from", "outLogin");
			startActivity(aIntent);
			FXAccountManager.setLogin(FXAccountManager.VALUE_LOGOFF);
			getActivity().finish();
			break;
		}
	}

	/**
	 * Starts the given activity with a plain intent that has no extras or flags.
	 */
	private void gotoActivity(Class<?> aClass) {
		// 跳转
		Intent aIntent = new Intent(getActivity(), aClass);
		startActivity(aIntent);
	}
}
