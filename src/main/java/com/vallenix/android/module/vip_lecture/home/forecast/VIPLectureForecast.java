/*
 * Data holder for a lecture's score forecast. It holds the starting and current predicted scores
 * and a list of weekly forecast points. The forecast screen reads the scores and marks one weekly
 * point as selected.
 */
package com.vallenix.android.module.vip_lecture.home.forecast;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class VIPLectureForecast extends BaseData {
    private double initForecastScore;
    private double currentForecastScore;
    private List<WeeklyForecast> weeklyForecasts;
    
    public double getInitForecastScore() {
        return initForecastScore;
    }
    
    public double getCurrentForecastScore() {
        return currentForecastScore;
    }
    
    public List<WeeklyForecast> getWeeklyForecasts() {
        return weeklyForecasts;
    }
    
    public static class WeeklyForecast extends BaseData {
        private double forecastScore;
        /**
         * Millisecond time value that the forecast screen formats into a four-digit year label.
         */
        private long currentTime;
        /**
         * Not part of the response scores. After loading, the screen sets it to true on the last
         * weekly point.
         */
        private boolean selected;
    
        public double getForecastScore() {
            return forecastScore;
        }
    
        public long getCurrentTime() {
            return currentTime;
        }
    
        public boolean isSelected() {
            return selected;
        }
    
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    
        public void setForecastScore(double forecastScore) {
            this.forecastScore = forecastScore;
        }
    
        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }
    }
    
}
