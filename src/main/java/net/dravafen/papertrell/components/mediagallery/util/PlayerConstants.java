/*
 * Holds the mutable global state shared by the media gallery player: song lists and indices,
 * playback flags, seek step sizes, the sleep-timer times, UI handlers and storage paths. Every
 * field is static, so all callers share one copy for the life of the process.
 */
package net.dravafen.papertrell.components.mediagallery.util;

import android.os.Handler;

import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.exoplayer.PlaylistHolder;

public class PlayerConstants {
	
	public static final String BROADCAST_BUTTON_STATUS = "net.dravafen.papertrell.components.mediagallery.buttons";
	public static ArrayList<ContentData> SONGS_LIST = new ArrayList<ContentData>();
	public static ArrayList<ContentData> SONGS_ALBUM_LIST = new ArrayList<ContentData>();
	/**
	 * Index into SONGS_ALBUM_LIST for playNext and playPrev; UtilFunctions.getAlbumart uses it as
	 * an index into SONGS_LIST.
	 */
	public static int SONG_NUMBER = 0;
	public static int SONG_INDEX = 0;
	public static boolean SONG_PAUSED = true;
	public static boolean SONG_CHANGED = false;
	public static boolean SERVICE_RUNNING = false;
	/**
	 * setSleepTimer arms the timer only when SLEEP_TIMER_TIME is positive and records the start in
	 * SLEEP_TIMER_START_TIME from System.currentTimeMillis.
	 */
	public static long SLEEP_TIMER_START_TIME = 0L, SLEEP_TIMER_TIME = 0L;
	public static Handler PROGRESSBAR_HANDLER, PLAY_PAUSE_HANDLER;
	public static Handler FORWARD_BACKWARD_HANDLER;
	public static Handler SONG_CHANGE_HANDLER;
	public static Handler PLAYBACK_SPEED_HANDLER;
	public static boolean SONG_PLAYING = false;
	public static boolean MANUALLY_PAUSED = false;
	public static String CURRENTLY_PLAYING_BOOK_ID = "";
	public static int SONG_PAUSED_POSITION;
	/**
	 * Seek step sizes that forwardBackward adds to or subtracts from SongService.getCurrPos().
	 */
	public static int forwardTime = 30000;
	public static int backwardTime = 30000;
	public static int SAVE_PROGRESS_AT_EVERY = 30000;
	public static int SONG_LAST_SAVED = 0;
	public static boolean SONG_PAUSED_BY_USER = false;
	public static boolean CONTINUOUS_PLAY = true;
	public static float CURRENT_PLAYBACK_SPEED = .99f;
	public static String MG03_LAST_PLAYED = "MG03_LAST_PLAYED";
	public static ArrayList<PlaylistHolder> VIDEO_LIST = new ArrayList<PlaylistHolder>();


	public static ContentData CURRENT_SONG = null;

	/**
	 * Both paths are built once, when the class is first loaded; later changes to the PapyrusConst
	 * values don't reach them unless these fields are set again.
	 */
	public static String SDCARDPath = PapyrusConst.PAPYRUS_BASE_DIRECTORY+"/"+ PapyrusConst.CURRENT_BOOK_ID+"/"+ PapyrusConst.CURRENT_BOOK_CHECKSUM +"/";
	public static String SDCARDPathUser = PapyrusConst.PAPYRUS_BASE_DIRECTORY+"/"+ PapyrusConst.CURRENT_BOOK_ID+"/UserData/";
	public static String BOOK_MEDIA_DIR = "";
}
