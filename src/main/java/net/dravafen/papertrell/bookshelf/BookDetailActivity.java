package net.dravafen.papertrell.bookshelf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.util.NewsLetterSignUp;

/**
 * Details of one title, started by CustomBookShelfUtils.startDetailViewActivity with extra
 * "BundleExtra" = {"bookToDisplay": title ID, "hashMapExtra": ID → TitleObject}. It shows the
 * title's tile, name and author. A tap on the tile here acts on the title (download, buy, open)
 * instead of opening details again, and download progress and status come back through the tile's
 * listener; a title downloaded from here opens when it is installed, after the newsletter prompt
 * (NewsLetterSignUp).
 */
public class BookDetailActivity extends PapyrusBaseLibraryActivity implements BookView.BookViewListener {

    private BookView bookView;
    private TitleObject titleObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getBundleExtra("BundleExtra");
        String bookId = extra.getString("bookToDisplay");
        HashMap<String, TitleObject> mapTitles = (HashMap<String, TitleObject>) extra.getSerializable("hashMapExtra");
        titleObject = mapTitles.get(bookId);

        int padding = (int) (16 * PapyrusConst.DISPLAY_DENSITY);
        LinearLayout llDetails = new LinearLayout(this);
        llDetails.setOrientation(LinearLayout.VERTICAL);
        llDetails.setGravity(Gravity.CENTER_HORIZONTAL);
        llDetails.setPadding(padding, padding, padding, padding);

        bookView = new BookView(this, false);
        // The listener must be set before setBookDetails, which hands it to the click listener.
        bookView.setBookViewListener(this);
        llDetails.addView(bookView, new LinearLayout.LayoutParams(BookView.getIconWidth(),
                (int) (BookView.getIconHeight() * 1.75)));

        PTextView tvTitleName = new PTextView(this, null);
        tvTitleName.setTypeFace(6);
        tvTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvTitleName.setGravity(Gravity.CENTER_HORIZONTAL);
        tvTitleName.setText(titleObject.getTitleName());
        llDetails.addView(tvTitleName);

        PTextView tvAuthor = new PTextView(this, null);
        tvAuthor.setTypeFace(5);
        tvAuthor.setGravity(Gravity.CENTER_HORIZONTAL);
        tvAuthor.setText(titleObject.getTitleAuthorName());
        llDetails.addView(tvAuthor);

        ScrollView svDetails = new ScrollView(this);
        svDetails.addView(llDetails);
        setContentView(svDetails);

        bookView.setBookDetails(titleObject, false, true);
        bookView.updateUI(titleObject.getDownloadStatus(), false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bookView.updateUI(false, true);
    }

    @Override
    protected void onDestroy() {
        bookView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onUpdateUI(int downloadStatus) {
        titleObject.setDownloadStatus(downloadStatus);
        bookView.updateUI(downloadStatus, false, true);
        // Status 2 comes from the download service once a title downloaded from here is
        // installed: it opens, after the newsletter prompt.
        if (downloadStatus == 2) {
            NewsLetterSignUp.launchNewsLetter(this, bookView);
        }
    }

    @Override
    public void onCancelPurchase() {
    }

    @Override
    public void onTitleImageLoaded(Bitmap bitmap, boolean isSearchScreen) {
    }

    @Override
    public void onUpdateProgress(int progress) {
        bookView.setProgress(progress);
    }

    @Override
    public void updateButtons(int downloadStatus) {
    }

    @Override
    public void onPriceUpdated() {
        if (BookShelfTheme.PRICE_SECTION_VISIBILITY) {
            bookView.setPrice(titleObject.getPrice());
        }
    }
}
