/*
 * Provides a base screen that wraps each subclass's content in a shared layout with a title bar,
 * routes clicks and starts other screens. On creation it removes the window title, inflates
 * basic_lay, puts the view from initContentView into content_lay, sets the whole layout, binds the
 * three title TextViews and then calls handleCreate. Clicks on the title views go to
 * onClickTitleLeft or onClickTitleRight, and every other click goes to customOnClick. Navigation
 * can send the user to LoginActivity when login is required. The bottom menu is shown or hidden
 * with a short height animation.
 */
package com.branevex.frame.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.FXProperty;
import com.branevex.frame.commons.utils.Tools;
import com.branevex.frame.commons.view.FXScaleAnima;
import com.branevex.login.LoginActivity;

import fxl.mobile.branevex.com.R;

/**
 *  业务抽象类
 *
 */
public abstract class BaseActivity extends AbstractActivity {

	public static final int HOMEPAGE_SELECT_BG_NO = 0;
	public static final int HOMEPAGE_SELECT_BG_ALL = 1;
	public static final int HOMEPAGE_SELECT_BG_HOME = 2;
	public static final int HOMEPAGE_SELECT_BG_CATEGORY = 3;
	public static final int HOMEPAGE_SELECT_BG_SHOPCAR = 4;
	public static final int HOMEPAGE_SELECT_BG_MYZONE = 5;	
	/**
	 * Static, so every activity in the process shares it. setRecordAddcartNum increments it on
	 * each cart increase and never resets it.
	 */
	public static int recordAddcartNum = 0;
		
	/**
	 * Static and shared across screens; it starts at 2, the same value as HOMEPAGE_SELECT_BG_HOME.
	 */
	public static int menu_tag = 2;

	
	
    /**
     * Bound in initTitle and left null if basic_lay lacks the matching id, which is why each title
     * setter checks for null first.
     */
    public TextView mTitleContent_tv, mTitleLeft_tv, mTitleRight_tv;
    public boolean hasBottomMenu = true;      
    public LinearLayout mMenuBarLayout;
    /**
     * Target height that showBottomMenu animates to; it stays -1 unless something assigns it.
     */
    public  int bottomlayHeight = -1;
    
    @Override
    boolean onCreateLFActivity(Bundle bundle) {
        // Must run before setContentView below; Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View wholelay = LayoutInflater.from(this).inflate(R.layout.basic_lay, null, false);
        View contentView = initContentView();
        // When initContentView returns null, the base layout is shown with an empty content area.
        if (contentView != null) {
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            LinearLayout contentlay = (LinearLayout) wholelay
                    .findViewById(R.id.content_lay);
            contentlay.addView(contentView, contentLayoutParams);
        }
        setContentView(wholelay);
        
        // Runs after setContentView because findViewById searches the content view just set;
        // before that call the title views could not be found.
        initTitle();
        // Called last, so the title views are already bound when it runs.
        handleCreate();
        return true;
    }
    
    protected void onClickTitleLeft(View v){
        // By default the left title view acts as a back button and closes the screen.
        finish();
    }
    
    protected void onClickTitleRight(View v){
        
    }
    
    private static final int UPDATE_ADDCARTNUM_TO_CART = 3; //是否更新到购物车
    
    
    /**
     * Counts only increases: when newCartNum is greater than oldCartNum, the shared counter goes
     * up, and the result is true on every third increase. Example: with the counter at 5, a call
     * with 2 and 1 makes it 6, and 6 % 3 == 0, so the result is true. A call with 1 and 1 leaves
     * the counter unchanged and returns false.
     */
    public boolean  setRecordAddcartNum(int newCartNum,int oldCartNum){
    	 boolean res = false;
    	if(newCartNum > oldCartNum){
	    	recordAddcartNum++;
	    	if(recordAddcartNum % UPDATE_ADDCARTNUM_TO_CART == 0){
	    		res = true;
	    	}
    	}
		return res;
    	
}
    
    public final void setMenuBarVisibility(int visibility){
        mMenuBarLayout.setVisibility(visibility);
    }
    
    private void initTitle(){
        mTitleLeft_tv = (TextView) findViewById(R.id.title_left);
        mTitleContent_tv = (TextView) findViewById(R.id.title_content);
        mTitleRight_tv = (TextView) findViewById(R.id.title_right);
        if (mTitleLeft_tv != null) {
            mTitleLeft_tv.setOnClickListener(this);
        }
        if(mTitleRight_tv != null){
            mTitleRight_tv.setOnClickListener(this);
        }
    }

    public final void setTitleLeft(int titleres) {
        if (mTitleLeft_tv != null) {
            mTitleLeft_tv.setText(titleres);
        }
    }
    
    public final void setTitleContent(int titleres) {   
        setTitleContent(getString(titleres));
       
    }
    
    /**
     * Null text and a missing title view are ignored; otherwise the text passes through
     * Tools.subString with the argument 8 before display.
     */
    public final void setTitleContent(String charSequence){
        if(mTitleContent_tv != null && charSequence != null){
            mTitleContent_tv.setText(Tools.subString(charSequence, 8));
        }
    }

    public final void setTitleRight(int titleres) {
        if (mTitleRight_tv != null) {
            mTitleRight_tv.setText(titleres);
        }
    }

    public final void setTitleRight(int titleres,int color) {
        if (mTitleRight_tv != null) {
            mTitleRight_tv.setText(titleres);
            mTitleRight_tv.setTextColor(color);
        }
    }

    public final void setTitleRight(String titleres) {
        if (mTitleRight_tv != null) {
            mTitleRight_tv.setText(titleres);
        }
    }
    
    public final void setTitleRightEnabled(boolean flag){
        if (mTitleRight_tv != null) {
            mTitleRight_tv.setEnabled(flag);
        }
    }
    
    public final void setTitleRightBackground(int drawid){
        if (mTitleRight_tv != null) {
            mTitleRight_tv.setBackgroundResource(drawid);
        }
    }
    public final void setTitleRightTextColor(int color){
        if (mTitleRight_tv != null) {
            mTitleRight_tv.setTextColor(color);
        }
    }
    
    public final void setTitleLeftVisibility(int visibility) {
        if (mTitleLeft_tv != null) {
            mTitleLeft_tv.setVisibility(visibility);
        }
    }

    /**
     * GONE is turned into INVISIBLE, so the right title view is hidden but still keeps its space
     * in the title bar.
     */
    public final void setTitleRightVisibility(int visibility) {
        if (mTitleRight_tv != null) {
            if(visibility == View.GONE){
            	visibility = View.INVISIBLE;
            }
            mTitleRight_tv.setVisibility(visibility);
        }
    }
    
	public void onStartActivity(Class<?> cls){
    	Intent operate = new Intent(this,cls);  
    	gotoActivity(operate);    	
    }
    
    /**
     * Starts the intent directly, with no login check.
     */
    public final void gotoActivity(Intent operate){
        gotoActivity(operate, false, 0);
    }
    
    /**
     * When login is required and the user is not logged in, the login screen is started with
     * FXProperty.LOGINITEMKEY set to flag instead of the original intent.
     */
    public final void gotoActivity(Intent operate,boolean needchecklogin,int flag){
        if(needchecklogin && !FXAccountManager.hasLogin()){
            Intent needlogin = new Intent(this, LoginActivity.class);
            needlogin.putExtra(FXProperty.LOGINITEMKEY,flag);
            startActivity(needlogin);
        }else{
            startActivity(operate);
        }
    }


	/**
     * 根据View点击的Id来处理事件
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        boolean res = false;
        // Title views return early, so customOnClick receives only clicks from other views that
        // use this activity as their listener.
        if (v == mTitleLeft_tv) {
            // 标题左侧按钮事件处理
            onClickTitleLeft(v);
            return;
        }else if (v == mTitleRight_tv) {
            // 需要重载onClickTitleRight函数
            onClickTitleRight(v);
            return;
        }
        if(!res){
            customOnClick(v);
        }
    }
    
    public void hideBottomMenu(){
        // Animates from the current measured height down to 0.
        hideOrShowView(mMenuBarLayout.getMeasuredHeight(), 0, mMenuBarLayout);
    }
    
    public void showBottomMenu(){
        hideOrShowView(mMenuBarLayout.getMeasuredHeight(), bottomlayHeight, mMenuBarLayout);
    }
    
    /**
     * Runs an FXScaleAnima from startHeight to endHeight over 100 ms. Shrinking accelerates and
     * growing decelerates, both with factor 2.
     */
    public static void hideOrShowView(float startHeight,float endHeight,View view){
        FXScaleAnima hideOrShowViewAnima = new FXScaleAnima(startHeight, endHeight, view);
        hideOrShowViewAnima.setDuration(100);
        if(startHeight > endHeight){
            hideOrShowViewAnima.setInterpolator(new AccelerateInterpolator(2.0F));
        }else{
            hideOrShowViewAnima.setInterpolator(new DecelerateInterpolator(2.0F));
        }
        view.startAnimation(hideOrShowViewAnima);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
   


}
