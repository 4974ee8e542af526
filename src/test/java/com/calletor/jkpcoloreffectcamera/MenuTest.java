/*
 * Robolectric tests of the options popup menu, the promotion dialog, the view-photo button and the
 * filter panel toggle. Each test prepares the phone with Device.setUp and starts MainActivity
 * through Device. Menu items are chosen by calling the popup's click listener directly, and the
 * test reads any activity that was launched from the shadow's queue of started intents. The
 * view-photo test works on real files under external storage, because the activity scans them when
 * it starts.
 */
package com.calletor.jkpcoloreffectcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Jobs 10, 11 and 12: the last photo, the filter panel and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    /**
     * Clicking the option button shows a popup, and Robolectric's shadow gives the latest popup
     * shown, whose menu the test then inspects.
     */
    private static Menu openMenu(MainActivity activity) {
        activity.btn_option.performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so it returns "action data"
     * for a link item and null for an item that only opens a dialog.
     */
    private static String choose(MainActivity activity, int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getAction() + " " + started.getDataString();
    }

    @Test
    public void optionsMenuOpensTheStoreLinksTheMyAppsDialogAndAbout() throws Exception {
        // The first start happens before any Play Store package is installed, so the My apps item
        // must be hidden.
        assertFalse(openMenu(Device.start().get()).findItem(R.id.menu_my_app_category).isVisible());

        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // Registering the store's package in the shadow package manager makes the next start find
        // it, and then the item must be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
        MainActivity activity = Device.start().get();
        assertTrue(openMenu(activity).findItem(R.id.menu_my_app_category).isVisible());
        assertEquals(Intent.ACTION_VIEW + " market://search?q=pub:Sample.Studio", choose(activity, R.id.menu_goto_my_apps_web));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.calletor.jkpcoloreffectcamera",
                choose(activity, R.id.menu_goto_this_app_web));

        // The My apps item starts no activity and shows mPromoteDialog instead.
        assertNull(choose(activity, R.id.menu_my_app_category));
        ExpandableListView list = activity.mPromoteDialog.findViewById(R.id.explv_promote_listview);
        assertTrue(activity.mPromoteDialog.isShowing());
        // There are four groups and the first has three apps. Only group 0 starts expanded.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
        // With group 0 expanded, flat position 0 is its header and positions 1 to 3 are its apps,
        // so position 2 is the group's second app.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);   // the camera group's 2nd app
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.calletor.camera.jkpmagnifiercamera", store.getDataString());

        assertNull(choose(activity, R.id.menu_about));
        Dialog about = ShadowDialog.getLatestDialog();
        // The About item must show a new dialog, not the promotion dialog again.
        assertNotSame(activity.mPromoteDialog, about);
        assertTrue(about.isShowing());
    }

    @Test
    public void viewButtonOpensTheNewestJpegFoundAtStartAndNothingWithoutOne() throws Exception {
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "JK.Fantasy/SketchCamera");
        // Before any file exists, the start-up scan finds no photo.
        assertNull(Device.start().get().gJpegSavePath);
        String[] names = {"a.jpg", "b.JPG", "c.png", "photo"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            file.createNewFile();
            // The times are 1e6, 2e6, 3e6 and 4e6 ms. The two newest files are not JPEGs, so the
            // expected pick is b.JPG: only .jpg files count, in either case, and the newer one
            // wins.
            file.setLastModified(1000000L * (i + 1));
        }
        // A fresh start is needed because the newest JPEG is found at start, not when the button
        // is clicked.
        MainActivity activity = Device.start().get();
        activity.btn_bot_bar_photoview.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(folder, "b.JPG").getAbsolutePath(), view.getData().getPath());
        assertEquals("image/jpeg", view.getType());

        // After the file is deleted, the click must start nothing, so the stored path is checked
        // for existence when the button is clicked.
        new File(folder, "b.JPG").delete();
        activity.btn_bot_bar_photoview.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void filterPanelButtonSlidesThePanelDownThenUp() throws Exception {
        MainActivity activity = Device.start().get();
        activity.btn_bot_bar_photofiltermenu.performClick();
        // Idling the main looper runs the posted slide steps, so the panel's visibility is final
        // before the assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
        // The panel starts shown, so the first click hides it and gives the button its unselected
        // selector.
        assertEquals(View.GONE, activity.layout_photo_filters.getVisibility());
        assertEquals(R.drawable.selector_btn_filter_settings,
                shadowOf(activity.btn_bot_bar_photofiltermenu.getBackground()).getCreatedFromResId());

        activity.btn_bot_bar_photofiltermenu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.layout_photo_filters.getVisibility());
        assertEquals(R.drawable.selector_btn_filter_settings_selected,
                shadowOf(activity.btn_bot_bar_photofiltermenu.getBackground()).getCreatedFromResId());
    }
}
