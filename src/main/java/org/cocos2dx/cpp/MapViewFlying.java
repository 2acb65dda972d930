/*
 * Runs the timed mode for browsing another city on the map. It manages three things: a dialog to
 * buy more browse time, a dialog to return to the real location, and an on-screen countdown of the
 * time left. Button clicks hop to the GL thread through queueEvent to call native code, and UI
 * changes hop back through the activity's handler. A purchase sets getResponse to false, which
 * blocks repeat purchases until confirmBrowse re-enables it and restarts the countdown from the
 * native time left. Dialogs and timer views are built lazily and released to null, so each show or
 * init call after a release builds them again.
 */
package org.cocos2dx.cpp;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.citypet.taiwan.R;

import com.google.android.gms.maps.model.LatLng;

public class MapViewFlying {
	//购买时间
		private AskDialog timerAskDialog;
		private Button btn_buyTime_ok;
		private Button btn_cancelTime;
		
		//返回真实位置所用dialog
		AskDialog dialog_return=null;

		private RelativeLayout layout_browseTimerDown;
		//浏览剩余时间
		private TextViewStroke tv_browseTime;
		/**
		 * Milliseconds left, updated on each tick and set to 0 when the timer finishes.
		 */
		private long haveTime;
		CountDownTimer cdTimer;
		private TextViewTool tvt;
		/**
		 * True while a purchase may be sent; it is cleared just before nativeBuyTime is called and
		 * set again by confirmBrowse or setResponse.
		 */
		private boolean getResponse=true;
		public native long nativeGetVirtualTimeLeft();
		public native boolean nativeCheckBuyTimeCost();
		public native void nativeBuyTime(LatLng buyLoc,int addTimeCost);
		public native void nativeSetVirtualTime(int haveTime);
		public native int nativeGetAddTimeCost();
		public native String nativeGetCostString();

		/**
		 * Cancel button of the buy-time dialog: it only dismisses and releases the dialog.
		 */
		private class CancelListenerForTimeOut implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				releaseDialog();
			}
		}
		private class OkListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				// The cost check and the purchase run on the GL thread via queueEvent, and each UI
				// step is posted back through the activity's handler.
				CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable(){
					@Override
					public void run() {

						// When native code reports the cost can be paid, the dialog is closed and
						// the purchase is sent. If an earlier purchase is still waiting for
						// confirmBrowse, only a wait toast is shown instead.
						if(nativeCheckBuyTimeCost())
						{
							CocosActivity.getActivity().getHandler().post(new Runnable(){
								@Override
								public void run() {
									releaseDialog();
								}
							});

							//放弃多余点击
							if(getResponse)
							{

								getResponse=false;
								nativeBuyTime(UIFragment.getInstance().getBrowseCity().getLocation(),nativeGetAddTimeCost());

							}
							else//放弃多余点击,给出提示
							{
								CocosActivity.getActivity().getHandler().post(new Runnable(){
									@Override
									public void run() {
										Toast.makeText(CocosActivity.getActivity(),"网络延迟,请稍等", Toast.LENGTH_SHORT).show();
									}});
							}
						}
						else
						{
							// A cost of -1 selects the ticket-shortage message; any other value
							// selects the coin-shortage message.
							final int cost=nativeGetAddTimeCost();
							CocosActivity.getActivity().getHandler().post(new Runnable(){
								@Override
								public void run() {
									if(cost==-1){
										UIFragment.getInstance().mapViewNormal.showMessage("机票不足，无法传输");
									}else{
										UIFragment.getInstance().mapViewNormal.showMessage("金币不足，无法传输");
									}

								}
							});

						}
					}
				});

			}

		}
		
		/**
		 * Builds the return-to-real-location dialog once and shows it; both buttons null the field
		 * after dismissing, so the next call builds a fresh dialog.
		 */
		public void setDialogReturn()
		{
			if(dialog_return==null)
			{
				dialog_return=new AskDialog(CocosActivity.getActivity());
				Button btn_ok=dialog_return.getButton_ok();
				Button btn_cancel=dialog_return.getButton_cancel();
				String text="确定返回真实位置吗？";
				dialog_return.setTextPlace(text);
				btn_ok.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						// Confirm cancels browsing on the native side, switches back to the normal
						// map and tears down the countdown. This leaves the layout and text view
						// null until initBrowseTimer runs again.
						UIFragment.getInstance().mapViewNormal.nativeCancelBrowse();
						UIFragment.needLocal=true;
						UIFragment.getInstance().to_map_normal(1);
						dialog_return.dismissDialog();
						dialog_return=null;
						if(layout_browseTimerDown!=null)
						{
							setTimerLayoutVisible(false);
							
							releaseCountDown();
						}
					}
				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_return.dismissDialog();
						dialog_return=null;
					}
				});
			}
			dialog_return.showDialog();
		}

		/**
		 * Finds, shows and styles the countdown views only when layout_browseTimerDown is null,
		 * which holds at first use and after releaseCountDown. It must run before
		 * setCountDownInMainThread, which writes to tv_browseTime.
		 */
		public void initBrowseTimer()
		{
			if(layout_browseTimerDown==null)
			{
				layout_browseTimerDown=(RelativeLayout)UIFragment.getInstance().map_view_normal.findViewById(R.id.layout_browseTimerDown);
				tv_browseTime=(TextViewStroke)layout_browseTimerDown.findViewById(R.id.tv_browseTime);
				layout_browseTimerDown.setVisibility(View.VISIBLE);	

				Typeface tf = CocosActivity.getActivity().getTypeface(Font.FONT_FZZYJT);
				tv_browseTime.setTypeface(tf);
				tv_browseTime.setTextSize(40);
				tv_browseTime.setGravity(TextViewStroke.CENTER);
				tv_browseTime.setStrokeColor(0xff, 0x00, 0x00, 0x00);
				tvt=new TextViewTool();
			}

		}
		/**
		 * Posts both steps through the handler, so the view lookup and the CountDownTimer creation
		 * happen together on that thread.
		 */
		public void setTimerDown(final long totalTime)
		{
			CocosActivity.getActivity().getHandler().post(new Runnable(){
				@Override
				public void run() {
					initBrowseTimer();
					setCountDownInMainThread(totalTime);
				}
			});
		}

		/**
		 * Starts a timer only if none is running, so a call while one runs is ignored; this is why
		 * confirmBrowse cancels first. A total of zero or less just shows 0:00.
		 */
		public void setCountDownInMainThread(long totalTime)
		{
			if(cdTimer==null)
			{
				if(totalTime>0)
				{
					// Ticks about once every 1000 ms until totalTime milliseconds have passed,
					// showing the time left as formatted by TextViewTool.
					cdTimer=new CountDownTimer(totalTime, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							haveTime=millisUntilFinished;
							String text=tvt.getTimerFormat(millisUntilFinished).toString();
							tv_browseTime.setText(text);
						}

						@Override
						public void onFinish() {
							haveTime=0;
							tv_browseTime.setText("0:00");
							// Nulling the finished timer lets the next setCountDownInMainThread
							// call start a new one.
							if(cdTimer!=null)
							{
								cdTimer.cancel();
								cdTimer=null;
							}
						}
					};
					cdTimer.start();
				}
				else
				{
					tv_browseTime.setText("0:00");
				}
			}
		}
		

		/**设置购买时间Dialog**/
		public void setTimerDialog()
		{
			// The dialog is created once and reused until released, and its buttons get their
			// listeners only at creation.
			if(timerAskDialog==null)
			{
				timerAskDialog=new AskDialog(CocosActivity.getActivity());
				btn_buyTime_ok=timerAskDialog.getButton_ok();
				btn_cancelTime=timerAskDialog.getButton_cancel();
				setTimerDialogButton();
			}
			timerAskDialog.showDialog();
		}
		/**
		 * Needs the dialog built by setTimerDialog, and also refreshes the cost text from native
		 * code.
		 */
		public void setTextPlace(String text)
		{
			timerAskDialog.setTextPlace(text);

			setTextCost();
		}
		public void setTextCost()
		{
			String costText=nativeGetCostString();
			timerAskDialog.setTextCost(costText);
		}
		public void setTimerDialogButton()
		{
			btn_buyTime_ok.setOnClickListener(new OkListener());
			btn_cancelTime.setOnClickListener(new CancelListenerForTimeOut());
		}
		/**
		 * INVISIBLE keeps the layout's space; nothing happens before initBrowseTimer has found the
		 * layout.
		 */
		public void setTimerLayoutVisible(boolean visible)
		{
			if(layout_browseTimerDown!=null)
			{
				if(visible)
				{
					layout_browseTimerDown.setVisibility(View.VISIBLE);		
				}
				else
				{
					layout_browseTimerDown.setVisibility(View.INVISIBLE);	
				}
			}
		}
		/**
		 * Re-enables purchasing, then restarts the countdown from the time left reported by native
		 * code.
		 */
		public void confirmBrowse()
		{
			getResponse=true;//重新允许点击购买
			// The native value is scaled by 1000 into the milliseconds CountDownTimer takes, so
			// 120 becomes 120000.
			final long virtualTime=nativeGetVirtualTimeLeft()*1000;
			
			CocosActivity.getActivity().getHandler().post(new Runnable(){
				@Override
				public void run() {
					//end counting if there is one,restart
					if(cdTimer!=null)
					{
						cdTimer.cancel();
						cdTimer=null;
					}
					
					// setTimerDown posts again, so the new timer starts one handler turn after the
					// old one is cancelled.
					setTimerDown(virtualTime);
				}
			});
		}
		public void setResponse(boolean resp)
		{
			this.getResponse=resp;
		}
		/**
		 * Stops the timer and hides and forgets the countdown views, so initBrowseTimer finds and
		 * shows them again next time.
		 */
		public void releaseCountDown()
		{
			if(cdTimer!=null)
			{
				cdTimer.cancel();
				cdTimer=null;
			}
			if(layout_browseTimerDown!=null)
			{
				layout_browseTimerDown.setVisibility(View.INVISIBLE);
				layout_browseTimerDown =null;
			}
			tvt=null;
			tv_browseTime=null;
		}
		/**
		 * Does nothing once the dialog is released; after this, setTimerDialog builds a new one.
		 */
		public void releaseDialog()
		{
			if(timerAskDialog==null)
			{
				return;
			}
			timerAskDialog.dismissDialog();
			timerAskDialog=null;
			btn_buyTime_ok=null;
			btn_cancelTime=null;
		}
		/**
		 * Only the countdown is released here; the two dialogs are left as they are.
		 */
		public void releaseAll()
		{
			releaseCountDown();
		}
	
}
