/*
 * Floats an age-rating badge over the top-left of an Activity's content view. show() builds a
 * TextView on the UI thread, labels it from NumberHelper's age type, colours it with
 * NumberHelper's primary colour and keeps it in markView. stop() posts the removal to that view's
 * thread. Both paths go through removeMark, so the shared instance holds at most one badge, and a
 * second show replaces the first badge instead of adding another.
 */
package com.EldaLio.utils.helper.number.float_point;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.EldaLio.utils.helper.number.NumberHelper;

/**
 * The age-rating mark (适龄提示: 8+, 12+ or 16+, from NumberHelper's age type) floated over the top
 * corner of the game's screen. stop() takes it away again.
 */
public class FloatPointHelper {
    private static FloatPointHelper instance;

    /**
     * The badge on screen, or null. It is read and cleared only on the UI thread, inside
     * removeMark.
     */
    private TextView markView;

    public static synchronized FloatPointHelper getInstance() {
        if (instance == null) {
            instance = new FloatPointHelper();
        }
        return instance;
    }

    public void show(final Activity activity) {
        // A finishing activity gets no badge, since its window is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier badge is removed first, even one on another activity, so repeated
                // show calls never stack marks.
                removeMark();
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                int ageType = NumberHelper.getInstance().getAgeType();
                // Same mapping as NumberHelper: 1 is 16+, 2 is 12+, anything else 8+.
                String label = ageType == 1 ? "16+" : (ageType == 2 ? "12+" : "8+");
                // Sizes are given in dp and converted to pixels. On a density-3 screen the padding
                // is 18 px at the sides and 9 px at top and bottom, and both margins are 30 px.
                float density = activity.getResources().getDisplayMetrics().density;
                TextView view = new TextView(activity);
                view.setText(label);
                view.setTextColor(Color.WHITE);
                view.setTextSize(12);
                view.setGravity(Gravity.CENTER);
                int pad = (int) (6 * density);
                view.setPadding(pad, pad / 2, pad, pad / 2);
                GradientDrawable bg = new GradientDrawable();
                // getPrimaryColor must return a string that Color.parseColor accepts, such as
                // #RRGGBB, or this line throws on the UI thread.
                bg.setColor(Color.parseColor(NumberHelper.getInstance().getPrimaryColor()));
                bg.setCornerRadius(4 * density);
                view.setBackground(bg);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.START);
                params.leftMargin = (int) (10 * density);
                params.topMargin = (int) (10 * density);
                // android.R.id.content is a FrameLayout, so the FrameLayout.LayoutParams gravity
                // and margins take effect.
                content.addView(view, params);
                markView = view;
            }
        });
    }

    public void stop() {
        // With no badge nothing is posted. Otherwise post runs the removal on the badge's UI
        // thread, so stop may be called from any thread.
        if (markView == null) {
            return;
        }
        markView.post(new Runnable() {
            @Override
            public void run() {
                removeMark();
            }
        });
    }

    private void removeMark() {
        // The field is cleared before the view is removed, so a second call finds null and does
        // nothing.
        TextView view = markView;
        markView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
