/*
 * Refreshes the local bookshelf configuration from the server in the background and merges it into
 * the stored app.xml. doInBackground saves a valid server XML as newshelves.xml. Whenever that
 * file exists, it loads the file's properties into mapNewComponentProperties and rewrites each
 * existing property of app.xml through updatePropertyNode, which may download images and removes
 * each handled key from the map. It then appends whatever keys remain. The merged document is
 * written back and reparsed, the pending file is deleted, and onPostExecute tells the listener
 * whether this run got a valid response.
 */
package net.dravafen.papertrell.async;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.interfaces.GetShelfSettingsListener;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.MyShelfUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetStoreShelfSettingsAsync extends AsyncTask<Void, Void, Void> {

	Context mContext;
	GetShelfSettingsListener getShelfSettingsListener = null;
	
	/**
	 * Set only when this run received valid XML; onPostExecute reads it on the UI thread after
	 * doInBackground has finished.
	 */
	boolean isResponseValid = false;
	MyShelfUtils myShelfutils = null;
	/**
	 * New properties keyed by name, filled in doInBackground and drained by updatePropertyNode, so
	 * after the property loop it holds only names that app.xml lacked.
	 */
	HashMap<String, String> mapNewComponentProperties = null;
	
	/**
	 * Without a listener the task still merges the settings but reports nothing.
	 */
	public GetStoreShelfSettingsAsync(Context context) {
		
		this.mContext = context;
		init();
	}
	
	public GetStoreShelfSettingsAsync(Context context, GetShelfSettingsListener listener) {
		
		this.mContext = context;
		this.getShelfSettingsListener = listener;
		init();
	}
	
	private void init() {
		this.myShelfutils = new MyShelfUtils();
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			// The pending file also acts as a marker: the merge below runs whenever it exists,
			// including one left from an earlier run while the device is now offline.
			String strNewShelfSettings = PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + "/newshelves.xml";
			
			if (Utils.checkNetworkStatus(mContext)) {
				
				InputStream inputStreamServerResponse = SocialLayer.getShelfSettings(PapyrusConst.BOOK_SHELF_ID, MBConst.ACCESS_TOKEN);
				if(inputStreamServerResponse != null) {
					
					String strServerResponse = Utils.convertStreamToString(inputStreamServerResponse);
					// Responses that are not valid XML are not written, so any earlier pending
					// file stays as it was.
					if(Utils.isValidXML(strServerResponse)) {
						isResponseValid = true;
						FileUtils.writeToSDCard(
								new ByteArrayInputStream(
										strServerResponse.getBytes()), strNewShelfSettings);
					}
				}
			}
			// If the Component format string is present then the process to update the changes in store app.xml file should happen
			if(FileUtils.fileExists(strNewShelfSettings)) {
				
				InputStream inputStream = TextUtils.readToInputStream(PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + "/app.xml");
				// Must be filled before the loop, because updatePropertyNode reads and removes
				// entries from this map.
				mapNewComponentProperties = Utils.parseBookShelfAppXML(false, strNewShelfSettings, mContext, false);
				
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				try {
					File file = null;
					
					DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		
					Document doc = docBuilder.parse(inputStream);
					NodeList nodesComponentsProperty = doc.getElementsByTagName("property");
					for (int i = 0; i < nodesComponentsProperty.getLength(); i++) {
						
						Element elementProperty = (Element) nodesComponentsProperty.item(i);
						String strPropertyName = elementProperty
								.getAttribute("name");
						String strPropertyValue = elementProperty
								.getAttribute("value");
						
						String strPropertyValueNew = updatePropertyNode(strPropertyName, strPropertyValue);
						
						// The value attribute is removed and only set again when a non-null value
						// comes back.
						elementProperty.removeAttribute("name");
						elementProperty.removeAttribute("value");
						
						elementProperty.setAttribute("name", strPropertyName);
						if(strPropertyValueNew != null)
							elementProperty.setAttribute("value", strPropertyValueNew);
					}
		
					// Append the properties that were not present in app.xml
					Element components= (Element) doc.getElementsByTagName("properties").item(0);
					// Entries still in the map had no matching property in app.xml and are
					// appended under the first properties element; e.g. if the new file has "a"
					// and "b" and app.xml only "a", only "b" is added here.
					for (Iterator<Map.Entry<String, String>> iterator = mapNewComponentProperties.entrySet().iterator(); iterator
							.hasNext();) {
						Map.Entry<String, String> entry = iterator.next();
		
						Element elementProperty = doc.createElement("property");
						elementProperty.setAttribute("name", entry.getKey());
						
						if(entry.getValue() != null)
							elementProperty.setAttribute("value", entry.getValue());
		
						components.appendChild(elementProperty);
					}
					
					// Only a non-empty serialization replaces app.xml and triggers the reparse of
					// the shelf settings.
					String strBookShelfXml = myShelfutils.ConvertToString(doc);
					
					if (!android.text.TextUtils.isEmpty(strBookShelfXml)) {
						myShelfutils.copyFileAsset(strBookShelfXml);
						Utils.parseBookShelfAppXML(false, PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY, mContext, true);
					}
					
					// Deleting the pending file after the merge stops the next run from merging it
					// again; an exception before this line leaves it in place for a later run.
					file = new File(strNewShelfSettings);
					
					FileUtils.deleteFile(file);
				} catch (Exception e) {
					Utils.Logd("GetStoreShelfSettingsAsync", "GetStoreShelfSettingsAsync > doInBackground :-" + e.getLocalizedMessage());
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Failures while fetching or reading the settings are ignored
		}
		return null;
	}
	
	/**
	 * Returns the value to store for one app.xml property and drops the name from the map once
	 * handled; names absent from the map keep their old value.
	 */
	private String updatePropertyNode(String strPropertyName, String strPropertyValue) {
		
		String strPropertyValueNew = null;
		strPropertyValueNew = mapNewComponentProperties.get(strPropertyName);
		
		if(strPropertyValueNew == null) {
			strPropertyValueNew = strPropertyValue;
			return strPropertyValueNew;
		} else {
			
			// Example: old value "shelf.png" and a new URL ending "wood.png" downloads that image
			// into Media under the name shelf.png, and the attribute stays "shelf.png".
			if(myShelfutils.checkIfItsImage(strPropertyValue) && myShelfutils.checkIfUrl(strPropertyValueNew)) {
				
				downloadAssetsForShelf(strPropertyValue, strPropertyValueNew); // strPropertyValue = OLD Image name
				strPropertyValueNew = strPropertyValue;
				mapNewComponentProperties.remove(strPropertyName);
			} else if(myShelfutils.checkIfValidColor(strPropertyValueNew)) {
				
				mapNewComponentProperties.remove(strPropertyName);
			} else if(myShelfutils.checkIfValidColor(strPropertyValue) && myShelfutils.checkIfUrl(strPropertyValueNew)) {
				downloadAssetsForShelf(strPropertyValueNew, strPropertyValueNew);
				strPropertyValueNew = "Media/" + myShelfutils.returnImageName(strPropertyValueNew);
				mapNewComponentProperties.remove(strPropertyName);
			} else if(myShelfutils.checkIfUrl(strPropertyValueNew)){
				downloadAssetsForShelf(strPropertyValueNew, strPropertyValueNew);
				strPropertyValueNew = "Media/" + myShelfutils.returnImageName(strPropertyValueNew);
				mapNewComponentProperties.remove(strPropertyName);
			} else if(myShelfutils.checkIfUrl(strPropertyValueNew)){
				downloadAssetsForShelf(strPropertyValueNew, strPropertyValueNew);
				strPropertyValueNew = "Media/" + myShelfutils.returnImageName(strPropertyValueNew);
				mapNewComponentProperties.remove(strPropertyName);
			} else {
				
				// Any other new value is used verbatim.
				mapNewComponentProperties.remove(strPropertyName);
			}
			return strPropertyValueNew;
		}
	}
	
	/**
	 * The first argument only decides the local file name in Media; the second is the address the
	 * bytes are read from.
	 */
	private void downloadAssetsForShelf(final String strImageInAppXML, final String strImageInStorePanel) {

		String strImageName = myShelfutils.returnImageName(strImageInAppXML);
		
		// On high density screens prefer an existing high resolution file name
		if (PapyrusConst.SCREEN_DENSITY > 300) {
			String[] strExtension  = strImageName.split("\\.");
			if (strExtension.length > 1) {
				File highResImage = new File(
						PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY
								+ File.separator + "/Media/"+strExtension[0] +"@2x."+strExtension[1]);
				if (highResImage.exists()) {
					strImageName = strExtension[0] +"@2x."+strExtension[1];
				} else {
					highResImage = new File(
							PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY
									+ File.separator + "/Media/"+strExtension[0] +"@xhdpi."+strExtension[1]);
					if (highResImage.exists()) {
						strImageName = strExtension[0] +"@xhdpi."+strExtension[1];
					}
				}
			}
		}
		
		
		
		try {
			File mediaDir = new File(PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + "/Media/");
			File outputFile = new File(mediaDir, strImageName);
			// Names whose canonical path leaves the Media directory, such as ones containing
			// "../", are logged and not downloaded.
			if (!isInsideDirectory(mediaDir, outputFile)) {
				Utils.Loge("Error: ", "Invalid image name " + strImageName);
				return;
			}
			URL url = new URL(strImageInStorePanel);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			conection.getContentLength();
			InputStream inpts = new BufferedInputStream(url.openStream(), 8192);
			try {
				// false opens the file for overwriting, replacing any earlier image of the same
				// name.
				OutputStream output = new FileOutputStream(outputFile, false);
				try {

					byte data[] = new byte[1024];

					int count;
					// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
					while ((count = inpts.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
				} finally {
					// closing streams
					output.close();
				}
			} finally {
				inpts.close();
			}

		} catch (Exception e) {
			// A failed download is only logged; updatePropertyNode still stores the value it
			// chose.
			Utils.Loge("Error: ", e.getMessage());
		}
	}
	
	/**
	 * Compares canonical paths. The separator is appended so a directory "/base/Media" does not
	 * accept "/base/MediaX/a.png".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
		
		// Runs on the UI thread after doInBackground.
		if(getShelfSettingsListener != null)
			getShelfSettingsListener.onShelfSettingsRetrieved(isResponseValid);
	}
}
