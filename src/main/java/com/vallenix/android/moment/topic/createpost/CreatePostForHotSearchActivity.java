/*
 * Reuses CreatePostActivity unchanged except for the tracking event it logs when input happens.
 */
package com.vallenix.android.moment.topic.createpost;

import com.vallenix.android.moment.post.create.CreatePostActivity;

import unnamed.EventTracker;

public class CreatePostForHotSearchActivity extends CreatePostActivity {
    @Override
    public void logInputEvent() {
        EventTracker.logEvent(30030030L);
    }
}
