/*
 * Holds app-wide foreground and background colors in static fields, filled from color resources by
 * setLightMode or setDarkMode. It also converts fixed icon sizes from dp to pixels. Both colors
 * read 0 until init or a mode setter has run with a context.
 */
package vip.ddmao.soft.savemoney.core;

import android.content.Context;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import vip.ddmao.soft.savemoney.R;

public class SMTheme {

    private static int ForegroundColor = 0;
    private static int BackgroundColor = 0;

    /**
     * Starts in light mode; a later setDarkMode call replaces both colors for every reader.
     */
    public static void init(Context context){
        setLightMode(context);
    }

    public static void setDarkMode(Context context){
        // Dark mode uses the same two resources as light mode, with their roles swapped.
        ForegroundColor = context.getResources().getColor(R.color.space_color_fff);
        BackgroundColor = context.getResources().getColor(R.color.space_color_333);
    }

    public static void setLightMode(Context context){
        ForegroundColor = context.getResources().getColor(R.color.space_color_333);
        BackgroundColor = context.getResources().getColor(R.color.space_color_fff);
    }

    public static int getBackgroundColor() {
        return BackgroundColor;
    }

    public static int getForegroundColor() {
        return  ForegroundColor;
    }

    //24dp图标
    public static int getIconWidth_24(Context context){
        // dp2px scales by screen density, so 24 dp becomes 48 px on a screen of density 2.
        return QMUIDisplayHelper.dp2px(context,24);
    }

    //20dp图标
    public static int getIconWidth_20(Context context){
        return QMUIDisplayHelper.dp2px(context,20);
    }

    //16dp图标
    public static int getIconWidth_16(Context context){
        return QMUIDisplayHelper.dp2px(context,16);
    }

}
