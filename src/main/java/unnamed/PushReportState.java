/*
 * Stores the last reported push token, report time and switch value under the preference name
 * preference_push through PreferenceUtils. Reads default to "", 0 and -1 when nothing is stored.
 * reset writes null, 0 and -1 back. The logout receiver in PushRegistrar calls reset, so the next
 * login report does not compare against the previous user's values.
 */
package unnamed;

public class PushReportState {

    /**
     * Set lazily by getInstance. The public constructor can also create further instances, and all
     * of them read and write the same stored keys.
     */
    protected static PushReportState instance;

    public static PushReportState getInstance(){
        if(instance == null){
            synchronized (PushReportState.class){
                if(instance == null){
                    instance = new PushReportState();
                }
            }
        }
        return instance;
    }

    public PushReportState(){}

    private final String prefName = "preference_push";
    private final String tokenKey = "push_last_report_plat_token";
    private final String timeKey = "push_last_report_time";
    private final String switchKey = "push_last_report_push_switch";

    void setLastReportToken(String token){
        PreferenceUtils.putValue(prefName, tokenKey, token);
    }

    String getLastReportToken(){
        return PreferenceUtils.getValue(prefName, tokenKey, "");
    }

    void setLastReportTime(long time){
        PreferenceUtils.putValue(prefName, timeKey, time);
    }

    long getLastReportTime(){
        return PreferenceUtils.getValue(prefName, timeKey, 0L);
    }

    void setLastReportSwitch(int value){
        PreferenceUtils.putValue(prefName, switchKey, value);
    }
    
    int getLastReportSwitch(){
        return PreferenceUtils.getValue(prefName, switchKey, -1);
    }

    void reset(){
        setLastReportToken(null);
        setLastReportTime(0L);
        setLastReportSwitch(-1);
    }
}
