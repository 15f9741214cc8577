/*
 * Reports when scrolling has settled after the user lifts a finger, by polling the scroll offset
 * every 10 ms through a Handler and calling the listener once two polls in a row read the same
 * offset. Touch handling runs only while this view is the one UbbSelectorPairObserver reports as
 * current; a release then restarts the polling chain. lastScrollY is shared between polls and
 * keeps its value across gestures.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.kyzz.ubb.UbbSelectorPairObserver;

import java.util.Random;

/**
 * 习题页面专用的ScrollView, 包含滚动停止后回调
 */
public class UniQuestionScrollView extends ScrollView{

    private ScrollChangedListener scrollChangedListener;
    /**
     * Poll period in milliseconds, used both for the first poll after release and for each
     * re-poll.
     */
    private final long MSG_INTERVAL = 10;
    /**
     * Offset seen at the previous poll; it starts at 0 and is not reset on release, so a first
     * poll that reads the same value reports a stop at once.
     */
    private int lastScrollY = 0;
    private Handler handler;
    private Random random;
    private Context context;

    /**
     * Each poll message gets a random what code. A touch release removes pending messages first,
     * so only one polling chain runs.
     */
    private Message newScrollStopMessage(){
        return handler.obtainMessage(random.nextInt());
    }

    public interface ScrollChangedListener{
        void onScrollStoped();
    }

    public UniQuestionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Example: lastScrollY 120, poll reads 300, so it re-polls and stores 300; the
                // next poll reads 300 again and fires onScrollStoped, ending the chain.
                int currScrollY = getScrollY();
                if(currScrollY == lastScrollY){
                    if(scrollChangedListener != null){
                        scrollChangedListener.onScrollStoped();
                    }
                }else{
                    handler.sendMessageDelayed(newScrollStopMessage(), MSG_INTERVAL);
                    lastScrollY = currScrollY;
                }
            }
        };
        random = new Random();
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener){
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches on any other instance skip the popup hiding and the polling and go straight to
        // the ScrollView.
        if(this == UbbSelectorPairObserver.getInstanse().getCurrentScrollView()){
            // Set on every action of a qualifying touch, not only on release.
            UbbSelectorPair.getInstance(context).setHidePopupView(true);
            switch (ev.getAction()){
                case MotionEvent.ACTION_UP:
                    // Drops any poll still pending from an earlier release before starting a fresh
                    // chain.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendMessageDelayed(newScrollStopMessage(), MSG_INTERVAL);
                    break;
                default:break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
