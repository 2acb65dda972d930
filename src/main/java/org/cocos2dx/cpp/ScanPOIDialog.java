/*
 * Asks the user to confirm a scan. Confirming closes the prompt and starts MapViewNormal's scan;
 * cancelling only closes it.
 */
package org.cocos2dx.cpp;

import android.graphics.Color;
import android.view.View;

public class ScanPOIDialog {
	private AskDialog1 askDialog;
	public ScanPOIDialog(String checkPOIString) {
		setAskDialog(checkPOIString);
	}
	
	public void setAskDialog(String checkPOIString) {
		if (askDialog == null) {
			askDialog = new AskDialog1(CocosActivity.getActivity());
			askDialog.setTextPlace(checkPOIString);
			// The text must contain a space. The second space-separated word is coloured, such as
			// ABC in "Scan ABC now"; with no space, array[1] throws.
			String[] array = checkPOIString.split(" ");
			askDialog.setColorString(array[1], Color.MAGENTA, Color.BLUE);
			askDialog.showDialog();
			askDialog.getButton_cancel().setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					askDialog.dismissDialog();
				}
			});
			askDialog.getButton_ok().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//此处接入扫描
					askDialog.dismissDialog();
					MapViewNormal.getInstance().scan();
				}
			});
		}
	}
}
