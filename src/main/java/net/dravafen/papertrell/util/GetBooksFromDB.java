/*
 * Loads book rows from the library database on a background task and hands them to a caller as
 * TitleObject lists. The caller builds this object with a book type, then runs the inner
 * GetBooksFromDBAsync with a BooksDbResponse. Its doInBackground picks the query by that type: 1
 * runs the sample-zip query ordered by DownloadedDateTime ASC, and 0 runs getWhereZipNotEquals(1)
 * ordered by BookOrder. Both queries convert rows through getTitleObjects into fields of this
 * object, which are copied into the task's arrTitles and passed to processFinish on the main
 * thread. Any other type gives an empty list.
 */
package net.dravafen.papertrell.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.Books;
import net.dravafen.papertrell.baselibrary.librarydb.LibraryDB;
import net.dravafen.papertrell.bookshelfparser.TitleObject;

public class GetBooksFromDB {

	private int book_type = 0;
	private int titleCount = 0;
	private ArrayList<TitleObject> arrAllTitles = new ArrayList<>();
	private ArrayList<TitleObject> arrAllSampleTitles = new ArrayList<>();
	private Context mContext;
	private DBProcessor dbProcessor = null;
	
	public GetBooksFromDB(Context context ,int book_type , int titleCount)
	{
		this.mContext = context;
		this.book_type = book_type;
		this.titleCount = titleCount;
	}
	
	
	private void initDB() {
		
		dbProcessor = new DBProcessor(mContext,0);
		
	}
	

	private void getSampleBooksFromDB(HashMap<String, String> issampleExist) throws UnsupportedEncodingException
	{
		arrAllSampleTitles.clear();
		List<Books> listBooks = LibraryDB.getLibraryDB(mContext).getBooksDao().getBooksSampleZipStatus(1,"DownloadedDateTime ASC",Integer.MAX_VALUE,0);
		// When the DAO returns null, arrAllSampleTitles stays empty because it was cleared just
		// above.
		if(listBooks!=null){
				ArrayList<TitleObject> arrTitles = getTitleObjects(listBooks,issampleExist);
				arrAllSampleTitles = new ArrayList<>(arrTitles);
			}
	}
	
	private void getBooksFromDB(HashMap<String, String> issampleExist) throws UnsupportedEncodingException
	{   
		// Unlike the sample path, arrAllTitles is not cleared first, so a null result leaves any
		// list from an earlier call on this object in place.
		List<Books> listBooks = LibraryDB.getLibraryDB(mContext).getBooksDao().getWhereZipNotEquals(1,"BookOrder");
		if(listBooks!=null){
				ArrayList<TitleObject> arrTitles = getTitleObjects(listBooks,issampleExist);
				 arrAllTitles = new ArrayList<>(arrTitles);
			}
	
	}


	/**
	 * Maps each row to a TitleObject, keeping the row order. The book name is URL-decoded as
	 * UTF-8, and the raw name is kept if decoding throws. The sample flag is looked up by book ID
	 * in the given map.
	 */
	private ArrayList<TitleObject> getTitleObjects(List<Books> listBooks, HashMap<String, String> is) {
		ArrayList<TitleObject> al_titles = new ArrayList<>();
		for (Books books : listBooks) {

			int pk = books.getPk();
			String bookID = books.getBookID();
			String bookName = books.getBookName();

			try {
				bookName = URLDecoder.decode(bookName,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String imgUrl = books.getImgUrl();
			String cdnUrl = books.getCdnUrl();
			String zipUrl = books.getZipUrl();
			String checkSum = books.getDownloadedChecksum();
			String bookImageCheckSum = books.getBookImageCheckSum();
			int downloaded = books.getDownloadStatus();
			String pptPrice = books.getTitlePrice();
			int zipStatus = books.getZipStatus();
			int bHasSubscription = books.getTitlePurchaseStatus();

			int titleType = books.getTitleType();
			// Example: with no map entry, zipStatus 1 and downloaded 2 give "true", while
			// zipStatus 0 leaves isSample null.
			String isSample = is.get(books.getBookID());
			// A downloaded zipped title counts as a sample when no flag is known
			if ((isSample == null && zipStatus ==1 && downloaded==2))
				isSample = "true";
			String titleVersion = books.getBookVersion();

			TitleObject titleObject = new TitleObject(pk,
					bookID, bookName, imgUrl, null, checkSum,
					bookImageCheckSum, null, zipUrl, downloaded,
					pptPrice, bHasSubscription, isSample, cdnUrl, titleVersion);
			titleObject.setTitleType(titleType);
			titleObject.setZipStatus(zipStatus);
			titleObject.setOrder(books.getBookOrder());

			// This is overwritten on every row, so after the loop the shared constant holds the
			// checksum of the last row. It keeps its old value when the list is empty.
			PapyrusConst.CURRENT_BOOK_CHECKSUM = checkSum;
			al_titles.add(titleObject);
		}
		return al_titles;
	}
	
	/**
	 * Reads book_type from the enclosing object and writes into its list fields, so tasks started
	 * from the same outer object share those lists.
	 */
	public class GetBooksFromDBAsync extends AsyncTask<Void,String,Void>
	{
		public ArrayList<TitleObject> arrTitles = new ArrayList<>(); 
		public BooksDbResponse delegate=null;
		/**
		 * Starts empty and nothing in this file adds to it, so every lookup in getTitleObjects
		 * returns null and only the zip/download rule can set the sample flag.
		 */
		private HashMap<String, String> issampleExist = new HashMap<String, String>();

		public GetBooksFromDBAsync(BooksDbResponse delegate)
		{
			this.delegate=delegate;
		}
		@Override
		protected Void doInBackground(Void... params) {
			

			arrTitles.clear();
			arrTitles = new ArrayList<TitleObject>();			
			if (GetBooksFromDB.this.book_type == 1) {
				try {
					getSampleBooksFromDB(this.issampleExist);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				arrTitles.addAll(arrAllSampleTitles);
			} else if (GetBooksFromDB.this.book_type == 0) {

				try {
					getBooksFromDB(this.issampleExist);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				arrTitles.addAll(arrAllTitles);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread. The delegate is called without a null check, so it must be
			// set through the constructor.
			delegate.processFinish(arrTitles);
			
		}
	}
	
	public interface BooksDbResponse
	{
		 void processFinish(ArrayList<TitleObject> titerObjects);
	}
}
