package net.dravafen.papertrell.components.microapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The check box of a checklist row. init binds it to a row on every bind (rows are recycled), so
 * its state always comes from that row's IsChecked; a click flips it and tells the listener.
 */
public class MA04CheckButton extends ImageView implements View.OnClickListener {

    public interface MA04CheckButtonListener {
        void onButtonClicked(boolean isChecked, MA04CheckButton ckButton, CheckListData ckData);
    }

    private boolean isChecked;
    private CheckListData ckData;
    private MA04CheckButtonListener listener;

    public MA04CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void init(CheckListData data, MA04CheckButtonListener l) {
        ckData = data;
        listener = l;
        setChecked(data.isChecked != null && data.isChecked.equalsIgnoreCase("TRUE"));
    }

    private void setChecked(boolean checked) {
        isChecked = checked;
        setImageResource(checked ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        setSelected(checked);
    }

    @Override
    public void onClick(View v) {
        setChecked(!isChecked);
        if (listener != null)
            listener.onButtonClicked(isChecked, this, ckData);
    }
}
