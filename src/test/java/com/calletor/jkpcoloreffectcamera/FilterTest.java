/*
 * Robolectric tests of the filter strip, the filter level bar and the sample export, each run on a
 * phone prepared by Device.setUp. Each test starts MainActivity through Device, feeds preview
 * frames with Device.feedFrame and reads the filtered result from the static
 * MySurfaceView.mBmpOut. The helpers find strip items as children of the strip's first child and
 * read each item's highlight from its background colour.
 */
package com.calletor.jkpcoloreffectcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3, 4 and 15: the filter strip, the filter level and the filter samples. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    /**
     * The strip's first child is the row that holds one view per filter, so position indexes the
     * filters in strip order.
     */
    private static View stripItem(MainActivity activity, int position) {
        return ((ViewGroup) activity.horzGridView.getChildAt(0)).getChildAt(position);
    }

    private static int highlight(MainActivity activity, int position) {
        // The cast assumes the item's background is a plain ColorDrawable; any other background
        // fails here with a ClassCastException instead of a failed assertion.
        return ((ColorDrawable) stripItem(activity, position).getBackground()).getColor();
    }

    private static int[] pixels(Bitmap bitmap) {
        // The array is row-major with a stride of one bitmap width, so two bitmaps of the same
        // size compare pixel by pixel.
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    @Test
    public void aTapOnTheStripChoosesTheFilterForTheLabelTheHighlightAndTheNextFrames() throws Exception {
        MainActivity activity = Device.start().get();
        assertEquals(Color.YELLOW, highlight(activity, 0));
        int before = MySurfaceView.mBmpOut.getPixel(160, 100);
        // Equal red and blue at one pixel is the test's sign that the default filter at strip
        // index 0 gave grey output.
        assertEquals(Color.red(before), Color.blue(before));   // fusain draws grey

        // Item 8 is the ninth filter; the tap must set method id 135 and the label, and move the
        // yellow highlight off item 0.
        stripItem(activity, 8).performClick();
        assertEquals(135, activity.mFilterMethod);
        assertEquals("cartoonize", activity.tv_filter_method.getText().toString());
        assertEquals(Color.YELLOW, highlight(activity, 8));
        assertEquals(Color.TRANSPARENT, highlight(activity, 0));

        // The tap only changes the activity's state; mBmpOut shows the new filter only after
        // another frame is fed.
        Device.feedFrame(activity);
        int after = MySurfaceView.mBmpOut.getPixel(160, 100);
        assertNotEquals(Color.red(after), Color.blue(after));   // cartoonize keeps the colours
    }

    @Test
    public void filterLevelSeekBarSetsTheLevelOfTheNextFrames() throws Exception {
        MainActivity activity = Device.start().get();
        int[] before = pixels(MySurfaceView.mBmpOut);
        activity.sb_filter_level.setProgress(0);
        assertEquals(0, activity.mFilterLevel);
        Device.feedFrame(activity);
        // The arrays must differ in at least one pixel, so level 0 has to change the output that
        // the start-up level gave.
        assertFalse(Arrays.equals(before, pixels(MySurfaceView.mBmpOut)));
    }

    @Test
    public void filterSamplesAreWrittenFromSamplePngOnePerFilter() throws Exception {
        MainActivity activity = Device.start().get();
        File root = Environment.getExternalStorageDirectory();
        // The 40x30 sample is red in its left 20 columns and blue in the rest, so any filter
        // result has both colour and an edge.
        Bitmap sample = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                sample.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(root, "sample.PNG"))) {
            sample.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity is expected to read sample.PNG from the storage root and write
        // fimg_<index>_<name>.png there, with the indexes following the order of the names below.
        activity.getFilterImageSamples();
        String[] names = {"fusain", "pen_sketch", "pencil_sketch", "pencil_pastel_sketch", "pencil_color_sketch",
                "pastel_sketch", "color_sketch", "magic_pen", "cartoonize", "classic"};
        for (int i = 0; i < names.length; i++) {
            Bitmap written = BitmapFactory.decodeFile(new File(root, "fimg_" + i + "_" + names[i] + ".png").getPath());
            // Width and height are compared as a pair so that the message names the filter; a file
            // that was never written decodes to null and throws before the comparison.
            assertArrayEquals(names[i], new int[] {40, 30}, new int[] {written.getWidth(), written.getHeight()});
        }
    }
}
