/*
 * onCreate chooses the input by enrollMode. Mode 2 shows the code field from
 * BasePositionSelectActivity, where a valid code reaches onPositionValid; any other value shows
 * the spinner chain, which loadLevel fills level by level. Levels load on an IO thread and reach
 * setLevelData on the main thread. Choosing an item either loads the next level or trims the
 * deeper ones. finishSelect reads the shared positionMeta or spinners state and returns it with
 * jam_id, and pending loads are dropped in onDestroy.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.gwy.mkds.data.JamEnrollPosition;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.BasePositionSelectActivity;
import com.vallenix.android.uni.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.IoScheduler;
import unnamed.JamEnrollPositionMetaRequest;
import unnamed.MainScheduler;

/**
 * The position of a mock-exam enrollment ("/{tiCourse}/mkds/position/select", from the enroll
 * screen with request code 3). Enroll mode 2 takes a 13-character position code and answers with
 * position_id, position_id_str and position_name; mode 3 picks the position level by level from
 * the enroll position tree and answers with the whole chain as position_meta. Both answer jam_id.
 */
public class MkdsPositionSelectActivity extends BasePositionSelectActivity {

    @PathVariable
    protected String tiCourse;
    @RequestParam
    protected int jamId;
    @RequestParam
    protected String subject;
    @RequestParam
    protected int status;
    @RequestParam
    protected int enrollMode;
    @RequestParam
    protected ArrayList<JamEnrollPositionMeta> lastPositionInfo;
    @RequestParam
    protected int type;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutResId() {
        return R.layout.mkds_position_select_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(
                subject != null ? subject : getString(R.string.router_position_select_title));
        btnFinish.setOnClickListener(v -> finishSelect());
        updateFinishButton(false);
        // Only the value 2 takes the code path; every other mode, not just 3, gets the spinners.
        if (enrollMode == 2) {
            showEditText();
            adjustScrollForKeyboard();
        } else {
            hideTips();
            showSpinners();
            // Level 0 is loaded with parent 0, which picks the request for the top of the tree.
            loadLevel(0, 0);
        }
    }

    /** The children of parentId (0 for the top level) fill the spinner at this level. */
    private void loadLevel(int level, long parentId) {
        disposables.add(Observable.fromCallable(() -> {
                    JamEnrollPositionMetaRequest request = parentId == 0
                            ? new JamEnrollPositionMetaRequest(tiCourse)
                            : new JamEnrollPositionMetaRequest(tiCourse, parentId);
                    List<JamEnrollPositionMeta> metas = request.syncCall(getSelf());
                    // A null answer becomes an empty list because RxJava's fromCallable may not
                    // emit null. Errors are only printed and leave the level unchanged.
                    return metas != null ? metas : new ArrayList<JamEnrollPositionMeta>();
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(metas -> setLevelData(level, metas), Throwable::printStackTrace));
    }

    @Override
    protected void onSpinnerItemSelected(int level, JamEnrollPositionMeta item) {
        if (item.isHasMore()) {
            // For example, picking an item that has children at level 1 loads the children of its
            // positionId into level 2.
            loadLevel(level + 1, item.getPositionId());
        } else {
            // A leaf loads no further level; the levels past this one are removed instead, so no
            // deeper choice from an earlier pick remains.
            removeLevelsAbove(level);
        }
    }

    @Override
    protected void onPositionValid() {
        positionMeta = new JamEnrollPositionMeta();
        // The typed code serves as both the id string and the name; the numeric positionId is left
        // unset.
        positionMeta.setPositionIdStr(inputText);
        positionMeta.setPositionName(inputText);
        showPositionName();
    }

    private void finishSelect() {
        Intent data = new Intent();
        data.putExtra("jam_id", jamId);
        if (enrollMode == 2) {
            // Without a validated code nothing is returned, and the screen stays open.
            if (positionMeta == null) {
                return;
            }
            data.putExtra("position_id", positionMeta.getPositionId());
            data.putExtra("position_id_str", positionMeta.getPositionIdStr());
            data.putExtra("position_name", positionMeta.getPositionName());
        } else {
            List<JamEnrollPositionMeta> metas = new ArrayList<>();
            // One meta per spinner in order, top level first, so the result holds the whole chosen
            // chain.
            for (int i = 0; i < spinners.size(); i++) {
                metas.add(spinners.get(i).getSelectedPosition());
            }
            JamEnrollPosition position = new JamEnrollPosition();
            position.setMetas(metas);
            data.putExtra("position_meta", position);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Clearing here keeps a late level answer from calling setLevelData after the screen is
        // gone.
        disposables.clear();
        super.onDestroy();
    }
}
