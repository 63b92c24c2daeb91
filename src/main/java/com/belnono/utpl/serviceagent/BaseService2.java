/*
 * Same pattern as BaseService for the geocoding endpoint, read once from "utpl.geocode.url" with a
 * default ending in an open address= parameter.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.services.RestServiceHadler;

public class BaseService2 extends RestServiceHadler
{
  protected static final String BASE_URL2 = System.getProperty("utpl.geocode.url", "http://maps.googleapis.com/maps/api/geocode/json?address=");

  public BaseService2()
  {
    super( BASE_URL2);
  }
  
}
