package com.belnono.utpl.view;

import com.belnono.utpl.R;
import com.belnono.utpl.models.ScreenMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A class to generate the private Menu groups with the present items
 */
public class PrivateMenu {

  /**
   * An auxiliary method to generate the Academic group's menu items
   * @return the academic group menu item's
   */
  public static List<ScreenMenuItem> getPrivateMenuItemsAcademic() {
    List<ScreenMenuItem> academicMenuItems = new ArrayList<>();
    // Titles, icons and colors are parallel arrays read by the same index, so all three must keep
    // the same length and order; a shorter icons or colors array throws
    // ArrayIndexOutOfBoundsException in the loop.
    String[] itemsTitle = {"Calificaciones", "Asignaturas", "Evaluaciones Presenciales", "Eventos Académicos",
      "Oferta Académica", "Jornadas Pedagógicas", "Requisitos & Admisiones", "Trámites Académicos", "Mooc"};
    int[] icons = {R.drawable.ic_scores, R.drawable.ic_subjects, R.drawable.ic_exams, R.drawable.ic_calendar,
      R.drawable.ic_offer, R.drawable.ic_pedagogical, R.drawable.ic_admissions, R.drawable.ic_processed, R.drawable.ic_mooc};
    // Only the first item uses background1; the rest alternate background2 and background3, so
    // inserting an item shifts the colors of every item after it.
    int[] colors = {R.color.private_item_background1, R.color.private_item_background2, R.color.private_item_background3,
      R.color.private_item_background2, R.color.private_item_background3, R.color.private_item_background2, R.color.private_item_background3,
      R.color.private_item_background2, R.color.private_item_background3};
    // The loop is bounded by the titles array, so an extra icon or color is silently ignored.
    for (int i = 0; i < itemsTitle.length; i++) {
      ScreenMenuItem item = new ScreenMenuItem(colors[i], icons[i], itemsTitle[i]);
      academicMenuItems.add(item);
    }
    return academicMenuItems;
  }

  /**
   * An auxiliary method to generate the Media group's menu items
   * @return the media group menu item's
   */
  public static List<ScreenMenuItem> getPrivateMenuItemsMedia() {
    List<ScreenMenuItem> mediaMenuItems = new ArrayList<>();
    // Same parallel-array rule as the academic group: three titles, three icons, three colors.
    String[] itemsTitle = {"Noticias", "Videos", "UTPL Bus"};
    int[] icons = {R.drawable.ic_news, R.drawable.ic_videos, R.drawable.ic_bus};
    int[] colors = {R.color.private_item_background1, R.color.private_item_background2, R.color.private_item_background3};
    for (int i = 0; i < itemsTitle.length; i++) {
      ScreenMenuItem item = new ScreenMenuItem(colors[i], icons[i], itemsTitle[i]);
      mediaMenuItems.add(item);
    }
    return mediaMenuItems;
  }

  /**
   * An auxiliary method to generate the Contacts group's menu items
   * @return the contacts group menu item's
   */
  public static List<ScreenMenuItem> getPrivateMenuItemsContacts() {
    List<ScreenMenuItem> contactsMenuItems = new ArrayList<>();
    // Same parallel-array rule: each index pairs a title with its icon and color.
    String[] itemsTitle = {"Centros UTPL", "Directorio", "Buzón de Consultas"};
    int[] icons = {R.drawable.ic_centers, R.drawable.ic_directory, R.drawable.ic_comments};
    int[] colors = {R.color.private_item_background1, R.color.private_item_background2, R.color.private_item_background3};
    for (int i = 0; i < itemsTitle.length; i++) {
      ScreenMenuItem item = new ScreenMenuItem(colors[i], icons[i], itemsTitle[i]);
      contactsMenuItems.add(item);
    }
    return contactsMenuItems;
  }

  /**
   * An auxiliary method to generate the items of the Academic Group without background color
   * @return a list of items of the Academic group
   */
  public static List<ScreenMenuItem> getPrivateAcademicMenuItems() {
    List<ScreenMenuItem> academicMenuItems = new ArrayList<>();
    String[] itemsTitle = {"Calificaciones", "Asignaturas", "Evaluaciones Presenciales", "Eventos Académicos",
      "Oferta Académica", "Jornadas Pedagógicas", "Requisitos & Admisiones", "Trámites Académicos", "Mooc"};
    // Tablet icons follow the same order as the titles; the processed entry uses a name without
    // the _s suffix.
    int[] icons = {R.drawable.tablet_ic_scores_s, R.drawable.tablet_ic_subjects_s, R.drawable.tablet_ic_exams_s,
      R.drawable.tablet_ic_calendar_s, R.drawable.tablet_ic_offer_s, R.drawable.tablet_ic_pedagogical_s,
      R.drawable.tablet_ic_admissions_s, R.drawable.tablet_ic_processed, R.drawable.tablet_ic_mooc_s};
    for (int i = 0; i < itemsTitle.length; i++) {
      // A background of 0 is passed here, so these items carry no color resource.
      ScreenMenuItem item = new ScreenMenuItem(0, icons[i], itemsTitle[i]);
      academicMenuItems.add(item);
    }
    return academicMenuItems;
  }

  /**
   * An auxiliary method to generate the items of the Media Group without background color
   * @return a list of items of the Media group
   */
  public static List<ScreenMenuItem> getPrivateMediaMenuItems() {
    List<ScreenMenuItem> mediaMenuItems = new ArrayList<>();
    String[] itemsTitle = {"Noticias", "Videos", "UTPL Bus"};
    // The bus entry reuses the phone icon rather than a tablet variant.
    int[] icons = {R.drawable.tablet_ic_news_s, R.drawable.tablet_ic_videos_s, R.drawable.ic_bus};
    for (int i = 0; i < itemsTitle.length; i++) {
      ScreenMenuItem item = new ScreenMenuItem(0, icons[i], itemsTitle[i]);
      mediaMenuItems.add(item);
    }
    return mediaMenuItems;
  }

  /**
   * An auxiliary method to generate the items of the Contacts Group without background color
   * @return a list of items of the Contacts group
   */
  public static List<ScreenMenuItem> getPrivateContactsMenuItems() {
    List<ScreenMenuItem> contactsMenuItems = new ArrayList<>();
    // Titles and icons must stay the same length and in matching order.
    String[] itemsTitle = {"Centros UTPL", "Directorio", "Buzón de Consultas"};
    int[] icons = {R.drawable.tablet_ic_centers_s, R.drawable.tablet_ic_directory_s, R.drawable.tablet_ic_comments_s};
    for (int i = 0; i < itemsTitle.length; i++) {
      ScreenMenuItem item = new ScreenMenuItem(0, icons[i], itemsTitle[i]);
      contactsMenuItems.add(item);
    }
    return contactsMenuItems;
  }

  /**
   * An auxiliary method to generate the groups of the menu
   * @return a list with the group's titles
   */
  public static List<String> getPrivateMenuGroups() {
    List<String> listDataHeader = new ArrayList<>();
    // The leading spaces are part of the title, so they are also part of the keys used by
    // getHashMenu.
    listDataHeader.add("     Académico");
    listDataHeader.add("     Media");
    listDataHeader.add("     Contactos");
    return listDataHeader;
  }

  /**
   * An auxiliary method that generates the items for each group
   *
   * @return a HashMap with the group titles as key and a list with the items as value
   */
  public static HashMap<String, List<ScreenMenuItem>> getHashMenu() {
    // Keys come from getPrivateMenuGroups, so a caller looking up a group must use the exact
    // padded title; the HashMap does not keep group order, which is why the groups list is
    // returned separately.
    HashMap<String, List<ScreenMenuItem>> hashMap = new HashMap<>();
    List<String> groups = getPrivateMenuGroups();
    // Indexes 0, 1 and 2 tie each group title to its item list, so reordering the groups also
    // needs these lines to change.
    hashMap.put(groups.get(0), getPrivateAcademicMenuItems());
    hashMap.put(groups.get(1), getPrivateMediaMenuItems());
    hashMap.put(groups.get(2), getPrivateContactsMenuItems());
    return hashMap;
  }

}
