/*
 * Builds an iOS-style alert or action sheet entirely in code. The Builder collects the title,
 * message, actions and extra options, and build() lays them out. There is a root column with a
 * rounded panel for text and actions, an optional QR image and a switch for the enableWebServer
 * style, and, in a sheet, a second rounded panel for cancel actions. Each action becomes a centred
 * text button that dismisses the dialog and then calls its listener. Last, the window is made
 * transparent and is either pinned full-width to the bottom for a sheet or given a 300dp width
 * otherwise.
 */
package com.cynorix.lsbu.biczone.view.cocoadialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style alert or action sheet, made by its Builder.
 */
public class CocoaDialog extends Dialog {
    /**
     * Opaque ARGB colours: blue for normal and cancel buttons, red for destructive ones, light
     * grey for dividers.
     */
    private static final int COLOR_NORMAL = 0xFF007AFF;
    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_LINE = 0xFFDBDBDF;

    /**
     * Private, so dialogs are made only through the Builder. The title bar is removed here, before
     * build() sets the content, as requestWindowFeature requires.
     */
    private CocoaDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private final CocoaDialogStyle style;
        /**
         * Actions keep the order they were added in. Duplicates are allowed, and each becomes its
         * own button.
         */
        private final List<CocoaDialogAction> actions = new ArrayList<>();
        private String title;
        private String message;
        /**
         * Passed to Dialog.setCancelable in build(); false stops the back button from closing the
         * dialog.
         */
        private boolean cancelable = true;
        private Bitmap qrCodeImage;
        /**
         * Starting checked state of the switch. Only the enableWebServer style adds a switch.
         */
        private boolean switchEnable;
        private CompoundButton.OnCheckedChangeListener switchListener;
        private DialogInterface.OnDismissListener onDismissListener;

        /**
         * The style is fixed for this builder. It chooses the sheet or alert layout and whether
         * the QR image and switch appear.
         */
        public Builder(Context context, CocoaDialogStyle style) {
            this.context = context;
            this.style = style;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder addAction(CocoaDialogAction action) {
            actions.add(action);
            return this;
        }

        public Builder addAction(String title, CocoaDialogActionStyle style, CocoaDialogAction.OnClickListener listener) {
            return addAction(new CocoaDialogAction(title, style, listener));
        }

        public Builder setQrCodeImage(Bitmap qrCodeImage) {
            this.qrCodeImage = qrCodeImage;
            return this;
        }

        public Builder setSwitchEnable(boolean switchEnable) {
            this.switchEnable = switchEnable;
            return this;
        }

        public Builder setSwitchOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            switchListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and new views from the builder's current settings, so one
         * builder can produce several dialogs.
         */
        public CocoaDialog build() {
            CocoaDialog dialog = new CocoaDialog(context);
            // alert and enableWebServer both use the alert layout. Only actionSheet changes text
            // colours, cancel grouping and window placement.
            boolean sheet = style == CocoaDialogStyle.actionSheet;
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int margin = dp(10);
            root.setPadding(margin, margin, margin, margin);

            LinearLayout panel = panel();
            root.addView(panel);
            if (title != null) {
                // Sheet titles are small and grey; alert titles are large and black. Both are
                // bold.
                TextView titleView = text(title, sheet ? 13 : 17, sheet ? Color.GRAY : Color.BLACK);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                panel.addView(titleView);
            }
            if (message != null) {
                panel.addView(text(message, 13, sheet ? Color.GRAY : Color.BLACK));
            }
            // The QR image is optional, but this style always adds the switch.
            if (style == CocoaDialogStyle.enableWebServer) {
                if (qrCodeImage != null) {
                    ImageView qrCode = new ImageView(context);
                    qrCode.setImageBitmap(qrCodeImage);
                    // 200dp square; at density 3 that is 600 pixels. The gravity is set next
                    // through the params addView has just attached.
                    panel.addView(qrCode, new LinearLayout.LayoutParams(dp(200), dp(200)));
                    ((LinearLayout.LayoutParams) qrCode.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                }
                Switch onOff = new Switch(context);
                onOff.setChecked(switchEnable);
                // A null listener is passed straight through, and the switch then reports no
                // changes.
                onOff.setOnCheckedChangeListener(switchListener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = margin;
                panel.addView(onOff, params);
            }

            // Two alert actions sit side by side; otherwise each gets its own row. In a sheet the
            // cancel actions go to a second panel below.
            boolean sideBySide = !sheet && actions.size() == 2;
            // Non-cancel buttons go here: the main panel, or, when side by side, a horizontal row
            // inside it.
            LinearLayout actionRow = panel;
            if (sideBySide) {
                actionRow = new LinearLayout(context);
                // Full-width divider between the text above and the side-by-side row. For two
                // alert actions, the row then holds button, vertical divider, button.
                panel.addView(line(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                panel.addView(actionRow);
            }
            LinearLayout cancelPanel = null;
            for (CocoaDialogAction action : actions) {
                LinearLayout target = actionRow;
                // In an alert, cancel actions stay in order among the others; only their text
                // turns bold.
                if (sheet && action.getStyle() == CocoaDialogActionStyle.cancel) {
                    // The cancel panel is made at the first cancel action, so a sheet with none
                    // has one panel. Later cancel actions share it.
                    if (cancelPanel == null) {
                        cancelPanel = panel();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = margin;
                        root.addView(cancelPanel, params);
                    }
                    target = cancelPanel;
                }
                // A divider goes before every button except the first in its container. In the
                // main panel the title or message already counts as a child, so the first button
                // is set off from the text too.
                if (target.getChildCount() > 0) {
                    target.addView(sideBySide ? line(1, ViewGroup.LayoutParams.MATCH_PARENT) : line(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                TextView button = text(action.getTitle(), 17,
                        action.getStyle() == CocoaDialogActionStyle.destructive ? COLOR_DESTRUCTIVE : COLOR_NORMAL);
                if (action.getStyle() == CocoaDialogActionStyle.cancel) {
                    button.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // Each lambda captures its own action, so each button calls only its listener. A
                // null listener just closes the dialog.
                button.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (action.getListener() != null) {
                        action.getListener().onClick(dialog);
                    }
                });
                // Zero width with weight 1 splits the row evenly between the two buttons;
                // otherwise each button fills the panel's width.
                target.addView(button, sideBySide
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(onDismissListener);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent background lets only the rounded panels show, with the root
                // padding acting as a margin.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (sheet) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    // Alerts are 300dp wide, for example 900 pixels at density 3.
                    window.setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }

        private int dp(int value) {
            // Truncates rather than rounds: at density 1.5, 10dp gives 15 and 13dp gives 19 (from
            // 19.5).
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }

        private LinearLayout panel() {
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            // Almost opaque white, with alpha 0xF7.
            background.setColor(0xF7FFFFFF);
            background.setCornerRadius(dp(12));
            panel.setBackground(background);
            return panel;
        }

        /**
         * The one-argument setTextSize takes sp. Every text gets 12dp padding on each side and is
         * centred.
         */
        private TextView text(String value, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            int padding = dp(12);
            view.setPadding(padding, padding, padding, padding);
            return view;
        }

        /**
         * Width and height are raw layout values, so 1 means one pixel, not 1dp; MATCH_PARENT
         * gives the long side.
         */
        private View line(int width, int height) {
            View line = new View(context);
            line.setBackgroundColor(COLOR_LINE);
            line.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            return line;
        }
    }
}
