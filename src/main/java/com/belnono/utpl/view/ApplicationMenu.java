/*
 * Builds the same ten public menu entries in three variants: phone grid, tablet grid and
 * navigation drawer. Each method pairs a hard-coded label array with parallel resource arrays by
 * index and wraps each pair in a ScreenMenuItem, whose first argument is a color resource or 0
 * when none applies. The labels have the same order in all three lists, so one index names the
 * same entry in each.
 */
package com.belnono.utpl.view;

import com.belnono.utpl.R;
import com.belnono.utpl.models.ScreenMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ApplicationMenu {

    /**
     * The phone grid uses icons only and passes 0 as the color.
     */
    public static List<ScreenMenuItem> getPublicMenuItems() {
        List<ScreenMenuItem> result = new ArrayList<>();

        String[] textList = {"Oferta Académica", "Requisitos & Admisiones", "Noticias", "Eventos Académicos", "Centros UTPL",
                "Directorio", "Buzón de Consultas", "Videos", "UTPL Bus", "Mooc"};

        // This array must match textList in length and order: the loop indexes both with i, so a
        // shorter icon array throws ArrayIndexOutOfBoundsException.
        int[] iconList = {R.drawable.btn_offer, R.drawable.btn_admissions, R.drawable.btn_news,
                R.drawable.btn_calendar, R.drawable.btn_centers, R.drawable.btn_directory, R.drawable.btn_comments, R.drawable.btn_videos,
                R.drawable.transporte, R.drawable.btn_mooc };

        for (int i = 0; i < textList.length; i++) {
            ScreenMenuItem item = new ScreenMenuItem(0, iconList[i], textList[i]);
            result.add(item);
        }

        return result;
    }

    /**
     * The tablet grid uses large icons plus a background color for each item.
     */
    public static List<ScreenMenuItem> getPublicTabletMenuItems() {
        List<ScreenMenuItem> result = new ArrayList<>();

        String[] textList = new String[] {
                "Oferta Académica",
                "Requisitos & Admisiones",
                "Noticias",
                "Eventos Académicos",
                "Centros UTPL",
                "Directorio",
                "Buzón de Consultas",
                "Videos",
                "UTPL Bus",
                "Mooc"
        };

        // The bus entry takes its icon from the mipmap resources, while all the others use
        // drawables.
        int[] iconList = new int[] {
                R.drawable.tablet_ic_offer_l,
                R.drawable.tablet_ic_admissions_l,
                R.drawable.tablet_ic_news_l,
                R.drawable.tablet_ic_calendar_l,
                R.drawable.tablet_ic_centers_l,
                R.drawable.tablet_ic_directory_l,
                R.drawable.tablet_ic_comments_l,
                R.drawable.tablet_ic_videos_l,
                R.mipmap.ic_directions_bus,
                R.drawable.tablet_ic_mooc_l
        };

        // Indexes 0–9 map to backgrounds 2,1,2,1,1,2,1,2,1,2, so entries 3 and 4 both use
        // background1.
        int[] colorList = new int[] {
                R.color.tablet_menu_item_background2,
                R.color.tablet_menu_item_background1,
                R.color.tablet_menu_item_background2,
                R.color.tablet_menu_item_background1,
                R.color.tablet_menu_item_background1,
                R.color.tablet_menu_item_background2,
                R.color.tablet_menu_item_background1,
                R.color.tablet_menu_item_background2,
                R.color.tablet_menu_item_background1,
                R.color.tablet_menu_item_background2
        };

        // The loop bound is the label count, so colorList and iconList need at least that many
        // entries.
        for (int i = 0; i < textList.length; i++) {
            ScreenMenuItem item = new ScreenMenuItem(colorList[i], iconList[i], textList[i]);
            result.add(item);
        }

        return result;
    }

    /**
     * The drawer uses the small icon variants and no color.
     */
    public static List<ScreenMenuItem> getPublicDrawerMenuItems() {
        List<ScreenMenuItem> result = new ArrayList<>();

        String[] textList = {
                "Oferta Académica",
                "Requisitos & Admisiones",
                "Noticias",
                "Eventos Académicos",
                "Centros UTPL",
                "Directorio",
                "Buzón de Consultas",
                "Videos",
                "UTPL Bus",
                "Mooc"};

        // The order must follow textList, and the bus icon is the one entry outside the
        // tablet_ic_*_s set.
        int[] iconList = {
                R.drawable.tablet_ic_offer_s,
                R.drawable.tablet_ic_admissions_s,
                R.drawable.tablet_ic_news_s,
                R.drawable.tablet_ic_calendar_s,
                R.drawable.tablet_ic_centers_s,
                R.drawable.tablet_ic_directory_s,
                R.drawable.tablet_ic_comments_s,
                R.drawable.tablet_ic_videos_s,
                R.drawable.ic_bus,
                R.drawable.tablet_ic_mooc_s
        };

        for (int i = 0; i < textList.length; i++) {
            ScreenMenuItem item = new ScreenMenuItem(0, iconList[i], textList[i]);
            result.add(item);
        }

        return result;
    }

}
