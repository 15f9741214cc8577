/*
 * Lets web page script start the interview remark purchase by routing the host's activity to the
 * payment page.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.vallenix.android.module.interview_qa.R;

public class InterviewCorrectJsBridge {

    private final ActivityLifecycleBase host;

    public InterviewCorrectJsBridge(ActivityLifecycleBase host) {
        this.host = host;
    }

    @JavascriptInterface
    public void buyInterviewCorrect() {
        startPay();
    }

    private void startPay() {
        // Both animation arguments use the same resource.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/interview/remark/pay")
                .putParam("keCourse", "gwy")
                .setAnim(R.anim.pay_anim_empty, R.anim.pay_anim_empty)
                .build();
        Router.getInstance().open(host.getActivity(), request);
    }
}
