/*
 * Lets the user pick which backend server the app talks to, from a fixed list of three entries
 * that initArray builds in onCreate. The list is shown through ServerListAdapter, which highlights
 * in orange the row whose url equals the current PapyrusConst.WEBSERVICE_URL. Tapping a different
 * row saves its three URLs with Utils.saveDetails, copies them into the static fields of MBConst
 * and PapyrusConst, and returns RESULT_OK. Tapping the row that is already current changes nothing
 * and returns RESULT_CANCELED. The screen closes after any tap.
 */
package net.dravafen.papertrell.baselibrary;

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

import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

public class ServerSettings extends Activity {
    private ListView lvServer;
    /**
     * The adapter is given this same list object, so it must be filled (by initArray) before
     * setAdapter runs; as an instance field it starts empty again whenever the activity is
     * recreated.
     */
    private ArrayList<ServerList> mServerList = new ArrayList<ServerList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serverlist);
        DisplayUtils.setScreenConfiguration(this);
        lvServer = (ListView) findViewById(R.id.list);
        // Filling the list here, before setAdapter, means all three rows exist when the ListView
        // first lays out.
        initArray();
        lvServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> l , final View v , final int position , long id)
            {
                // Rows map one-to-one to mServerList entries in the order initArray adds them, so
                // position 0 is the first entry added.
                ServerList item = (ServerList) l.getAdapter().getItem(position);
                // Only the main url is compared; picking the entry that matches the current server
                // skips every save and reports no change.
                if (!PapyrusConst.WEBSERVICE_URL.equals(item.url)) {
                    // The three saved keys keep the chosen server's URLs beyond this process,
                    // while the assignments below only change the values held in memory now.
                    Utils.saveDetails(getApplicationContext(), "server", item.url);
                    Utils.saveDetails(getApplicationContext(), "mblurbService", item.mblurbServiceUrl);
                    Utils.saveDetails(getApplicationContext(), "mblurbRegister", item.mblurbRegisterUrl);
                    // -1 is Activity.RESULT_OK, which tells the calling activity that the server
                    // changed.
                    setResult(-1);
                    // Updating the static fields makes code that reads them during this run use
                    // the new server at once.
                    MBConst.MBLURB_WEBSERVICE_URL = item.mblurbServiceUrl;
                    MBConst.MBLURB_REGISTER_URL = item.mblurbRegisterUrl;
                    PapyrusConst.WEBSERVICE_URL = item.url;
                }else {
                    // 0 is Activity.RESULT_CANCELED: the chosen server was already the current
                    // one.
                    setResult(0);
                }
                // Both branches finish, so one tap always closes the screen.
                finish();
            }
        });
        lvServer.setAdapter(new ServerListAdapter(getApplicationContext() , R.layout.serverlistitem , mServerList));
    }

    /**
     * Each entry holds, in order, a display name, the main service url, the social service url and
     * the register url; the order of the add calls is the row order on screen.
     */
    private void initArray() {
        mServerList.add(new ServerList("Live" , "http://api.service.example/Applications/" , "https://api.service.example/", "https://api.service.example/"));
        mServerList.add(new ServerList("Staging" , "http://stagingapi.service.example/Applications/" , "http://stagingsocial.service.example:81/" , "http://stagingsocial.service.example:81/"));
        mServerList.add(new ServerList("Dev" , "http://192.168.2.35/Applications/" , "https://shadowsocial.service.example/" , "https://shadowsocial.service.example/"));
    }

    public class ServerListAdapter extends ArrayAdapter<ServerList> {
        int                  resourceid;
        LayoutInflater       inflater;

        public ServerListAdapter(final Context context , final int viewResourceId , final List<ServerList> listItems)
        {super(context, viewResourceId, listItems);
            resourceid = viewResourceId;
            // The inflater comes from the application context, not from the context passed to the
            // constructor.
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position , View convertView , ViewGroup parent)
        {
            View listItemLayout;
            // ListView hands back a recycled row in convertView when it has one, so a new row is
            // inflated only when nothing can be reused.
            if (convertView == null) {
                // The cast requires the root of the row layout to be a LinearLayout; any other
                // root type throws ClassCastException.
                listItemLayout = (LinearLayout) inflater.inflate(resourceid , null);
            }else{
                listItemLayout = convertView;
            }
            synchronized (listItemLayout) {
                ServerList     item      = getItem(position);
                TextView serverName = (TextView) listItemLayout.findViewById(R.id.txtservername);
                serverName.setText(item.serverName.toString());
                // The transparent branch is needed because a recycled row may still carry the
                // orange background of the row it showed before.
                if ( PapyrusConst.WEBSERVICE_URL.equals(item.url)) {
                    listItemLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                }else {
                    listItemLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                return listItemLayout;
            }
        }
    }

    /**
     * Plain holder for one server choice: a display name plus the three URLs that are saved and
     * applied together when the row is chosen.
     */
    class ServerList {
        public ServerList(String serverName , String url , String mblurbServiceUrl, String mblurbRegisterUrl)
        {this.serverName = serverName;
            this.url = url;
            this.mblurbServiceUrl = mblurbServiceUrl;
            this.mblurbRegisterUrl  = mblurbRegisterUrl;
        }

        public String  serverName;
        public String  url;
        public String  mblurbServiceUrl;
        public String  mblurbRegisterUrl;
    }
}
