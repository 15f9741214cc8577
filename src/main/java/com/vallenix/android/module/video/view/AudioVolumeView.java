/*
 * Draws a microphone icon whose body fills with colour in proportion to a volume level, and
 * supplies a helper that polls a volume source on a timer. The view shows one of two drawables
 * depending on its state. In the open state it overlays a filled path built from a bottom
 * half-disc, a middle rectangle and a top half-disc, then paints white over the unfilled part of
 * the top cap. VolumeSubscriber feeds values in: on each 200 ms tick it maps the start time
 * through a mapper and hands the result to a consumer.
 */
package com.vallenix.android.module.video.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.video.R;

import java.util.concurrent.TimeUnit;

import unnamed.DebugLogger;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import io.reactivex.Flowable;

/**
 * 代表音量的 View
 *
 */
public class AudioVolumeView extends View {

    public enum State {OPEN, CLOSE}

    // 当前是否为开启状态
    private State state = State.OPEN;

    // 音量大小, 取值 0 ~ 1.0
    private float volume;

    // 音量部分的填充颜色
    private int color = 0xFF09D511;

    /**
     * Paint, path and rectangle are allocated once and reused on every draw, and the path is reset
     * before each use.
     */
    private Paint paint;
    private Path path;
    private RectF rect;

    private Drawable openDrawable;
    private Drawable closeDrawable;

    public AudioVolumeView(Context context) {
        this(context, null);
    }

    public AudioVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        openDrawable = res.getDrawable(R.drawable.video_mic_volume_open);
        closeDrawable = res.getDrawable(R.drawable.video_mic_volume_close);

        rect = new RectF();
        paint = new Paint();
        path = new Path();
    }

    /**
     * 修改状态
     *
     * @param state {@link State}
     */
    public void setState(State state) {
        this.state = state;
        invalidate();
    }

    /**
     * 设置音量
     *
     * @param volume 0 ~ 1.0 范围支持刷新
     */
    public void setVolume(float volume) {
        // Clamps into 0..1 so the geometry in onDraw never goes past the mic body: -0.2 becomes 0
        // and 1.5 becomes 1.
        volume = volume < 0 ? 0 : volume;
        volume = volume > 1.0F ? 1.0F : volume;
        this.volume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the closed state only the closed drawable is drawn, stretched over the whole view,
        // and volume is ignored.
        if (State.CLOSE == state) {
            closeDrawable.setBounds(0, 0, getWidth(), getHeight());
            closeDrawable.draw(canvas);
            return;
        }

        // 画底图
        openDrawable.setBounds(0, 0, getWidth(), getHeight());
        openDrawable.draw(canvas);

        // 在底图上画音量效果
        if (volume > 0) {
            // 先画前景的背景颜色遮罩

            // MIC 固定宽高比例
            final float viewWidth = 5.5F;
            final float viewHeight = 8.1F;

            // MIC 主体的宽高
            float chartWidth = getWidth() * viewWidth / 20.0F;
            float chartHeight = getHeight() * viewHeight / 20.0F;

            // Body size and position are fixed fractions of the view, in twentieths: on a 100x100
            // view the body is 27.5 wide and 40.5 tall, with its left edge at 36.25, top at 21 and
            // bottom at 61.5.
            float viewLeft = (getWidth() - chartWidth) / 2.0F;
            float viewTop = getHeight() * 4.2F / 20.0F;
            float viewBottom = viewTop + chartHeight;
            // Each end of the body is a half-disc whose radius is half the body width.
            // maxCharVolume is the fraction of body height that one cap takes, 13.75 / 40.5 ≈ 0.34
            // in the 100x100 example, so volumes up to 0.34 lie in the bottom cap and volumes
            // above 0.66 lie in the top cap.
            float radius = chartWidth / 2.0F;
            // 判断音量高度是不是在圆弧区域
            float maxCharVolume = radius / chartHeight;

            path.reset();
            // This square at the bottom of the body encloses the bottom cap's circle.
            rect.set(viewLeft, viewBottom - chartWidth, viewLeft + chartWidth, viewBottom);

            // 首先绘制圆弧
            float angle;
            // Inside the bottom cap the arc widens linearly from 60 to 180 degrees. In the
            // example, volume 0.17 gives delta 0.5 and a 120-degree arc from 30 to 150 degrees,
            // filled as a segment across its chord.
            if (volume > maxCharVolume) {
                // 直接绘制半圆
                angle = 180;
            } else {
                float delta = volume / maxCharVolume;
                angle = 60 + delta * 120;
            }
            // 90 度为正下方, 圆弧以其为中心左右对称
            path.addArc(rect, 90 - angle / 2, angle);

            // The middle rectangle grows upward from the bottom cap's centre line by chartHeight
            // times the volume above maxCharVolume: volume 0.5 gives a top of 61.5 - 13.75 - 40.5
            // x 0.16 ≈ 41.25. At volume 1 - maxCharVolume the formula reaches viewTop + radius,
            // the same value used once the top cap is entered, so the fill grows without a jump.
            if (volume > maxCharVolume) {
                float rectTop;
                if (volume > (1.0F - maxCharVolume)) {
                    rectTop = viewTop + radius;
                } else {
                    float delta = volume - maxCharVolume;
                    rectTop = viewBottom - radius - chartHeight * delta;
                }
                rect.set(viewLeft, rectTop, viewLeft + chartWidth, viewBottom - radius);
                // 绘制长方体,
                path.addRect(rect, Path.Direction.CW);
            }

            // Above the upper threshold the whole top half-disc is added, from 180 through 360
            // degrees; the part not yet reached is masked in white below.
            if (volume > (1.0F - maxCharVolume)) {
                rect.set(viewLeft, viewTop, viewLeft + chartWidth, viewTop + chartWidth);
                path.addArc(rect, 180, 180);
            }
            path.close();
            paint.setColor(color);
            canvas.drawPath(path, paint);

            // 在圆弧内, 剩下的部分使用白色
            if (volume > (1.0F - maxCharVolume) && volume < 1.0F) {
                // The white segment is centred on straight up (270 degrees). It shrinks from 180
                // degrees at the threshold to 60 degrees just below full volume: volume 0.83 gives
                // 60 + (0.17 / 0.34) x 120 = 120 degrees. At exactly 1 no mask is drawn.
                rect.set(viewLeft, viewTop, viewLeft + chartWidth, viewTop + chartWidth);

                float delta = 1.0F - volume;
                float angle2 = 60 + (delta / maxCharVolume) * 120;

                path.reset();
                path.addArc(rect, 270 - angle2 / 2, angle2);
                path.close();
                paint.setColor(0xFFFFFFFF);
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Polls a volume value every 200 ms while started and pushes it to a consumer on the scheduler
     * from MainScheduler.get().
     */
    public static class VolumeSubscriber implements DebugLogger {

        private Disposable subscription;
        private ValueMapper<Long, Float> volumeMapper;
        private ValueConsumer<Float> volumeConsumer;

        public VolumeSubscriber(ValueMapper<Long, Float> volumeMapper, ValueConsumer<Float> volumeConsumer) {
            this.volumeMapper = volumeMapper;
            this.volumeConsumer = volumeConsumer;
        }

        /**
         * 发射音量
         *
         * @param time 起始时间
         */
        public void start(long time) {
            debug("start");
            // While a subscription is live, repeated start calls do nothing. After stop disposes
            // it, the next start begins a new interval.
            if (null == subscription || subscription.isDisposed()) {
                subscription = Flowable.interval(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(IoScheduler.get())
                        .observeOn(MainScheduler.get())
                        .subscribe(tick -> onTick(time, tick), e -> onError(e));
            }
        }

        /**
         * Each tick passes the time given to start, not the tick count, to the mapper, so the
         * mapper works out the current level from that time.
         */
        private void onTick(long time, Long tick) throws Exception {
            float volume = volumeMapper.apply(time);
            volumeConsumer.accept(volume);
        }

        private static void onError(Throwable throwable) throws Exception {

        }

        /**
         * 停止音量效果
         */
        public void stop() {
            debug("stop");
            // Without a prior start there is no subscription and nothing happens.
            if (null != subscription) {
                subscription.dispose();
            }
        }
    }

}
