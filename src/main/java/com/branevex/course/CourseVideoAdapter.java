/*
 * Binds a list of course chapters to rows that each have a download button and a pause button, and
 * runs one background download at a time. Clicking download marks that chapter as downloading (20)
 * and every other one as idle (10), stops any downloader held in mLoader, and starts a new
 * FileDownloader on a worker thread. The worker reports to handler: message 1 copies the received
 * size into the bean and the matching visible row, and message -1 puts that row back to idle.
 * Pause stops mLoader and resets the clicked row to 10. setListView must be called before progress
 * arrives, because handler finds rows through mListView.
 */
package com.branevex.course;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import fxl.mobile.branevex.com.R;

import java.io.File;
import java.util.ArrayList;

public class CourseVideoAdapter extends BaseAdapter {
    /**
     * Indexed by row position, and handler also indexes it by DownloadFile.downloadID, so a bean's
     * id has to equal its position.
     */
    private ArrayList<CourseVideoBean> mDatas;
    private Context mContext;
    private ListView  mListView;
    /**
     * Last byte count written to a visible row; it is set back to 0 when the clicked URL differs
     * from downPath.
     */
    private int mFileSize;
    /**
     * The most recently started downloader; each start and each pause calls setDownLoad(false) on
     * it first, so only the newest loader is told to run.
     */
    FileDownloader mLoader;
    private String downPath = "default_path";
    private String downLoadUrl;
    private int downProgress;
    
    
    public CourseVideoAdapter (Context aContext ,ArrayList <CourseVideoBean> aDatas) {
        mContext = aContext;
        mDatas = aDatas;
    }
    /**
     * Required before any progress message, since handler calls methods on mListView without a
     * null check.
     */
    public void setListView(ListView aListView){
        this.mListView = aListView;
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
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
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final CourseVideoBean aBean = mDatas.get(position);
        mHolder.mTvName.setText(aBean.chaptercode);
        // The tag, id and position are set again on every bind, because a recycled row still
        // carries the values of the row it showed before.
        mHolder.mBtnDownload.setTag(mHolder.mDownloadContent);
        mHolder.mBtnDownload.setId(position); 
        // The pause listener reads this Integer back to choose which bean to reset.
        mHolder.mBtnPause.setTag(position);
        // 10: not downloading, otherwise downloading
        if (10 == aBean.showDownload) {
            mHolder.mBtnDownload.setVisibility(View.VISIBLE);
            mHolder.mBtnPause.setVisibility(View.GONE);
            // Both branches show the two size texts; only the button visibility differs.
            showDownFileSize(mHolder);
        }else {
            mHolder.mBtnDownload.setVisibility(View.GONE);
            mHolder.mBtnPause.setVisibility(View.VISIBLE);
            showDownFileSize(mHolder);
        }
        // The listener is made again on each bind and captures aBean, so a recycled row acts on
        // the bean it was bound to last.
        mHolder.mBtnDownload.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ArrayList<CourseVideoBean>data=new ArrayList <CourseVideoBean>();
                // Marks the bean whose index equals aBean.id as 20 and all others as 10; clicking
                // id 2 in a list of four gives 10, 10, 20, 10, and notifyDataSetChanged then shows
                // pause on that row only.
                for (int i = 0; i < mDatas.size(); i++) {
                    CourseVideoBean bean = mDatas.get(i);
                    if (i == aBean.id) {
                        bean.showDownload = 20;
                    }else {
                        bean.showDownload = 10;
                    }
                    data.add(bean);
                }
                notifyDataSetChanged();
               
              DownloadFile aDownloadFile = new DownloadFile();
              // The handler later uses this id as the index into mDatas.
              aDownloadFile.downloadID = aBean.id;
              aDownloadFile.downloadSize = aBean.downFileSize;
              // chaptername holds the address that is downloaded.
              downLoadUrl=aBean.chaptername;
              Toast.makeText(mContext, "" + downProgress + aBean.chaptercode+"--url == "+downLoadUrl, Toast.LENGTH_SHORT).show();
              //显示断点下载上次进度
              if (!downPath.equals(downLoadUrl)) {
                    // Only a different URL clears the shown size.
                    mFileSize = 0;
                    
                }
                File file = new File(DownLoadConfig.DOWN_VIDEO_PATH); 
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 先停止掉当前下载
                    if (mLoader != null) {
                        mLoader.setDownLoad(false);
                    }
                    // Called only while external storage is mounted.
                    CourseVideoAdapter.this.download(downLoadUrl, file,aBean.chaptercode,aDownloadFile);
                } else {
                    Toast.makeText(mContext, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        mHolder.mBtnPause.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mLoader != null) {
                    mLoader.setDownLoad(false);
                }
                // The tag was set to the row position during getView.
                int position =(Integer) v.getTag();
                CourseVideoBean bean = mDatas.get(position);
                bean.showDownload = 10;
                mDatas.set(position, bean);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView mTvName;
        TextView mDownload_tv;
        TextView mDownloadContent;
        ImageView mBtnDownload;
        ImageView mBtnPause;

    }
    /**
     * Visibility only; the size text itself is written by handler.
     */
    private void showDownFileSize(ViewHolder mHolder){
        mHolder.mDownload_tv.setVisibility(View.VISIBLE);
        mHolder.mDownloadContent.setVisibility(View.VISIBLE);
    }
    private void download(String path, File savedir,final String fileName,final DownloadFile aDownloadFile) {
        // Runs off the UI thread; mLoader is assigned here on the main thread, where the click
        // handlers and the handler read it.
        // The 3 passed to the downloader is handed on unchanged; the fixed path and file
        // name come from the clicked bean.
        final FileDownloader loader = new FileDownloader(mContext, path, savedir, 3,fileName);
        // The flag is set and mLoader replaced before the thread starts, so a pause tapped right
        // away already reaches this loader.
        loader.setDownLoad(true);
        mLoader = loader;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Progress messages go to handler, which runs them on its own looper thread.
                    loader.download(handler, aDownloadFile);
                } catch (Exception e) {
                    // A failure is reported as message -1 with the download, whose row goes
                    // back to the download button.
                    handler.obtainMessage(-1, aDownloadFile).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Expects an Integer position in the view's tag, like the pause button carries.
     */
    private void showToast(View v) {
        int position = (Integer) v.getTag();
        CourseVideoBean bean = mDatas.get(position);
        String mUrl = bean.chaptername;
        Toast.makeText(mContext, bean.chaptercode+"--url == "+mUrl, Toast.LENGTH_SHORT).show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so list
     * views are updated there, not on the worker.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DownloadFile aDownloadFile = (DownloadFile) msg.obj;
                    // 更新fileSize
                    CourseVideoBean aBean = mDatas.get(aDownloadFile.downloadID);
                    aBean.downFileSize = aDownloadFile.downloadSize;
                    // 更新该item
                    int visiblePos = mListView.getFirstVisiblePosition();
                    // Converts the bean id into a child index; with id 7 and first visible row 5
                    // the row is child 2, and rows that are not visible are skipped.
                    int offset = aBean.id - visiblePos;

                    // 获取到的是itemView
                    if (offset >= 0 && offset < mListView.getChildCount()) {
                        View view = mListView.getChildAt(offset);
                        ViewHolder aHolder = (ViewHolder) view.getTag();
                        mFileSize = aBean.downFileSize;
                        aHolder.mDownloadContent.setText("" + mFileSize + "B");
                        // A toast is shown when the byte count equals the loader's file size.
                        if (mLoader.getFileSize() == mFileSize) {
                            Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, "下载出错 了...", Toast.LENGTH_SHORT).show();
                    // msg.obj must be the DownloadFile, as sent from the worker's catch block, so
                    // the right row is reset to 10.
                    mDatas.get(((DownloadFile) msg.obj).downloadID).showDownload = 10;
                    notifyDataSetChanged();
                    break;
            }
        };
    };
}
