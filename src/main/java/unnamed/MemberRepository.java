/*
 * Reactive access to membership data. It covers the catalogue of member types, each with a name
 * and question-bank prefixes, and the user's state and trial records per type. The catalogue
 * response is kept in memory after the first one arrives, and the maps by type or prefix are
 * rebuilt from it on each call. Per-user queries first take the type ids from the catalogue, join
 * them into one request, and then pick, filter or sort what comes back. Null response data is
 * mostly replaced by an empty model object, so subscribers still receive a value.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.vip.Api;
import com.vallenix.android.business.vip.ApiTiku;
import com.vallenix.android.business.vip.data.EssayMemberWithCount;
import com.vallenix.android.business.vip.data.InterviewRemarkCount;
import com.vallenix.android.business.vip.data.MemberInfo;
import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UniUser;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import io.reactivex.Observable;

public class MemberRepository {

    private static MemberRepository instance;
    /**
     * Set only when a catalogue response passes through the map in loadMemberInfoList; until then
     * every subscription sends its own request.
     */
    private BaseRsp<List<MemberInfo>> cachedResponse = null;

    private MemberRepository() {
    }

    public static MemberRepository getInstance() {
        if (instance == null) {
            synchronized (MemberRepository.class) {
                if (instance == null) {
                    instance = new MemberRepository();
                }
            }
        }
        return instance;
    }

    /* ---------- 基础方法 ---------- */

    /** 获取所有权益 Member 列表 */
    private Observable<List<MemberInfo>> loadMemberInfoList() {

        // The cache is filled inside map, so it is set only once a subscriber receives a response.
        if (cachedResponse == null) {
            return Api.createService()
                    .courseMemberTypeMap()
                    .map(rsp -> {
                        cachedResponse = rsp;
                        return rsp.getData();
                    });
        } else {
            return Observable.just(cachedResponse.getData());
        }
    }

    /* ---------- 会员权益类型 ---------- */

    public Observable<MemberInfo> getMemberInfo(int memberType) {//获取会员类型信息
        // Asks for one type and returns the first match, or an empty MemberInfo when the catalogue
        // lacks that type.
        return getMemberInfos(Arrays.asList(memberType)).map(list -> {
            return CollectionUtils2.isNotEmpty(list) ? list.get(0) : new MemberInfo();
        });
    }

    public Observable<List<MemberInfo>> getMemberInfos(List<Integer> memberTypes) {//获取指定类型的会员信息列表
        // Keeps catalogue order and every entry whose type is in the list.
        return loadMemberInfoList()
                .map(list -> {
                    List<MemberInfo> result = new ArrayList<>();
                    for (MemberInfo memberInfo : list) {
                        if (memberTypes.contains(memberInfo.getMemberType())) {
                            result.add(memberInfo);
                        }
                    }
                    return result;
                });
    }

    /**
     *
     * @param prefix 题库前缀
     */
    public Observable<MemberInfo> getMemberInfoByPrefix(String prefix) {
        // Emits each catalogue entry whose prefix list contains the prefix, which may be none or
        // several.
        return loadMemberInfoList()
                .flatMap(list -> Observable.fromIterable(list)
                        .filter(memberInfo -> memberInfo.getTikuPrefixs() != null
                                && memberInfo.getTikuPrefixs().contains(prefix)));
    }

    public Observable<String> getMemberName(int memberId) {
        // The id is looked up as a member type; a missing name gives "".
        return getMemberInfo(memberId).map(memberInfo -> {
            return memberInfo != null && memberInfo.getMemberName() != null ? memberInfo.getMemberName() : "";
        });
    }

    /**
     * @param quizPrefix 题库前缀
     */
    public Observable<String> getMemberNameByPrefix(String quizPrefix) {
        // Emits one name per matching entry and nothing when no entry lists the prefix.
        return getMemberInfoByPrefix(quizPrefix).map(memberInfo -> {
            return memberInfo != null && memberInfo.getMemberName() != null ? memberInfo.getMemberName() : "";
        });
    }

    /* --- 会员状态 --- */
    /**
     * @param quizPrefix 题库前缀
     */
    public Observable<UserMemberState> getMemberState(String quizPrefix) {
        // A null response or null data becomes an empty UserMemberState.
        return Api.createService().memberState(quizPrefix).map(rsp -> {
            return rsp != null && rsp.getData() != null ? rsp.getData() : new UserMemberState();
        });
    }

    public Observable<UserMemberState> getMemberStateById(Integer id) {
        // A type missing from the response gives an empty UserMemberState.
        return getMemberStates(Arrays.asList(id)).map((list) -> !CollectionUtils2.isEmpty(list) ? list.get(0) : new UserMemberState());
    }

    public Observable<List<UserMemberState>> getMemberStates(List<Integer> ids) {
        // States are fetched for every catalogue type, then picked in the order of ids, skipping
        // any the response lacks. Example: ids [3, 1] with only 1 in the response give [state of
        // 1].
        return fetchMemberStatesBySet().map(rsp -> {
            List<UserMemberState> list = new ArrayList<>();
            Map<Integer, UserMemberState> resultMap = rsp.getData();
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                int id = (Integer) iterator.next();
                if (resultMap.containsKey(id)) {
                    list.add(resultMap.get(id));
                }
            }
            return list;
        });
    }

    public Observable<Collection<UserMemberState>> getAllMemberStates() {
        return fetchMemberStatesBySet().map(rsp -> {
            // Returns the values of the response map.
            return rsp.getData().values();
        });
    }

    public Observable<List<MemberInfo>> getUserMemberInfos() {
        // Returns catalogue entries for the types the user is a member of, sorted by type.
        // Example: states {5: member, 2: member, 4: not member} give [info 2, info 5].
        return memberInfoMap().flatMap(memberMap -> {
            Set<Integer> keys = memberMap.keySet();
            return Api.createService().memberStateList(StringUtils.join(keys, ",")).flatMap(rsp -> {
                List<MemberInfo> ret = new LinkedList<>();
                Map<Integer, UserMemberState> stateMap = rsp.getData();
                Iterator iterator = stateMap.keySet().iterator();

                while (true) {
                    UserMemberState memberState;
                    int memberType;
                    // The inner loop skips null and non-member states; when the keys run out, the
                    // list is sorted and emitted.
                    do {
                        if (!iterator.hasNext()) {
                            Collections.sort(ret, (p1, p2) -> {
                                return p1.getMemberType() - p2.getMemberType();
                            });
                            return Observable.just(ret);
                        }

                        memberType = (Integer) iterator.next();
                        memberState = stateMap.get(memberType);
                    } while (memberState == null || !memberState.isMember());

                    if (memberMap.containsKey(memberType)) {
                        ret.add(memberMap.get(memberType));
                    }
                }}
            );
        });
    }

    public Observable<EssayMemberWithCount> getEssayMemberWithCount() {
        // zip waits for both the state for the fixed prefix and the remaining count, then combines
        // them into one object.
        return Observable.zip(getInstance().getMemberState("shenlun"), getInstance().getEssayLeftCount(), (userMemberState, essayCount) -> {
            EssayMemberWithCount essayMemberWithCount = new EssayMemberWithCount();
            essayMemberWithCount.isMember = getInstance().isMemberState(userMemberState);
            essayMemberWithCount.uniUser = essayCount;
            return essayMemberWithCount;
        });
    }

    public Observable<UniUser> getEssayLeftCount() {
        UniUser user;
        try {
            // If building the request throws NotLoginException, an empty UniUser is emitted
            // instead; a null result is replaced the same way.
            return ApiTiku.createService().essayLeftCount(UserSession.getInstance().getUserIdString()).map(uniUser -> uniUser != null ? uniUser : new UniUser());
        } catch (NotLoginException e) {
            user = new UniUser();
            return Observable.just(user);
        }
    }

    public Observable<Integer> getInterviewRemarkCount2() {
        return Api.createService().interviewRemarkCount().map(rsp -> {
            // Returns 0 when the response has no data.
            return rsp.getData() != null ? rsp.getData().getInterviewRemarkCount() : 0;
        });
    }

    public Observable<TrailMember> getTrialMember(int memberId) {//获取用户某单个会员的试用状态
        return Api.createService().trialMembers(String.valueOf(memberId)).map(rsp -> {
            // Only this id is requested; an absent entry or null data gives an empty TrailMember.
            return rsp.getData() != null && ((Map) rsp.getData()).containsKey(memberId) ? (TrailMember) ((Map) rsp.getData()).get(memberId) : new TrailMember();
        });
    }

    public Observable<Map<Integer, TrailMember>> getTrialMembers() {//获取用户多个会员的试用状态
        return memberIdSet().flatMap(ids -> {
            // Trial records for every catalogue type; null data becomes an empty map.
            return Api.createService().trialMembers(StringUtils.join(ids, ',')).map(rsp -> {
                return rsp.getData() != null ? rsp.getData() : new HashMap<Integer, TrailMember>();
            });
        });
    }

    public Observable<TrailMember> getTrialMemberByPrefix(String prefix) {
        return prefixMap().flatMap(prefixMap -> {
            // The prefix is mapped to a type through the catalogue; an unknown prefix gives an
            // empty TrailMember without a request.
            if (prefixMap.containsKey(prefix)) {
                int memberId = (Integer) prefixMap.get(prefix);
                return getTrialMember(memberId);
            } else {
                return Observable.just(new TrailMember());
            }
        });
    }

    /* ---------- 其他 ---------- */
    public boolean hasEverBeenMember(Collection<UserMemberState> userMemberStates) {//判断是否成为过会员
        // True at the first state marked as having been a member; false for an empty collection.
        Iterator<UserMemberState> iterator = userMemberStates.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isHasBeenMember()) {
                return true;
            }
        }
        return false;
    }

    public boolean isMemberState(UserMemberState userMemberState) {//判断是否为某个会员
        // Null counts as not a member.
        return userMemberState != null && userMemberState.isMember();
    }

    public Observable<Boolean> isMemberOf(String quizPrefix) {
        Observable ret = getMemberState(quizPrefix).map(this::isMemberState);
        return ret;
    }

    public Observable<Boolean> isAnyMember(List<Integer> memberIds) {
        // True if any returned state is a member; false for empty input or no returned states.
        return getMemberStates(memberIds).map(states -> {
            if (CollectionUtils2.isEmpty(states)) {
                return false;
            } else {
                Iterator iterator = states.iterator();

                UserMemberState state;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    state = (UserMemberState) iterator.next();
                } while (!state.isMember());

                return true;
            }
        });
    }

    public Observable<Boolean> hasMember() {
        // True if any of the user's states is a member; scans every state rather than stopping
        // early.
        return getAllMemberStates().map(userMemberStates -> {
            boolean ret = false;
            Iterator iterator = userMemberStates.iterator();

            while (iterator.hasNext()) {
                UserMemberState userMemberState = (UserMemberState) iterator.next();
                if (userMemberState.isMember()) {
                    ret = true;
                }
            }

            return ret;
        });
    }

    public boolean hasMemberIn(Collection<UserMemberState> userMemberStates) {
        // Same test as hasMember, on a given collection, returning at the first member.
        Iterator iterator = userMemberStates.iterator();

        while (iterator.hasNext()) {
            UserMemberState userMemberState = (UserMemberState) iterator.next();
            if (userMemberState.isMember()) {
                return true;
            }
        }

        return false;
    }

    public String describeMemberState(UserMemberState userMemberState) {
        // Returns "" for null, otherwise one of three labels chosen by isMember and then
        // isHasBeenMember.
        if (userMemberState == null) {
            return "";
        } else if (userMemberState.isMember()) {
            return "会员";
        } else {
            return userMemberState.isHasBeenMember() ? "非会员" : "会员新用户";
        }
    }

    /* ---------- 内部工具方法 ---------- */

    private Observable<BaseRsp<Map<Integer, UserMemberState>>> fetchMemberStatesBySet() {
        // Two steps: the catalogue (from cache or network) supplies the ids, then one state
        // request covers them all.
        return memberIdSet().flatMap(ids -> Api.createService().memberStateList(StringUtils.join(ids, ",")));
    }

    private Observable<Set<Integer>> memberIdSet() {
        return memberInfoMap().map(Map::keySet);
    }

    private Observable<Map<Integer, MemberInfo>> memberInfoMap() {
        return loadMemberInfoList().map(list -> {
            // A type listed twice keeps its later entry.
            Map<Integer, MemberInfo> map = new ConcurrentHashMap<>();
            for (MemberInfo info : list) {
                map.put(info.getMemberType(), info);
            }
            return map;
        });
    }

    private Observable<Map<String, Integer>> prefixMap() {
        return loadMemberInfoList().map(list -> {
            // A prefix listed under several types maps to the last one. Example: a prefix under
            // types 2 and then 5 maps to 5.
            Map<String, Integer> map = new ConcurrentHashMap<>();
            for (MemberInfo info : list) {
                if (CollectionUtils2.isNotEmpty(info.getTikuPrefixs())) {
                    for (String prefix : info.getTikuPrefixs()) {
                        map.put(prefix, info.getMemberType());
                    }
                }
            }
            return map;
        });
    }
}
