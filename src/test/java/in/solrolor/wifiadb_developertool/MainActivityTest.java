/*
 * Robolectric tests that drive MainActivity through its views the way a user would: toolbar and
 * drawer menu, the IP display for each Wi-Fi and mobile connection mix, the share and rate intents
 * behind the drawer entries, and back presses. Each test stubs connectivity through shadows of the
 * system services before clicking the IP button. It opens the drawer and clicks menu item views,
 * then steps the drawer slide by hand with settle().
 */
package in.solrolor.wifiadb_developertool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * JUnit builds a new instance for each test, so every test gets a freshly created and resumed
   * activity. The drawer and nav fields must stay below this one, since initializers run in order.
   */
  private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
  private final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
  private final NavigationView nav = activity.findViewById(R.id.nav_view);

  @Test
  public void startsWithToolbarToggleAndClosedDrawer() {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    assertEquals("WiFi ADB", toolbar.getTitle().toString());
    assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    Menu menu = nav.getMenu();
    assertEquals(2, menu.size());
    assertEquals("Share", menu.findItem(R.id.nav_share).getTitle());
    assertEquals("Rate us", menu.findItem(R.id.nav_rateus).getTitle());
  }

  @Test
  public void showIpTellsEachConnectionCase() throws Exception {
    WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
    shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.0.2.7"));
    shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class))
        .setConnectionInfo(wifiInfo);
    // With the active network cleared, each case below sets the Wi-Fi and mobile entries itself
    // through tapShowIp.
    shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

    // Only Wi-Fi on with mobile off shows the address with port 5555, the green icon and the
    // transfer image. Every other mix shows the orange icon with the transfer image hidden, and
    // both on reads "Multiple Connection".
    tapShowIp(true, false);
    assertShown("IP Address : 192.0.2.7:5555", R.drawable.ic_android_green, View.VISIBLE);
    // showedToast searches every toast shown, while the latest toast must be the result, so the
    // "Obtaining" toast has to come before it.
    assertTrue(ShadowToast.showedToast("Obtaining IP Address...."));
    assertEquals("WiFi ADB IP Address : 192.0.2.7:5555", ShadowToast.getTextOfLatestToast());
    String advice = "!!!Please Connect to Local WiFi, Same as Development Computer";
    tapShowIp(false, false);
    assertShown("No Internet" + advice, R.drawable.ic_android_orange, View.INVISIBLE);
    tapShowIp(true, true);
    assertShown("Multiple Connection" + advice, R.drawable.ic_android_orange, View.INVISIBLE);
    tapShowIp(false, true);
    assertShown("Mobile Data ON" + advice, R.drawable.ic_android_orange, View.INVISIBLE);
  }

  @Test
  public void drawerEntriesShareAndRate() {
    tapEntry("Share");
    // getNextStartedActivity removes the intent it returns, so the call after tapping "Rate us"
    // sees only the rate intent.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("text/plain", share.getType());
    assertEquals("Android App : \n", share.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("at:\n\nhttps://play.google.com/store/apps/details?id=com.example.wifiadb_developertool"));
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    // The tapped entry stays checked after the drawer closes.
    assertTrue(nav.getMenu().findItem(R.id.nav_share).isChecked());

    tapEntry("Rate us");
    Intent rate = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertEquals("market://details?id=com.example.wifiadb_developertool", rate.getDataString());
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void toggleOpensDrawerAndBackClosesItThenFinishes() {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    // The toolbar's navigation button has no id here, so it is found by its content description,
    // which becomes "Close navigation drawer" once the drawer is open.
    find(toolbar, "Open navigation drawer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
    settle();
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    assertEquals("Close navigation drawer", toolbar.getNavigationContentDescription());
    // The first back press only closes the open drawer. The second, with the drawer closed,
    // finishes the activity.
    activity.onBackPressed();
    settle();
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  private void tapShowIp(boolean wifi, boolean mobile) {
    network(ConnectivityManager.TYPE_WIFI, "WIFI", wifi);
    network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobile);
    activity.findViewById(R.id.btn_ip).performClick();
  }

  /**
   * Marks the network available, and connected only when asked, with subtype 0.
   */
  private void network(int type, String name, boolean connected) {
    NetworkInfo info = ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        type, 0, true, connected);
    // newInstance takes no type name, so the field is set by reflection to make getTypeName return
    // "WIFI" or "MOBILE".
    ReflectionHelpers.setField(info, "mTypeName", name);
    shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
  }

  private void assertShown(String text, int icon, int transferVisibility) {
    assertEquals(text, ((TextView) activity.findViewById(R.id.txt_showip)).getText().toString());
    ImageView status = activity.findViewById(R.id.img_android_orange);
    // The check compares which drawable resource the image was created from, not its pixels.
    assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
    assertEquals(transferVisibility, activity.findViewById(R.id.img_transfer).getVisibility());
  }

  /** Opens the drawer and taps the entry's item view, as a user would. */
  private void tapEntry(String title) {
    drawer.openDrawer(GravityCompat.START, false);
    // Idling lets the opened drawer lay out its menu. A text match finds the title view inside the
    // item, so its parent is the view that gets clicked.
    ShadowLooper.idleMainLooper();
    ((View) find(nav, title, View.FIND_VIEWS_WITH_TEXT).getParent()).performClick();
    settle();
  }

  private static View find(View parent, String text, int how) {
    ArrayList<View> found = new ArrayList<>();
    parent.findViewsWithText(found, text, how);
    // When nothing matches, get(0) throws IndexOutOfBoundsException, which fails the test.
    return found.get(0);
  }

  /** Runs the drawer's slide to its end: only a draw pass calls computeScroll. */
  private void settle() {
    // 60 frames of 16 ms each advance the main looper by 960 ms, and each frame lets the drawer
    // move one scroll step.
    for (int frame = 0; frame < 60; frame++) {
      drawer.computeScroll();
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }
  }
}
