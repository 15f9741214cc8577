/*
 * Re-binds the footer sale info once a second, but only near a sale boundary, so the
 * time-dependent sale text stays current. startCountdown cancels any running tick first, and
 * stopCountdown cancels the tick and clears it.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.vallenix.android.ke.detail.LectureSPUDetail;

import java.util.concurrent.TimeUnit;

public class SaleCountdownTimer {
    private Runnable tickRunnable;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the timer.
     */
    private Handler handler = new Handler();

    public void startCountdown(LectureSPUDetail spuDetail, View footer) {
        if (this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }

        if (spuDetail.getChosenLecture() == null) {
            return;
        }

        long saleStartTime = spuDetail.getChosenLecture().getStartSaleTime();
        long saleEndTime = spuDetail.getChosenLecture().getStopSaleTime();
        long nowTime = System.currentTimeMillis();
        long countDownDuration = TimeUnit.DAYS.toMillis(1);

        // Ticking starts only when the sale opens within a day, or has opened and closes within a
        // day. For example, a sale opening in 2 hours ticks, one opening in 3 days does not, and
        // an open sale ending in 5 days does not.
        if (saleStartTime - nowTime > countDownDuration) {
            return;
        }
        if (nowTime > saleStartTime) {
            if (saleEndTime - nowTime > countDownDuration) {
                return;
            }
        }

        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                LectureSalePriceHelper.bindSaleInfo(footer, spuDetail);
                // Each run reposts itself, so the loop continues until removeCallbacks is called.
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
            }
        };

        this.handler.post(tickRunnable);
    }

    public void stopCountdown() {
        if (this.tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        this.tickRunnable = null;
    }
}
