/*
 * Pairs a presenter that applies brightness values with a view that shows progress out of a
 * maximum.
 */
package unnamed;

public interface BrightnessContract {

    interface Presenter {
        void setView(ProgressView progressView);

        ProgressView getView();

        void setBrightness(int value, boolean showProgress, boolean isHorizontal);
    }

    interface ProgressView {
        void setProgress(int progress, int max);
    }
}
