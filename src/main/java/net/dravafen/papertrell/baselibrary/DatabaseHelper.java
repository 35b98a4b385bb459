/*
 * Manages SQLite database files on top of SQLiteOpenHelper. The main database can be seeded by
 * copying a bundled asset to a chosen file path, then opened directly and brought up to the
 * helper's version by the ALTER and CREATE steps in onUpgrade. One cached handle, myDataBase, is
 * shared by openDataBase, getWritableDatabase and close, so a later open either replaces it or
 * reuses it. Calling initializeDataBase before getWritableDatabase puts the file in place, so
 * getWritableDatabase then opens it and upgrades from the version the file carries. Static helpers
 * copy the main database file to external storage and delete one title's rows from the bookmarks
 * and highlights databases.
 */
package net.dravafen.papertrell.baselibrary;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

public class DatabaseHelper extends SQLiteOpenHelper{

	/**
	 * The steps in onUpgrade are keyed to versions 3 to 12, so reaching 13 runs no extra
	 * statement.
	 */
	public static final int PAPERTRELL_DB_VERSION = 13;
	/**
	 * When the main helper is used, this name is also the asset that copyDataBase copies into
	 * DB_PATH.
	 */
	public static final String PAPERTRELL_DB_NAME = "PapyrusDB.jpg";
	
	public static final int PAPERTRELL_EXTRA_DB_VERSION = 4;
	public static final String PAPERTRELL_EXTRAS_DB_NAME = "PapertrellExtras.sqlite";
	
	public static final int SAS_DB_VERSION = 4;
	public static final String SAS_DB_NAME = "sasdb.jpg";
    /**
     * Absolute file path opened directly by openDataBase, checkdatabase and getWritableDatabase,
     * and written by copyDataBase; when it is null or empty, getWritableDatabase defers to
     * SQLiteOpenHelper.
     */
    private	String DB_PATH;
    /**
     * Name of the asset copied into DB_PATH; onUpgrade also compares it, ignoring case, to choose
     * which migration set to run.
     */
    private String CURR_DB_NAME;
    /**
     * Version that getWritableDatabase upgrades an existing file to when it opens that file
     * itself.
     */
    private int CURR_DB_VERSION;
    
	private final Context myContext;
	/**
	 * Handle shared by openDataBase, getWritableDatabase and close; getWritableDatabase returns it
	 * while it is open instead of opening the file again.
	 */
	private SQLiteDatabase myDataBase; 
	private boolean createDatabase=false;

	private boolean shouldCopyDBToSDCard = true;

	
	/**
	 * Main database at the app's default database path for its name; dbVersion goes both to
	 * SQLiteOpenHelper and to the direct-open upgrade.
	 */
	public DatabaseHelper(Context context, int dbVersion) {
		super(context, PAPERTRELL_DB_NAME, null,dbVersion);
		this.myContext = context;
		
		
		init(PAPERTRELL_DB_NAME, dbVersion, context.getDatabasePath(PAPERTRELL_DB_NAME).getAbsolutePath(), true);
	}
	
	/**
	 * dbFullPath may be null, as the static delete helpers pass; every writable open then goes
	 * through SQLiteOpenHelper under dbName.
	 */
	public DatabaseHelper(Context context, String dbName, String dbFullPath, boolean shouldCopyDBToSDCard, int dbVersion) {
		super(context, dbName, null,dbVersion);
		this.myContext = context;
		init(dbName, dbVersion, dbFullPath, shouldCopyDBToSDCard);
		
	}
	
	/**
	 * Both constructors call this after super, so the path stored here decides whether
	 * getWritableDatabase opens the file itself.
	 */
	private void init(String dbName, int dbVersion, String dbFullPath, boolean shouldCopyDBToSDCard) {

		Utils.Logd("databasehelper", "db details dbname:"+dbName+" :" + 
										 "dbVersion:"+dbVersion+" :" + 
										 "dbFullPath: "+dbFullPath+" :"+
										 "shouldCopyDBToSDCard:"+shouldCopyDBToSDCard);

		this.CURR_DB_NAME  = dbName;
		this.shouldCopyDBToSDCard	= shouldCopyDBToSDCard;
		this.DB_PATH		= dbFullPath;
		this.CURR_DB_VERSION = dbVersion;
	}
	
		/**
		 * Creates a empty database on the system and rewrites it with your own database.
		 * */
		public void initializeDataBase() throws IOException{
			
			// A file that opens read-write is kept as it is, even if it is older than
			// CURR_DB_VERSION; the upgrade is left to getWritableDatabase.
			boolean dbExist = checkdatabase();
			if(dbExist){
				//do nothing - database already exist
				Utils.Logv("DB-changes", "Database exists");
				System.out.println("Database exists");
			}else{
	    		System.out.println("Database doesn't exist");

				// Overwrites DB_PATH with the bundled asset named CURR_DB_NAME; an IOException
				// from the copy propagates to the caller.
				this.copyDataBase();
			}
	 	}
		
		
		/**
		 * Closes any open handle and opens (or creates) the database at DB_PATH.
		 * */
		public SQLiteDatabase openDataBase() throws SQLException {
			
			if(myDataBase!=null){
				
				if(myDataBase.isOpen())
					myDataBase.close();
				
				myDataBase  = null;
			}
			
	 		// Unlike getWritableDatabase, this path runs no version check, and it creates an empty
	 		// file if none exists.
	 		myDataBase = SQLiteDatabase.openOrCreateDatabase(new File(DB_PATH), null);
	 		
	 		return myDataBase;
		}
		
		/**
		 * Check if the database already exist to avoid re-copying the file each time you open the application.
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkdatabase(){

			SQLiteDatabase checkDB = null;
	 
			try{
		    	// Opening read-write throws when the file is missing or unreadable, which is how a
		    	// false result arises; the exception is only printed.
		    	checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
			}catch(Exception e){
				e.printStackTrace();
				//database doesn't exist yet.
			}
	 
			if(checkDB != null){
				checkDB.close();
			}
			
			// Every existence check also backs up the main database to external storage before the
			// result is returned.
			this.exportDatabse("");
	 
			return checkDB != null ? true : false;
		}
		

	    /**
	     * Copies the main database file to backupname.db at the external storage root, but only
	     * when that root is writable and the file exists; any exception is printed and swallowed,
	     * so callers never see a failure.
	     */
	    public void exportDatabse(String databaseName) {    
	        try {
	            File sd = Environment.getExternalStorageDirectory();
	            Environment.getDataDirectory();
	 
	            if (sd.canWrite()) {
	            

	                Utils.Logv("Subscription_check", "Subscription_check_exportDatabse");
	                File currentDB = new File(myContext.getDatabasePath(PAPERTRELL_DB_NAME).toString());
	                File backupDB = new File(sd, "backupname.db");
	                
	                if (currentDB.exists()) { 
	                    copyFile(currentDB, backupDB);
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Same copy as exportDatabse, but to the path FileUtils builds for PapyrusDb_backup.db and
	     * with no writability check; failures are printed and swallowed.
	     */
	    public static void exportDbToPath(Context myContext) {    
	        try {
	           
	            String sdCardRoot = FileUtils.getSDCardPathWithoutChecksumOf("PapyrusDb_backup.db");
	            File backupDB = new File(sdCardRoot);
	            File currentDB = new File(myContext.getDatabasePath(PAPERTRELL_DB_NAME).toString());
	            if (currentDB.exists()) { 
	                copyFile(currentDB, backupDB);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /** Copies the file; both channels are closed, also when the copy fails. */
	    private static void copyFile(File from, File to) throws IOException {
	        FileChannel src = null;
	        FileChannel dst = null;
	        try {
	            src = new FileInputStream(from).getChannel();
	            dst = new FileOutputStream(to).getChannel();
	            // FileOutputStream truncates the target first, and transferFrom asks for all
	            // src.size() bytes starting at position 0, so the backup replaces any older copy.
	            dst.transferFrom(src, 0, src.size());
	        } finally {
	            try {
	                if (src != null)
	                    src.close();
	            } finally {
	                if (dst != null)
	                    dst.close();
	            }
	        }
	    }
		

		/**
		 * Streams the asset named CURR_DB_NAME into DB_PATH, creating missing parent directories
		 * and the file first; if an IOException occurs during the copy, both streams are closed
		 * and the exception is rethrown.
		 */
		private void copyDataBase() throws IOException {
			//Open your local db as the input stream
			InputStream myInput = myContext.getAssets().open(CURR_DB_NAME);
			      	   
			// Path of the destination db
			String outFileName = DB_PATH;
			
			File dbfile=new File(outFileName);
	 	     // FileOutputStream cannot create missing directories, so every missing level of the
	 	     // parent path is built here first.
	 	     File parent = new File(dbfile.getParent());
	 	      if (!parent.exists())
	 	      {
	                System.out.println("Path is created " + parent.mkdirs());
	 	      }
			 File f = new File(outFileName); 
			
			//Create the file if it doesn't exist
			f.createNewFile();
			       
			//Open the empty db as the output stream
			FileOutputStream myOutput = null;
			try {
			myOutput = new FileOutputStream(f);
	        // transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024 * 1024];
			int length;
			// Each read returns at most 1 MiB, and the loop ends when read returns -1 at the end
			// of the stream, so a 2.5 MiB asset is written in at least three chunks.
			while ((length = myInput.read(buffer))>0)
			{
			myOutput.write(buffer, 0, length);
			}

			} catch (IOException e) {
				try {
					if (myOutput != null)
						myOutput.close();
				} finally {
					myInput.close();
				}
				throw e;
			}

	        //Close the streams
	        myOutput.close();
	        myInput.close();		      	    
		}
	 	
	 	@Override 
	 	public void onCreate(SQLiteDatabase db){
	 		// SQLiteOpenHelper calls this only when it creates the file itself; no tables are
	 		// created here, and the flag only records that creation happened.
	 		createDatabase = true;
	 	}
	 	
	 	@Override
	 	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	 	 Utils.Logd("dbUpdate", "dbUpdate : oldversion : "+oldVersion+" :new version : "+newVersion);
			Utils.Logv("DB Version", "oldVersion-->" + oldVersion);
			Utils.Logv("DB Version", "newVersion-->" + newVersion);

				// This unbraced if governs the whole name check below, so nothing runs unless the
				// version rises.
				if(newVersion > oldVersion)
				 					
	 			if(CURR_DB_NAME.equalsIgnoreCase(PAPERTRELL_DB_NAME)){
	 		
					// Runs every step from oldVersion through newVersion inclusive, so the step
					// numbered oldVersion itself is also visited. Example: a file at version 4
					// upgraded to 13 runs the steps for 5, 6, 7, 10, 11 and 12, while 4, 8, 9 and
					// 13 have none.
					for(int i = oldVersion; i<=newVersion; i++){
						
						Utils.Logv("DBUPGRADE", "oldVersion : "+oldVersion+" newVersion : "+newVersion+" i : "+i);
						if (i == 3){
								String query = "ALTER TABLE 'Books' ADD COLUMN 'BookOrder' INTEGER NOT NULL  DEFAULT 0";
								
		 						// Each statement has its own try, so one failing statement is
		 						// logged and the statements after it still run.
		 						try {
		 							Utils.Logv("DBUPGRADE", "Query  --> "+query);

		 							db.execSQL(query);
		 						}
		 						catch (Exception ex) {
		 							ex.printStackTrace();
		 							Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());

		 						}
						}
						if (i == 5){
								String query = "ALTER TABLE 'Books' ADD COLUMN 'FlurryAPIKey' TEXT";
								
		 						try {
		 							Utils.Logv("DBUPGRADE", "Query  --> "+query);

		 							db.execSQL(query);
		 						}
		 						catch (Exception ex) {
		 							ex.printStackTrace();
		 							Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());
		 						}
		 						
		 						query = "CREATE TABLE 'BookShelf' ('BookShelfId' TEXT PRIMARY KEY  NOT NULL  DEFAULT (null) ,'DownloadedChecksum' TEXT DEFAULT (null) ,'AccessToken' TEXT)";
								
		 						try {
		 							Utils.Logv("DBUPGRADE", "Query  --> "+query);
		 							db.execSQL(query);
		 						}
		 						catch (Exception ex) {
		 							ex.printStackTrace();
		 							Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());

		 						}
	 					}
						if (i == 6){
							String query = "CREATE TABLE 'PurchasedBooks' ('TitleId' TEXT, 'StoreResponse' TEXT, 'AccessToken' TEXT, 'PurchaseStatus' NUMERIC)";
								
		 						try {
		 							Utils.Logv("DBUPGRADE", "Query  --> "+query);

		 							db.execSQL(query);
		 						}
		 						catch (Exception ex) {
		 							ex.printStackTrace();
		 							Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());

		 						}
		 						
		 						query = "ALTER TABLE 'Books' ADD COLUMN 'TitlePrice' TEXT NOT NULL  DEFAULT 0";
								
		 						try {
		 							Utils.Logv("DBUPGRADE", "Query  --> "+query);

		 							db.execSQL(query);
		 						}
		 						catch (Exception ex) {
		 							ex.printStackTrace();
		 							Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());

		 						}
		 						
		 						query = "ALTER TABLE 'Books' ADD COLUMN 'TitlePurchaseStatus' NUMERIC NOT NULL  DEFAULT 0";
								
		 						try {
		 							Utils.Logv("DBUPGRADE", "Query  --> "+query);

		 							db.execSQL(query);
		 						}
		 						catch (Exception ex) {
		 							ex.printStackTrace();
		 							Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());

		 						}
	 					}
						if (i == 7){
								String query = "ALTER TABLE 'Books' ADD COLUMN 'Size' TEXT NOT NULL DEFAULT 0";
								
		 						try {
		 							Utils.Logv("DBUPGRADE", "Query  --> "+query);

		 							db.execSQL(query);
		 						}
		 						catch (Exception ex) {
		 							ex.printStackTrace();
		 							Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());
		 						}
	 					}
						if (i == 10){
							
							try {
								
								Utils.Logv("sapna_test_dbHelper", "sapna_test_dbHelper_i=10");
								db.execSQL("ALTER TABLE 'Books' ADD COLUMN 'ZipStatus' NUMERIC NULL DEFAULT -1 ");
							}
							catch (Exception ex) {
								ex.printStackTrace();
								Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());
							}
						
	 					}
						if (i == 11){
							
							// The three BookShelf columns share one try, so a failure in either of
							// the first two skips the ones after it; failures here are logged but
							// not printed.
							try {
								Utils.Logv("sapna_test_dbHelper", "sapna_test_dbHelper_i=11");
								Utils.Logv("Subscription_check", "Subscription_check_Databse_Helper");

								db.execSQL("ALTER TABLE 'BookShelf' ADD COLUMN 'SubscriptionStatus' NUMERIC NULL DEFAULT -1");
								db.execSQL("ALTER TABLE 'BookShelf' ADD COLUMN 'SubscriptionExpiryDate' DATETIME NULL DEFAULT -1");
								db.execSQL("ALTER TABLE 'BookShelf' ADD COLUMN 'SubscriptionStartDate' DATETIME NULL DEFAULT -1");
							}
								
							catch (Exception ex) {
								Utils.Logv("DBUPGRADE", "Error --> "+ex.toString());
							}	
	 					}
						if (i == 12){
							
							// Any failure in this step is swallowed without logging.
							try {
								db.execSQL("ALTER TABLE 'Books' ADD COLUMN 'TitleType' NUMERIC NULL DEFAULT 1");
							}
							catch (Exception ex) {
								
							}
	 					}
					}
	 			}else if(CURR_DB_NAME.equalsIgnoreCase(PAPERTRELL_EXTRAS_DB_NAME)){
	 			}
	 	}
	 	
	 	@Override
	 	public void onOpen(SQLiteDatabase db){
	 		super.onOpen(db);
	 	}
	 	

	 	@Override
	 	public synchronized void close() {
	 		    // Also closes the directly opened handle, because SQLiteOpenHelper's own close
	 		    // only closes the database it opened itself.
	 		    if(myDataBase != null) 
	 		    	myDataBase.close();
	 		 
	 		    super.close();
	 		 
	 	}
	 	
	 	
		@Override
		public SQLiteDatabase getWritableDatabase(){
			// An open cached handle is returned as it is, whichever method opened it.
			if(this.myDataBase!=null && this.myDataBase.isOpen()){
				return this.myDataBase;
			}
			
			// A null or empty path, or a path with no file yet, falls through to SQLiteOpenHelper,
			// which opens or creates the database under the constructor's name and runs onCreate
			// or onUpgrade itself.
			if(DB_PATH!=null && DB_PATH.equalsIgnoreCase("")==false){
				File oldDatabase = new File(DB_PATH);
				
				// An existing file is opened directly, so it is brought up to this helper's version
				// here: onUpgrade runs from the file's version. onCreate runs only through the super
				// call below.
				if(oldDatabase.exists()){
					this.myDataBase = SQLiteDatabase.openOrCreateDatabase(oldDatabase, null);
					int fileVersion = myDataBase.getVersion();
					if(fileVersion < CURR_DB_VERSION){
						onUpgrade(myDataBase, fileVersion, CURR_DB_VERSION);
						// Stamping the version afterwards keeps the next open from rerunning the
						// steps; a file already at or above CURR_DB_VERSION is returned unchanged.
						myDataBase.setVersion(CURR_DB_VERSION);
					}
					return this.myDataBase;
				}
			}
			
			return super.getWritableDatabase();
		}

		/**
		 * Deletes the BOOKMARKS rows whose bookID matches titleID. The existence check comes first
		 * so that getWritableDatabase does not create a missing database empty; with a null path
		 * that call goes through SQLiteOpenHelper at version 3.
		 */
		public static void deleteBookmarksFor(Context mContext, String titleID) {
			DatabaseHelper dbHelper = null;
	        try{
	            dbHelper = new DatabaseHelper(mContext, "bookmarks_database",null,false,3);
	            String path = mContext.getDatabasePath("bookmarks_database").toString();
	            boolean dbExists = new File(path).exists();
	            if(dbExists == true){
	                      SQLiteDatabase db = dbHelper.getWritableDatabase();
	                      // titleID is bound as a parameter rather than concatenated into the SQL.
	                      db.execSQL("DELETE FROM 'BOOKMARKS' WHERE bookID=?;", new Object[]{titleID});
	                      dbHelper.close();
	          }
	
	        }
	        catch(SQLiteException ex){
	        	ex.printStackTrace();        	
	        }		
		}
		
		/**
		 * Same flow as deleteBookmarksFor, applied to the HIGHLIGHTS table in highlights_database.
		 */
		public static void deleteHighlightsFor(Context mContext, String titleID) {
			DatabaseHelper dbHelper = null;
	        try{
	            dbHelper = new DatabaseHelper(mContext, "highlights_database",null,false,3);
	            String path = mContext.getDatabasePath("highlights_database").toString();
	            boolean dbExists = new File(path).exists();
	            if(dbExists == true){
	                      SQLiteDatabase db = dbHelper.getWritableDatabase();
	                      db.execSQL("DELETE FROM 'HIGHLIGHTS' WHERE bookID=?;", new Object[]{titleID});
	                      dbHelper.close();
	          }
	
	        }
	        catch(SQLiteException ex){   
	        	ex.printStackTrace();     	
	        }
		}
}
