/*
 * Shows the phone's Wi-Fi IP address with port 5555, so a developer can connect adb over the local
 * network, and offers share and store-rating entries in a navigation drawer. onCreate sets up the
 * toolbar and drawer, looks up the views into fields, and attaches a click listener to the button.
 * Each click scans all networks and picks exactly one of four outcomes. The activity is also the
 * drawer's item listener; item selection and the back key both close the drawer found by the same
 * id.
 */
package in.solrolor.wifiadb_developertool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

  /**
   * The view fields are set in onCreate and later read by the button's click handler, so they are
   * only usable after onCreate has run.
   */
  public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Button ipButton;
    TextView ipStatusText;
    ImageView statusIcon;
    ImageView transferIcon;
     /**
      * Holds the last Wi-Fi address in dotted form; it is written only when Wi-Fi alone is
      * connected and keeps its old value on every other outcome.
      */
     String ipAddress;


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

      // Ids other than share and rate-us match neither branch and only close the drawer.
      int id = item.getItemId();
      Intent intent;

      if (id == R.id.nav_share) {
          intent = new Intent(android.content.Intent.ACTION_SEND);
          intent.setType("text/plain");
          intent.putExtra(Intent.EXTRA_SUBJECT, "Android App : "+"\n");
          intent.putExtra(Intent.EXTRA_TEXT,"Hey check out this app, Now you can test your Android Apps Wireless by this app at:\n\nhttps://play.google.com/store/apps/details?id="+"com.example.wifiadb_developertool");
          // Wrapping the intent in a chooser makes the system ask which app to share with each
          // time, instead of using a saved default.
          intent = Intent.createChooser(intent, "Share via");
          startActivity(intent);

      }

      else if (id == R.id.nav_rateus) {
          // A market: URI needs a store app to handle it; if none exists, startActivity throws
          // ActivityNotFoundException, which is caught below so the tap shows a toast instead of
          // crashing.
          intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.wifiadb_developertool"));
          try {
              startActivity(intent);
          } catch (ActivityNotFoundException e) {
              Toast.makeText(this, "No app found to open the store", Toast.LENGTH_SHORT).show();
          }

      }

      // Runs for every item, so the drawer closes after any selection; returning true tells the
      // NavigationView the selection was handled.
      DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      //close drawer
      drawer.closeDrawer(GravityCompat.START);
      return true;
  }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does the
        // default back behavior finish the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //check if drawer is open
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            //close drawer
            drawer.closeDrawer(GravityCompat.START);
        } else {
            //close the app when touch the back button
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer; registering it as a drawer
        // listener keeps the icon in step when the user swipes the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        //sync the drawer indicator with the current drawer state
        toggle.syncState();
        NavigationView view = (NavigationView) findViewById(R.id.nav_view);
        view.setNavigationItemSelectedListener(this);
        // These lookups must come after setContentView, because before that the layout is not
        // inflated and findViewById would return null.
        ipButton = (Button) findViewById(R.id.btn_ip);
        ipStatusText = (TextView) findViewById(R.id.txt_showip);
        statusIcon = (ImageView) findViewById(R.id.img_android_orange);
        transferIcon = (ImageView) findViewById(R.id.img_transfer);


        ipButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v)  {



                    ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // Each flag becomes true only for a network whose type name matches
                    // case-insensitively and that is connected; a disconnected Wi-Fi leaves wifi
                    // false.
                    NetworkInfo[] networkInfo = connManager.getAllNetworkInfo();
                    boolean mobile = false, wifi = false;

                    for (NetworkInfo netInfo : networkInfo) {
                        if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                            if (netInfo.isConnected())
                                wifi = true;
                        if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                            if (netInfo.isConnected())
                                mobile = true;
                    }

                    // The four conditions cover each wifi/mobile pair once, so exactly one branch
                    // runs per click; for example wifi true and mobile false selects only the
                    // Wi-Fi branch.
                    if (!wifi && !mobile) {
                        Toast.makeText(MainActivity.this, "No Internet!!!Please Connect to Local WiFi, Same as Development Computer", Toast.LENGTH_SHORT).show();
                        ipStatusText.setText("No Internet!!!Please Connect to Local WiFi, Same as Development Computer");
                        statusIcon.setImageResource(R.drawable.ic_android_orange);
                        transferIcon.setVisibility(View.INVISIBLE);
                    }
                    if (wifi == true && mobile == true) {
                        Toast.makeText(MainActivity.this, "Multiple Connection!!!Please Connect to Local WiFi, Same as Development Computer", Toast.LENGTH_SHORT).show();
                        ipStatusText.setText("Multiple Connection!!!Please Connect to Local WiFi, Same as Development Computer");
                        statusIcon.setImageResource(R.drawable.ic_android_orange);
                        transferIcon.setVisibility(View.INVISIBLE);
                    }
                    if (wifi == true && mobile == false) {
                        Toast.makeText(MainActivity.this, "Obtaining IP Address....", Toast.LENGTH_SHORT).show();
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        int ip = wifiInfo.getIpAddress();
                        ipAddress = Formatter.formatIpAddress(ip);
                        ipStatusText.setText("IP Address : " + ipAddress+":5555");
                        Toast.makeText(MainActivity.this, "WiFi ADB IP Address : " + ipAddress+":5555", Toast.LENGTH_LONG).show();
                        // The green icon and the visible transfer icon mark the only success
                        // state; each other branch resets the icon to orange and hides the
                        // transfer icon.
                        statusIcon.setImageResource(R.drawable.ic_android_green);
                        transferIcon.setVisibility(View.VISIBLE);
                    }
                    // Mobile data alone is rejected, because the message asks for the same local
                    // Wi-Fi as the development computer.
                    if (mobile == true && wifi == false) {
                        Toast.makeText(MainActivity.this, "Mobile Data ON!!!Please Connect to Local WiFi, Same as Development Computer", Toast.LENGTH_SHORT).show();
                        ipStatusText.setText("Mobile Data ON!!!Please Connect to Local WiFi, Same as Development Computer");
                        statusIcon.setImageResource(R.drawable.ic_android_orange);
                        transferIcon.setVisibility(View.INVISIBLE);
                    }


            }
        });


        }





    }
