/*
 * Shows three fixed server environments and switches the app to the one the user taps. Rows come
 * from initArray and are drawn by ServerListAdapter, with the active server highlighted. A tap on
 * the active server cancels. A tap on any other server saves the chosen addresses through
 * Utils.saveDetails, updates the static URLs in PapyrusConst and MBConst, and returns RESULT_OK
 * before closing. The active server is identified only by comparing PapyrusConst.WEBSERVICE_URL
 * with each entry's url.
 */
package net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

public class ServerSettings extends Activity {

	/**
	 * Filled once by initArray; the adapter reads entries from this list by position.
	 */
	private ArrayList<ServerList> mServerList = new ArrayList<>();
	private ListView lvServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serverlist);
		DisplayUtils.setScreenConfiguration(ServerSettings.this);
		lvServer = (ListView) findViewById(R.id.list);
		// Runs before setAdapter so the adapter starts with all three entries.
		initArray();
		lvServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View container,
					int position, long id) {
				ServerList item = (ServerList) listview.getAdapter()
						.getItem(position);
				// Picking the server already in use changes nothing and reports RESULT_CANCELED to
				// the caller.
				if (PapyrusConst.WEBSERVICE_URL.equals(item.url)) {
					ServerSettings.this.setResult(RESULT_CANCELED);
				} else {
					// The three addresses are persisted under the keys "server", "mblurbService"
					// and "mblurbRegister". The static fields below are also set so the running
					// process switches at once, without reading the saved values back.
					Utils.saveDetails(getApplicationContext(),
							"server", item.url);
					Utils.saveDetails(getApplicationContext(),
							"mblurbService", item.mblurbServiceUrl);
					Utils.saveDetails(getApplicationContext(),
							"mblurbRegister", item.mblurbRegisterUrl);
					ServerSettings.this.setResult(RESULT_OK);
					MBConst.MBLURB_WEBSERVICE_URL = item.mblurbServiceUrl;
					MBConst.MBLURB_REGISTER_URL = item.mblurbRegisterUrl;
					// After this assignment the chosen row is the one highlighted and treated as
					// current the next time the screen opens in this process.
					PapyrusConst.WEBSERVICE_URL = item.url;
				}
				// Finishes in both branches, so one tap always closes the screen.
				ServerSettings.this.finish();
			}
		});
		lvServer.setAdapter(new ServerListAdapter(getApplicationContext(),
				R.layout.serverlistitem, mServerList));
	}

	/**
	 * Fills the list of selectable servers
	 */
	private void initArray() {
		mServerList
				.add(new ServerList("Live",
						"http://api.shelfhost.example/Applications/", "https://api.shelfhost.example/", "https://api.shelfhost.example/"));
		mServerList
				.add(new ServerList("Staging",
						"http://stagingapi.shelfhost.example/Applications/", "http://stagingmblurb.shelfhost.example:81/", "http://stagingmblurb.shelfhost.example:81/"));
		mServerList.add(new ServerList("Dev",
				"http://192.168.2.35/Applications/", "https://shadowmblurb.shelfhost.example/", "https://shadowmblurb.shelfhost.example/"));

	}

	/**
	 * One selectable environment: a display name, the main web service URL and the two mblurb
	 * URLs. The fields are public and read directly by the click handler and the adapter.
	 */
	class ServerList {
		public String serverName;
		public String url;
		public String mblurbServiceUrl;
		public String mblurbRegisterUrl;

		public ServerList(String name, String url, String mblurbServiceUrl, String mblurbRegisterUrl) {
			super();
			this.serverName = name;
			this.url = url;
			this.mblurbServiceUrl=mblurbServiceUrl;
			this.mblurbRegisterUrl=mblurbRegisterUrl;
		}
	}

	/**
	 * 
	 * @Description : Adapter for server list view
	 * 
	 */
	public class ServerListAdapter extends ArrayAdapter<ServerList> {
		int resourceid;
		LayoutInflater inflater;

		public ServerListAdapter(Context context, int viewResourceId,
				List<ServerList> listItems) {
			super(context, viewResourceId, listItems);
			resourceid = viewResourceId;
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new row only otherwise.
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(resourceid, null);
			}

			/** Lock the view while binding the data to it **/
			synchronized (convertView) {
				ServerList itemListData = getItem(position);
				TextView txtdocname = ((TextView) convertView
						.findViewById(R.id.txtservername));
				txtdocname.setText(itemListData.serverName.toString());
				// Rows are recycled, so the background is set in both branches. Without the else,
				// a reused row could keep the orange highlight of another server.
				if (PapyrusConst.WEBSERVICE_URL.equals(itemListData.url)) {
					convertView.setBackgroundColor(Color.parseColor("#FFA500"));
				} else {
					convertView.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
				}
				return convertView;
			}
		}
	}

}
