package unnamed;

/**
 * Presenter drives brightness; ProgressView mirrors the value as progress out of a maximum.
 */
public interface BrightnessContract {

    interface Presenter {
        void setProgressView(ProgressView progressView);

        ProgressView getProgressView();

        void setBrightness(int value, boolean showProgress, boolean isHorizontal);
    }

    interface ProgressView {
        void setProgress(int progress, int max);
    }
}
