/*
 * Shows a book's information page: an HTML template from the app assets is loaded into a WebView
 * after each {{Name}} placeholder in it is replaced by a book property read from an XML node.
 * onCreate runs its steps in a fixed order because each step reads fields the one before it fills.
 * init finds the node and the views, and readInfoDetails copies the node's properties into the
 * string fields. initInfoList then pairs each field with its placeholder pattern and strips CDATA
 * wrappers, and loadInfoDetails substitutes the patterns and loads the page. A header button opens
 * the MB home screen.
 */
package net.dravafen.papertrell.components.homescreen.info;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathConstants;

import net.dravafen.papertrell.baselibrary.ObjectParser;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.XMLParser;
import net.dravafen.papertrell.components.homescreen.R;
import net.dravafen.papertrell.sociallayer.MBComponent;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.OnTouchAnimator;
import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Node;

public class HS01_Info extends PapyrusBaseLibraryActivity {

	private String BookName = "";
	private String AuthorPhoto = "";
	private String AuthorName = "";
	private String Bio = "";
	private String Credits = "";
	private String Copyrights = "";
	private String ISBN = "";
	private String AdditionalInfo = "";
	/**
	 * Placeholder patterns and their values, in the order getHtmlData substitutes them;
	 * initInfoList fills the list once.
	 */
	private ArrayList<InfoDetails> infoDetailList = new ArrayList<HS01_Info.InfoDetails>();
	private WebViewClient wvClient = new WebViewClient() {};
	/**
	 * initInfoList builds the {{AuthorPhoto}} pattern from this name and copies the photo value
	 * over even when it is empty.
	 */
	private String divImageTag = "AuthorPhoto";
	private ImageView ivBackGround;
	private ImageView ivHeaderBg;
	private FrameLayout flHeaderContent;
	ObjectParser oParser;
	private Context mContext;
	ImageView ivComment;
	XMLParser parser;
	Node infoXml;
	WebView wvInfo;

	/**
	 * Pairs a regex pattern (type) with its replacement text (value); value is public so
	 * initInfoList can overwrite it in place.
	 */
	class InfoDetails {
		private String type = "";
		public String value = "";

		InfoDetails(String type, String value) {
			this.type = type;
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hs01_info);
		DisplayUtils.setScreenConfiguration(HS01_Info.this);
		init();
		setLayoutParams();
		setWebSettings();
		initListener();
		readInfoDetails();
		initInfoList();
		loadInfoDetails();
	}

	/**
	 * The book's values are the properties (BookName, AuthorName, AuthorPhoto, Bio, Credits,
	 * Copyrights, ISBN, AdditionalInfo) under the "xpath" node; a missing one stays empty.
	 */
	private void readInfoDetails() {
		HashMap<String, String> values = oParser.parseProperties(infoXml);
		BookName = Utils.getKeyValue(values, "BookName", "");
		AuthorName = Utils.getKeyValue(values, "AuthorName", "");
		AuthorPhoto = Utils.getKeyValue(values, "AuthorPhoto", "");
		Bio = Utils.getKeyValue(values, "Bio", "");
		Credits = Utils.getKeyValue(values, "Credits", "");
		Copyrights = Utils.getKeyValue(values, "Copyrights", "");
		ISBN = Utils.getKeyValue(values, "ISBN", "");
		AdditionalInfo = Utils.getKeyValue(values, "AdditionalInfo", "");
	}

		private void init() {
		mContext = HS01_Info.this;
			parser = PapyrusConst.APP_XML_PARSER;
			// The intent's "xpath" extra is evaluated as an XPath expression by the shared app XML
			// parser, and the result is used as a single node whose properties readInfoDetails
			// reads.
			infoXml = (Node) parser.parse(getIntent().getStringExtra("xpath"),
					XPathConstants.NODE);
			oParser = new ObjectParser();
			wvInfo = (WebView) findViewById(R.id.wvInfoContent);
			ivBackGround= (ImageView) findViewById(R.id.ivBackGround);
			ivHeaderBg = (ImageView) findViewById(R.id.ivHeaderBg);
			flHeaderContent = (FrameLayout) findViewById(R.id.flHeaderContent);
			ivComment=(ImageView)findViewById(R.id.btnInfo);

		
	}

	private void setLayoutParams() {

		FrameLayout.LayoutParams fillParent = (FrameLayout.LayoutParams) ivHeaderBg
				.getLayoutParams();
		// The header background takes the shared top-bar height.
		fillParent.height = PapyrusConst.layoutHeights
				.getTopBarHeight();
		ivHeaderBg.setLayoutParams(fillParent);
		
	}

	private void setWebSettings() {
		wvInfo.getSettings().setJavaScriptEnabled(true);
	}

	private void initListener() {
		ivComment.setOnTouchListener(new OnTouchAnimator());
		ivComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MBComponent mbHomeScreen = new MBComponent(mContext,"","");
				mbHomeScreen.startMBHomeScreen();
			}
		});
		wvInfo.setWebViewClient(new WebViewClient() {
		});
	}

	private void initInfoList() {
		Utils.Logd("AuthorPhoto "+AuthorPhoto,"logdata");
		// Types are regular expressions, so the braces are escaped; each one matches a literal
		// placeholder such as {{BookName}} in the template.
		infoDetailList.add(new InfoDetails("\\{\\{BookName\\}\\}", BookName));
		infoDetailList.add(new InfoDetails("\\{\\{AuthorName\\}\\}", AuthorName));
		infoDetailList.add(new InfoDetails("\\{\\{"+divImageTag+"\\}\\}", AuthorPhoto));
		infoDetailList.add(new InfoDetails("\\{\\{Bio\\}\\}",Bio));
		infoDetailList.add(new InfoDetails("\\{\\{Credits\\}\\}", Credits));
		infoDetailList.add(new InfoDetails("\\{\\{Copyrights\\}\\}",Copyrights));
		infoDetailList.add(new InfoDetails("\\{\\{ISBN\\}\\}", ISBN));
		infoDetailList.add(new InfoDetails("\\{\\{AdditionalInfo\\}\\}",AdditionalInfo));

		String value = "";
		for (int i = 0; i < infoDetailList.size(); i++) {
			value = infoDetailList.get(i).getValue();
			try {
				Utils.Logd("values : " + infoDetailList.get(i).getValue(), "logdata");
				// Strip the <![CDATA[ ... ]]> wrapper
				if (value.contains("CDATA")) {
					// Drops the 9 characters of "<![CDATA[" and the 3 of "]]>": "<![CDATA[Hi]]>"
					// (14 chars) becomes substring(9, 11), which is "Hi". A value shorter than 12
					// characters throws here; the exception is swallowed and the value is kept as
					// it was.
					value = value.substring(9, value.length() - 3);
					infoDetailList.get(i).value = value;
				}
			} catch (Exception e) {
			}
			if(infoDetailList.get(i).getType().contains(divImageTag))
			{
				infoDetailList.get(i).value=value;
			}
			else if (value.length() > 0) {
				infoDetailList.get(i).value = value;
			} 
		}
	}

	private void loadInfoDetails() {
		try {
			// The base URL is the path of jquery.min.js in the content folder, so relative
			// references in the template resolve against that folder.
			String url = FileUtils.getContentPath(mContext, "content"
					+ File.separator + "jquery.min.js");
			wvInfo.loadDataWithBaseURL(url, getHtmlData("homeComponent_info/info.htm"),
					"text/html", "utf-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getHtmlData(String folder) {
		// Stays null, and null is returned, if the asset cannot be opened or read.
		String text = null;
		try {
			InputStream stream = getAssets().open(folder);
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			// Decoded with the platform default charset.
			text = new String(buffer);
			// Each pattern is applied to the output of the one before it, in list order. A value
			// that itself holds a later placeholder therefore has it replaced too: a BookName of
			// "See {{Bio}}" ends up holding the Bio text.
			for (int i = 0; i < infoDetailList.size(); i++) {
				Pattern p = Pattern.compile(infoDetailList.get(i).type);
				StringBuffer strBuf = new StringBuffer();
				Matcher m = p.matcher(text);
				while (m.find()) {
					// The value is quoted so that '$' and '\' in it are copied literally.
					m.appendReplacement(strBuf, Matcher.quoteReplacement(infoDetailList.get(i).value));
				}
				m.appendTail(strBuf);
				text = strBuf.toString();
			}
			System.out.println("text\n" + text.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Replaces every literal (non-regex) occurrence of pattern, scanning left to right without
	 * overlap: replace("a-b-c", "-", "+") gives "a+b+c". pattern must not be empty, because s
	 * advances by its length.
	 */
	private String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();
		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	private void configUI() {
	}

	private void renderInfoDetails() {
	}
}
