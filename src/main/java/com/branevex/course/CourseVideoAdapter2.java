/*
 * Binds course chapters held in a SparseArray to list rows, and runs one download at a time,
 * checking network type, free space and storage state before it starts. Row state is driven by
 * messages to mHandler: 77 marks the chosen chapter downloading (20) and the others idle (10), 88
 * resets a paused chapter to 10, and progress messages update the size shown in MB. When the
 * received size reaches the total, updateView marks the chapter finished (0), stops the loader and
 * records completion in FXAccountManager, which getView consults for the finished label.
 * setListView must be called before progress or pause messages arrive.
 */
package com.branevex.course;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branevex.course.CourseVideoResponse.CourseVideoBean;
import com.branevex.download.DownLoadConfig;
import com.branevex.download.network.DownloadFile;
import com.branevex.download.network.FileDownloader;
import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.utils.LogUtils;
import com.branevex.frame.commons.utils.NetUtils;
import com.branevex.frame.commons.utils.PhoneFs;
import com.branevex.utils.FXConstants;
import com.branevex.utils.NetTypeUtils;

import fxl.mobile.branevex.com.R;

import java.io.File;

public class CourseVideoAdapter2 extends BaseAdapter{
	private Context mContext;
	/**
	 * Keys are chapter ids; getView reads it by position and the handler reads it by id, so both
	 * must run 0 to n-1.
	 */
	private SparseArray<CourseVideoBean> dataList = null;
	private ListView listView;
	private FileDownloader mLoader; // 当前文件下载器
	private final String SAVE_PATH = DownLoadConfig.DOWN_VIDEO_PATH;
	/**
	 * Byte values are divided by this as ints, so sizes are truncated to whole megabytes.
	 */
	private final int B2MB = 1024 * 1024;
	
	public CourseVideoAdapter2(Context context,SparseArray<CourseVideoBean> dataList){
		this.dataList = dataList;
		this.mContext = context;
	}
	
	/**
	 * Required before any 88 or progress message, since both read listView without a null check.
	 */
	public void setListView(ListView aListView){
        this.listView = aListView;
    }
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coursevideo_list_item,
                    null, false);
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.title_tv);
            mHolder.mDownload_tv = (TextView) convertView.findViewById(R.id.download_tv);
            mHolder.mDownloadContent = (TextView) convertView.findViewById(R.id.download_content_tv);
            mHolder.mBtnDownload = (ImageView) convertView.findViewById(R.id.download_img);
            mHolder.mBtnPause = (ImageView) convertView.findViewById(R.id.pause_img);
            mHolder.mTvFinish = (TextView) convertView.findViewById(R.id.finish_tv);
    		// The text size is applied only when a row is inflated; recycled rows keep it.
    		if (FXConstants.isSettingTypeEface) {
    			mHolder.mTvName.setTextSize(FXConstants.TYPEFACE_SIZE);
    			mHolder.mDownload_tv.setTextSize(FXConstants.TYPEFACE_SIZE);
    			mHolder.mDownloadContent.setTextSize(FXConstants.TYPEFACE_SIZE);
    			mHolder.mTvFinish.setTextSize(FXConstants.TYPEFACE_SIZE);
    		}
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CourseVideoBean chapter = dataList.get(position);
        mHolder.mTvName.setText(chapter.chaptercode);
        double downsize = 0;
        if (chapter.downFileSize != 0) {
			// Integer division before widening to double: 1,500,000 bytes gives 1, shown as
			// "1.0MB".
			downsize = chapter.downFileSize/B2MB;            
        }
        mHolder.mDownloadContent.setText(downsize+"MB");
        mHolder.mBtnDownload.setId(position);
        // The pause listener uses the captured chapter.id, not this tag.
        mHolder.mBtnPause.setTag(Integer.valueOf(position));
        mHolder.mBtnDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.error("path = "+chapter.chaptername);
				// No network shows a toast; with the FXAccountManager Wi-Fi-or-3G setting on, any
				// connection starts; otherwise only Wi-Fi starts.
				if (NetUtils.isNetConnected(mContext)) {
					if (FXAccountManager.getWifiOf3G()) {
						onDownLoadStart(chapter);
					}else {
						if (NetTypeUtils.isWifi(mContext)) {
							onDownLoadStart(chapter);
						}else {
							// On mobile data without the Wi-Fi-or-3G setting, only a warning is
							// shown.
							Toast.makeText(mContext, R.string.content_type_text_is23g_not_down, Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(mContext, R.string.content_type_text_isnet_not, Toast.LENGTH_SHORT).show();
				}
			}
		});
        mHolder.mBtnPause.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if (mLoader != null) {
					mLoader.setDownLoad(false);
				}
            	Message msg = new Message();
            	msg.what = 88;
            	// Boxed id, unboxed by case 88 in mHandler.
            	msg.obj = chapter.id;
            	mHandler.sendMessage(msg);
            }
        });
        // 10: not downloading, 20: downloading, otherwise finished
        if (10 == chapter.showDownload) {
        	mHolder.mBtnDownload.setVisibility(View.VISIBLE);
        	mHolder.mBtnPause.setVisibility(View.GONE);
        	mHolder.mTvFinish.setVisibility(View.GONE);
        	mHolder.mDownload_tv.setVisibility(View.VISIBLE);
            mHolder.mDownloadContent.setVisibility(View.VISIBLE);
        }else if(20 == chapter.showDownload){
        	mHolder.mBtnDownload.setVisibility(View.GONE);
        	mHolder.mBtnPause.setVisibility(View.VISIBLE);
        	mHolder.mTvFinish.setVisibility(View.GONE);
        	mHolder.mDownload_tv.setVisibility(View.VISIBLE);
            mHolder.mDownloadContent.setVisibility(View.VISIBLE);
        }else {
        	mHolder.mBtnDownload.setVisibility(View.GONE);
        	mHolder.mBtnPause.setVisibility(View.GONE);
            mHolder.mDownload_tv.setVisibility(View.GONE);
            mHolder.mDownloadContent.setVisibility(View.GONE);
        }
        //检查已经下载完成的视频
        if (FXAccountManager.isDownLoadFinish(chapter.chaptercode,chapter.chaptername)) {
        	mHolder.mBtnDownload.setVisibility(View.GONE);
        	mHolder.mBtnPause.setVisibility(View.GONE);
            mHolder.mDownload_tv.setVisibility(View.GONE);
            mHolder.mDownloadContent.setVisibility(View.GONE);
            mHolder.mTvFinish.setVisibility(View.VISIBLE);
		}
		return convertView;		
	}
	
	private void onDownLoadStart(CourseVideoBean chapter) {
        long size = PhoneFs.getExternalStorageAvailableSize();
        // Needs at least 30 whole megabytes free; 31,457,279 bytes divide to 29 and are refused.
        if (size /B2MB < 30) {
            Toast.makeText(mContext, R.string.external_storage_available_size_small, Toast.LENGTH_SHORT).show();
		} else {
			// Stops the previous loader before the new one replaces mLoader.
			if (mLoader != null) {
				mLoader.setDownLoad(false);
			}
			Message msg = new Message();
			// Posted rather than handled directly, so the row states change on a later pass of the
			// main looper.
			msg.what = 77;
			msg.obj = chapter.id;
			mHandler.sendMessage(msg);
            File file = new File(SAVE_PATH);
            final DownloadFile aDownloadFile = new DownloadFile();
            aDownloadFile.downloadID = chapter.id;
            // Carries the bytes already recorded so the loader receives the earlier count.
            aDownloadFile.downloadSize = chapter.downFileSize;
            final String downLoadUrl = chapter.chaptername;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	download(downLoadUrl, file,chapter.chaptercode,aDownloadFile);
            } else {
                Toast.makeText(mContext, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
            }
        }
    }
	
	private void download(final String path,final File savedir,final String fileName,final DownloadFile aDownloadFile) {
        // Replaces the shared mLoader on the main thread, so pause and the next start reach it.
        final FileDownloader loader = new FileDownloader(mContext, path, savedir, 3,fileName);
        loader.setDownLoad(true);
        mLoader = loader;
        new Thread(new Runnable() {
            public void run() {
                try {
                    loader.download(mHandler, aDownloadFile);
                } catch (Exception e) {
                    // Sent without the DownloadFile, so case -1 only shows a toast and leaves row
                    // states as they are.
                    mHandler.obtainMessage(-1).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }
	
	/**
	 * Bound to the looper of the thread that builds the adapter; the worker thread only sends to
	 * it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FileDownloader.MSG_PROGRESS:
			    DownloadFile aDownloadFile = (DownloadFile) msg.obj;
                // downloadID is the chapter id and is used as the SparseArray key.
                CourseVideoBean chapter = dataList.get(aDownloadFile.downloadID);
                chapter.downFileSize = aDownloadFile.downloadSize;
                // totalSize travels with each progress message and decides completion in
                // updateView.
                updateView(chapter.id, aDownloadFile.totalSize);
                break;
			case 77:
				int id = (Integer) msg.obj;
                // Uses the loop index as the key; finished chapters (0) keep their state, so
                // states 0, 20, 10 with id 2 become 0, 10, 20.
                for(int i = 0 ; i < dataList.size(); i++){
                	CourseVideoBean bean = dataList.get(i);
					if (i == id) {
                		bean.showDownload = 20;
					}else {
						if (bean.showDownload != 0) {
							bean.showDownload = 10;
						}
					}
                    dataList.put(i, bean);
                }
                notifyDataSetChanged();
				break;
            case 88:
                // Only the visible row is redrawn here, with no notifyDataSetChanged; other rows
                // pick up 10 on their next bind.
                int index = (Integer) msg.obj;
                CourseVideoBean bean = dataList.get(index);
                bean.showDownload = 10;
                dataList.put(index,bean);
                //更新该item
                int visiblePos = listView.getFirstVisiblePosition();
                // With index 4 and first visible row 2, the row is child 2; off-screen rows are
                // skipped.
                int offset = index - visiblePos;
                // 获取到的是itemView
                if (offset >= 0 && offset < listView.getChildCount()) {
                    View view = listView.getChildAt(offset);
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.mBtnDownload.setVisibility(View.VISIBLE);
                    holder.mBtnPause.setVisibility(View.GONE);
                  }
                break;
			case -1:
				Toast.makeText(mContext, "下载出错 了...", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * index is the chapter id, used both as the list position and as the SparseArray key.
	 */
	private void updateView(int index, int totalSize){
		int visiblePos = listView.getFirstVisiblePosition();
		int offset = index - visiblePos;
		if (offset >= 0 && offset < listView.getChildCount()) {
			View view = listView.getChildAt(offset);
			CourseVideoBean chapter = dataList.get(index);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.mTvName.setText(chapter.chaptercode);
			// Truncated to whole megabytes, the same as in getView.
			double downsize = (chapter.downFileSize/B2MB);
			holder.mDownloadContent.setText(downsize+"MB");
			LogUtils.error("mFileSize = "+totalSize+"B--convertSize="+chapter.downFileSize);
			// Treats the download as complete once the received size reaches the total size sent
			// with it; the completion is then saved through FXAccountManager.
			if (totalSize <=  chapter.downFileSize) {
				if (mLoader != null) {
					mLoader.setDownLoad(false);
				}
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				CourseVideoBean bean = dataList.get(index);
				// State 0 means finished, which case 77 leaves alone afterwards.
				bean.showDownload = 0;
                dataList.put(index,bean);
                // Saved so isDownLoadFinish in getView shows the finished label on later binds.
                FXAccountManager.setDownLoadFinishConf(bean.chaptercode,bean.chaptername);
                //更新该item
                int visiblePosition = listView.getFirstVisiblePosition();
                int offsetPosition = index - visiblePosition;
                // 获取到的是itemView
                if (offsetPosition >= 0) {
                    View rowView = listView.getChildAt(offsetPosition);
                    ViewHolder rowHolder = (ViewHolder) rowView.getTag();
                    rowHolder.mBtnDownload.setVisibility(View.GONE);
                    rowHolder.mBtnPause.setVisibility(View.GONE);
                    rowHolder.mDownload_tv.setVisibility(View.GONE);
                    rowHolder.mDownloadContent.setVisibility(View.GONE);
                    rowHolder.mTvFinish.setVisibility(View.VISIBLE);
                  }
			}
		}
	}
	
    static class ViewHolder{
    	TextView mTvName;
        TextView mDownload_tv;
        TextView mDownloadContent;
        ImageView mBtnDownload;
        ImageView mBtnPause;
        TextView mTvFinish;
    }
}
