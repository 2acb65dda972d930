package org.cocos2dx.cpp;

import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.citypet.taiwan.R;

/**
 * 詢問对话框 “确定”  “取消”
 *
 */
public class AskDialog {
	private Dialog dialog;//自定义dialog
	private FrameLayout dialogLayout; //布局
	private Button btn_ok; //確定
	private Button btn_cancel; //取消
	private TextViewStroke tv_place; //詢問地點
	private TextViewStroke tv_cost; //詢問花費（錢數）
	private TextView tv_ask_ok; //确定按钮文字
	private TextView tv_ask_cancel; //取消按钮文字

	public AskDialog(CocosActivity context) {
		dialog = new Dialog(context, R.style.dialog_ask); // 创建dialog
		dialog.setContentView(R.layout.dialog_ask); // 设置布局
		// The dialog can close only through its buttons; back and outside touches are ignored.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialogLayout = (FrameLayout) dialog.findViewById(R.id.layout_ask_dialog);
		ViewGroup.LayoutParams lp = dialogLayout.getLayoutParams();
		// Stretches the root layout to the activity's full width and height so the dialog covers
		// the screen.
		lp.width = context.getWidth();
		lp.height = context.getHeight();
		dialogLayout.setLayoutParams(lp);

		btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		tv_place = (TextViewStroke) dialog.findViewById(R.id.tv_ask_place);
		tv_cost = (TextViewStroke) dialog.findViewById(R.id.tv_ask_cost);

		tv_place.setTextSize(25);
		tv_cost.setTextSize(25);

		// Arguments appear to be alpha, red, green, blue, going by the 255 in first place.
		tv_place.setStrokeColor(255, 35, 54, 125);
		tv_cost.setStrokeColor(255, 35, 54, 125);

		tv_place.setGravity(TextViewStroke.CENTER);
		tv_cost.setGravity(TextViewStroke.CENTER);

		tv_place.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_CCH)); //载入字體
		tv_cost.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_CCH)); //载入字體
	
		tv_ask_ok = (TextView) dialog.findViewById(R.id.tv_ask_ok);
		tv_ask_ok.setTextColor(Color.rgb(75, 39, 5));
		tv_ask_ok.setTextSize(13);
		
		tv_ask_cancel = (TextView) dialog.findViewById(R.id.tv_ask_cancel);
		tv_ask_cancel.setTextColor(Color.WHITE);
		tv_ask_cancel.setTextSize(13);


	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		if (dialog != null) {
			dialog.show();

			// The OK button's position is read once the dialog has been laid out, which happens
			// after show() returns.
			btn_ok.post(new Runnable() {
				@Override
				public void run() {
					// A dialog already dismissed has nothing left to guide.
					if (dialog == null) {
						return;
					}
					int[] location = new int[2];
					btn_ok.getLocationOnScreen(location);
					GuideView.getInstance().setGuide(CocosActivity.getActivity(),
							dialogLayout, "2608", btn_ok, location[0], location[1],
							false);
				}
			});
		}
	}

	/**
	 * 取消显示对话框
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();

			// dismiss also nulls the fields, so showDialog does nothing after dismissal and the
			// instance cannot be reused.
			releaseAll();
		}
	}

	/**
	 * 赋予确定按钮监听器
	 * 
	 * @return
	 */
	public Button getButton_ok() {
		// Null after releaseAll.
		return btn_ok;
	}

	/**
	 * 赋予取消按钮监听器
	 * 
	 * @return
	 */
	public Button getButton_cancel() {
		return btn_cancel;
	}

	/**
	 * 设置詢問地點
	 * 
	 * @param str
	 */
	public void setTextPlace(String str) {
		tv_place.setText(str);
	}

	/**
	 * 设置詢問花費（錢數）
	 * 
	 * @param str
	 */
	public void setTextCost(String str) {
		tv_cost.setText(str);
	}

	/**
	 * 變更字體顏色
	 * 
	 * @param colorStr
	 * @param fillColor		//填色
	 * @param strokeColor	//描邊
	 */
	public void setColorString(String colorStr, int fillColor, int strokeColor) {
		tv_cost.setColorString(colorStr, fillColor, strokeColor);
	}

	/**
	 * 釋放內存
	 */
	public void releaseAll() {
		dialog = null;
		btn_ok = null;
		btn_cancel = null;
		dialogLayout = null;
	}
}
