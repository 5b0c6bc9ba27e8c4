/*
 * Builds an on/off switch from a two-item Gallery, where position 0 shows the on image and
 * position 1 the off image. Swiping to a position reports OnOpen for 0 or OnClose for 1 through
 * the registered listener, while a tap flips to the other position and reports it directly. The
 * remember field tracks the current position for the getter and setter, and the isClick flag links
 * the tap handler to the selection handler.
 */
package com.branevex.frame.commons.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fxl.mobile.branevex.com.R;

public class FXSlipView extends LinearLayout {

	private SwitchAdapter switchAdapter;
	// 左右切换
	private Gallery mSwitchGallery = null;

	private Context mContext;
	private Bitmap[] onOff = null;
	private int remember = 0;
	private boolean isClick = false;
	private ISlipOnOffClick mSlipOnOffClick;

	public FXSlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(mContext).inflate(R.layout.slip_view, this, true);
		Bitmap bit_on = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_normal1);
		Bitmap bit_off = BitmapFactory.decodeResource(context.getResources(), R.drawable.nofication_icon);
		onOff = new Bitmap[] { bit_on, bit_off };
		mSwitchGallery = (Gallery) findViewById(R.id.gallery_on_off);
		switchAdapter = new SwitchAdapter(context);
		mSwitchGallery.setAdapter(switchAdapter);
		mSwitchGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A selection that follows a tap only clears isClick, because the tap handler has
				// already notified the listener; other selections, such as swipes, notify here.
				remember = position;
				if (isClick) {
					isClick = false;
				} else {
					switch (position) {
						case 0:
							if (mSlipOnOffClick != null) {
								mSlipOnOffClick.OnOpen();
							}
							break;
						case 1:
							if (mSlipOnOffClick != null) {
								mSlipOnOffClick.OnClose();
							}
							break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSwitchGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping either item moves to the opposite one: tapping 0 selects 1 and reports
				// close, tapping 1 selects 0 and reports open.
				isClick = true;
				if (position == 0) {
					mSwitchGallery.setSelection(1);
					remember = 1;
					if (mSlipOnOffClick != null) {
						mSlipOnOffClick.OnClose();
					}
				} else {
					mSwitchGallery.setSelection(0);
					remember = 0;
					if (mSlipOnOffClick != null) {
						mSlipOnOffClick.OnOpen();
					}
				}
			}
		});
	}

	class SwitchAdapter extends BaseAdapter {
		private Context mContext = null;

		public SwitchAdapter(Context cxt) {
			mContext = cxt;
		}

		@Override
		public int getCount() {
			// Always two items, since initView fills onOff with the on and off bitmaps before the
			// adapter is created.
			return onOff.length;
		}

		@Override
		public Object getItem(int position) {
			return onOff[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageBitmap(onOff[position]);
				return iv;
			}
			return convertView;
		}
	}

	public void setSlipOnOffClick(ISlipOnOffClick onoffclick) {
		this.mSlipOnOffClick = onoffclick;
	}

	public interface ISlipOnOffClick {
		public void OnOpen();

		public void OnClose();
	}

	public boolean getRememberStatus() {
		return remember == 0;
	}

	/**
	 * true selects position 0 and false position 1; isClick is not set, so a selection callback
	 * from this change reaches the listener as a swipe would.
	 */
	public void setRememberStatus(boolean flag) {
		remember = flag ? 0 : 1;
		mSwitchGallery.setSelection(remember);
	}

}
