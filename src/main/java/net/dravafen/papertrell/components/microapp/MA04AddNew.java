package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.UUID;

import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.customviews.PTextView;

/**
 * Adds a checklist group ("addGroup" "true") or an item of group "GroupID", or renames the row
 * "UID" when one is given. The values come in the "extraDatas" map of the "extras" bundle;
 * "AddnewNames" holds the names already in the list, each followed by '~', and a name already
 * there (in any letter case) is refused. A saved row returns RESULT_OK.
 */
public class MA04AddNew extends Activity {

    private EditText etName;
    private HashMap<String, String> extraDatas;
    private boolean isGroup;
    private String editUID;
    private String oldName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ma04_add_new);

        extraDatas = (HashMap<String, String>) getIntent().getBundleExtra("extras").getSerializable("extraDatas");
        isGroup = "true".equalsIgnoreCase(extraDatas.get("addGroup"));
        editUID = extraDatas.get("UID");
        oldName = extraDatas.get("Name");

        etName = (EditText) findViewById(R.id.etName);
        PTextView tvTitle = (PTextView) findViewById(R.id.tvTitle);
        if (editUID != null) {
            tvTitle.setText(isGroup ? R.string.ma04_edit_group : R.string.ma04_edit_item);
            etName.setText(oldName);
        } else {
            tvTitle.setText(isGroup ? R.string.ma04_new_group : R.string.ma04_new_item);
        }

        ((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private boolean isNameTaken(String name) {
        String names = extraDatas.get("AddnewNames");
        if (names == null)
            return false;
        for (String existing : names.split("~")) {
            // Keeping its own name is not a clash when a row is renamed.
            if (existing.equalsIgnoreCase(name) && !(editUID != null && existing.equalsIgnoreCase(oldName)))
                return true;
        }
        return false;
    }

    private void save() {
        String name = etName.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.ma04_enter_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isNameTaken(name)) {
            Toast.makeText(this, R.string.ma04_name_exists, Toast.LENGTH_SHORT).show();
            return;
        }

        DBProcessor dbProcessor = new DBProcessor(this, DBProcessor.EXTRAS_DB);
        if (editUID != null) {
            dbProcessor.myDb.execSQL("UPDATE '" + MA04.MA04_TABLE_NAME + "' SET Name=? WHERE UID=?",
                    new Object[]{name, editUID});
        } else {
            String groupID = isGroup ? "" : extraDatas.get("GroupID");
            dbProcessor.myDb.execSQL("INSERT INTO '" + MA04.MA04_TABLE_NAME
                            + "'(UID, Name, CanEdit, CanDelete, IsGroup, GroupID, IsChecked) VALUES(?,?,?,?,?,?,?)",
                    new Object[]{UUID.randomUUID().toString(), name, "true", "true", isGroup ? "TRUE" : "FALSE",
                            groupID, "FALSE"});
        }
        dbProcessor.closeDB();
        setResult(RESULT_OK);
        finish();
    }
}
