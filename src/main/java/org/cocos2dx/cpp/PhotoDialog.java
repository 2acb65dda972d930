/*
 * Shows a dialog with two buttons that hand off to the system gallery picker or the camera through
 * the activity, then close the dialog. Only the two-argument constructor builds the content; the
 * one-argument form leaves the dialog empty.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.citypet.taiwan.R;

public class PhotoDialog extends Dialog{

	Button selectBtn;
	Button takeBtn;
	public PhotoDialog(Context context) {
		super(context);
	}
	
	public PhotoDialog(CocosActivity context, int theme) {
		super(context,theme);
		init(context);
	}
	
	public void init(CocosActivity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View diaView = inflater
				.inflate(R.layout.layout_photo_dialog, null);
	
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addContentView(diaView, params);
		this.setCancelable(true); //是否可以按“返回键”消失         
        this.setCanceledOnTouchOutside(true); //点击空白处消失
        initButton(diaView, context);
	}
	
	public void initButton(View view, final CocosActivity context) {
		// Listeners are wired only while the fields are null. dismiss clears them through
		// clearAll, so calling initButton again after a dismiss rewires the buttons.
		if (selectBtn == null) {
			selectBtn = (Button) view.findViewById(R.id.selectPhoto);
			final PhotoDialog _dialog = this;
			selectBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
					// Request codes 1101 and 1102 tell the activity's onActivityResult which
					// button started the request.
					context.startActivityForResult(intentFromGallery, 1101);
					_dialog.dismiss();
				}
			});
		}
		if (takeBtn == null) {
			takeBtn = (Button) view.findViewById(R.id.takePhoto);
			final PhotoDialog _dialog = this;
			takeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					context.startActivityForResult(intent, 1102);
					_dialog.dismiss();
				}
			});
		}
	}
	
	@Override
	public void dismiss() {
		// The base dismiss runs first, and only then are the button references dropped.
		super.dismiss();
		clearAll();
	}
	
	public void clearAll() {
		selectBtn = null;
		takeBtn = null;
	}
}
