package net.dravafen.papertrell.sociallayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.Utils;

/**
 * Client of the store web service (base URL PapyrusConst.WEBSERVICE_URL) and of the social service
 * (base URL MBConst.MBLURB_WEBSERVICE_URL). Each call makes one HTTP request to
 * "base + EndpointName?param=value&..." and hands back the response body, either as a stream or as
 * a string. The base URLs are settings (ServerSettings), never fixed here.
 *
 * Calls block, so they must run off the main thread. Any failure (no connection, an HTTP status
 * other than 2xx, an I/O error) is logged and gives null. A stream returned here holds the whole
 * body in memory, so closing it is optional.
 */
public class SocialLayer {

    private static final String TAG = "SocialLayer";

    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 60000;
    private static final String XML_CONTENT = "text/xml; charset=utf-8";
    private static final String FORM_CONTENT = "application/x-www-form-urlencoded; charset=utf-8";

    public SocialLayer() {
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Store web service (PapyrusConst.WEBSERVICE_URL)                                           */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * The store's home page of a shelf: store XML (Store) with its Groups, Categories and Titles,
     * read by StoreXMLParser.
     */
    public static InputStream getStoreData(String shelfId, String accessToken) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetStore?shelfId=" + encode(shelfId)
                + "&accessToken=" + encode(accessToken));
    }

    /**
     * Shelf settings (an app.xml-style document of component properties) for one shelf.
     */
    public static InputStream getShelfSettings(String shelfId, String accessToken) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetShelfSettings?shelfId=" + encode(shelfId)
                + "&accessToken=" + encode(accessToken));
    }

    /**
     * The user's activity since lastTimestamp ("" for everything).
     */
    public static InputStream getUserRecentActivity(String accessToken, String lastTimestamp) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetUserRecentActivity?accessToken=" + encode(accessToken)
                + "&lastTimestamp=" + encode(lastTimestamp));
    }

    /**
     * Download address of a title, or of its sample. XML with StatusCode, Status, Message,
     * TitleZipfile.
     */
    public static InputStream getDownloadUrl(String titleId, String accessToken, boolean sample) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetDownloadUrl?titleId=" + encode(titleId)
                + "&accessToken=" + encode(accessToken) + "&sample=" + sample);
    }

    /**
     * Details of one title. XML with TitleName, TitleImage, Checksum, TitleImageChecksum,
     * TitlePurchaseStatus, TitlePrice.
     */
    public static InputStream getTitleDetails(String titleId, String accessToken) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetTitleDetails?titleId=" + encode(titleId)
                + "&accessToken=" + encode(accessToken));
    }

    /**
     * The server's price and purchase state of a title for this user, checked before a purchase.
     * XML with TitleId, TitlePrice, TitlePurchaseStatus, Value (an error code, empty when all is
     * well) and Message.
     *
     * @param guestUser true when the user is not logged in with an e-mail account
     */
    public static InputStream getPurchaseVerfication(String titleId, String accessToken, boolean guestUser) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetPurchaseVerification?titleId=" + encode(titleId)
                + "&accessToken=" + encode(accessToken) + "&guestUser=" + guestUser);
    }

    /**
     * One page of the store's titles matching a search, as store XML (Store/Titles).
     *
     * @param encodedSearchText search text, already URL-encoded by the caller
     * @param sortOrder         sort order (0 = the store's default order)
     * @param categoryId        category to search in, "" for all
     * @param encodedFilterTag  filter tag, already URL-encoded by the caller
     * @param pageNo            page number, from 1
     * @param pageSize          titles per page
     * @param titleType         title type to return, -1 for all types
     */
    public static InputStream getAllTitlesByPagination(String accessToken, String encodedSearchText, int sortOrder,
            String categoryId, String encodedFilterTag, int pageNo, int pageSize, int titleType) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetAllTitlesByPagination?accessToken=" + encode(accessToken)
                + "&searchText=" + nullToEmpty(encodedSearchText) + "&sortOrder=" + sortOrder
                + "&categoryId=" + encode(categoryId) + "&filterTag=" + nullToEmpty(encodedFilterTag)
                + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&titleType=" + titleType);
    }

    /**
     * One page of the user's library titles matching a search, as store XML (Library/Titles).
     *
     * @param encodedSearchText search text, already URL-encoded by the caller
     * @param sortOrder         sort order (0 = default)
     * @param categoryId        category, "" for all
     */
    public static InputStream getLibraryDataByPagination(String accessToken, String encodedSearchText, int sortOrder,
            String categoryId, int pageNo, int pageSize) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetLibraryDataByPagination?accessToken=" + encode(accessToken)
                + "&searchText=" + nullToEmpty(encodedSearchText) + "&sortOrder=" + sortOrder
                + "&categoryId=" + encode(categoryId) + "&pageNo=" + pageNo + "&pageSize=" + pageSize);
    }

    /**
     * Number of store titles matching a search: store XML with Store/TotalCount.
     *
     * @param encodedFilterTag filter tag, already URL-encoded by the caller
     * @param searchText       plain search text (encoded here)
     */
    public static InputStream getSearchTitleCount(String accessToken, String categoryId, String encodedFilterTag,
            String searchText) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetSearchTitleCount?accessToken=" + encode(accessToken)
                + "&categoryId=" + encode(categoryId) + "&filterTag=" + nullToEmpty(encodedFilterTag)
                + "&searchText=" + encode(searchText));
    }

    /**
     * Number of library titles matching a search: XML with Library/TotalCount.
     *
     * @param searchText plain search text (encoded here)
     */
    public static InputStream getLibraryTitleCount(String accessToken, String searchText) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetLibraryTitleCount?accessToken=" + encode(accessToken)
                + "&searchText=" + encode(searchText));
    }

    /**
     * The user's subscription state. XML with StatusCode, Status (ACTIVE or INACTIVE), StartDate,
     * ExpiryDate (MM/dd/yyyy) and Message.
     */
    public static InputStream verifySubscrition(String accessToken) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "VerifySubscription?accessToken=" + encode(accessToken));
    }

    /**
     * The shelf's "about subscriptions" content. XML with BannerBgImage, BannerBgChecksum,
     * Heading, Subheading.
     */
    public static InputStream getAboutContent(String shelfId) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetAboutContent?shelfId=" + encode(shelfId));
    }

    /**
     * Posts a &lt;SubscriptionInfo&gt; document of a store subscription purchase. The answer is
     * XML with StatusCode, Status ("success"), Value, Message.
     */
    public static String saveSubscriptionPurchaseInfo(String subscriptionInfoXml, String accessToken) {
        return doPost(PapyrusConst.WEBSERVICE_URL + "SaveSubscriptionPurchaseInfo?accessToken=" + encode(accessToken),
                subscriptionInfoXml, XML_CONTENT);
    }

    /**
     * Posts a &lt;PurchaseInfo&gt; document of a store title purchase. The answer is XML with
     * StatusCode, Status ("success"), Value (the title's download address), Message.
     *
     * @param guestUser true when the user is not logged in with an e-mail account
     */
    public static String savePurchaseInfo(String purchaseInfoXml, String accessToken, boolean guestUser) {
        return doPost(PapyrusConst.WEBSERVICE_URL + "SavePurchaseInfo?accessToken=" + encode(accessToken)
                + "&guestUser=" + guestUser, purchaseInfoXml, XML_CONTENT);
    }

    /**
     * Registers the device's push token for this user. The answer is XML with StatusCode, Status
     * ("success"), Value, Message.
     */
    public static String registerPushNotification(String pushToken, String accessToken) {
        return doPost(PapyrusConst.WEBSERVICE_URL + "RegisterPushNotification?accessToken=" + encode(accessToken),
                "pushToken=" + encode(pushToken) + "&deviceType=Android", FORM_CONTENT);
    }

    /**
     * Records that a title was downloaded to this device.
     *
     * @param statusBeforeDownload download status the title had before (0 none, 4 update)
     */
    public static InputStream saveTitle(String titleId, String accessToken, int statusBeforeDownload, String titleName,
            boolean sample) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "SaveTitle?titleId=" + encode(titleId)
                + "&accessToken=" + encode(accessToken) + "&statusBeforeDownload=" + statusBeforeDownload
                + "&titleName=" + encode(titleName) + "&sample=" + sample);
    }

    /**
     * A fresh signed address for a media file whose address has expired. JSON
     * {"success": bool, "signed_url": "..."}.
     */
    public static InputStream getNewAudioUrl(String url) {
        return doGet(PapyrusConst.WEBSERVICE_URL + "GetNewAudioUrl?url=" + encode(url));
    }

    /* ---------------------------------------------------------------------------------------- */
    /* Social service (MBConst.MBLURB_WEBSERVICE_URL)                                            */
    /* ---------------------------------------------------------------------------------------- */

    /**
     * Signs the user up for the newsletter. The answer is XML with StatusCode, Status, Value,
     * Message.
     *
     * @param type newsletter type ("" for the default one)
     */
    public String setNewsLetterSignUp(String type, String accessToken) {
        return doPost(MBConst.MBLURB_WEBSERVICE_URL + "SetNewsLetterSignUp?accessToken=" + encode(accessToken),
                "type=" + encode(type), FORM_CONTENT);
    }

    /**
     * Whether the user has signed up for the newsletter: XML with RegexFunctionSearch/UserAction
     * ("true" when signed up).
     */
    public InputStream getNewsLetterSignUp(String accessToken) {
        return doGet(MBConst.MBLURB_WEBSERVICE_URL + "GetNewsLetterSignUp?accessToken=" + encode(accessToken));
    }

    /**
     * Signs a user in with e-mail and password (MBConst.MBLURB_REGISTER_URL). The answer is XML
     * with StatusCode, Status ("success"), Message and AccessToken.
     */
    public static String login(String email, String password) {
        return doPost(MBConst.MBLURB_REGISTER_URL + "Login",
                "email=" + encode(email) + "&password=" + encode(password), FORM_CONTENT);
    }

    /**
     * Registers a new user with e-mail and password (MBConst.MBLURB_REGISTER_URL). The answer is
     * XML with StatusCode, Status ("success"), Message and AccessToken, as for login.
     */
    public static String register(String email, String password) {
        return doPost(MBConst.MBLURB_REGISTER_URL + "Register",
                "email=" + encode(email) + "&password=" + encode(password), FORM_CONTENT);
    }

    /* ---------------------------------------------------------------------------------------- */

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            return value;
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * GET request; the body as a stream, or null on failure.
     */
    private static InputStream doGet(String url) {
        byte[] body = request("GET", url, null, null);
        return body == null ? null : new ByteArrayInputStream(body);
    }

    /**
     * POST request; the response body as a UTF-8 string, or null on failure.
     */
    private static String doPost(String url, String requestBody, String contentType) {
        byte[] response = request("POST", url, requestBody == null ? "" : requestBody, contentType);
        if (response == null) {
            return null;
        }
        try {
            return new String(response, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(response);
        }
    }

    private static byte[] request(String method, String url, String requestBody, String contentType) {
        HttpURLConnection connection = null;
        try {
            Utils.Logd(TAG, method + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            if (requestBody != null) {
                byte[] out = requestBody.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(out.length);
                OutputStream os = connection.getOutputStream();
                try {
                    os.write(out);
                } finally {
                    os.close();
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                Utils.Loge(TAG, method + " " + url + " failed: HTTP " + status);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return buffer.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Utils.Loge(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
