/*
 * Drives the button overlay drawn over the map screen: it finds views in the map layout, wires
 * their click listeners, and keeps their visibility, text and countdowns in step with game state
 * read through native methods. Several entry points post view changes to a Handler, while taps
 * that call into native code queue that work on the GLSurfaceView render thread, so work moves
 * between the two threads. Most feature buttons follow one pattern: an init method finds the views
 * once, and a set method compares the player's level with an unlock level to show either the
 * button layout or its locked layout. The scan flow runs from the scan listener through scan,
 * scanPOI and scanMap, guarded by shared click flags, and a shared click counter lets only the
 * first tap through until resetClickNum is called. The live instance is the one most recently
 * constructed, reached through getInstance.
 */
package org.cocos2dx.cpp;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.citypet.taiwan.R;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class MapViewNormal
{
    // 飞机Button
    private Button btn_plane;
    // 返回定位Button
    private Button btn_location;

    /**
     * Each basicLayout_ and noOpen pair below follows one pattern: the basic layout is hidden when
     * its init method first finds it and is later handed to TopLeftButtonsManager keyed by its
     * unlock level, while the noOpen layout is shown in place of the feature's own button layout
     * whenever the player's level is below that unlock level.
     */
    private FrameLayout basicLayout_sheJiao;    //社交层
    private RelativeLayout layout_sheJiao_noOpen;

    private FrameLayout basicLayout_renWu;      //任务层
    private RelativeLayout layout_renWu_noOpen;

    private FrameLayout basicLayout_DaGong;    //打工层
    private RelativeLayout layout_daGong_noOpen;

    private FrameLayout basicLayout_chaoXue;    //巢穴层
    private RelativeLayout layout_chaoXue_noOpen;

    private FrameLayout basicLayout_heiShi;    //黑市层
    private RelativeLayout layout_heiShi_noOpen;

    private FrameLayout basicLayout_boss;      //Boss 层
    private RelativeLayout layout_boss_noOpen;
    /**
     * Unlike the other feature views, layout_boss and btn_boss are looked up again, with fresh
     * listeners, on every initButton_boss call, because that method has no null guard for them.
     */
    private FrameLayout layout_boss;           //boss 按钮
    private Button btn_boss;

    // 扫描Button
    public Button btn_scan;
    // 旋转视图
    public AnimationRotate animRotate;
    /**
     * Created lazily by scanMap and added to the map layout; removeBoView and clearAllForExitMap
     * take it off and null the field, so the next scan builds a new one. Its getDelayTime sets
     * when the native scan fires.
     */
    public AnimationBoView animBoView;
    // 采集POI
    private Button btn_collect;
    private City collectCity;

    //巢穴按钮
    Button btn_sprite;
    FrameLayout layout_sprite;
    // 好友button
    Button btn_friend;
    RelativeLayout layout_friend;
    //退出按钮
    Button btn_home;


    /**
     * refreshUI is the only method in this class that sets this true; until then the home button
     * ignores taps, so exiting cannot be queued before the overlay has loaded its state.
     */
    public boolean canExitMap = false;

    //打工button
    Button btn_work;
    FrameLayout layout_resource;

    //任务button
    public Button btn_task;

    private Button btn_market;
    private RelativeLayout layout_market;
    /**
     * Non-null while a market countdown runs; setMarketTimeDown starts a new one only when this is
     * null, so its onFinish and the ask-market dialog cancel and null it before a restart.
     */
    private CountDownTimer downTimer_market;

    private RelativeLayout map_view_normal;

    private ImageView img_energyBg;
    private TextViewStroke textView_energy;
    private TextViewStroke textView_describeEnergy;
    ImageView view_rotate;
    private TextViewStroke tvs_gold;
    private TextViewStroke tvs_power; // 体力
    private TextViewStroke tvs_diamond;
    private TextViewStroke tvs_energyCountDown;
    private TextViewStroke tvs_energyFull;

    private TextViewStroke tvs_marketTime;
    /**
     * Non-null while the nest countdown runs; setSpriteTimeDown builds a new one only when this is
     * null, and onFinish or clearAllCountDownTimer clear it.
     */
    CountDownTimer downTimer_sprite;
    private TextViewStroke tvs_spriteTimer;
    private TextViewStroke tvs_wish;  //desire

    private ImageView iv_redPoint;  //接任務的紅點提示
    private ImageView redPoint_friend;  //加好友的紅點提示
    private Button btnScanTip;

    private ImageButton btn_FuJinWanJia;

    // 倒數計時器
    private CountDownTimer energyTimer;

    // 充能倒數
    private int energyCD;

    private LinearLayout layout_linearEnergy;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed this object; the ByHandler methods, refreshUI, showMessage, setNestBtn and
     * marketVisible route their view changes through it.
     */
    Handler handler = new Handler();

    // 廣播數量
    public int broadcastCount = 0;

    /**
     * Texts waiting to be shown, taken from the head by the runnable scheduled in
     * setBroadcastTextByHandler; a text leaves the queue as soon as it is handed to
     * setBroadcastText.
     */
    private LinkedList<String> broadcastQueue = new LinkedList<String>();

    /**
     * Delay in milliseconds before the first queued broadcast appears and between each later one.
     */
    private int refreshTime = 6000;
    private Handler broadcastHandler = new Handler();
    /**
     * True while a broadcast runnable is scheduled; it keeps a second runnable from starting when
     * more texts arrive, and is cleared only when the runnable finds the queue empty.
     */
    private boolean isHandlerRun = false;

    /**
     * Shared formatter for all three countdowns; each tick passes the milliseconds left to
     * getTimerFormat and shows the result as a string.
     */
    TextViewTool tvTool = new TextViewTool();

    // 該任務的POI 結束timer 時間列表
    double[] poiTimeArray = null;

    private FrameLayout layout_broadcast;

    public MissionTip missionTip;

    private static MapViewNormal mapViewNormal;

    // 按鈕點擊次數
    public int buttonClickNum = 0;
    // 是否要搜索地圖
    private boolean isScanMap = false;
    // 是否可以點擊scan按鈕
    private boolean canClickScan = true;

    // 活動按鈕
    SparseArray<FrameLayout> map_leftTopButtons = new SparseArray<FrameLayout>();

    /**
     * Unlock levels of the six top-left feature layouts in a fixed order, filled once by
     * refreshUI; map_leftTopButtons maps the same levels to the layouts themselves.
     */
    private ArrayList<Integer> arrayButtonLevels = new ArrayList<Integer>();

    /**
     * A second Handler, used only by removeBoView to take the scan animation view off the layout.
     */
    Handler handler_view = new Handler();

    /**
     * Inflated lazily by showMessage and added to the map layout once, then reused for every later
     * message until clearAllForExitMap removes it and nulls this field.
     */
    private FrameLayout layout_notice = null;
    private TextView text_notice = null;
    /**
     * Loaded once by getTranslateAnimation and shared by every notice, with one listener that
     * hides the notice when the animation ends.
     */
    private AnimationSet anim_set = null;
    /**
     * Last energy value shown; each countdown tick compares it with the native value so the label
     * is only rewritten when native energy has changed.
     */
    private int energyCount = 0;
    /**
     * One text size shared by the gold, power and diamond labels, applied on every set call.
     */
    private float goldTextSize = 25.0f;

    /**
     * False from scan until setIsGetResponse(true) is called; the scan listener ignores taps while
     * it is false, and setting it also sets canClickScan to the same value.
     */
    private boolean isGetResponse = true;

    /**
     * Holds only the latest nest animation; runNestAnimation replaces it without removing the
     * earlier one's view.
     */
    AnimationNest animNest = null;

    /**
     * Mirrors the selected state of btn_FuJinWanJia and is read through isFuJinWanJia.
     */
    private boolean isShowFuJinWanJia = false;

    /**
     * Returns the most recently constructed instance, or null if none has been built yet.
     */
    public static MapViewNormal getInstance()
    {
        return mapViewNormal;
    }

    /**
     * Stores the layout every findViewById in this class searches and registers this object as the
     * instance; no views are looked up until initAllButtons runs.
     */
    public MapViewNormal(RelativeLayout map_view_normal)
    {
        this.map_view_normal = map_view_normal;
        mapViewNormal = this;
    }

    public RelativeLayout getMapViewLayout()
    {
        return map_view_normal;
    }

    /**
     * Tapping home queues nativeExitMap on the render thread, but only once refreshUI has set
     * canExitMap and only for the first counted tap. buttonClickNum is shared by every counted
     * button, so after any counted tap the others are dropped until resetClickNum sets it back to
     * 0; for example, a task tap and then a home tap leave the counter at 2 and home does nothing.
     */
    public void initButton_home()
    {
        btn_home = (Button) map_view_normal.findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (canExitMap)
                {
                    buttonClickNum++;
                    if (buttonClickNum <= 1)
                    {
                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    CocosActivity.getActivity().nativeExitMap();
                                }
                            });
                    }
                }
            }
        });
    }

    /**
     * Looks up the scan button and attaches a new BtnScanListener; initAllButtons calls it only
     * inside its btn_home guard.
     */
    public void initButton_scan()
    {
        // 按鈕掃描
        btn_scan = (Button) map_view_normal.findViewById(R.id.button_scan);
        BtnScanListener listener = new BtnScanListener();
        btn_scan.setOnClickListener(listener);
    }

    /**
     * Shrinks a view to 60% of its unconstrained measured size. It is measured with UNSPECIFIED
     * specs, so the result is the view's natural size; for example, 100x50 becomes 60x30. Calling
     * it twice shrinks the view again, so callers only run it once, inside their null guard.
     */
    public void scaleButton(View view)
    {
        float scaleSize = 0.6f;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        lp.width = (int) (width * scaleSize);
        lp.height = (int) (height * scaleSize);
        view.setLayoutParams(lp);
    }

    /**
     * Runs every initializer only while btn_home is null, which holds on the first call and again
     * after clearAllForExitMap nulls it. It must run before checkGuide, refreshUI and
     * setScanButton, which dereference views that only these initializers find, such as btn_plane,
     * btnScanTip, the basic feature layouts and the energy labels.
     */
    public void initAllButtons()
    {
        if (btn_home == null)
        {
            initButton_home();          //退出按钮
            initButton_scan();          //扫描按钮
            initButton_friend();        //好友的按钮
            initView_rotate();          //圆点边缘旋转
            initEnergy();               //能量值
            initButton_task();          //任务按钮
            setBtnPlane();              //飞机按钮
            setBtnLocal();              //定位按钮
            initBtn_collect();          //收藏的孵化按钮
            initButton_work();          //工作按钮
            initButton_sprite();        //巢穴按钮
            initMarket();               //黑市按钮
            initButton_boss();          //boss 按钮
            initButton_scanTip();       //扫描提示按钮
            init_FuJinWanJia();
        }
    }

    /**
     * Registers guide steps by passing GuideView a guide id, a target view and that view's screen
     * position. One location array is reused: each getLocationOnScreen overwrites it, so every
     * group of calls uses the position of the view read just before it. The plane target is
     * shifted up and left by 25 pixels times the activity scale; with scale 2 and the plane at
     * (300, 800), the guide gets (250, 750). The ids are only forwarded here.
     */
    public void checkGuide()
    {
        int[] location = new int[2];
        btn_scan.getLocationOnScreen(location);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "102", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "106", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "305", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "314", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "1511", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "1508", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "1530", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "1535", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "1540", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2614", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2301", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "3201", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2614", btn_scan, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "4105", btn_scan, location[0], location[1], false);

        // These two ids are registered with no target view, using the scan button position still
        // held in location.
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2604", null, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2605", null, location[0], location[1], false);

        btn_plane.getLocationOnScreen(location);
        float scale = CocosActivity.getActivity().getScale();
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2610", btn_plane, (int)(location[0] - 25*scale), (int)(location[1] - 25*scale), true);

        btn_sprite.getLocationOnScreen(location);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "2302",btn_sprite, location[0], location[1], false);

        btn_boss.getLocationOnScreen(location);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "4003",btn_boss, location[0], location[1], false);

        btn_task.getLocationOnScreen(location);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "312", btn_task, location[0], location[1], false);

        // Picks the first non-null visible marker, converts its position to screen pixels and
        // subtracts the screen point of the visible region's farLeft corner, making it relative to
        // that corner; a marker at (500, 900) with the corner at (0, 60) yields (500, 840). With
        // an empty list or no visible marker, point stays null and the marker guides are skipped.
        ArrayList<Marker> list = UIFragment.getInstance().getMarkerList();
        if (list.size() > 0)
        {
            Point point = null;
            Marker target = null;
            for (Marker mk : list)
            {
                if (mk != null && mk.isVisible())
                {
                    LatLng ll = mk.getPosition();
                    point = UIFragment.getInstance().getProjection().toScreenLocation(ll);
                    LatLng llSrc = UIFragment.getInstance().getProjection().getVisibleRegion().farLeft;
                    Point pointSrc = UIFragment.getInstance().getProjection().toScreenLocation(llSrc);
                    point.offset(-pointSrc.x, -pointSrc.y);
                    target = mk;
                    break;
                }
            }

            if (point != null)
            {
                GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "308", target, point.x, point.y, false);
                GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "310", target, point.x, point.y, false);
                GuideView.getInstance().setGuideForMarker(CocosActivity.getActivity(), map_view_normal, "1517", target, point.x, point.y, false);
            }
        }

        btnScanTip.getLocationOnScreen(location);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "4101", btnScanTip, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "15261", btnScanTip, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "1531", btnScanTip, location[0], location[1], false);
        GuideView.getInstance().setGuide(CocosActivity.getActivity(), map_view_normal, "1536", btnScanTip, location[0], location[1], false);

        // Tries these ids in order with the single-argument setGuide and stops at the first call
        // that returns true; later ids are not tried.
        String[] guideIds = {"1014","607", "1526", "4301", "4302", "4303", "4304", "4305", "4306", "4307", "4308", "4309", "4310"};
        boolean isSuccess = false;
        for (String id : guideIds)
        {
            isSuccess = GuideView.getInstance().setGuide(id);
            if (isSuccess)
            {
                break;
            }
        }
    }

    // 設置廣播文字，循環顯示
    public void setBroadcastText(String text)
    {
        // Each call adds a new MyTextView to layout_broadcast and increments broadcastCount;
        // earlier views are not removed here. The layout is looked up again whenever
        // setBroadcastVisible(false) has nulled it, and the new view's width comes from the
        // layout's LayoutParams, which can hold the MATCH_PARENT or WRAP_CONTENT constant rather
        // than a pixel size.
        if (layout_broadcast == null)
        {
            layout_broadcast = (FrameLayout) map_view_normal.findViewById(R.id.layout_broadcast);
        }
        if (layout_broadcast != null)
        {
            MyTextView broadcastText = new MyTextView(CocosActivity.getActivity());
            setBroadcastVisible(true);
            broadcastText.setLayoutWidth(getLayoutParamsWidth(layout_broadcast));
            broadcastText.setColorText(text);
            layout_broadcast.addView(broadcastText);
            broadcastCount += 1;
        }
    }

    // 循環執行
    public void setBroadcastTextByHandler(final String text)
    {
        // Appends the text and, if no runnable is pending, schedules one on broadcastHandler that
        // shows the head text, removes it and reschedules itself every refreshTime ms until the
        // queue is empty. Three texts queued at once appear at 6, 12 and 18 seconds; the run at 24
        // seconds finds the queue empty and clears isHandlerRun, so the next text starts a new
        // cycle with a fresh 6-second wait.
        broadcastQueue.addLast(text);
        if (!isHandlerRun)
        {
            isHandlerRun = true;
            broadcastHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    if (broadcastQueue.size() > 0)
                    {
                        setBroadcastText(broadcastQueue.getFirst());
                        broadcastQueue.removeFirst();
                        broadcastHandler.postDelayed(this, refreshTime);
                    }
                    else
                    {
                        isHandlerRun = false;
                    }
                }
            }, refreshTime);
        }
    }

    // 設置廣播文字顯示
    public void setBroadcastVisible(boolean visible)
    {
        // Hiding also nulls layout_broadcast, so the next setBroadcastText looks it up again;
        // showing needs layout_broadcast to be non-null already, which setBroadcastText ensures
        // before calling it.
        if (visible)
        {
            layout_broadcast.setVisibility(View.VISIBLE);
        }
        else
        {
            layout_broadcast.setVisibility(View.INVISIBLE);
            layout_broadcast = null;
        }
    }

    public FrameLayout getLayoutBroadcast()
    {
        return layout_broadcast;
    }

    // 清除所有
    public void clearAll()
    {
        // Drops only the POI timer array; views, flags and countdowns are left as they are.
        poiTimeArray = null;
    }

    // 清除所有
    public void clearAllForExitMap()
    {
        // Removes the notice and scan animation views from the map layout and nulls the home,
        // scan, friend, work and sprite fields. Because btn_home becomes null, the next
        // initAllButtons call runs every initializer again, and each re-finds only the views whose
        // guard field is null. Countdowns are not stopped here; clearAllCountDownTimer does that.
        map_view_normal.removeView(layout_notice);
        map_view_normal.removeView(animBoView);

        clearAll();
        layout_notice = null;

        layout_friend = null;
        layout_resource = null;
        layout_sprite = null;
        btn_friend = null;
        btn_home = null;
        btn_work = null;

        btn_scan = null;
        btn_sprite = null;
        animRotate = null;
        animBoView = null;
        System.gc();
    }

    // 設置視圖顯示
    public void setViewVisible(View view, boolean visible)
    {
        if (visible)
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the friend views once, guarded by layout_friend. Tapping the layout shows the notice,
     * while tapping btn_friend queues nativeShowNearByUser on the render thread for the first
     * counted tap. tvs_wish is styled once here and gets its text later through setWishText.
     */
    public void initButton_friend()
    {
        // 好友按钮
        if (basicLayout_sheJiao == null)
        {
            basicLayout_sheJiao = (FrameLayout) map_view_normal.findViewById(R.id.basicLayout_sheJiao);
            basicLayout_sheJiao.setVisibility(View.INVISIBLE);
        }
        if (layout_sheJiao_noOpen == null)
        {
            layout_sheJiao_noOpen = (RelativeLayout) map_view_normal.findViewById(R.id.layout_sheJiao_noOpen);
        }

        if (layout_friend == null)
        {
            layout_friend = (RelativeLayout) map_view_normal.findViewById(R.id.layout_friend);
            btn_friend = (Button) map_view_normal.findViewById(R.id.btn_friend);
            layout_friend.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showMessage("");
                }
            });

            btn_friend.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    buttonClickNum++;
                    if (buttonClickNum <= 1)
                    {
                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeShowNearByUser();
                            }
                        });
                    }
                }
            });
            setViewVisible(btn_friend, true);

            if (tvs_wish == null)
            {
                tvs_wish = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_wish);
                tvs_wish.setTextSize(17.0f);
                tvs_wish.setFillColor(Color.WHITE);
                tvs_wish.setStrokeColor(255, 0, 0, 0);
                tvs_wish.setTypeface((CocosActivity.getActivity().getTypeface(Font.FONT_CCH)));
                tvs_wish.setGravity(TextViewStroke.CENTER);
            }
            //加好友的心愿文字
            setViewVisible(tvs_wish, true);
        }
    }

    /**
     * Changes nothing while basicLayout_sheJiao is not VISIBLE, and initButton_friend hides it.
     * Once it shows, nativeGetLevel is compared with the level nativeGetUserLevel returns for id
     * 105: at or above it layout_friend shows, below it the noOpen layout shows with that level in
     * its text. For example, level 3 against 5 shows the noOpen label 5級解鎖.
     */
    public void setButtonFriendVisible()
    {
        if (basicLayout_sheJiao.getVisibility() == View.VISIBLE)
        {
            if (nativeGetLevel() >= nativeGetUserLevel("105"))
            {
                layout_sheJiao_noOpen.setVisibility(View.INVISIBLE);
                layout_friend.setVisibility(View.VISIBLE);
            }
            else
            {
                layout_sheJiao_noOpen.setVisibility(View.VISIBLE);
                layout_friend.setVisibility(View.INVISIBLE);
                TextViewStroke tvs_noOpen = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_sheJiao_jieSuo);
                setJieSuoMiaoShu(tvs_noOpen, "105");
            }
        }
    }

    /**
     * Ignored until initButton_friend has found tvs_wish, so text sent earlier is lost rather than
     * queued.
     */
    public void setWishText(String text)
    {
        if (tvs_wish != null)
        {
            tvs_wish.setText(text);
        }
    }

    /**
     * Posts to handler for callers that are not on the handler's thread, so the view is only
     * touched there.
     */
    public void setWishTextByHandler(final String text)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                setWishText(text);
            }
        });
    }

    // 初始化打工按鈕
    public void initButton_work()
    {
        if (basicLayout_DaGong == null)
        {
            basicLayout_DaGong = (FrameLayout) map_view_normal.findViewById(R.id.basicLayout_daGong);
            basicLayout_DaGong.setVisibility(View.INVISIBLE);
        }
        if (layout_daGong_noOpen == null)
        {
            layout_daGong_noOpen = (RelativeLayout) map_view_normal.findViewById(R.id.layout_daGong_noOpen);
        }

        // Found once, guarded by btn_work. Tapping layout_resource only shows a notice: the unlock
        // level while nativeCheckUserLevel for id 103 fails, otherwise a fixed message. Tapping
        // btn_work queues nativeShowWork for the first counted tap.
        if (btn_work == null)
        {
            btn_work = (Button) map_view_normal.findViewById(R.id.btn_resource);
            layout_resource = (FrameLayout) map_view_normal.findViewById(R.id.layout_resource);
            layout_resource.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!nativeCheckUserLevel("103"))
                    {
                        String str = nativeGetUserLevel("103") + "級解鎖";
                        showMessage(str);
                    }
                    else
                    {
                        showMessage("你沒有精靈在打工哦");
                    }
                }
            });
            btn_work.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    buttonClickNum++;
                    if (buttonClickNum <= 1)
                    {
                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeShowWork();
                            }
                        });
                    }
                }
            });
        }
    }

    // 打工按鈕設置
    public void setWorkBtn()
    {
        // First chooses between layout_resource and the locked layout by comparing levels for id
        // 103. Then, only with layout_resource visible, btn_work shows when nativeCheckUserLevel
        // passes and nativeGetWorkNum is positive; with zero workers the button hides and a tap
        // reaches layout_resource's listener instead.
        if (nativeGetLevel() >= nativeGetUserLevel("103"))
        {
            layout_resource.setVisibility(View.VISIBLE);
            layout_daGong_noOpen.setVisibility(View.INVISIBLE);
        }
        else
        {
            layout_resource.setVisibility(View.INVISIBLE);
            layout_daGong_noOpen.setVisibility(View.VISIBLE);
            TextViewStroke tvs_noOpen = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_daGong_noOpen);
            setJieSuoMiaoShu(tvs_noOpen, "103");
        }
        if (layout_resource.getVisibility() == View.VISIBLE)
        {
            if (!nativeCheckUserLevel("103") || nativeGetWorkNum() <= 0)
            {
                setViewVisible(btn_work, false);
            }
            else
            {
                setViewVisible(btn_work, true);
            }
        }
    }

    // 初始化巢穴按鈕
    public void initButton_sprite()
    {
        if (basicLayout_chaoXue == null)
        {
            basicLayout_chaoXue = (FrameLayout) map_view_normal.findViewById(R.id.basicLayout_chaoXue);
            basicLayout_chaoXue.setVisibility(View.INVISIBLE);
        }
        if (layout_chaoXue_noOpen == null)
        {
            layout_chaoXue_noOpen = (RelativeLayout) map_view_normal.findViewById(R.id.layout_chaoXue_noOpen);
        }

        // Found once, guarded by btn_sprite; tvs_spriteTimer is styled here and fed by
        // setSpriteTimeDown. A tap when nativeGetNestsSize is zero or less shows a notice without
        // touching buttonClickNum; otherwise the first counted tap queues nativeShowNest.
        if (btn_sprite == null)
        {
            btn_sprite = (Button) map_view_normal.findViewById(R.id.btn_sprite);
            layout_sprite = (FrameLayout) map_view_normal.findViewById(R.id.layout_sprite);
            tvs_spriteTimer = (TextViewStroke) map_view_normal.findViewById(R.id.text_spriteTime);
            tvs_spriteTimer.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_CooperBlack));
            tvs_spriteTimer.setFillColor(Color.WHITE);
            tvs_spriteTimer.setTextSize(20.0f);
            tvs_spriteTimer.setGravity(TextViewStroke.CENTER);
            btn_sprite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (nativeGetNestsSize() <= 0)
                    {
                        showMessage("多加好友可以發現更多巢穴哦！");
                    }
                    else
                    {
                        buttonClickNum++;
                        if (buttonClickNum <= 1)
                        {
                            CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    nativeShowNest();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    // 巢穴按鈕設置
    public void setNestBtn()
    {
        // Posted to handler, so it runs after the current message on the handler's thread. At or
        // above the level for id 104 the sprite layout, button and timer text show and
        // setSpriteTimeDown starts a countdown if needed; below it the locked layout shows. The
        // countdown's onFinish calls back here, so the check repeats each time a countdown ends.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (nativeGetLevel() >= nativeGetUserLevel("104"))
                {
                    layout_sprite.setVisibility(View.VISIBLE);
                    layout_chaoXue_noOpen.setVisibility(View.INVISIBLE);
                }
                else
                {
                    layout_sprite.setVisibility(View.INVISIBLE);
                    layout_chaoXue_noOpen.setVisibility(View.VISIBLE);
                    TextViewStroke tvs_noOpen = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_chaoXue_noOpen);
                    setJieSuoMiaoShu(tvs_noOpen, "104");
                }
                if (layout_sprite.getVisibility() == View.VISIBLE)
                {
                    setViewVisible(btn_sprite, true);
                    //巢穴時間文字顯示
                    setViewVisible(tvs_spriteTimer, true);
                    setSpriteTimeDown();
                }
            }
        });
    }

    public void setSpriteTimeDown()
    {
        // nativeGetNestTime is read as seconds and truncated to a long: 90.7 becomes 90 and the
        // countdown runs 90,000 ms, ticking every second. Zero or less hides the timer text. A
        // running countdown is left alone, so a new nest time takes effect only after the current
        // one finishes or is cleared.
        long nestTime = (long) nativeGetNestTime();
        if (nestTime <= 0)
        {
            setViewVisible(tvs_spriteTimer, false);
        }
        else
        {
            if (downTimer_sprite == null)
            {
                downTimer_sprite = new CountDownTimer(nestTime * 1000, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        tvs_spriteTimer.setText(tvTool.getTimerFormat(millisUntilFinished).toString());
                    }

                    @Override
                    public void onFinish()
                    {
                        // Hides the text and clears the field so a new countdown can start, then
                        // re-runs setNestBtn, which restarts the countdown if native still reports
                        // time left.
                        tvs_spriteTimer.setVisibility(View.INVISIBLE);
                        if (downTimer_sprite != null)
                        {
                            downTimer_sprite.cancel();
                            downTimer_sprite = null;
                        }
                        setNestBtn();
                    }
                };
                downTimer_sprite.start();
            }
        }
    }

    // 初始化黑市按鈕
    public void initMarket()
    {
        if (basicLayout_heiShi == null)
        {
            basicLayout_heiShi = (FrameLayout) map_view_normal.findViewById(R.id.basicLayout_heiShi);
            basicLayout_heiShi.setVisibility(View.INVISIBLE);
        }
        if (layout_heiShi_noOpen == null)
        {
            layout_heiShi_noOpen = (RelativeLayout) map_view_normal.findViewById(R.id.layout_heiShi_noOpen);
        }

        // Found once, guarded by layout_market; the market time label is styled here and updated
        // by setMarketTimeDown. Only btn_market opens the market, queuing nativeShowMarket on the
        // render thread for the first counted tap.
        if (layout_market == null)
        {
            layout_market = (RelativeLayout) map_view_normal.findViewById(R.id.layout_market);
            btn_market = (Button) layout_market.findViewById(R.id.btn_market);
            tvs_marketTime = (TextViewStroke) layout_market.findViewById(R.id.text_market);
            Typeface tf = CocosActivity.getActivity().getTypeface(Font.FONT_CooperBlack);
            tvs_marketTime.setTypeface(tf);
            tvs_marketTime.setFillColor(Color.WHITE);
            tvs_marketTime.setTextSize(20.0f);
            layout_market.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
            btn_market.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    buttonClickNum++;
                    if (buttonClickNum <= 1)
                    {
                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeShowMarket();
                            }
                        });
                    }
                }
            });
        }
    }

    // 黑市按鈕顯示
    public void marketVisible()
    {
        // Posted to handler. Shows the market layout or its locked layout by comparing levels for
        // id 112; with the layout visible, nativeIsMarketVisible decides whether the button and
        // time label show, and a visible market starts its countdown.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                //黑市按鈕顯示、解鎖
                if (nativeGetLevel() >= nativeGetUserLevel("112"))
                {
                    layout_market.setVisibility(View.VISIBLE);
                    layout_heiShi_noOpen.setVisibility(View.INVISIBLE);
                }
                else
                {
                    layout_market.setVisibility(View.INVISIBLE);
                    layout_heiShi_noOpen.setVisibility(View.VISIBLE);
                    TextViewStroke tvs_market_noOpen = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_heiShi_noOpen);
                    setJieSuoMiaoShu(tvs_market_noOpen, "112");
                }
                if (layout_market.getVisibility() == View.VISIBLE)
                {
                    if (nativeIsMarketVisible())
                    {
                        setViewVisible(btn_market, true);
                        setViewVisible(tvs_marketTime, true);
                        setMarketTimeDown();
                    }
                    else
                    {
                        setViewVisible(btn_market, false);
                        setViewVisible(tvs_marketTime, false);
                    }
                }
            }
        });

    }

    // 黑市倒數計時
    public void setMarketTimeDown()
    {
        if (downTimer_market == null)
        {
            // nativeGetMarketTime is used as a closing time in epoch seconds while
            // currentTimeMillis is in milliseconds, so the current time is divided by 1000 before
            // subtracting. If closing is 90 seconds after now, existTime is 90 and the countdown
            // runs 90,000 ms. The countdown is only built when none is running.
            long countTime = System.currentTimeMillis();
            long closeTime = nativeGetMarketTime();
            long existTime = closeTime - countTime / 1000;
            downTimer_market = new CountDownTimer(existTime * 1000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    SpannableStringBuilder ssb = tvTool.getTimerFormat(millisUntilFinished);
                    tvs_marketTime.setGravity(TextViewStroke.CENTER);
                    tvs_marketTime.setText(ssb.toString());
                }

                @Override
                public void onFinish()
                {
                    // Cancels and clears the field so marketVisible, posted next, can build a
                    // fresh countdown if native still shows the market.
                    downTimer_market.cancel();
                    downTimer_market = null;
                    marketVisible();
                }
            };
            downTimer_market.start();
        }
    }

    // 初始化任務按鈕
    public void initButton_task()
    {
        if (basicLayout_renWu == null)
        {
            basicLayout_renWu = (FrameLayout) map_view_normal.findViewById(R.id.basicLayout_renWu);
            basicLayout_renWu.setVisibility(View.INVISIBLE);
        }
        if (layout_renWu_noOpen == null)
        {
            layout_renWu_noOpen = (RelativeLayout) map_view_normal.findViewById(R.id.layout_renWu_noOpen);
        }

        // Found once, guarded by btn_task; the first counted tap queues nativeShowMission on the
        // render thread.
        if (btn_task == null)
        {
            btn_task = (Button) map_view_normal.findViewById(R.id.button_task);
            btn_task.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    buttonClickNum++;
                    if (buttonClickNum <= 1)
                    {
                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                //進入到任務界面
                                nativeShowMission();
                            }
                        });
                    }
                }
            });
        }
    }

    //任务按钮设置显示
    public void setRenWuBtnVisible()
    {
        // Toggles btn_task itself rather than a wrapper layout against the unlock level for id
        // 111, filling the locked label when the player is below it.
        if (nativeGetLevel() >= nativeGetUserLevel("111"))
        {
            btn_task.setVisibility(View.VISIBLE);
            layout_renWu_noOpen.setVisibility(View.INVISIBLE);
        }
        else
        {
            btn_task.setVisibility(View.INVISIBLE);
            layout_renWu_noOpen.setVisibility(View.VISIBLE);
            TextViewStroke tvs_noOpen = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_renWu_noOpen);
            setJieSuoMiaoShu(tvs_noOpen, "111");
        }
    }

    //任務按鈕上的紅點
    public void setRedPoint(boolean visible)
    {
        // Finds the red dot on first use, so it works whenever the map layout holds that id,
        // whether or not initAllButtons has run.
        if (iv_redPoint == null)
        {
            iv_redPoint = (ImageView) map_view_normal.findViewById(R.id.iv_redPoint);
        }
        if (visible)
        {
            iv_redPoint.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_redPoint.setVisibility(View.INVISIBLE);
        }
    }

    public void setRedPointByHandler(final boolean visible)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                setRedPoint(visible);
            }
        });
    }

    //處理加好友按鈕上的紅點
    public void setRedPoint_friend(boolean visible)
    {
        // Same lazy lookup as setRedPoint, for the dot on the friend button.
        if (redPoint_friend == null)
        {
            redPoint_friend = (ImageView) map_view_normal.findViewById(R.id.redPoint_friend);
        }
        if (visible)
        {
            redPoint_friend.setVisibility(View.VISIBLE);
        }
        else
        {
            redPoint_friend.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts setRedPoint_friend to handler so the view is only changed on the handler's thread.
     */
    public void setFriendRedPointByHandler(final boolean visible)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                setRedPoint_friend(visible);
            }
        });
    }

    // 重置按鈕次數
    public void resetClickNum()
    {
        // Sets buttonClickNum back to 0, the only reset in this class; until then every counted
        // button ignores taps after the first.
        buttonClickNum = 0;
    }

    // 初始化Boss按鈕
    public void initButton_boss()
    {
        if (basicLayout_boss == null)
        {
            basicLayout_boss = (FrameLayout) map_view_normal.findViewById(R.id.basicLayout_boss);
            basicLayout_boss.setVisibility(View.INVISIBLE);
        }
        if (layout_boss_noOpen == null)
        {
            layout_boss_noOpen = (RelativeLayout) map_view_normal.findViewById(R.id.layout_boss_noOpen);
        }

        // Looked up and given new listeners on every call. Tapping the layout shows the unlock
        // level only while nativeCheckUserLevel for id 1501 fails; tapping btn_boss queues
        // nativeShowBoss for the first counted tap.
        layout_boss = (FrameLayout) map_view_normal.findViewById(R.id.layout_boss);
        btn_boss = (Button) map_view_normal.findViewById(R.id.btn_boss);
        layout_boss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!nativeCheckUserLevel("1501"))
                {
                    String str = nativeGetUserLevel("1501") + "級解鎖";
                    showMessage(str);
                }
            }
        });
        btn_boss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                buttonClickNum++;
                if (buttonClickNum <= 1)
                {
                    CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            nativeShowBoss();
                        }
                    });
                }
            }
        });
    }

    // Boss按鈕設置
    public void setButton_boss()
    {
        // Same two steps as setWorkBtn: choose between layout_boss and the locked layout by
        // comparing levels, then, with layout_boss visible, hide btn_boss if nativeCheckUserLevel
        // for id 1501 fails even though the level comparison passed.
        if (nativeGetLevel() >= nativeGetUserLevel("1501"))
        {
            layout_boss.setVisibility(View.VISIBLE);
            layout_boss_noOpen.setVisibility(View.INVISIBLE);
        }
        else
        {
            layout_boss.setVisibility(View.INVISIBLE);
            layout_boss_noOpen.setVisibility(View.VISIBLE);
            TextViewStroke tvs_noOpen = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_boss_noOpen);
            setJieSuoMiaoShu(tvs_noOpen, "1501");
        }
        if (layout_boss.getVisibility() == View.VISIBLE)
        {
            if (!nativeCheckUserLevel("1501"))
            {
                setViewVisible(btn_boss, false);
            }
            else
            {
                setViewVisible(btn_boss, true);
            }
        }
    }

    /**
     * Ignores taps while canClickScan or isGetResponse is false. It first needs a located city for
     * the current map state: a (0, 0) location shows a wait toast, and in normal mode also
     * restarts location. It then picks one action: buy energy when energy is zero or less and no
     * scan is armed, offer a new browse when browse time has run out, show a ScanPOIDialog when
     * native returns a non-empty check string, or finish the guide and call scan.
     */
    private class BtnScanListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            if (getCanClickScan() && getIsGetResponse())
            {
                switch (UIFragment.getInstance().mapState)
                {
                    case MAP_BROWSE:
                    {
                        LatLng location = UIFragment.getInstance().getBrowseCity().getLocation();
                        if (location.latitude == 0 && location.longitude == 0)
                        {
                            Toast.makeText(CocosActivity.getActivity(), "請等待定位完成", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    break;
                    case MAP_NORMAL:
                    {
                        LatLng location = UIFragment.getInstance().getLocalCity().getLocation();
                        if (location.latitude == 0 && location.longitude == 0)
                        {
                            Toast.makeText(CocosActivity.getActivity(), "請等待定位完成", Toast.LENGTH_SHORT).show();
                            UIFragment.getInstance().startLocation();
                            return;
                        }
                    }
                    break;
                }
                int energyCount = nativeGetEnergy();
                // The energy branch is skipped while isScanMap is true, so a scan already armed is
                // not turned into an energy purchase.
                if (energyCount <= 0 & !getScanMap())
                {
                    CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeBuyEnergy();
                            }
                        });
                }
                else if (UIFragment.getInstance().mapState == MapState.MAP_BROWSE && UIFragment.getInstance().mapViewFlying.nativeGetVirtualTimeLeft() <= 0)
                {
                    // Browse time is used up: the browse timer and its dialog are set up again
                    // with a prompt to browse to this place once more, and no scan starts.
                    UIFragment.getInstance().mapViewFlying.initBrowseTimer();
                    UIFragment.getInstance().mapViewFlying.setTimerDialog();
                    String str = "漫遊結束，是否重新漫遊到這個位置？";
                    UIFragment.getInstance().mapViewFlying.setTextPlace(str);
                }
                else
                {
                    String checkPOIStr = nativeGetCheckPOIString();
                    if (checkPOIStr != null && !checkPOIStr.equals(""))
                    {
                        // The dialog gets the native string as it is; scan is not called on this
                        // path.
                        new ScanPOIDialog(checkPOIStr);
                    }
                    else
                    {
                        GuideView.getInstance().finishGuide();
                        scan();
                    }
                }
            }
        }
    }

    public void initBtn_collect()
    {
        // Finds the collect button once and hides it together with its layout; no click listener
        // is attached here.
        if (btn_collect == null)
        {
            btn_collect = (Button) map_view_normal.findViewById(R.id.btn_collect);
            View layout_collect = map_view_normal.findViewById(R.id.layout_collect);
            layout_collect.setVisibility(View.INVISIBLE);
            btn_collect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decodes the cached snapshot from the Cache folder under getLibPath; BitmapFactory.decodeFile
     * returns null for a missing or unreadable file, and that value is passed on as it is.
     * uploadImageState is set to Favorite before asyncUploadImage is called.
     */
    public void asyncUploadFavorite(String id)
    {
        final String filePath = CocosActivity.getActivity().getLibPath() + "/Cache/favorite_snapshot.jpg";
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        CocosActivity.getActivity().uploadImageState = UploadImageState.Favorite; //上传图片状态为收藏
        CocosActivity.getActivity().asyncUploadImage(bm, id);
    }

    public native void nativeUploadFavorite(String imagePath, String id); //上传收藏

    public native boolean nativeIsFullFavorite(); //是否达到最大收藏数量

    public native int nativeGetFavoriteSize();

    public native boolean nativeIsCollectedSamePlace(double latitude, double longitude); //是否收藏过该地点

    public native void nativeShowCollectPanel(double latitude, double longitude, String id); //显示收藏面板

    /**
     * Swaps the rotation ring, scan button and energy background drawables to match the map state,
     * then restyles the energy labels. It dereferences views found by initView_rotate,
     * initButton_scan and initEnergy, so those must have run. Other states leave the drawables
     * unchanged but still reset label sizes and fill colors.
     */
    public void setScanButton(MapState mapState)
    {
        switch (mapState)
        {
            case MAP_BROWSE:
                view_rotate.setBackgroundResource(R.drawable.rotating_browse);
                btn_scan.setBackgroundResource(R.drawable.button_scan_flying);
                img_energyBg.setBackgroundResource(R.drawable.plus_browse);
                break;
            case MAP_NORMAL:
                view_rotate.setBackgroundResource(R.drawable.rotating_normal);
                btn_scan.setBackgroundResource(R.drawable.button_scan);
                img_energyBg.setBackgroundResource(R.drawable.plus_normal);
                break;
            default:
                break;
        }
        setEnergySyle(mapState);
    }

    /**
     * Locks the scan button by clearing both isGetResponse and canClickScan, then removes the
     * long-click marker and all markers before scanPOI arms the scan.
     */
    public void scan()
    {
        if (UIFragment.getInstance().needRelaodMapData)
        {
            UIFragment.getInstance().needRelaodMapData = false;
        }
        setCanClickScan(false);
        setIsGetResponse(false);
        UIFragment.getInstance().removeLongClickMarker();
        UIFragment.getInstance().clearMarkers();
        scanPOI();
    }

    public void scanPOI()
    {
        // Arms isScanMap in both map states: normal mode refreshes the local position and then
        // sets it, browse mode lets moveToBrowsePosition set it after re-adding the browse marker.
        // scanMap acts only while this flag is set.
        switch (UIFragment.getInstance().mapState)
        {
            case MAP_BROWSE:
                moveToBrowsePosition();
                break;
            case MAP_NORMAL:
                moveToLocalPosition();
                setScanMap(true);
                break;
            default:
                break;
        }
    }

    public void moveToBrowsePosition()
    {
        UIFragment.getInstance().clearMarkers();
        UIFragment.getInstance().addBrowseMarker();
        setScanMap(true);
    }

    /**
     * Without location consent addLocalMarker is called directly and the case is logged; with
     * consent startLocation requests a new fix.
     */
    public void moveToLocalPosition()
    {
        if (!CocosActivity.getActivity().isAgreeLocation())
        {
            Log.d("cn.citypet", "MapViewNormal moveToLocalPostion 不同意定位");
            UIFragment.getInstance().addLocalMarker();
        }
        else
        {
            UIFragment.getInstance().startLocation();
        }
    }

    public void setScanMap(boolean isScanMap)
    {
        this.isScanMap = isScanMap;
    }

    public boolean getScanMap()
    {
        return isScanMap;
    }

    public void setCanClickScan(boolean canClick)
    {
        this.canClickScan = canClick;
    }

    public boolean getCanClickScan()
    {
        return this.canClickScan;
    }

    /**
     * Does nothing unless isScanMap is set, and clears it at the end, so each arming yields one
     * scan. It disables map scrolling, sends the browse or physical position to native, shows the
     * rotate view and BoView, and passes native the visible region as its south-west corner plus
     * spans, where width is the latitude difference and height the longitude difference.
     */
    public void scanMap()
    {
        if (getScanMap())
        {
            UIFragment.getInstance().setMapScrollEnabled(false);
            switch (UIFragment.getInstance().mapState)
            {
                case MAP_BROWSE:
                    nativeSetVirtualPosition(UIFragment.getInstance().getBrowseCity().getLocation().latitude, UIFragment.getInstance().getBrowseCity().getLocation().longitude);
                    break;
                case MAP_NORMAL:
                    nativeSetPhysicalPosition(UIFragment.getInstance().getLocalCity().getLocation().latitude, UIFragment.getInstance().getLocalCity().getLocation().longitude);
                    break;
                default:
                    break;
            }

            view_rotate.setVisibility(View.VISIBLE);
            if (animBoView == null)
            {
                animBoView = new AnimationBoView(CocosActivity.getActivity());
                map_view_normal.addView(animBoView);
            }

            UIFragment.getInstance().mapVisibleRegion();

            // Example: north-east latitude 10.04 and south-west latitude 10.00 give width 0.04;
            // abs keeps the span positive whichever corner holds the larger value.
            double width = Math.abs(UIFragment.getInstance().mEastNorthLatLng.latitude - UIFragment.getInstance().mWestSouthLatLng.latitude);
            double height = Math.abs(UIFragment.getInstance().mEastNorthLatLng.longitude - UIFragment.getInstance().mWestSouthLatLng.longitude);
            nativeSetScreenVisible(UIFragment.getInstance().mWestSouthLatLng.latitude, UIFragment.getInstance().mWestSouthLatLng.longitude, width, height);
            if (animRotate == null)
            {
                animRotate = new AnimationRotate(CocosActivity.getActivity(), view_rotate, R.anim.anim_rotate, this);
            }
            animRotate.start();
            // saoMiao is delayed by half of the BoView delay on a java.util.Timer thread and then
            // handed to the render thread; with a delay of 2000 ms it runs after about 1000 ms. A
            // new Timer is created for each scan.
            TimerTask tt = new TimerTask()
            {
                public void run()
                {
                    CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            saoMiao();
                        }
                    });
                }
            };
            Timer timer = new Timer();
            timer.schedule(tt, animBoView.getDelayTime() / 2);
            setScanMap(false);
        }
    }

    //弹出提示
    public void showMessage(final String text)
    {
        // Posted to handler so any thread can call it. The notice layout is inflated and centered
        // in the map layout on first use, then reused: each call replaces the text and restarts
        // the shared animation, whose end listener hides the notice.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (layout_notice == null)
                {
                    layout_notice = (FrameLayout) CocosActivity.getActivity().getLayoutInflater().inflate(R.layout.layout_notice, null);
                    layout_notice.setBackgroundResource(R.drawable.dialog_notice_back);
                    text_notice = (TextView) layout_notice.findViewById(R.id.text_notice);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    layout_notice.setLayoutParams(lp);
                    map_view_normal.addView(layout_notice);
                }

                text_notice.setText(text);
                layout_notice.startAnimation(getTranslateAnimation());
            }
        });

    }

    public void hideMessage()
    {
        // Needs layout_notice to exist; the animation listener, its caller here, checks for null
        // first.
        layout_notice.setVisibility(View.INVISIBLE);
    }

    /**
     * Only onAnimationEnd acts: it clears the finished animation and hides the notice, skipping
     * both once clearAllForExitMap has nulled layout_notice.
     */
    private class TransLateAnimListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            //hide
            if (layout_notice != null)
            {
                layout_notice.clearAnimation();
                hideMessage();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    public Animation getTranslateAnimation()
    {
        // Loads R.anim.anim_set once; the cast needs that resource's root to be a set. Because the
        // same instance is returned, starting it on the notice again restarts one shared
        // animation.
        if (anim_set == null)
        {
            anim_set = (AnimationSet) AnimationUtils.loadAnimation(CocosActivity.getActivity(), R.anim.anim_set);
            anim_set.setAnimationListener(new TransLateAnimListener());
        }
        return anim_set;
    }

    public void initView_rotate()
    {
        if (view_rotate == null)
        {
            view_rotate = (ImageView) map_view_normal.findViewById(R.id.view_rotate_normal);
        }
    }

    /**
     * Checks the field on the calling thread, then posts the removal to handler_view, where the
     * view is taken off the map layout and the field cleared.
     */
    public void removeBoView()
    {
        if (animBoView != null)
        {
            handler_view.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        map_view_normal.removeView(animBoView);
                        animBoView = null;
                    }
                });
        }
    }

    /**
     * Finds and styles the energy views once, guarded by textView_energy. It starts in the full
     * state: the countdown row is hidden and the full label shown until setEnergy decides
     * otherwise.
     */
    public void initEnergy()
    {
        if (textView_energy == null)
        {
            textView_energy = (TextViewStroke) map_view_normal.findViewById(R.id.energy);
            textView_describeEnergy = (TextViewStroke) map_view_normal.findViewById(R.id.energyDescribe);
            img_energyBg = (ImageView) map_view_normal.findViewById(R.id.energyBg);
            tvs_energyCountDown = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_energyCountDown);
            layout_linearEnergy = (LinearLayout) map_view_normal.findViewById(R.id.layout_linearEnergy);
            tvs_energyFull = (TextViewStroke) map_view_normal.findViewById(R.id.tvs_energyFull);

            Typeface tf = CocosActivity.getActivity().getTypeface(Font.FONT_CCH);


            setViewVisible(layout_linearEnergy, false);
            setViewVisible(tvs_energyFull, true);
            tvs_energyFull.setTypeface(tf);
            tvs_energyFull.setTextSize(24.0f);
            tvs_energyFull.setGravity(TextViewStroke.CENTER);
            tvs_energyFull.setFillColor(Color.WHITE);

            textView_energy.setTypeface(tf);
            textView_energy.setTextSize(25.0f);
            textView_energy.setGravity(TextViewStroke.CENTER);

            textView_describeEnergy.setTypeface(tf);
            textView_describeEnergy.setTextSize(20.0f);
            textView_describeEnergy.setGravity(TextViewStroke.CENTER);
            tvs_energyCountDown.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_CooperBlack));
            tvs_energyCountDown.setGravity(TextViewStroke.CENTER);
        }
    }

    /**
     * Sets sizes and white fill on the energy labels, then gives all four labels one stroke color
     * chosen by map state; other states keep the previous stroke. Called by setScanButton after
     * the drawables change.
     */
    public void setEnergySyle(MapState mapState)
    {
        textView_energy.setTextSize(36.0f);
        textView_energy.setFillColor(Color.WHITE);

        textView_describeEnergy.setTextSize(24.0f);
        textView_describeEnergy.setFillColor(Color.WHITE);

        tvs_energyCountDown.setTextSize(24.0f);
        tvs_energyCountDown.setFillColor(Color.WHITE);

        switch (mapState)
        {
            case MAP_BROWSE:
                textView_energy.setStrokeColor(255, 71, 150, 54);
                textView_describeEnergy.setStrokeColor(255, 71, 150, 54);
                tvs_energyCountDown.setStrokeColor(255, 71, 150, 54);
                tvs_energyFull.setStrokeColor(255, 71, 150, 54);

                break;
            case MAP_NORMAL:
                textView_energy.setStrokeColor(255, 27, 110, 151);
                textView_describeEnergy.setStrokeColor(255, 27, 110, 151);
                tvs_energyCountDown.setStrokeColor(255, 27, 110, 151);
                tvs_energyFull.setStrokeColor(255, 27, 110, 151);
                break;
            default:
                break;
        }
        textView_energy.invalidate();
        textView_describeEnergy.invalidate();
        tvs_energyFull.invalidate();
    }

    /**
     * Reads the remaining recharge seconds on the calling thread before posting setEnergy, so the
     * countdown it may start begins from this value; a countdown already running ignores it.
     */
    public void initEnergyInfo()
    {
        energyCD = nativeGetEnergyCD();  //剩餘的充能時間
        handler.post(new Runnable() {
            @Override
            public void run() {
                setEnergy();
            }
        });
    }

    /**
     * At or above the maximum it stops any countdown and shows MAX with the full label. Below it,
     * it shows the count and, if no countdown runs, starts one of energyCD seconds: with energyCD
     * 120 it runs 120,000 ms and ticks every second. A running countdown keeps its own end time.
     */
    public void setEnergy()
    {
        energyCount = nativeGetEnergy();    //能量的數量
        int maxCount = nativeGetEnergyMax();    //最大的能量數
        if (energyCount >= maxCount)
        {
            if (energyTimer != null)
            {
                energyTimer.cancel();
                energyTimer = null;
            }
            textView_energy.setText("MAX");

            tvs_energyFull.setText("能量已充滿");
            setViewVisible(tvs_energyFull, true);
            setViewVisible(layout_linearEnergy, false);
        }
        else
        {
            setViewVisible(tvs_energyFull, false);
            setViewVisible(layout_linearEnergy, true);
            textView_energy.setText(String.valueOf(energyCount + ""));
            textView_describeEnergy.setText("充能倒計時 ");
            if (energyTimer == null)
            {
                energyTimer = new CountDownTimer(energyCD * 1000, 1000)
                {
                    @Override
                    public void onTick(final long millisUntilFinished)
                    {
                        // Each tick shows the time left, refreshes the count when native energy
                        // changed, and queues the remaining whole seconds minus one to native on
                        // the render thread: 59,400 ms left sends 58.
                        String time = tvTool.getTimerFormat(millisUntilFinished).toString();
                        tvs_energyCountDown.setText(time + "");

                        if (energyCount != nativeGetEnergy())
                        {
                            energyCount = nativeGetEnergy();
                            textView_energy.setText(String.valueOf(energyCount));
                        }

                        // Rebinds the field to this countdown if it was nulled while still
                        // ticking, so later cancels can reach it.
                        if (energyTimer == null)
                        {
                            energyTimer = this;
                        }
                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                        {
                            public void run()
                            {
                                nativeSetEnergyCDLeft((int)(millisUntilFinished / 1000) - 1);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        // One charge completes: energy goes up by 1 in native, and setEnergy
                        // either shows MAX or starts the next countdown of a whole recharge
                        // (nativeGetEnergyCDMax).
                        energyCD = nativeGetEnergyCDMax();
                        // The native count is read, raised by one and written back before
                        // setEnergy reads it again; energyTimer is nulled first so setEnergy's
                        // null check starts the next countdown.
                        energyCount = nativeGetEnergy();
                        energyCount += 1;
                        nativeSetEnergyCount(energyCount);

                        if (energyTimer != null)
                        {
                            energyTimer.cancel();
                            energyTimer = null;
                        }
                        setEnergy();
                    }

                }.start();
            }
        }
    }

    // 關閉所有的Timer
    public void clearAllCountDownTimer()
    {
        // Cancels and clears the energy, market and sprite countdowns, so their set methods build
        // new ones on their next call.
        if(energyTimer != null)
        {
            energyTimer.cancel();
            energyTimer = null;
        }

        if(downTimer_market != null)
        {
            downTimer_market.cancel();
            downTimer_market = null;
        }

        if(downTimer_sprite != null)
        {
            downTimer_sprite.cancel();
            downTimer_sprite = null;
        }
    }

    //初始化、設置金幣資料
    public void setMoney(int gold)
    {
        // Finds the gold label on first use and restyles it on every call; the number is shown in
        // plain decimal.
        if(tvs_gold == null)
            tvs_gold = (TextViewStroke) map_view_normal.findViewById(R.id.text_goldNum);

        tvs_gold.setTextSize(goldTextSize);
        tvs_gold.setGravity(TextViewStroke.CENTER);
        tvs_gold.setText(String.valueOf(gold)+"");
    }

    //初始化、設置体力
    public void setPower(String power)
    {
        // refreshUI passes a current/max string such as 35/100, which is shown as given.
        if(tvs_power == null)
            tvs_power = (TextViewStroke) map_view_normal.findViewById(R.id.text_power);

        tvs_power.setTextSize(goldTextSize);
        tvs_power.setGravity(TextViewStroke.CENTER);
        tvs_power.setText(power+"");
    }

    //初始化、設置鑽石資料
    public void setDiamond(int diamond)
    {
        if(tvs_diamond == null)
            tvs_diamond = (TextViewStroke)map_view_normal.findViewById(R.id.text_diamondsNum);

        tvs_diamond.setTextSize(goldTextSize);
        tvs_diamond.setGravity(TextViewStroke.CENTER);
        tvs_diamond.setText(String.valueOf(diamond)+"");
    }

    /**
     * nativeGetGold, nativeGetDiamond, nativeGetPower and nativeGetPowerMax are read only by
     * refreshUI on the handler thread, unlike the show methods, which are queued on the render
     * thread.
     */
    public native int nativeGetGold();
    public native int nativeGetDiamond();
    public native int nativeGetPower();
    public native int nativeGetPowerMax ();
    public native int nativeGetLevel();
    /**
     * Takes an id string and returns the level compared with nativeGetLevel; every locked label
     * and level comparison in this class goes through it.
     */
    public native int nativeGetUserLevel(String levelID);
    public native int nativeGetNestsSize();
    public native int nativeGetMarketTime();
    public native double nativeGetNestTime();
    public native boolean nativeIsMarketVisible();
    public native void nativeShowNest();       //显示巢穴
    public native void nativeHideCocos();      //隐藏Cocos界面
    public native void nativeBuyEnergy();

    public native void nativeCancelBrowse();
    public native void nativeShowBoss();

    /**
     * Posted to handler. It refreshes gold, power as current/max and diamonds, and on its first
     * run reads the six unlock levels to build the level list and the level-to-layout map passed
     * to TopLeftButtonsManager. It then applies each feature's unlock state, allows exiting the
     * map, reloads energy and updates the market. initAllButtons must have run first, or the
     * stored layouts are null.
     */
    public void refreshUI()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                int money = nativeGetGold();
                String power = nativeGetPower()+"/"+ nativeGetPowerMax();
                int diamond = nativeGetDiamond();

                setMoney(money);
                setPower(power);
                setDiamond(diamond);

                if (arrayButtonLevels.size() <= 0)
                {
                    int levelRenWu = nativeGetUserLevel("111");
                    int levelSheJiao = nativeGetUserLevel("105");
                    int levelDaGong = nativeGetUserLevel("103");
                    int levelChaoXue = nativeGetUserLevel("104");
                    int levelHeiShi = nativeGetUserLevel("112");
                    int levelBoss = nativeGetUserLevel("1501");

                    // SparseArray.put replaces an earlier entry with the same key, so two features
                    // sharing one unlock level leave only the later layout in the map while the
                    // list holds that level twice.
                    map_leftTopButtons.put(levelRenWu, basicLayout_renWu);
                    map_leftTopButtons.put(levelSheJiao, basicLayout_sheJiao);
                    map_leftTopButtons.put(levelDaGong, basicLayout_DaGong);
                    map_leftTopButtons.put(levelChaoXue, basicLayout_chaoXue);
                    map_leftTopButtons.put(levelHeiShi, basicLayout_heiShi);
                    map_leftTopButtons.put(levelBoss, basicLayout_boss);

                    arrayButtonLevels.add(levelRenWu);
                    arrayButtonLevels.add(levelSheJiao);
                    arrayButtonLevels.add(levelDaGong);
                    arrayButtonLevels.add(levelChaoXue);
                    arrayButtonLevels.add(levelHeiShi);
                    arrayButtonLevels.add(levelBoss);
                }
                TopLeftButtonsManager.getInstance().setPosition(arrayButtonLevels, map_leftTopButtons);

                setNestBtn();
                setWorkBtn();
                setButton_boss();
                canExitMap = true;

                setButtonFriendVisible();
                setRenWuBtnVisible();

                initEnergyInfo();

                marketVisible();
            }
        });
    }

    /**
     * Found, shrunk by scaleButton and wired once; the first counted tap queues nativePlane on the
     * render thread.
     */
    public void setBtnPlane()
    {
        if (btn_plane == null)
        {
            btn_plane = (Button) map_view_normal.findViewById(R.id.button_plane);
            scaleButton(btn_plane);
            btn_plane.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        buttonClickNum++;
                        if (buttonClickNum <= 1)
                        {
                            CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        nativePlane();
                                    }
                                });
                        }
                    }
                });
        }
    }

    public native void nativePlane();

    /**
     * Found, shrunk and wired once. Taps are not counted: in browse mode they open the return
     * dialog, in normal mode they refresh the local position.
     */
    public void setBtnLocal()
    {
        if (btn_location == null)
        {
            btn_location = (Button) map_view_normal.findViewById(R.id.btn_return);
            scaleButton(btn_location);
            btn_location.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        switch (UIFragment.getInstance().mapState)
                        {
                            case MAP_BROWSE:
                                UIFragment.getInstance().mapViewFlying.setDialogReturn();
                                break;
                            case MAP_NORMAL:
                                moveToLocalPosition();
                                break;
                            default:
                                break;
                        }
                    }
                });
        }
    }

    /**
     * Posted to handler and acts only while missionTip is null, so one tip at a time is added
     * until the public field is cleared. Index 0 and 1 pick the mission and mission-finish
     * messages; any other index still adds the tip, with no message set.
     */
    public void showMissionTip(final int index, final String missionName, final String headPath)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (missionTip == null)
                {
                    missionTip = new MissionTip(CocosActivity.getActivity());
                    switch (index)
                    {
                        case 0:
                            missionTip.setMessage(POIModelType.Mission, missionName, headPath);
                            break;
                        case 1:
                            missionTip.setMessage(POIModelType.MissionFinish, missionName, headPath);
                            break;
                        default:
                            break;
                    }

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Places the tip under the boss layer.
                    lp.addRule(RelativeLayout.BELOW, R.id.basicLayout_boss);
                    missionTip.setLayoutParams(lp);
                    map_view_normal.addView(missionTip);
                    missionTip.runAnimation();
                }
            }
        });
    }

    /**
     * Measures with UNSPECIFIED specs and returns the natural width, which can differ from the
     * width the view gets in its parent's layout.
     */
    public int getViewWidth(View view)
    {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    public int getViewHeight(View view)
    {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Returns the requested width, which may be the MATCH_PARENT or WRAP_CONTENT constant rather
     * than pixels; the view must already have LayoutParams.
     */
    public int getLayoutParamsWidth(View view)
    {
        return view.getLayoutParams().width;
    }

    public int getLayoutParamsHeight(View view)
    {
        return view.getLayoutParams().height;
    }

    /**
     * Also sets canClickScan to the same value through the instance, so one call re-enables the
     * scan button on a response and scan disables both flags together.
     */
    public void setIsGetResponse(boolean isSuccess)
    {
        isGetResponse = isSuccess;
        MapViewNormal.getInstance().setCanClickScan(isSuccess);
    }

    public boolean getIsGetResponse()
    {
        return isGetResponse;
    }

    /**
     * Each call creates a new AnimationNest and adds its image view; the previous one stays in the
     * layout, and removeNestAnimation only removes the latest.
     */
    public void runNestAnimation(String iconPath)
    {
        animNest = new AnimationNest(iconPath);
        map_view_normal.addView(animNest.getImageView());
        animNest.runAction();
    }

    /**
     * Posts runNestAnimation to handler so the view is added on the handler's thread.
     */
    public void runNestAnimationByHandler(final String iconPath)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runNestAnimation(iconPath);
            }
        });
    }

    public void removeNestAnimation()
    {
        if (animNest != null)
        {
            map_view_normal.removeView(animNest.getImageView());
            animNest.releaseAll();
            animNest = null;
        }
    }

    public void initButton_scanTip()
    {
        // Found and wired once; the first counted tap queues nativeShowScanTip on the render
        // thread.
        if (btnScanTip == null)
        {
            btnScanTip = (Button) map_view_normal.findViewById(R.id.btn_scanTip);
            btnScanTip.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        buttonClickNum++;
                        if (buttonClickNum <= 1)
                        {
                            CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeShowScanTip();
                                }
                            });

                        }
                    }
                });
        }
    }

    public native void nativeShowScanTip();

    private GuideTranslation guideTranslation;
    /**
     * Adds one GuideTranslation placed from half the activity width and height; later calls do
     * nothing while it exists.
     */
    public void addGuideTranslation()
    {
        if (guideTranslation == null)
        {
            guideTranslation = new GuideTranslation(CocosActivity.getActivity());
            guideTranslation.addGuideView(CocosActivity.getActivity().getWidth()/2, CocosActivity.getActivity().getHeight()/2);
            map_view_normal.addView(guideTranslation);
        }
    }

    /**
     * Counts calls on guideTranslation.moveCount and removes the view only once the count passes
     * 1: starting from 0, the first call keeps it and the second removes it. It then finishes
     * guide 2604 and, 500 ms later on handler, sets guide 2605 at the screen center.
     */
    public void removeGuideTranslation()
    {
        if (guideTranslation != null)
        {
            guideTranslation.moveCount +=1;
            if (guideTranslation.moveCount > 1)
            {
                map_view_normal.removeView(guideTranslation);
                guideTranslation = null;

                GuideView.getInstance().finishGuide("2604");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideView.getInstance().setGuide(CocosActivity.getActivity(),map_view_normal, "2605", null, CocosActivity.getActivity().getWidth()/2, CocosActivity.getActivity().getHeight()/2, false);
                    }
                }, 500);
            }
        }
    }

    public FrameLayout guideLongClick;

    ObjectAnimator oa_guideLongClick;

    /**
     * Builds the long-press hint once: a container with its top-left corner at the screen center,
     * a hand image at its top centered horizontally and the long-click image at its bottom. Its
     * scale pulses 1.2 to 0.8 to 1.2 over 1000 ms and repeats without end, so removeGuideLongClick
     * must cancel the animator.
     */
    public void addGuideLongClick()
    {
        if (guideLongClick == null)
        {
            guideLongClick = new FrameLayout(CocosActivity.getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guideLongClick.setLayoutParams(lp);
            guideLongClick.setX(CocosActivity.getActivity().getWidth()/2);
            guideLongClick.setY(CocosActivity.getActivity().getHeight()/2);
            map_view_normal.addView(guideLongClick);

            //ImageView
            ImageView iv_hand = new ImageView(CocosActivity.getActivity());
            FrameLayout.LayoutParams hand_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hand_lp.gravity = Gravity.CENTER_HORIZONTAL;
            iv_hand.setLayoutParams(hand_lp);
            iv_hand.setBackgroundResource(R.drawable.guide_hand);
            guideLongClick.addView(iv_hand);

            ImageView iv_longClick = new ImageView(CocosActivity.getActivity());
            FrameLayout.LayoutParams longClick_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            longClick_lp.gravity = Gravity.BOTTOM;
            iv_longClick.setLayoutParams(longClick_lp);
            iv_longClick.setBackgroundResource(R.drawable.map_long_click);
            guideLongClick.addView(iv_longClick);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.8f, 1.2f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.8f, 1.2f);
            oa_guideLongClick = ObjectAnimator.ofPropertyValuesHolder(guideLongClick, scaleX, scaleY);
            oa_guideLongClick.setDuration(1000);
            oa_guideLongClick.setRepeatCount(ValueAnimator.INFINITE);
            oa_guideLongClick.start();
        }
    }

    /**
     * Cancels the endless animator before dropping the view, then finishes guides 2605 and 2612;
     * does nothing if the hint was never added.
     */
    public void removeGuideLongClick()
    {
        if (guideLongClick != null)
        {
            if (oa_guideLongClick != null)
            {
                oa_guideLongClick.cancel();
                oa_guideLongClick = null;
            }

            map_view_normal.removeView(guideLongClick);
            guideLongClick = null;

            GuideView.getInstance().finishGuide("2605");
            GuideView.getInstance().finishGuide("2612");
        }
    }

    /**
     * Builds a confirm dialog asking whether to switch trade partners. OK cancels and clears the
     * market countdown, so the next setMarketTimeDown can start a fresh one, and queues
     * nativeShowNewMarket on the render thread. Cancel calls nativeHideCocos directly on the click
     * thread instead of queuing it.
     */
    public void showAskMarketDialog()
    {
        final AskDialog dialog = new AskDialog(CocosActivity.getActivity());
        dialog.showDialog();
        dialog.setTextCost("當前正在和另一個商人貿易，是否切換貿易對象?");

        Button btnOk = dialog.getButton_ok();
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismissDialog();
                if (downTimer_market!=null)
                {
                    downTimer_market.cancel();
                    downTimer_market = null;
                }
                CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        nativeShowNewMarket();
                    }
                });

            }
        });

        Button btnCancel = dialog.getButton_cancel();
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismissDialog();
                nativeHideCocos();
            }
        });
    }

    public native void nativeShowNewMarket();

    /**
     * Posts showAskMarketDialog to handler so the dialog is built on the handler's thread.
     */
    public void showAskMarketDialogByHandler()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showAskMarketDialog();
            }
        });
    }

    // 設置未解鎖的等級提示文字
    public void setJieSuoMiaoShu(TextViewStroke tvs_noOpen, String id)
    {
        // Builds the locked label from the unlock level, so 8 gives 8級解鎖, and restyles the label
        // on each call with the same size, colors, font and centering.
        String str = nativeGetUserLevel(id) + "級解鎖";
        tvs_noOpen.setTextSize(17.0f);
        tvs_noOpen.setFillColor(Color.WHITE);
        tvs_noOpen.setStrokeColor(255, 0, 0, 0);
        tvs_noOpen.setTypeface(CocosActivity.getActivity().getTypeface(Font.FONT_CCH));
        tvs_noOpen.setGravity(TextViewStroke.CENTER);
        tvs_noOpen.setText(str);
    }

    public boolean isFuJinWanJia()
    {
        return isShowFuJinWanJia;
    }

    /**
     * The button is found once, but the listener is attached on every call. The view's selected
     * state is the toggle: selecting works only while UIFragment.isShowUsers is false, zooms to 14
     * on the current city and queues nativeShowUsers; deselecting works only while isShowUsers is
     * true, clears users, restores mapZoom and queues nativeClearUsers. A tap in any other case
     * changes nothing.
     */
    public void init_FuJinWanJia()
    {
        if (btn_FuJinWanJia == null)
        {
            btn_FuJinWanJia = (ImageButton) map_view_normal.findViewById(R.id.btn_FuJinWanJia);
        }
        btn_FuJinWanJia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!view.isSelected())
                {
                    if (!UIFragment.getInstance().isShowUsers)
                    {
                        view.setSelected(true);
                        isShowFuJinWanJia = true;

                        switch (UIFragment.getInstance().mapState)
                        {
                            case MAP_BROWSE:
                                UIFragment.getInstance().moveCamera(UIFragment.getInstance().getBrowseCity().getLocation(), 14);
                                break;
                            case MAP_NORMAL:
                                UIFragment.getInstance().moveCamera(UIFragment.getInstance().getLocalCity().getLocation(), 14);
                                break;
                            default:
                                break;
                        }

                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    nativeShowUsers();
                                }
                            });
                    }
                }
                else
                {
                    if (UIFragment.getInstance().isShowUsers)
                    {
                        view.setSelected(false);
                        isShowFuJinWanJia = false;

                        UIFragment.getInstance().clearUsers();

                        switch (UIFragment.getInstance().mapState)
                        {
                            case MAP_BROWSE:
                                UIFragment.getInstance().moveCamera(UIFragment.getInstance().getBrowseCity().getLocation(), UIFragment.getInstance().mapZoom);
                                break;
                            case MAP_NORMAL:
                                UIFragment.getInstance().moveCamera(UIFragment.getInstance().getLocalCity().getLocation(), UIFragment.getInstance().mapZoom);
                                break;
                            default:
                                break;
                        }

                        CocosActivity.getActivity().mGLSurfaceView.queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                nativeClearUsers();
                            }
                        });

                        // isShowUsers is cleared 300 ms later rather than at once, so a quick
                        // second tap inside that window cannot select again.
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                UIFragment.getInstance().isShowUsers = false;
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    public native void nativeShowUsers();
    public native void nativeShowWork();
    public native void nativeShowMarket();
    public native void nativeShowMission();
    public native void nativeShowNearByUser();
    public native String nativeGetCheckPOIString();
    public native void nativeSetVirtualPosition(double latitude, double longitude);
    public native void nativeSetPhysicalPosition(double latitude, double longitude);
    public native void nativeSetScreenVisible(double latitude, double longitude, double width, double height);
    public native void nativeClearUsers();

    /**
     * Called here only on the render thread, queued by the timer task that scanMap schedules.
     */
    public native void saoMiao();
    public native void nativeSetEnergyCD();
    /**
     * Paired with the level comparison for ids 103 and 1501: it gates btn_work and btn_boss and
     * picks the notice shown on their layouts.
     */
    public native boolean nativeCheckUserLevel(String levelID);
    public native int nativeGetWorkNum();
    public native int nativeGetEnergyCDMax();
    public native int nativeGetEnergyMax();
    public native double[] getPOITime();
    public native int nativeGetEnergy();
    public native int nativeGetEnergyCD();
    /**
     * Receives the whole seconds left in the energy countdown minus one, sent on every tick.
     */
    public native void nativeSetEnergyCDLeft(int count);
    /**
     * Written by the energy countdown's onFinish with the count raised by one.
     */
    public native void nativeSetEnergyCount(int count);

}
