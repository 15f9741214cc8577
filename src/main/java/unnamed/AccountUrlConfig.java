/*
 * Holds account-related page URLs and an extras mapper in one lazily created, process-wide
 * instance. Callers fill it through the setters and read it back later. Each getter returns
 * whatever was last set, or null before any set. The exception is getPrivacyUrl, which returns a
 * built-in default page instead.
 */
package unnamed;

public class AccountUrlConfig {

    private static AccountUrlConfig instance;
    private String privacyUrl;
    private String hybridUrl;
    private String agreementUrl;
    private ValueMapper<String, String> extras;

    /**
     * Creates the instance on the first call and checks again under the class lock, so two racing
     * first callers don't each build one.
     */
    public static AccountUrlConfig getInstance() {
        if (instance == null) {
            synchronized (AccountUrlConfig.class) {
                if (instance == null) {
                    instance = new AccountUrlConfig();
                }
            }
        }
        return instance;
    }

    public void setExtras(ValueMapper<String, String> extras) {
        this.extras = extras;
    }

    public ValueMapper<String, String> getExtras() {
        return extras;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setHybridUrl(String hybridUrl) {
        this.hybridUrl = hybridUrl;
    }

    public String getHybridUrl() {
        return hybridUrl;
    }

    public String getPrivacyUrl() {
        if (StringUtils2.isEmpty(privacyUrl)) {
            return "https://depot.example/app-privacy/index.html";
        }
        return privacyUrl;
    }
}
