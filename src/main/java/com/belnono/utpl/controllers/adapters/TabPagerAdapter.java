/*
 * Supplies three fragment pages, academic, media and contacts, and gives each a tab title made of
 * an icon followed by text. getItem creates a new fragment for positions 0 to 2, and getPageTitle
 * builds a SpannableString whose first character is drawn as the matching icon. tabTitles and
 * imageResId are indexed by the same position, so both must follow the order of the cases in
 * getItem.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.TabAcademic;
import com.belnono.utpl.controllers.TabContacts;
import com.belnono.utpl.controllers.TabMedia;

public class TabPagerAdapter extends FragmentPagerAdapter {
 private Context mContext;
 /**
  * Must equal the length of tabTitles and imageResId, because getPageTitle indexes both by
  * position.
  */
 final int PAGE_COUNT = 3;
 private String tabTitles[] = new String[]{"Academico", "Media", "Contactos"};
    private int[] imageResId = {
            R.drawable.ic_academic,
            R.drawable.ic_media,
            R.drawable.ic_contacts
    };

    public TabPagerAdapter(FragmentManager fm, Context context) {
  super(fm);
  mContext = context;
 }

 @Override
 public int getCount() {
  return PAGE_COUNT;
 }

 @Override
 public Fragment getItem(int position) {
   switch (position){
    case 0:
     return TabAcademic.newInstance();
    case 1:
     return TabMedia.newInstance();
    case 2:
     return TabContacts.newInstance();
   }

   // Any position outside 0 to 2 yields null.
   return null;
 }

 @Override
 public CharSequence getPageTitle(int position) {
  Drawable image = ContextCompat.getDrawable(mContext, imageResId[position]);
  // Bounds are set to the intrinsic size so the icon is drawn unscaled inside the span.
  image.setBounds(0, 0, image.getIntrinsicWidth(),
      image.getIntrinsicHeight());
  // The leading space is replaced by the tab icon
  SpannableString sb = null;
   sb = new SpannableString(" " + tabTitles[position]);
  ImageSpan imageSpan = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM);
  // The exclusive-exclusive flag stops the span from widening over text that is inserted at either
  // edge.
  sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  return sb;
 }

}
