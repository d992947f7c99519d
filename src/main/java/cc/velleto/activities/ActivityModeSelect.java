/*
 * Shows a translucent overlay menu built from the "mode_list" extra and reports the user's choice.
 * Each DropdownMenuItem becomes a row with an icon and a text. A plain row returns its item as
 * "mode_selected" with RESULT_OK. The two coordinate rows go through onClick instead: "my
 * coordinates" sets mode 1, saves it and closes. "other coordinates" opens ActivityMap for a
 * result, then onActivityResult sets mode 2 and stores the picked point as a mock location. Taps
 * outside the rows close the overlay.
 */
package cc.velleto.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.DropdownMenuItem;
import cc.velleto.utils.VelletoPreferences;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * Translucent overlay listing the modes passed in "mode_list". Tapping a row returns that item as
 * "mode_selected" with RESULT_OK. Tapping anywhere else finishes with no result set, so the caller
 * sees RESULT_CANCELED. The "my coordinates" and "other coordinates" rows set the mode here
 * instead; "other" first has a point picked on ActivityMap.
 */
public class ActivityModeSelect extends VelletoActivity implements OnClickListener {

    @InjectView(R.id.root_layout)
    private LinearLayout rootLayout;
    /**
     * TextViews of the two coordinate rows, compared by identity in onClick. They stay null when
     * the list has no such items.
     */
    private TextView myCoordsSelector;
    private TextView otherCoordsSelector;
    /**
     * Request code for the map screen; onActivityResult checks it before reading coordinates.
     */
    private final int REQUEST_GET_OTHER_COORDS = 1;
    private ArrayList<DropdownMenuItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mode_select);

        // The caller must supply this list, because updateItems iterates it directly.
        items = getIntent().getParcelableArrayListExtra("mode_list");

        // Alpha 178 of 255 gives black at about 70% opacity.
        int bg_color = Color.argb(178, 0, 0, 0);
        rootLayout.setBackgroundColor(bg_color);
        // Both the root layout and its parent finish without a result. Rows have their own click
        // listeners, so taps on them don't reach these.
        rootLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((LinearLayout) rootLayout.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateItems(items);
    }

    private void updateItems(ArrayList<DropdownMenuItem> items) {
        // Every row gets the same width and height from the dimension resources.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources()
                .getDimensionPixelSize(R.dimen.dropdown_mode_select_width), getResources()
                .getDimensionPixelSize(R.dimen.dropdown_mode_select_height));

        // The item is stored as the text view's tag, so a click returns exactly the object that
        // built the row.
        for (final DropdownMenuItem item : items) {
            int res = item.image_resource;
            final LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setPadding(UIConstants.screen_default_left_padding_unresized, 0, 0, 0);
            ll.setBackgroundColor(getResources().getColor(R.color.mode_selector_bg_color));
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side),
                    (int) getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side)));
            iv.setImageResource(res);
            final TextView tv = new TextView(this);
            tv.setTag(item);
            tv.setPadding(UIConstants.screen_default_left_padding_unresized, 0, 0, 0);
            tv.setText(item.title_resource);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.dropdown_mode_text_size));
            // The coordinate rows are handled here, through onClick.
            if (item.title_resource == R.string.my_coordinates) {
                myCoordsSelector = tv;
            } else if (item.title_resource == R.string.other_coordinates) {
                otherCoordsSelector = tv;
            }

            ll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Coordinate rows are routed to onClick and return no "mode_selected" result.
                    if (tv == myCoordsSelector || tv == otherCoordsSelector) {
                        ActivityModeSelect.this.onClick(tv);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("mode_selected", (DropdownMenuItem) tv.getTag());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            ll.addView(iv);
            ll.addView(tv);

            rootLayout.addView(ll);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == otherCoordsSelector) {
            // The map opens with the user's location shown and one extra point passed as a
            // two-float array fixed in code.
            Intent intent = ActivityMap.getIntent(this);
            intent.putExtra("show_my_location", true);
            final float[] more_locations = new float[2];
            more_locations[0] = 55.752815f;
            more_locations[1] = 37.621994f;
            intent.putExtra("more_locations", more_locations);
            startActivityForResult(intent, REQUEST_GET_OTHER_COORDS);
        } else if (v == myCoordsSelector) {
            // Mode 1 is applied to the preferences with updateMode, then saved, before closing.
            VelletoApplication.setMode(1);
            VelletoPreferences.getInstance(this).updateMode(this);
            VelletoPreferences.getInstance(this).save();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a point confirmed with RESULT_OK switches to mode 2, which is saved before the
        // location is stored.
        if (requestCode == REQUEST_GET_OTHER_COORDS && resultCode == RESULT_OK) {
            VelletoApplication.setMode(2);
            VelletoPreferences.getInstance(this).save();

            // coordinates arrive as microdegrees
            double lat = data.getIntExtra("latitude", -1);
            // The map returns coordinates as int microdegrees, divided by 1e6 below. For example,
            // 12345678 becomes 12.345678. A missing extra gives -1, which becomes -0.000001.
            double lon = data.getIntExtra("longitude", -1);

            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(lat / 1e6);
            loc.setLongitude(lon / 1e6);

            // The picked point is stored as a mock location tagged with the GPS provider.
            VelletoPreferences.getInstance(this).setMockLocation(this, loc);
        }
        // Finishes for any map result, cancel included. The coordinate paths never call setResult,
        // so the caller sees RESULT_CANCELED even when the mode changed.
        finish();
    }

    /**
     * Scales each axis on its own to top_bar_icon_side, so the aspect ratio is not kept. Example:
     * a 96x48 bitmap with a side of 48 gets factors 0.5 and 1.0 and becomes 48x48.
     */
    private Drawable resize(int resource) {
        Bitmap bb = BitmapFactory.decodeResource(getResources(), resource);

        int width = bb.getWidth();
        int height = bb.getHeight();

        float scaleWidth =
                (float) getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side) / width;
        float scaleHeight =
                (float) getResources().getDimensionPixelSize(R.dimen.top_bar_icon_side) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resultBitmap = Bitmap.createBitmap(bb, 0, 0, width, height, matrix, true);
        Drawable drawable = new BitmapDrawable(resultBitmap);

        return drawable;
    }
}
