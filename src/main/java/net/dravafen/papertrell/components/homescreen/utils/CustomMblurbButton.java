/*
 * A Button that, once initMblurbBtn is called with a component id, takes its background from the
 * shared HomeComponentProperties. On each click it logs a CLICKED_APP_HOME event with that id and
 * opens the MB home screen under the app name.
 */
package net.dravafen.papertrell.components.homescreen.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.sociallayer.MBComponent;
import net.dravafen.papertrell.sociallayer.MBFlurryParams;
import net.dravafen.papertrell.sociallayer.MBlurbUtils;

public class CustomMblurbButton extends Button implements View.OnClickListener {
	private Context mContext;
	private String instanceId;

	public CustomMblurbButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initMblurbBtn(String componentId) {
		// The id is kept for the click-tracking event; until this method runs, the button is not
		// its own click listener.
		this.instanceId = componentId;
		setOnClickListener(this);
		setBackgroundResource(HomeComponentProperties.getInstance().getMBbtnbackground());
	}

	@Override
	public void onClick(View v) {
		MBlurbUtils.TrackEvent(MBFlurryParams.CLICKED_APP_HOME, instanceId, mContext);
		MBComponent mbHomeScreen = new MBComponent(mContext,"",PapyrusConst.APP_NAME);
		mbHomeScreen.startMBHomeScreen();
	}

}
