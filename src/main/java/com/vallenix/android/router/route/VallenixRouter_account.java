/*
 * Supplies sixteen route entries, all with priority Integer.MAX_VALUE and RouteMeta.Type.ACTIVITY.
 * All but one are literal paths that only match exactly and yield no path values.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.account.info.UserInfoActivity;
import com.vallenix.android.module.account.instructor.ProfileInstructorActivity;
import com.vallenix.android.module.account.instructor.RegisterInstructorActivity;
import com.vallenix.android.module.account.login.LoginRouter;
import com.vallenix.android.module.account.login.NormalSelectLoginActivity;
import com.vallenix.android.module.account.login.PasswordLoginActivity;
import com.vallenix.android.module.account.login.PasswordRetrieveActivity;
import com.vallenix.android.module.account.login.VerificationLoginActivity;
import com.vallenix.android.module.account.subject.SubjectSelectActivity;
import com.vallenix.android.module.account.user.ClipAvatarActivity;
import com.vallenix.android.module.account.user.DestroyAccountWebActivity;
import com.vallenix.android.module.account.user.NickEditActivity;
import com.vallenix.android.module.account.user.PasswordResetActivity;
import com.vallenix.android.module.account.user.ResetPhoneActivity;
import com.vallenix.android.module.account.user.VerifyAccountActivity;
import com.vallenix.android.router.model.RouteMeta;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter_account implements RouteProvider {
    /**
     * Returns a new list on every call, and each RouteMeta compiles its template when it is
     * constructed here.
     */
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> routeMetas = new ArrayList<>();
        routeMetas.add(new RouteMeta("/assistant/mine", Integer.MAX_VALUE, ProfileInstructorActivity.class, RouteMeta.Type.ACTIVITY));
        // Whole-path matching keeps "/assistantInfo" and "/assistant/mine" apart, though both
        // begin with the same letters.
        routeMetas.add(new RouteMeta("/assistantInfo", Integer.MAX_VALUE, RegisterInstructorActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/login/select", Integer.MAX_VALUE, NormalSelectLoginActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/login/password", Integer.MAX_VALUE, PasswordLoginActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/login/router", Integer.MAX_VALUE, LoginRouter.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/login/verification", Integer.MAX_VALUE, VerificationLoginActivity.class, RouteMeta.Type.ACTIVITY));
        // This entry and "/account/login/password/reset" below are matched as whole paths. Neither
        // shadows the other, and neither collides with "/login/password" above.
        routeMetas.add(new RouteMeta("/account/login/password/retrieve", Integer.MAX_VALUE, PasswordRetrieveActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/account/avatar/clip", Integer.MAX_VALUE, ClipAvatarActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/account/nick/edit", Integer.MAX_VALUE, NickEditActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/account/user/verify_account", Integer.MAX_VALUE, VerifyAccountActivity.class, RouteMeta.Type.ACTIVITY));
        // The only placeholder in this file: "/account/user/reset_phone/abc123" gives
        // token=abc123. A token holding a character outside [a-zA-Z0-9_-], such as "." or "=",
        // makes the path fail to match.
        routeMetas.add(new RouteMeta("/account/user/reset_phone/{token}", Integer.MAX_VALUE, ResetPhoneActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/account/login/password/reset", Integer.MAX_VALUE, PasswordResetActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/account/destroy", Integer.MAX_VALUE, DestroyAccountWebActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/register/selectSubject", Integer.MAX_VALUE, SubjectSelectActivity.class, RouteMeta.Type.ACTIVITY));
        // This entry and the next point at the same screen. The two paths differ only in their
        // last segment, and neither carries path values.
        routeMetas.add(new RouteMeta("/user/info", Integer.MAX_VALUE, UserInfoActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/user/interest", Integer.MAX_VALUE, UserInfoActivity.class, RouteMeta.Type.ACTIVITY));
        return routeMetas;
    }
}
