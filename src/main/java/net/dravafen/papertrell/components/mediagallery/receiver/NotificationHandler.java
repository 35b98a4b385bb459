/*
 * Builds and posts one ongoing media-player notification with custom collapsed and expanded
 * RemoteViews, tinted from colors held in BitmapPalette, and sends its button taps back through
 * the nested NotificationReceiver to SongServiceManager. A lazily created singleton holds the
 * builder, both views and the album last posted. showNotif either refreshes only the play/pause
 * state on a background thread when the album is unchanged, or rebuilds everything through
 * songChanged; both paths and onServiceDestroy lock on the handler instance. onServiceDestroy
 * cancels the notification and drops the singleton, so the next getInstance starts over. The
 * action strings are static and shared with the receiver, which derives them itself when no
 * handler has set them.
 */
package net.dravafen.papertrell.components.mediagallery.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.dravafen.papertrell.components.mediagallery.MG03;
import net.dravafen.papertrell.components.mediagallery.R;
import net.dravafen.papertrell.components.mediagallery.service.SongService;
import net.dravafen.papertrell.components.mediagallery.service.SongServiceManager;
import net.dravafen.papertrell.components.mediagallery.util.BitmapPalette;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;

public class NotificationHandler extends Notification {

    /**
     * Every notify and cancel uses this one id, so each post replaces the previous notification
     * instead of adding a second one.
     */
    private final static int notifID = 2;

    /**
     * Set to null by onServiceDestroy; the show paths then fetch it again but skip posting on that
     * call.
     */
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotification;

    private Context ctx;

    /**
     * These are set in the constructor, or by NotificationReceiver when a broadcast arrives before
     * any handler has been created in this process.
     */
    private static String ACTION_PLAY;
    private static String ACTION_NEXT;
    private static String ACTION_PREV;
    private static String ACTION_CLOSE;

    /**
     * True only below API 23 (M); it chooses the layout resource and the direction of the fade
     * gradients in setSongDetail and setGradientBitmap.
     */
    private boolean isOldLayout = false;
    /**
     * Never changed; it only seeds staticBool with true in the constructor.
     */
    private boolean isFirstTime = true;

    private RemoteViews notificationView;
    private RemoteViews bigNotificationView;

    private PendingIntent pendingNotificationIntent;
    /**
     * Album of the last full rebuild, compared case-insensitively by showNotif; the empty string
     * means nothing has been posted since creation or onServiceDestroy.
     */
    private String chapter = "";

    /**
     * The action strings must be assigned before initNotificationView, because setListeners builds
     * its broadcast intents from them.
     */
    private NotificationHandler(Context ctx) {
        this.ctx = ctx;

        ACTION_PLAY = ctx.getPackageName() + ".mg.ACTION_PLAY";
        ACTION_NEXT = ctx.getPackageName() + ".mg.ACTION_NEXT";
        ACTION_PREV = ctx.getPackageName() + ".mg.ACTION_PREV";
        ACTION_CLOSE = ctx.getPackageName() + ".mg.ACTION_CLOSE";
        // Starting at true makes the receiver skip the first headset-plug broadcast after a
        // handler is created; the receiver resets it to false after any headset-plug broadcast.
        staticBool = isFirstTime;
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(ctx, MG03.class);
        // The album playing now, so that opening it does not count as a change of component.
        if (PlayerConstants.CURRENT_SONG != null)
            notificationIntent.putExtra("instnaceId", PlayerConstants.CURRENT_SONG.instanceId);
        // initNotificationView, called next, replaces this intent with one that also carries
        // FLAG_UPDATE_CURRENT and sets it as the content intent.
        pendingNotificationIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        initNotificationView();
        mNotification = new NotificationCompat.Builder(ctx);
        mNotification.setAutoCancel(false);
        mNotification.setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotification.setChannelId("MediaGallery");
        }
    }

    private static NotificationHandler notificationHandler;
    /**
     * Public and static so the nested receiver can read and clear it without a handler reference.
     */
    public static boolean staticBool;

    /**
     * Not synchronized; the Context passed on the first call is kept for the instance's whole
     * life, and later calls ignore their argument until onServiceDestroy clears the singleton.
     */
    public static NotificationHandler getInstance(Context ctx) {
        if (notificationHandler == null)
            notificationHandler = new NotificationHandler(ctx);

        return notificationHandler;
    }

    /**
     * Fast path only when the album matches chapter ignoring case and is non-empty: with chapter
     * "Book A" and album "book a" only the play/pause state is reposted, reusing the views and
     * text already set. An empty album or a different one always goes through songChanged on the
     * caller's thread, which rebuilds everything and stores the new album.
     */
    public void showNotif(String title, String artist, String album, final boolean isChangeIcon) {
        if (album.equalsIgnoreCase(chapter) && !TextUtils.isEmpty(album)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Holding the handler lock keeps this repost from interleaving with
                    // songChanged swapping in new views or onServiceDestroy cancelling.
                    synchronized (NotificationHandler.this) {
                        playPauseEvent(isChangeIcon);
                        mNotification.setCustomContentView(notificationView);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mNotification.setCustomBigContentView(bigNotificationView);
                        }
                        // After onServiceDestroy the manager is null; this call only fetches it
                        // again, so the updated play/pause state is not shown until the next post.
                        if (mNotificationManager != null) {
                            int drawable = R.drawable.albumart_default;
                            mNotification.setSmallIcon(drawable);
                            mNotificationManager.notify(notifID, mNotification.build());
                        } else {
                            mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                    }
                }
            }).start();
        } else {
            songChanged(title, artist, album, isChangeIcon);
        }
    }

    /**
     * Skips the album comparison and always rebuilds, for cases where details changed while the
     * album stayed the same.
     */
    public void updateNotif(String title, String artist, String album, boolean isChangeIcon) {
        if (notificationView != null) {
            songChanged(title, artist, album, isChangeIcon);
        }
    }

    /**
     * Each call creates a fresh builder, content intent and pair of RemoteViews and discards the
     * old ones, so callers must reapply text, colors and play/pause state afterwards, as
     * songChanged does.
     */
    private void initNotificationView() {
        mNotification = new NotificationCompat.Builder(ctx);
        mNotification.setAutoCancel(false);
        mNotification.setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotification.setChannelId("MediaGallery");
        }
        Intent notificationIntent = new Intent(ctx, MG03.class);
        if (PlayerConstants.CURRENT_SONG != null)
            notificationIntent.putExtra("instnaceId", PlayerConstants.CURRENT_SONG.instanceId);
        pendingNotificationIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setContentIntent(pendingNotificationIntent);

        // Below M the old layout is used; setSongDetail depends on this, since ctx.getColor, which
        // needs API 23, runs only when isOldLayout is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notificationView = new RemoteViews(ctx.getPackageName(), R.layout.notif_old_layout);
            isOldLayout = true;
        } else {
            notificationView = new RemoteViews(ctx.getPackageName(), R.layout.notif_new_layout);
        }

        mNotification.setPriority(Notification.PRIORITY_MAX);
        bigNotificationView = new RemoteViews(ctx.getPackageName(), R.layout.big_notif_layout);
        setListeners();
    }

    /**
     * Each intent names NotificationReceiver explicitly, so taps reach that receiver directly.
     * Play and pause share one PendingIntent, because the receiver toggles based on
     * SongService.isPlaying rather than on which button was tapped. Next and previous both use
     * request code 1 but have different actions, so they remain distinct PendingIntents.
     */
    private void setListeners() {

        Intent pIntent = new Intent(ACTION_PLAY);
        pIntent.setClass(ctx, NotificationReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, pIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.playNotifBtn, pi);
        notificationView.setOnClickPendingIntent(R.id.pauseNotifBtn, pi);
        bigNotificationView.setOnClickPendingIntent(R.id.playNotifBtn, pi);
        bigNotificationView.setOnClickPendingIntent(R.id.pauseNotifBtn, pi);

        Intent nIntent = new Intent(ACTION_NEXT);
        nIntent.setClass(ctx, NotificationReceiver.class);
        PendingIntent ni = PendingIntent.getBroadcast(ctx, 1, nIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.nextNotifBtn, ni);
        bigNotificationView.setOnClickPendingIntent(R.id.nextNotifBtn, ni);

        Intent prIntent = new Intent(ACTION_PREV);
        prIntent.setClass(ctx, NotificationReceiver.class);
        PendingIntent pri = PendingIntent.getBroadcast(ctx, 1, prIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.prevNotifBtn, pri);
        bigNotificationView.setOnClickPendingIntent(R.id.prevNotifBtn, pri);

        Intent cIntent = new Intent(ACTION_CLOSE);
        cIntent.setClass(ctx, NotificationReceiver.class);
        PendingIntent ci = PendingIntent.getBroadcast(ctx, 2, cIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.closeNotifBtn, ci);
        bigNotificationView.setOnClickPendingIntent(R.id.closeNotifBtn, ci);

        // The close intent doubles as the delete intent, so dismissing the notification runs the
        // same cancel-and-stop path as the close button.
        mNotification.setDeleteIntent(ci);
    }


    /**
     * Order matters: chapter is recorded first so later showNotif calls for this album take the
     * fast path; the views are recreated, filled, given the play/pause state and only then
     * attached and posted as ongoing, so a swipe cannot remove it.
     */
    private void songChanged(final String title, final String artist, final String album, final boolean isChangeIcon) {
        synchronized (this) {
            this.chapter = album;
            initNotificationView();
            setSongDetail(title, artist, album);
            playPauseEvent(isChangeIcon);
            mNotification.setCustomContentView(notificationView);
            mNotification.setCustomBigContentView(bigNotificationView);

            if (mNotificationManager != null) {
                int drawable = R.drawable.albumart_default;
                mNotification.setSmallIcon(drawable);
                mNotification.setOngoing(true);
                mNotificationManager.notify(notifID, mNotification.build());
            } else {
                mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        }
    }

    /**
     * isChangeIcon true shows the pause button and hides play, and false does the reverse, on both
     * layouts.
     */
    private void playPauseEvent(final boolean isChangeIcon) {
        if (notificationView != null && bigNotificationView != null) {

            // The tint method is looked up by reflection on each call; if the lookup fails, method
            // stays null and only the button visibility changes, leaving the icons untinted.
            Method method = null;
            try {
                method = Class.forName("android.widget.RemoteViews").getMethod("setDrawableParameters", new Class[]{Integer.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, PorterDuff.Mode.class, Integer.TYPE});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (isChangeIcon) {
                notificationView.setViewVisibility(R.id.pauseNotifBtn, View.VISIBLE);
                notificationView.setViewVisibility(R.id.playNotifBtn, View.GONE);
                bigNotificationView.setViewVisibility(R.id.pauseNotifBtn, View.VISIBLE);
                bigNotificationView.setViewVisibility(R.id.playNotifBtn, View.GONE);
            } else {
                notificationView.setViewVisibility(R.id.playNotifBtn, View.VISIBLE);
                notificationView.setViewVisibility(R.id.pauseNotifBtn, View.GONE);
                bigNotificationView.setViewVisibility(R.id.playNotifBtn, View.VISIBLE);
                bigNotificationView.setViewVisibility(R.id.pauseNotifBtn, View.GONE);
            }

            if (method != null) {
                try {
                    // Each call tints one button with dominantTitleTextColor; the collapsed view
                    // uses SRC_IN, which replaces the icon's colors with the tint while keeping
                    // its alpha shape.
                    method.invoke(notificationView, R.id.playNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.SRC_IN, -1);
                    method.invoke(notificationView, R.id.pauseNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.SRC_IN, -1);
                    method.invoke(notificationView, R.id.nextNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.SRC_IN, -1);
                    method.invoke(notificationView, R.id.closeNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.SRC_IN, -1);
                    method.invoke(notificationView, R.id.prevNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.SRC_IN, -1);

                    // The expanded view uses MULTIPLY instead, so the tint is combined with the
                    // icon's own colors rather than replacing them.
                    method.invoke(bigNotificationView, R.id.playNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.MULTIPLY, -1);
                    method.invoke(bigNotificationView, R.id.pauseNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.MULTIPLY, -1);
                    method.invoke(bigNotificationView, R.id.nextNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.MULTIPLY, -1);
                    method.invoke(bigNotificationView, R.id.closeNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.MULTIPLY, -1);
                    method.invoke(bigNotificationView, R.id.prevNotifBtn, false, -1, BitmapPalette.dominantTitleTextColor, PorterDuff.Mode.MULTIPLY, -1);

                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Without a palette bitmap, both views fall back to a fixed grey background and the default
     * album art; the background bitmaps and text colors below are still drawn from the current
     * BitmapPalette values.
     */
    private void setSongDetail(final String title, final String artist, final String album) {
        if (BitmapPalette.bitmapIcon != null) {

            notificationView.setImageViewBitmap(R.id.albumNotifArt, BitmapPalette.bitmapIcon);
            bigNotificationView.setImageViewBitmap(R.id.albumNotifArt, BitmapPalette.bitmapIcon);

        } else {
            notificationView.setInt(R.id.ivBackground, "setBackgroundColor", Color.parseColor("#78909C"));
            bigNotificationView.setInt(R.id.ivBackground, "setBackgroundColor", Color.parseColor("#78909C"));
            notificationView.setImageViewResource(R.id.albumNotifArt, R.drawable.albumart_default);
            bigNotificationView.setImageViewResource(R.id.albumNotifArt, R.drawable.albumart_default);
        }

        // Old layout fades from transparent to the dominant color, and the new layout from the
        // dominant color to transparent; setGradientBitmap reverses the old-layout pair again for
        // the expanded view.
        int[] ivBackgroundColor = new int[]{BitmapPalette.dominantRGBColor};
        int[] linearColors;
        if (isOldLayout) {
            linearColors = new int[]{ctx.getResources().getColor(android.R.color.transparent), BitmapPalette.dominantRGBColor};
        } else {
            linearColors = new int[]{BitmapPalette.dominantRGBColor, ctx.getColor(android.R.color.transparent)};
        }

        // The solid background is width by height, and the fade overlay is a square with side
        // height, both sized by BitmapPalette.calculatePixels with 60 and 30.
        int width = BitmapPalette.calculatePixels(60, ctx);
        int height = BitmapPalette.calculatePixels(30, ctx);
        setGradientBitmap(width, height, ivBackgroundColor, false);
        setGradientBitmap(height, height, linearColors, true);

        notificationView.setInt(R.id.songTitle, "setTextColor", BitmapPalette.dominantTitleTextColor);
        notificationView.setInt(R.id.songArtist, "setTextColor", BitmapPalette.dominantTitleTextColor);
        notificationView.setInt(R.id.chapter, "setTextColor", BitmapPalette.dominantTitleTextColor);
        bigNotificationView.setInt(R.id.songTitle, "setTextColor", BitmapPalette.dominantTitleTextColor);
        bigNotificationView.setInt(R.id.songArtist, "setTextColor", BitmapPalette.dominantTitleTextColor);
        bigNotificationView.setInt(R.id.chapter, "setTextColor", BitmapPalette.dominantTitleTextColor);

        notificationView.setTextViewText(R.id.songTitle, title);
        notificationView.setTextViewText(R.id.songArtist, artist);
        notificationView.setTextViewText(R.id.chapter, album);
        bigNotificationView.setTextViewText(R.id.songTitle, title);
        bigNotificationView.setTextViewText(R.id.songArtist, artist);
        bigNotificationView.setTextViewText(R.id.chapter, album);
    }

    /**
     * With the overlay flag, a left-to-right gradient of linearColors is drawn into the bitmap for
     * fadeOverlay; without it, the bitmap is filled solid with linearColors[0] and used as
     * ivBackground for both views.
     */
    private void setGradientBitmap(int width, int height, int[] linearColors, boolean isOverlayGradientDrawbl) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null && !bitmap.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            if (isOverlayGradientDrawbl) {
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, linearColors);
                gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                gradientDrawable.draw(canvas);
                notificationView.setImageViewBitmap(R.id.fadeOverlay, bitmap);

                // On the old layout the expanded view gets its own bitmap with the colors
                // reversed: from [transparent, D] the collapsed view fades toward D, and the
                // expanded one gets [D, transparent].
                if (isOldLayout) {
                    int[] setBigBackgroundColor = new int[]{BitmapPalette.dominantRGBColor, linearColors[0]};
                    Bitmap bigBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    if (bigBitmap != null && !bigBitmap.isRecycled()) {
                        Canvas bigCanvas = new Canvas(bigBitmap);
                        GradientDrawable bigGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, setBigBackgroundColor);
                        bigGradientDrawable.setBounds(0, 0, bigCanvas.getWidth(), bigCanvas.getHeight());
                        bigGradientDrawable.draw(bigCanvas);
                        bigNotificationView.setImageViewBitmap(R.id.fadeOverlay, bigBitmap);
                    }
                } else {
                    // On the new layout both views share the same bitmap instance.
                    bigNotificationView.setImageViewBitmap(R.id.fadeOverlay, bitmap);
                }

            } else {
                canvas.drawColor(linearColors[0]);
                notificationView.setImageViewBitmap(R.id.ivBackground, bitmap);
                bigNotificationView.setImageViewBitmap(R.id.ivBackground, bitmap);
            }
        }
    }

    /**
     * Handles the four button actions and headset-plug broadcasts; everything except close goes
     * through the static SongService and SongServiceManager methods.
     */
    public static class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The static action strings may still be null here if no handler has been built in
            // this process; they are derived with the constructor's formula so the equals checks
            // below can match.
            if (ACTION_PLAY == null) {
                ACTION_PLAY = context.getPackageName() + ".mg.ACTION_PLAY";
                ACTION_NEXT = context.getPackageName() + ".mg.ACTION_NEXT";
                ACTION_PREV = context.getPackageName() + ".mg.ACTION_PREV";
                ACTION_CLOSE = context.getPackageName() + ".mg.ACTION_CLOSE";
            }
            // The playing state is read once before dispatch, so the play/pause branch and the
            // headset branch both act on the state at the moment the broadcast arrived.
            boolean isPlaying = SongService.isPlaying();
            if (action.equals(ACTION_PLAY)) {

                // Tapping play/pause while playing records that the user paused, before the toggle
                // is forwarded.
                if (isPlaying) {
                    PlayerConstants.MANUALLY_PAUSED = true;
                }
                SongServiceManager.playPauseEvent(false, isPlaying, true, SongService.getCurrPos());
            } else if (action.equals(ACTION_NEXT)) {
                SongServiceManager.playNext();
            } else if (action.equals(ACTION_PREV)) {
                SongServiceManager.playPrev();
            } else if (action.equals(ACTION_CLOSE)) {
                // If no handler exists, getInstance builds one only for onServiceDestroy to cancel
                // the notification id and drop it again; the service is stopped after the
                // notification is gone.
                NotificationHandler.getInstance(context).onServiceDestroy();
                SongServiceManager.stopService(context);
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // pause when the wired headset is unplugged during playback
                if (context != null && !staticBool && isPlaying
                        && !((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
                    // Pauses only when playback is on, the headset reports unplugged, and this is
                    // not the first headset broadcast since the handler was created.
                    SongServiceManager.playPauseEvent(true, true, false, SongService.getCurrPos());
                }
                staticBool = false;
            }
        }

    }

    /**
     * Uses the same lock as the show paths. Clearing chapter forces the next showNotif to rebuild
     * fully, and clearing the singleton makes getInstance construct a new handler with fresh views
     * and a re-armed staticBool.
     */
    public synchronized void onServiceDestroy() {
        chapter = "";
        if (mNotificationManager != null)
            mNotificationManager.cancel(notifID);
        mNotificationManager = null;
        notificationHandler = null;
    }

    /**
     * Lets callers use the same id 2 that this class posts and cancels under.
     */
    public int getNotificationId() {
        return notifID;
    }

}
