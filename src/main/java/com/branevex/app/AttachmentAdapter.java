/*
 * List adapter for downloadable attachments that keeps one download running at a time. A row's
 * download button checks network and free storage, stops any running FileDownloader and starts a
 * new one on a background thread. Progress and errors come back as Messages to mHandler, which
 * updates the shared dataList and the matching visible row. Each Attachment's showDownload value
 * chooses which button its row shows. Finished downloads are recorded through FXAccountManager so
 * later binds show the finished label.
 */
package com.branevex.app;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Attachment> dataList = null;
	private ListView listView;
	/**
	 * mLoader is the most recently started downloader. Calling setDownLoad(false) on it is how a
	 * new download, the pause button and completion all halt the previous transfer.
	 */
	private FileDownloader mLoader;

	/**
	 * Bytes per megabyte, used both for displayed sizes and for the free-space check.
	 */
	private final int B2MB = 1024 * 1024;

	public AttachmentAdapter(Context context, ArrayList<Attachment> list) {
		this.dataList = list;
		mContext = context;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attachment_list_item, null, false);
			mHolder.mIcon = (ImageView) convertView.findViewById(R.id.left_img);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.title_tv);
			mHolder.mDownload_tv = (TextView) convertView.findViewById(R.id.download_tv);
			mHolder.mDownloadContent = (TextView) convertView.findViewById(R.id.download_content_tv);
			mHolder.mBtnDownload = (ImageView) convertView.findViewById(R.id.download_img);
			mHolder.mBtnPause = (ImageView) convertView.findViewById(R.id.pause_img);
			mHolder.mTvFinish = (TextView) convertView.findViewById(R.id.finish_tv);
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
		final Attachment attachment = dataList.get(position);
		// Only video rows replace the icon from the layout.
		if(attachment.fileType.equals("video")){
			mHolder.mIcon.setImageResource(R.drawable.img_course_video_icon);
		}
		double downsize = 0;
		if (attachment.downFileSize != 0) {
			// downFileSize and B2MB are both int, so the division truncates before widening to
			// double. For example, 5,767,168 bytes (5.5 MB) shows as 5.0MB, and anything below
			// 1,048,576 bytes shows 0.0MB.
			downsize = attachment.downFileSize / B2MB;
		}
		mHolder.mTvName.setText(attachment.titleName);
		mHolder.mDownloadContent.setText(downsize + "MB");
		// The download button's view id is overwritten with the row position, while the pause
		// button gets the position as a tag instead.
		mHolder.mBtnDownload.setId(position);
		mHolder.mBtnPause.setTag(position);
		// Each listener captures this row's attachment, so a new one is attached on every bind to
		// follow the item the recycled view now shows.
		mHolder.mBtnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// wifi或者是3g以上网环境
				if (NetUtils.isNetConnected(mContext)) {
					// When the account setting allows mobile-network downloads, Wi-Fi is not
					// checked; otherwise only Wi-Fi downloads, and mobile data gets a warning.
					if(FXAccountManager.getWifiOf3G()){ //3G网络下载不用考虑WIFI状态
						onDownloadStart(attachment);
					}else{
						if(NetTypeUtils.isWifi(mContext)){
							onDownloadStart(attachment);
						}else{
							Toast.makeText(mContext, R.string.content_type_text_is23g_not_down, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(mContext, R.string.content_type_text_isnet_not, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Pause stops the current loader and posts message 88, whose handler switches this row
		// back to showDownload 10 (download button visible).
		mHolder.mBtnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLoader != null) {
					mLoader.setDownLoad(false);
				}
				Message msg = new Message();
				msg.what = 88;
				// obj is attachment.id, which the handler uses as a list index, so ids must equal
				// row positions.
				msg.obj = attachment.id;
				mHandler.sendMessage(msg);
			}
		});
		// showDownload: 10 显示下载按钮, 20 显示暂停按钮, 其他都不显示
		if (10 == attachment.showDownload) {
			mHolder.mBtnDownload.setVisibility(View.VISIBLE);
			mHolder.mBtnPause.setVisibility(View.GONE);
		} else if (20 == attachment.showDownload) {
			mHolder.mBtnDownload.setVisibility(View.GONE);
			mHolder.mBtnPause.setVisibility(View.VISIBLE);
		} else {
			mHolder.mBtnDownload.setVisibility(View.GONE);
			mHolder.mBtnPause.setVisibility(View.GONE);
		}

		// 判断下载列表中是否完下，完成则不显示下载和暂停下载
		if (FXAccountManager.isDownLoadFinish(attachment.titleName, attachment.url)) {
			mHolder.mBtnDownload.setVisibility(View.GONE);
			mHolder.mBtnPause.setVisibility(View.GONE);
			mHolder.mDownload_tv.setVisibility(View.GONE);
			mHolder.mDownloadContent.setVisibility(View.GONE);
			mHolder.mTvFinish.setVisibility(View.VISIBLE);
		} else {
			mHolder.mDownload_tv.setVisibility(View.VISIBLE);
			mHolder.mDownloadContent.setVisibility(View.VISIBLE);
			mHolder.mTvFinish.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * At least 30 MB must be free. The byte count is divided by B2MB as a long, so 31,457,279
	 * bytes gives 29 and is rejected.
	 */
	private void onDownloadStart(Attachment attachment) {
		// 检查剩余存储空间
		File dirfile;
		long availableSize = PhoneFs.getExternalStorageAvailableSize() / B2MB;
		if (availableSize < 30) {
			Toast.makeText(mContext, R.string.external_storage_available_size_small, Toast.LENGTH_SHORT).show();
		} else {
			// 先停止掉当前下载
			if (mLoader != null) {
				mLoader.setDownLoad(false);
			}
			Message msg = new Message();
			// Message 77 is posted before the new loader starts, so the rows switch to their new
			// button states first.
			msg.what = 77;
			msg.obj = attachment.id;
			mHandler.sendMessage(msg);
			// Video goes to the video download directory; every other type goes to the document
			// directory.
			if("video".equals(attachment.fileType)){
				dirfile = new File(DownLoadConfig.DOWN_VIDEO_PATH);
			}else{
				dirfile = new File(DownLoadConfig.DOWN_FILE_DOC_PATH);
			}
			// The DownloadFile carries the attachment id back in progress messages, where the
			// handler uses it as the dataList index. downloadSize is seeded with the attachment's
			// current downFileSize.
			final DownloadFile aDownloadFile = new DownloadFile();
			aDownloadFile.downloadID = attachment.id;
			aDownloadFile.downloadSize = attachment.downFileSize;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				download(attachment.url, dirfile, attachment.titleName, aDownloadFile);
			} else {
				Toast.makeText(mContext, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Created with the default constructor, this handler runs on the looper of the thread that
	 * built the adapter. List and view changes caused by download progress therefore happen there,
	 * not on the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 is posted by download() when FileDownloader.download throws.
			case -1:
				Toast.makeText(mContext, "下载出错 了...", Toast.LENGTH_SHORT).show();
				break;
			case FileDownloader.MSG_PROGRESS:
				DownloadFile df = (DownloadFile) msg.obj;
				// downloadID indexes dataList, and downloadSize overwrites downFileSize. After the
				// first progress message, that field holds the downloader's reported size, which
				// updateView compares with totalSize.
				Attachment bean = dataList.get(df.downloadID);
				bean.downFileSize = df.downloadSize;
				updateView(bean.id, df.totalSize);
				break;
			case 88:
				int position = (Integer) msg.obj;
				bean = dataList.get(position);
				bean.showDownload = 10;
				dataList.set(position, bean);
				// Only a row now on screen is changed directly. offset is the position relative to
				// the first visible child; for example, position 7 with first visible 5 gives
				// child 2. Rows off screen pick up showDownload 10 the next time getView binds
				// them.
				int visiblePos = listView.getFirstVisiblePosition();
				int offset = position - visiblePos;
				if (offset >= 0) {
					View view = listView.getChildAt(offset);
					if (view != null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.mBtnDownload.setVisibility(View.VISIBLE);
						holder.mBtnPause.setVisibility(View.GONE);
					}
				}
				break;
			case 77:
				int mPosition = (Integer) msg.obj;
				int size = dataList.size();
				// With mPosition 1 and states [0,10,20], the loop gives [0,20,10]. Rows at 0, such
				// as finished ones, stay 0, so only the chosen row shows pause.
				for (int i=0;i<size;i++) {
					bean = dataList.get(i);
					if(i==mPosition)bean.showDownload = 20;
					else if(bean.showDownload!=0)bean.showDownload = 10;
					dataList.set(i, bean);
				}
				// Unlike the pause case, this rebinds every visible row at once.
				notifyDataSetChanged();
				break;
			}
		}
	};
	
	private void download(final String path, final File savedir, final String fileName, final DownloadFile aDownloadFile) {
		// mLoader is replaced here on the main thread, so a pause tap always reaches this loader.
		final FileDownloader loader = new FileDownloader(mContext, path, savedir, 3, fileName);
		loader.setDownLoad(true);
		mLoader = loader;
		// loader.download runs off the main thread and reports through mHandler. Any exception
		// becomes message -1 and ends that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loader.download(mHandler, aDownloadFile);
				} catch (Exception e) {
					mHandler.obtainMessage(-1).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * id serves both as the dataList index and as the list position. When the row is off screen
	 * (negative offset or null child), the method returns without changing anything, including the
	 * completion handling below.
	 */
	private void updateView(int id, int totalSize) {
		int visiblePos = listView.getFirstVisiblePosition();
		int offset = id - visiblePos;
		if (offset >= 0) {
			View view = listView.getChildAt(offset);
			if (view == null) {
				return;
			}
			Attachment attachment = dataList.get(id);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.mTvName.setText(attachment.titleName);
			// This uses the same truncating int division as getView.
			double downsize = attachment.downFileSize / B2MB;
			holder.mDownloadContent.setText(downsize + "MB");

			LogUtils.error("mFileSize = " + totalSize + "B--convertSize=" + attachment.downFileSize);
			// A download counts as complete once the reported progress reaches the total file
			// size reported with it.
			if (totalSize <= attachment.downFileSize) {
				// 下载完成
				if (mLoader != null) {
					mLoader.setDownLoad(false);
				}
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();

				// Setting showDownload to 0 hides both buttons on later binds and keeps the row
				// out of the message-77 reset, which only touches nonzero states.
				Attachment bean = dataList.get(id);
				bean.showDownload = 0;
				dataList.set(id, bean);
				// 把下载完成的，逐一保存
				FXAccountManager.setDownLoadFinishConf(bean.titleName, bean.url);
				// This repeats the lookup from the top of the method, so views is the same
				// non-null child found there.
				int visiblePosition = listView.getFirstVisiblePosition();
				int offsetPosition = id - visiblePosition;

				if (offsetPosition >= 0) {
					View views = listView.getChildAt(offsetPosition);
					ViewHolder holders = (ViewHolder) views.getTag();
					holders.mBtnDownload.setVisibility(View.GONE);
					holders.mBtnPause.setVisibility(View.GONE);
					holders.mDownload_tv.setVisibility(View.GONE);
					holders.mDownloadContent.setVisibility(View.GONE);
					holders.mTvFinish.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Cached child views stored as each row's tag, so rebinding and the handler's direct updates
	 * skip findViewById.
	 */
	static class ViewHolder {
		TextView mTvName;
		TextView mDownload_tv;
		ImageView mIcon;
		TextView mDownloadContent;
		TextView mTvFinish;
		ImageView mBtnDownload;
		ImageView mBtnPause;
	}

}
