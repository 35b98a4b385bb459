/*
 * Routes every HTTP request through one handler running on a daemon thread pool: answer() merges
 * query-string and form-body parameters (an XML body is kept whole under "body"), serves book zips
 * and cover PNGs by path, passes /social/ calls to social(), and switches on the last path segment
 * for store calls. Replies are XML strings built with esc() and written by send(), and a
 * RuntimeException in any call becomes a 500 plain-text reply. Per-user state sits in synchronized
 * maps keyed by access token or lower-cased e-mail, and get() lazily creates the single server on
 * a free loopback port. The catalogue titles and groups are filled in the constructor before the
 * server starts and are only read after that.
 */
package net.dravafen.storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Stand-in for the shelf's store web service and its social (sign-in, newsletter) service, which
 * these machines cannot reach: a small HTTP server on 127.0.0.1 that answers the requests of the
 * app's client (sociallayer.SocialLayer) from its own catalogue, with the XML the app's parsers
 * read (StoreXMLParser, the SAX handlers, XMLUtils.getDocNodeValue), and serves each title's
 * cover and book zip (an app.xml whose HS01 home screen opens a PDF guide, FF06, and an audio
 * album, MG03, with their files).
 *
 * It records no purchase: purchase verification always answers "not purchased", a saved
 * purchase or subscription is refused, a paid title has no download address, and no
 * subscription is active. It only remembers, per access token, the titles saved as downloaded
 * (the server-side library, whose titles and save times are the user's recent activity), the push
 * token registered, and the users registered while it runs.
 *
 * Paths: store calls under /Applications/ (PapyrusConst.WEBSERVICE_URL), social calls under
 * /social/ (MBConst.MBLURB_WEBSERVICE_URL and MBLURB_REGISTER_URL), /Books/&lt;id&gt;.zip and
 * /Covers/&lt;id&gt;.png.
 */
public final class StoreServer {

    /** Where the store calls live: the value for the app's "server" setting is base + this. */
    public static final String STORE_PATH = "Applications/";
    /** Where the social calls live. */
    public static final String SOCIAL_PATH = "social/";

    private static StoreServer instance;

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, Title> titles = new LinkedHashMap<>();
    private final List<Group> groups = new ArrayList<>();
    private final Map<String, Set<String>> savedTitlesByToken = Collections.synchronizedMap(new HashMap<String, Set<String>>());
    private final Map<String, String> passwordsByEmail = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, String> tokensByEmail = Collections.synchronizedMap(new HashMap<String, String>());
    private final Set<String> newsletterTokens = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, Long> savedTimes = Collections.synchronizedMap(new HashMap<String, Long>());
    private final Map<String, String> pushTokensByToken = Collections.synchronizedMap(new HashMap<String, String>());

    /** One title of the catalogue. A price of "0.00" is a free title. */
    static final class Title {
        final String id, name, author, price, version, checksum, category, tag;
        final int titleType;

        Title(String id, String name, String author, String price, String version, String checksum,
              String category, String tag, int titleType) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.price = price;
            this.version = version;
            this.checksum = checksum;
            this.category = category;
            this.tag = tag;
            this.titleType = titleType;
        }

        boolean isFree() {
            return Float.parseFloat(price) == 0f;
        }
    }

    /** One group of the store home page. */
    static final class Group {
        final String name, displayText, type;
        final String[] titleIds;

        Group(String name, String displayText, String type, String... titleIds) {
            this.name = name;
            this.displayText = displayText;
            this.type = type;
            this.titleIds = titleIds;
        }
    }

    /**
     * The running stand-in, started on a free port of 127.0.0.1 on first use.
     */
    public static synchronized StoreServer get() throws IOException {
        if (instance == null) {
            instance = new StoreServer();
        }
        return instance;
    }

    private StoreServer() throws IOException {
        addTitle(new Title("GB0000000001_A", "The Garden Book", "Mara Holt", "0.00", "1", "c1a", "10", "Gardening", 1));
        addTitle(new Title("GB0000000002_A", "Seeds and Seasons", "Ivo Brandt", "0.00", "1", "c2a", "10", "Gardening", 1));
        addTitle(new Title("GB0000000003_A", "The Rose Grower", "Lena Ortiz", "2.99", "1", "c3a", "10", "Flowers", 1));
        addTitle(new Title("GB0000000004_A", "Herbs at Home", "Tom Reyes", "1.99", "1", "c4a", "20", "Kitchen", 1));
        groups.add(new Group("featured", "Featured", "banner", "GB0000000001_A", "GB0000000003_A"));
        groups.add(new Group("new", "New Arrivals", "list", "GB0000000004_A", "GB0000000003_A", "GB0000000002_A"));
        groups.add(new Group("free", "Free Books", "list", "GB0000000001_A", "GB0000000002_A"));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "store-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private void addTitle(Title title) {
        titles.put(title.id, title);
    }

    /** "http://127.0.0.1:&lt;port&gt;/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The value for the app's "server" setting (PapyrusConst.WEBSERVICE_URL). */
    public String getStoreUrl() {
        return baseUrl + STORE_PATH;
    }

    /** The value for the app's "mblurbService" and "mblurbRegister" settings. */
    public String getSocialUrl() {
        return baseUrl + SOCIAL_PATH;
    }

    /** The push token last registered with this access token, or null. */
    public String getPushToken(String accessToken) {
        return pushTokensByToken.get(accessToken);
    }

    /* ------------------------------------------------------------------------------------ */

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            String body = readBody(exchange);
            if (body.startsWith("<")) {
                query.put("body", body);
            } else {
                query.putAll(parseQuery(body));
            }
        }
        String token = value(query, "accessToken");

        if (path.startsWith("/Books/") && path.endsWith(".zip")) {
            Title title = titles.get(path.substring("/Books/".length(), path.length() - ".zip".length()));
            if (title == null || !title.isFree()) {
                send(exchange, 404, "text/plain", "no such book".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/zip", bookZip(title));
            }
            return;
        }
        if (path.startsWith("/Covers/")) {
            Title title = titles.get(path.substring("/Covers/".length()).replace(".png", ""));
            if (title == null) {
                send(exchange, 404, "text/plain", "no such cover".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", cover(title));
            }
            return;
        }
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/" + SOCIAL_PATH)) {
            xml(exchange, social(call, query, token));
            return;
        }
        if (!path.startsWith("/" + STORE_PATH)) {
            send(exchange, 404, "text/plain", "unknown path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (call) {
            case "GetStore":
                xml(exchange, storeXml());
                break;
            case "GetAllTitlesByPagination": {
                List<Title> found = search(value(query, "searchText"), value(query, "categoryId"), value(query, "filterTag"), null);
                xml(exchange, "<Store>" + titlesXml(page(found, query)) + "</Store>");
                break;
            }
            case "GetSearchTitleCount": {
                List<Title> found = search(value(query, "searchText"), value(query, "categoryId"), value(query, "filterTag"), null);
                xml(exchange, "<Store><TotalCount>" + found.size() + "</TotalCount></Store>");
                break;
            }
            case "GetLibraryDataByPagination": {
                List<Title> found = search(value(query, "searchText"), "", "", savedTitles(token));
                xml(exchange, "<Library>" + titlesXml(page(found, query)) + "</Library>");
                break;
            }
            case "GetLibraryTitleCount": {
                List<Title> found = search(value(query, "searchText"), "", "", savedTitles(token));
                xml(exchange, "<Library><TotalCount>" + found.size() + "</TotalCount></Library>");
                break;
            }
            case "GetDownloadUrl": {
                Title title = titles.get(value(query, "titleId"));
                if (title == null) {
                    xml(exchange, status("1", "failure", "", "No such title.") );
                } else if (!title.isFree()) {
                    xml(exchange, "<Response><StatusCode>1</StatusCode><Status>failure</Status>"
                            + "<Message>This title has not been purchased.</Message><TitleZipfile></TitleZipfile></Response>");
                } else {
                    xml(exchange, "<Response><StatusCode>0</StatusCode><Status>success</Status><Message></Message>"
                            + "<TitleZipfile>" + esc(baseUrl + "Books/" + title.id + ".zip") + "</TitleZipfile></Response>");
                }
                break;
            }
            case "GetTitleDetails": {
                Title title = titles.get(value(query, "titleId"));
                xml(exchange, title == null ? "<Title></Title>" : detailsXml(title));
                break;
            }
            case "GetPurchaseVerification": {
                Title title = titles.get(value(query, "titleId"));
                if (title == null) {
                    xml(exchange, "<Response><Value>404</Value><Message>No such title.</Message></Response>");
                } else {
                    // Nothing is ever purchased here.
                    xml(exchange, "<Response><TitleId>" + esc(title.id) + "</TitleId><TitlePrice>" + title.price
                            + "</TitlePrice><TitlePurchaseStatus>0</TitlePurchaseStatus><Value></Value><Message></Message></Response>");
                }
                break;
            }
            case "VerifySubscription":
                xml(exchange, "<Response><StatusCode>0</StatusCode><Status>INACTIVE</Status><StartDate></StartDate>"
                        + "<ExpiryDate></ExpiryDate><Message>No active subscription.</Message></Response>");
                break;
            case "GetAboutContent":
                xml(exchange, "<About><BannerBgImage>" + esc(baseUrl + "Covers/GB0000000001_A.png") + "</BannerBgImage>"
                        + "<BannerBgChecksum>about1</BannerBgChecksum><Heading>About the Garden Shelf</Heading>"
                        + "<Subheading>Books for gardeners, old and new. Subscribe to read every book of the shelf.</Subheading></About>");
                break;
            case "SavePurchaseInfo":
            case "SaveSubscriptionPurchaseInfo":
                // No store purchase can be verified here, so none is recorded.
                xml(exchange, status("1", "failure", "", "The purchase could not be verified."));
                break;
            case "SaveTitle": {
                Title title = titles.get(value(query, "titleId"));
                if (title != null) {
                    savedTitles(token).add(title.id);
                    savedTimes.put(token + "/" + title.id, System.currentTimeMillis());
                }
                xml(exchange, status("0", "success", "", ""));
                break;
            }
            case "GetShelfSettings":
                // The shelf's look as properties, in the form of the shelf's app.xml.
                xml(exchange, "<app><properties><property name=\"ThemeColour\" value=\"#2E7D32\"/>"
                        + "<property name=\"HeaderTextColor\" value=\"#FFF8E1\"/>"
                        + "<property name=\"ShelfBackground\" value=\"#E8F5E9\"/></properties></app>");
                break;
            case "GetUserRecentActivity": {
                // The titles this user saved after lastTimestamp (all of them for "").
                long since = value(query, "lastTimestamp").isEmpty() ? -1 : Long.parseLong(value(query, "lastTimestamp"));
                List<Title> recent = new ArrayList<>();
                for (String id : new ArrayList<>(savedTitles(token))) {
                    if (savedTimes.get(token + "/" + id) > since) {
                        recent.add(titles.get(id));
                    }
                }
                xml(exchange, "<UserRecentActivity><ServerTimeStamp>" + System.currentTimeMillis() + "</ServerTimeStamp>"
                        + "<StoreCount>1</StoreCount>" + titlesXml(recent) + "</UserRecentActivity>");
                break;
            }
            case "RegisterPushNotification":
                pushTokensByToken.put(token, value(query, "pushToken"));
                xml(exchange, status("0", "success", "", ""));
                break;
            default:
                send(exchange, 404, "text/plain", ("unknown call " + call).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String social(String call, Map<String, String> query, String token) {
        switch (call) {
            case "Register": {
                String email = value(query, "email").toLowerCase(Locale.ROOT);
                if (email.isEmpty() || value(query, "password").isEmpty()) {
                    return status("1", "failure", "", "Enter an e-mail address and a password.");
                }
                if (passwordsByEmail.containsKey(email)) {
                    return status("1", "failure", "", "This e-mail address is already registered.");
                }
                passwordsByEmail.put(email, value(query, "password"));
                tokensByEmail.put(email, "T" + Integer.toHexString(email.hashCode()));
                return loginXml(email);
            }
            case "Login": {
                String email = value(query, "email").toLowerCase(Locale.ROOT);
                String password = passwordsByEmail.get(email);
                if (password == null || !password.equals(value(query, "password"))) {
                    return status("1", "failure", "", "Wrong e-mail address or password.");
                }
                return loginXml(email);
            }
            case "GetNewsLetterSignUp":
                return "<RegexFunctionSearch><UserAction>" + newsletterTokens.contains(token) + "</UserAction></RegexFunctionSearch>";
            case "SetNewsLetterSignUp":
                newsletterTokens.add(token);
                return status("0", "success", "", "");
            default:
                return status("1", "failure", "", "Unknown call " + call);
        }
    }

    private String loginXml(String email) {
        return "<Response><StatusCode>0</StatusCode><Status>success</Status><Message></Message><AccessToken>"
                + tokensByEmail.get(email) + "</AccessToken></Response>";
    }

    private Set<String> savedTitles(String token) {
        synchronized (savedTitlesByToken) {
            Set<String> saved = savedTitlesByToken.get(token);
            if (saved == null) {
                saved = Collections.synchronizedSet(new HashSet<String>());
                savedTitlesByToken.put(token, saved);
            }
            return saved;
        }
    }

    /** Titles whose name or author holds the text, in the given category and with the tag. */
    private List<Title> search(String text, String categoryId, String tag, Set<String> only) {
        String needle = text.toLowerCase(Locale.ROOT);
        List<Title> found = new ArrayList<>();
        for (Title title : titles.values()) {
            if (only != null && !only.contains(title.id)) {
                continue;
            }
            if (!categoryId.isEmpty() && !categoryId.equals(title.category)) {
                continue;
            }
            if (!tag.isEmpty() && !tag.equalsIgnoreCase(title.tag)) {
                continue;
            }
            if (title.name.toLowerCase(Locale.ROOT).contains(needle) || title.author.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(title);
            }
        }
        return found;
    }

    private static List<Title> page(List<Title> found, Map<String, String> query) {
        int pageNo = Math.max(1, intValue(query, "pageNo", 1));
        int pageSize = Math.max(1, intValue(query, "pageSize", 20));
        int from = Math.min(found.size(), (pageNo - 1) * pageSize);
        return found.subList(from, Math.min(found.size(), from + pageSize));
    }

    private String storeXml() {
        StringBuilder xml = new StringBuilder("<Store><SecondsToExpire>3600</SecondsToExpire>");
        xml.append("<TotalCount>").append(titles.size()).append("</TotalCount>");
        xml.append("<FilterTags><Tag>Gardening</Tag><Tag>Flowers</Tag><Tag>Kitchen</Tag></FilterTags>");
        xml.append("<Categories>");
        xml.append("<Category><Id>10</Id><Name>Garden</Name><HasChild>0</HasChild><TitleCount>3</TitleCount></Category>");
        xml.append("<Category><Id>20</Id><Name>Kitchen</Name><HasChild>0</HasChild><TitleCount>1</TitleCount></Category>");
        xml.append("</Categories><Groups>");
        for (Group group : groups) {
            xml.append("<Group name=\"").append(esc(group.name)).append("\" value=\"").append(esc(group.displayText))
                    .append("\" type=\"").append(group.type).append("\"><GroupItems>");
            for (String id : group.titleIds) {
                xml.append("<GroupItem><TitleId>").append(id).append("</TitleId></GroupItem>");
            }
            xml.append("</GroupItems></Group>");
        }
        xml.append("</Groups>");
        xml.append(titlesXml(new ArrayList<>(titles.values())));
        return xml.append("</Store>").toString();
    }

    private String titlesXml(List<Title> list) {
        StringBuilder xml = new StringBuilder("<Titles>");
        for (Title title : list) {
            xml.append("<Title>")
                    .append("<TitleId>").append(title.id).append("</TitleId>")
                    .append("<TitleName>").append(esc(title.name)).append("</TitleName>")
                    .append("<TitleSubHeading>").append(esc(title.author)).append("</TitleSubHeading>")
                    .append("<TitleImage>").append(esc(baseUrl + "Covers/" + title.id + ".png")).append("</TitleImage>")
                    .append("<TitleImageCDN></TitleImageCDN>")
                    .append("<TitleImageChecksum>i").append(title.checksum).append("</TitleImageChecksum>")
                    .append("<Checksum>").append(title.checksum).append("</Checksum>")
                    .append("<TitleVersion>").append(title.version).append("</TitleVersion>")
                    .append("<TitlePrice>").append(title.price).append("</TitlePrice>")
                    .append("<ListPrice></ListPrice>")
                    .append("<TitlePurchaseStatus>0</TitlePurchaseStatus>")
                    .append("<PurchasedUnderSubscription>0</PurchasedUnderSubscription>")
                    .append("<TitleSubscribedPrice></TitleSubscribedPrice>")
                    .append("<ProductIdentifier></ProductIdentifier>")
                    .append("<SampleTitleExists>false</SampleTitleExists>")
                    .append("<TitleType>").append(title.titleType).append("</TitleType>")
                    .append("<ShelfId></ShelfId><ShelfName></ShelfName><PriceExpiry></PriceExpiry>")
                    .append("<Metadata>{\"ISBN\":\"\",\"CustomPriceTier\":\"\"}</Metadata>")
                    .append("<Tags><Tag><Name>").append(esc(title.tag)).append("</Name></Tag></Tags>")
                    .append("</Title>");
        }
        return xml.append("</Titles>").toString();
    }

    private String detailsXml(Title title) {
        return "<Title><TitleId>" + title.id + "</TitleId><TitleName>" + esc(title.name) + "</TitleName>"
                + "<TitleSubHeading>" + esc(title.author) + "</TitleSubHeading>"
                + "<TitleImage>" + esc(baseUrl + "Covers/" + title.id + ".png") + "</TitleImage>"
                + "<Checksum>" + title.checksum + "</Checksum><TitleImageChecksum>i" + title.checksum + "</TitleImageChecksum>"
                + "<TitlePurchaseStatus>0</TitlePurchaseStatus><TitlePrice>" + title.price + "</TitlePrice>"
                + "<Description>" + esc(title.name + " by " + title.author + ", a book about " + title.tag.toLowerCase(Locale.ROOT) + ".")
                + "</Description>"
                + "<Shared><ShareUrl>" + esc(baseUrl + "Titles/" + title.id) + "</ShareUrl><ShareText>" + esc(title.name) + "</ShareText></Shared>"
                + "<TitleActivities><TitleActivity Name=\"Rating\" Value=\"4.5\" Count=\"12\" UserRating=\"0\"/>"
                + "<TitleActivity Name=\"Likes\" Value=\"3\"/></TitleActivities></Title>";
    }

    /** The book of a title: an app.xml whose HS01 home screen opens its PDF guide and its sounds. */
    private static byte[] bookZip(Title title) throws IOException {
        String appXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<app><components>"
                + "<component TemplateId=\"HS01\" InstanceId=\"home\"><sections>"
                + "<section name=\"ComponentProperties\"><properties>"
                + "<property name=\"HeaderText\" value=\"" + esc(title.name) + "\"/>"
                + "<property name=\"ShowHeaderText\" value=\"true\"/>"
                + "<property name=\"HeaderTextColor\" value=\"#FFFFFF\"/>"
                + "<property name=\"HeaderBackground\" value=\"#33691E\"/>"
                + "<property name=\"BgImage\" value=\"#F1F8E9\"/>"
                + "<property name=\"AppbarBackground\" value=\"#33691E\"/>"
                + "<property name=\"ButtonTextColor\" value=\"#212121\"/>"
                + "<property name=\"Info\" value=\"hidden\"/>"
                + "</properties></section>"
                + "<section name=\"MainSection\"><objects><object ObjInstanceId=\"A1\"><properties>"
                + "<property name=\"Order\" value=\"1\"/><property name=\"Caption\" value=\"Read " + esc(title.name) + "\"/>"
                + "<property name=\"Action\" value=\"guide\"/></properties></object>"
                + "<object ObjInstanceId=\"A2\"><properties>"
                + "<property name=\"Order\" value=\"2\"/><property name=\"Caption\" value=\"Listen\"/>"
                + "<property name=\"Action\" value=\"sounds\"/></properties></object></objects></section>"
                + "</sections></component>"
                + "<component TemplateId=\"FF06\" InstanceId=\"guide\"><sections><section name=\"content\"><properties>"
                + "<property name=\"ContentFile\" value=\"content/guide/guide.pdf\"/></properties></section></sections></component>"
                + "<component TemplateId=\"MG03\" InstanceId=\"sounds\"><sections>"
                + "<section name=\"ComponentProperties\"><properties>"
                + "<property name=\"Content\" value=\"/sections/section[@name='Content']\"/>"
                + "<property name=\"HeaderText\" value=\"" + esc(title.name) + "\"/></properties></section>"
                + "<section name=\"Content\"><groups><group name=\"Sounds\">"
                + "<item order=\"1\" UID=\"" + title.id + "-s1\" caption=\"Rain\" url=\"Media/rain.mp3\""
                + " thumbnail=\"Media/rain.png\" duration=\"26\"/>"
                + "</group></groups></section></sections></component></components></app>\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zipEntry(zip, "app.xml", appXml.getBytes(StandardCharsets.UTF_8));
            zipEntry(zip, "content/guide/guide.pdf", guide(title));
            zipEntry(zip, "Media/rain.png", cover(title));
            // One silent MPEG-1 Layer III frame (128 kbit/s, 44.1 kHz): 417 bytes, 26 ms.
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0x64;
            zipEntry(zip, "Media/rain.mp3", frame);
        }
        return bytes.toByteArray();
    }

    private static void zipEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A one-page PDF with the title's name. */
    private static byte[] guide(Title title) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A5);
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                text.setFont(PDType1Font.HELVETICA_BOLD, 18);
                text.newLineAtOffset(40, 520);
                text.showText(title.name);
                text.endText();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            document.save(bytes);
            return bytes.toByteArray();
        }
    }

    /** A plain cover: a coloured card. Any size suffix of the request is ignored. */
    private static byte[] cover(Title title) throws IOException {
        BufferedImage image = new BufferedImage(100, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x33691E + (title.id.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 100, 150);
        g.setColor(Color.WHITE);
        g.fillRect(10, 60, 80, 30);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static String status(String code, String status, String value, String message) {
        return "<Response><StatusCode>" + code + "</StatusCode><Status>" + status + "</Status><Value>" + esc(value)
                + "</Value><Message>" + esc(message) + "</Message></Response>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String value(Map<String, String> query, String key) {
        String value = query.get(key);
        return value == null ? "" : value;
    }

    private static int intValue(Map<String, String> query, String key, int def) {
        try {
            return Integer.parseInt(value(query, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                bytes.write(chunk, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void xml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
