package unnamed;

/** The addresses of the user's postal address requests (those of {@code module/address/AddressApis}). */
public class AddressUrls {

    public static String defaultUrl() {
        return KeUrls.getApiRootUrl() + "/my/addresses/default";
    }
}
