package net.dravafen.papertrell.components.freeflowcontent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

import com.syrazo.PDFActivity;

/**
 * The PDF component: opens the book's PDF named by the component's "ContentFile" property in the
 * PDF viewer (com.syrazo.PDFActivity, ACTION_VIEW on the file) with the component's options
 * (EnableDualMode, EnableShare, EnablePrint, DisableScreenshot) and the book's encryption setting
 * (a book's PDFs are encrypted when it is installed with BookShelfTheme.ENABLE_ENCRYPTION), then
 * closes, so Back from the viewer returns to the screen that opened the component.
 */
public class FF06 extends PapyrusBaseLibraryActivity {

    private static final String TAG = "FF06";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<HashMap<String, String>> arrPropsList = DataProcessor.parseProperties(
                "/sections/section[@name='content']/properties", PapyrusConst.CURRENT_COMPONENT_DATA);
        HashMap<String, String> hmProps = (arrPropsList != null && arrPropsList.size() > 0)
                ? arrPropsList.get(0) : new HashMap<String, String>();
        String contentFile = hmProps.get("ContentFile");
        if (contentFile == null) {
            Utils.Loge(TAG, "No ContentFile for component " + getIntent().getStringExtra("instnaceId"));
            finish();
            return;
        }

        Bundle options = new Bundle();
        options.putString("bookToDisplay", PapyrusConst.CURRENT_BOOK_ID);
        options.putBoolean("EnableDualMode", Boolean.parseBoolean(Utils.getKeyValue(hmProps, "EnableDualMode", "False")));
        options.putBoolean("EncryptionEnabled", BookShelfTheme.ENABLE_ENCRYPTION);
        options.putBoolean("EnableShare", Boolean.parseBoolean(Utils.getKeyValue(hmProps, "EnableShare", "False")));
        options.putBoolean("EnablePrint", Boolean.parseBoolean(Utils.getKeyValue(hmProps, "EnablePrint", "False")));
        options.putBoolean("DisableScreenshot", Boolean.parseBoolean(Utils.getKeyValue(hmProps, "DisableScreenshot", "False")));

        Intent intent = new Intent(this, PDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(new File(FileUtils.getSDCardPathOf(contentFile))));
        intent.putExtra("BundleExtra", options);
        startActivity(intent);
        finish();
    }
}
