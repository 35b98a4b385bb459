/*
 * Loads a whole store document into a dom4j tree once and then answers queries on it. The
 * constructor reads and closes the given stream, logs the read time and heap use, and sets up a
 * SAX reader. getGroups, getCategories and getTitles each select a subtree by XPath, turn it back
 * into XML and reparse it through that shared reader with GroupXMLHandler, CategoryXmlHandler or
 * TitleXmlHandler. The other getters read values straight from the tree.
 */
package net.dravafen.papertrell.bookshelfparser;

import android.os.Debug;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StoreXMLParser {

	private static final String TAG = "storeXmlParser ";
	private SAXParserFactory saxfactory;
	private SAXParser sp;
	private XMLReader xr;
	private Node storeNode;
	public StoreXMLParser(InputStream instream)  {		
		try {
			logHeap();
			long startReadTime = System.currentTimeMillis();
			SAXReader readerXML = new SAXReader();
			// The stream is fully consumed here and closed in finally. If reading fails, storeNode
			// stays null and later queries fall through to null, 0 or an empty list.
			storeNode = readerXML.read(instream);
			long diff = System.currentTimeMillis() - startReadTime;
			Utils.Logd(TAG,TAG+" After reading xml time diffence is :"+diff);
			logHeap();
			saxfactory = SAXParserFactory.newInstance();
			sp = saxfactory.newSAXParser();
			xr = sp.getXMLReader();

		} catch (Exception e) {			
			e.printStackTrace();
		} finally {
			closeInputStream(instream);
		}
	}

	public ArrayList<GroupData> getGroups() {
		ByteArrayInputStream instream = null;
		try {			
			String value = null;
			long startNodeTime = System.currentTimeMillis();
			// The absolute path matches only a Groups element directly under the root Store.
			Node groupsNode =  storeNode.selectSingleNode("/Store/Groups");
			Utils.Logd(TAG, "=====================");
			Utils.Logd(TAG,TAG+" After getting group Node time diff is:"+(System.currentTimeMillis() - startNodeTime));
			logHeap();
			if(groupsNode!=null){
				long startGroupsParsr = System.currentTimeMillis();				
				value = groupsNode.asXML();
				GroupXMLHandler handler;
				handler = new GroupXMLHandler();
				xr.setContentHandler(handler);		
				// The fragment is reparsed as UTF-8 bytes; a missing Groups node returns null
				// rather than an empty list.
				instream = new ByteArrayInputStream(value.getBytes("UTF-8"));
				xr.parse(new InputSource(instream));
				long diff = System.currentTimeMillis() - startGroupsParsr;
				Utils.Logd(TAG,TAG+"after parsing groups time diff is::"+diff);
				return (handler.getGroupList());
			}else{
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeInputStream(instream);
		}
		return null;
	}
	
	public LinkedHashMap<String, CategoryData> getCategories() {
		ByteArrayInputStream instream = null;
		try {
			
			String value = null;
			Node groupsNode =  storeNode.selectSingleNode("/Store/Categories");
			logHeap();
			
			if(groupsNode!=null){
				value = groupsNode.asXML();
				CategoryXmlHandler handler;				
				handler = new CategoryXmlHandler();	
				xr.setContentHandler(handler);						
				instream = new ByteArrayInputStream(value.getBytes("UTF-8"));
				xr.parse(new InputSource(instream));			           			
				return (handler.getcategoriesList());
			}else{
				return null;
			}
			
				
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeInputStream(instream);
		}
		return null;
	}
	public static void logHeap() {
        // Byte counts are divided by 1048576 to give megabytes with exactly two decimals, e.g.
        // 3670016 bytes prints as 3.50MB.
        Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
        Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
        Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
 
        Utils.Logd(TAG, TAG + "debug. =================================");
        Utils.Logd(TAG, TAG + "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
        // Here the division is on longs before formatting, so the fraction is dropped: the same
        // 3670016 bytes gives 3 and prints as 3.00MB.
        Utils.Logd(TAG, TAG + "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory()/1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory()/1048576))+"MB (" + df.format(new Double(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
    }

	public LinkedHashMap<String, TitleObject> getTitles(HashMap<String, String> mapBooksFromDB) {
		
		ByteArrayInputStream instream = null;
		try {			
				String value = null;
				long startNodeTime = System.currentTimeMillis();
				// Unlike the other queries, //Titles matches a Titles element at any depth, and
				// the first one found is used.
				Node groupsNode =  storeNode.selectSingleNode("//Titles");
				Utils.Logd(TAG, "=====================");
				Utils.Logd(TAG, TAG+"after getting title node time diff is:"+(System.currentTimeMillis() - startNodeTime));
				logHeap();
				if(groupsNode!=null){
					long titleStartTime = System.currentTimeMillis();
					value = groupsNode.asXML();
					TitleXmlHandler handler;					
					handler = new TitleXmlHandler(mapBooksFromDB);
					xr.setContentHandler(handler);
					
					instream = new ByteArrayInputStream(value.getBytes("UTF-8"));
					xr.parse(new InputSource(instream));			           			
					long diff = System.currentTimeMillis() - titleStartTime;
					Utils.Logd(TAG, TAG+"after parsing titles time diff is:"+diff);
					long contentStartTime = System.currentTimeMillis();					
					return (handler.getTitles());
				}else{
					return null;
				}
							
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		
		finally {
			closeInputStream(instream);
		}
		return null;
	}
	
	
	 public ArrayList<String> getFilterTags()
	  {
	
        ArrayList<String> tags = new ArrayList<String>();
                  	  
        if (storeNode != null) {
			// Collects the trimmed text of every Tag under any FilterTags element in document
			// order; with no store tree the list is empty.
			List l = storeNode.selectNodes("//FilterTags/Tag");
			if (l != null) {
				for (int i = 0; i < l.size(); i++) {
					
					String strTags = ((DefaultElement) l.get(i)).getStringValue().toString().trim(); 					
					tags.add(strTags);
				}
			}
		}
	    
	        return tags;
	    
	  }

	  public long getExpiryDate() {
			try {
				// The path is relative to the document node, so it selects the SecondsToExpire
				// child of the Store root. Its text is parsed as a long, so "3600" gives 3600, and
				// a missing element or non-numeric text gives 0.
				DefaultElement expiryElement = (DefaultElement) storeNode.selectObject("Store/SecondsToExpire");
				return Long.parseLong((String) expiryElement.getData());
			} catch (Exception e) {				
				e.printStackTrace();
			}
			return 0;
		}
	 
	private void closeInputStream(InputStream inputStream) {
		if(inputStream!=null){
			try {
				// Close failures are printed rather than thrown, so the finally blocks above
				// cannot replace a return value with an exception.
				inputStream.close();
			} catch (IOException e) {
			  e.printStackTrace();
			}
		}
	}

	public String getTotalCount(){
		try {
			// A missing TotalCount makes getText run on null; that exception is caught and null is
			// returned.
			return 	storeNode.selectSingleNode( "Store/TotalCount" ).getText();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;
	}
	
	
public String getLibraryTotalCount(){
		
		try {
			// Returns null when the selection finds nothing or throws.
			return 	storeNode.selectSingleNode( "Library /TotalCount" ).getText();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;
	}

}
