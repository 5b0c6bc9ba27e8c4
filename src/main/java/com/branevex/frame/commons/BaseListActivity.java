/*
 * Adds list handling to the base screen: it drives an FXListView's pull-to-refresh and load-more
 * and keeps network dialogs quiet while they run. onRefresh and more save the isNetShowDialog flag
 * and clear it; stopRefresh and stopLoadMore put the saved value back, and inflateContentViews
 * calls both after each response. Methods that need an FXListView do nothing when the list is some
 * other ListView.
 */
package com.branevex.frame.commons;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branevex.frame.commons.data.BaseResponse;
import com.branevex.frame.commons.view.FXListView;

public abstract class BaseListActivity extends BaseActivity implements FXListView.LFListViewCallback,
AdapterView.OnItemClickListener{

    protected ListView mListView;
    
    
    /**
     * Holds the value of isNetShowDialog saved by onRefresh or more. isNetShowDialogChange marks
     * that a value was saved and, once set, is not cleared in this class.
     */
    private boolean isNetShowDialogBak = false;
    private boolean isNetShowDialogChange = false;

    public final ListView getListView(){
        return mListView;
    }
    public final void setListView(ListView view){
        mListView = view;
    }

    /**
     * 即将在屏幕顶部，需要刷新，建议这里不处理数据，只做UI上的处理。 再次强调，在开启服务的时候，请在题头说明服务名称
     * 
     * @param v
     */
    @Override
    public void onRefresh(View v) {
    	isNetShowDialogChange = false;
    	isNetShowDialogBak = isNetShowDialog;
    	isNetShowDialog = false;
    	// Set only after the backup is taken, so the stop methods restore a fully saved value.
    	isNetShowDialogChange = true;
    }

    /**
     * 即将在屏幕底部，需要更多数据，建议这里不处理数据，只做UI上的处理。 再次强调，在开启服务的时候，请在题头说明服务名称
     * 
     * @param v
     */
    @Override
    public void more(View v) {
    	isNetShowDialogChange = false;
    	isNetShowDialogBak = isNetShowDialog;
    	isNetShowDialog = false;
    	isNetShowDialogChange = true;
    }

    @Override
    public void toDown(View view) {

    }

    @Override
    public void toUp(View view) {

    }
    
    public final void setLFListViewCallback(FXListView.LFListViewCallback callback){
        if(mListView instanceof FXListView){
            ((FXListView)mListView).setCallback(callback);
        }
    }
    
    public final void setPullRefreshEnable(boolean enable){
        if(mListView instanceof FXListView){
            ((FXListView)mListView).setPullRefreshEnable(enable);
        }
    }
    public final void setPullLoadEnable(boolean enable){
        if(mListView instanceof FXListView){
            ((FXListView)mListView).setPullLoadEnable(enable);
        }
    }
    public final void stopLoadMore(){
        if(mListView instanceof FXListView){
        	if(isNetShowDialogChange){
        		isNetShowDialog = isNetShowDialogBak;
            }
            ((FXListView)mListView).stopLoadMore();
        }
    }
    public final void stopRefresh(){
        if(mListView instanceof FXListView){
        	if(isNetShowDialogChange){
        		isNetShowDialog = isNetShowDialogBak;
            }
            ((FXListView)mListView).stopRefresh();
        }
    }
    
    @Override
    protected void inflateContentViews(Object json) {
       super.inflateContentViews(json);
       stopLoadMore();
       stopRefresh();
       
       // Runs after both stops, so isNetShowDialog already holds the restored value. For the three
       // listed error codes, the message dialog appears only if that value is true. Example: the
       // flag is true before a refresh, false during it and true again here, so the dialog shows.
       if(isNetShowDialogChange && json instanceof BaseResponse){
    	   BaseResponse res = (BaseResponse)json;
		   switch (res.getErrCode()) {
			case 32547:
			case 32548:
			case 32549:
				if(isNetShowDialog){
					showErrorDialog(res.getErrMsg());
				}
				break;
	
			default:
				break;
				}
       }

    }
    
}
