/*
 * A cancelable dialog that previews a bitmap and, when confirmed, hands it to the activity's
 * asynchronous image upload as a Head image. Each constructor shows the dialog first and then
 * calls init, which inflates the layout, sets it as the content and binds both buttons. setBitmap
 * writes to the image view that init finds, so it only works between construction and dismissal.
 * Dismissing, by either button or from outside, runs clearAll, which nulls every field.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.citypet.taiwan.R;

public class ShowPhotoDialog extends Dialog {
	LinearLayout layout_photoButton;
	Button btnOk, btnCancel;
	View view;
	Bitmap bitmap;
	ImageView iv_photo;

	public ShowPhotoDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// The dialog is shown before init runs, so the content view is set on a dialog that is
		// already visible.
		show();
		init(context);
	}

	public ShowPhotoDialog(Context context) {
		super(context);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		show();
		init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.layout_show_photo, null);
		setContentView(view);

		if (btnOk == null) {
			btnOk = (Button) view.findViewById(R.id.okPhoto);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The state is set before the upload call, so the activity sees the Head state
					// while it handles this bitmap.
					CocosActivity.getActivity().uploadImageState = UploadImageState.Head;
					CocosActivity.getActivity().asyncUploadImage(bitmap, "");
					dismiss();
				}
			});
			btnCancel = (Button) view.findViewById(R.id.cancelPhoto);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});

			iv_photo = (ImageView) view.findViewById(R.id.iv_showPhoto);
			layout_photoButton = (LinearLayout) view
					.findViewById(R.id.linear_showPhotoButton);

		}
	}

	/**
	 * iv_photo is null before init and after dismiss, so calling this at either point throws a
	 * NullPointerException.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		iv_photo.setImageBitmap(this.bitmap);
	}

	/**
	 * Unspecified measure specs give the view's natural size, not the size it was laid out at, and
	 * they overwrite its current measurement.
	 */
	public int getViewWidth(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	public int getViewHeight(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	public void clearAll() {
		btnOk = null;
		btnCancel = null;
		view = null;
		bitmap = null;
		iv_photo = null;
		layout_photoButton = null;
	}

	@Override
	public void dismiss() {
		// The parent dismiss runs first, and then clearAll drops the references to the bitmap and
		// views.
		super.dismiss();
		clearAll();
	}


}
