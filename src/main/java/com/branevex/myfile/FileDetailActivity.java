/*
 * Shows the extracted text of a downloaded office document whose name and path arrive as intent
 * extras. handleCreate picks a reader from ReadOfficeUtils by the file extension and puts the
 * returned text into the content view. The title view is filled but hidden.
 */
package com.branevex.myfile;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branevex.frame.commons.BaseActivity;
import com.branevex.utils.FXConstants;
import com.branevex.utils.ReadFileUtils;
import com.branevex.utils.ReadOfficeUtils;

import fxl.mobile.branevex.com.R;

public class FileDetailActivity extends BaseActivity {

	private TextView mTitle;
	private TextView mContent;
	
	@Override
	public void handleCreate() {
		setTitleContent(R.string.index_text_myfile);
		
		Intent aIntent = getIntent();
		String fileName = aIntent.getStringExtra("fileName");
		String filePath = aIntent.getStringExtra("filePath");
		
		// Stays empty for any extension not matched below, such as pdf or txt.
		String content = "";
		String fileExtension = ReadFileUtils.getExtensionName(filePath);
		// Matching uses contains, and "doc" is inside "docx", so docx must be excluded here; a
		// "docx" file fails this test and reaches the docx branch further down.
		if (fileExtension.contains("doc") && !fileExtension.contains("docx")) {
			content = ReadOfficeUtils.readDOC(filePath); 
		} else if (fileExtension.contains("xls") && !fileExtension.contains("xlsx")) {// 排除xlsx，避免被当作xls读取
			content = ReadOfficeUtils.readXLS(filePath);
		} else if (fileExtension.contains("xlsx")) {
			content = ReadOfficeUtils.readXLSX(filePath);
		} else if (fileExtension.contains("docx")) {
			content = ReadOfficeUtils.readDOCX(filePath);
		} else if (fileExtension.contains("pptx")) {
			content = ReadOfficeUtils.readPPTX(filePath);
		}
		
		mTitle.setText(fileName);
		// The file name is set but hidden, so only the content stays visible.
		mTitle.setVisibility(View.GONE);
		
		mContent.setText(content);
		// Text size is applied only when the size setting is on, as in initContentView.
		if (FXConstants.isSettingTypeEface)
			mContent.setTextSize(FXConstants.TYPEFACE_SIZE);
	}

	@Override
	public View initContentView() {
		View mContentView = LayoutInflater.from(this).inflate(
				R.layout.filedetail_layout, null, false);
		
		mTitle = (TextView)mContentView.findViewById(R.id.title_tv);
		mContent = (TextView)mContentView.findViewById(R.id.content_tv);
		
		if(FXConstants.isSettingTypeEface){
			mTitle.setTextSize(FXConstants.TYPEFACE_SIZE);
			mContent.setTextSize(FXConstants.TYPEFACE_SIZE);
		}
		return mContentView;
	}

	@Override
	protected void customOnClick(View v) {
	}
}
