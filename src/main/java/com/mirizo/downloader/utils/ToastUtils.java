/*
 * Shows toasts that use custom views. The center and custom-gravity toasts inflate a layout and
 * put the text in its nt_content view, while the bottom toasts build a rounded TextView in code.
 * Every show method catches and drops any exception, so a toast that fails to show does so
 * silently; show, showToast and showHint only forward to other methods.
 */
package com.mirizo.downloader.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirizo.downloader.R;

public abstract class ToastUtils {
    /**
     * Builds the bottom-toast view: a 6 dp corner radius, 14 sp text converted to pixels because
     * setTextSize is given COMPLEX_UNIT_PX, padding of 16/20/16/17 dp, and at most two lines.
     */
    private static TextView createToastView(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context,R.color.toast_bg));
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.getResources().getDisplayMetrics()));
        TextView textView = new TextView(context);
        // Toast.setText on older platforms writes to the child of the custom view that has
        // android.R.id.message, so this id lets the pre-R branch fill in the text.
        textView.setId(android.R.id.message);

        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics()));
        textView.setPadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,context.getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,context.getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,context.getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f,context.getResources().getDisplayMetrics()));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackground(drawable);
        textView.setMaxLines(2);

        return textView;
    }

    public static void showCenterToast(Context context,int message){
        try{
            Toast toast = new Toast(context);
            View inflate = View.inflate(context, R.layout.ntoast_layout,null);
            TextView content = inflate.findViewById(R.id.nt_content);
            // The int is a string resource id; a value that is not a resource throws
            // Resources.NotFoundException, which the catch below swallows.
            content.setText(message);
            toast.setView(inflate);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }catch(Exception e){

        }

    }

    public static void show(Context context, int message) {
        showCenterToast(context, message);
    }

    public static void showToast(Context context, int message) {
        showCenterToast(context, message);
    }

    public static void showCustomGravityToast(Context context,int message,int gravity,int offsetY){
        try{
            Toast toast = new Toast(context);
            View inflate = View.inflate(context, R.layout.ntoast_layout_custom,null);
            TextView content = inflate.findViewById(R.id.nt_content);
            content.setText(message);
            toast.setView(inflate);
            toast.setDuration(Toast.LENGTH_SHORT);
            // offsetY is in pixels, measured from the edge chosen by gravity; the horizontal
            // offset is always 0.
            toast.setGravity(gravity,0,offsetY);
            toast.show();
        }catch(Exception e){

        }

    }


    public static void showBottomToast(Context context, int messageRes) {
        try {
            Toast toast = new Toast(context);
            TextView textView = createToastView(context);
            toast.setView(textView);

            // On API 30 and later the text goes directly on the view; earlier versions go through
            // Toast.setText, which finds the view through its android.R.id.message id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                textView.setText(messageRes);
            } else {
                toast.setText(messageRes);
            }

            toast.setDuration(Toast.LENGTH_LONG);
            // The bottom offset is the pixel size of the dp_16 dimension resource.
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_16));
            toast.show();

        } catch (Exception e) {
        }
    }


    public static void showHint(Context context, int messageRes) {
        showBottomToast(context, messageRes);
    }

    public static void showBottomTextToast(Context context, String message) {
        try {
            Toast toast = new Toast(context);
            toast.setView(createToastView(context));
            TextView textView = createToastView(context);
            toast.setView(textView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                textView.setText(message);
            } else {
                toast.setText(message);
            }

            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_16));
            toast.show();

        } catch (Exception e) {
        }
    }
}
