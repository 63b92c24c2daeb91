/*
 * Supplies RestServiceHadler with the API base URL, read once at class load from "utpl.api.url" or
 * a default.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.services.RestServiceHadler;

public class BaseService extends RestServiceHadler
{
  protected static final String BASE_URL = System.getProperty("utpl.api.url", "http://ns.service.example:2210/RestApi/api/");

  public BaseService()
  {
    super( BASE_URL );
  }
  
}
