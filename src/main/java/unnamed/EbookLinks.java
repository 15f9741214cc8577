/*
 * Builds the web URL for reading an online e-book from the API base host.
 */
package unnamed;

/**
 * 负责生成用于电子书相关操作的链接
 */
public interface EbookLinks {

    EbookUrlBuilder urlBuilder = new EbookUrlBuilder();

    class EbookUrlBuilder {
        /**
         * @param ebookId 线上电子书的id
         * @return 用于浏览电子书的url
         */
        public static String buildEbookUrl(long ebookId) {
            // The path ends with an encoded slash, so the id becomes part of the path query value.
            // Example: id 42 gives the base URL plus /example-ebook/index.html?path=ebook%2F42.
            String path = "/example-ebook/index.html?path=ebook%2F";
            return ApiHosts.getBaseUrl() + path + ebookId;
        }
    }
}
