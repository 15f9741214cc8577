/*
 * Builds a scratch-card dialog in code. The card image sits in a frame under a full-size cover
 * view, with a row of share and award buttons below that stays hidden at first. Touching the cover
 * reveals the card and the buttons, and sets the flag that hasScraped reports. Share, award and
 * cancel are passed on to the listener. The dialog closes on the award button, on back or on a
 * touch outside it.
 */
package com.vallenix.android.kyzz.lotterycard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;

/**
 * The scratch card of a report: its image lies under a cover the user rubs off; then the card can
 * be shared and, when it carries an award, claimed. Closing it is told to the listener.
 */
public class LotteryCardDialog extends Dialog {

    public interface ILotteryCardDialog {
        void onClose();

        void onShare();

        void onAward();
    }

    private final LinearLayout content;
    /**
     * Starts false. It is set once the cover is rubbed and is never reset.
     */
    private boolean scraped;

    public static LotteryCardDialog create(Activity activity, BitmapDrawable image, LotteryCard card,
                                           ILotteryCardDialog listener) {
        return new LotteryCardDialog(activity, image, card, listener);
    }

    private LotteryCardDialog(Activity activity, BitmapDrawable image, final LotteryCard card,
                              final ILotteryCardDialog listener) {
        super(activity);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);

        FrameLayout cardFrame = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(image);
        imageView.setAdjustViewBounds(true);
        cardFrame.addView(imageView);
        final TextView cover = new TextView(activity);
        cover.setBackgroundColor(0xffb0b0b0);
        cover.setTextColor(0xff333333);
        cover.setGravity(Gravity.CENTER);
        cover.setText(R.string.kyzz_lottery_scratch);
        // The cover is added after the image and fills the frame, so it is drawn over the whole
        // card.
        cardFrame.addView(cover, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(cardFrame);

        LinearLayout buttons = new LinearLayout(activity);
        final Button shareButton = button(activity, R.string.kyzz_lottery_share, buttons);
        final Button awardButton = button(activity, R.string.kyzz_lottery_award, buttons);
        content.addView(buttons);
        shareButton.setVisibility(View.GONE);
        awardButton.setVisibility(View.GONE);

        cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A move or a lift counts as scratching, so a plain tap (down, then up) also
                // reveals the card. A lone down event does nothing.
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                    scraped = true;
                    cover.setVisibility(View.GONE);
                    shareButton.setVisibility(View.VISIBLE);
                    // The award button appears only for a card whose type is not 0. A type-0 card
                    // gets only the share button.
                    awardButton.setVisibility(card.getType() != 0 ? View.VISIBLE : View.GONE);
                }
                // Returning true consumes every touch on the cover, including the down event, so
                // the move and up events that follow keep coming to this listener.
                return true;
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing leaves the dialog open.
                listener.onShare();
            }
        });
        awardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAward();
                // Claiming the award closes the dialog through dismiss. On Android, dismiss does
                // not fire the cancel listener, so onClose is not called after an award.
                dismiss();
            }
        });
        // This runs on back and, as set below, on a touch outside the dialog. These are the cases
        // in which the listener hears onClose.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClose();
            }
        });
        setCanceledOnTouchOutside(true);
        setContentView(content);
    }

    private static Button button(Activity activity, int text, LinearLayout parent) {
        Button button = new Button(activity);
        button.setText(text);
        // A width of 0 with a weight of 1 makes the two buttons share the row equally, whichever
        // of them are visible.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Whether the user rubbed the cover off. */
    public boolean hasScraped() {
        return scraped;
    }

    /**
     * The size comes from layout, so it is 0 until the dialog has been shown and laid out.
     */
    public int getContentWidth() {
        return content.getWidth();
    }

    public int getContentHeight() {
        return content.getHeight();
    }
}
