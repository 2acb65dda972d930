/*
 * Plays a ten-frame ripple animation cut from one sprite sheet, drawing each frame four times,
 * mirrored around the view centre. A background DrawThread ticks every sleepTime ms and posts to a
 * Handler, which invalidates the view and advances frameIndex, so onDraw renders the next frame.
 * The thread ends once enough ticks have passed and MapViewNormal reports a response, or after a
 * hard tick limit. It then removes the view and, on timeout, shows a message and re-enables
 * scanning. releaseAll stops the loop and drops the bitmap, frame table, matrix and handler.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 波紋動畫
 *
 */
public class AnimationBoView extends View{
	Bitmap bm = null;
	private volatile boolean isStop = false;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view. Each message redraws the view and steps frameIndex through 0..9 and back
	 * to 0, matching the ten rows of bmSize.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AnimationBoView.this.invalidate();
			if (frameIndex < 9) {
				frameIndex++;
			} else{
				frameIndex = 0;
			}
		}
	};
	
	int x = 0;
	int y = 0;
	int frameIndex = 0;
	int width = 0;  //屏幕寬
	int height = 0; //屏幕高

	// 圖片截取要素
	int[][] bmSize = {
			{ 382, 427, 56, 36 }, { 307, 427, 73, 47 }, { 538, 374, 108, 68 },
			{ 538, 272, 160, 100 }, { 307, 283, 229, 142 },
			{ 2, 283, 303, 187 }, { 897, 253, 360, 222 },
			{ 897, 2, 404, 249 }, { 459, 2, 436, 268 }, { 2, 2, 455, 279 } };
	
	private Matrix matrix = new Matrix(); //图片矩阵
	private int repeatCount = 18; //重複次數
	private int sleepTime = 120; //延遲時間
	
	public AnimationBoView(CocosActivity context) {
		super(context);
		bm = Utils.getBitMap("art/uieffect/lbs/ScanMap.png");
		// The draw thread starts before width and height are assigned; onDraw does not depend on
		// them because it reads the view's own size.
		new Thread(new DrawThread()).start();

		context.getResources().getDisplayMetrics();
		width = context.getWidth();
		height = context.getHeight();
	}
	
	//停止動畫
	public void animationStop() {
		isStop = true;
		UIFragment.getInstance().setMapScrollEnabled(true); //允許地圖拖曳
	}
	
	private class DrawThread implements Runnable {
		@Override
		public void run() {
			int num = 0; //計數
			while (!isStop) {
				// The local copy is taken so the null check and the send use the same reference.
				Handler h = handler; // releaseAll may null the field at any moment
				if (h != null) {
					h.sendEmptyMessage(0);
				}
				num++;
				
				// Stops after more than 18 ticks (about 18 × 120 = 2160 ms) once a response has
				// arrived; with no response it keeps going until tick 73, roughly 8.8 s.
				if (num > repeatCount && MapViewNormal.getInstance().getIsGetResponse()) { 
					animationStop();
				} else if (num > 72) { //超時
					animationStop();
				}
				
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			MapViewNormal.getInstance().removeBoView();
			
			// num only exceeds 72 when the timeout branch ended the loop, so this block runs only
			// on timeout.
			if (num > 72) { //请求超时
				MapViewNormal.getInstance().showMessage("网络延迟，请稍后再试");
				MapViewNormal.getInstance().setIsGetResponse(true);
				MapViewNormal.getInstance().setCanClickScan(true);
			}
		}
	};
	
	protected void onDraw(Canvas canvas) {
		// These locals hide the width and height fields, so placement uses the view's laid-out
		// size.
		int width = getWidth();
		int height = getHeight();
		// Each bmSize row is {srcX, srcY, w, h}. With a 1080×1920 view and frame 0 (w 56, h 36), x
		// = 540 − 56 = 484 and y = 960 − 36 = 924, so the frame's bottom-right corner sits at the
		// view centre.
		x = width/2-bmSize[frameIndex][2];
		y = height/2-bmSize[frameIndex][3];
		
		Bitmap bmp = Bitmap.createBitmap(bmSize[frameIndex][2], bmSize[frameIndex][3], Bitmap.Config.ARGB_8888);
		Canvas bmpCanvas = new Canvas(bmp);
		// Drawing the whole sheet at negative source offsets places the frame's region at the new
		// bitmap's origin, clipped to w × h.
		bmpCanvas.drawBitmap(bm, 0-bmSize[frameIndex][0], 0-bmSize[frameIndex][1], null);
		
		float scale = CocosActivity.getActivity().getScale()*1.2f; // * 實際大小
		// Scaling about (w, h), then translating by (x, y), keeps the pivot at the view centre.
		// This copy fills the top-left quadrant, and the three flipped copies below fill the other
		// quadrants.
		matrix.postScale(scale, scale, (float)bmSize[frameIndex][2], (float)bmSize[frameIndex][3]); //设置缩放比例
		matrix.postTranslate(x, y); //移动位置
		canvas.drawBitmap(bmp, matrix, null); //画图片
		matrix.reset(); //重置
		
		canvas.save(); //保存现有画布状态
		matrix.postScale(-scale, scale, (float)bmSize[frameIndex][2], (float)bmSize[frameIndex][3]);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bmp, matrix, null); //翻折
		matrix.reset();
		canvas.restore(); //恢复保存的画布状态
		
		canvas.save();
		matrix.postScale(scale, -scale, (float)bmSize[frameIndex][2], (float)bmSize[frameIndex][3]);
		// The two vertically flipped copies are shifted up 2 px so they overlap the upper pair
		// slightly at the centre line.
		matrix.postTranslate(x, y-2);
		canvas.drawBitmap(bmp, matrix, null); //翻折
		matrix.reset();
		canvas.restore();
		
		canvas.save();
		matrix.postScale(-scale, -scale, (float)bmSize[frameIndex][2], (float)bmSize[frameIndex][3]);
		matrix.postTranslate(x, y-2);
		canvas.drawBitmap(bmp, matrix, null); //翻折
		matrix.reset();
		canvas.restore();
		
		bmp.recycle(); //释放位图
	}
	
	/**
	 * 得到動畫延遲時間
	 * 
	 * @return
	 */
	public int getDelayTime() {
		// Returns the minimum run time before a response can end the animation: 18 × 120 = 2160
		// ms.
		return repeatCount*sleepTime;
	}
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseAll();
	}
	
	/**
	 * onDraw and handleMessage use the fields nulled here, so this must come after the view stops
	 * drawing, as onDetachedFromWindow ensures.
	 */
	public void releaseAll() {
		isStop = true; // the draw thread ends at its next check of isStop
		if (bm != null) {
			bm.recycle();
			bm = null;
		}
		// After this the arrays and handler are null, so any pending message or later onDraw would
		// throw; the draw thread was told to stop above.
		bmSize = null;
		matrix = null;
		handler = null;
		System.gc();
	}
}
