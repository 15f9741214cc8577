/*
 * Binds ChallengeActivity's views. The constructor looks up each id in the source view and assigns
 * it to the matching activity field, which is why those fields are not private. unbind releases
 * every reference and can run only once.
 */
package com.vallenix.android.module.jingpinban.challenge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;

import butterknife.internal.Utils;

public class ChallengeActivity_ViewBinding implements Unbinder {
    private ChallengeActivity target;

    /**
     * Each lookup requires the view to exist, and the typed lookups also check the class; the
     * quoted field name identifies which field failed. The root view passed in must contain every
     * listed id.
     */
    public ChallengeActivity_ViewBinding(ChallengeActivity target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.jpb_challenge_name, "field 'name'", TextView.class);
        target.rule = Utils.findRequiredViewAsType(source, R.id.jpb_challenge_rule, "field 'rule'", ExpandableTextView.class);
        target.ruleExpandableIcon = Utils.findRequiredViewAsType(source, R.id.jpb_challenge_rule_expandable_icon, "field 'ruleExpandableIcon'", ImageView.class);
        target.challengeHint = Utils.findRequiredViewAsType(source, R.id.jpb_task_challenge_hint, "field 'challengeHint'", TextView.class);
        target.challengeEntry = Utils.findRequiredViewAsType(source, R.id.jpb_challenge_start_entry, "field 'challengeEntry'", TextView.class);
        target.rankListEntry = Utils.findRequiredView(source, R.id.jpb_challenge_rank_all_entry, "field 'rankListEntry'");
        target.rankRecyclerView = Utils.findRequiredViewAsType(source, R.id.jpb_challenge_rank_list, "field 'rankRecyclerView'", RecyclerView.class);
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        target.rankListTitle = Utils.findRequiredView(source, R.id.jpb_task_challenge_list_title, "field 'rankListTitle'");
        target.noRankHint = Utils.findRequiredViewAsType(source, R.id.jpb_task_challenge_no_list, "field 'noRankHint'", TextView.class);
        target.ruleWrapper = Utils.findRequiredView(source, R.id.jpb_task_challenge_rule_wrapper, "field 'ruleWrapper'");
        target.rankWrapper = Utils.findRequiredView(source, R.id.jpb_challenge_rank_wrapper, "field 'rankWrapper'");
    }

    /**
     * Clearing target first turns a second call into an IllegalStateException. Nulling every field
     * drops the activity's references to its views.
     */
    @Override
    public void unbind() {
        ChallengeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.rule = null;
        target.ruleExpandableIcon = null;
        target.challengeHint = null;
        target.challengeEntry = null;
        target.rankListEntry = null;
        target.rankRecyclerView = null;
        target.loading = null;
        target.hint = null;
        target.rankListTitle = null;
        target.noRankHint = null;
        target.ruleWrapper = null;
        target.rankWrapper = null;
    }
}
