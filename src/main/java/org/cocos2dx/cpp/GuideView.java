/*
 * Shows a tutorial overlay on top of a map layout, with a dialog of native-supplied text and a
 * pulsing circle and hand that point at a target View or map Marker. A setGuide variant inflates
 * one overlay FrameLayout per guide id, asks the native model for the messages, dialog position
 * and direction, and attaches the overlay. Two full-screen touch layers act as gates: the dialog
 * layer steps through the text, and the hand layer ends the guide when the circle is tapped.
 * finishGuide detaches everything, reports completion to native code on the GL thread, and
 * realeaseAll drops the singleton so the next getInstance starts empty.
 */
package org.cocos2dx.cpp;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.citypet.taiwan.R;

import com.google.android.gms.maps.model.Marker;

public class GuideView {

	/**
	 * Shared instance; realeaseAll sets it back to null, so the next getInstance call builds a new
	 * object with all fields reset.
	 */
	private static GuideView guideView;
	/**
	 * Root of the inflated overlay; non-null means a guide is currently built, which setGuide uses
	 * to only reposition or re-attach instead of rebuilding.
	 */
	private FrameLayout child;

	private GuideTextView guideTextView;
	private ImageView guide_hand;
	private ImageView guide_circle;
	private ImageView dialogOverLayer;
	private ImageView handOverLayer;
	public String[] guideText;
	public int guideTextIndex = 0;
	
	private Marker handMarker;
	private View handView;
	private ObjectAnimator obAnim;
	private int  guideTextX;
	private int  guideTextY;
	Handler handler = CocosActivity.getActivity().getHandler();
	float scale = 1;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Last target point for the circle, filled by setHand or setHandForMarker and reused by
	 * setHandVisible when it attaches the hand layer.
	 */
	int[] position = new int[2];
	
	private String id = "";
	
	/**
	 * True when the current guide has a target to point at; setHandVisible hides the hand whenever
	 * this is false.
	 */
	public boolean hasHand = false;
	public String getGuideId(){
		return id;
	}
	
	/**
	 * Lazily creates the instance; not synchronized, so callers are expected to stay on one
	 * thread.
	 */
	public static GuideView getInstance(){
	    if(guideView == null){
	        guideView = new GuideView();
	    }
	    return guideView;
	}

	/**
	 * Returns quietly when nativeInitGuideModel rejects the id, so callers may request several ids
	 * and only the accepted one shows.
	 */
	public void setGuide(final CocosActivity context,final ViewGroup layout,final String id,View view,int x,int y,boolean isScaled){
		if(!nativeInitGuideModel(id)){
			return;
		}
		// A second call while an overlay exists only moves the circle, or re-adds the overlay if
		// it was detached; text and dialog are not rebuilt.
		if(child != null){
			//界面已加载：已在显示时只更新位置，否则重新加入布局
			if(child.getParent() != null){
				Log.d("cocos","新手引导 child.getParent() is true："+id);
				setHandPosition(x, y);
			}else{
				Log.d("cocos","新手引导 child 不是 null："+id);
				layout.addView(child);
			}

		}else{
		// These ids also install extra map handlers on MapViewNormal before the overlay is built.
		if(id.equals("2604")){
			MapViewNormal.getInstance().addGuideTranslation();
		}
		if(id.equals("2605") || id.equals("2612")){
			MapViewNormal.getInstance().addGuideLongClick();
		}
		this.id = id;
		// Each entry is one dialog page; an empty array means the guide has no dialog and only the
		// hand is shown.
		guideText = nativeMessage();
		
		child = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.guide_view, null);
		child.setFitsSystemWindows(true);
		screenWidth = context.getWidth();
		screenHeight = context.getHeight();

		//设置子控件全屏

		handler.post(new Runnable() {	
			@Override
			public void run() {
				// The post runs after setGuide returns and may run after finishGuide cleared
				// child, so the null check avoids a crash.
				if (child == null) return;
				// A view inflated with a null root has no layout params until addView gives it
				// some, so this stretch to full size is posted to run after layout.addView(child)
				// below.
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				child.setLayoutParams(lp);			
			}
		});
		
		guide_hand = (ImageView) child.findViewById(R.id.guide_hand);
		guide_circle = (ImageView) child.findViewById(R.id.guide_circle);

		// With a dialog, the hand starts hidden and the dialog layer blocks touches until
		// setHandVisible(true) is called elsewhere; without a dialog, the hand shows at once if
		// there is a target.
		if(guideText.length > 0){
			//有对话框时先隐藏手指
			setHandVisible(false);
			addOverLayerForDialog(layout);

			guideTextView = (GuideTextView) child.findViewById(R.id.guide_text);
			if(view != null){
				hasHand = true;
				setHand(layout,view, x, y, isScaled);
			}else{
				hasHand = false;
			}
		}else{
			//没有对话时，有目标控件才显示手指
			if(view != null){
				hasHand = true;
				setHand(layout,view, x, y, false);
				setHandVisible(true);
			}else{
				hasHand = false;
				setHandVisible(false);
			}
		}
		// Attached before setDialog runs so the dialog and text views are laid out inside a
		// parented overlay.
		layout.addView(child);

		// The Y fraction is flipped, so 0 means the bottom edge; e.g. 1080x1920, scale 1, percentX
		// 0.5, percentY 0.25 gives (540, 1440).
		float _x = (float) (screenWidth * scale * nativePercentX());
		float _y = (float) (screenHeight * scale * (1-nativePercentY())) ;

		setDialog( _x, _y, nativeDirection());
		
		setDialogText();
		}
		
	}
	
	//setGuide 针对地图标记的版本
	public void setGuideForMarker(final CocosActivity context,final ViewGroup layout,final String id,Marker view,int x,int y,boolean isScaled){
		// Same flow as setGuide, but the target is a Marker, so positioning goes through
		// setHandForMarker and setHandPositionForMarker.
		if(!nativeInitGuideModel(id)){
			return;
		}
		if(child != null){
			//界面已加载：已在显示时只更新位置，否则重新加入布局
			if(child.getParent() != null){
				Log.d("cocos","新手引导 child.getParent() is true："+id);
				setHandPositionForMarker(x, y);
			}else{
				Log.d("cocos","新手引导 child 不是 null："+id);
				layout.addView(child);
			}

		}else{
		if(id.equals("2604")){
			MapViewNormal.getInstance().addGuideTranslation();
		}
		if(id.equals("2605") || id.equals("2612")){
			MapViewNormal.getInstance().addGuideLongClick();
		}
		this.id = id;
		guideText = nativeMessage();
		
		child = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.guide_view, null);
		child.setFitsSystemWindows(true);
		screenWidth = context.getWidth();
		screenHeight = context.getHeight();

		//设置子控件全屏

		handler.post(new Runnable() {	
			@Override
			public void run() {
				if (child == null) return;
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				child.setLayoutParams(lp);			
			}
		});
		
		guide_hand = (ImageView) child.findViewById(R.id.guide_hand);
		guide_circle = (ImageView) child.findViewById(R.id.guide_circle);

		if(guideText.length > 0){
			//有对话框时先隐藏手指
			setHandVisible(false);
			addOverLayerForDialog(layout);

			guideTextView = (GuideTextView) child.findViewById(R.id.guide_text);
			if(view != null){
					hasHand = true;
					setHandForMarker(layout,view, x, y, isScaled);
			}else{
					hasHand = false;
			}
		}else{
			//没有对话时，有目标标记才显示手指
			if(view != null){
					hasHand = true;
					setHandForMarker(layout,view, x, y, false);
					setHandVisible(true);
			}else{
					hasHand = false;
					setHandVisible(false);
			}
		}
		layout.addView(child);

		float _x = (float) (screenWidth * scale * nativePercentX());
		float _y = (float) (screenHeight * scale * (1-nativePercentY())) ;

		setDialog( _x, _y, nativeDirection());
		
		setDialogText();
		}
		
	}
	
	/**
	 * Direction 1 puts the dialog right of (x, y), direction 2 left of it; any other value keeps
	 * only the first placement and leaves guideTextX unchanged.
	 */
	public void setDialog(float x,float y,int direction){
		final FrameLayout layout_dialog = (FrameLayout) child.findViewById(R.id.guide_dialog_layout);
		final ImageView imgView_dialogBg = (ImageView) child.findViewById(R.id.guide_dialogbg);
		final ImageView imgView_xiaozhi = (ImageView)child.findViewById(R.id.guide_xiaozhi);
		if(guideText.length > 0){

			layout_dialog.setX(x);
			layout_dialog.setY(y);

			int width_dialogBg = getViewWidth(imgView_dialogBg);
			int height_dialogBg = getViewHeight(imgView_dialogBg);
			
			// Centers the dialog vertically on y; e.g. y 1440 with a 200 px background gives a top
			// of 1340.
			layout_dialog.setY(y - height_dialogBg/2 );

			int width_xiaozhi = getViewWidth(imgView_xiaozhi);
			int height_xiaozhi = getViewHeight(imgView_xiaozhi);
			
			if(direction == 1){
				//对话框位于点位右侧
				layout_dialog.setX(x);
				
				
				// Puts the character's bottom at y plus half the background height, so with the
				// numbers above it ends at 1540, level with the dialog's bottom.
				imgView_xiaozhi.setX(x-width_xiaozhi/2 - 10);
				imgView_xiaozhi.setY(y - height_xiaozhi + height_dialogBg/2);	
				
				guideTextX = (int)(CocosActivity.getActivity().getScale() * 25);
			}else if(direction == 2){
				//对话框位于点位左侧，背景水平翻转
				
				layout_dialog.setX(x - width_dialogBg);
				
				// Negative scaleX mirrors the background and character, so the same images face
				// the other way when the dialog sits left of the point.
				imgView_dialogBg.setScaleX(-scale);
				imgView_xiaozhi.setScaleX(-scale);
				
				imgView_xiaozhi.setX(x-width_xiaozhi/2);
				imgView_xiaozhi.setY(y - height_xiaozhi + height_dialogBg/2);
				
				guideTextX = (int)(CocosActivity.getActivity().getScale() * 25);
			}
		}else{
			// No messages, so the dialog parts are hidden but stay in the layout.
			layout_dialog.setVisibility(View.INVISIBLE);
			imgView_dialogBg.setVisibility(View.INVISIBLE);
			imgView_xiaozhi.setVisibility(View.INVISIBLE);
		}
	}
	

	/**
	 * Shows only the first message; later pages are driven by the dialog layer's touch handler.
	 */
	public void setDialogText(){
		if(guideText.length > 0){
			guideTextView.setTextX(guideTextX);
			guideTextView.setTextSize(24);
			guideTextView.updateText(guideText[0], guideText[0].length());
		}
	}
	
	/**
	 * Screen location of the target becomes the circle's anchor; (0,0) is taken as not yet laid
	 * out and replaced by the given x, y, and isScaled always uses x, y.
	 */
	public void setHand(ViewGroup layout,View view,int x,int y,boolean isScaled){
		handView = view;
		view.getLocationOnScreen(position);
		if(position[0] == 0 && position[1] == 0){
			position[0] = x;
			position[1] =  y;
		}
		if(isScaled)
		{
			position[0] = x;
			position[1] =  y;
		}


		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("ScaleX", 0.8f,1.5f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("ScaleY", 0.8f, 1.5f);
		// Pulsing circle, 0.8x to 1.5x and back every 500 ms until realeaseAll cancels it.
		obAnim = ObjectAnimator.ofPropertyValuesHolder(guide_circle, pvhX, pvhY).setDuration(500);
		obAnim.setRepeatCount(ObjectAnimator.INFINITE);
		obAnim.setRepeatMode(ObjectAnimator.REVERSE);

		obAnim.start();
		
		// The hand layer is only created here; setHandVisible(true) attaches it.
		addOverLayerForHand(layout);

	}	
	
	/**
	 * A Marker has no screen location here, so position keeps its earlier nonzero value unless it
	 * is still (0,0) or isScaled forces x, y.
	 */
	public void setHandForMarker(ViewGroup layout,Marker view,int x,int y,boolean isScaled){
		handMarker = view;
		if(position[0] == 0 && position[1] == 0){
			position[0] = x;
			position[1] =  y;
		}
		if(isScaled)
		{
			position[0] = x;
			position[1] =  y;
		}


		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("ScaleX", 0.8f,1.5f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("ScaleY", 0.8f, 1.5f);
		obAnim = ObjectAnimator.ofPropertyValuesHolder(guide_circle, pvhX, pvhY).setDuration(500);
		obAnim.setRepeatCount(ObjectAnimator.INFINITE);
		obAnim.setRepeatMode(ObjectAnimator.REVERSE);

		obAnim.start();
		
		addOverLayerForHand(layout);

	}
	
	/**
	 * Centers the circle on the target; e.g. x 100, y 200, view 80x40, circle 60x60 gives circle
	 * at (110, 190) and hand at (125, 205).
	 */
	public void setHandPosition(int x,int y){
		if(child != null && (handView != null || handMarker != null)){
			int centerX_view = 0;
			int centerY_view = 0;
			if(handView != null){
				 centerX_view = getViewWidth(handView)/2;
				 centerY_view = getViewHeight(handView)/2;
			}else{
				// With only a marker, the circle is lifted 80 scaled pixels above the point
				// instead of being centered on a view.
				centerY_view = -(int)(80 * CocosActivity.getActivity().getScale());
			}
			
			int centerX_circle = getViewWidth(guide_circle)/2;
			int centerY_circle = getViewHeight(guide_circle)/2;
			float _x = x + centerX_view - centerX_circle;
			float _y = y + centerY_view - centerY_circle;
			guide_circle.setX(_x);
			guide_circle.setY(_y);

			guide_hand.setX(guide_circle.getX()+ centerX_circle - 15);
			guide_hand.setY(guide_circle.getY() + centerY_circle - 15);
		}
		
	}
	public void setHandPositionForMarker(int x,int y){
		if(child != null && (handView != null || handMarker != null)){
			int centerX_view = 0;
			int centerY_view = 0;
			if(handView != null){
				 centerX_view = getViewWidth(handView)/2;
				 centerY_view = getViewHeight(handView)/2;
			}else{
				centerY_view = (int)(80 * CocosActivity.getActivity().getScale());
			}
			
			int centerX_circle = getViewWidth(guide_circle)/2;
			int centerY_circle = getViewHeight(guide_circle)/2;
			// Centers the circle horizontally on x and puts it 80 scaled pixels above y, matching
			// the marker case of setHandPosition.
			float _x = x - centerX_circle;
			float _y = y - centerY_view - centerY_circle;
			guide_circle.setX(_x);
			guide_circle.setY(_y);

			guide_hand.setX(guide_circle.getX()+ centerX_circle - 15);
			guide_hand.setY(guide_circle.getY() + centerY_circle - 15);
		}
		
	}

    public int getViewWidth(View view) {
        // UNSPECIFIED on both axes gives the wanted size even before layout;
        // match-parent views may not measure as on screen.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
        return view.getMeasuredWidth();  
    }
    
    public int getViewHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
        return view.getMeasuredHeight();  
    }	
	
    /**
     * Any call with hasHand false hides both images and removes the dialog layer; showing also
     * removes the dialog layer and attaches the hand layer once, then positions it from position.
     */
    public void setHandVisible(boolean visible){
    	
		if(guide_hand != null && guide_circle != null){
	    	if(!hasHand){
    			guide_hand.setVisibility(View.INVISIBLE);
    			guide_circle.setVisibility(View.INVISIBLE);
        		if(dialogOverLayer != null){
        			child.removeView(dialogOverLayer);
        		}
	    	}
	    	else if(visible){
    			guide_hand.setVisibility(View.VISIBLE);
    			guide_circle.setVisibility(View.VISIBLE);
        		if(dialogOverLayer != null){
        			child.removeView(dialogOverLayer);
        		}
        		if(handOverLayer != null){
        			if(handOverLayer.getParent() != null){
        				Log.d("GuideView", "setHandVisible handOverLayer has a parent");
        			}
        			else{
        				// Added here rather than in addOverLayerForHand so the hand layer only
        				// intercepts touches while the hand is visible.
        				child.addView(handOverLayer);
            			setHandPosition(position[0],position[1]);
        			}
        		}
    			
	    	}else{
    			guide_hand.setVisibility(View.INVISIBLE);
    			guide_circle.setVisibility(View.INVISIBLE);
	    	}
		}
	
    }

	/**
	 * The layout argument is not used; the layer is added to child and fills it to catch every
	 * touch over the guide.
	 */
	public void addOverLayerForDialog(ViewGroup layout){
		dialogOverLayer = new ImageView(CocosActivity.getActivity());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialogOverLayer.setLayoutParams(lp);
		dialogOverLayer.setEnabled(true);
		child.addView(dialogOverLayer);

		
	    dialogOverLayer.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	// A tap first stops the running text animation; the next tap restarts it with the
	        	// message at guideTextIndex, if that index is in range.
	        	if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP ){
	        		v.performClick();
	        		if(guideTextView.getRunning()){
	        			guideTextView.setRunning(false);
	        		}else{
	        			guideTextView.setRunning(true);
	            		if(guideTextIndex < guideText.length){
	            			guideTextView.updateText(guideText[guideTextIndex], guideText[guideTextIndex].length());
	            		}
	        		}
	            	
	        	}
	            // Always consumes the touch, so nothing below the dialog layer gets input while it
	            // is attached.
	            return true;
	           }
	          });
	}
	
	public void addOverLayerForHand(ViewGroup layout){
		handOverLayer = new ImageView(CocosActivity.getActivity());
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		// 200 px larger than the screen on each axis so it still covers the screen if the overlay
		// is shifted.
		lp.width = CocosActivity.getActivity().getWidth() + 200;
		lp.height = CocosActivity.getActivity().getHeight() + 200;
		handOverLayer.setLayoutParams(lp);
		handOverLayer.setEnabled(true);

		//触摸层在显示手指时才加入界面
		
	    handOverLayer.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	boolean result = false;
	        	// Hit test against the circle's current bounds, measured each time with
	        	// getViewWidth and getViewHeight.
	        	if((event.getX() > guide_circle.getX() && event.getX() < guide_circle.getX()+getViewWidth(guide_circle)
	        			&& event.getY() > guide_circle.getY() && event.getY() < guide_circle.getY()+ getViewHeight(guide_circle) )
	        			){
	        		v.performClick();
	        		UIFragment.getInstance().setMapScrollEnabled(false);
		            finishGuide();
	        	}else{
	        		// Outside the circle, a forced guide consumes the touch and blocks the map;
	        		// otherwise the touch is left unconsumed for views below.
	        		result = nativeIsForced();
	        	}
	            return result;
	           }
	        
	          });
	}
	
	/**
	 * Only acts when id matches the running guide; map scrolling is re-enabled in every case.
	 */
	public void finishGuide(String id){
		if(id.equals(this.id)){
			if(child != null){
				if(handOverLayer != null){
					child.removeView(handOverLayer);
				 }
				MapViewNormal.getInstance().getMapViewLayout().removeView(child);
	        // Native completion runs on the GL thread and reads this.id there, so id is cleared
	        // only after native code has received it.
	        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
	            @Override
	            public void run() {
	            	nativeFinishGuide(GuideView.this.id);
	            	GuideView.this.id = null;
	            }
	        });
	        realeaseAll();
			}
			
			}
		UIFragment.getInstance().setMapScrollEnabled(true);
		}
	
	/**
	 * Same teardown as finishGuide(String) for whatever guide is current; an empty or null id
	 * means nothing is running.
	 */
	public void finishGuide(){
		if(id != null && !id.equals("")){
			if(child != null){
				child.removeView(handOverLayer);
			 
				MapViewNormal.getInstance().getMapViewLayout().removeView(child);
			        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
			            @Override
			            public void run() {
			            	nativeFinishGuide(GuideView.this.id);
			            	GuideView.this.id = null;
			            }
			        });
			        realeaseAll();
			}
			
		}
		UIFragment.getInstance().setMapScrollEnabled(true);
	}
	
	/**
	 * Cancels the pulse and drops the view references, and clearing guideView makes getInstance
	 * build a new instance; id is cleared separately by the queued native call.
	 */
	public void realeaseAll(){
		if(obAnim != null){
			obAnim.cancel();
		}
		guideView = null;
		child = null;
		handler = null;
		guide_hand = null;
		guide_circle = null;
		dialogOverLayer = null;
		handOverLayer = null;

		handView = null;
		System.gc();
	}
	
	/**
	 * Defers display to native code on the GL thread; returns false without queuing when the model
	 * rejects the id.
	 */
	public boolean setGuide(final String id){
		
		if(!nativeInitGuideModel(id)){
			return false;
		}

        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
            	nativeShowGuide(id);
            }
        });
        return true;
	}

	public native boolean nativeInitGuideModel(String id);
	public native boolean nativeIsAvailable();
	public native boolean nativeIsForced();
	public native boolean nativeIsGuideFinished(String id);
	public native void nativeShowGuide(String id);
	public native void nativeFinishGuide(String id);
	public native double nativePercentX();
	public native double nativePercentY();
	public native int nativeDirection();
	public native String[] nativeMessage();

}
